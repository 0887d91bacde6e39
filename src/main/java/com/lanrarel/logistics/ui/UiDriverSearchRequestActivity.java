package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.logistics.tiaoma.utilt.DataUtil;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiDriverSearchRequestActivity extends Activity implements OnClickListener {

	private EditText tv;
	private ListView lv;
	private String backFlag;
	private ToastCommon toast;
	private MyProgressDialog pDialog;
	private ArrayList<String> responseList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_driver_search_request);
		((TextView) findViewById(R.id.topbar_title)).setText("扫描查询");
		tv = (EditText) findViewById(R.id.shuru_et);
		lv = (ListView) findViewById(R.id.gomepage_lv);
		toast = ToastCommon.createToastConfig();
		backFlag = getIntent().getStringExtra("BACK");
		findViewById(R.id.menuBtn).setOnClickListener(this);
		findViewById(R.id.saoMiao).setOnClickListener(this);
		findViewById(R.id.chaxun_ib).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saoMiao:
			DataUtil.content = null;
			Intent scanIntent = new Intent(this, CaptureActivityPortrait.class);
			scanIntent.putExtra("TAG", "B");
			scanIntent.putStringArrayListExtra("CODE", new ArrayList<String>());
			scanIntent.putStringArrayListExtra("CODEE", new ArrayList<String>());
			scanIntent.putStringArrayListExtra("BarID", new ArrayList<String>());
			scanIntent.putStringArrayListExtra("BarCode", new ArrayList<String>());
			scanIntent.putStringArrayListExtra("PCID", new ArrayList<String>());
			startActivity(scanIntent);
			break;
		case R.id.chaxun_ib:
			String code = tv.getText().toString().trim();
			if (code.equals("")) {
				toast.ToastShow(this, null, "请输入或扫描条码");
			} else if (!NetUtil.isConnected()) {
				toast.ToastShow(this, null, "请检查网络连接");
			} else {
				JSONObject obj = new JSONObject();
				try {
					obj.put("ActionType", "SearchBarCode");
					obj.put("WayBillBackDetailID", code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add("http://member.carrier.example:8012/GetScaneInfo");
				responseList = new ArrayList<String>();
				pDialog = MyProgressDialog.createDialog(this);
				pDialog.setMessage("正在查询.....");
				pDialog.show();
				new AsyncTaskLL(getApplicationContext()).loaad(urlList, responseList, handler, obj);
			}
			break;
		default:
			DataUtil.content = null;
			finish();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pDialog.dismiss();
			if (responseList.size() == 0) {
				toast.ToastShow(UiDriverSearchRequestActivity.this, null, "服务器异常");
				return;
			}
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject oneObj = new JSONObject(responseList.get(responseList.size() - 1));
				JSONArray dataArray = oneObj.getJSONArray("BarCodeInfo");
				for (int i = 0; i < dataArray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("BarCode", dataArray.getJSONObject(i).getString("BarCode"));
					map.put("BarID", dataArray.getJSONObject(i).getString("BarID"));
					items.add(map);
				}
				if (dataArray.length() == 0) {
					toast.ToastShow(UiDriverSearchRequestActivity.this, null, oneObj.getString("Remark"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				toast.ToastShow(UiDriverSearchRequestActivity.this, null, "服务器异常");
			}
			lv.setAdapter(new SimpleAdapter(UiDriverSearchRequestActivity.this, items,
					android.R.layout.simple_list_item_2, new String[] { "BarCode", "BarID" },
					new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		if ("B".equals(backFlag)) {
			if (DataUtil.content != null) {
				tv.setText(DataUtil.content);
			}
		} else {
			DataUtil.content = null;
			tv.setText("");
		}
	}
}
