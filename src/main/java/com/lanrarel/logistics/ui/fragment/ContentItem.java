/*
 * Builds one clickable task row from a BackData record. It inflates the task item layout and fills
 * four text fields from the record's yu1, yu14, yu2 and yu3 values, plus its yu4 value into the
 * area field. It then shows an upload-status badge whose text is picked by isChecked().
 */
package com.lanrarel.logistics.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.BackData;

import java.util.ArrayList;

public class ContentItem implements ListItems {
    /**
     * Record supplied by the fragment, which copies the five displayed fields and the TAG flag
     * into it.
     */
    private BackData mItem;


    public ContentItem(BackData item) {
        this.mItem = item;
    }

    @Override
    public int getLayout() {
        return R.layout.jianlitask_item_yi;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public View getView(Context mContext, int position, View convertView,
                        LayoutInflater mInflater, ArrayList<String> idList) {
        // Each call inflates a fresh view with no parent and ignores convertView, so every row is
        // built anew.
        View view = mInflater.inflate(getLayout(), null);
        TextView tv = (TextView) view.findViewById(R.id.yuzhi1);
        TextView tv4 = (TextView) view.findViewById(R.id.yuding1);
        tv.setText(mItem.getYu1());
        tv4.setText(mItem.getYu14());
        TextView tv1 = (TextView) view.findViewById(R.id.huidan1);
        tv1.setText(mItem.getYu2());
        TextView tv2 = (TextView) view.findViewById(R.id.receName1);
        tv2.setText(mItem.getYu3());
        TextView tv3 = (TextView) view.findViewById(R.id.receArea1);
        tv3.setText(mItem.getYu4());
        TextView biaoZhi = (TextView) view.findViewById(R.id.biaozhi);
        // Both branches make the badge visible; only the status text depends on the record's
        // checked flag.
        if (mItem.isChecked()) {
            biaoZhi.setVisibility(view.VISIBLE);
            biaoZhi.setText("已上传");
        } else {
            biaoZhi.setVisibility(view.VISIBLE);
            biaoZhi.setText("未上传");
        }

        return view;
    }
}
