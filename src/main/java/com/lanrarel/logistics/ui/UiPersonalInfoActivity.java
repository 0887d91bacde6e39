/*
 * Shows profile details passed in the launching intent and lets the user change their password.
 * onCreate reads the PERSON extra into mark before setupView, and setupView uses it to choose
 * between a read-only mode and an editable mode. When the button is tapped, the typed old password
 * is checked locally against pwd. If it matches and the network is up, a progress dialog opens and
 * the upMima runnable starts on a new thread. That runnable hands the URL, the JSON parameters,
 * the shared list and the handler to AsyncTaskLL. The handler then reads the last reply in list
 * and, on success, stores the new password either in UiLogin.sessionPwd or in preferences.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Only upBtn is wired to this class's own onClick; every other view has its own anonymous
 * listener.
 */
public class UiPersonalInfoActivity extends Activity implements OnClickListener {

	/** 更新密码 */
	private Button upBtn;
	/** 返回 */
	private Button back;
	/** 我的二维码 */
	private TextView myEr;
	private EditText etName;
	private EditText etTel;
	private EditText etDepar;
	private EditText etTime;
	private EditText etYuan;
	private EditText etXian;
	private CheckBox showPwdCheckBox;

	private String userGUID;
	private String trueName;
	private String telephone;
	private String depar;
	private String wTime;
	private String yuanMima;
	private String xianMima;
	private String pwd;
	private ToastCommon toast;
	private SharedPreferences userPreferences;
	private Context context;
	/** 异步加载框架 */
	private AsyncTaskLL loader;
	private MyProgressDialog pDialog;
	private TextView wtTime;// 注册/入职时间
	private TextView title;
	private String mark;
	private ImageView qrCodeImage;
	private MySharedPreference prefs;

	/** 请求修改线程 **/
	private Runnable upMima = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject paramL = new JSONObject();
				ArrayList<String> urlListL = new ArrayList<String>();
				paramL.put("UserGUID", userGUID);
				paramL.put("PassWord", xianMima);
				paramL.put("ActionType", "UpdatePwd");
				String url = "http://member.logistics.example:8012/Login";
				urlListL.add(url);
				// The list is cleared first so that the handler's size check and last-entry read
				// see only what this request adds.
				list.clear();
				loader.loaad(urlListL, list, handler, paramL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/** 返回的Json数据 **/
	ArrayList<String> list = new ArrayList<String>();

	private void setupView() {
		myEr = (TextView) findViewById(R.id.reMima1);
		qrCodeImage = (ImageView) findViewById(R.id.im2);
		context = getApplicationContext();
		showPwdCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		userPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		toast = ToastCommon.createToastConfig();
		prefs = new MySharedPreference(context);
		loader = new AsyncTaskLL(context);
		// 未勾选记住密码时，原密码只在本次登录的内存里
		pwd = userPreferences.getString("SAVEPASS", "").equals("A") ? UiLogin.sessionPwd : prefs.find("PWD");
		etName = (EditText) findViewById(R.id.et1);
		etTel = (EditText) findViewById(R.id.et2);
		etDepar = (EditText) findViewById(R.id.et3);
		etTime = (EditText) findViewById(R.id.et3t);
		Intent intent = getIntent();
		trueName = intent.getStringExtra("TrueName");
		userGUID = intent.getStringExtra("userGUID");
		upBtn = (Button) findViewById(R.id.button1);
		etYuan = (EditText) findViewById(R.id.yuanmima);
		etXian = (EditText) findViewById(R.id.xianmima);
		telephone = intent.getStringExtra("TP");
		depar = intent.getStringExtra("DP");
		wTime = intent.getStringExtra("Time");
		back = (Button) findViewById(R.id.menuBtn);
		title = (TextView) findViewById(R.id.topbar_title);
		wtTime = (TextView) findViewById(R.id.textWT);
		upBtn.setOnClickListener(this);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// mark must already be set by onCreate. A labels the time field as hiring date and
		// disables both password fields, the checkbox and the grayed button; any other value
		// labels it as registration date.
		if (mark.equals("A")) {
			wtTime.setText("入职时间");
			etYuan.setEnabled(false);
			etXian.setEnabled(false);
			upBtn.setEnabled(false);
			upBtn.setBackgroundColor(Color.GRAY);
			showPwdCheckBox.setEnabled(false);
		} else {
			wtTime.setText("注册时间");
		}
		title.setText("系统设置");
		etName.setText(trueName);
		etTel.setText(telephone);
		etDepar.setText(depar);
		etTime.setText(wTime);
		// Both password fields start masked; the checkbox listener added in onCreate switches them
		// together.
		etYuan.setTransformationMethod(PasswordTransformationMethod.getInstance());
		etXian.setTransformationMethod(PasswordTransformationMethod.getInstance());
		myEr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent info = new Intent(UiPersonalInfoActivity.this, MyErweimaActivity.class);
				info.putExtra("TRUENAME", UiPersonalInfoActivity.this.trueName);
				info.putExtra("TEL", UiPersonalInfoActivity.this.telephone);
				info.putExtra("DEPAR", UiPersonalInfoActivity.this.depar);
				startActivity(info);
			}
		});
		qrCodeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent info = new Intent(UiPersonalInfoActivity.this, MyErweimaActivity.class);
				info.putExtra("TRUENAME", UiPersonalInfoActivity.this.trueName);
				info.putExtra("TEL", UiPersonalInfoActivity.this.telephone);
				info.putExtra("DEPAR", UiPersonalInfoActivity.this.depar);
				// Only the image passes a URL extra, taken from the NAME preference for A and from
				// USERGUID otherwise; the text link sends none.
				if (mark.equals("A")) {
					info.putExtra("URL", prefs.find("NAME"));
				} else {
					info.putExtra("URL", prefs.find("USERGUID"));
				}
				startActivity(info);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		// Read before setupView, which branches on mark.
		mark = getIntent().getStringExtra("PERSON");
		setContentView(R.layout.driver_info);
		// Keeps the soft keyboard hidden when the screen opens, even though it contains edit
		// fields.
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setupView();
		showPwdCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// HideReturnsTransformationMethod shows the typed characters as plain text.
					etYuan.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					etXian.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etYuan.setTransformationMethod(PasswordTransformationMethod.getInstance());
					etXian.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: old password empty, new password empty, old password not equal to
		// pwd, no network. For example, typing abc as the old password with pwd abc and xyz as the
		// new one sends PassWord xyz.
		yuanMima = etYuan.getText().toString();
		xianMima = etXian.getText().toString();
		if (!yuanMima.equals("") && yuanMima != null) {
			if (!xianMima.equals("") && xianMima != null) {
				if (!yuanMima.equals(pwd)) {
					toast.ToastShow(context, null, "原始密码输入错误");
				} else {
					if (!NetUtil.isConnected()) {
						// A dialog left from an earlier attempt is closed before the network
						// toast.
						if (pDialog != null) {
							pDialog.dismiss();
						}
						toast.ToastShow(context, null, "请检查网络连接");
					} else {
						// A fresh dialog is made for each attempt, and the handler dismisses it on
						// every path except a JSON parse failure.
						pDialog = MyProgressDialog.createDialog(this);
						pDialog.setMessage("  正在修改中，请稍候...  ");
						pDialog.show();
						new Thread(upMima).start();
					}
				}
			} else {
				toast.ToastShow(context, null, "请输入新密码");
			}
		} else {
			toast.ToastShow(context, null, "请输入原始密码");
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Network is checked again, then an empty list is reported as a server error.
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (list.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请重试");
				} else {
					pDialog.dismiss();
					// Only the final entry counts if the loader added several.
					String backData = list.get(list.size() - 1);
					try {
						JSONObject oneObj = new JSONObject(backData);
						Boolean b = oneObj.getBoolean("Success");
						if (b) {
							// On success the server's Remark text is shown as the message.
							String markStr = oneObj.getString("Remark");
							toast.ToastShow(context, null, markStr);
							// pwd is updated so that a second change on this screen must use the
							// new password as the old one.
							pwd = xianMima;
							// Uses the same SAVEPASS test as setupView. A updates only the
							// in-memory session copy; otherwise the new password goes to
							// userInfo's PASSWORD, written synchronously by commit, and to
							// MySharedPreference's PWD.
							if (userPreferences.getString("SAVEPASS", "").equals("A")) {
								UiLogin.sessionPwd = pwd;
							} else {
								Editor editor = userPreferences.edit();
								editor.putString("PASSWORD", xianMima);
								editor.commit();
								prefs.save("PWD", pwd);
							}
						} else {
							toast.ToastShow(context, null, "密码修改失败");
						}
					} catch (Exception e) {
					}
				}
			}
		}
	};
}
