/*
 * Shows the signed-in member's drivers in a list and lets the user add, edit or delete one.
 * onCreate builds the screen and starts a background fetch, whose onPostExecute fills the ListView
 * through a SimpleAdapter. Tapping a row toggles a shared dropdown menu whose Modify button opens
 * a prefilled form popup and whose Delete button asks for confirmation. Each change sends a
 * background GET and stores the reply's "success" value in `response`; on "true" the activity
 * restarts itself so the list is reloaded from the server. The form strings, `DriverGUID` and
 * `driver` are set on the UI thread before a task reads them.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.Driver;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UiMyDrivers extends Activity {
	private TextView title;
	/**
	 * Raw body of the driver-list request, written on the background thread.
	 */
	private String result;
	/**
	 * Null until a list request parses successfully. Its order matches the ListView rows, so row
	 * positions index straight into it.
	 */
	private List<Driver> drivers;
	private ListView list;
	/**
	 * The "success" value from the last add, update or delete request. It starts null and stays
	 * unchanged when a request throws or returns an empty body.
	 */
	private String response;
	/**
	 * Created lazily in initPop and reused for every row, always showing contentView.
	 */
	private PopupWindow mPop;
	private View contentView;
	/**
	 * Row the menu was last shown under; initPop compares it with the tapped row to choose between
	 * closing and moving the menu.
	 */
	private int clickPos;
	private PopupWindow window;
	private PopupWindow AddWindow;
	private Button home;
	private Button Modify;
	private Button Delete;
	/**
	 * Shared "current driver", overwritten by the listview loop, popAwindow and the Delete
	 * handler.
	 */
	private Driver driver;
	private EditText DriverName_Text;
	private EditText DriverIDCard_Text;
	private EditText DriverPhone_Text;
	private Button publishdriverinfo;
	private Button canel;
	private Button addeverything;
	/**
	 * These four strings are filled from the form or the selected driver on the UI thread just
	 * before the task that reads them is started.
	 */
	private String DriverIDCardNo;
	private String DriverName;
	private String DriverPhone;
	private String DriverGUID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.mycars);
		// The menu is inflated before any row can be tapped, so setListener always finds Modify
		// and Delete ready.
		init();
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("我的司机");
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UiMyDrivers.this.finish();
			}
		});
		// The task is started before `list` is looked up, which works because onPostExecute runs
		// on the UI thread only after onCreate has returned.
		initAsytesk();
		addeverything = (Button) findViewById(R.id.addeverything);
		addeverything.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popBwindow(addeverything);
			}
		});
		list = (ListView) findViewById(R.id.list);
	}

	/**
	 * Inflated once. Modify and Delete are shared by every row, which is why setListener rebinds
	 * them on each tap.
	 */
	private void init() {
		contentView = LayoutInflater.from(this).inflate(R.layout.menu, null);
		Modify = (Button) contentView.findViewById(R.id.Modify);
		Delete = (Button) contentView.findViewById(R.id.Delete);
	}

	/**
	 * Replaces the previous listeners so both buttons act on the latest tapped row. For example,
	 * after tapping row 2 and then row 0, Delete reads drivers.get(0).
	 */
	private void setListener(final View view, final int position) {
		Modify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popAwindow(view, position);
				mPop.dismiss();
			}
		});
		Delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				driver = drivers.get(position);
				DriverGUID = driver.getDriverGUID();
				deleteTips();
				mPop.dismiss();
			}
		});
	}

	/**
	 * Only the positive button leads to deleteDriver. The negative button has a null listener and
	 * just closes the dialog.
	 */
	private void deleteTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除该条信息吗？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteDriver();
			}
		});
		builder.setNegativeButton("否", null);
		builder.show();
	}

	/**
	 * Toggle logic. If the menu is showing under row 3, tapping row 3 only closes it, while
	 * tapping row 5 closes it and reopens it under row 5 with clickPos set to 5.
	 */
	private void initPop(View view, int position) {
		if (mPop == null) {
			mPop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(true);
			mPop.setFocusable(false);
		}
		if (mPop.isShowing()) {
			mPop.dismiss();
			if (clickPos != position) {
				showPop(view, position);
			}
		} else {
			showPop(view, position);
		}
	}

	/**
	 * clickPos is updated only when the menu is actually shown.
	 */
	private void showPop(View view, int position) {
		mPop.showAsDropDown(view);
		clickPos = position;
	}

	//查询该用户下的所有司机
	private void initAsytesk() {
		// When offline, only a toast appears and no request is made.
		if (NetUtil.isConnected()) {
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					listview();
					list.setVisibility(View.VISIBLE);
				}
				@Override
				protected Void doInBackground(Integer... params) {
					String url;
					// Asks for the drivers that belong to BaseApp.MembGUID.
					url = "http://member.logistics.example:8011/servlet/getDrivers" + "?MembGUID="
							+ BaseApp.MembGUID;
					try {
						AppClient appClient = new AppClient(url);
						result = appClient.get(url);
						// An empty body or any exception leaves `drivers` null, and listview then
						// returns without setting an adapter.
						if (!StringUtil.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							// The "Drivers" value is read as text and then parsed by fastjson into
							// a list of Driver objects.
							String banner = jsonObject.getString("Drivers");
							drivers = JSON
									.parseArray(banner, Driver.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

			}.execute(1);
		} else {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Builds one map per driver. The from-keys and to-ids arrays pair up by index, so key 0 fills
	 * the view R.id.DriverName and key 3 fills R.id.IfAudit.
	 */
	private void listview() {
		// 加载失败时没有司机列表
		if (drivers == null) {
			return;
		}
		//生成适配器的Item和动态数组对应的元素
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < drivers.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// After the loop, `driver` refers to the last driver in the list.
			driver = drivers.get(i);
			map.put("DriverName", driver.getDriverName());
			map.put("DriverIDCardNo", driver.getDriverIDCardNo());
			map.put("DriverPhone", driver.getDriverPhone());
			// The audit image is added only when getIfAudit is "1"; maps for the other drivers
			// carry no value under that key.
			if (driver.getIfAudit().equals("1")) {
				map.put("IfAudio", R.drawable.verify);
			}
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(UiMyDrivers.this,
				listItem, R.layout.driver_list_item, new String[] {
				        "DriverName", "DriverIDCardNo", "DriverPhone", "IfAudio" }, new int[] { R.id.DriverName,
						R.id.DriverIDCardNo, R.id.DriverPhone, R.id.IfAudit});
		list.setAdapter(listItemAdapter);
		// A row tap first shows or toggles the menu and then points its buttons at this row.
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int postion, long id) {
				initPop(view, postion);
				setListener(view, postion);
			}
		});

	}
	
	//删除该司机
	private void deleteDriver() {
		// Reads the DriverGUID that the Delete handler stored before the confirmation dialog
		// appeared.
		if (NetUtil.isConnected()) {
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					// On success the screen restarts itself and finishes, so the list is
					// re-fetched rather than edited locally.
					if ("true".equals(response)) {
						Toast.makeText(UiMyDrivers.this, "操作成功",
								Toast.LENGTH_LONG).show();
						startActivity(new Intent(UiMyDrivers.this,
								UiMyDrivers.class));
						finish();
					} else {
						Toast.makeText(UiMyDrivers.this, "操作失败",
								Toast.LENGTH_LONG).show();
					}
					
				}
				@Override
				protected Void doInBackground(Integer... params) {
					String url;
					url = "http://member.logistics.example:8011/servlet/deleteDrivers" + "?DriverGUID="
							+ DriverGUID;
					try {
						AppClient appClient = new AppClient(url);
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

			}.execute(1);
		} else {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		}
	}
	
	//修改司机
	private void popAwindow(View parent, int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.driver_publish, null);
		title = (TextView) v.findViewById(R.id.topbar_title);
		title.setText("修改司机");
		DriverName_Text = (EditText) v.findViewById(R.id.DriverName);
		DriverIDCard_Text = (EditText) v.findViewById(R.id.DriverIDCardNo);
		DriverPhone_Text = (EditText) v.findViewById(R.id.DriverPhone);
		publishdriverinfo = (Button) v.findViewById(R.id.ensure);
		publishdriverinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DriverName = DriverName_Text.getText().toString();
				DriverIDCardNo = DriverIDCard_Text.getText().toString();
				DriverPhone = DriverPhone_Text.getText().toString();
				// The GUID is read from `driver` when the confirm button is tapped, not when the
				// popup is opened.
				DriverGUID = driver.getDriverGUID();
				updateDriver();
			}

		});
		canel = (Button) v.findViewById(R.id.menuBtn);
		canel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes only the form popup; the list behind it stays as it was.
				window.dismiss();

			}
		});
		driver = drivers.get(position);
		DriverName_Text.setText(driver.getDriverName());
		DriverIDCard_Text.setText(driver.getDriverIDCardNo());
		DriverPhone_Text.setText(driver.getDriverPhone());
		window = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		// With a background drawable set, the focusable popup can dismiss itself on a back press.
		window.setBackgroundDrawable(new PaintDrawable());
		window.update();
		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);

	}
	
	//添加司机
	private void popBwindow(View parent) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.driver_publish, null);
		title = (TextView) v.findViewById(R.id.topbar_title);
		title.setText("添加司机");
		DriverName_Text = (EditText) v.findViewById(R.id.DriverName);
		DriverIDCard_Text = (EditText) v.findViewById(R.id.DriverIDCardNo);
		DriverPhone_Text = (EditText) v.findViewById(R.id.DriverPhone);
		publishdriverinfo = (Button) v.findViewById(R.id.ensure);
		publishdriverinfo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DriverName = DriverName_Text.getText().toString();
				DriverIDCardNo = DriverIDCard_Text.getText().toString();
				DriverPhone = DriverPhone_Text.getText().toString();
				// The fields are copied into the shared strings on the UI thread before the
				// background task reads them.
				adddriver();
			}

		});
		canel = (Button) v.findViewById(R.id.menuBtn);
		canel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddWindow.dismiss();
			}
		});

		AddWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		AddWindow.setFocusable(true);
		AddWindow.setBackgroundDrawable(new PaintDrawable());
		AddWindow.update();
		AddWindow.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);

	}

	//修改司机,传输值到后台
	private void updateDriver() {
		if (NetUtil.isConnected()) {
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					if ("true".equals(response)) {
						Toast.makeText(UiMyDrivers.this, "操作成功",
								Toast.LENGTH_LONG).show();
						startActivity(new Intent(UiMyDrivers.this,
								UiMyDrivers.class));
						finish();
					} else {
						Toast.makeText(UiMyDrivers.this, "操作失败",
								Toast.LENGTH_LONG).show();
						window.dismiss();
					}
				}

				@Override
				protected Void doInBackground(Integer... params) {
					String url;
					try {
						// The text values are percent-encoded as UTF-8, so a name "A B" is sent as
						// "A+B". They are never null here because they come from EditText text.
						url = "http://member.logistics.example:8011/servlet/updateDrivers"
								+ "?DriverName="  + URLEncoder.encode(DriverName, "UTF-8")
								+ "&DriverPhone=" + URLEncoder.encode(DriverPhone, "UTF-8")
								+ "&DriverIDCardNo=" + URLEncoder.encode(DriverIDCardNo, "UTF-8")
								+ "&DriverGUID=" +DriverGUID;
						AppClient appClient = new AppClient(url);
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

			}.execute(1);
		} else {
			Toast.makeText(this, "请检查网络连接",
					Toast.LENGTH_LONG).show();
		}
	}

	//添加司机,传输值到后台
	private void adddriver() {
		if (NetUtil.isConnected()) {
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					if ("true".equals(response)) {
						Toast.makeText(UiMyDrivers.this, "操作成功",
								Toast.LENGTH_LONG).show();
						startActivity(new Intent(UiMyDrivers.this,
								UiMyDrivers.class));
						finish();
					} else {
						Toast.makeText(UiMyDrivers.this, "操作失败",
								Toast.LENGTH_LONG).show();
						AddWindow.dismiss();
					}
				}

				@Override
				protected Void doInBackground(Integer... params) {
					String url;
					try {
						url = "http://member.logistics.example:8011/servlet/saveDrivers"
								+ "?DriverName=" + URLEncoder.encode(DriverName, "UTF-8")
								+ "&DriverPhone=" + URLEncoder.encode(DriverPhone, "UTF-8")
								+ "&DriverIDCardNo=" + URLEncoder.encode(DriverIDCardNo, "UTF-8")
								+ "&MembGUID=" + BaseApp.MembGUID;
						AppClient appClient = new AppClient(url);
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

			}.execute(1);
		} else {
			Toast.makeText(this, "请检查网络连接",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Back finishes the activity directly, and every key, back included, returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
				finish();
		}
		return false;
	}

}
