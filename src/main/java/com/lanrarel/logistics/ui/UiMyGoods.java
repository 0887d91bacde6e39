/*
 * Shows the logged-in member's goods listings, fetched from the server, and lets the user edit or
 * delete one. onCreate inflates the popup menu, then a background task downloads and parses the
 * list into the goods field; when it finishes, listview builds the adapter. Tapping a row toggles
 * one shared popup under it through initPop, and setListener rebinds the popup's Modify and Delete
 * buttons to that row's position. Delete asks for confirmation, then deleteGood calls the server
 * and, on a "true" success value, restarts this activity so the list is fetched again.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.Good;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UiMyGoods extends Activity {
	private ListView list;
	private TextView title;
	private Button home;
	/**
	 * One popup is reused for every row. initPop creates it lazily, and it wraps the Modify and
	 * Delete buttons that init inflates once.
	 */
	private PopupWindow mPop;
	private View contentView;
	private Button Modify, Delete;
	/**
	 * Row index whose popup was shown last. initPop compares it with the new tap to tell a repeat
	 * tap on the same row (close) from a tap on another row (move).
	 */
	private int clickPos;
	/**
	 * Set by the background fetch and left null if the request or parsing fails, which listview
	 * treats as no data. Its indexes match the adapter's row positions.
	 */
	private List<Good> goods;
	private String GoodsSourceInfoGUID;
	private Good good;
	/**
	 * Holds the delete reply's "success" field; only the exact string "true" counts as success.
	 */
	private String response;
	private String result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.my);
		// init has to run before any row tap, because initPop wraps contentView and setListener
		// sets listeners on the buttons found in it.
		init();

		// 标题
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("我的货源");

		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The fetch starts before list is looked up below. This works because onPostExecute runs
		// on the main thread, which cannot happen until onCreate has returned and list has been
		// assigned.
		initAsytesk();

		list = (ListView) findViewById(R.id.list);
	}

	// 异步请求网络
	private void initAsytesk() {
		// 判断是否联网
		if (!NetUtil.isConnected())
			Toast.makeText(UiMyGoods.this, "请检查网络连接", Toast.LENGTH_LONG).show();
		else {
			final AsyncTask<Integer, Void, Void> runner = new AsyncTask<Integer, Void, Void>() {

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the main thread, so the ListView can be touched here. If goods is
					// still null, listview returns early and an empty list is made visible.
					listview();
					list.setVisibility(View.VISIBLE);
				}

				@Override
				protected Void doInBackground(Integer... params) {
					String url = "http://member.freight.example:8011/"
							+ "servlet/getGoodsAll?MembGUID="+BaseApp.MembGUID;
					try {
						AppClient appClient = new AppClient(url);
						// The reply must be a JSON object whose "Goods" member holds an array,
						// which fastjson maps element by element to Good. An empty reply leaves
						// goods unchanged.
						result = appClient.get(url);
						if (!StringUtil.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							String banner = jsonObject.getString("Goods");
							goods = JSON.parseArray(banner,
									Good.class);

						}
					} catch (Exception e) {
						// A network or parse failure is only printed, so the user sees an empty
						// list and no error message.
						e.printStackTrace();
					}
					return null;
				}
			};
			runner.execute(1);
		}
	}

	private void init() {
		contentView = LayoutInflater.from(this).inflate(R.layout.menu, null);
		Modify = (Button) contentView.findViewById(R.id.Modify);
		Delete = (Button) contentView.findViewById(R.id.Delete);
	}

	/**
	 * Called on every row tap and replaces both listeners, so the shared buttons act on the
	 * position tapped most recently.
	 */
	private void setListener(View view, final int position) {
		Modify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the tapped row's Good object to the edit screen under the "GOOD_INFO"
				// key.
				intent.putExtra("GOOD_INFO",
						UiMyGoods.this.goods.get(position));
				intent.setClass(UiMyGoods.this, UiGoodsModify.class);
				startActivity(intent);

			}
		});
		Delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				good = goods.get(position);
				GoodsSourceInfoGUID = good.getGoodsSourceInfoGUID();
				deleteTips();
				// The popup is dismissed right after the dialog is shown; the dialog carries the
				// rest of the delete flow.
				mPop.dismiss();
			}
		});
	}

	private void deleteTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UiMyGoods.this);
		builder.setTitle("提示");
		builder.setMessage("确定删除该条信息吗？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteGood();
			}
		});

		// A null listener means "否" only closes the dialog.
		builder.setNegativeButton("否", null);
		builder.show();
	}

	/**
	 * Toggles the popup. Example: it is open under row 2 (clickPos 2) and row 5 is tapped, so it
	 * is dismissed and, since 5 differs from 2, shown under row 5; tapping row 5 again only
	 * dismisses it.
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
		if (goods == null)
			return;
		// Each map key must appear in the adapter's from array; SimpleAdapter writes the value
		// into the view whose ID sits at the same index in the to array.
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();// 存放文字/图片信息

		for (int i = 0; i < goods.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			good = goods.get(i);
			map.put("DispatchPlace", good.getDispatchPlace());
			map.put("Destination", good.getDestination());
			map.put("GoodsName", good.getGoodsName());
			// Numbers get a unit suffix; for example, a weight of 12 becomes "12吨".
			map.put("GoodsWeight", good.getGoodsWeight() + "吨");
			map.put("Contacts", good.getContacts());
			map.put("Phone", good.getPhone());
			// Keeps only the first 19 characters of the publish time. A shorter value throws
			// StringIndexOutOfBoundsException here.
			map.put("PublishTime", good.getPublishTime().substring(0, 19));
			map.put("GoodsTypeName", good.getGoodsTypeName());
			map.put("GoodsVolume", good.getGoodsVolume() + "立方米");
			map.put("GoodsAccount", good.getGoodsAccount() + "件");
			map.put("VehAccount", "所需车辆:" + good.getVehAccount() + "辆");
			map.put("VehType", good.getVehTypeName());
			map.put("VehLength", good.getVehLength() + "米");
			map.put("ExpectedFreight", "期望运费:" + good.getExpectedFreight()
					+ "元");
			map.put("TransRequirement", "运输要求:" + good.getTransRequirement());
			map.put("OpScopeName", good.getOpScopeName());
			listItem.add(map);
		}

		// The from and to arrays pair up by index, so adding a field means adding to both at the
		// same position.
		SimpleAdapter listItemAdapter = new SimpleAdapter(UiMyGoods.this,
				listItem, R.layout.detailgoodslist, // ListItem的XML实现
				new String[] { "DispatchPlace", "Destination", "GoodsName",
						"GoodsWeight", "Contacts", "Phone", "PublishTime",
						"GoodsTypeName", "GoodsVolume", "GoodsAccount",
						"VehAccount", "VehType", "VehLength",
						"ExpectedFreight", "TransRequirement", "OpScopeName" },
				new int[] { R.id.DispatchPlace, R.id.Destination, R.id.GoodsName,
						R.id.GoodsWeight, R.id.Contacts, R.id.Phone,
						R.id.PublishTime, R.id.GoodsTypeName, R.id.GoodsVolume,
						R.id.GoodsAccount, R.id.VehAccount, R.id.VehType,
						R.id.VehLength, R.id.ExpectedFreight,
						R.id.TransRequirement, R.id.OpScopeName });
		list.setAdapter(listItemAdapter);
		// Positions given here index directly into goods because rows were built in list order.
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
	 * Reads GoodsSourceInfoGUID, which the Delete button sets before the dialog appears.
	 */
	private void deleteGood() {
		// 判断是否联网
		if (!NetUtil.isConnected())
			Toast.makeText(UiMyGoods.this, "请检查网络连接", Toast.LENGTH_LONG).show();
		else {
			final AsyncTask<Integer, Void, Void> runner = new AsyncTask<Integer, Void, Void>() {

				@Override
				protected void onPostExecute(Void result) {
					// On success, starts a fresh instance of this screen and finishes this one so
					// the list reloads. Any other value, including null after a failed request,
					// shows a failure toast.
					if ("true".equals(response)) {
						Toast.makeText(UiMyGoods.this, "操作成功",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(UiMyGoods.this,
								UiMyGoods.class);
						startActivity(intent);
						finish();
					} else
						Toast.makeText(UiMyGoods.this, "操作失败",
								Toast.LENGTH_LONG).show();

				}

				@Override
				protected Void doInBackground(Integer... params) {
					String url = "http://member.freight.example:8011/"
							+ "servlet/deleteGoodsInfo?GoodsSourceInfoGUID="
							+ GoodsSourceInfoGUID;
					try {
						AppClient appClient = new AppClient(url);
						// This local result shadows the field of the same name.
						String result = appClient.get(url);
						if (!StringUtil.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							response = jsonObject.getString("success");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			};
			runner.execute(1);
		}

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
