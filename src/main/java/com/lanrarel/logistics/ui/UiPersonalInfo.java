/*
 * Shows the signed-in member's profile screen. The username and balance come from BaseApp's static
 * fields when the screen is created. The real name and ID card number are fetched once from a
 * member-info service on an AsyncTask: doInBackground fills the name_s and idCardNo_s fields, and
 * onPostExecute copies them into the labels on the UI thread. The buttons open the recharge
 * history, the spending history, a phone call, or UiTabClass, which the back key also opens before
 * this screen finishes.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiPersonalInfo extends Activity {

	private TextView title;
	private Button home;
	private Button dial;
	private LinearLayout RechargeRecord;
	private LinearLayout WasteRecord;
	private TextView name;
	private String name_s;
	private TextView idCardNo;
	private String idCardNo_s;
	private JSONObject jsonObj;
	private JSONArray jsonObjs;
	private String result;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the SysApplication singleton before any window setup.
		SysApplication.getInstance().addActivity(this);
		// requestWindowFeature has to run before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("个人中心");
		name = (TextView) findViewById(R.id.name);
		idCardNo = (TextView) findViewById(R.id.IdCardNo);
		TextView userName = (TextView) findViewById(R.id.UserName);
		TextView balace = (TextView) findViewById(R.id.Balance);
		userName.setText("用户名：" + BaseApp.UserName);
		balace.setText("余额：" + BaseApp.AccountAmount + "元");
		// Called after name and idCardNo are looked up, since onPostExecute writes into those two
		// views.
		initAsytesk();
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the tab screen and finishes this one, so this screen does not stay beneath
				// it on the back stack.
				startActivity(new Intent(UiPersonalInfo.this, UiTabClass.class));
				finish();
			}
		});
		// 拨打客服电话
		dial = (Button) findViewById(R.id.dial);
		dial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call at once rather than opening the dialer, so the app
				// needs the CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:02100000000"));
				startActivity(intent);
			}
		});
		// 充值记录
		RechargeRecord = (LinearLayout) findViewById(R.id.recharge);
		RechargeRecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(UiPersonalInfo.this, UiRechargeBill.class));
			}
		});
		// 消费记录
		WasteRecord = (LinearLayout) findViewById(R.id.bill);
		WasteRecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(UiPersonalInfo.this, UiWasteBill.class));
			}
		});
	}

	/**
	 * Starts the member query only when NetUtil reports a connection; otherwise a toast is shown
	 * and the name and ID labels keep their layout text.
	 */
	private void initAsytesk() {
		if (NetUtil.isConnected()) {
			// 查询用户信息
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected Void doInBackground(Integer... params) {
					try {
						AppClient appClient = new AppClient();
						// MembGUID is appended to the query string unchanged, and the blocking get
						// runs off the UI thread here.
						result = appClient.get("http://member.logistics.example:8011/servlet/getMemberInfo?MembGUID=" + BaseApp.MembGUID);
						if (!StringUtil.isEmpty(result)) {
							// Only the first element of the MemberInfo array is read; an empty
							// array makes getJSONObject(0) throw, and the catch below absorbs it.
							jsonObjs = new JSONObject(result).getJSONArray("MemberInfo");
							jsonObj = jsonObjs.getJSONObject(0);
							name_s = jsonObj.getString("Transactor");
							idCardNo_s = jsonObj.getString("TransIDCardNo");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void value) {
					// If the fetch failed or returned empty text, name_s and idCardNo_s are still
					// unset, and string concatenation prints them as null.
					name.setText("姓名：" + name_s);
					idCardNo.setText("身份证号：" + idCardNo_s);
				}
			}.execute(1);
		} else {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the tab screen the same way the menu button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(UiPersonalInfo.this, UiTabClass.class));
			finish();
		}
		return false;
	}
}
