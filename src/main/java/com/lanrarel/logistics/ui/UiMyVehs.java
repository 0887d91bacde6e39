/*
 * Lists the signed-in member's vehicles and lets the member add, edit or delete them through a
 * server reached with HTTP GET calls. onCreate starts a background load that fills vehs and the
 * vehicle type and cargo type name lists, and its onPostExecute binds vehs to the ListView.
 * Tapping a row toggles a small Modify/Delete popup. Modify opens a full-screen form filled in
 * from that row, and the add button opens the same form empty. The forms, the delete confirmation
 * and the three write tasks pass data through fields such as VehicleGUID, VehTypeNo, CargoTypeNo
 * and response, and each successful write restarts this activity to reload the list.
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.Veh;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiMyVehs extends Activity{
	private TextView title;
	private TextView back;
	private TextView home;
	private Button canel;
	private Button addeverything;
	private String VehLicenseNo;
	/**
	 * Type codes are kept as strings holding the spinner position plus one. VehTypeListener and
	 * CargoTypeListener write them, and the add and update requests read them.
	 */
	private String VehTypeNo;
	private String CargoTypeNo;
	private int index1;
	private int index2;
	private int index3;
	/**
	 * index and index3 keep the last match found by judge and judgeCargo between calls, so a
	 * lookup that finds nothing returns the earlier result, or 0 on first use.
	 */
	private int index;
	private String OverallDimension;
	private String VehWeight; 
	private String result;
	private String VehicleGUID;
	/**
	 * Holds the text of the "success" field from an add, update or delete reply, which the result
	 * handlers compare with "true".
	 */
	private String response;
	private Button publishvehinfo;
	private List<String> VehTypeList;  
	private Spinner VehTypeNo_widget;
	private List<String> cargolist;
	private EditText VehLicenseNo_widget; 
    private EditText OverallDimension_widget;
    private EditText VehWeight_widget;
    private Spinner  CargoTypeNo_widget;
    private Button Modify,Delete;
	private PopupWindow mPop;
	private View contentView;
	private ListView list;
	private List<Veh> vehs;
	private Veh veh;
	private PopupWindow window; 
	/**
	 * These are scratch holders reused while walking the type name arrays in the load task.
	 */
	private JSONObject jsonObj;
	private JSONArray jsonObjs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.mycars);
		// init runs first so the Modify and Delete buttons exist before any row tap reaches
		// setListener.
		init();
		title=(TextView) findViewById(R.id.topbar_title);
		title.setText("我的车辆");
		home=(Button) findViewById(R.id.menuBtn);
		addeverything=(Button) findViewById(R.id.addeverything);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   finish();
		    }
		});
	     // The add button opens the empty form, which shows a toast instead while the type name
	     // lists are still null.
	     addeverything.setOnClickListener(new OnClickListener(){
		       public void onClick(View v) { 
		    	   popBwindow(addeverything);
		       }
	     });
		 initAsytesk();
		 // The list view is looked up after the load task starts. onPostExecute runs on this main
		 // thread only after onCreate returns, so listview finds list already assigned.
		 list = (ListView) findViewById(R.id.list);
		
	}
	
/**
 * One background pass loads three things: the member's vehicles, the vehicle type names and the
 * cargo type names. With no connection it only shows a toast, so vehs and both name lists stay
 * null and the forms will not open.
 */
private void initAsytesk() {
	if(!NetUtil.isConnected())
	{
		Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
	}else{
	AsyncTask<Integer, Void, Void> initAsytesk = new AsyncTask<Integer, Void, Void>() {
		
		@Override
		protected void onPostExecute(Void result) {
			 // listview runs on the main thread even when loading failed, and shows an empty list
			 // when vehs is null.
			 listview(); 
			 list.setVisibility(View.VISIBLE);
		}
		 

		@Override
		protected Void doInBackground(Integer... params) {
			String urlinit = "http://member.freight-portal.example:8011/servlet/getMyVehicles?MembGUID=" + BaseApp.MembGUID;
			try {
				
				String getVehTypeUrl="http://member.freight-portal.example:8011/servlet/getVehTypeName";
				String getCargoTypeUrl="http://member.freight-portal.example:8011/servlet/getCargoTypeName";
				AppClient client = new AppClient(urlinit);
				// The three requests run one after another on one client. An exception in any of
				// them jumps to the catch, and the lists after that point are not built.
				result = client.get(urlinit); 
				String vehTypeResult = client.get(getVehTypeUrl); 
				String cargoTypeResult = client.get(getCargoTypeUrl); 
					// An empty vehicles reply leaves vehs null. A non-empty reply has its
					// "Vehicles" array parsed by fastjson into Veh objects.
					if (!StringUtil.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						String banner = jsonObject.getString("Vehicles");
						vehs = JSON.parseArray(banner, Veh.class);
					}
					
//					车辆类型名称添加到列表
					VehTypeList = new ArrayList<String>();
					// If this reply cannot be parsed, VehTypeList stays an empty list and
					// cargolist is not built.
					jsonObjs = new JSONObject(vehTypeResult).getJSONArray("VehTypeName");
					for (int i = 0; i < jsonObjs.length(); i++) {
						jsonObj = jsonObjs.getJSONObject(i);
							// Names are kept in server order, and the code sent back is the
							// spinner position plus one, so the codes depend on this order.
							VehTypeList.add(jsonObj.getString("VehTypeName"));
					}
//					货物类型名称添加到列表
					cargolist = new ArrayList<String>();
					jsonObjs = new JSONObject(cargoTypeResult).getJSONArray("CargoTypeName");
					for (int i = 0; i < jsonObjs.length(); i++) {
						jsonObj = jsonObjs.getJSONObject(i);
							cargolist.add(jsonObj.getString("CargoTypeName"));
					}

			} catch (Exception e) {
				// Failures are only logged, and the screen sees them as null or empty data.
				e.printStackTrace();
			}
			return null;
		}
	};
	initAsytesk.execute(1);
	}
}
	//加载信息窗口
	private void init() {
	// The menu layout is inflated once and reused as the content of mPop for every row.
	contentView = LayoutInflater.from(this).inflate(R.layout.menu, null);
	Modify=(Button) contentView.findViewById(R.id.Modify);
	Delete=(Button) contentView.findViewById(R.id.Delete);
	}
    //初始化控件的点击事件
	private void setListener(final View parent,final int position) {
		Modify.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The edit form opens before the row popup is hidden, and it is placed over
				// parent, the tapped row view.
				popAwindow(parent, position);
				mPop.dismiss();
			}
		});
		Delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPop.dismiss();
				// VehicleGUID is saved now because the confirmation dialog and the delete task
				// read it later from the field.
				veh=vehs.get(position);
				VehicleGUID=veh.getVehicleGUID();
				deleteTips();
			}
		});
	}
	//删除对话框
	private void deleteTips() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		// 设置对话框的标题
		b.setTitle("提示");
		// 设置对话框的内容
		b.setMessage("确定删除该条信息吗？");
		// Only the positive button starts the delete; "否" just closes the dialog.
		b.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				deleteVeh();
			}
		});
		b.setNegativeButton("否", null);
		b.show();
	}
	/**
	 * mPop is built on the first tap and reused after that. A tap while it is showing hides it,
	 * and shows it again if a different row was tapped. For example, with it open under row 2,
	 * tapping row 2 hides it, while tapping row 5 moves it under row 5.
	 */
	private void initPop(View parent, int position) {
		if (mPop == null) {
			mPop = new PopupWindow(contentView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mPop.setTouchable(true);
			// 设置点击窗口外边窗口消失 
			mPop.setOutsideTouchable(true);
			// Because it is not focusable, touches outside it still reach the list below.
			mPop.setFocusable(false);
		}
		// 显示窗口 
		if (mPop.isShowing()) {
			mPop.dismiss();
			if (clickPos != position) {
				showPop(parent, position);
			}
		} else {
			showPop(parent, position);
		}
	}
	private int clickPos;
	/**
	 * clickPos records which row the popup was last shown for, and initPop compares it with the
	 * next tap.
	 */
	private void showPop(View parent, int position) {
		mPop.showAsDropDown(parent);
		clickPos = position;
	}
//列表显示
	private void listview() 
	{
		// 车辆列表未能加载时显示空列表
		if (vehs == null) {
			vehs = new ArrayList<Veh>();
		}
		// Each Veh becomes one map whose keys match the from array given to SimpleAdapter below.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < vehs.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			veh = vehs.get(i);
			map.put("VehLicenseNo", veh.getVehLicenseNo());
			map.put("VehType", veh.getVehType());
			// Dimension and weight get unit suffixes, so a dimension of "4.2" shows as "4.2米" and
			// a weight of "10" shows as "10吨".
			map.put("OverallDimension", ((veh.getOverallDimension())+"米"));
			map.put("VehWeight", ((veh.getVehWeight())+"吨"));
			map.put("CargoTypeNo", veh.getCargoTypeNo());
			// Only audit status "2" gets the verify drawable. Other rows have no VehAuditStatNo
			// key for that image view.
			if (veh.getVehAuditStatNo().equals("2")) {
				map.put("VehAuditStatNo", R.drawable.verify);
			}
			listItem.add(map);
		}
		// The from keys and the to ids pair up by position, so reordering one array without the
		// other puts values in the wrong views.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.myveh, new String[] {"VehLicenseNo", 
				                                                                                "VehType", "OverallDimension", 
				                                                                                "VehWeight","CargoTypeNo","VehAuditStatNo" },
				                                                                                new int[] { R.id.VehLicenseNo, 
				                                                                                R.id.VehTypeNo,
				                                                                                R.id.OverallDimension, 
				                                                                                R.id.VehWeight,
				                                                                                R.id.CargoTypeNo,
				                                                                                R.id.VehAuditStatNo });
		list.setAdapter(listItemAdapter);
		// Row positions index vehs directly. This holds because the list was built with one map
		// per Veh, in the same order.
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parents, View view,
					int postion, long id) {
				initPop(view, postion);
				setListener(view, postion);
			}
		});
	}

	/*---------------------------------删除车辆信息-------------------------------------------------*/
	private void deleteVeh() {
		// The network check runs on the main thread before any task is made. When offline, the
		// confirmed delete is dropped and a toast is shown.
		if(!NetUtil.isConnected())
		{
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		}else{
		
		AsyncTask<Integer, Void, Void> deleteveh = new AsyncTask<Integer, Void, Void>() {
			
			@Override
			protected void onPostExecute(Void result ) {
				   // Success starts a fresh UiMyVehs and finishes this one, which reloads the list
				   // from the server.
				   if("true".equals(response)){
					   Toast.makeText(UiMyVehs.this, "操作成功", Toast.LENGTH_LONG).show();
					   startActivity((new Intent(UiMyVehs.this, UiMyVehs.class)));
					   finish();
				   }else{
					   Toast.makeText(UiMyVehs.this, "操作失败", Toast.LENGTH_LONG).show();
				   }
			}
			
			@Override
			protected Void doInBackground(Integer... params) {
				
				// The GUID is URL-encoded so that characters such as "&" or spaces cannot break
				// the query string.
				String urldelete = "http://member.freight-portal.example:8011/servlet/deleteVehicles?VehicleGUID=" + encodeParam(VehicleGUID);
				try {
						AppClient client = new AppClient(urldelete);
						String result = client.get(urldelete); 
						if (!StringUtil.isEmpty(result)) 
						{
						JSONObject jsonObject = new JSONObject(result);
						// getString throws when the "success" key is missing, and that case ends
						// in the catch below.
						response = jsonObject.getString("success"); 
		
						}
					} 
				catch (Exception e) 
					{
						e.printStackTrace();
					
					}
			
				return null;
				}
		};
		deleteveh.execute(1);
	}
	}
   
    /*---------------------------------车辆信息窗口设置------------------------------------------*/
    private void popAwindow(View parent,int position) 
	{
		// The form needs both name lists for its spinners, so it will not open until the load task
		// has filled them.
		if (VehTypeList == null || cargolist == null) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.veh_publish, null);
		publishvehinfo = (Button) v.findViewById(R.id.ensure);
		// The confirm button reads the three text fields again at click time, so the edits made in
		// the form are what updateVeh sends.
		publishvehinfo.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				 VehLicenseNo=VehLicenseNo_widget.getText().toString();
				 OverallDimension=OverallDimension_widget.getText().toString(); 
				 VehWeight=VehWeight_widget.getText().toString();
				 
				 updateVeh();
			}
		});
		back = (TextView) v.findViewById(R.id.topbar_title);
		back.setText("修改车辆");
		VehLicenseNo_widget = (EditText) v.findViewById(R.id.VehLicenseNo);
		VehTypeNo_widget = (Spinner) v.findViewById(R.id.VehTypeNo);
		OverallDimension_widget = (EditText) v.findViewById(R.id.OverallDimension);
		VehWeight_widget = (EditText) v.findViewById(R.id.VehWeight);
		CargoTypeNo_widget = (Spinner) v.findViewById(R.id.CargoTypeNo);
		canel = (Button) v.findViewById(R.id.menuBtn);
		
		// Cancel dismisses window, the popup created at the end of this method, which is assigned
		// before any click can arrive.
		canel.setOnClickListener(new OnClickListener(){
			       public void onClick(View v) { 
			    	       window.dismiss(); 
			       }
		     });
		// position comes from the row tap, so vehs must still be the list the adapter is showing.
		veh=vehs.get(position);
		   VehLicenseNo_widget.setText(veh.getVehLicenseNo());
		   System.out.println(veh.getVehLicenseNo()+"------");
		   // ArrayAdapter reports each item's id as its position, so VehTypeListener turns the
		   // third name, at position 2, into code "3".
		   ArrayAdapter Adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, VehTypeList);
		   Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		   VehTypeNo_widget.setAdapter(Adapter);
		   // judge maps the stored type name back to a spinner position. When nothing matches, it
		   // returns the previous match, or 0.
		   index1=judge(veh.getVehType());
		   VehTypeNo_widget.setSelection(index1);
		   VehTypeNo_widget.setOnItemSelectedListener(new VehTypeListener());
		   OverallDimension_widget.setText(veh.getOverallDimension());
		   VehWeight_widget.setText(veh.getVehWeight());
		   // These fields are filled from the prefilled form now and overwritten when the user
		   // confirms.
		   VehLicenseNo=VehLicenseNo_widget.getText().toString();
		   OverallDimension=OverallDimension_widget.getText().toString(); 
		   VehWeight=VehWeight_widget.getText().toString();
		   ArrayAdapter cargotypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cargolist);
		   cargotypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		   CargoTypeNo_widget.setAdapter(cargotypeAdapter);
		   index2=judgeCargo(veh.getCargoTypeNo());
		   CargoTypeNo_widget.setSelection(index2);
		   CargoTypeNo_widget.setOnItemSelectedListener(new CargoTypeListener());
		   // VehicleGUID tells the update request which vehicle to change.
		   VehicleGUID=veh.getVehicleGUID();
		// The form is full screen and focusable so that its EditTexts can take keyboard input.
		window = new PopupWindow(v,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setBackgroundDrawable(new PaintDrawable());
		window.setFocusable(true);// 设置弹出窗体可点击
		window.update();
		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	}
   //1号窗口
    private void popBwindow(View parent) 
 	{
		if (VehTypeList == null || cargolist == null) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
 		// This builds the same layout as popAwindow, but empty and titled 添加车辆, and its confirm
 		// button calls addVeh instead of updateVeh.
 		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
 		View v = inflater.inflate(R.layout.veh_publish, null);
 		publishvehinfo = (Button) v.findViewById(R.id.ensure);
 		publishvehinfo.setOnClickListener(new OnClickListener(){
 			public void onClick(View v) {
 				 VehLicenseNo=VehLicenseNo_widget.getText().toString();
				 OverallDimension=OverallDimension_widget.getText().toString(); 
				 VehWeight=VehWeight_widget.getText().toString();
				 
				 addVeh();
 			}
 		});
 		back = (TextView) v.findViewById(R.id.topbar_title);
 		back.setText("添加车辆");
 		VehLicenseNo_widget = (EditText) v.findViewById(R.id.VehLicenseNo);
		VehTypeNo_widget = (Spinner) v.findViewById(R.id.VehTypeNo);
		OverallDimension_widget = (EditText) v.findViewById(R.id.OverallDimension);
		VehWeight_widget = (EditText) v.findViewById(R.id.VehWeight);
		CargoTypeNo_widget = (Spinner) v.findViewById(R.id.CargoTypeNo);
 		canel = (Button) v.findViewById(R.id.menuBtn);
 		canel.setOnClickListener(new OnClickListener(){
 			       public void onClick(View v) { 
 			    	       window.dismiss();
 			       }
 		     });
 		     ArrayAdapter Adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, VehTypeList);
			   Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			   VehTypeNo_widget.setAdapter(Adapter);
			   // No selection is set, so the type code sent is whatever the listener records for
			   // the spinner's current item.
			   VehTypeNo_widget.setOnItemSelectedListener(new VehTypeListener());
			   ArrayAdapter cargotypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cargolist);
			   cargotypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			   CargoTypeNo_widget.setAdapter(cargotypeAdapter);
			   CargoTypeNo_widget.setOnItemSelectedListener(new CargoTypeListener());
 		window = new PopupWindow(v,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
 		window.setBackgroundDrawable(new PaintDrawable());
 		window.setFocusable(true);// 设置弹出窗体可点击
 		window.update();
 		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
 	}
	/*--------------------------------车辆类型和货物类型数据获取----------------------------*/
	class CargoTypeListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// id is the ArrayAdapter position, so the code is 1-based: the first cargo name gives
			// "1".
			CargoTypeNo = (id + 1) + "";
		}
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	class VehTypeListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			VehTypeNo = (id + 1) + "";
		}
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	/**
	 * The whole list is scanned and the last equal entry wins, so for ["A","B","A"] and "A" it
	 * returns 2. When nothing matches, index3 is returned unchanged from an earlier call, or 0 on
	 * the first call.
	 */
	private int judgeCargo(String parameter) {
		for (int i = 0; i < cargolist.size(); i++) {
			if (cargolist.get(i).equals(parameter)) {
				index3=i;
			}
		
	}
		return index3;
	}

	/**
	 * Works the same way as judgeCargo over VehTypeList, keeping its result in the field index.
	 */
	private int  judge(String parameter) {
		for (int i = 0; i < VehTypeList.size(); i++) {
			if (VehTypeList.get(i).equals(parameter)) {
				index=i;
			}
		}
		return index;
	}

	/**
	 * Encodes a value as UTF-8 for a query string, so "a b&c" becomes "a+b%26c". A null value
	 * becomes the text "null", and if the encoding is unsupported the raw value is returned.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	/*-------------------------------------修改车辆信息--------------------------------*/
	private void updateVeh() {
		if(!NetUtil.isConnected())
		{
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		}else{
		
		AsyncTask<Integer, Void, Void> updateveh = new AsyncTask<Integer, Void, Void>() {
			
			@Override
			protected void onPostExecute(Void result) {
				   // On success the activity restarts to reload. On failure a toast is shown and
				   // the edit form is closed, leaving the list as it was.
				   if("true".equals(response)){
					   Toast.makeText(UiMyVehs.this, "操作成功", Toast.LENGTH_LONG).show();
					   
					   startActivity((new Intent(UiMyVehs.this, UiMyVehs.class)));
					   finish();
				   }else{
					   Toast.makeText(UiMyVehs.this, "操作失败", Toast.LENGTH_LONG).show();
					   window.dismiss();
				   }
			}
			
			@Override
			protected Void doInBackground(Integer... params) {
				// Sends every form field plus the VehicleGUID of the row being edited, each value
				// passed through encodeParam.
				String urlupdate = "http://member.freight-portal.example:8011/servlet/updateVehicles?VehLicenseNo=" + encodeParam(VehLicenseNo)+"&VehTypeNo="+encodeParam(VehTypeNo)
						+ "&OverallDimension=" + encodeParam(OverallDimension)+"&VehWeight="+encodeParam(VehWeight)+"&VehicleGUID="+encodeParam(VehicleGUID)+"&CargoTypeNo="+encodeParam(CargoTypeNo);
				try {
						AppClient client = new AppClient(urlupdate);
						String result = client.get(urlupdate); 
						if (!StringUtil.isEmpty(result)) 
						{
						JSONObject jsonObject = new JSONObject(result);
						response = jsonObject.getString("success");
						}
					} 
				catch (Exception e) 
					{
						e.printStackTrace();
					}
				return null;
				}
		};
		updateveh.execute(1);}
	 }
   /*-------------------------------------增加车辆信息---------------------------------------*/
	private void addVeh()
	{
		if(!NetUtil.isConnected())
		{
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		}else{
		
		AsyncTask<Integer, Void, Void> addveh = new AsyncTask<Integer, Void, Void>() {
			
			@Override
			protected void onPostExecute(Void result ){
				   // This follows the same success and failure handling as the update task,
				   // closing the add form on failure.
				   if("true".equals(response)){
					   Toast.makeText(UiMyVehs.this, "操作成功", Toast.LENGTH_LONG).show();
					   startActivity((new Intent(UiMyVehs.this, UiMyVehs.class)));
					   finish();
				   }else{
					   Toast.makeText(UiMyVehs.this, "操作失败", Toast.LENGTH_LONG).show();
					   window.dismiss();
				   }
			}
			
			@Override
			protected Void doInBackground(Integer... params) {
				
				// The add request sends the member's MembGUID in place of a vehicle GUID, together
				// with the form fields and the type codes from the spinner listeners.
				String urladd = "http://member.freight-portal.example:8011/servlet/saveVehicles?VehLicenseNo=" + encodeParam(VehLicenseNo)+"&VehTypeNo="+encodeParam(VehTypeNo)
									+ "&OverallDimension=" + encodeParam(OverallDimension)+"&VehWeight="+encodeParam(VehWeight)+"&MembGUID="+encodeParam(BaseApp.MembGUID)+"&CargoTypeNo="+encodeParam(CargoTypeNo);
				try {
						AppClient client = new AppClient(urladd);
						String result = client.get(urladd); 
						if (!StringUtil.isEmpty(result)) 
						{
						JSONObject jsonObject = new JSONObject(result);
						response = jsonObject.getString("success"); 
					
						}
					} 
				catch (Exception e) 
					{
						e.printStackTrace();
					
					}
			
					return null;
				}
		};
		addveh.execute(1);
	}
	  
	}

	/**
	 * Back finishes the activity directly. The method returns false for every key and never calls
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish(); 
		}
		
		return false;
	}
}
