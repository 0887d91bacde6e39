/*
 * Defines the contract for mixed list rows: the adapter asks each item for its layout, whether it
 * is clickable, and its view.
 */
package com.lanrarel.logistics.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

public interface ListItems {
    public int getLayout();

    public boolean isClickable();

    public View getView(final Context mContext, int position,
                        View convertView, LayoutInflater mInflater, final ArrayList<String> idList);
}
