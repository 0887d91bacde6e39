/*
 * Displays one waybill read-only and lets the user void it. Every field is filled from Intent
 * extras and disabled, and each of the three spinners gets a one-item list holding the value that
 * was passed in. setupView must run before the rest of onCreate, because it finds the views and
 * reads the Style, JieSuan and PaiSong extras that the spinner lists use. Tapping the cancel view
 * opens a confirmation dialog; confirming calls concel, which posts a SaveWayBillsInfo request
 * through AsyncTaskLL, and handler reads the reply from listData. A successful reply opens
 * UiCustomRequestActivity and closes this screen.
 */
package com.lanrarel.logistics.ui.cs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.custom.CustomDialog;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONObject;

public class UiCustomDetailActivity extends Activity {
	private MySharedPreference msp;
	private EditText etMark;
	private TextView tvWayCode;
	private String wayCode;
	/**
	 * userID holds the UserName extra, userName the TrueName extra and companyID the Depart extra;
	 * userID and companyID go into the void request.
	 */
	private String userID,userName,companyID;

	private AsyncTaskLL asyncLoader;
	private ToastCommon toast;
	private TextView title;
	private Button back;
	private TextView concelBtn;
	private JSONObject jsonObj;
	/**
	 * urlList carries the single request address; listData is handed to the loader with it, and
	 * handler reads it as the list of replies, parsing its last entry.
	 */
	private ArrayList<String> urlList;
	private ArrayList<String> listData;
	private MyProgressDialog pDialog;
	private CustomDialog dialog;
	private Spinner groupSp;
	private String groupStr;
	private ArrayList<String> groupList;
	private ArrayAdapter<String> adapter;
	
	private Spinner methodSp;
	private String methodStr;
	private ArrayList<String> methodList;
	private ArrayAdapter<String> adapterM;
	
	private Spinner paiSongSp;
	private String psStr;
	private ArrayList<String> psList;
	private ArrayAdapter<String> adapterP;
	
	private EditText etCash;
	private AutoCompleteTextView receName;
	private EditText receTel;
	private EditText receArea;
	private EditText receAddress;
	private AutoCompleteTextView zStory;
	private EditText arrivalTime;
	private EditText backTime;
	private EditText count;
	private EditText weight;
	private EditText vol;
	private TextView ShipperName;
	private TextView LoadingSide;
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.zhuandan_detail);
		  setupView();
		  // Created once here and reused; each cancel click attaches the confirm and dismiss
		  // listeners before showing it.
		  dialog = new CustomDialog(this,"您确定要作废这个单子吗？");
		  ShipperName.setText(getIntent().getStringExtra("ClientName"));
		  LoadingSide.setText(getIntent().getStringExtra("ZhuanghuoName"));
		  etCash.setText(getIntent().getStringExtra("PAY"));
		  etCash.setEnabled(false);
		  receTel.setText(getIntent().getStringExtra("receTel"));
		  receTel.setEnabled(false);
		  receArea.setText(getIntent().getStringExtra("receArea"));
		  receArea.setEnabled(false);
		  receAddress.setText(getIntent().getStringExtra("receADD"));
		receAddress.setEnabled(false);
		// Drops everything from the first dot on, e.g. "10:15:30.0" shows as "10:15:30"; the extra
		// must be present, since a null value throws here.
		if(getIntent().getStringExtra("arriverTime").contains(".")){
			String[] arr = getIntent().getStringExtra("arriverTime").split("\\.");
			 arrivalTime.setText(arr[0]);
		}else{
		arrivalTime.setText(getIntent().getStringExtra("arriverTime"));
		}
		arrivalTime.setEnabled(false);
		// Applies the same dot truncation to the return time.
		if(getIntent().getStringExtra("NEEDTIME").contains(".")){
			String[] arr = getIntent().getStringExtra("NEEDTIME").split("\\.");
			backTime.setText(arr[0]);
		}else{
		backTime.setText(getIntent().getStringExtra("NEEDTIME"));
		}
		backTime.setEnabled(false);
		count.setText(getIntent().getStringExtra("RECEIVERCount"));
		count.setEnabled(false);
		// Strips trailing zeros after the dot: "12.500" becomes "12.5" and is shown as is, while
		// "12.000" becomes "12.", which split turns into one element, so "12" is shown without the
		// dangling dot.
		if(getIntent().getStringExtra("RECEIVERWeight").contains(".")){
			String str=getIntent().getStringExtra("RECEIVERWeight").replaceAll("0+?$", "");
			String[] arr1 = str.split("\\.");
			if(arr1.length==1){
				weight.setText(arr1[0] );
			}else{
				weight.setText(str );
			}		
		}else{
			weight.setText(getIntent().getStringExtra("RECEIVERWeight"));
		}
		weight.setEnabled(false);
		// Applies the same trailing-zero trimming as weight to the volume.
		if(getIntent().getStringExtra("RECEIVERVol").contains(".")){
			String str=getIntent().getStringExtra("RECEIVERVol").replaceAll("0+?$", "");
			String[] arr1 = str.split("\\.");
			if(arr1.length==1){
				vol.setText(arr1[0] );
			}else{
				vol.setText(str );
			}
		}else{
			vol.setText(getIntent().getStringExtra("RECEIVERVol"));
		}
		vol.setEnabled(false);
		receName.setText(getIntent().getStringExtra("Receiver"));
		receName.setEnabled(false);
		zStory.setText(getIntent().getStringExtra("ZSTORY"));
		zStory.setEnabled(false);
		// groupStr was read in setupView; the spinner shows only that value and is disabled, so it
		// cannot be changed.
		groupList = new ArrayList<String>();
		groupList.add(groupStr);
		adapter = new ArrayAdapter<String>(UiCustomDetailActivity.this,android.R.layout.simple_spinner_item,groupList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		groupSp.setAdapter(adapter);
		groupSp.setSelection(0);
		groupSp.setEnabled(false);

		methodList = new ArrayList<String>();
		methodList.add(methodStr);
		adapterM = new ArrayAdapter<String>(UiCustomDetailActivity.this,android.R.layout.simple_spinner_item,methodList);
		adapterM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		methodSp.setAdapter(adapterM);
		methodSp.setSelection(0);
		methodSp.setEnabled(false);
		
		psList = new ArrayList<String>();
		psList.add(psStr);
		adapterP = new ArrayAdapter<String>(UiCustomDetailActivity.this,android.R.layout.simple_spinner_item,psList);
		adapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paiSongSp.setAdapter(adapterP);
		paiSongSp.setSelection(0);
		paiSongSp.setEnabled(false);
		concelBtn.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View arg0) {
				// Confirm dismisses the dialog and starts the void request; the negative button
				// only dismisses.
				dialog.setOnPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						concel();
					}
				});
				dialog.setOnNegativeListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			
		});
	 }
	 private void setupView() {
		  	// msp is kept for concel, which reads the operator's TRUENAME from it.
		  	msp = new MySharedPreference(UiCustomDetailActivity.this);
		  	etMark = (EditText)findViewById(R.id.mark_edit);
		  	etMark.setText(getIntent().getStringExtra("NOTE"));
		  	etMark.setEnabled(false);
		  	tvWayCode = (TextView)findViewById(R.id.waycode_number);
	        wayCode = getIntent().getStringExtra("WAYCODE");
	        userID = getIntent().getStringExtra("UserName");
	        userName = getIntent().getStringExtra("TrueName");
	        companyID = getIntent().getStringExtra("Depart");
	        System.out.println("wayCode==="+wayCode+"\nuserName==="+userName+"companyID==="+companyID);
	        tvWayCode.setText(wayCode);
	        asyncLoader = new AsyncTaskLL(UiCustomDetailActivity.this);
	    	toast = ToastCommon.createToastConfig();
	    	title =(TextView)findViewById(R.id.topbar_title);
	    	title.setText("托运单详情");
	    	back = (Button)findViewById(R.id.menuBtn);
	    	back.setOnClickListener(new  View.OnClickListener(){
	
	    		@Override
	    		public void onClick(View arg0) {
	    			finish();
	    			
	    		}
	    		
	    	});
	    	concelBtn = (TextView)findViewById(R.id.cancelBtn);
	    	//订单类别
	    	groupStr = getIntent().getStringExtra("Style");
	    	methodStr = getIntent().getStringExtra("JieSuan");
	    	psStr = getIntent().getStringExtra("PaiSong");
	    	ShipperName = (TextView)findViewById(R.id.booking_note_number);
	    	LoadingSide = (TextView)findViewById(R.id.client_number);
	    	groupSp = (Spinner)findViewById(R.id.shipment_time);
	    	methodSp = (Spinner)findViewById(R.id.etJieSuan);
	    	paiSongSp = (Spinner)findViewById(R.id.etPaisong);
	    	etCash = (EditText)findViewById(R.id.etCash);
	    	//收货人名称
	    	receName = (AutoCompleteTextView)findViewById(R.id.consignee);
	    	//收货人电话
	    	receTel = (EditText)findViewById(R.id.tel);
	    	//收货人联系人
	    	receArea = (EditText)findViewById(R.id.consignee_linkman);
	    	//收货人地址
	    	receAddress = (EditText)findViewById(R.id.address);
	    	//收货人站点
	    	zStory = (AutoCompleteTextView)findViewById(R.id.consignee_phone);
	    	//计划发货时间
	    	arrivalTime = (EditText)findViewById(R.id.shipping_address);
	    	//回返时间
	    	backTime = (EditText)findViewById(R.id.receiving_space);
	    	//件数
	 	    count = (EditText)findViewById(R.id.count);
	 	    //重量
	 	    weight = (EditText)findViewById(R.id.weight);
	 	    vol = (EditText) findViewById(R.id.vol);
	    }
	 private void concel(){
		 // The progress dialog is shown before the connectivity check, so every path that ends the
		 // request must dismiss it: the offline branch here and each branch of handler.
		 pDialog = MyProgressDialog.createDialog(UiCustomDetailActivity.this);
		 pDialog.setMessage("  正在提交.....  ");
		 pDialog.show();
		if (!NetUtil.isConnected()) {
   			pDialog.dismiss();
   			toast.ToastShow(UiCustomDetailActivity.this, null, "请检查网络连接");
		} else {
				try {
						jsonObj = new JSONObject();		
						jsonObj.put("ActionType", "SaveWayBillsInfo");
						jsonObj.put("WayCode", wayCode);
						jsonObj.put("OperateUserID",userID);
						// The operator name comes from shared preferences under TRUENAME, not from
						// the TrueName extra held in userName.
						jsonObj.put("OperateUserName",msp.find("TRUENAME"));
						jsonObj.put("OperateCompanyID", companyID);
						String path = "http://edi.freight.example:8101/TuneService.aspx";
						urlList = new ArrayList<String>();
						listData = new ArrayList<String>();
						urlList.add(path);
						System.out.println("请求信息===="+jsonObj.toString());
						// Passes the handler and the empty listData to the loader; an exception
						// while building the request is only printed, and the progress dialog
						// stays open.
						asyncLoader.loaad(urlList, listData, handler, jsonObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	 }
	 @SuppressWarnings("unused")
	private Handler handler = new Handler(){
		 	// Checks run in order: no network, then an empty reply list, then parsing the last
		 	// reply; each branch dismisses the progress dialog first.
		 	public void handleMessage(Message msg) {
		 		super.handleMessage(msg);
			 	if (!NetUtil.isConnected()){
					pDialog.dismiss();
					toast.ToastShow(UiCustomDetailActivity.this, null, "请检查网络连接");
	  		}else if (listData.size()==0){
					pDialog.dismiss();
					toast.ToastShow(UiCustomDetailActivity.this, null, "服务器异常，请重试");
			}else{
					pDialog.dismiss();
					String backp = listData.get(listData.size()-1);
					System.out.println("back信息==="+backp);
					try {
						// The reply must hold a boolean Success and a string Remarks; if either
						// key is missing or the text is not JSON, the empty catch ends handling
						// with no message shown.
						JSONObject obj = new JSONObject(backp);
						Boolean b = obj.getBoolean("Success");
						String mark = obj.getString("Remarks");
						// On success, SD=A, Mark=B and cropId=B are passed to the request screen,
						// SysApplication's delete2 runs before it starts, and this activity
						// finishes; on failure, Remarks is appended to the failure toast.
						if(b){
							toast.ToastShow(UiCustomDetailActivity.this, null, "作废成功");
							Intent i = new Intent(UiCustomDetailActivity.this,UiCustomRequestActivity.class);
							i.putExtra("SD", "A");
							i.putExtra("Mark", "B");
							i.putExtra("cropId", "B");
							SysApplication.getInstance().delete2();
							startActivity(i);
							finish();
						}else{
							toast.ToastShow(UiCustomDetailActivity.this, null, "作废失败\n"+mark);
						}
												
					} catch (Exception e2) {
					}								
			}
		 }
	 };
}
