/*
 * Looks up a typed or scanned order code and lists what the servers report for it. The scan button
 * opens CaptureActivityPortrait in single mode, which leaves its result in DataUtil.content;
 * onRestart copies that result into the input when the BACK extra is "B". The query button runs
 * query on a worker thread. query calls two endpoints through AsyncTaskLL and hands handler a list
 * of title and info rows plus an optional message. handler then closes the progress dialog and
 * fills the ListView.
 */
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
import org.json.JSONObject;

public class UiDriverSearchRequestActivity extends Activity implements OnClickListener {

	private EditText tv;
	private ListView lv;
	private String backFlag;
	private ToastCommon toast;
	private MyProgressDialog pDialog;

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
		// BACK decides in onRestart whether a scanned code is copied into the input ("B") or the
		// input is cleared (any other value, including a missing extra).
		backFlag = getIntent().getStringExtra("BACK");
		findViewById(R.id.menuBtn).setOnClickListener(this);
		findViewById(R.id.saoMiao).setOnClickListener(this);
		findViewById(R.id.chaxun_ib).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saoMiao:
			// Cleared first, so a scan screen closed without a code leaves no earlier value to
			// pick up.
			DataUtil.content = null;
			Intent scanIntent = new Intent(this, CaptureActivityPortrait.class);
			scanIntent.putExtra("TAG", "B");
			// In single mode the scanner returns before any list check, so these lists are sent
			// empty.
			scanIntent.putStringArrayListExtra("CODE", new ArrayList<String>());
			scanIntent.putStringArrayListExtra("CODEE", new ArrayList<String>());
			scanIntent.putStringArrayListExtra("BarID", new ArrayList<String>());
			scanIntent.putStringArrayListExtra("BarCode", new ArrayList<String>());
			scanIntent.putStringArrayListExtra("PCID", new ArrayList<String>());
			// Started without a result request; the code comes back through DataUtil.content and
			// onRestart.
			startActivity(scanIntent);
			break;
		case R.id.chaxun_ib:
			// Final so the worker thread can capture it, and trimmed so a blank entry is rejected.
			final String code = tv.getText().toString().trim();
			if (code.equals("")) {
				toast.ToastShow(this, null, "请输入或扫描单号");
			} else if (!NetUtil.isConnected()) {
				toast.ToastShow(this, null, "请检查网络连接");
			} else {
				// A new dialog is created for each query; handler dismisses it when the result
				// arrives.
				pDialog = MyProgressDialog.createDialog(this);
				pDialog.setMessage("正在查询.....");
				pDialog.show();
				new Thread(new Runnable() {
					public void run() {
						query(code);
					}
				}).start();
			}
			break;
		default:
			// Reached by menuBtn, the only other view given this listener; it clears the shared
			// scan result before closing.
			DataUtil.content = null;
			finish();
		}
	}

	/** Looks the code up as the scan screens do (TaskBack Search), then each found slip's barcodes (GetScaneInfo). */
	private void query(String code) {
		// Runs on the worker thread. Each path, including exceptions caught below, ends in one
		// message to handler, so the dialog is dismissed.
		AsyncTaskLL http = new AsyncTaskLL(getApplicationContext());
		ArrayList<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();
		String message = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("ActionType", "Search");
			obj.put("OrderCode", code);
			obj.put("OrderType", 1);
			JSONArray details = new JSONObject(http.getImage("http://member.example:8012/TaskBack", obj)).getJSONArray("DataInfo");
			// An empty DataInfo sets a message but still sends an empty list, so the list view is
			// cleared.
			if (details.length() == 0) {
				message = "没有获取到回单信息";
			}
			for (int i = 0; i < details.length(); i++) {
				JSONObject d = details.getJSONObject(i);
				obj = new JSONObject();
				obj.put("ActionType", "SearchBarCode");
				obj.put("WayBillBackDetailID", d.getString("WayBillBackDetailID"));
				// One extra request per found slip; if one fails, rows added before it stay in
				// found and are still shown, along with the server-error message.
				JSONArray bars = new JSONObject(http.getImage("http://member.carrier.example:8012/GetScaneInfo", obj))
						.getJSONArray("BarCodeInfo");
				String scan = d.getString("ScanState");
				// ScanState "7" and "8" select the two scan-done texts, and any other value gives
				// the no-goods text. Example: state "7" with three barcodes gives the first text,
				// then the count 3, then one barcode per line.
				StringBuilder info = new StringBuilder(scan.equals("7") ? "已进行装货扫描" : scan.equals("8") ? "已进行进店扫描" : "没有货物上传");
				info.append("，共" + bars.length() + "件");
				for (int j = 0; j < bars.length(); j++) {
					info.append("\n" + bars.getJSONObject(j).getString("BarCode"));
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Title", "托运单号：" + d.getString("WayBillCode") + "  客户单号：" + d.getString("ClientCode"));
				map.put("Info", info.toString());
				found.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "服务器异常";
		}
		// The list and the message travel as a two-element array; index 1 is null when there is
		// nothing to toast.
		handler.obtainMessage(0, new Object[] { found, message }).sendToTarget();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Runs on the main thread because the handler is created with the activity; pDialog is
			// the dialog shown when this query started.
			pDialog.dismiss();
			Object[] result = (Object[]) msg.obj;
			if (result[1] != null) {
				toast.ToastShow(UiDriverSearchRequestActivity.this, null, (String) result[1]);
			}
			// A new SimpleAdapter replaces the old list each time; Title goes to text1 and Info to
			// text2 of the two-line row.
			lv.setAdapter(new SimpleAdapter(UiDriverSearchRequestActivity.this, (ArrayList<HashMap<String, String>>) result[0],
					android.R.layout.simple_list_item_2, new String[] { "Title", "Info" },
					new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs on returning from the scanner or any other screen; a null content, as after backing
		// out of the scanner, leaves the input untouched.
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
