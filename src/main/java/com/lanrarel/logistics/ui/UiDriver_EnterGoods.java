/*
 * Collects parcel barcodes for one waybill detail, identified by backDetailId, from the camera
 * scanner or manual entry, lists them, keeps a JSON copy on external storage and uploads them to
 * the server. Four index-aligned lists (codeList, timeList, timetList, baridList) hold the scans.
 * jArr mirrors them as the upload payload, and refreshHandler rebuilds the list view and calls
 * saveData so the file follows every change. When the PanDuan extra is "TRUE", setupView starts a
 * background query for the expected barcodes; handler stores them, and scans are then checked
 * against that set, which can also be uploaded in one batch. The uploadMode and scanMode string
 * flags record which upload has succeeded and decide which actions later clicks may still take.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.logistics.tiaoma.utilt.DataUtil;
import com.lanrarel.logistics.ui.custom.CustomDialog;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.ui.model.GoodsCodeItem;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**条码扫描
 * 
 *
 */
public class UiDriver_EnterGoods extends Activity implements OnClickListener {

	/**
	 * uploadDialog confirms a batch upload, uploadAllDialog confirms uploading the scanned list,
	 * and exitDialog asks before leaving with scans that were not sent; the first two are created
	 * again on each click.
	 */
	private CustomDialog uploadDialog, uploadAllDialog,exitDialog;
	private Button homeButton, queryButton;
	private Context context;
	private EditText inputEdit;
	private ToastCommon toast;
	private TextView titleView, countView;
	/**
	 * The waybill fields come from intent extras and are forwarded unchanged in uploads.
	 * uploadMode starts at "A", becomes "C" after a normal upload succeeds (this blocks batch
	 * upload) and "B" after a batch upload succeeds (this blocks all later actions). scanMode is
	 * "C" after setup, "A" after each refresh and "B" after an upload. batchMode is "TRUE" or
	 * "FALSE".
	 */
	private String tag, wayCode, clientCode, backCode, wayTime , shipperName ,shipperId, receivingSide ,systemSource,time, upPhone,uploadMode,scanMode,batchMode;
	private ListView listView;
	private ImageButton scanButton;
	private TextView uploadButton;
	/**
	 * codeList, timeList, timetList and baridList are parallel: index i in each describes the same
	 * scan, so every add or remove must touch all four.
	 */
	private ArrayList<String> codeList = new ArrayList<String>();
	private ArrayList<String> timeList = new ArrayList<String>();
	private ArrayList<String> timetList = new ArrayList<String>();
	private ArrayList<String> baridList = new ArrayList<String>();
	/**
	 * Allowed code lengths as decimal strings. These are read only when lengthMode is "A", and in
	 * that case the array is replaced by the "long" extra.
	 */
	private String[] lengthArr = new String[10000];
	private Button manualButton;// 手动
	private MyProgressDialog progressDialog = null;
	/**
	 * responseList is shared across queries; handler reads only its last element.
	 */
	private ArrayList<String> urlList = null;
	private ArrayList<String> responseList = new ArrayList<String>();
	private AsyncTaskLL asyncLoader;
	/**
	 * Snapshots of the lists, saved to preferences under the same keys just before the camera
	 * scanner starts.
	 */
	private String[] codeArr, timeArr, timetArr;
	private MySharedPreference preference; // 存储
	/**
	 * tagl is "A" when the typed code's length is allowed and "B" otherwise. loadType "1" selects
	 * the loading title and ScaneType 7; any other value gives ScaneType 8. backDetailId names
	 * both the query and the local file.
	 */
	private String tagl = "B",lengthMode,loadType = null,backDetailId=null;
	private ArrayList<String> extraList = new ArrayList<String>();
	/**
	 * The scanned* lists hold one scanner session's results, index-aligned with each other, before
	 * they are appended to the main lists.
	 */
	private ArrayList<String> scannedTimes = null;
	private ArrayList<String> scannedCodes = null;
	private ArrayList<String> scannedShortTimes = null;
	private ArrayList<String> scannedBarIds = null;
	/**
	 * Grows with the codes of each successful normal upload; manual entry rejects these codes, and
	 * the camera scanner receives them as "CODEE".
	 */
	private ArrayList<String> uploadedCodes = new ArrayList<String>();
	private ArrayList<String> otherUploadedCodes = null;
	private MyProgressDialog queryDialog;
	/**
	 * barCodeList and barIDList are parallel lists from the batch query. unscannedCodeList is
	 * rebuilt each time the unscanned view is opened.
	 */
	private ArrayList<String> barCodeList,unscannedCodeList,barIDList;
	/**
	 * barCodeCount is the number of expected barcodes, and 0 means there is no expected list.
	 * index is the position in barCodeList of the last manually entered code that matched.
	 */
	private int barCodeCount,index;
	private TextView batchUploadButton,singleScanButton;
	

	/**
	 * Must run after onCreate sets batchMode and jArr. It reads the extras and wires the
	 * listeners. In batch mode it also starts the expected-barcode query, whose answer arrives
	 * later in handler. It restores saved scans last, once backDetailId is known. Black text on
	 * the two batch buttons marks them as unavailable.
	 */
	private void setupView() {
		batchUploadButton=(TextView)findViewById(R.id.piLiang);
		singleScanButton=(TextView)findViewById(R.id.weiSaoMiao);
		if(batchMode.equals("FALSE")){
		singleScanButton.setTextColor(getResources().getColor(R.color.black));	
		batchUploadButton.setTextColor(getResources().getColor(R.color.black));	
		}
		singleScanButton.setOnClickListener(this);
		batchUploadButton.setOnClickListener(this);
		toast = ToastCommon.createToastConfig();
		inputEdit = (EditText) findViewById(R.id.shuru_et);
		wayCode = getIntent().getStringExtra("WayBillCode");
		clientCode = getIntent().getStringExtra("ClientCode");
		backCode = getIntent().getStringExtra("BackBillCode");
		wayTime = getIntent().getStringExtra("WayTime");
		shipperName = getIntent().getStringExtra("ShipperName");
		shipperId = getIntent().getStringExtra("ShipperID");
		receivingSide = getIntent().getStringExtra("ReceivingSide");
		systemSource=getIntent().getStringExtra("SystemSource");
		titleView = (TextView) findViewById(R.id.topbar_title);
		homeButton = (Button) findViewById(R.id.menuBtn);
		listView = (ListView) findViewById(R.id.gomepage_lv);
		scanButton = (ImageButton) findViewById(R.id.tiaoma_iv);
		scanButton.setOnClickListener(this);
		manualButton = (Button) findViewById(R.id.shouDongBtn);
		manualButton.setOnClickListener(this);
		countView = (TextView) findViewById(R.id.count);
		uploadButton = (TextView) findViewById(R.id.shangChuan2);
		uploadButton.setOnClickListener(this);
		preference = new MySharedPreference(context);
		asyncLoader = new AsyncTaskLL(context);
		queryButton = (Button) findViewById(R.id.chaxun_ib);
		queryButton.setOnClickListener(this);
		lengthMode =getIntent().getStringExtra("L");
		// The "L" extra is required: equals is called on it directly.
		if(lengthMode.equals("A")){
			lengthArr = getIntent().getStringArrayExtra("long");
		} 
		loadType =getIntent().getStringExtra("ZhuangHuo");
		if(batchMode.equals("FALSE")){
		backDetailId=getIntent().getStringExtra("BACKID");
		countView.setText("共有"+barCodeCount+"件,已扫"+codeList.size()+"件");
		}else {
			backDetailId=getIntent().getStringExtra("BACKID");
			queryDialog= MyProgressDialog.createDialog(this);
			queryDialog.setMessage("正在查询信息");
			queryDialog.show();
			new Thread(queryRunnable).start();
			
		}
		// "C" is neither "A" nor "B", so until a refresh or an upload the unscanned view removes
		// nothing from the expected list.
		scanMode = "C";
		readTxtFile();
	}

	/**
	 * 从文件读取数据
	 */
	private void readTxtFile() {
		StringBuffer sb=new StringBuffer();
		File file = new File("/sdcard/Driverlogistics/"+backDetailId+".txt");	
		// Only the directory is checked. A missing file inside an existing directory raises
		// FileNotFoundException, which is caught below and leaves the buffer empty.
		if(!file.getParentFile().exists()){//判断目录是否存在
			return;
		}
		try {    
			BufferedReader br = new BufferedReader(new FileReader(file));
			String readline = "";
			while ((readline = br.readLine()) != null) {
				sb.append(readline);
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// An empty buffer means nothing was saved (or the read failed), so the lists stay as they
		// are.
		if(sb.toString()==null||sb.toString().equals(""))
			return;
		String result = sb.toString();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("Info");
			if (jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					codeList.add(jsonObj.getString("tCode"));
					timeList.add(jsonObj.getString("tFullTime"));
					timetList.add(jsonObj.getString("tTime"));
					baridList.add(jsonObj.getString("tID"));
					JSONObject oneObj = new JSONObject();
					oneObj.put("ScaneNumber", jsonObj.getString("tCode"));
					oneObj.put("ScaneTime", jsonObj.getString("tFullTime"));
					oneObj.put("BarID", jsonObj.getString("tID"));
					// jArr already exists here because onCreate creates it before calling
					// setupView.
					jArr.put(oneObj);
				}
				// Any parse error jumps past this line and keeps the entries added before it. On
				// success the refresh also rewrites the same file through saveData.
				refreshHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * The order matters: batchMode and jArr must be set before setupView reads and fills them, and
	 * loadType is only available after setupView for the title choice.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.enter_goods);
		uploadMode="A";
		batchMode=getIntent().getStringExtra("PanDuan");
		barCodeCount=0;
		context = this.getApplicationContext();
		exitDialog= new CustomDialog(UiDriver_EnterGoods.this, "亲，您还有未上传的信息，是否要退出？");
		jArr = new JSONArray();
		setupView();
		if (loadType.equals("1")) {
			titleView.setText("装货条码扫描");
		} else {
			titleView.setText("进店条码扫描");
		}

		// Unsent scans in codeList trigger the exit confirmation; with none, the screen just
		// closes.
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(codeList.size()>0){
					ExitApp();
				}else{
				finish();
				}
			}
		});
		// The stored "NAME" preference is sent as UpPhone in both uploads.
		upPhone = preference.find("NAME");
	}
/**
 * Sets new listeners on the one exitDialog each time it is shown. Confirming deletes this
 * waybill's saved file and closes the screen, but only when external storage is mounted; otherwise
 * the confirm button has no effect.
 */
private void ExitApp(){
	exitDialog.setOnPositiveListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory().toString()
						+ File.separator + "Driverlogistics" + File.separator
						+ backDetailId +".txt");
				if(file.getParentFile().exists())
					deleteFile(file);
				finish();
				
			}
		}
	});
	exitDialog.setOnNegativeListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			exitDialog.dismiss();
		}
	});
	exitDialog.show();
}
	 /**
	  * Deletes a file, or a directory after first deleting everything inside it, because
	  * File.delete fails on a non-empty directory; a path that does not exist is left alone.
	  */
	 public static void deleteFile(File file) {  
		    if (file.exists()) {  
		        if (file.isFile()) {  
		            file.delete();  
		        } else if (file.isDirectory()) {  
		            File files[] = file.listFiles();  
		            for (int i = 0; i < files.length; i++) {  
		            	deleteFile(files[i]);  
		            }  
		        }  
		        file.delete();  
		    }
		}
	/**
	 * 回退键监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			DataUtil.content = null;
			if(codeList.size()>0){
				ExitApp();
			}else{
			finish();
			}
		}
		return false;
	}

	/**
	 * Indexes into barCodeList, as strings, of codes already scanned or uploaded; they are
	 * collected in ascending order and reset before each new scan.
	 */
	ArrayList<String> selectedIndexes = new ArrayList<String>();
	/**
	 * Runs on a worker thread. It builds a SearchBarCode request for backDetailId and hands it to
	 * asyncLoader with handler as the callback.
	 */
	private Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {
				String url = "http://member.carrier.example:8012/GetScaneInfo";
				urlList = new ArrayList<String>();
				urlList.add(url);
				JSONObject obj = new JSONObject();
				try {
					obj.put("ActionType", "SearchBarCode");
					obj.put("WayBillBackDetailID", backDetailId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (!NetUtil.isConnected()) {
					queryDialog.dismiss();
					toast.ToastShow(context, null, "请检查网络连接");
				} else {
					try {
						asyncLoader.loaad(urlList, responseList, handler, obj);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
		}
	};
	/**
	 * Parses the query answer into the parallel barIDList and barCodeList and a copy in
	 * unscannedCodeList, and takes barCodeCount from their size. For example, three entries with
	 * no restored scans show a total of 3 and 0 scanned. An empty array shows the server's Remark,
	 * greys out the batch buttons and switches to plain scanning by setting batchMode to "FALSE".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!NetUtil.isConnected()) {
				queryDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (responseList.size() == 0) {
					queryDialog.dismiss();
					toast.ToastShow(UiDriver_EnterGoods.this, null, "服务器异常");
				} else {
					String pData = null;
					try {
						// The last element is taken because responseList is never cleared, so
						// earlier answers stay in front of it.
						pData = responseList
								.get(responseList.size() - 1);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					queryDialog.dismiss();
					System.out.println("pData====="+pData);
					try {
							barIDList=new ArrayList<String>();
							barCodeList=new ArrayList<String>();
							unscannedCodeList=new ArrayList<String>();
							JSONObject oneObj = new JSONObject(pData);
							JSONArray dataArray = oneObj.getJSONArray("BarCodeInfo");
							if (dataArray != null && dataArray.length() != 0) {
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject twoObj = dataArray.getJSONObject(i);
									String barID = twoObj.getString("BarID");
									String barCode = twoObj.getString("BarCode");
									barIDList.add(barID);
									barCodeList.add(barCode);
									unscannedCodeList.add(barCode);
								}
								barCodeCount=barCodeList.size();
								countView.setText("共有"+barCodeCount+"件,已扫"+codeList.size()+"件");
							} else {
								String backMessage = oneObj.getString("Remark");
								toast.ToastShow(UiDriver_EnterGoods.this, null, backMessage);
								countView.setText("共有"+barCodeCount+"件,已扫"+codeList.size()+"件");
								singleScanButton.setTextColor(getResources().getColor(R.color.black));	
								batchUploadButton.setTextColor(getResources().getColor(R.color.black));	
								batchMode="FALSE";
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
	};
	/**
	 * Marks the length check as passed when any message arrives.
	 */
	private Handler lengthMatchHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tagl = "A";
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			extraList = new ArrayList<String>();
			scannedTimes = new ArrayList<String>();
			scannedCodes = new ArrayList<String>();
			scannedShortTimes = new ArrayList<String>();
			scannedBarIds = new ArrayList<String>();		
			scannedTimes = data.getStringArrayListExtra("time");
			scannedCodes = data.getStringArrayListExtra("codeS");
			scannedShortTimes = data.getStringArrayListExtra("timet");
			if(batchMode.equals("TRUE")){
				scannedBarIds = data.getStringArrayListExtra("CID");
			}
			if (scannedCodes.size() == 0 || scannedTimes.size() == 0
				|| scannedShortTimes.size() == 0) {
				return;
			}

			// Re-reads the snapshots stored before the scanner was launched.
			codeArr = preference.get("codeArr");
			timeArr = preference.get("timeArr");
			timetArr = preference.get("timetArr");

			jArr = new JSONArray();
			for (int i = 0; i < scannedCodes.size(); i++) {
				codeList.add(scannedCodes.get(i));
				timeList.add(scannedTimes.get(i));
				timetList.add(scannedShortTimes.get(i));
				if(batchMode.equals("TRUE")){
				baridList.add(scannedBarIds.get(i));
				}else{
				baridList.add("-1");
				}
			}
			// Indexes timeList, codeList and baridList with the same i, which relies on the lists
			// having equal length.
			for (int i = 0; i < timeList.size(); i++) {
				try {
					JSONObject oneObj = new JSONObject();
					oneObj.put("ScaneNumber", codeList.get(i));
					oneObj.put("ScaneTime", timeList.get(i));
					if(batchMode.equals("TRUE")){
					oneObj.put("BarID", baridList.get(i));
					}else{
					oneObj.put("BarID", "-1");	
					}
					jArr.put(oneObj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			refreshHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * On confirmation, appends one entry per expected barcode, each stamped with the same current
	 * time, to jArr and uploads on a worker thread. For example, three expected barcodes confirmed
	 * at 08:30:00 give three entries that all carry that time. piLiang opens this dialog only
	 * while codeList is empty.
	 */
	private void isUpLoad() {
		uploadDialog.setOnPositiveListener(new View.OnClickListener() {

			public void onClick(View v) {
				uploadDialog.dismiss();
					Date d = new Date();
					SimpleDateFormat sdf2 = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					time = sdf2.format(d);
					try {
						for (int i = 0; i < barIDList.size(); i++) {
							JSONObject oneObj = new JSONObject();
							oneObj.put("ScaneNumber", barCodeList.get(i));
							oneObj.put("ScaneTime", time);
							oneObj.put("BarID", barIDList.get(i));
							jArr.put(oneObj);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					progressDialog = MyProgressDialog.createDialog(UiDriver_EnterGoods.this);
					progressDialog.setMessage("正在上传信息");
					progressDialog.show();
					new Thread(batchUploadRunnable).start();
					
			}
		});

		uploadDialog.setOnNegativeListener(new View.OnClickListener() {
			public void onClick(View v) {
				uploadDialog.dismiss();
			}
		});
		uploadDialog.show();
	}

	/**
	 * On confirmation, uploads the current jArr on a worker thread.
	 */
	private void isUpLoadt() {
		uploadAllDialog.setOnPositiveListener(new View.OnClickListener() {

			public void onClick(View v) {
				uploadAllDialog.dismiss();
				progressDialog = MyProgressDialog.createDialog(UiDriver_EnterGoods.this);
				progressDialog.setMessage("正在上传信息");
				progressDialog.show();
				new Thread(uploadRunnable).start();
			}
		});

		uploadAllDialog.setOnNegativeListener(new View.OnClickListener() {
			public void onClick(View v) {
				uploadAllDialog.dismiss();
			}
		});
		uploadAllDialog.show();
	}

	@Override
	public void onClick(View which) {
		switch (which.getId()) {
	   	// Starts again from the full expected list, then removes the codes already scanned
	   	// (scanMode "A") or already uploaded (scanMode "B"). Each removal shifts later items left
	   	// by one, so the i-th ascending index is reduced by i. For example, with [a,b,c,d] and b
	   	// and d scanned, the indexes are [1,3]: removing 1-0 leaves [a,c,d], and removing 3-1=2
	   	// leaves [a,c].
	   	case R.id.weiSaoMiao://未扫描
	   		if(batchMode.equals("FALSE")){
	   			toast.ToastShow(context, null,"不支持此功能");
	   			return;
	   		}
			if(uploadMode.equals("B")){
				toast.ToastShow(context, null,"已经完成批量上传，不支持此功能");
				return;
			}
			if(batchMode.equals("TRUE")){
				unscannedCodeList.clear();
				selectedIndexes.clear();
				for(int i=0;i<barCodeList.size();i++){
					unscannedCodeList.add(barCodeList.get(i));
				}
				if(codeList.size()==barCodeCount){
					toast.ToastShow(context, null,"已全部扫描");
					return;
				}else if(codeList.size()<barCodeCount){//条码个数少于总数
					if(scanMode.equals("A")){
					for(int i=0;i<barCodeList.size();i++){
						for(int j=0;j<codeList.size();j++){
							if(codeList.get(j).equals(barCodeList.get(i))){
								selectedIndexes.add(String.valueOf(i));
							}
						}
					}
					for(int i=0;i<selectedIndexes.size();i++){
						System.out.println("weiList.size()==="+selectedIndexes.size());
						unscannedCodeList.remove(Integer.parseInt(selectedIndexes.get(i))-i);	
					}
				}else if(scanMode.equals("B")){
					System.out.println("weiList1.size()===="+uploadedCodes.size());
					for(int i=0;i<barCodeList.size();i++){
						for(int j=0;j<uploadedCodes.size();j++){
							if(uploadedCodes.get(j).equals(barCodeList.get(i))){
								selectedIndexes.add(String.valueOf(i));
							}
						}
					}
					for(int i=0;i<selectedIndexes.size();i++){
						unscannedCodeList.remove(Integer.parseInt(selectedIndexes.get(i))-i);	
					}
				}
				}
			}	
			// The remaining codes go to UiDriverTiaoMaWeiActivity under "WEI".
			Intent ir =new Intent(this, UiDriverTiaoMaWeiActivity.class);
			ir.putStringArrayListExtra("WEI", unscannedCodeList);
			startActivity(ir);
			break;
	   	// Batch upload is allowed only in batch mode, with no pending individual scans, no earlier
	   	// batch upload and no earlier normal upload.
	   	case R.id.piLiang://批量上传
	   		if(batchMode.equals("FALSE")){
	   			toast.ToastShow(context, null, "不支持此功能");
	   			return;
	   		}
	   		if(codeList.size()>0){ //单个扫描过
	   			toast.ToastShow(context, null, "已添加货物信息,请上传");
	   			return;
	   		}
	   		if(uploadMode.equals("B")){
				toast.ToastShow(context, null,"已经完成批量上传，不能重复上传");
				return;
			}
			if(uploadMode.equals("C")){
				toast.ToastShow(context, null,"已选择手工上传，不支持批量上传");
				return;
			}
			// A fixed set of stored TRUENAME values is refused this feature.
			if(preference.find("TRUENAME").equals("张三")||preference.find("TRUENAME").equals("王五")||preference.find("TRUENAME").equals("孙七")||preference.find("TRUENAME").equals("周八")||preference.find("TRUENAME").equals("吴九")||preference.find("TRUENAME").equals("郑十")){
				toast.ToastShow(context, null, "不支持此功能");
				batchUploadButton.setTextColor(getResources().getColor(R.color.black));	
				return;
			}

	   		uploadDialog = new CustomDialog(
					UiDriver_EnterGoods.this, "亲，您确定要批量上传？");
				isUpLoad();
			break;
		// Manual entry passes a chain of checks: the input is non-empty, its length is allowed
		// (when lengthMode is "A"), it is not already in codeList, it is present in barCodeList
		// (batch mode only, recording index), and it is not in uploadedCodes. tag holds "A" for
		// pass and "B" for reject.
		case R.id.chaxun_ib:
			if(uploadMode.equals("B")){
				
				toast.ToastShow(context, null, "已经完成批量上传，不支持此功能");
				return;
			}
			String etContent = inputEdit.getText().toString();
			if (etContent == null || etContent.equals("")) {
				toast.ToastShow(context, null, "请输入货物单号");
				return;
			}
			
			if(lengthMode.equals("A")){
				tagl = "B";
				int l = etContent.length();
				// Stops at the first allowed length. For example, with lengths ["12","13"] a
				// 13-character code matches at i=1. Every element is parsed with Integer.parseInt,
				// so each must be a decimal integer.
				for (int i = 0; i < lengthArr.length; i++) {
					if (l == (Integer.parseInt(lengthArr[i]))) {
						tagl = "A";
						break;
					} else
						tagl = "B";
				}
				if (tagl.equals("A")) {
					
				} else {
					toast.ToastShow(context, null, "此条形码的位数不符合");
					return;
				}
			}
			
	
			int i;
			// With an empty codeList the duplicate loop is skipped and tag is set to "A" directly.
			if (codeList.size() != 0) {
				for (i = 0; i < codeList.size(); i++) {
					if (etContent.equals(codeList.get(i))) {
						tag = "B";
						break;
					} else
						tag = "A";
				}
				} else {
					tag = "A";
				}
			// == works here only because tag is always assigned one of the string literals "A" or
			// "B", which are interned.
			if (tag == "A") {
				
			}else{
				toast.ToastShow(context, null, "该条码号已添加");
				return;
			}
			// Outside batch mode tag keeps "A" from the duplicate check, so the existence check
			// passes.
			if(batchMode.equals("TRUE")){
				for (i = 0; i < barCodeList.size(); i++) {
						if (etContent.equals(barCodeList.get(i))) {
							tag = "A";
							index=i;
							break;
						} else
							tag = "B";
					}
			
			}
			if (tag.equals("A")) {
				
			}else{
				toast.ToastShow(context, null, "该条码不存在");
				return;
			}
			// With no uploaded codes the loop does not run and tag keeps "A".
			for (i = 0; i < uploadedCodes.size(); i++) {
				if (etContent.equals(uploadedCodes.get(i))) {
					tag = "B";
					break;
				} else
					tag = "A";
			}
			if(tag.equals("A")){
				
			}else{
				toast.ToastShow(context, null, "该条码已上传");
				return;
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf.format(new Date()); // 当前时间
			// The time part after the space is split at the colons and rejoined, so timet is just
			// the "HH:mm:ss" part: "08:05:09" stays "08:05:09".
			String[] str = time.split(" ");
			str[0].split("-");
			String t = str[1];
			String[] s2 = t.split(":");
			String timet = s2[0] + ":" + s2[1] + ":" + s2[2];
			codeList.add(etContent);
			timeList.add(time);
			timetList.add(timet);
			if(batchMode.equals("TRUE")){
			// index comes from the existence loop above, which ran only in batch mode.
			baridList.add(barIDList.get(index));
			}else{
			baridList.add("-1");
			}
			try {
				JSONObject oneObj = new JSONObject();
				oneObj.put("ScaneNumber", etContent);
				oneObj.put("ScaneTime", time);
				if(batchMode.equals("TRUE")){
				oneObj.put("BarID", barIDList.get(index));
				}else{
				oneObj.put("BarID", "-1");	
				}
				jArr.put(oneObj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			selectedIndexes=new ArrayList<String>();
			inputEdit.setText("");
			refreshHandler.sendEmptyMessage(0);
			break;
		// Snapshots the lists to preferences, then passes the current and uploaded codes to the
		// scanner. "TAG" is "AB" together with the allowed lengths under "tagm" when lengthMode is
		// "A", and "A" otherwise. Outside batch mode, empty lists fill the ID and code extras so
		// the keys are always present. Results come back in onActivityResult.
		case R.id.tiaoma_iv: // 调出摄像头扫描
			if(uploadMode.equals("B")){
				
				toast.ToastShow(context, null, "已经完成批量上传，不支持此功能");
				return;
			}
			codeArr = codeList.toArray(new String[codeList.size()]);
			timeArr = timeList.toArray(new String[timeList.size()]);
			timetArr = timetList.toArray(new String[timetList.size()]);
			preference.set("codeArr", codeArr);
			preference.set("timeArr", timeArr);
			preference.set("timetArr", timetArr);
			DataUtil.content = null;
			Intent scanIntent = new Intent(this,
					CaptureActivityPortrait.class);
			selectedIndexes=new ArrayList<String>();
			if(lengthMode.equals("A")){
				scanIntent.putStringArrayListExtra("CODE", codeList);
				scanIntent.putStringArrayListExtra("CODEE", uploadedCodes);
				scanIntent.putExtra("TAG", "AB");
				scanIntent.putExtra("tagm", lengthArr);
			} else{
				scanIntent.putStringArrayListExtra("CODE", codeList);
				scanIntent.putStringArrayListExtra("CODEE", uploadedCodes);
				scanIntent.putExtra("TAG", "A");	
			}
			
			if(batchMode.equals("TRUE")){
				scanIntent.putStringArrayListExtra("PCID", baridList);
				scanIntent.putStringArrayListExtra("BarID", barIDList);
				scanIntent.putStringArrayListExtra("BarCode", barCodeList);
			}else{
				ArrayList<String> l1=new ArrayList<String>();
				ArrayList<String> l2=new ArrayList<String>();
				ArrayList<String> l3=new ArrayList<String>();
				scanIntent.putStringArrayListExtra("BarID", l1);
				scanIntent.putStringArrayListExtra("PCID", l3);
				scanIntent.putStringArrayListExtra("BarCode", l2);
			}
			startActivityForResult(scanIntent, 1);
			break;
		case R.id.shouDongBtn:
			// Replaces the manual button with the input field and the query button.
			manualButton.setVisibility(View.INVISIBLE);
			inputEdit.setVisibility(View.VISIBLE);
			queryButton.setVisibility(View.VISIBLE);
			break;
		case R.id.shangChuan2:
			if(uploadMode.equals("B")){
				
				toast.ToastShow(context, null, "已经完成批量上传，不支持此功能");
				return;
			}
			// The upload is allowed only when there are scans.
			if (codeList.size() == 0) {
				toast.ToastShow(context, null, "目前没有货物信息");
				return;
			} else {
				uploadAllDialog = new CustomDialog(
						UiDriver_EnterGoods.this, "亲，您确定要上传？");
				isUpLoadt();
				
			}
			break;
		}
	}

	/**
	 * The upload payload holds one object per scan (ScaneNumber, ScaneTime, BarID), in the same
	 * order as the four lists, so the adapter can remove an entry by row position.
	 */
	private JSONArray jArr;
	/**
	 * Runs on a worker thread. It builds the upload request around jArr, stores the raw answer in
	 * responseData and posts to batchUploadResultHandler, which runs on the main thread. ShipperID
	 * and SystemSource are sent as numbers via Integer.parseInt, so those extras must hold decimal
	 * integers. When offline, jArr is cleared at once.
	 */
	private Runnable batchUploadRunnable = new Runnable() {
		@Override
		public void run() {
			if (!NetUtil.isConnected()) {
				jArr = new JSONArray();
				progressDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			}else {
				try {
					JSONObject param = new JSONObject();
					if(loadType.equals("1")){
					param.put("ScaneType",7);
					}else{
					param.put("ScaneType",8);	
					}
					param.put("WayBillCode", wayCode);
					param.put("ClientCode", clientCode);
					param.put("BackBillCode", backCode);
					param.put("WayBillBackDetailID", backDetailId);
					param.put("WayTime", wayTime);// 运单时间
					param.put("ShipperName", shipperName);
					param.put("ShipperID", Integer.parseInt(shipperId));
					param.put("ReceivingSide", receivingSide);
					param.put("UpPhone", upPhone);
					param.put("UpUserName", preference.find("TRUENAME"));
					param.put("SystemSource",Integer.parseInt(systemSource));
					param.put("DataInfo", jArr);
					String path = "http://member.carrier.example:8012/UpStoreScane";
					System.out.println("param==="+param);
					System.out.println("批量上传时数据个数===="+jArr.length());
					responseData = asyncLoader.getImage(path, param);
					batchUploadResultHandler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Same request as the batch upload, but it posts to uploadResultHandler and leaves jArr
	 * untouched when offline; both batchMode branches put the same keys.
	 */
	private Runnable uploadRunnable = new Runnable() {

		@Override
		public void run() {
			if (!NetUtil.isConnected()) {
				progressDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			}else {
				try {
					JSONObject param = new JSONObject();
					if(loadType.equals("1")){
					param.put("ScaneType",7);
					}else{
					param.put("ScaneType",8);	
					}
					if(batchMode.equals("TRUE")){
					param.put("WayBillCode", wayCode);
					param.put("ClientCode", clientCode);
					param.put("BackBillCode", backCode);
					param.put("WayBillBackDetailID", backDetailId);
					param.put("WayTime", wayTime);// 运单时间
					param.put("UpUserName", preference.find("TRUENAME"));
					param.put("ShipperName", shipperName);
					param.put("ShipperID", Integer.parseInt(shipperId));
					param.put("ReceivingSide", receivingSide);
					param.put("UpPhone", upPhone);
					param.put("SystemSource",Integer.parseInt(systemSource));
					param.put("DataInfo", jArr);
					}else{
					param.put("WayBillCode", wayCode);
					param.put("ClientCode", clientCode);
					param.put("BackBillCode", backCode);
					param.put("WayTime", wayTime);// 运单时间
					param.put("UpUserName", preference.find("TRUENAME"));
					param.put("ShipperName", shipperName);
					param.put("WayBillBackDetailID", backDetailId);
					param.put("ShipperID", Integer.parseInt(shipperId));
					param.put("ReceivingSide", receivingSide);
					param.put("UpPhone", upPhone);
					param.put("SystemSource",Integer.parseInt(systemSource));
					param.put("DataInfo", jArr);
					}
					String path = "http://member.carrier.example:8012/UpStoreScane";
					responseData = asyncLoader.getImage(path, param);
					uploadResultHandler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Written by the upload worker threads and read by the result handlers after their message
	 * arrives.
	 */
	private String responseData;
	/**
	 * Success means ResultState parses to 0. The scanned codes then move to uploadedCodes, and
	 * uploadMode "C" blocks a later batch upload. The file, lists and jArr are cleared only while
	 * storage is mounted, because the clearing sits inside that check. On failure everything is
	 * kept, so the user can simply upload again.
	 */
	private Handler uploadResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				progressDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (responseData == null || responseData.equals("")) {
					progressDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {
					progressDialog.dismiss();
					try {
						JSONObject oneObj = new JSONObject(responseData);
						String result = oneObj.getString("Remarks");
						int resultState = Integer.parseInt(oneObj
								.getString("ResultState"));
						if (resultState == 0) {
							toast.ToastShow(context, null, result);
							uploadMode="C";
							scanMode = "B";
							for(int i=0;i<codeList.size();i++){
								uploadedCodes.add(codeList.get(i));
							}
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								File file = new File(Environment
										.getExternalStorageDirectory()
										.toString()
										+ File.separator
										+ "Driverlogistics"
										+ File.separator
										+ backDetailId +".txt");
								if(file.getParentFile().exists())
									deleteFile(file);
								codeList.clear();
								timeList.clear();
								timetList.clear();
								baridList = new ArrayList<String>();
								jArr = new JSONArray();
								selectedIndexes=new ArrayList<String>();
								GoodsCodeAdapter adapter = new GoodsCodeAdapter(
										context, codeList, timetList);
									listView.setAdapter(adapter);

							}
						} else {
							toast.ToastShow(context, null, "信息上传失败，请再次上传");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
			}
		}
	};
	// The batch's entries in jArr stand for no scanned row: whatever the outcome they go once
	// the call is over, so a retry sends each barcode once and later scans send only themselves.
	private Handler batchUploadResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			jArr = new JSONArray();
			if (!NetUtil.isConnected()) {
				progressDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (responseData == null || responseData.equals("")) {
					progressDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {
					progressDialog.dismiss();
					try {
						JSONObject oneObj = new JSONObject(responseData);
						String result = oneObj.getString("Remarks");
						int resultState = Integer.parseInt(oneObj.getString("ResultState"));
						// Success sets uploadMode "B", after which every guarded action refuses to
						// run.
						if (resultState == 0) {
							toast.ToastShow(context, null, result);
							scanMode = "B";
							uploadMode="B";
							for(int i=0;i<codeList.size();i++){
								uploadedCodes.add(codeList.get(i));
							}
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								File file = new File(Environment
										.getExternalStorageDirectory()
										.toString()
										+ File.separator
										+ "Driverlogistics"
										+ File.separator
										+ backDetailId +".txt");
								if(file.getParentFile().exists())
									deleteFile(file);
								codeList.clear();
								timeList.clear();
								timetList.clear();
								baridList = new ArrayList<String>();
								jArr = new JSONArray();
								selectedIndexes=new ArrayList<String>();
								GoodsCodeAdapter adapter = new GoodsCodeAdapter(
										context, codeList, timetList);
									listView.setAdapter(adapter);

							}
						} else {
							toast.ToastShow(context, null, "信息上传失败，请再次上传");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
			}
		}
	};

	/**
	 * Copies the code and short-time lists into GoodsCodeItem pairs; a new adapter is built on
	 * each refresh, so it never sees later list changes.
	 */
	class GoodsCodeAdapter extends BaseAdapter {
		ArrayList<GoodsCodeItem> codeItemList;
		Context context;
		LayoutInflater inflater;

		public GoodsCodeAdapter(Context context, ArrayList<String> codeList,
				ArrayList<String> timeList) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			codeItemList = new ArrayList<GoodsCodeItem>();
			for (int i = 0; i < codeList.size(); i++) {
				GoodsCodeItem item = new GoodsCodeItem(codeList.get(i),
						timeList.get(i));
				codeItemList.add(item);
			}
		}

		@Override
		public int getCount() {
			return codeItemList.size();
		}

		@Override
		public GoodsCodeItem getItem(int position) {
			return codeItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.goods_code_item, null);
				holder = new ViewHolder();

				holder.tv = (TextView) convertView.findViewById(R.id.textView1);
				holder.btnI = (ImageView) convertView
						.findViewById(R.id.imageButton1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row numbers are one-based: position 0 shows "1. " followed by the code.
			holder.tv.setText(position + 1 + ". "
					+ codeItemList.get(position).getCode());
			// The delete button removes the same position from the item list, the four parallel
			// lists and jArr, then saves the file, keeping them aligned.
			holder.btnI.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					codeItemList.remove(position);
					codeList.remove(position);
					timeList.remove(position);
					timetList.remove(position);
					baridList.remove(position);
					// A one-element array is simply replaced. Otherwise every element except
					// position is copied into a new array, and jArr is refilled from that copy.
					if (jArr.length() == 1) {
						jArr = new JSONArray();
					} else {
						try {
							JSONArray jArr1=new JSONArray();
							for (int i = 0; i < jArr.length(); i++) {
								JSONObject j = jArr.getJSONObject(i);
								if (i != position)
									jArr1.put(j);
							}
							jArr=new JSONArray();
							for (int j = 0; j < jArr1.length(); j++) {
								JSONObject j1 = jArr1.getJSONObject(j);
								jArr.put(j1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Both branches show only the scanned count, without the expected total that
					// refreshHandler shows.
					if (codeItemList.size() == 0) {
						countView.setVisibility(View.VISIBLE);
						uploadButton.setVisibility(View.VISIBLE);
						
							countView.setText("已扫描" + codeList.size() + "件");
					
					}else {
							countView.setText("已扫描" + codeList.size() + "件");	
					}
					// The file is rewritten before the view refreshes, so a later restore matches
					// what is shown.
					saveData();
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv, tv1;
		ImageView btnI;
	}

	/**
	 * Rebuilds the list from the current lists and sets scanMode to "A", so the unscanned view
	 * then subtracts codeList. With barCodeCount 0 only the scanned count is shown; otherwise the
	 * total is shown too. The file is saved last.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			countView.setVisibility(View.VISIBLE);
			uploadButton.setVisibility(View.VISIBLE);
			GoodsCodeAdapter adapter = new GoodsCodeAdapter(context, codeList,
					timetList);
			listView.setAdapter(adapter);
			System.out.println("=======================已执行===========================");
			scanMode = "A";
			System.out.println("timetList=====" + timetList.size());
			if(barCodeCount==0){
				countView.setText("已扫" + codeList.size() + "件");
			}else {
				countView.setText("共有"+barCodeCount+"件,已扫"+codeList.size()+"件");
				}
			saveData();
			}
	};
	
	/**
	 * Writes the four lists as {"Info":[{tCode,tID,tTime,tFullTime}, ...]}, overwriting the file,
	 * which is the format readTxtFile reads back. baridList must be at least as long as codeList.
	 * It does nothing when storage is not mounted, and any failure is silently ignored.
	 */
	private void saveData() {
		JSONObject dataA = new JSONObject();
		JSONArray dataArr = new JSONArray();
		try {
			for(int i = 0;i < codeList.size(); i++ ) {// 遍历条码列表
				JSONObject j = new JSONObject();
				j.put("tCode",codeList.get(i));
				j.put("tID",baridList.get(i));
				j.put("tTime", timetList.get(i));
				j.put("tFullTime", timeList.get(i));
				dataArr.put(j);
			}
			dataA.put("Info", dataArr);

			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			File file = new File(Environment
					.getExternalStorageDirectory()
					.toString()
					+ File.separator
					+ "Driverlogistics"
					+ File.separator
					+ backDetailId +".txt");
			// Creates the directory on the first save; readTxtFile treats a missing directory as
			// no saved data.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fout = new FileOutputStream(file);
			byte[] bytes = dataA.toString().getBytes();
			fout.write(bytes);
			fout.close();
		 } catch (Exception e) {
		 }
	}

}
