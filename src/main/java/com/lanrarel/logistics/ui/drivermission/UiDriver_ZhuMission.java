/*
 * Driver task list screen. It reads the stored "NAME" preference as the driver phone and, when the
 * network is connected, fetches the orders on a background thread. The response's "DriverOrder"
 * array is parsed into RecordOfVeh objects with fastjson. The thread always sends message 0 to the
 * handler, which runs on the main thread. The handler either shows an error toast or builds
 * two-line rows of route and goods name. Tapping a row opens UiDriverExceptionRegistration with
 * that order's two GUIDs. With no connection only a toast is shown and no request is made.
 */
package com.lanrarel.logistics.ui.drivermission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.UiDriverExceptionRegistration;
import com.lanrarel.logistics.ui.model.RecordOfVeh;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UiDriver_ZhuMission extends Activity {

	private ListView list;
	/**
	 * Written by the worker thread and read by the handler and the item-click listener; it stays
	 * null when the request fails or returns empty text.
	 */
	private List<RecordOfVeh> orders;
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_driver_zhu_mission);
		((TextView) findViewById(R.id.topbar_title)).setText("我的任务");
		findViewById(R.id.menuBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UiDriver_ZhuMission.this, UiDriverExceptionRegistration.class);
				// The plain ListView has no header, so position indexes orders directly.
				intent.putExtra("BargainRecordGUID", orders.get(position).getBargainRecordGUID());
				intent.putExtra("GoodsSourceInfoGUID", orders.get(position).getGoodsSourceInfoGUID());
				startActivity(intent);
			}
		});
		// The driver phone is stored under the preference key "NAME", and it becomes the query
		// value of the request.
		phone = new MySharedPreference(this).find("NAME");
		if (!NetUtil.isConnected()) {
			ToastCommon.createToastConfig().ToastShow(this, null, "请检查网络连接");
		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						String result = new AppClient().get(
								"http://member.example:8011/servlet/getDriverOrder?DriverPhone=" + phone);
						// Empty response text leaves orders null, so the handler reports a server
						// error.
						if (!StringUtil.isEmpty(result)) {
							orders = JSON.parseArray(new JSONObject(result).getString("DriverOrder"), RecordOfVeh.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent in every case, so the UI is always updated or shown the error toast
					// once the request ends.
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/**
	 * A Handler made with no looper argument binds to the thread that creates it, which is the one
	 * constructing the activity, so handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// null means the request failed or returned empty text; a JSON empty array gives an
			// empty list, which shows the "none" view.
			if (orders == null) {
				ToastCommon.createToastConfig().ToastShow(UiDriver_ZhuMission.this, null, "服务器异常");
				return;
			}
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			for (RecordOfVeh o : orders) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The route joins the two places with " — ", so "A" and "B" become "A — B".
				map.put("Route", o.getDispatchPlace() + " — " + o.getDestination());
				map.put("GoodsName", o.getGoodsName());
				items.add(map);
			}
			list.setEmptyView(findViewById(R.id.none));
			list.setAdapter(new SimpleAdapter(UiDriver_ZhuMission.this, items, android.R.layout.simple_list_item_2,
					new String[] { "Route", "GoodsName" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	};
}
