/*
 * Records an exception for one deal. The place field starts with the "Address" value from shared
 * preferences, the deal and goods GUIDs come from the launching Intent, and the user adds a
 * remark. When both text fields are non-empty, getInfo sends them with the GUIDs as query
 * parameters from a background task. Its onPostExecute shows the outcome of the server's "success"
 * flag before going back to UiDriverLocation.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 异常登记界面
 */
public class UiDriverExceptionRegistration extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.exceptionregistration);

		msp = new MySharedPreference(this);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("异常登记");
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ExceptionPlace = (EditText) findViewById(R.id.ExceptionPlace);
		Remark = (EditText) findViewById(R.id.Remark);      
		// Pre-fills the place, which the user may still edit before sending.
		ExceptionPlace.setText(msp.find("Address"));
		Intent intent = getIntent();
		// Both GUIDs are read once here and reused for every send made from this screen.
		BargainRecordGUID = intent.getStringExtra("BargainRecordGUID");      //成交信息表GUID
		GoodsSourceInfoGUID = intent.getStringExtra("GoodsSourceInfoGUID");  //货源信息表GUID
		addInfo = (Button) findViewById(R.id.add);
		addInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UnusualPlace = ExceptionPlace.getText().toString();
				Remarks = Remark.getText().toString();
				// Text made only of whitespace passes this check and is sent.
				if(!UnusualPlace.equals("") && !Remarks.equals("")){
					getInfo();
				}else{
					Toast.makeText(UiDriverExceptionRegistration.this,
							"信息填写不完整", Toast.LENGTH_LONG).show();
				}
			}
		});

	}
	
	/**
	 * 上传异常信息
	 */
	private void getInfo(){

		if (!NetUtil.isConnected()) {
			Toast.makeText(UiDriverExceptionRegistration.this, "请检查网络连接", Toast.LENGTH_LONG)
					.show();
		} else {
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					// response is null when the reply was empty or could not be parsed, and that
					// case is reported as failure.
					if("true".equals(response)){
						Toast.makeText(UiDriverExceptionRegistration.this, "登记成功", Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(UiDriverExceptionRegistration.this, "登记失败", Toast.LENGTH_LONG).show();
					}
					// Both outcomes return to the running location screen, closing the screens above it.
					startActivity(new Intent(UiDriverExceptionRegistration.this, UiDriverLocation.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}

				@Override
				protected Void doInBackground(Integer... params) {
					String basic_url = "http://member.freight.example:8011/servlet/saveUnusalInfo?";
					try {
						// Only the place and the remark are percent-encoded. The GUIDs are
						// inserted as they are, and a null GUID becomes the text "null".
						String url = basic_url + "BargainRecordGUID=" + BargainRecordGUID +"&GoodsSourceInfoGUID="+GoodsSourceInfoGUID+"&UnusalPlace="+URLEncoder.encode(UnusualPlace, "UTF-8")+"&Remarks=" + URLEncoder.encode(Remarks, "UTF-8");
						AppClient appClient = new AppClient(url);
						String result = appClient.get(url);
						// An empty reply leaves response as it was. A reply without a "success"
						// key throws, and the catch only logs it.
						if (!StringUtil.isEmpty(result)) {
							JSONObject object = new JSONObject(result);
							response = object.getString("success");
						}

					}

					catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

			}.execute(1);
		}
	}
	
	
	private TextView title;
	private Button home;
	private EditText ExceptionPlace;
	private EditText Remark;
	private Button addInfo;
	private String BargainRecordGUID;   //成交信息表GUID
	private String GoodsSourceInfoGUID; //货源信息表GUID
	private String UnusualPlace;        //异常地点
	private String Remarks;             //备注
	private MySharedPreference msp;
	private String response;
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. The method returns false for every key, so none is reported as
        // handled.
        if (keyCode == event.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
