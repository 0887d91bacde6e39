/*
 * Runs identity verification: the user enters an ID card number and a name, and a confirmation
 * dialog warns that the service is charged. On confirmation, a background GET sends the member
 * GUID and both encoded values to the verification servlet. It reads the "success" flag and the
 * account balance, and the UI thread then shows a match dialog. The click listener writes the
 * idcardNo and name fields before the task reads them, and the background thread sets response for
 * onPostExecute to read.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/******************************************************************
 *  身份认证接口
 *******************************************************************/
public class UiIDCardIdentity extends Activity {
	private TextView title;
	private TextView home;
	private Button ensure;//确定
	private EditText IDCardNo;//身份证号码
	private EditText Name;//姓名
	private String response;
	private String idcardNo;
	private String name;
	private String Url;
	private String result;
	private JSONObject jsonObj;
	private JSONArray jsonObjs;
	private ProgressDialog myprogressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.identity);
		title=(TextView)findViewById(R.id.topbar_title);
		title.setText("");
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UiIDCardIdentity.this.finish();
			}
		});
		//确定
		ensure = (Button) findViewById(R.id.ensure);
		// The listener validates the input and then goes through alert(), so the paid request only
		// starts after two user actions.
		ensure.setOnClickListener(new ensureListener());	
		IDCardNo=(EditText) findViewById(R.id.IdCardNo);
		Name=(EditText) findViewById(R.id.name);
		
	}
	//收费确认对话框
	public void alert(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder
                .setMessage("本服务为收费项目，是否继续？");
        // Only the positive button starts verification; the negative button has a null listener
        // and just closes the dialog.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            //开始认证
            	initAsytesk();
            }
        });
        builder.setNegativeButton("", null);
        builder.show();
   }
	//身份证认证
		private void initAsytesk(){
			// Without a connection, only a toast is shown and no task is created.
			if(!NetUtil.isConnected()){
				Toast.makeText(UiIDCardIdentity.this,"",Toast.LENGTH_LONG).show();
			} else {
				new AsyncTask<Integer, Void, Void>() {
					@Override
					protected void onPostExecute(Void result) {
						// If the request failed, came back empty or lacked "success", response is
						// still null from the reset at the start of doInBackground, so neither
						// branch runs and no dialog appears.
						if ("true".equals(response)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									UiIDCardIdentity.this);
							builder.setTitle("");
							builder.setPositiveButton("", null);
							if (myprogressDialog != null) {
								myprogressDialog.dismiss();
							}
							builder.setMessage("您所查询的身份证号与姓名匹配成功！");

							builder.show();
						} else if ("false".equals(response)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									UiIDCardIdentity.this);
							builder.setTitle("");
							builder.setPositiveButton("", null);
							if (myprogressDialog != null) {
								myprogressDialog.dismiss();
							}
							builder.setMessage("");

							builder.show();
						}

					}
					@Override
					protected Void doInBackground(Integer... arg0) {
					//查询会员信息及账户余额
						response = null;
						// Both user values go through encodeParam so spaces, non-ASCII names and
						// '&' cannot break the query string.
						Url = "http://member.freight.example:8011/servlet/Idcard?MembGUID="+ BaseApp.MembGUID+"&idcardNo="+encodeParam(idcardNo)+"&name="+encodeParam(name);
						try {
							AppClient appClient = new AppClient();
							result = appClient.get(Url);
							if(!StringUtil.isEmpty(result)) {
								JSONObject jsonobj = new JSONObject(result);	
								// getString throws if "success" is missing; the catch below then
								// leaves response null.
								response = jsonobj.getString("success");
								// The balance is read after response is set, so a reply without
								// "AccountAmount" still shows the result dialog but leaves
								// BaseApp.AccountAmount unchanged.
								jsonObjs = new JSONObject(result).getJSONArray("AccountAmount");
								jsonObj = jsonObjs.getJSONObject(0);						
								// Rounds to two decimals: "12.345" becomes 1234.5, then Math.round
								// gives 1235, then 12.35.
								BaseApp.AccountAmount=Math.round(Double.parseDouble(jsonObj.getString("AccountAmount"))*100)/100.0;
							}
						
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				}.execute(1);
			}
		}

	/**
	 * String.valueOf turns a null into the text "null" before encoding. The UTF-8 charset is
	 * always present on the platform, so the checked exception is rethrown unchecked rather than
	 * declared.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
				
	
	  //确定事件
	class ensureListener implements OnClickListener{
		@Override	
		public void onClick(View v) {
			idcardNo=IDCardNo.getText().toString();
			name=Name.getText().toString();
			// An empty field shows a toast instead of the charge dialog; whitespace-only input
			// passes.
			if(idcardNo.equals("") || name.equals("") ){
				Toast.makeText(UiIDCardIdentity.this, "",Toast.LENGTH_LONG).show();

			}else{
				alert(Name);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key reports unhandled; only the back key also closes the screen.
		boolean ret = false;
		// 返回键
		if (KeyEvent.KEYCODE_BACK == keyCode) {
		this.finish();
		}
		return ret;
	}
}
