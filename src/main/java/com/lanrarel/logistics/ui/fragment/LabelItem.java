/*
 * Builds a header row that shows one string, which the history list fills with a record's
 * SaveTime. It is not clickable, so the adapter reports it as disabled and it never reaches the
 * click handler.
 */
package com.lanrarel.logistics.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.logistics.R;

import java.util.ArrayList;

public class LabelItem implements ListItems{

    private String mLabel;


    public LabelItem(String label)
    {
        this.mLabel = label;
    }


    @Override
    public int getLayout() {
        return R.layout.group;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public View getView(Context mContext, int position, View convertView, LayoutInflater mInflater, ArrayList<String> idList)  {

        // A new view is inflated on every call and convertView is not reused.
        View view = mInflater.inflate(getLayout(), null);
        TextView title = (TextView) view.findViewById(R.id.textView1);
        title.setText(mLabel);

        return view;
    }

}
