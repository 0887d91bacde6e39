/*
 * Registers a goods pickup: a form is filled from intent extras, scanned codes and cached receiver
 * data, then saved to a per-user JSON file on external storage or printed as numbered labels on a
 * Bluetooth printer through zpSDK. The extra "TRUE" sets the mode in mTRUE: "A" starts an empty
 * form, "B" edits a saved record at position "ID", and "C" shows a record that can be neither
 * saved nor printed. Each onStart runs a chain of loaders before wiring the listeners. jianCe4
 * reads the shipper list, jianCe3 reads that shipper's print flags, jianCe2 reads locally entered
 * receivers, and jianCe merges in the downloaded receiver cache. Together they fill the parallel
 * receiver lists that the name field, dialog and auto-fill read by shared index. The send button
 * stores any changed receiver through reJianCe and setSaveData, then posts to sendH so that Print
 * runs. The command button downloads receivers through requestData and handler, which rewrites the
 * cache file.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.print.StatusBox;
import com.lanrarel.logistics.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.logistics.tiaoma.utilt.DataUtil;
import com.lanrarel.logistics.ui.adapter.FilterAdapter;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.Popu;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zpSDK.zpSDK.zpSDK;

public class PrintDataActivity extends Activity{
	/**
	 * Suggestion adapter for etName over clientList. It is rebuilt in jianCe, initListener and
	 * handler each time the list is reloaded.
	 */
	private FilterAdapter<String> adapter;
	/**
	 * Snapshot of clientList used to turn a typed or picked name into an index into the parallel
	 * receiver lists. It is re-taken wherever the adapter is rebuilt.
	 */
	private String[] arr;
	private String userName;
	private BluetoothAdapter myBluetoothAdapter;
	/**
	 * Response list that AsyncTaskLL fills for requestData; handler reads only its last element.
	 */
	private ArrayList<String> listtt;
	private AsyncTaskLL asyncLoader;
	/**
	 * Back-number ID written into each saved record: taken from preferences in mode "A" and from
	 * extra "yu14" in modes "B" and "C".
	 */
	private String backNumID;
	/** 区域名称的字符串数组数据 */
	private String[] array = null;
	/** 区域名称的一级数据 */
	private JSONArray data;
	/** 区域名称的二级数据 */
	private JSONObject proObj;
	/**
	 * Receiver area and address captured by the send click; Print and reJianCe read these fields
	 * rather than the text boxes.
	 */
	private String area;
	private String addre;
	private TextView title;
	private Button save;
	/**
	 * Five lists kept index-aligned: entry i of each belongs to the same receiver. Every loader
	 * adds to all five in the same step, so a removal must also hit all five.
	 */
	private ArrayList<String> clientList = new ArrayList<String>();
	private ArrayList<String> areaList = new ArrayList<String>();
	private ArrayList<String> addList = new ArrayList<String>();
	private ArrayList<String> contectList = new ArrayList<String>();
	private ArrayList<String> telList = new ArrayList<String>();
	private Context context = null;
	private ToastCommon toast;
	private AutoCompleteTextView etName;
	private EditText etNum;
	private EditText etAddress;
	private EditText etArea;
	private EditText etCount;
	private EditText tvCount;
	/**
	 * Receiver name captured by the send click, used by Print, reJianCe and the comparison against
	 * the cached entry.
	 */
	private String currentClientName;
	private EditText etReceiver;
	private EditText etRemark;
	private EditText etReceTel;
	private String etReceiverJ;
	private String etReceTelJ;
	private TextView upTime;
	/**
	 * Shipper ID and name from the intent. The ID also names the flag file, the receiver cache
	 * file and the pending-receiver file.
	 */
	private String shipp;
	private String shipperName;
	private MyProgressDialog pDialog;
	private ArrayList<String> urlList;
	/**
	 * Names shown by initDialog. Its item index is used directly on areaList and the other
	 * parallel lists, so it must be rebuilt together with clientList.
	 */
	private CharSequence[] clientNameItems;
	private AlertDialog dialog1;
	/**
	 * Mode passed in extra "TRUE": "A", "B" or "C". onCreate, the back handlers, send and save all
	 * call equals on it, so the extra must be present.
	 */
	private String mTRUE;
	private Button back;
	private EditText etTon;
	private EditText etLi;

	private EditText clientDanhao;
	private String orderNo;
	private String clientOrderNo;
	private String receiverName;
	private String goodsCount;
	private String printCount;
	private String goodsWeight;
	private String goodsVolume;
	private String receiveArea;
	private String receiveAddress;
	private String receiver;
	private String receiverTel;
	private String saveTime;
	private String remark;
	private String backNumId;
	private boolean tagFlag;
	/**
	 * In mode "B", the position of the edited record in the saved list. save() parses it with
	 * Integer.parseInt and overwrites that slot.
	 */
	private String index1;
	/**
	 * Per-record columns of the saved task file, rebuilt from scratch by each save() call and
	 * written by saveData. Entry i of each list forms one JSON record.
	 */
	private ArrayList<String> orderNoList;
	private ArrayList<String> clientOrderNoList;
	private ArrayList<String> receiverNameList;
	private ArrayList<String> goodsCountList;
	private ArrayList<String> printCountList;
	private ArrayList<String> goodsWeightList;
	private ArrayList<String> goodsVolumeList;
	private ArrayList<String> receiveAreaList;
	private ArrayList<String> receiveAddressList;
	private ArrayList<String> receiverList;
	private ArrayList<String> receiverTelList;
	private ArrayList<String> saveTimeList;
	private ArrayList<String> remarkList;
	private ArrayList<String> backNumIdList;
	private ArrayList<Boolean> tagFlagList;
	private ArrayList<String> shippIdSaveList;
	private ArrayList<String> shipperNameSaveList;
	/**
	 * Receiver cache assembled by handler from the server reply and written to
	 * logistics/<shipp>.txt.
	 */
	private JSONObject allData;
	private EditText danhaoTv;
	private MySharedPreference preferences;
	private StatusBox statusBox;
	private ImageView scanOrderButton;
	private ImageView scanClientButton;
	private ImageButton clearAreaButton;
	/**
	 * Holds the entered order number. Send and save clear it and then add exactly one value, and
	 * onRestart clears it.
	 */
	private ArrayList<String> idList=new ArrayList<String>();
	private Popu areaPopup;
	/**
	 * Printer address chosen by ListBluetoothDevice; it keeps its previous value whenever that
	 * method returns false early.
	 */
	private String SelectedBDAddress;
	private String timeDate;
	private Button send;
	/**
	 * Print flags for the current shipper. Each one decides whether a section of the label is
	 * drawn. jianCe3 reads them from the shipper's flag file, and insert sets them all true when
	 * that file is missing or empty.
	 */
	private boolean loadingNameFlag;
	private boolean loadingAddressFlag;
	private boolean goodsCountFlag;
	private boolean loadingTimeFlag;
	private boolean loadingAreaFlag;
	private boolean clientHaoFlag;
	private JSONObject one;
	/**
	 * Shipper IDs and names loaded from tuoyun.txt by jianCe4, index-aligned. insert appends the
	 * current shipper to them and rewrites the file from them.
	 */
	private ArrayList<String> shippIdList;
	private ArrayList<String> shipperNameList;
	/**
	 * Layout state inside Print. "A" means the section was drawn and "B" means it was skipped:
	 * tag1 is the name, tag2 the address, tag3 the count and tag4 the time. Later sections choose
	 * their y position from these values.
	 */
	private String tag1="A";


	private String tag2="A";
	private String tag3="A";
	private String tag4="A";
	private String tag5="A";

	/**
	 * Set to "B" by jianCe2 when the pending-receiver data is absent or empty.
	 */
	private String reMark="A";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, because window features must be
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.printdata_layout);
		context = this; 
		danhaoTv=(EditText) findViewById(R.id.text1d);
		shipperName=getIntent().getStringExtra("ShippName");
		shipp=getIntent().getStringExtra("ShippID");
		System.out.println(shipperName+"==================="+shipp);

		clientDanhao=(EditText) findViewById(R.id.text1de);
		etReceiver=(EditText) findViewById(R.id.textReceiver1);
		etReceTel=(EditText) findViewById(R.id.textReceiverTel1);
		etTon=(EditText) findViewById(R.id.text25);
		save=(Button) findViewById(R.id.save);
		etLi=(EditText) findViewById(R.id.text33t);

		etArea=(EditText) findViewById(R.id.text44);
		etName=(AutoCompleteTextView) findViewById(R.id.text11);
		// Suggestions start after a single typed character.
		etName.setThreshold(1);
		etCount=(EditText) findViewById(R.id.text22);
		etNum=(EditText) findViewById(R.id.text33);
		etAddress=(EditText) findViewById(R.id.text55);
		etRemark=(EditText) findViewById(R.id.remark1);

		
		mTRUE=getIntent().getStringExtra("TRUE");
		preferences=new MySharedPreference(context);
		asyncLoader = new AsyncTaskLL(context);
		userName=preferences.find("NAME");
		// Mode "A" starts with an empty form and takes the back-number ID from preferences.
		if(mTRUE.equals("A")){
			backNumID=preferences.find("BackNumID");
		}else if(mTRUE.equals("B")){


			// Mode "B" restores a saved record from extras "yu1" to "yu14" and fills every form
			// field with it.
			orderNo=getIntent().getStringExtra("yu1");
			clientOrderNo=getIntent().getStringExtra("yu2");
			receiverName=getIntent().getStringExtra("yu3");
			goodsCount=getIntent().getStringExtra("yu4");
			printCount=getIntent().getStringExtra("yu5");
			goodsWeight=getIntent().getStringExtra("yu6");
			goodsVolume=getIntent().getStringExtra("yu7");
			receiveArea=getIntent().getStringExtra("yu8");
			receiveAddress=getIntent().getStringExtra("yu9");
			receiver=getIntent().getStringExtra("yu10");
			receiverTel=getIntent().getStringExtra("yu11");
			saveTime=getIntent().getStringExtra("yu12");
			remark=getIntent().getStringExtra("yu13");
			backNumId=getIntent().getStringExtra("yu14");
			// Extra "yu15" must hold a Boolean; casting and then unboxing a missing extra throws
			// here.
			tagFlag=(Boolean) getIntent().getSerializableExtra("yu15");
			index1=getIntent().getStringExtra("ID");

			danhaoTv.setText(orderNo);
			clientDanhao.setText(clientOrderNo);
			etName.setText(receiverName);
			etReceiver.setText(receiver);
			etReceTel.setText(receiverTel);
			etArea.setText(receiveArea);
			etAddress.setText(receiveAddress);
			etCount.setText(goodsCount);
			etNum.setText(printCount);
			etTon.setText(goodsWeight);
			etLi.setText(goodsVolume);
			etRemark.setText(remark);

			backNumID=backNumId;
		}else if(mTRUE.equals("C")){

			// Mode "C" fills the form the same way as "B" but reads neither "yu15" nor "ID", since
			// that mode never saves.
			orderNo=getIntent().getStringExtra("yu1");
			clientOrderNo=getIntent().getStringExtra("yu2");
			receiverName=getIntent().getStringExtra("yu3");
			goodsCount=getIntent().getStringExtra("yu4");
			printCount=getIntent().getStringExtra("yu5");
			goodsWeight=getIntent().getStringExtra("yu6");
			goodsVolume=getIntent().getStringExtra("yu7");
			receiveArea=getIntent().getStringExtra("yu8");
			receiveAddress=getIntent().getStringExtra("yu9");
			receiver=getIntent().getStringExtra("yu10");
			receiverTel=getIntent().getStringExtra("yu11");
			saveTime=getIntent().getStringExtra("yu12");
			remark=getIntent().getStringExtra("yu13");
			backNumId=getIntent().getStringExtra("yu14");

			danhaoTv.setText(orderNo);
			clientDanhao.setText(clientOrderNo);
			etName.setText(receiverName);
			etReceiver.setText(receiver);
			etReceTel.setText(receiverTel);
			etArea.setText(receiveArea);
			etAddress.setText(receiveAddress);
			etCount.setText(goodsCount);
			etNum.setText(printCount);
			etTon.setText(goodsWeight);
			etLi.setText(goodsVolume);
			etRemark.setText(remark);

			backNumID=backNumId;
		}
		
		upTime=(TextView) findViewById(R.id.textTime);
		areaPopup=new Popu();
		toast = ToastCommon.createToastConfig();
		send=(Button) findViewById(R.id.send);
		scanOrderButton=(ImageView) findViewById(R.id.imageButton1);
		scanClientButton=(ImageView) findViewById(R.id.imageButton4);
		clearAreaButton=(ImageButton) findViewById(R.id.imageButton2);


		// Loads the province names into array and data before the area long-press listener below
		// can pass them to the popup.
		getData();


		// A long press on the area field opens the area picker built from the asset data;
		// returning false lets the normal long-click handling continue.
		etArea.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {		
				areaPopup.initPopWindow(PrintDataActivity.this,etArea, array,data,clearAreaButton);
				return false;
			}
			
		});

		// Clears any earlier scan result so that onRestart does not write a stale code into the
		// form.
		DataUtil.content = null;
		scanOrderButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// saoMiao tells onRestart which field receives the scan: "A" fills the order
				// number, and the client button below sets "B" for the client order number.
				saoMiao="A";
				ArrayList<String> codeList = new ArrayList<String>();
				ArrayList<String> barIdList = new ArrayList<String>();
				ArrayList<String> barCodeList = new ArrayList<String>();
				ArrayList<String> pcIdList = new ArrayList<String>();
				ArrayList<String> codeEList = new ArrayList<String>();
				DataUtil.content = null;


				// The scanner is started with TAG "B" and five empty lists; its result comes back
				// through DataUtil.content, which onRestart reads.
				Intent intent = new Intent(PrintDataActivity.this,
						CaptureActivityPortrait.class);
				intent.putExtra("TAG", "B");
				intent.putStringArrayListExtra("CODE", codeList);
				intent.putStringArrayListExtra("BarID", barIdList);
				intent.putStringArrayListExtra("BarCode", barCodeList);
				intent.putStringArrayListExtra("PCID", pcIdList);
				intent.putStringArrayListExtra("CODEE", codeEList);
				startActivity(intent);
			}

			});

		scanClientButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saoMiao="B";
				ArrayList<String> codeList = new ArrayList<String>();
				ArrayList<String> barIdList = new ArrayList<String>();
				ArrayList<String> barCodeList = new ArrayList<String>();
				ArrayList<String> pcIdList = new ArrayList<String>();
				ArrayList<String> codeEList = new ArrayList<String>();
				DataUtil.content = null;
				
				Intent intent = new Intent(PrintDataActivity.this,
						CaptureActivityPortrait.class);
				intent.putExtra("TAG", "B");
				intent.putStringArrayListExtra("CODE", codeList);
				intent.putStringArrayListExtra("BarID", barIdList);
				intent.putStringArrayListExtra("BarCode", barCodeList);
				intent.putStringArrayListExtra("PCID", pcIdList);
				intent.putStringArrayListExtra("CODEE", codeEList);
				startActivity(intent);
			}

		});
		
		clearAreaButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only empties the area text; the popup and its data are left untouched.
				etArea.setText("");
			}

		});
		// The status box is bound to the send button and is shown while Print sends pages.
		statusBox = new StatusBox(this, send);
		
		back=(Button) findViewById(R.id.menuBtn);
		title=(TextView) findViewById(R.id.topbar_title);
		title.setText("提货登记");
		
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// In mode "A" the screen just closes; in modes "B" and "C" it reopens the task
				// table before closing.
				if(mTRUE.equals("A")){
					finish();
				}else{
					startActivity(new Intent(PrintDataActivity.this,UiJianLiTaskTableActivity.class));
					finish();
				}
				
			}

			});
		// Empty receiver cache object, later filled by handler before it is written to disk.
		allData=new JSONObject();
		System.out.println("shipp=========================="+shipp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the top-bar back button. The method returns false for every key,
		// including back after it has been handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mTRUE.equals("A")){
				finish();
			}else{
				startActivity(new Intent(PrintDataActivity.this,UiJianLiTaskTableActivity.class));
				finish();
			}
		}
		return false;
	}
     //从assets文件夹中读取区域的名称数据  
	private void getData() {
		// Reads the area asset in 1024-byte chunks, decoding each chunk as UTF-8 and appending it.
		// The text must be a JSON array whose objects carry a "省" key.
		StringBuffer sbt = new StringBuffer();
		try {
			InputStream is = getAssets().open("areaaa.json");
			int len = -1;
			byte[] buf = new byte[1024];
			while ((len = is.read(buf)) != -1) {
				String b = new String(buf, 0, len, "utf-8");
				sbt.append(b);
			}
			is.close();
			// An empty asset shows a toast and leaves array null, so the area popup receives null
			// names.
			if (sbt.toString() != null && !sbt.toString().equals("")) {
				// 一级
				data = new JSONArray(sbt.toString());
			} else {
				toast.ToastShow(PrintDataActivity.this, null, "没有读取到数据");
				return;
			}
			// 二级
			for (int i = 0; i < data.length(); i++) {
				proObj = data.getJSONObject(i);
				String pro = proObj.getString("省");
				// The "省" value is cut by length before URL decoding: 7 or 5 characters keep the
				// first 2, 6 keep the first 3, and any other length is kept whole. For example, a
				// 6-character value keeps its first three characters.
				if (pro.length() == 7) {
					proList.add(URLDecoder.decode(pro.substring(0, 2), "utf-8"));
				} else if (pro.length() == 6) {
					proList.add(URLDecoder.decode(pro.substring(0, 3), "utf-8"));
				} else if (pro.length() == 5) {
					proList.add(URLDecoder.decode(pro.substring(0, 2), "utf-8"));
				} else {
					proList.add(URLDecoder.decode(pro, "utf-8"));
				}
			}
			// proList is a field and is only appended to, so array covers every call; onCreate is
			// the only caller.
			array = proList.toArray(new String[proList.size()]);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
       //遍历蓝牙设备，获取蓝牙打印机的MAC地址。
	public boolean ListBluetoothDevice() {

		// Each bonded device becomes a map with DeviceName and BDAddress; only BDAddress of the
		// chosen entry is used afterwards.
		List<Map<String, String>> select_dev_list = new ArrayList<Map<String, String>>();
		new SimpleAdapter(this,
				select_dev_list, android.R.layout.simple_list_item_2,
				new String[] { "DeviceName", "BDAddress" }, new int[] {
						android.R.id.text1, android.R.id.text2 });

		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (myBluetoothAdapter == null) {
			Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
			return false;
		}

		// If Bluetooth is off, enabling is requested with request code 2 without waiting for the
		// answer. The bonded-device query below runs at once either way.
		if (!myBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 2);
		}

		Set<BluetoothDevice> pairedDevices = myBluetoothAdapter
				.getBondedDevices();
		// With no bonded device the method returns false and SelectedBDAddress is left unchanged;
		// the send handler ignores the return value and goes on to Print.
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				Map<String, String> list_item = new HashMap<String, String>();
				list_item.put("DeviceName", device.getName());
				list_item.put("BDAddress", device.getAddress());
				select_dev_list.add(list_item);
			}

			// The first device the bonded Set yields is chosen, unless the intent supplies an
			// "address" extra, which then takes precedence.
			SelectedBDAddress = select_dev_list.get(0).get("BDAddress");
			if (getIntent().hasExtra("address")) SelectedBDAddress = getIntent().getStringExtra("address"); // picked in UiDriverPrinter

		} else {
			return false;
		}
		return true;
	}
	
	//函数功能：打开打印机 ，参数：BDAddress蓝牙地址，返回值：成功true 失败false
	public boolean OpenPrinter(String BDAddress) {
		// Each failure shows a toast and returns false, so the caller in Print only needs to check
		// the boolean.
		if (BDAddress == "" || BDAddress == null) {
			toast.ToastShow(PrintDataActivity.this, null, "没有选择打印机");
			return (false);
		}
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (myBluetoothAdapter == null) {
			toast.ToastShow(PrintDataActivity.this, null, "读取蓝牙设备错误");
			return false;
		}

		BluetoothDevice myDevice = myBluetoothAdapter
				.getRemoteDevice(BDAddress);
		if (myDevice == null) {
			toast.ToastShow(PrintDataActivity.this, null, "读取蓝牙设备错误");
			return false;
		}

		// zp_open opens the connection that the page calls in Print use; Print closes it with
		// zp_close after the last label.
		boolean openResult = zpSDK.zp_open(myBluetoothAdapter, myDevice);

		if (!openResult) {
			toast.ToastShow(PrintDataActivity.this, null, "请检查设备状态");
			return false;
		}

		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The loader chain must finish before initListener so the adapter is built over the
		// already loaded clientList; both run again on every start.
		jianCe4();
		initListener();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs after returning from the scanner. A non-empty DataUtil.content is written into the
		// order-number or client-order field according to saoMiao.
		idList.clear();
		if(DataUtil.content!=null&&!DataUtil.content.equals("")){
			if(saoMiao.equals("A")){
				danhaoTv.setText("");
				danhaoTv.setText(DataUtil.content);
			}else{
				clientDanhao.setText("");
				clientDanhao.setText(DataUtil.content);
			}
		
		
	   }
	}
	
	
	private void jianCe4() {
		try {
			// The lists are recreated on each call, so a missing or unreadable tuoyun.txt leaves
			// them empty rather than stale.
			shippIdList=new ArrayList<String>();
			shipperNameList=new ArrayList<String>();
			StringBuffer sb = new StringBuffer();
			File file = new File("/sdcard/logistics_jianli_tuoyunfangg/tuoyun.txt");
			if(file.exists()){
				BufferedReader br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
				String line = null;
				while((line = br.readLine())!=null){
					sb.append(line);
				}
				br.close();
				
				if(sb.toString() != null && !sb.toString().equals("")) {
					String result = sb.toString();
					JSONObject obj1 = new JSONObject(result);
					// tuoyun.txt must hold an object whose "Info" array has ShippID and ShippName
					// entries; any parse error is swallowed and the lists keep whatever was added
					// before it.
					JSONArray arr=obj1.getJSONArray("Info");
					
					if (arr.length() != 0) 
					{
						System.out.println("精简托运方资料的个数===="+arr.length());
						for(int i=0;i<arr.length();i++){
							shippIdList.add(arr.getJSONObject(i).getString("ShippID"));
							shipperNameList.add(arr.getJSONObject(i).getString("ShippName"));
						}
					
					}
			}
			}
		} catch (Exception e) {
		}
		// jianCe3 is called after the try block, so the chain continues even if the shipper list
		// could not be read.
		jianCe3();
	}
	
	private void jianCe3() {
		try {
			StringBuffer sb = new StringBuffer();
			// Flag file for the current shipper; with shipp null the path ends in "null.txt".
			File file = new File("/sdcard/logistics_jianli_tuoyunfangg/"+shipp+".txt");
			if(file.exists()){
				BufferedReader br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
				String line = null;
				while((line = br.readLine())!=null){
					sb.append(line);
				}
				br.close();
				
				if(sb.toString() != null && !sb.toString().equals("")) {
					String result = sb.toString();
					JSONObject obj1 = new JSONObject(result);
					// The five base flags are required keys; if one is missing, getBoolean throws,
					// the exception is swallowed, and the flags read after it keep their previous
					// values.
					loadingNameFlag=obj1.getBoolean("LoadingName");
					loadingAddressFlag=obj1.getBoolean("LoadingAddress");
					goodsCountFlag=obj1.getBoolean("GoodsCount");
					loadingTimeFlag=obj1.getBoolean("LoadingTime");
					loadingAreaFlag=obj1.getBoolean("LoadingArea");
					// Older flag files without "ClientHao" default to printing the client order
					// number.
					if(obj1.has("ClientHao")){
						clientHaoFlag=obj1.getBoolean("ClientHao");
					}else{
						clientHaoFlag=true;
					}
					
					System.out.println("发现文件夹并获取托运方的资料");
					
			}
				else{
					// When the file is empty or missing, defaults are created through a posted
					// message, so insert runs only after the current onStart pass has returned.
					lHandler.sendEmptyMessage(0);
				}
			
			}else{
				System.out.println("没有发现托运方资料");
				lHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
		// jianCe2 runs whether or not the flag file was read.
		jianCe2();
	}

	
	private Handler lHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Defaults are only written when both the shipper ID and the shipper name are
			// non-empty; otherwise the flags keep their previous values.
			if(shipp!=null&&!shipp.equals("")){
				if(shipperName!=null&&!shipperName.equals("")){
					insert();
				}
			}
		}
	};
	
	private void insert() {
		try {
		
			// All print flags are switched on, both in memory and in the JSON written to the
			// shipper's flag file.
			loadingNameFlag=true;
			 loadingAddressFlag=true;
			 goodsCountFlag=true;
		     loadingTimeFlag=true;
			 loadingAreaFlag=true;
			 clientHaoFlag=true;
			 one=new JSONObject();

			one.put("ShippID", shipp);
			one.put("LoadingName", true);
			one.put("LoadingAddress", true);
			one.put("GoodsCount", true);
			one.put("LoadingTime", true);
			one.put("LoadingArea", true);
			one.put("ClientHao", true);
			System.out.println("已执行插入托运方资料的操作");
				
		} catch (Exception e) {
		}
		
		PrintStream out=null;
		PrintStream out3=null;
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				
				//托运方的打印项设置文件
				File file = new File(
						Environment.getExternalStorageDirectory().toString()
								+ File.separator + "logistics_jianli_tuoyunfangg"
								+ File.separator +shipp
								+".txt");
				//托运方列表文件
				File file3 = new File(
						Environment.getExternalStorageDirectory().toString()
								+ File.separator + "logistics_jianli_tuoyunfangg"
								+ File.separator +"tuoyun.txt");
				// Both files share the same parent directory; it is created on first use.
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				if(!file3.getParentFile().exists()){
					file3.getParentFile().mkdirs();
				}
				      JSONObject oneObj = new JSONObject();
					  // The current shipper is appended to the lists jianCe4 loaded, without
					  // looking for an existing entry with the same ID, and the whole list is
					  // rewritten. For example, a list of two shippers becomes three entries.
					  shippIdList.add(shipp);
					  shipperNameList.add(shipperName);
					  System.out.println("托运方ID的个数==="+shippIdList.size()+"\n托运方名称的个数===="+shipperNameList.size());
					  JSONArray arr=new JSONArray();
					  for(int index=0;index<shippIdList.size();index++){
						  JSONObject json=new JSONObject();
						  json.put("ShippID", shippIdList.get(index));
						  json.put("ShippName", shipperNameList.get(index));
						  arr.put(json);
					  }
					  oneObj.put("Mark", "tuoyunfang");
					  oneObj.put("Info", arr);
				// Both files are overwritten, not appended to, and the finally block closes
				// whichever streams were opened.
				out = new PrintStream(new FileOutputStream(file));
				out.print(one.toString());//将字符串写入文件
				//写托运方列表
				
				out3 = new PrintStream(new FileOutputStream(file3));
				out3.print(oneObj.toString());//将字符串写入文件
				
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			if(out != null)
				out.close();
			if(out3 != null)
				out3.close();
		}
		
	}
	
	/**
	 * "A" routes the next scan result to the order-number field and "B" to the client-order field;
	 * it is set by the two scan buttons.
	 */
	private String saoMiao="A";
	
	 
	private void jianCe2() {
		try {
			System.out.println("cb1=="+loadingNameFlag);
			System.out.println("cb2=="+loadingAddressFlag);
			System.out.println("cb3=="+goodsCountFlag);
			System.out.println("cb4=="+loadingTimeFlag);
			System.out.println("cb5=="+loadingAreaFlag);
			StringBuffer sb = new StringBuffer();
			// Pending-receiver file written by setSaveData. Only its parent directory is checked;
			// a missing file inside an existing directory is caught as FileNotFoundException and
			// leaves sb empty.
			File file = new File(
					  "/sdcard/logistics/"+shipp+"_A.txt");
			if(!file.getParentFile().exists()){
				      reMark="B";
					}
			else{
				
				     try {
						BufferedReader br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
						String line = null;
						while((line = br.readLine())!=null){
							sb.append(line);
						}
						br.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Empty content marks reMark "B", and parsing the empty string then throws a
					// JSONException that is caught below, so jianCe still runs.
					if(sb.toString() != null && !sb.toString().equals("")) {
					} else {
						reMark="B";
					}
					String result = sb.toString();
				try {
					JSONObject j1 = new JSONObject(result);
					// The update time is read and discarded, but a file without "UpDateTime"
					// throws here and loads no entries.
					j1.getString("UpDateTime");
					JSONArray j2 = j1.getJSONArray("Info");
					if (j2.length() == 0) 
					{
						reMark="B";
					}
					else{
						// Both list sets are cleared before reloading. The main lists then start
						// with the pending entries, and the *1 lists hold the same entries for
						// reJianCe to search and rewrite.
						clientList.clear();
						areaList.clear();
						addList.clear();
						telList.clear();
						contectList.clear();
						
						clientList1.clear();
						areaList1.clear();
						addList1.clear();
						telList1.clear();
						contectList1.clear();
						for(int i=0;i<j2.length();i++){
							JSONObject j3 = j2.getJSONObject(i);

							String clientName = j3.getString("LoadcargoName");
							String area = j3.getString("AreaName");
							String address = j3.getString("Address");
							String contacter = j3.getString("Contacter");
							String telephone = j3.getString("Telephone");

								// Entries are read as setSaveData wrote them, not URL-decoded.
								clientList1.add(clientName);
								clientList.add(clientName);
								areaList.add(area);
								areaList1.add(area);
								addList.add(address);
								addList1.add(address);
								contectList.add(contacter);
								contectList1.add(contacter);

								telList.add(telephone);  
								telList1.add(telephone);   
						}


					}
			
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// The downloaded cache is merged only when the logistics directory exists;
				// otherwise the receiver lists are left unchanged.
				jianCe();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		  
	}

	private void jianCe() {

		StringBuffer sb = new StringBuffer();
		// Receiver cache written by handler; as in jianCe2, only its parent directory is checked,
		// and a missing file falls through to the empty-content toast.
		File file = new File(
				  "/sdcard/logistics/" +shipp+".txt");
		if(!file.getParentFile().exists()){
			toast.ToastShow(PrintDataActivity.this, null, "没有获取到收货方数据，请手动更新缓存数据");
			}
		else{
			try {
	 			BufferedReader br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
	 			String line = null;
	 			while((line = br.readLine())!=null){
	 				sb.append(line);
	 			}
	 			br.close();
	 		} catch (FileNotFoundException e) {
	 			e.printStackTrace();
	 		} catch (IOException e) {
	 			e.printStackTrace();
	 		}
	 		if(sb.toString() != null && !sb.toString().equals("")) {
			String result = sb.toString();	
			try {
				JSONObject j1 = new JSONObject(result);
				String tvTime = j1.getString("UpDateTime");
				JSONArray j2 = j1.getJSONArray("Info");
				if (j2.length() == 0) 
				{

					toast.ToastShow(PrintDataActivity.this, null, "没有获取到收货方数据，请手动更新缓存数据");
				}
				else{
					for(int i=0;i<j2.length();i++){
						JSONObject j3 = j2.getJSONObject(i);
						String clientName = j3.getString("LoadcargoName");
						String area = j3.getString("AreaName");
						String address = j3.getString("Address");
						String contacter = j3.getString("Contacter");
						String telephone = j3.getString("Telephone");
						try {
							if(clientList.size()==0){
								// Cached names, areas, addresses and contacts are URL-decoded
								// before use, while telephone numbers are taken as stored.
								clientList.add(URLDecoder.decode(clientName, "utf-8"));
								areaList.add(URLDecoder.decode(area, "utf-8"));
								addList.add(URLDecoder.decode(address, "utf-8"));
								contectList.add(URLDecoder.decode(contacter, "utf-8"));
								telList.add(telephone);
							}else{
								// An entry is skipped when its decoded name is already in
								// clientList, so pending entries loaded by jianCe2 take
								// precedence. For example, with pending "X" and cache "X","Y",
								// only "Y" is added.
								String sp="A";
								for(int ik=0;ik<clientList.size();ik++){
									if(clientList.get(ik).equals(URLDecoder.decode(clientName, "utf-8"))){
										sp="B";
										break;
				 					}
				 				 }
				                 if(sp.equals("A")){
				                	 clientList.add(URLDecoder.decode(clientName, "utf-8"));
									 areaList.add(URLDecoder.decode(area, "utf-8"));
									 addList.add(URLDecoder.decode(address, "utf-8"));
									 contectList.add(URLDecoder.decode(contacter, "utf-8"));
									 telList.add(telephone);
	                 
				                 }
							}	 
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// The shown update time comes from the cache file, not the current clock.
					upTime.setText("收货方数据更新于"+tvTime);
					// The dialog items, the lookup array and the adapter are all rebuilt from the
					// merged clientList, so the indexes they hand out match the parallel lists.
					clientNameItems = clientList.toArray(new CharSequence[clientList.size()]);

					arr = clientList.toArray(new String[clientList.size()]);
					clientNameItems = clientList.toArray(new String[clientList.size()]);				
					
					adapter = new FilterAdapter<String>(PrintDataActivity.this ,R.layout.url_listitem,clientList);
					etName.setAdapter(adapter);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 		} else {
	 			toast.ToastShow(PrintDataActivity.this, null, "没有获取到收货方数据，请手动更新缓存数据");
			}
		}
	}
	

	/**
	 * Called on every onStart, so the listeners are set again each time; each setter replaces the
	 * previous listener.
	 */
	private void initListener() {
		
		TextView deviceName = (TextView) findViewById(R.id.device_name);
		TextView connectState = (TextView) findViewById(R.id.connect_state);
		tvCount = (EditText) findViewById(R.id.text77);

		// The array and adapter are rebuilt here too, covering the case where the loader chain did
		// not reach jianCe.
		arr = clientList.toArray(new String[clientList.size()]);
		adapter = new FilterAdapter<String>(PrintDataActivity.this ,R.layout.url_listitem,clientList);
		etName.setAdapter(adapter);

		etName.setOnItemClickListener(new OnItemClickListener() {  

			public void onItemClick(AdapterView<?> parent, View view,  
					int position, long id) {  
				// The picked suggestion is looked up by value in arr, not by position, because the
				// filtered adapter's positions differ from clientList's. The first equal name
				// fills the four related fields.
				Object obj = parent.getItemAtPosition(position);   
				String sw=String.valueOf(obj);
				int k=-1;
				for(int i=0;i<arr.length;i++){
					if(sw.equals(arr[i])){
						k=i;
						break;
					}
				}
				if(k!=-1){
					etArea.setText(areaList.get(k));
					etAddress.setText(addList.get(k));
					etReceiver.setText(contectList.get(k));
					etReceTel.setText(telList.get(k));
				}
			}  
		});
		
		etName.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// With no receiver names loaded, a toast is shown instead of the dialog; the
				// dialog is rebuilt on each long press so it shows the current names.
				if (clientNameItems == null || clientNameItems.length == 0) 
				{
					toast.ToastShow(PrintDataActivity.this, null, "没有获取到收货方数据，请手动更新缓存数据");
				} 
				else 
				{
					initDialog();
					dialog1.show();
				}

				return false;
			}


		});  
		etName.setOnFocusChangeListener(new OnFocusChangeListener() {  
			public void onFocusChange(View v, boolean hasFocus) {  

				// On losing focus, an exact typed match fills the related fields the same way as a
				// picked suggestion; a partial or unknown name changes nothing.
				if (!hasFocus) 
				{
					String strName = etName.getText().toString();
					if(strName!=null&&!strName.equals("")){
					int k=-1;
					for(int i=0;i<arr.length;i++){
						if(strName.equals(arr[i])){
							k=i;
							break;
						}
					}
					if(k!=-1){
						etArea.setText(areaList.get(k));
						etAddress.setText(addList.get(k));
						etReceiver.setText(contectList.get(k));
						etReceTel.setText(telList.get(k));
					}
					}
				} 
			}  
		});

		Button command = (Button) findViewById(R.id.commandd);
		// Print flow: choose the printer, check the inputs, store the receiver if it is new or
		// changed, then post to sendH so Print runs after this click returns.
		send.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(mTRUE.equals("C")){

					toast.ToastShow(PrintDataActivity.this, null, "历史任务不能打印");	
				}else{
					// SelectedBDAddress is set first, before the order number and name checks,
					// which return early on empty input.
					ListBluetoothDevice();
					idList.clear();
					String danhao = danhaoTv.getText().toString();
					if(danhao!=null&&!danhao.equals("")){
						idList.add(danhao);
					}else{
						toast.ToastShow(PrintDataActivity.this, null, "预制单号不能为空");
						return;	
					}
					
					String strName = etName.getText().toString();
					if(strName!=null&&!strName.equals("")){

					}else{
						toast.ToastShow(PrintDataActivity.this, null, "请填写收货方名称");	
						return;	
					}
					int k=-1;
					for(int i=0;i<arr.length;i++){
						if(strName.equals(arr[i])){
							k=i;
							break;
						}
					}
					// These values go into fields, not locals, because Print and reJianCe read
					// them later.
					area = etArea.getText().toString();
					addre = etAddress.getText().toString();
					currentClientName = etName.getText().toString();
					etReceiverJ = etReceiver.getText().toString();
					etReceTelJ = etReceTel.getText().toString();
					
					//以下是对之前的数据进行对比
					String sp1=currentClientName+etReceiverJ+etReceTelJ+area+addre;
					
					// An unknown name is added to the pending-receiver file through reJianCe.
					if(k==-1){
						try {
							System.out.println("----------全部不相同==============");
							reJianCe();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
					  	String sp2=strName+contectList.get(k)+telList.get(k)+areaList.get(k)+addList.get(k);
					  	if(sp1.equals(sp2)){
					  		System.out.println("============数据相同=========================");
					  	}
					  	else{
					  		// A changed receiver is first removed from all five main lists at
					  		// index k, keeping them aligned. reJianCe then stores the new values,
					  		// and its reload through jianCe2 rebuilds the lists.
					  		clientList.remove(k);
							contectList.remove(k);
							telList.remove(k);
							areaList.remove(k);
							addList.remove(k);
							try {
								reJianCe();
							} catch (JSONException e) {
								e.printStackTrace();
							}
					  	}
					}
					
					// Print is reached through a message rather than a direct call, so it runs
					// after this listener has returned.
					sendH.sendEmptyMessage(0);
				}
			}

		});
		
		// Save runs the same input checks as Print, then hands the form to save(). Its locals
		// shadow the area, addre and currentClientName fields, so saving does not change what
		// Print would use.
		save.setOnClickListener(new OnClickListener() {
	
			public void onClick(View v) {
				if(mTRUE.equals("C")){

					toast.ToastShow(PrintDataActivity.this, null, "历史任务不能再次保存");	
				}else{
				// idList is cleared and receives exactly one order number, so the size checks
				// below only guard against other callers.
				idList.clear();
				String danhao = danhaoTv.getText().toString();
				if(danhao!=null&&!danhao.equals("")){
					idList.add(danhao);
				}else{
					toast.ToastShow(PrintDataActivity.this, null, "预制单号不能为空");
					return;	
				}
				
				String strName = etName.getText().toString();
				if(strName!=null&&!strName.equals("")){
					
				}else{
					toast.ToastShow(PrintDataActivity.this, null, "请填写收货方名称");	
					return;	
				}
				String area = etArea.getText().toString();
				String addre = etAddress.getText().toString();
				String currentClientName = etName.getText().toString();
				String ton = etTon.getText().toString();
				String tiji = etLi.getText().toString();
	
				if (idList.size() == 0) {
					toast.ToastShow(PrintDataActivity.this, null, "请扫描单号后再打印");
				} else if (idList.size() > 1) {
					toast.ToastShow(PrintDataActivity.this, null, "系统错误");
				} else if (currentClientName.equals("")||currentClientName==null) {
					toast.ToastShow(PrintDataActivity.this, null, "请填写收货方名称");
				} else if (area==null||area.equals("")) {
					toast.ToastShow(PrintDataActivity.this, null, "请填写收货区域");
				} else if (addre.equals("")||addre==null) {
					toast.ToastShow(PrintDataActivity.this, null, "请填写收货地址");
				}
			
				else if (etCount.getText().toString()==null||etCount.getText().toString().equals("")) {
					toast.ToastShow(PrintDataActivity.this, null, "请填写货物件数");
				} else if (etNum.getText().toString()==null||etNum.getText().toString().equals("")) {
					toast.ToastShow(PrintDataActivity.this, null, "请填写打印数量");
				} else if (ton==null||ton.equals("")) {
					toast.ToastShow(PrintDataActivity.this, null, "请填写货物重量");
					
				} else if (tiji==null||tiji.equals("")) {
					toast.ToastShow(PrintDataActivity.this, null, "请填写货物体积");
				}else {
					// parseInt requires digits in the count, print-quantity and already-printed
					// fields. For example, a print quantity of 5 with 5 already printed is
					// rejected, while 2 already printed passes.
					int len = Integer.parseInt(etCount.getText().toString());
					int num = Integer.parseInt(etNum.getText().toString());
					int yiDa = 0;
					if (tvCount.getText().toString().equals("")||tvCount.getText().toString()==null) {
						yiDa = 0;
					} else {
						yiDa = Integer.parseInt(tvCount.getText().toString());
					}
					 if(num==0){
						 toast.ToastShow(PrintDataActivity.this, null, "货物数量不得为0");
					} else if (num <= yiDa) {
						toast.ToastShow(PrintDataActivity.this, null,
								"要打印数量必须大于已打数量,请修改数据");
						tvCount.setText("");
					} else if(etReceiver.getText().toString()==null||etReceiver.getText().toString().equals("")){
					      toast.ToastShow(PrintDataActivity.this, null,
							 "收货人不得为空");
					}else if(etReceTel.getText().toString()==null||etReceTel.getText().toString().equals("")){
					      toast.ToastShow(PrintDataActivity.this, null,
							 "收货人电话不得为空");
					}
					else {
					 
						save();
					}
				}
			
			}
			}

		});
		
		command.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			   // Downloads the shipper's receivers; the reply is handled asynchronously by
			   // handler.
			   requestData();	
			}
			
		});
		
	}
	 
	/**
	 * Copy of the pending receivers loaded by jianCe2, index-aligned; reJianCe searches and
	 * rewrites this set.
	 */
	private ArrayList<String> clientList1 = new ArrayList<String>();
	private ArrayList<String> areaList1 = new ArrayList<String>();
	private ArrayList<String> addList1 = new ArrayList<String>();
	private ArrayList<String> contectList1 = new ArrayList<String>();
	private ArrayList<String> telList1 = new ArrayList<String>();


    private void reJianCe() throws JSONException{
		

			    // A non-empty clientList1 means the pending file had entries. A matching name is
			    // then replaced in place, otherwise the receiver is appended, and the full set is
			    // rewritten.
			    if(clientList1.size()!=0){
				    String sp="A";
				    int c=-1;
					for(int i=0;i<clientList1.size();i++){
					  if(clientList1.get(i).equals(currentClientName)){
						  sp="B";
						  c=i;
						  break;
					    }
				  }
					if(sp.equals("A")){
						clientList1.add(currentClientName);
						contectList1.add(etReceiverJ);
						telList1.add(etReceTelJ);
						areaList1.add(area);
						addList1.add(addre);
						System.out.println("======存在备用文件，并且实际的收货方名称和备用文件夹中的数据不相同====="+clientList1.size());
						
						setSaveData(clientList1,contectList1,telList1,areaList1,addList1);
					}
					else{
						// Replacement keeps the same position, so the file keeps one entry per
						// name. For example, editing receiver "X" at index 2 leaves the list size
						// unchanged.
						clientList1.set(c,currentClientName);
						contectList1.set(c,etReceiverJ);
						telList1.set(c,etReceTelJ);
						areaList1.set(c,area);
						addList1.set(c,addre);
						System.out.println("======存在备用文件，并且实际的收货方名称和备用文件夹中的数据相同"+clientList1.size());
						setSaveData(clientList1,contectList1,telList1,areaList1,addList1);
					}
				}
			    else{
			     	// Without loaded pending entries, the receiver goes into the pending* lists,
			     	// which last as long as this activity; after the write, jianCe2 reloads
			     	// clientList1, so the next call takes the first branch.
			     	System.out.println("========找不到备用文件夹====");
			     	pendingNames.add(currentClientName);
			     	pendingContacts.add(etReceiverJ);
			     	pendingTels.add(etReceTelJ);
			     	pendingAreas.add(area);
			     	pendingAddresses.add(addre);
					setSaveData(pendingNames,pendingContacts,pendingTels,pendingAreas,pendingAddresses);
				}
			   }
	
	/**
	 * Fallback store for receivers entered while no pending file could be loaded, index-aligned
	 * like the other receiver lists.
	 */
	ArrayList<String> pendingNames=new ArrayList<String>();
	ArrayList<String> pendingContacts=new ArrayList<String>();
	ArrayList<String> pendingTels=new ArrayList<String>();
	ArrayList<String> pendingAreas=new ArrayList<String>();
	ArrayList<String> pendingAddresses=new ArrayList<String>();
	
	/**
	 * Writes the given receivers to logistics/<shipp>_A.txt, replacing the whole file. The five
	 * lists must be index-aligned and at least as long as names. The file holds "Info", a
	 * timestamp in "UpDateTime", and the shipper ID under "FlippID".
	 */
	private void setSaveData(ArrayList<String> names, ArrayList<String> contacts, ArrayList<String> tels, ArrayList<String> areas, ArrayList<String> addresses) throws JSONException {
		JSONArray group=new JSONArray();
		for(int i=0;i<names.size();i++){
	    JSONObject fourObj=new JSONObject();
		fourObj.put("LoadcargoName", names.get(i));
		fourObj.put("AreaName", areas.get(i));
		fourObj.put("Address", addresses.get(i));
		fourObj.put("Contacter", contacts.get(i));
		fourObj.put("Telephone", tels.get(i));
		group.put(fourObj);
		}	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time=sdf.format(new Date());
		JSONObject obj=new JSONObject();
		obj.put("Info", group);
		obj.put("UpDateTime", time);
		obj.put("FlippID", shipp);
		
		PrintStream out=null;
		// Nothing is written or reloaded when external storage is not mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			
			File file = new File(
					Environment.getExternalStorageDirectory().toString()
							+ File.separator + "logistics"
							+ File.separator +shipp+"_A"
							+".txt");
		
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			
			try {
				out = new PrintStream(new FileOutputStream(file));
				out.print(obj.toString());//将字符串写入文件
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				if(out != null)
					out.close();
			}
			// Reloads the receiver lists from the file just written, so the suggestions include
			// the new entry before Print runs.
			jianCe2();
		}	
	
	}
	
	/**
	 * The progress dialog stays open until handler dismisses it; when there is no network it is
	 * dismissed here at once.
	 */
	private void requestData() {		
		pDialog = MyProgressDialog.createDialog(context);
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(PrintDataActivity.this, null, "请检查网络连接");
		} else {
			try {
				String path = "http://service.example:8012/TuneService";
				JSONObject obj = new JSONObject();

				// The request asks for the receiver info of the current shipper; AsyncTaskLL.loaad
				// sends it and reports back through handler, with the reply placed in listtt.
				obj.put("ActionType", "SearchReceiveInfo");
				obj.put("ShipperID", shipp);
				urlList = new ArrayList<String>();
				listtt = new ArrayList<String>();
				urlList.add(path);
				asyncLoader.loaad(urlList, listtt, handler, obj);
				
			} catch (Exception e) {
			}
			
		}
	}
	
	/**
	 * Merges the form into lanrarel/<userName>.txt. Mode "A" appends a new record, mode "B"
	 * overwrites the record at index1, and a missing, empty or record-less file starts a
	 * one-record list.
	 */
	protected void save() {

		StringBuffer sb = null;
		File file = null;
		try {
			 sb = new StringBuffer();
			 file = new File(
						"/sdcard/lanrarel/"+userName
						+".txt");
					
		} catch (Exception e) {
			e.printStackTrace();
		}


		// The save time is stored only to the hour, for example "2024-05-01 14".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
		String time=sdf.format(new Date());
		orderNoList=new ArrayList<String>();
		clientOrderNoList=new ArrayList<String>();
		receiverNameList=new ArrayList<String>();
		goodsCountList=new ArrayList<String>();
		printCountList=new ArrayList<String>();
		goodsWeightList=new ArrayList<String>();
		goodsVolumeList=new ArrayList<String>();
		receiveAreaList=new ArrayList<String>();
		receiveAddressList=new ArrayList<String>();
		receiverList=new ArrayList<String>();
		receiverTelList=new ArrayList<String>();
		saveTimeList=new ArrayList<String>();
		remarkList=new ArrayList<String>();
		backNumIdList=new ArrayList<String>();
		tagFlagList=new ArrayList<Boolean>();
		shippIdSaveList=new ArrayList<String>();
		shipperNameSaveList=new ArrayList<String>();

		
		
		 // As in the other loaders, only the parent directory is checked; a missing file inside it
		 // reads as empty and takes the single-record branch at the end.
		 if(!file.getParentFile().exists()){
			    orderNoList.add(danhaoTv.getText().toString());
				clientOrderNoList.add(clientDanhao.getText().toString());
				receiverNameList.add(etName.getText().toString());
				goodsCountList.add(etCount.getText().toString());
				printCountList.add(etNum.getText().toString());
				goodsWeightList.add(etTon.getText().toString());
				goodsVolumeList.add(etLi.getText().toString());
				receiveAreaList.add(etArea.getText().toString());
				receiveAddressList.add(etAddress.getText().toString());
				receiverList.add(etReceiver.getText().toString());
				receiverTelList.add(etReceTel.getText().toString());
				saveTimeList.add(time);
				remarkList.add(etRemark.getText().toString());
				backNumIdList.add(backNumID);
				tagFlagList.add(false);
				shippIdSaveList.add(shipp);
				shipperNameSaveList.add(shipperName);
					   saveData();
			    }
		else{
			try {
	 			BufferedReader br = new BufferedReader(new FileReader(file));
	 			String line = null;
	 			while((line = br.readLine())!=null){
	 				sb.append(line);
	 			}
	 			br.close();
	 		} catch (FileNotFoundException e) {
	 			e.printStackTrace();
	 		} catch (IOException e) {
	 			e.printStackTrace();
	 		}
	 		if(sb.toString() != null && !sb.toString().equals("")) {
			String result = sb.toString();
			try {
				JSONObject j1 = new JSONObject(result);
				// Content that is not an object with an "Info" array ends in the catch below, and
				// nothing is written.
				JSONArray j2 = j1.getJSONArray("Info");
				if (j2.length() == 0) 
				{
				    orderNoList.add(danhaoTv.getText().toString());
					clientOrderNoList.add(clientDanhao.getText().toString());
					receiverNameList.add(etName.getText().toString());
					goodsCountList.add(etCount.getText().toString());
					printCountList.add(etNum.getText().toString());
					goodsWeightList.add(etTon.getText().toString());
					goodsVolumeList.add(etLi.getText().toString());
					receiveAreaList.add(etArea.getText().toString());
					receiveAddressList.add(etAddress.getText().toString());
					receiverList.add(etReceiver.getText().toString());
					receiverTelList.add(etReceTel.getText().toString());
					saveTimeList.add(time);
					remarkList.add(etRemark.getText().toString());
					backNumIdList.add(backNumID);
					tagFlagList.add(false);
					shippIdSaveList.add(shipp);
					shipperNameSaveList.add(shipperName);
					    saveData();
				}
				else
				{
					for(int i=0;i<j2.length();i++){
						JSONObject j3 = j2.getJSONObject(i);
						String orderNo = j3.getString("YuDan");
						String clientOrderNo = j3.getString("ClientDan");
						String receiverName = j3.getString("ReceName");
						String goodsCount = j3.getString("GoodsCount");
						String printCount = j3.getString("Dayin");
						String goodsWeight = j3.getString("GoodsWeight");
						String goodsVolume = j3.getString("GoodsVol");
						String receiveArea = j3.getString("ReceArea");
						String receiveAddress = j3.getString("ReceAddress");
						String receiver = j3.getString("Receiver");
						String receiverTel = j3.getString("ReceiverTel");
						String saveTime = j3.getString("SaveTime");
						String remark = j3.getString("Remark");
						String backNumId = j3.getString("BackNumID");
						// Every stored field is required except SHIPP and SHIPPERNAME, which
						// default to "" so that records written without them still load.
						boolean tagFlag = j3.getBoolean("TAG");
						orderNoList.add(orderNo);
						clientOrderNoList.add(clientOrderNo);
						receiverNameList.add(receiverName);
						goodsCountList.add(goodsCount);
						printCountList.add(printCount);
						goodsWeightList.add(goodsWeight);
						goodsVolumeList.add(goodsVolume);
						receiveAreaList.add(receiveArea);
						receiveAddressList.add(receiveAddress);
						receiverList.add(receiver);
						receiverTelList.add(receiverTel);
						saveTimeList.add(saveTime);
						remarkList.add(remark);
						backNumIdList.add(backNumId);
						tagFlagList.add(tagFlag);
						
						if(j3.has("SHIPP")){
							shippIdSaveList.add(j3.getString("SHIPP"));
						}else{
							shippIdSaveList.add("");
						}
						if(j3.has("SHIPPERNAME")){
							shipperNameSaveList.add(j3.getString("SHIPPERNAME"));
						}else{
							shipperNameSaveList.add("");
						}
					}
					
					// Any record with a different order number sets saveFlag to "B". An equal
					// order number is allowed only in mode "B"; in other modes it shows a toast
					// and returns before writing. So with at least one stored record, saveFlag
					// ends as "B" unless the save was refused.
					String saveFlag="A";
					for (int i = 0; i < orderNoList.size(); i++) {
						if (danhaoTv.getText().toString().equals(orderNoList.get(i))) {
							if(mTRUE.equals("B")){
								saveFlag="B";
							}else{
								toast.ToastShow(PrintDataActivity.this, null, "该任务已保存");
								return;
							}
				}else{
						saveFlag="B";
				}

			}
			
				if(saveFlag.equals("B")){
				if(mTRUE.equals("B")){
				// index1 must be a valid position in the loaded list. For example, "1" with three
				// stored records replaces the second one, and the count stays three.
				int index=Integer.parseInt(index1);
				System.out.println("修改前的个数======="+orderNoList.size());	
				orderNoList.set(index, danhaoTv.getText().toString());
				clientOrderNoList.set(index, clientDanhao.getText().toString());
				receiverNameList.set(index, etName.getText().toString());
				goodsCountList.set(index, etCount.getText().toString());
				printCountList.set(index, etNum.getText().toString());
				goodsWeightList.set(index, etTon.getText().toString());
				goodsVolumeList.set(index, etLi.getText().toString());
				receiveAreaList.set(index, etArea.getText().toString());
				receiveAddressList.set(index, etAddress.getText().toString());
				receiverList.set(index, etReceiver.getText().toString());
				receiverTelList.set(index, etReceTel.getText().toString());
				saveTimeList.set(index, time);
				remarkList.set(index, etRemark.getText().toString());
				backNumIdList.set(index, backNumID);
				tagFlagList.set(index, false);

				shippIdSaveList.set(index, shipp);
				shipperNameSaveList.set(index, shipperName);
				System.out.println("==================返回修改走======修改后的个数=================="+orderNoList.size());
				}else if(mTRUE.equals("A")){

					// For example, three stored records with a new order number become four, with
					// the new one last.
					orderNoList.add(danhaoTv.getText().toString());
					clientOrderNoList.add(clientDanhao.getText().toString());
					receiverNameList.add(etName.getText().toString());
					goodsCountList.add(etCount.getText().toString());
					printCountList.add(etNum.getText().toString());
					goodsWeightList.add(etTon.getText().toString());
					goodsVolumeList.add(etLi.getText().toString());
					receiveAreaList.add(etArea.getText().toString());
					receiveAddressList.add(etAddress.getText().toString());
					receiverList.add(etReceiver.getText().toString());
					receiverTelList.add(etReceTel.getText().toString());
					saveTimeList.add(time);
					remarkList.add(etRemark.getText().toString());
					backNumIdList.add(backNumID);
					tagFlagList.add(false);

					shippIdSaveList.add(shipp);
					shipperNameSaveList.add(shipperName);
					System.out.println("============由监理任务走================"+shipp+"===="+shipperName);
					
				}
				}
				// saveData runs once the merge is done; in mode "C" no branch changes the lists,
				// but save() is never reached in that mode.
				saveData();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 		} else {
	 			orderNoList.add(danhaoTv.getText().toString());
				clientOrderNoList.add(clientDanhao.getText().toString());
				receiverNameList.add(etName.getText().toString());
				goodsCountList.add(etCount.getText().toString());
				printCountList.add(etNum.getText().toString());
				goodsWeightList.add(etTon.getText().toString());
				goodsVolumeList.add(etLi.getText().toString());
				receiveAreaList.add(etArea.getText().toString());
				receiveAddressList.add(etAddress.getText().toString());
				receiverList.add(etReceiver.getText().toString());
				receiverTelList.add(etReceTel.getText().toString());
				saveTimeList.add(time);
				remarkList.add(etRemark.getText().toString());
				backNumIdList.add(backNumID);
				tagFlagList.add(false);
				shippIdSaveList.add(shipp);
				shipperNameSaveList.add(shipperName);
					    saveData();
			}
		}

		}
	
	
	/**
	 * Writes the save lists as one "Info" array, one object per index, and replaces the whole
	 * file. All seventeen lists must have the same length as orderNoList.
	 */
	private void saveData() {
		JSONObject dataA = new JSONObject();
		JSONArray dataArr = new JSONArray();
		JSONObject j1;
		try {
			for (int i = 0; i < orderNoList.size(); i++) {
				j1 = new JSONObject();
				j1.put("YuDan", orderNoList.get(i));
				if (clientOrderNoList.get(i).equals("")||clientOrderNoList.get(i)==null) {
					j1.put("ClientDan", "");
				} else {
					j1.put("ClientDan", clientOrderNoList.get(i));
				}
				j1.put("ReceName", receiverNameList.get(i));
				j1.put("GoodsCount", goodsCountList.get(i));
				j1.put("Dayin", printCountList.get(i));
				j1.put("GoodsWeight", goodsWeightList.get(i));
				j1.put("GoodsVol", goodsVolumeList.get(i));
				j1.put("ReceArea", receiveAreaList.get(i));
				j1.put("ReceAddress", receiveAddressList.get(i));
				j1.put("Receiver", receiverList.get(i));
				j1.put("ReceiverTel", receiverTelList.get(i));
				j1.put("SaveTime", saveTimeList.get(i));
				if (remarkList.get(i).equals("")||remarkList.get(i)==null) 
				{
					j1.put("Remark", "");
				} 
				else 
				{
					j1.put("Remark", remarkList.get(i));
				}
				j1.put("BackNumID", backNumIdList.get(i));
				j1.put("TAG", tagFlagList.get(i));
				j1.put("SHIPP", shippIdSaveList.get(i));
				j1.put("SHIPPERNAME", shipperNameSaveList.get(i));
				
				dataArr.put(j1);
			}
			dataA.put("Info", dataArr);
			// The JSON is built first, but the method returns before touching the file when
			// storage is not mounted.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			File file = new File(
					Environment.getExternalStorageDirectory().toString()
							+ File.separator + "lanrarel"
							+ File.separator + userName 
							+".txt");
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
				FileOutputStream fout;
				try {
					fout = new FileOutputStream(file);
					// The bytes use the platform default charset. A failed write is swallowed
					// silently, so the success toast appears only when write succeeded.
					byte[] bytes = dataA.toString().getBytes();
					fout.write(bytes);
					toast.ToastShow(PrintDataActivity.this, null, "该任务保存成功");
					fout.close();
				} catch (Exception e) {
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the same input checks as the save button, but on the values captured by the send click.
	 * It then prints labels numbered from already-printed + 1 up to the print quantity.
	 */
	protected void Print(String BDAddress) {
		String ton = etTon.getText().toString();
		String tiji = etLi.getText().toString();

		if (idList.size() == 0) {
			toast.ToastShow(PrintDataActivity.this, null, "请扫描单号后再打印");
		} else if (idList.size() > 1) {
			toast.ToastShow(PrintDataActivity.this, null, "系统错误");
		} else if (currentClientName.equals("")||currentClientName==null) {
			toast.ToastShow(PrintDataActivity.this, null, "请填写收货方名称");
		} else if (area==null||area.equals("")) {
			toast.ToastShow(PrintDataActivity.this, null, "请填写收货区域");
		} else if (addre.equals("")||addre==null) {
			toast.ToastShow(PrintDataActivity.this, null, "请填写收货地址");
		}
	
		else if (etCount.getText().toString()==null||etCount.getText().toString().equals("")) {
			toast.ToastShow(PrintDataActivity.this, null, "请填写货物件数");
		} else if (etNum.getText().toString()==null||etNum.getText().toString().equals("")) {
			toast.ToastShow(PrintDataActivity.this, null, "请填写打印数量");
		} else if (ton==null||ton.equals("")) 
		{
			toast.ToastShow(PrintDataActivity.this, null, "请填写货物重量");
			
		} else if (tiji==null||tiji.equals("")) 
		{
			toast.ToastShow(PrintDataActivity.this, null, "请填写货物体积");
		}else {
			int len = Integer.parseInt(etCount.getText().toString());
			int num = Integer.parseInt(etNum.getText().toString());
			int yiDa = 0;
			// An empty already-printed field counts as 0. For example, a quantity of 5 with 2
			// already printed prints labels 3, 4 and 5.
			if (tvCount.getText().toString().equals("")||tvCount.getText().toString()==null) {
				yiDa = 0;
			} else {
				yiDa = Integer.parseInt(tvCount.getText().toString());
			}
			 if(num==0){
				 toast.ToastShow(PrintDataActivity.this, null, "货物数量不得为0");
			} else if (num <= yiDa) {
				toast.ToastShow(PrintDataActivity.this, null,
						"货物数量要大于已打数量,请修改数据");
				tvCount.setText("");
			} else 
			{
				statusBox.Show("正在打印...");
				// Both values are fixed before the thread starts, so editing the form during
				// printing does not change the run.
				final int first = yiDa + 1;
				final Runnable close = new Runnable() { public void run() { statusBox.Close(); } };
				// The printer is opened and the labels printed on a worker thread, so the screen
				// stays responsive; the status box is closed back on the UI thread.
				new Thread() { public void run() {
				if(OpenPrinter(BDAddress))
				{
					for(int i=first;i<=num;i++)
					{
					// Each label is its own page; if page creation fails, printing stops and the
					// status box is closed without drawing later labels.
					if (!zpSDK.zp_page_create(80, 55)) 
					{
						toast.ToastShow(PrintDataActivity.this, null, "创建打印页面失败");
						runOnUiThread(close);
						return;
					}
						
					int cLen=i;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The time is taken per label, so each label carries its own print time.
					timeDate = sdf.format(new Date());
					zpSDK.TextPosWinStyle = true;									
					//在(5,0)处绘制CODE128条码，内容为“单号-总数-序号”
					zpSDK.zp_draw_barcode(5, 0, idList.get(0)+"-"+num+"-"+cLen, zpSDK.BARCODE_TYPE.BARCODE_CODE128, 10, 2, 0);
					//在(5,10)处打印3.5文字大小的单号
					zpSDK.zp_draw_text_ex(5, 10, idList.get(0), "黑体", 3.5, 0, false, false, false);
					// The label's own "total-sequence" pair is drawn large in the top right, for
					// example "5-3" on the third of five labels.
					zpSDK.zp_draw_text_ex(52, 2,num+"-"+cLen, "黑体", 6, 0, false, false, false);
					//在(30,10)处打印3.5文字大小的客户单号
					if (clientHaoFlag&&!clientDanhao.getText().toString().equals("")&&clientDanhao.getText().toString()!=null) {
					zpSDK.zp_draw_text_ex(30, 10, "CU:"+clientDanhao.getText().toString(), "黑体", 3.5, 0, false, false, false);
					}
					// Each section that is switched off leaves room that the later sections
					// reclaim: with the name off, the address moves up from 22.5 to 16.5.
					if(loadingNameFlag){
					zpSDK.zp_draw_text_ex(5, 14.5, "收货名称:", "黑体", 3, 0, false, false, false);					
					zpSDK.zp_draw_text_box(20, 14.5, 48, 20, currentClientName, "黑体", 3, 0, false, false, false);
				    tag1="A";
					}else{
						tag1="B";
					}
					
					if(loadingAddressFlag){
					if(tag1.equals("A")){
					zpSDK.zp_draw_text_ex(5, 22.5, "收货地址:", "黑体", 3, 0, false, false, false);
					zpSDK.zp_draw_text_box(20, 22.5, 48, 15, addre, "黑体", 3, 0, false, false, false);
				}else{
					zpSDK.zp_draw_text_ex(5, 16.5, "收货地址:", "黑体", 3, 0, false, false, false);
					zpSDK.zp_draw_text_box(20, 16.5, 48, 15, addre, "黑体", 3, 0, false, false, false);
				    }
				    tag2="A";
					}else{
						tag2="B";
					}
					
					
					// The count row's y depends on whether the name and address were drawn: 30.5
					// with both, 24.5 with one, 16.5 with neither.
					if(goodsCountFlag){
					tag3="A";
					if(tag1.equals("A")&&tag2.equals("A")){
						zpSDK.zp_draw_text_ex(5, 30.5, "货物件数:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 30.5, len + "件","黑体", 3, 0, false, false, false);
					}	
					    else if(tag1.equals("B")&&tag2.equals("A")){
						zpSDK.zp_draw_text_ex(5, 24.5, "货物件数:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 24.5, len + "件","黑体", 3, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("B")){
						zpSDK.zp_draw_text_ex(5, 16.5, "货物件数:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 16.5, len + "件","黑体", 3, 0, false, false, false);
					}else if(tag1.equals("A")&&tag2.equals("B")){
						zpSDK.zp_draw_text_ex(5, 24.5, "货物件数:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 24.5, len + "件","黑体", 3, 0, false, false, false);
					}
					}else{
						tag3="B";
					}
					
					// All eight on/off combinations of the first three sections are covered, so
					// the time row always gets a position when its flag is on.
					if(loadingTimeFlag){
					tag4="A";
					if(tag1.equals("A")&&tag2.equals("A")&&tag3.equals("A")){
						zpSDK.zp_draw_text_ex(5, 34.5, "发货时间:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 34.5, timeDate, "黑体", 3, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("A")&&tag3.equals("A")){
						zpSDK.zp_draw_text_ex(5, 29.5, "发货时间:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 29.5, timeDate, "黑体", 3, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("B")&&tag3.equals("A")){
						zpSDK.zp_draw_text_ex(5, 22.5, "发货时间:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 22.5, timeDate, "黑体", 3, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("B")&&tag3.equals("B")){
						zpSDK.zp_draw_text_ex(5, 17.5, "发货时间:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 17.5, timeDate, "黑体", 3, 0, false, false, false);
					}else if(tag1.equals("A")&&tag2.equals("B")&&tag3.equals("A")){
						zpSDK.zp_draw_text_ex(5, 30.5, "发货时间:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 30.5, timeDate, "黑体", 3, 0, false, false, false);
					}else if(tag1.equals("A")&&tag2.equals("A")&&tag3.equals("B")){
						zpSDK.zp_draw_text_ex(5, 30.5, "发货时间:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 30.5, timeDate, "黑体", 3, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("A")&&tag3.equals("B")){
						zpSDK.zp_draw_text_ex(5, 26.5, "发货时间:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 26.5, timeDate, "黑体", 3, 0, false, false, false);
					}else if(tag1.equals("A")&&tag2.equals("B")&&tag3.equals("B")){
						zpSDK.zp_draw_text_ex(5, 26.5, "发货时间:","黑体", 3, 0, false, false, false);
						zpSDK.zp_draw_text_ex(20, 26.5, timeDate, "黑体", 3, 0, false, false, false);
					}
					}else{
						tag4="B";
					}
			
					// The large area text uses font size 5; its y is taken from all sixteen
					// combinations of the four section states.
					if(loadingAreaFlag){
					
					if(tag1.equals("B")&&tag2.equals("B")&&tag3.equals("A")
					&&tag4.equals("A")){
						zpSDK.zp_draw_text_ex(7, 26.5, area, "黑体", 5, 0, false, false, false);
					}	
					else if(tag1.equals("A")&&tag2.equals("A")&&tag3.equals("A")&&
							tag4.equals("A"))
					{
						zpSDK.zp_draw_text_ex(7, 38.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("B")&&tag3.equals("B")&&
							tag4.equals("A"))
					{
						zpSDK.zp_draw_text_ex(7, 26.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("B")&&tag3.equals("A")&&
							tag4.equals("B"))
					{
						zpSDK.zp_draw_text_ex(7, 26.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("B")&&tag3.equals("B")&&
							tag4.equals("B"))
					{
						zpSDK.zp_draw_text_ex(7, 26.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("A")&&tag2.equals("B")&&tag3.equals("B")&&
							tag4.equals("B"))
					{
						zpSDK.zp_draw_text_ex(7, 33.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("A")&&tag2.equals("A")&&tag3.equals("B")&&
							tag4.equals("B"))
					{
						zpSDK.zp_draw_text_ex(7, 36.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("A")&&tag3.equals("B")&&
							tag4.equals("B"))
					{
						zpSDK.zp_draw_text_ex(7, 33.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("A")&&tag2.equals("B")&&tag3.equals("A")&&
							tag4.equals("B"))
					{
						zpSDK.zp_draw_text_ex(7, 36.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("A")&&tag2.equals("B")&&tag3.equals("B")&&
							tag4.equals("A"))
					{
						zpSDK.zp_draw_text_ex(7, 36.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("A")&&tag3.equals("B")&&
							tag4.equals("A"))
					{
						zpSDK.zp_draw_text_ex(7, 36.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("B")&&tag2.equals("A")&&tag3.equals("A")&&
							tag4.equals("B"))
					{
						zpSDK.zp_draw_text_ex(7, 33.5, area, "黑体", 5, 0, false, false, false);
					}else if(tag1.equals("A")&&tag2.equals("A")&&tag3.equals("A")&&
							tag4.equals("B"))
					{
						zpSDK.zp_draw_text_ex(7, 37.5, area, "黑体", 5, 0, false, false, false);
					}
					else if(tag1.equals("A")&&tag2.equals("B")&&tag3.equals("A")&&
							tag4.equals("A"))
					{
						zpSDK.zp_draw_text_ex(7, 34.5, area, "黑体", 5, 0, false, false, false);
					}
					else if(tag1.equals("A")&&tag2.equals("A")&&tag3.equals("B")&&
							tag4.equals("A"))
					{
						zpSDK.zp_draw_text_ex(7, 37.5, area, "黑体", 5, 0, false, false, false);
					}
					else if(tag1.equals("B")&&tag2.equals("A")&&tag3.equals("A")&&
							tag4.equals("A"))
					{
						zpSDK.zp_draw_text_ex(7, 36.5, area, "黑体", 5, 0, false, false, false);
					}}
					
					// The large piece count at x 56 is drawn whatever goodsCountFlag says; only
					// its height changes with the sixteen section combinations.
					if(tag1.equals("B")&&tag2.equals("B")&&tag3.equals("A")&&
							tag4.equals("A")){
						zpSDK.zp_draw_text_ex(56, 14.5, len + "件","黑体", 6, 0, false, false, false);
					}else	if(tag1.equals("B")&&tag2.equals("B")&&tag3.equals("B")&&
							tag4.equals("A")){
						zpSDK.zp_draw_text_ex(56, 13.5, len + "件","黑体", 6, 0, false, false, false);	    
					}else if(tag1.equals("B")&&tag2.equals("B")&&tag3.equals("A")&&
							tag4.equals("B")){
						zpSDK.zp_draw_text_ex(56, 13.5, len + "件","黑体", 6, 0, false, false, false);
					}else	if(tag1.equals("B")&&tag2.equals("B")&&tag3.equals("B")&&
							tag4.equals("B")){
						zpSDK.zp_draw_text_ex(56, 13.5, len + "件","黑体", 6, 0, false, false, false);
					}else	if(tag1.equals("A")&&tag2.equals("B")&&tag3.equals("B")&&
							tag4.equals("B")){
						zpSDK.zp_draw_text_ex(56, 24.5, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("A")&&tag2.equals("A")&&tag3.equals("B")&&
							tag4.equals("B")){
						zpSDK.zp_draw_text_ex(56, 30.5, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("A")&&tag2.equals("A")&&tag3.equals("A")&&
							tag4.equals("A")){
						zpSDK.zp_draw_text_ex(56, 31, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("B")&&tag2.equals("A")&&tag3.equals("B")&&
							tag4.equals("B")){
						zpSDK.zp_draw_text_ex(56, 24.5, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("A")&&tag2.equals("B")&&tag3.equals("A")&&
							tag4.equals("B")){
						zpSDK.zp_draw_text_ex(56, 24, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("A")&&tag2.equals("B")&&tag3.equals("B")&&
							tag4.equals("A")){
						zpSDK.zp_draw_text_ex(56, 24, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("B")&&tag2.equals("A")&&tag3.equals("B")&&
							tag4.equals("A")){
						zpSDK.zp_draw_text_ex(56, 28, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("B")&&tag2.equals("A")&&tag3.equals("A")&&
							tag4.equals("B")){
						zpSDK.zp_draw_text_ex(56, 23, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("A")&&tag2.equals("A")&&tag3.equals("A")&&
							tag4.equals("B")){
						zpSDK.zp_draw_text_ex(56, 30, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("A")&&tag2.equals("B")&&tag3.equals("A")&&
							tag4.equals("A")){
						zpSDK.zp_draw_text_ex(56, 23, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("A")&&tag2.equals("A")&&tag3.equals("B")&&
							tag4.equals("A")){
						zpSDK.zp_draw_text_ex(56, 30, len + "件","黑体", 6, 0, false, false, false);			
					}else	if(tag1.equals("B")&&tag2.equals("A")&&tag3.equals("A")&&
							tag4.equals("A")){
						zpSDK.zp_draw_text_ex(56, 24, len + "件","黑体", 6, 0, false, false, false);			
					}
				
					// Every page waits 2000 ms before it is printed, so three labels take at least
					// six seconds, on the print thread.
					try {
							Thread.sleep(2000);
					} catch (InterruptedException e) {
							e.printStackTrace();
					}
					// The page is printed, its buffer freed, and the printer moves to the next
					// label mark before the next loop pass creates a new page.
					zpSDK.zp_page_print(false);

					zpSDK.zp_page_free();
					//定位到下一个标签的标记处
					zpSDK.zp_goto_mark_label(60);
					
					}
					// The connection is closed once after the last label, and the status box is
					// closed on the UI thread.
					zpSDK.zp_close();
					runOnUiThread(close);
					
					return;
				}
				// Reached when OpenPrinter fails; OpenPrinter has already shown the reason, and
				// the status box is still closed.
				runOnUiThread(close);
				} }.start();

			
			}
		}
	}
	
	@Override  
    protected void onDestroy() {  
       super.onDestroy();  
   
    }  

	/**
	 * Runs on the main thread when AsyncTaskLL reports back. Every branch dismisses the progress
	 * dialog, and the reply is taken from the last element of listtt.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) 
			{
				pDialog.dismiss();
				toast.ToastShow(PrintDataActivity.this, null, "请检查网络连接");
			}
			else if (listtt.size() ==0) 
			{
				pDialog.dismiss();
				toast.ToastShow(PrintDataActivity.this, null, "服务器异常，请重试");
			}
			else
			{
				pDialog.dismiss();
				String backData = listtt.get(listtt.size() - 1);
				System.out.println("backData==="+backData);
				try {
					JSONObject oneObj = new JSONObject(backData);
					String result = oneObj.getString("Success");
					// A reply whose "Success" is "false", or whose "ReceiveInfo" is empty, shows a
					// toast and returns before the cache file is touched.
					if (result.equals("false")) 
					{
						toast.ToastShow(PrintDataActivity.this, null, "没有查询到信息");
						return ;
					} 

					
					JSONArray twoObj = oneObj.getJSONArray("ReceiveInfo");
					if (twoObj.length() == 0) 
					{
						toast.ToastShow(PrintDataActivity.this, null, "没有查询到信息");
						return;
					}
					
					JSONArray group = new JSONArray();
					for(int i = 0; i<twoObj.length(); i++) {
						JSONObject thrObj = twoObj.getJSONObject(i);
						
						String clientName = thrObj.getString("LoadcargoName");
						String area = thrObj.getString("AreaName");
						String address = thrObj.getString("Address");
						String contacter = thrObj.getString("Contacter");
						String telephone = thrObj.getString("Telephone");
						
						// Server entries are appended raw, with no duplicate check against names
						// already loaded; duplicates are only dropped when jianCe later rereads
						// the file, and those values are URL-decoded at that point.
						clientList.add(clientName);
						areaList.add(area);
						addList.add(address);
						contectList.add(contacter);
						telList.add(telephone);

						
						JSONObject fourObj = new JSONObject();
						
						fourObj.put("LoadcargoName", clientName);
						fourObj.put("AreaName", area);
						fourObj.put("Address", address);
						fourObj.put("Contacter", contacter);
						fourObj.put("Telephone", telephone);
						group.put(fourObj);
					}
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time=sdf.format(new Date());	
					// Unlike jianCe, the time shown here is the current clock, and the same time
					// is stored in the cache file.
					upTime.setText("收货方更新时间"+time);
					clientNameItems = clientList.toArray(new CharSequence[clientList.size()]);
					
					arr = clientList.toArray(new String[clientList.size()]);
					
					adapter = new FilterAdapter<String>(PrintDataActivity.this ,R.layout.url_listitem,clientList);
					etName.setAdapter(adapter);
					
					allData.put("UpDateTime", time);
					allData.put("FlippID", shipp);
					allData.put("Info", group);
									
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The write comes after the JSON catch, so if parsing failed partway the file
				// still receives whatever allData held.
				PrintStream out=null;
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					File file = new File(
							Environment.getExternalStorageDirectory().toString()
									+ File.separator + "logistics"
									+ File.separator +shipp
									+".txt");
				
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					try {
						 out = new PrintStream(new FileOutputStream(file));
						 out.print(allData.toString());//将字符串写入文件
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}finally{
						if(out != null)
							out.close();
					}
				}
				
			}
		}
	};

	/**
	 * Province names from the area asset, filled by getData.
	 */
	private ArrayList<String> proList = new ArrayList<String>();
	/**
	 * Calls Print with the address chosen by ListBluetoothDevice during the send click that posted
	 * the message.
	 */
	private Handler sendH = new Handler(){ 
		
		@Override 
		 public void handleMessage(Message msg) { 
			super.handleMessage(msg); 
			Print(SelectedBDAddress);	
		}
	};

 /**
  * Builds the receiver picker from clientNameItems. No item starts selected (-1), and a tap fills
  * the form at once from the same index in the parallel lists.
  */
 private void initDialog() {

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setIcon(null);
	builder.setTitle("收货方选择如下：");
	builder.setSingleChoiceItems(clientNameItems, -1,
			new DialogInterface.OnClickListener() {

				private int item;

				@Override
				public void onClick(DialogInterface dialog, int which) {
					item = which;
					// The fields are emptied before being filled, so an entry with fewer details
					// does not keep values from the previous pick.
					etName.setText("");
					etArea.setText("");
					etAddress.setText("");
					etReceiver.setText("");
					etReceTel.setText("");

					etName.setText(clientNameItems[item]);
					etArea.setText(areaList.get(item));
					etAddress.setText(addList.get(item));
					etReceiver.setText(contectList.get(item));
					etReceTel.setText(telList.get(item));

				}

			});
	// The positive button only closes the dialog; the fields were already filled when the item was
	// tapped.
	builder.setPositiveButton(R.string.pos,
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}

			});

	dialog1 = builder.create();
}

}
