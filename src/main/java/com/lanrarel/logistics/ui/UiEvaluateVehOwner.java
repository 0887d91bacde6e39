/*
 * Lists the bargain records that the current member signed as goods owner, lets the user tap one
 * and rate the vehicle side on five criteria in a popup, then sends the rating. onCreate starts a
 * worker thread running infohandle, which loads five option lists through JsonUtil and the records
 * through getRecord, then posts a message whose handler calls listview on the UI thread. Tapping a
 * row calls PopWindow, which binds one spinner to each option list and stores the tapped record.
 * The five listener classes keep the matching code fields current. The confirm button starts an
 * Evaluatehandle thread that sends the codes and reports the result through its own Handler.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.RecordOfGood;
import com.lanrarel.logistics.util.JsonUtil;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiEvaluateVehOwner extends Activity{
	private ListView list;
	/**
	 * Codes sent with the rating, each the selected spinner position plus one, kept as text; they
	 * are set by the listener classes below.
	 */
	private String StowageNo, AttitudeNo, BrokenNo, BackOnTimeNo, LostNo, BargainRecordGUID;
	private Button ensure;													
	private PopupWindow window;
	private String result;
	private JSONArray jsonObjs;
	private JSONObject jsonObj;
	private RecordOfGood record;
	/**
	 * Stays null until getRecord returns, so listview can tell a failed load from an empty one.
	 */
	private List<RecordOfGood> records;
	private ArrayList<HashMap<String, String>> listItem;
	private SimpleAdapter listItemAdapter;
	private Spinner IsBroken, IsBackOnTime, IsLost, IsStowage, IsAttitude;
	private String response ;
	private String Url;
	/**
	 * Each list starts empty and is replaced by the worker thread; if a request fails partway, the
	 * lists not yet reached stay empty and their spinners show no options.
	 */
	private List<String> BrokenType = new ArrayList<String>();
	private List<String> StowageType = new ArrayList<String>();
	private List<String> LostType = new ArrayList<String>();
	private List<String> SignBackType = new ArrayList<String>();
	private List<String> AttitudeType = new ArrayList<String>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加Activity到堆栈
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.evaluate);
		list = (ListView) findViewById(R.id.list);
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			// The network work runs on a separate thread; infohandle is constructed here on the UI
			// thread, so its Handler field is tied to the UI thread's looper.
			Thread webThread = new Thread(new infohandle());
			webThread.start();
		}
	}
	
	/**
	 * Blocks on the network, so it is only called from the worker thread. It reads the
	 * "regBargainRecord" array and copies eleven fields per element into a fresh RecordOfGood;
	 * getString throws when a key is missing, which aborts the whole list rather than skipping one
	 * entry.
	 */
	public List<RecordOfGood> getRecord(String Url)
			throws Exception {
		result = JsonUtil.getRequest(Url);
		jsonObjs = new JSONObject(result).getJSONArray("regBargainRecord");
		// Local list that shadows the records field; the caller assigns the returned list to the
		// field.
		List<RecordOfGood> records = new ArrayList<RecordOfGood>();
		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			record = new RecordOfGood();
			record.setVehLicenseNo(jsonObj.getString("VehLicenseNo"));	         	
			record.setBargainAmount(jsonObj.getString("BargainAmount"));
			record.setBargainRecordGUID(jsonObj.getString("BargainRecordGUID"));
			record.setSignPhone(jsonObj.getString("SignPhone"));
			record.setLoadAddress(jsonObj.getString("LoadAddress"));
			record.setVehWeight(jsonObj.getString("VehWeight"));
			record.setGoodsSourceInfoGUID(jsonObj.getString("GoodsSourceInfoGUID"));
			record.setBargainTime(jsonObj.getString("BargainTime"));
			record.setVehVolume(jsonObj.getString("VehVolume"));
			record.setSigner(jsonObj.getString("Signer"));
			record.setSignStatus(jsonObj.getString("SignStatus"));
			records.add(record);
		}
		return records;
	}
	class infohandle implements Runnable {
		/**
		 * handleMessage runs on the UI thread, which is where listview has to touch the ListView.
		 */
		Handler Handler = new Handler() {
			public void handleMessage(Message msg) {
				listview();
			}
		};
		public void run() {
			try {
				
				Url =  "http://member.example:8011/servlet/regBargainRecord?MembGUID=" +BaseApp.MembGUID;
				String BrokenUrl = "http://member.example:8011/servlet/GetBrokenStatus";
				// The five option lists are fetched one after another before the records, so an
				// exception in any of them also leaves records null.
				BrokenType = JsonUtil.getBrokenType(BrokenUrl);
				String StowageUrl = "http://member.example:8011/servlet/GetStowageType";
				StowageType = JsonUtil.getStowageType(StowageUrl);
				String LostUrl = "http://member.example:8011/servlet/GetLostType";
				LostType = JsonUtil.getLostType(LostUrl);
				String SignBackUrl = "http://member.example:8011/servlet/GetSignBack";
				SignBackType = JsonUtil.getSignBackType(SignBackUrl);
				String AttitudeUrl = "http://member.example:8011/servlet/GetAttitudeType";
				AttitudeType = JsonUtil.getAttitudeType(AttitudeUrl);
				records = getRecord(Url);
				System.out.println(Url);
				} catch (Exception e) {
					e.printStackTrace();
					}
				
				// Sent whether or not loading threw, so the UI step always runs, and listview
				// stops early when records is null.
				Message message = new Message();
				Handler.sendMessage(message);
			}
		}
	
	private void listview(){
		// 加载失败时没有记录可显示
		if (records == null)
			return;
		listItem = new ArrayList<HashMap<String, String>>();
		
		for (int i = 0; i < records.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			record = records.get(i);
			// Each value carries its label in front, so the row layout shows label and value in
			// one text view.
			map.put("VehLicenseNo", "成交车辆："+record.getVehLicenseNo());
			map.put("BargainAmount", "成交价："+record.getBargainAmount());
			map.put("BargainTime", "成交时间："+record.getBargainTime());
			// The text "null" stands for a missing signer and is shown as "无" instead.
			if(record.getSigner().equals("null"))
				map.put("Signer", "签收人：无");
			else
				map.put("Signer", "签收人："+record.getSigner());
			if(record.getSignStatus().equals("null"))
				map.put("SignStatus", "签收状态：无");
			else
				map.put("SignStatus", "签收状态："+record.getSignStatus());
			listItem.add(map);}
		
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.recordofgood_list_item, new String[] {
						"VehLicenseNo", "BargainAmount", "BargainTime",
						"Signer", "SignStatus" },
				new int[] { R.id.VehLicenseNo, R.id.BargainAmount, R.id.BargainTime,
						 R.id.Signer, R.id.SignStatus });	
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// A row's position matches its index in records because the rows are built in the
				// same order.
				PopWindow(view, postion);
			}
		});
	}
	
	private void PopWindow(View parent, int position){
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.evaluateveh, null);

		TextView title = (TextView) v.findViewById(R.id.topbar_title);
		title.setText("评价车源方");
		// Kept in a field so the confirm button sends the tapped record's GUID, not that of the
		// last row the listview loop visited.
		record = records.get(position);
		IsBroken = (Spinner) v.findViewById(R.id.IsBroken);
		IsStowage = (Spinner) v.findViewById(R.id.IsStowage);
		IsLost = (Spinner) v.findViewById(R.id.IsLost);
		IsBackOnTime = (Spinner) v.findViewById(R.id.IsBackOnTime);
		IsAttitude = (Spinner) v.findViewById(R.id.IsAttitude);
		
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter BrokenAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, BrokenType);
		// 设置下拉列表的风格
		BrokenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		IsBroken.setAdapter(BrokenAdapter);
		IsBroken.setOnItemSelectedListener(new BrokenListener());
		
		ArrayAdapter StowageAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, StowageType);
		StowageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		IsStowage.setAdapter(StowageAdapter);
		IsStowage.setOnItemSelectedListener(new StowageListener());
		
		ArrayAdapter LostAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, LostType);
		LostAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		IsLost.setAdapter(LostAdapter);
		IsLost.setOnItemSelectedListener(new LostListener());
		
		ArrayAdapter BackAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, SignBackType);
		BackAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		IsBackOnTime.setAdapter(BackAdapter);		
		IsBackOnTime.setOnItemSelectedListener(new BackListener());
		
		ArrayAdapter AttitudeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, AttitudeType);
		AttitudeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		IsAttitude.setAdapter(AttitudeAdapter);
		IsAttitude.setOnItemSelectedListener(new AttitudeListener());
		
		ensure = (Button) v.findViewById(R.id.ensure);
		ensure.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Copied at click time because Evaluatehandle builds its URL from this field on
				// the worker thread.
				BargainRecordGUID = record.getBargainRecordGUID();
				// Evaluatehandle is created here on the UI thread, so its Handler delivers the
				// result back to the UI thread.
				Thread webThread = new Thread(new Evaluatehandle());
				webThread.start();
			}
		});
		window = new PopupWindow(v, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new PaintDrawable());
		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);// 垂直居中显示
		window.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
		window.update();// 通知系统更新PopupWindow
	}
	
	class Evaluatehandle implements Runnable {
		Handler Handler = new Handler() {
			public void handleMessage(Message msg) {
				if("true".equals(response))
					Toast.makeText(UiEvaluateVehOwner.this, "评价成功", Toast.LENGTH_LONG)
					.show();
				else
					Toast.makeText(UiEvaluateVehOwner.this, "评价失败", Toast.LENGTH_LONG)
					.show();
				// The popup closes after both success and failure, unlike the goods-owner screen,
				// which keeps it open on failure.
				window.dismiss();
			}
		};
		public void run() {
			// Cleared first so a failed request reads as failure instead of keeping an earlier
			// "true".
			response = null;
			try {
				
				// Sends all five codes with the record GUID. A code whose spinner never reported a
				// selection is still null and goes out as the text "null".
				Url =  "http://member.example:8011/servlet/saveVehicleEvaluated?BargainRecordGUID="+
				BargainRecordGUID+"&BrokenNo="+BrokenNo+"&StowageNo="+StowageNo+
				"&LostNo="+LostNo+"&BackOnTimeNo="+BackOnTimeNo+"&AttitudeNo="+AttitudeNo ;
				System.out.println(Url);
				result = JsonUtil.getRequest(Url);
				response = new JSONObject(result).getString("success");
				} catch (Exception e) {
					e.printStackTrace();
					}
				
				// Sent even after an exception, so the user always gets a toast and the popup
				// always closes.
				Message message = new Message();
				Handler.sendMessage(message);
			}
		}
	
	class BrokenListener implements OnItemSelectedListener{
		 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			 	// ArrayAdapter uses the position as the item id, and 1+id is added as a long
			 	// before the string join: the first option sends "1" and the fourth sends "4". The
			 	// four listeners below follow the same rule for their own codes.
			 	BrokenNo = 1+id+"";
		 }
		 public void onNothingSelected(AdapterView<?> parent) {
			 // With nothing selected the code falls back to "1", the same as choosing the first
			 // option.
			 BrokenNo = "1";
		    }
		}
	class StowageListener implements OnItemSelectedListener{
		 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			 	StowageNo = 1+id+"";
		 }
		 public void onNothingSelected(AdapterView<?> parent) {
			 StowageNo = "1";
		    }
		}
	class LostListener implements OnItemSelectedListener{
		 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			 	LostNo = 1+id+"";
		 }
		 public void onNothingSelected(AdapterView<?> parent) {
			 LostNo = "1";
		    }
		}
	class BackListener implements OnItemSelectedListener{
		 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			 BackOnTimeNo = 1+id+"";
		 }
		 public void onNothingSelected(AdapterView<?> parent) {
			 BackOnTimeNo= "1";
		    }
		}
	class AttitudeListener implements OnItemSelectedListener{
		 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			 AttitudeNo = 1+id+"";
		 }
		 public void onNothingSelected(AdapterView<?> parent) {
			 AttitudeNo = "1";
		    }
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//返回上一个Activity
			finish();
			}
		// Back closes this screen; every key, Back included, is reported as not consumed.
		return false;
	}
}
