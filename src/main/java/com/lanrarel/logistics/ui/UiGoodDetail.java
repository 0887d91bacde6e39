/*
 * Shows one goods listing, passed in as a serialized GoodsFound, and lets the user pay to call its
 * contact. initView fills the text views from that object and masks the phone number. Tapping dial
 * opens a confirmation dialog. When the user confirms and the network is up, a costhandle runnable
 * queries the server on a worker thread and then posts to its Handler. On success the Handler
 * reads the account balance, shows it, and starts a call to the full number.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.GoodsFound;
import com.lanrarel.logistics.util.JsonUtil;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiGoodDetail extends Activity {

	private Button home;
	private Button dial;
	private TextView Phone;
	private JSONObject jsonObj;
	private JSONArray jsonObjs;
	private String response, result, Url;
	private GoodsFound goodfound;
	private TextView title, TransRequirement, ValidPeriod, DispatchPlace,
			Destination, OpScopeName, GoodsSpecifications, VehInfo,
			ExpectedFreight, GoodsInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this); // App收集Activity
		setContentView(R.layout.goodsfound_detail);
		// Must be non-null, because initView dereferences it immediately.
		goodfound = (GoodsFound) getIntent().getSerializableExtra("good");
		initView();
	}

	private void initView() {
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiGoodDetail.this.finish();
			}
		});
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("货源详情");
		dial = (Button) findViewById(R.id.dial);
		dial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tips();
			}
		});
		GoodsInfo = (TextView) findViewById(R.id.GoodsInfo);
		OpScopeName = (TextView) findViewById(R.id.OpScopeName);
		DispatchPlace = (TextView) findViewById(R.id.DispatchPlace);
		Destination = (TextView) findViewById(R.id.Destination);
		GoodsSpecifications = (TextView) findViewById(R.id.GoodsSpecifications);
		Phone = (TextView) findViewById(R.id.Phone);
		VehInfo = (TextView) findViewById(R.id.VehInfo);
		ExpectedFreight = (TextView) findViewById(R.id.ExpectedFreight);
		TransRequirement = (TextView) findViewById(R.id.TransRequirement);
		ValidPeriod = (TextView) findViewById(R.id.ValidPeriod);

		GoodsInfo.setText(goodfound.getGoodsName() + goodfound.getGoodsTypeName());
		DispatchPlace.setText(goodfound.getDispatchPlace());
		Destination.setText(goodfound.getDestination());
		OpScopeName.setText(goodfound.getOpScopeName());
		// Only the first three characters of the phone are shown; the full number is used only in
		// the call intent after the server answers "true".
		Phone.setText(goodfound.getPhone().substring(0, 3) + "********");
		// For example, weight 5, volume 20 and count 100 display as "5吨  20方  100件".
		GoodsSpecifications.setText(goodfound.getGoodsWeight() + "吨" + "  "
				+ goodfound.getGoodsVolume() + "方" + "  "
				+ goodfound.getGoodsAccount() + "件");
		ExpectedFreight.setText(goodfound.getExpectedFreight() + "元");
		VehInfo.setText(goodfound.getVehTypeName() + "  "
				+ goodfound.getCargoTypeName() + "  "
				+ goodfound.getVehLength() + goodfound.getVehAccount() + "辆");
		TransRequirement.setText(goodfound.getTransRequirement());
		ValidPeriod.setText(goodfound.getValidPeriod() + "天");

	}

	/**
	 * Reads the first element of the AccountAmount array in the last server response and stores it
	 * in BaseApp rounded to two decimals. For example, 12.346 becomes Math.round(1234.6)=1235 and
	 * then 12.35. This relies on costhandle.run having set result first.
	 */
	private void Jiexi(String Url) throws Exception {
		jsonObjs = new JSONObject(this.result).getJSONArray("AccountAmount");
		jsonObj = jsonObjs.getJSONObject(0);
		BaseApp.AccountAmount = Math.round(Double.parseDouble(jsonObj
				.getString("AccountAmount")) * 100) / 100.0;

	}

	private void Tips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UiGoodDetail.this);
		builder.setTitle("提示");
		builder.setMessage("此功能为收费项目，确定使用吗？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The network check happens only when the user confirms; without a connection no
				// request is made.
				if (!NetUtil.isConnected()) {
					Toast.makeText(UiGoodDetail.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					Thread webThread = new Thread(new costhandle());
					webThread.start();
				}
			}
		});
		builder.setNegativeButton("否", null);
		builder.show();
	}

	/**
	 * The Handler is created when costhandle is constructed, which happens in the dialog click on
	 * the main thread, so handleMessage runs there and may touch views. run() makes the network
	 * call off that thread and always sends one empty message, even after an exception.
	 */
	class costhandle implements Runnable {
		Handler Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// response and result are activity fields written by run() before the message is
				// sent. A missing value or any value other than "true" ends here, with no toast
				// and no call.
				if ("true".equals(response)) {
					try {
						Jiexi(Url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The toast is shown even if Jiexi threw, in which case it shows whatever
					// BaseApp.AccountAmount held before.
					Toast.makeText(UiGoodDetail.this, "您的余额为"+BaseApp.AccountAmount+"元", Toast.LENGTH_LONG).show();
					
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// requires the call-phone permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + goodfound.getPhone()));
					startActivity(intent);
				}

			}
		};

		@Override
		// 启动一个新线程
		public void run() {
			try {
				Url = "http://member.freight.example:8011/servlet/saveClientService?MembGUID="
						+ BaseApp.MembGUID;
				// The server answers with a JSON object whose "success" string decides the
				// outcome; the whole body is kept in result for Jiexi.
				result = JsonUtil.getRequest(Url);
				JSONObject jsonObject = new JSONObject(result);
				response = jsonObject.getString("success");

			} catch (Exception e) {
				e.printStackTrace();
			}
			Message message = new Message();
			Handler.sendMessage(message);
		}
	}

	/**
	 * Back finishes the screen; the method returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 按back关闭当前界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
}
