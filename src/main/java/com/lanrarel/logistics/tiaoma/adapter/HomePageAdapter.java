/*
 * ListView adapter over a list of OrderInfos owned by the caller; each row is a plain TextView
 * showing the waybill code, client code, receiver and time. The list is read directly, so changes
 * the caller makes to it appear after notifyDataSetChanged.
 */
package com.lanrarel.logistics.tiaoma.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrarel.logistics.tiaoma.bean.OrderInfos;

import java.util.List;

/** Rows of the orders found by the receipt query. */
public class HomePageAdapter extends BaseAdapter {
	private Activity context;
	private List<OrderInfos> list;

	public HomePageAdapter(Activity context, List<OrderInfos> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row can be cast to TextView because this adapter creates every row it hands
		// out.
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		// Padding is 16 raw pixels on each side, not density-scaled.
		tv.setPadding(16, 16, 16, 16);
		OrderInfos o = list.get(position);
		tv.setText("托运单号：" + o.getWayBillCode() + "\n客户单号：" + o.getClientCode() + "\n收货方："
				+ o.getReceiverName() + "\n托运时间：" + o.getWayTime());
		return tv;
	}
}
