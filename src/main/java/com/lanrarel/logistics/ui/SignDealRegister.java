/*
 * Collects a deal registration for one goods entry and sends it to the server. onCreate takes the
 * goods names and the Good objects passed by the caller. initView fills a spinner with the names
 * and wires the confirm button. A tap reads every text field and maps the spinner selection to a
 * goods GUID through the goods list. When nothing is blank, uploadInfomation sends each value as
 * an encoded query parameter from a background task, and that task's onPostExecute reports the
 * server's "success" flag. The click handler and the task share the values through instance
 * fields.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.Good;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 成交登记界面
 */
public class SignDealRegister extends Activity {

	private Good good;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.registration);
		
		// 将传过来的货源信息表全部封装到该集合中
		goodList = getIntent().getStringArrayListExtra("list");
		// goods must hold Good objects in the same order as goodList, because the confirm handler
		// picks the GUID from goods by spinner position.
		goods = (List<Good>) getIntent().getSerializableExtra("goods");
		System.out.println(goodList);
		initView();
		
	}

	private void initView() {
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("成交登记");
		
		DriverName_widget = (EditText) findViewById(R.id.DriverName);
		DriverPhone_widget = (EditText) findViewById(R.id.DriverPhone);
		VehLicenseNo_widget = (EditText) findViewById(R.id.VehLicenseNo);
		BargainAmount_widget = (EditText) findViewById(R.id.BargainAmount);
		LoadAddress_widget = (EditText) findViewById(R.id.LoadAddress);
		VehVolume_widget = (EditText) findViewById(R.id.VehVolume);
		VehWeight_widget = (EditText) findViewById(R.id.VehWeight);

		
        GoodsName_widget = (Spinner) findViewById(R.id.GoodsName);
        System.out.println(goodList);
        // Each spinner row shows one entry of goodList, in list order, so row position equals list
        // index.
        ArrayAdapter<String> cargoAdapter = new ArrayAdapter<String>
        (SignDealRegister.this,android.R.layout.simple_spinner_item,goodList);
        cargoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        GoodsName_widget.setAdapter(cargoAdapter);
        // The listener keeps the selected row id as text in GoodsIndex, and the ensure handler
        // parses it back to an int index.
        GoodsName_widget.setOnItemSelectedListener(new ListListener());
		
		 ensure = (Button) findViewById(R.id.ensure);
		 ensure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				DriverName = DriverName_widget.getText().toString();
				DriverPhone = DriverPhone_widget.getText().toString();
				VehLicenseNo = VehLicenseNo_widget.getText().toString();
				BargainAmount = BargainAmount_widget.getText().toString();
				LoadAddress = LoadAddress_widget.getText().toString();
				VehVolume = VehVolume_widget.getText().toString();
				VehWeight = VehWeight_widget.getText().toString();
				// The GUID is looked up by spinner position, so goods must line up index for index
				// with goodList. This lookup runs before the empty-field check, so it runs on
				// every tap where a goods name is selected (none is when the member has no goods).
				if (GoodsIndex != null)
					GoodsSourceInfoGUID = matchGoodsGUID(Integer.parseInt(GoodsIndex));
				
				// A goods name and every text field must be given before anything is sent.
				// Whitespace-only input passes this check.
				if(GoodsIndex != null && !DriverName.equals("") && !DriverPhone.equals("") && !VehLicenseNo.equals("") && !BargainAmount.equals("") && !LoadAddress.equals("") && !VehVolume.equals("") && !VehWeight.equals("")){
					uploadInfomation();
					}else{
						Toast.makeText(SignDealRegister.this, "所有数据不能为空", Toast.LENGTH_LONG).show();
					}
			}
		});
		 
		
		
	}
	class ensureListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			window.dismiss();
		}

	}
	class ListListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// An ArrayAdapter reports each row's position as its id, so the stored text is the
			// list index; for example, choosing the third name stores "2".
			GoodsIndex = String.valueOf(id);
			
		}

		/**
		 * Clearing the selection keeps the previous GoodsIndex.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
	private Button home;
	private TextView title;

	private Button ensure;

	private PopupWindow window;

	/**
	 * 获得某条成交信息对应的货源信息表的GUID
	 */
	private String matchGoodsGUID(int id) {
		// Throws IndexOutOfBoundsException when id is not a valid index of goods. It also leaves
		// the chosen Good and its GUID in fields.
		good = goods.get(id);
		GoodsSourceInfoGUID = good.getGoodsSourceInfoGUID();
		return GoodsSourceInfoGUID;
	}
	
	/**
	 * 上传数据方法
	 */
	private void uploadInfomation() {

		// Without a connection the user only sees a toast, and the typed values stay in the fields
		// for another try.
		if (!NetUtil.isConnected()) {
			Toast.makeText(SignDealRegister.this, "请检查网络连接",
					Toast.LENGTH_LONG).show();
		} else {
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					// response stays null when the reply was empty or could not be parsed, so
					// those cases are reported as failure, just like an explicit "false".
					if ("true".equals(response)) {
						Toast.makeText(SignDealRegister.this, "登记成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(SignDealRegister.this, "登记失败",
								Toast.LENGTH_LONG).show();
						return;
					}
					// A success replaces this screen with a fresh registration screen; a failure
					// keeps this one with what was typed.
					startActivity(new Intent(SignDealRegister.this,
							SignDealRegister.class).putExtras(getIntent()));
					finish();
				}
				

				@Override
				protected Void doInBackground(Integer... params) {
					String basic_url = "http://member.freight.example:8011/servlet/saveBargainRecord?";
					// encodeParam percent-encodes every value, so spaces, "&" and non-ASCII text
					// such as a Chinese address reach the server intact.
					String url = basic_url + "DriverName=" + encodeParam(DriverName)
							+ "&DriverPhone=" + encodeParam(DriverPhone) + "&VehLicenseNo="
							+ encodeParam(VehLicenseNo) + "&BargainAmount="
							+ encodeParam(BargainAmount)+"&GoodsSourceInfoGUID="+encodeParam(GoodsSourceInfoGUID)+ "&LoadAddress="
							+ encodeParam(LoadAddress)
							+ "&VehVolume=" + encodeParam(VehVolume) + "&VehWeight="+encodeParam(VehWeight);
					try {
						AppClient appClient = new AppClient(url);
						// An empty reply leaves response unchanged. A reply without a "success"
						// key throws JSONException, which the catch below only logs.
						result = appClient.get(url);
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

	/**
	 * String.valueOf turns null into the text "null" before encoding. Java platforms must support
	 * UTF-8, so the wrapped exception is not expected to occur.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private String DriverName;
	private String DriverPhone;
	private String VehLicenseNo;
	private String BargainAmount;
	private String GoodsSourceInfoGUID;
	private String LoadAddress;
	private String VehVolume;
	private String VehWeight;
	/**
	 * Holds the text form of the selected spinner row id, and stays null until the spinner reports
	 * a selection.
	 */
	private String GoodsIndex;
	// 用于存放货物信息的集合
	private ArrayList<String> goodList;
	// 接收的货物信息  装成一个集合
	private List<Good> goods;
	private String result;
	private String response;
	private EditText DriverName_widget;
	private EditText DriverPhone_widget;
	private EditText VehLicenseNo_widget;
	private EditText BargainAmount_widget;
	private EditText LoadAddress_widget;
	private EditText VehVolume_widget;
	private EditText VehWeight_widget;
	private Spinner GoodsName_widget;
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly. The method returns false for every key, so no key is
        // reported as handled here.
        if (keyCode == event.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
	
}
