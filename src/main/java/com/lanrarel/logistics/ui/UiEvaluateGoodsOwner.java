/*
 * Lists the current member's orders as a driver, lets the user tap one and rate the goods owner in
 * a popup, then sends the rating to the server. onCreate calls getInfo, whose background task
 * loads the rating options into TrueType and the orders into goodrecords; its post-execute step
 * calls listview on the UI thread. Tapping a row calls PopWindow, which fills a spinner from
 * TrueType and stores the tapped record in goodrecord. The spinner listener keeps TrueNo current,
 * and the confirm button copies the record's GUIDs before evaluate sends BargainRecordGUID,
 * GoodsSourceInfoGUID and TrueNo.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.RecordOfVeh;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiEvaluateGoodsOwner extends Activity{
	private ListView list;
	private String response;
	private JSONArray jsonObjs;
	private JSONObject jsonObj;
	/**
	 * Stays null until the order list parses, so listview can tell a failed load from an empty
	 * one.
	 */
	private List<RecordOfVeh> goodrecords;
	private ArrayList<HashMap<String, String>> listItem;
	private SimpleAdapter listItemAdapter;
	private PopupWindow window;
	private Button ensure;
	private String TrueNo;
	private Spinner IsTrue;
	private String GoodsSourceInfoGUID, BargainRecordGUID;
	/**
	 * Spinner labels in server order, so a label's position maps straight to the code sent in
	 * TrueNo.
	 */
	private List<String> TrueType = new ArrayList<String>();
	private RecordOfVeh goodrecord;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加Activity到堆栈
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.evaluate);
		list = (ListView) findViewById(R.id.list);
		getInfo();
	}
	private  void getInfo(){
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			// The network calls run in doInBackground off the UI thread, and onPostExecute brings
			// control back to the UI thread to build views.
			new AsyncTask<Integer, Void, Void>() {

				@Override
				protected void onPostExecute(Void result) {
					listview();
				}

				@Override
				protected Void doInBackground(Integer... arg0) {
					String banner;
					String url = "http://member.example:8011/servlet/getDriverOrder?MembGUID=" + BaseApp.MembGUID;
					try {
						String trueUrl = "http://member.example:8011/servlet/getVehicleTrue";
						AppClient appClient = new AppClient(url);
						// The rating types are fetched and parsed before the orders, so any
						// exception in the first request also skips the order parse and leaves
						// goodrecords null.
						String trueResult = appClient.get(trueUrl);
						String result = appClient.get(url);
						jsonObjs = new JSONObject(trueResult).getJSONArray("VehicleTrue");
						for (int i = 0; i < jsonObjs.length(); i++) {
							jsonObj = jsonObjs.getJSONObject(i);
							// Entries are appended, not replaced; getInfo is only called from
							// onCreate, so the list is filled once per activity instance.
							TrueType.add(jsonObj.getString("VehicleTrueName"));}
						banner = new JSONObject(result).getString("DriverOrder");
						// fastjson maps each element of the DriverOrder array onto a RecordOfVeh.
						goodrecords = JSON.parseArray(banner, RecordOfVeh.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute(1);
		}
	}
	private void listview(){
		// 加载失败时没有记录可显示
		if (goodrecords == null)
			return;
		listItem = new ArrayList<HashMap<String, String>>();
		// One map per record in the same order, so a list row's position is also its index in
		// goodrecords.
		for (int i = 0; i < goodrecords.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			goodrecord = goodrecords.get(i);
			map.put("DispatchPlace", goodrecord.getDispatchPlace());
			map.put("Destination", goodrecord.getDestination());
			map.put("GoodsName", goodrecord.getGoodsName());
			map.put("DriverName", goodrecord.getDriverName());
			listItem.add(map);}
		// The key array and the view id array pair up by index: DispatchPlace goes to
		// R.id.DispatchPlace, and so on.
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.recordofveh_list_item, new String[] {
						"DispatchPlace", "Destination", "GoodsName", "DriverName" },
				new int[] { R.id.DispatchPlace, R.id.Destination,
						R.id.GoodsName, R.id.DriverName });
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				PopWindow(view, postion);
			}
		});
	}
	private void PopWindow(View parent, int position){
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.evaluategoods, null);

		TextView title = (TextView) v.findViewById(R.id.topbar_title);
		title.setText("评价货源方");
		// Kept in a field so the confirm button's handler reads the record that was tapped, not
		// the last one from the listview loop.
		goodrecord = goodrecords.get(position);
		IsTrue = (Spinner) v.findViewById(R.id.IsTrue);
		
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, TrueType);
		// 设置下拉列表的风格
		Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		IsTrue.setAdapter(Adapter);
		IsTrue.setOnItemSelectedListener(new TrueListener());

		ensure = (Button) v.findViewById(R.id.ensure);
		ensure.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Copied into fields at click time because evaluate's background task builds its
				// URL from these fields.
				BargainRecordGUID = goodrecord.getBargainRecordGUID();
				GoodsSourceInfoGUID = goodrecord.getGoodsSourceInfoGUID();
				evaluate();
			}
		});
		window = new PopupWindow(v, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new PaintDrawable());
		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);// 垂直居中显示
		window.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
		window.update();// 通知系统更新PopupWindow
	}
	private void evaluate(){
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			new AsyncTask<Integer, Void, Void>() {

				@Override
				protected void onPostExecute(Void result) {
					// Only a "success" value of the exact text "true" counts; on failure the popup
					// stays open so the user can confirm again.
					if("true".equals(response)){
						Toast.makeText(UiEvaluateGoodsOwner.this, "评价成功", Toast.LENGTH_LONG)
						.show();
						window.dismiss();
					}
					else
						Toast.makeText(UiEvaluateGoodsOwner.this, "评价失败", Toast.LENGTH_LONG)
						.show();
				}

				@Override
				protected Void doInBackground(Integer... arg0) {
					// Cleared first so a failed or empty reply reads as failure instead of keeping
					// a previous "true".
					response = null;
					String url =  "http://member.example:8011/servlet/saveGoodsEvaluated?BargainRecordGUID="+
	    					BargainRecordGUID+"&GoodsSourceInfoGUID="+GoodsSourceInfoGUID+
	    					"&VehicleTrueNo="+TrueNo;
					try {
						AppClient appClient = new AppClient(url);
						String result = appClient.get(url);
						if (!StringUtil.isEmpty(result)) {
							response = new JSONObject(result).getString("success");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute(1);
		}
	}
	
	class TrueListener implements OnItemSelectedListener{
		 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			 	// ArrayAdapter uses the position as the item id, and 1+id is added as a long
			 	// before the string join: the first option gives "1" and the third gives "3".
			 	TrueNo = 1+id+"";
		 }
		 public void onNothingSelected(AdapterView<?> parent) {
			 TrueNo = "1";
		    }
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//返回上一个Activity
			finish();
			}
		// Back closes this screen; every key, Back included, is reported as not consumed.
		return false;
	}
}
