/*
 * Recharge-history screen that turns each String[] from BillingStandIn.topUps() into one list row.
 * Index 0 of each array is the amount as text and index 1 is the time. The amount is rounded to
 * two decimals with a double division, so "12.3" shows as "12.3元" and "5" shows as "5.0元". An
 * empty history shows the "none" view in place of the list.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;

import billing.BillingStandIn;

public class UiRechargeBill extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_recharge_bill);
		((TextView) findViewById(R.id.topbar_title)).setText("充值记录");
		findViewById(R.id.menuBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		// Each record needs a numeric string at index 0; any other text makes Double.parseDouble
		// throw out of onCreate.
		for (String[] r : BillingStandIn.topUps()) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Every row gets the same fixed label, because only top-ups are listed here.
			map.put("PaidUp", "充值");
			map.put("Amount", Math.round(Double.parseDouble(r[0]) * 100) / 100.0 + "元");
			map.put("Time", r[1]);
			items.add(map);
		}
		ListView list = (ListView) findViewById(R.id.orderList);
		list.setEmptyView(findViewById(R.id.none));
		// Keys are bound by position to the three view ids of the row layout: label, amount and
		// time go to DriverName, DriverIDCardNo and DriverPhone, in that order.
		list.setAdapter(new SimpleAdapter(this, items, R.layout.rechargerecord,
				new String[] { "PaidUp", "Amount", "Time" },
				new int[] { R.id.DriverName, R.id.DriverIDCardNo, R.id.DriverPhone }));
	}
}
