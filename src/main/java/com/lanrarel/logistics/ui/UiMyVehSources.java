/*
 * Shows the member's vehicle listings and lets the user edit or delete one, using plain threads
 * that hand results back through Handlers. onCreate starts infohandle, which downloads and parses
 * the list with getVehicles and then posts a message whose handler calls listview on the main
 * thread. Row taps toggle a shared popup through initPop, and setListener binds its Modify and
 * Delete buttons to the tapped position. Delete confirms in a dialog, then deletehandle calls the
 * server and, on a "true" success value, restarts the activity so the list reloads.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.VehSource;
import com.lanrarel.logistics.util.JsonUtil;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiMyVehSources extends Activity {
	private ListView list;
	private TextView title;
	private Button home;
	private PopupWindow mPop;
	private View contentView;
	private Button Modify, Delete;
	/**
	 * Row index of the popup shown last; initPop uses it to tell a repeat tap from a tap on
	 * another row.
	 */
	private int clickPos;
	private String result;
	/**
	 * jsonObjs and jsonObj are parse scratch that getVehicles overwrites on each call.
	 */
	private JSONArray jsonObjs;
	private JSONObject jsonObj;
	/**
	 * Written by both worker runnables just before they issue their requests.
	 */
	private String Url;
	private VehSource vehicle;
	/**
	 * Stays null until a fetch succeeds; listview returns early while it is null.
	 */
	private List<VehSource> vehicles;
	private String response;
	private String VehSourceInfoGUID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my);
		init();

		if (!NetUtil.isConnected())
			Toast.makeText(UiMyVehSources.this, "请检查网络连接", Toast.LENGTH_LONG)
					.show();
		else {
			// The runnable is built here on the main thread, so its Handler field binds to the
			// main looper and handleMessage runs on the UI thread.
			Thread webThread = new Thread(new infohandle());// 声明线程
			webThread.start();// 启动线程
		}
		// 标题
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("我的车源");

		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// list is assigned after the thread starts. That is fine because the posted message is
		// handled on the main thread only after onCreate returns.
		list = (ListView) findViewById(R.id.list);
	}

	private void init() {
		contentView = LayoutInflater.from(this).inflate(R.layout.menu, null);
		Modify = (Button) contentView.findViewById(R.id.Modify);
		Delete = (Button) contentView.findViewById(R.id.Delete);
	}

	private void setListener(View view, final int position) {
		Modify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("GOOD_INFO",
						UiMyVehSources.this.vehicles.get(position));
				intent.setClass(UiMyVehSources.this, UiVehModify.class);
				startActivity(intent);
			}
		});
		Delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the GUID in a field before the dialog; deletehandle reads it later when
				// its thread runs.
				vehicle = vehicles.get(position);
				VehSourceInfoGUID=vehicle.getVehSourceInfoGUID();
				deleteTips();

			}
		});
	}

	private void deleteTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UiMyVehSources.this);
		builder.setTitle("提示");
		builder.setMessage("确定删除该条信息吗？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!NetUtil.isConnected())
					Toast.makeText(UiMyVehSources.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				else {
					// deletehandle is constructed inside this main-thread callback, so its
					// deleteHandler also delivers on the main thread.
					Thread webThread = new Thread(new deletehandle());// 声明线程
					webThread.start();// 启动线程
				}
			}
		});

		builder.setNegativeButton("否", null);
		builder.show();
	}

	/**
	 * Same toggle as a press on the same row: with the popup open under row 3, tapping row 3
	 * closes it, and tapping row 7 moves it under row 7.
	 */
	private void initPop(View v, int position) {
		if (mPop == null) {
			mPop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mPop.setTouchable(true);
			/** 设置点击外面可以消失 */
			mPop.setOutsideTouchable(true);
			/** 设置不可获取焦点 */
			mPop.setFocusable(false);

		}
		if (mPop.isShowing()) {
			mPop.dismiss();
			if (clickPos != position) {
				showPop(v, position);
			}
		} else {
			showPop(v, position);
		}
	}

	private void showPop(View v, int position) {
		/** 在第一个参数的正下方 显示 */
		mPop.showAsDropDown(v);
		/** 记录该次点击位置 */
		clickPos = position;
	}

	private void listview() {
		// 请求失败时没有数据
		if (vehicles == null)
			return;

		// Values are Objects so the audit image can be stored as an Integer drawable id next to
		// the text fields.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();// 存放文字/图片信息
		for (int i = 0; i < vehicles.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			vehicle = vehicles.get(i);
			map.put("StartPlace", vehicle.getStartPlace());
			map.put("Destination", vehicle.getDestination());
			// Only audited vehicles (IfAudit "1") get the verify drawable id; for the others the
			// IfAudit key is left out of the map.
			if (vehicle.getIfAudit().equals("1"))
				map.put("IfAudit", R.drawable.verify);
			map.put("VehLicenseNo", vehicle.getVehLicenseNo());
			map.put("OverallDimension", vehicle.getOverallDimension() + "米");
			map.put("VehType", vehicle.getVehType());
			map.put("CargoType", vehicle.getCargoType());
			map.put("Contacts", vehicle.getContacts());
			map.put("Phone", vehicle.getPhone());
			// A null location is replaced with an empty string so the map never holds null for
			// that key.
			if (vehicle.getVehLocation() == null)
				map.put("VehLocation", "");
			else
				map.put("VehLocation", vehicle.getVehLocation());
			map.put("PublishTime", vehicle.getPublishTime());
			map.put("VehWeight", vehicle.getVehWeight() + "吨");
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(UiMyVehSources.this,
				listItem, R.layout.veh_list_item, // ListItem的XML实现
				new String[] { "StartPlace", "Destination", "IfAudit",
						"VehLicenseNo", "OverallDimension", "VehType",
						"CargoType", "Contacts", "Phone", "VehLocation",
						"PublishTime", "VehWeight" },
				new int[] { R.id.StartPlace, R.id.Destination, R.id.IfAudit,
						R.id.VehLicenseNo, R.id.OverallDimension,
						R.id.VehType, R.id.CargoType, R.id.Contacts,
						R.id.Phone, R.id.VehLocation, R.id.PublishTime,
						R.id.VehWeight });
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int postion, long id) {
				initPop(view, postion);
				setListener(view, postion);
			}
		});
	}

	/**
	 * Parses the reply's "Vehicles" array field by field into new VehSource objects. A missing key
	 * makes getString throw, which aborts the whole list; the caller catches it and leaves
	 * vehicles null.
	 */
	public List<VehSource> getVehicles(String Url) throws Exception {
		result = JsonUtil.getRequest(Url);
		jsonObjs = new JSONObject(result).getJSONArray("Vehicles");
		List<VehSource> vehicles = new ArrayList<VehSource>();
		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			vehicle = new VehSource();
			vehicle.setVehLicenseNo(jsonObj.getString("VehLicenseNo"));
			vehicle.setOverallDimension(jsonObj.getString("OverallDimension"));
			vehicle.setPhone(jsonObj.getString("Phone"));
			vehicle.setVehType(jsonObj.getString("VehType"));
			vehicle.setVehLocation(jsonObj.getString("VehLocation"));
			vehicle.setCargoType(jsonObj.getString("CargoType"));
			vehicle.setIfAudit(jsonObj.getString("IfAudit"));
			// Keeps the first 19 characters of the publish time; a shorter value throws
			// StringIndexOutOfBoundsException.
			vehicle.setPublishTime(jsonObj.getString("PublishTime").substring(
					0, 19));
			vehicle.setStartPlace(jsonObj.getString("StartPlace"));
			vehicle.setVehSourceInfoGUID(jsonObj
					.getString("VehSourceInfoGUID"));
			vehicle.setDestination(jsonObj.getString("Destination"));
			vehicle.setContacts(jsonObj.getString("Contacts"));
			vehicle.setVehWeight(jsonObj.getString("VehWeight"));
			vehicles.add(vehicle);
		}

		return vehicles;
	}

	// 删除信息Handler
	class deletehandle implements Runnable {
		/**
		 * Runs on the worker thread. It sends the delete request and stores the "success" field
		 * for the handler to read.
		 */
		public void run() {
			try {
				Url = "http://member.freight.example:8011/servlet/deleteVehicleInfo?"
						+ "VehSourceInfoGUID=" + VehSourceInfoGUID;
				result = JsonUtil.getRequest(Url);
				System.out.println(Url);
				JSONObject json = new JSONObject(result);
				response = json.getString("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The message is sent even after an exception, so the handler runs anyway; response is
			// then still null, and the failure toast is shown.
			Message message = new Message();
			deleteHandler.sendMessage(message);
		}

		/**
		 * Created when deletehandle is constructed on the main thread. A success result restarts
		 * this screen so the list is fetched again.
		 */
		Handler deleteHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ("true".equals(response)) {
					Toast.makeText(UiMyVehSources.this, "操作成功",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(UiMyVehSources.this,
							UiMyVehSources.class);
					startActivity(intent);
					finish();
				} else
					Toast.makeText(UiMyVehSources.this, "操作失败",
							Toast.LENGTH_LONG).show();
			}
		};
	}

	// 获取车源列表Handler
	class infohandle implements Runnable {
		/**
		 * Fetches the member's vehicles on the worker thread, then posts an empty message so the
		 * UI updates even if the fetch failed.
		 */
		public void run() {
			try {
				Url = "http://member.freight.example:8011/"
						+ "servlet/getVehiclesAll?MembGUID="+BaseApp.MembGUID;
				vehicles = getVehicles(Url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message message = new Message();
			Handler.sendMessage(message);
		}

		/**
		 * Bound to the main looper because infohandle is constructed in onCreate.
		 */
		Handler Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// listview returns early while vehicles is null, so after a failed fetch the list
				// becomes visible but empty.
				listview();
				list.setVisibility(View.VISIBLE);
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
