/*
 * Shows a customer-service transfer lookup screen that runs in one of two modes, chosen by the
 * "Mark" intent extra kept in resolve. Mark "A" queries booking bills by plate, transfer state and
 * date, then opens UiCustomSwitchActivity for a tapped row. Any other mark queries waybills from
 * the last ten days, then opens UiCustomDetailActivity. The shipper list comes from a per-company
 * text file in onStart, and the upClient button refreshes it from the server, which rewrites that
 * file. Each request sends a JSON body through AsyncTaskLL.loaad, and a matching Handler parses
 * the last entry of listtt into parallel ArrayLists indexed by list row.
 */
package com.lanrarel.logistics.ui.cs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.adapter.FilterAdapter;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.ui.model.ClientRequest;
import com.lanrarel.logistics.ui.model.FinishDan;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.DatePickDialogUtil;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;
import com.lanrarel.logistics.util.widget.NumericWheelAdapter;
import com.lanrarel.logistics.util.widget.OnWheelScrollListener;
import com.lanrarel.logistics.util.widget.WheelView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服转单查询界面
 * 
 */
public class UiCustomRequestActivity extends Activity implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Application context set in setupView and used for the preference store, the loader and both
	 * list adapters.
	 */
	private Context context;
	private ListView lvInfo;// 展示客户转单任务的列表数据
	/**
	 * The year, month and day wheels exist only after getDataPick inflates its view, and
	 * scrollListener reads year and month, so it must not fire before then.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;
	/**
	 * Each request method recreates this dialog, and every handler dismisses it, so a handler may
	 * only run after one of those methods has assigned it.
	 */
	private MyProgressDialog pDialog;
	private Button request,back;// 客服转单查询 和返回按钮
	private EditText regTime,consign;// 选择时间的输入框；托运单号的
	private TextView upClient,upStore;// 更新客户资料；更新仓库资料；
	/**
	 * Read from the "DDDDCROP" preference in setupView; it names the shipper cache file and is
	 * sent as CorpID or OperateCompanyID, and the query button refuses to run while it is null or
	 * empty.
	 */
	private String cropId;// 登录时保存在本地共享文件中的车队ID；
	/**
	 * Filled from intent extras in setupView and forwarded unchanged as extras to the next screen
	 * in new-order mode; in the other mode only cus, cadd and userTel are forwarded.
	 */
	private String userName,trueName,depart,cus,cadd,userTel;// 当前登录用户的的id
    
	/**
	 * Compared with equals and no null check in onCreate, setupView and onClick, so the screen
	 * needs the "Mark" extra to be present.
	 */
	private String resolve;//判断是新单转单还是追单转单，新单转单的ic卡上传的是A，跳转的是换车界面(UiCustomSwitchActivity)；
	// 追单转单的ic卡上传的是B,跳转的是追单详情界面(UiCustomDetailActivity)
	
	private String car="";//在跳转追单详情界面点击追单号查询时，用到此变量，用来保存车牌号；
	/**
	 * Sent as ChangeState by upRequest; onCheckedChanged switches it between "1" and "2".
	 */
	private String state = "1";// 转单状态：1未转单；2已转单；默认1；
	/**
	 * setupView relabels these three views when the mode is not "A".
	 */
	private TextView tvCar,tvTime,tvZhuan;// 显示“预定单号”的textview；
	// 显示“车牌号”的textview；查询时间的textview
	
	private LayoutInflater inflater = null;
	/**
	 * Typing a name does not pick a shipper; clientD changes only through a dropdown pick, the
	 * long-press dialog, the restored preferences or the replay in onCreate.
	 */
	private AutoCompleteTextView clientName;
	/**
	 * Replaced in onStart by a new adapter over clientList after the cache file has been reread.
	 */
	private FilterAdapter<String> adapter;
	private LinearLayout lin;
	/**
	 * cs is an array snapshot of clientList, used by the long-press chooser, and its index i
	 * matches shipperIDList index i; csStr is the same kind of snapshot of storeNameList.
	 */
	private CharSequence[] cs,csStr;
	/**
	 * Built fresh by initDialog on every long press that finds shipper data.
	 */
	private AlertDialog dialog1;
	private TextView title;
	/**
	 * Value of the "SD" extra; together with resolve "B" it decides whether onCreate replays the
	 * saved waybill query.
	 */
	private String reTarget;
	private RadioGroup group;
    private EditText etCar;//新单转单
	/**
	 * Sent as ShipperID in every query and checked for null or empty before the query button does
	 * anything.
	 */
	private String clientD;//查询时必须客户ID
	

	private String rTime;
	private MySharedPreference msp;
	/**
	 * Created in setupView; every request hands it urlList, listtt, a handler and the JSON body.
	 */
	private AsyncTaskLL asyncLoader;
	/**
	 * Both lists are recreated before each request, and every handler reads its reply from the
	 * last entry of listtt, so an empty listtt is reported as a server error.
	 */
	private ArrayList<String> urlList;
	private ArrayList<String> listtt;
	private ToastCommon toast;
	
	/**
	 * Parallel lists rebuilt by handlerF with one entry per waybill; index i in each list is the
	 * same row, and the non-"A" row click reads all of them by list position.
	 */
	private ArrayList<String> bookingBillCodeListf;
	private ArrayList<String> wayCodeListf;
	private ArrayList<String> wayTimeListf;
	private ArrayList<String> receivingSideListf;
	private ArrayList<String> receivingRegionListf;
	private ArrayList<String> receivingAddressListf;
	private ArrayList<String> operateTimeListf;// 转单时间
	
	private ArrayList<String> shipperNameListf;
	private ArrayList<String> loadingSideListf;
	private ArrayList<String> breakdownNameListf;
	private ArrayList<String> businessTypeNameListf;
	private ArrayList<String> settlementWayNameListf;
	private ArrayList<String> deliveryWayNameListf;
	private ArrayList<String> paymentListf;
	private ArrayList<String> receivingPhoneListf;//收货人电话
	private ArrayList<String> transitWarehouseNameListf;
	private ArrayList<String> arrivalTimeListf;//要求到达时间
	private ArrayList<String> needBackTimeListf;//回单要求时间
	private ArrayList<String> operateCompanyIDListf;
	private ArrayList<String> operateUserIDListf;
	private ArrayList<String> operateUserNameListf;
	private ArrayList<String> goodsNumberListf;//件数
	private ArrayList<String> grossWeightListf;//重（公斤）
	private ArrayList<String> goodsSizeListf;//体积（方）
	private ArrayList<String> noteListf;//备注
	

	/**
	 * Parallel lists for new-order mode, one entry per booking bill, filled by handlerQ;
	 * ClientRequestAdapter shows the first seven and the row click forwards the rest as extras.
	 */
	private ArrayList<String> yuDingDanList = new ArrayList<String>();// 转单列表中的预定单号；
	private ArrayList<String> clientNameList = new ArrayList<String>();// 转单列表中的ClientName；
	private ArrayList<String> groupList = new ArrayList<String>();// 转单列表中的group；
	private ArrayList<String> carIDList = new ArrayList<String>();// 转单列表中的CarID；
	private ArrayList<String> styleList = new ArrayList<String>();// 转单列表中的style；
	private ArrayList<String> zhuangHuoList = new ArrayList<String>();// 转单列表中的zhuanghuo；
	private ArrayList<String> markList = new ArrayList<String>();// 转单列表中的反馈；
	/**
	 * clientList, shipperIDList, mnemonicList and abbreviationList are always cleared and refilled
	 * together, so a name at index k has its shipper ID at index k.
	 */
	private ArrayList<String> clientList = new ArrayList<String>();// 托运方名称；
	private ArrayList<String> shipperIDList = new ArrayList<String>();// 托运方ID；
	private ArrayList<String> mnemonicList = new ArrayList<String>();// 托运方助记码；
	private ArrayList<String> abbreviationList = new ArrayList<String>();// 托运方简称；
	/**
	 * Appended to by handlert; csStr is copied from it after each store refresh.
	 */
	private ArrayList<String> storeNameList = new ArrayList<String>();// 仓库名称；
	private ArrayList<String> jieSuanList = new ArrayList<String>();// 结算方式；
	private ArrayList<String> paiSongList = new ArrayList<String>();// 派送方式；
	private ArrayList<String> receiverList = new ArrayList<String>();// 收货方；
	/**
	 * Starts as null and is allocated only by the clear handler or handlerQ.
	 */
	private ArrayList<String> recePerList;// 收货人(联系人)
	private ArrayList<String> receTel = new ArrayList<String>();// 收货人电话
	private ArrayList<String> receAreaList = new ArrayList<String>();// 收货区域；
	private ArrayList<String> receAddre = new ArrayList<String>();// 转单列表中的地址；
	private ArrayList<String> arriveTime = new ArrayList<String>();// 要求到达时间；
	private ArrayList<String> lowList = new ArrayList<String>();// 低温
	private ArrayList<String> hightList = new ArrayList<String>();// 高温
	private ArrayList<String> countList = new ArrayList<String>();// 件数；
	private ArrayList<String> weightList = new ArrayList<String>();// 重量；
	private ArrayList<String> volList = new ArrayList<String>();// 体积；
	private ArrayList<String> breakdownList = new ArrayList<String>();//分组ID
	private ArrayList<String> breakdownNameList = new ArrayList<String>();//分组名称
	private ArrayList<String> loadingPerList = new ArrayList<String>();//发货人姓名
	private ArrayList<String> loadingPhoneList = new ArrayList<String>();//发货人电话
	private ArrayList<String> loadingAreaList = new ArrayList<String>();//发货区域
	private ArrayList<String> loadingAddressList = new ArrayList<String>();//详细地址
	private ArrayList<String> receLoadingList = new ArrayList<String>();//收货人姓名
	private ArrayList<String> goodsNameList = new ArrayList<String>();//货物名称
	private ArrayList<String> noteList = new ArrayList<String>();//备注
	private ArrayList<String> CIDList = new ArrayList<String>();//发货方ID
	private ArrayList<String> ReceIDList = new ArrayList<String>();//收货方ID
	
	
	/**
	 * Replaced, not updated, each time handlerQ or the clear handler rebuilds the rows.
	 */
	private ClientRequestAdapter clientRequestAdapter;
	/**
	 * allData is written to the per-company shipper file and allDatat to the store file; both
	 * start empty in setupView and are filled key by key on each refresh.
	 */
	private JSONObject allData,allDatat;// 托运方和仓库的总数据
	
	

	/**
	 * 当是A时针对于转单查询数据；当是B时，针对于转单后查询的数据；
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the screen, then replays a saved waybill query in one case, and finally wires the
		// date field, the back button and row taps.
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.cs_request);
		// getDataPick uses this inflater to build the wheel picker view.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// setupView must run before the replay check below, because it sets resolve, reTarget, msp
		// and the views that the check and the replay use.
		setupView(); 
		// 从追单详情返回时，恢复上次保存的查询条件并重新查询
		if(resolve.equals("B")&&reTarget.equals("A")){
			// Puts the conditions saved by the last waybill row tap back into the form, so
			// returning from the detail screen shows the same filter, including the chosen shipper
			// ID.
			regTime.setText(msp.find("OperateTime"));
			clientName.setText(msp.find("TuoYun"));
			etCar.setText(msp.find("BookingBillCode"));
			consign.setText(msp.find("WayCode"));
			clientD=msp.find("ShipperID");
			pDialog = MyProgressDialog.createDialog(this);
			pDialog.setMessage("  正在查询.....  ");
			pDialog.show();
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiCustomRequestActivity.this, null, "请检查网络连接");
			} else {
				try{
				// The request body is built from the saved preferences rather than from the views
				// just filled, with the same action as upFinishData, and the reply goes to the
				// same handler.
				String path = "http://member.logistics.example:8012/WayBill";
				JSONObject obj=new JSONObject();
				obj.put("ActionType", "SearchWayBillsInfo");//
				obj.put("BookingBillCode", msp.find("BookingBillCode"));
				obj.put("WayCode", msp.find("WayCode"));
				obj.put("OperateCompanyID", msp.find("OperateCompanyID"));
				obj.put("OperateUserID", msp.find("OperateUserID"));
				obj.put("OperateTime", msp.find("OperateTime"));
				obj.put("ShipperID", msp.find("ShipperID"));
				

				// Fresh lists before each call, so handlerF reads only this reply from listtt.
				urlList = new ArrayList<String>();
				listtt=new ArrayList<String>();
				urlList.add(path);
				System.out.println("查询已转单的参数===="+obj.toString());
				asyncLoader.loaad(urlList, listtt, handlerF, obj);
			}catch(Exception e){}
			}
		} 
		
		

		// The date field takes no keyboard input, so a tap opens DatePickDialogUtil, which is
		// given regTime to write into.
		regTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickDialogUtil dd = new DatePickDialogUtil(
						UiCustomRequestActivity.this, "");
				dd.dateTimePicKDialog(regTime);
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A row position indexes the parallel lists of the current mode: the booking-bill lists in
		// mode "A", the f-suffixed waybill lists otherwise.
		lvInfo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// New-order branch: every value comes from handlerQ's lists at this position, and
				// the operator fields come from this screen's own intent extras.
				if(resolve.equals("A")){//在新单转单列表上执行
					Intent intent = new Intent(UiCustomRequestActivity.this,
							UiCustomSwitchActivity.class);
					// 托运方名称
					intent.putExtra("ClientName", clientNameList.get(position));
					// 装货方式
					intent.putExtra("ZhuanghuoName", zhuangHuoList.get(position));
					// 运输方式
					intent.putExtra("Style", styleList.get(position));
					// 结算方式
					intent.putExtra("JieSuan", jieSuanList.get(position));
					// 派送方式
					intent.putExtra("PaiSong", paiSongList.get(position));
					// 预定单号
					intent.putExtra("YuDing", yuDingDanList.get(position));
					// 收货人(联系人)
					intent.putExtra("RecePer", recePerList.get(position));
					// 收货人
					intent.putExtra("Receiver", receiverList.get(position));
					// 收货人收货电话
					intent.putExtra("receTel", receTel.get(position));
					// 收货区域
					intent.putExtra("receArea", receAreaList.get(position));
					// 收货人地址
					intent.putExtra("receADD", receAddre.get(position));
					// 要求到达时间
					intent.putExtra("arriverTime", arriveTime.get(position));
					// 低温
					intent.putExtra("LOW", lowList.get(position));
					// 高温
					intent.putExtra("HIGHT", hightList.get(position));
					// 反馈数目
					intent.putExtra("APPCOUNT", markList.get(position));

					// Both branches send "A" under the "PK" key.
					intent.putExtra("PK", "A");// 流程分支
					// The shipper ID sent is the currently selected clientD, not a value read from
					// the row.
					intent.putExtra("ShippID", clientD);
					// 件数
					intent.putExtra("RECEIVERCount", countList.get(position));
					// 重量
					intent.putExtra("RECEIVERWeight", weightList.get(position));
					// 体积
					intent.putExtra("RECEIVERVol", volList.get(position));
					// 托运方分组
					intent.putExtra("GROUPID", breakdownList.get(position));//
					intent.putExtra("GROUPNAME", breakdownNameList.get(position));
					// 更换车牌号就要更改此人信息
					intent.putExtra("LoadingPer", loadingPerList.get(position));
					intent.putExtra("LoadingPerPhone",
							loadingPhoneList.get(position));
					intent.putExtra("LoadingArea", loadingAreaList.get(position));
					intent.putExtra("LoadingAddress",
							loadingAddressList.get(position));
					intent.putExtra("RECEIVERLODING",
							receLoadingList.get(position));
					intent.putExtra("GoodsName", goodsNameList.get(position));

					intent.putExtra("UserName", userName);//操作员ID
					intent.putExtra("TrueName", trueName);
					intent.putExtra("Depart", depart);
					intent.putExtra("cus", cus);//客服电话
					intent.putExtra("cadd", cadd);
					intent.putExtra("crop", cropId);//单位ID
					intent.putExtra("USERTEL", userTel);//个人电话
					
					/*在新单转单时用到这两个字段，追加时不用*/
					intent.putExtra("CID", CIDList.get(position));
					intent.putExtra("RECEID", ReceIDList.get(position));

					// This branch saves no query conditions, unlike the waybill branch below.
					startActivity(intent);
				}else{//追单转单，跳转到追单详情界面。
					// Waybill branch: the row's values come from handlerF's lists, and the fields
					// the waybill reply lacks are filled with fixed "0" or empty strings.
					Intent intent = new Intent(UiCustomRequestActivity.this,
							UiCustomDetailActivity.class);
					// 托运方名称
					intent.putExtra("ClientName", shipperNameListf.get(position));
					// 装货方式
					intent.putExtra("ZhuanghuoName", loadingSideListf.get(position));
					// 运输方式
					intent.putExtra("Style", businessTypeNameListf.get(position));
					// 结算方式
					intent.putExtra("JieSuan", settlementWayNameListf.get(position));
					// 派送方式
					intent.putExtra("PaiSong", deliveryWayNameListf.get(position));
					// 预定单号
					intent.putExtra("YuDing", bookingBillCodeListf.get(position));
					// 收货人
					intent.putExtra("Receiver", receivingSideListf.get(position));
					// 收货人收货电话
					intent.putExtra("receTel", receivingPhoneListf.get(position));
					// 收货区域
					intent.putExtra("receArea", receivingRegionListf.get(position));
					// 收货人地址
					intent.putExtra("receADD", receivingAddressListf.get(position));
					// 要求到达时间
					intent.putExtra("arriverTime", arrivalTimeListf.get(position));
					// 货物备注
					intent.putExtra("NOTE",noteListf.get(position));
						// 低温
					intent.putExtra("LOW", "0");
					// 高温
					intent.putExtra("HIGHT", "0");
					// 反馈数目
					intent.putExtra("APPCOUNT", "0");
					//中转仓库
					intent.putExtra("ZSTORY",transitWarehouseNameListf.get(position));
					//要求回单时间
					intent.putExtra("NEEDTIME", needBackTimeListf.get(position));
					//付款方式
					intent.putExtra("PAY", paymentListf.get(position));

					intent.putExtra("PK", "A");// 流程分支
					intent.putExtra("ShippID", clientD);
					// 件数
					intent.putExtra("RECEIVERCount", goodsNumberListf.get(position));
					// 重量
					intent.putExtra("RECEIVERWeight", grossWeightListf.get(position));
					// 体积
					intent.putExtra("RECEIVERVol", goodsSizeListf.get(position));
					//运单号
					intent.putExtra("WAYCODE",wayCodeListf.get(position));

					// LoadingPer reuses the row's LoadingSide value; handlerF parses no loading
					// person, phone, area, address or goods name, so those extras go out empty.
					intent.putExtra("LoadingPer", loadingSideListf.get(position));
					intent.putExtra("LoadingPerPhone","");
					intent.putExtra("LoadingArea","");
					intent.putExtra("LoadingAddress","");
					intent.putExtra("RECEIVERLODING","");
					intent.putExtra("GoodsName","" );
					
					System.out.println("operateUserIDListf.get(position)===="+operateUserIDListf.get(position));
					// In this branch the operator ID, name and company come from the waybill row
					// rather than from the login extras used in new-order mode.
					intent.putExtra("UserName", operateUserIDListf.get(position));//操作员ID
					System.out.println("operateUserNameListf.get(position)====="+operateUserNameListf.get(position));
					intent.putExtra("TrueName", operateUserNameListf.get(position));
					System.out.println("operateCompanyIDListf====="+operateCompanyIDListf);
					intent.putExtra("Depart", operateCompanyIDListf.get(position));
					intent.putExtra("cus", cus);//客服电话
					intent.putExtra("cadd", cadd);
					intent.putExtra("crop", cropId);//单位ID
					intent.putExtra("USERTEL", userTel);//个人电话
					
					/*在新单转单时用到这两个字段，追加时不用*/
					intent.putExtra("CID", "");
					intent.putExtra("RECEID", "");
					
					// Saves the current query conditions before leaving; onCreate reads these same
					// keys back when the screen is recreated with Mark "B" and SD "A".
					msp.save("ActionType", "searchWayBillsInfo");
					msp.save("OperateTime", regTime.getText().toString());
					msp.save("ShipperID", clientD);
					msp.save("OperateCompanyID", cropId);
					msp.save("OperateUserID",userName);
					// car holds the number sent by the last upFinishData, so edits to etCar made
					// after that query are not saved.
					msp.save("BookingBillCode", car);
					msp.save("WayCode", consign.getText().toString());
					msp.save("TuoYun", clientName.getText().toString());
					// Registered through SysApplication.addActivity2 just before the detail screen
					// starts.
					SysApplication.getInstance().addActivity2(UiCustomRequestActivity.this);
					startActivity(intent);
				}
				
			}
		});
	}

	// 实例化对象
	private void setupView() {
		// Finds the views, reads the login and mode extras, restores the last shipper, sets
		// today's date and creates the loader, toast and JSON holders.
		context = getApplicationContext();
		msp=new MySharedPreference(context);
		//新单请求过来的SD里的标示
		reTarget=getIntent().getStringExtra("SD");
		etCar=(EditText)findViewById(R.id.etCarNum);
		lin=(LinearLayout)findViewById(R.id.linn);
		consign=(EditText)findViewById(R.id.etConsign);
		tvTime=(TextView)findViewById(R.id.regTime);
		tvCar=(TextView)findViewById(R.id.carNum);
		/** 通过IC卡反馈过来的字段 */
		// IC卡返回的需要转单的预定单标记；
		resolve = getIntent().getStringExtra("Mark");
		// resolve has just been set from "Mark", and the label changes below depend on it.
		tvZhuan=(TextView)findViewById(R.id.zhaun);
		userName = getIntent().getStringExtra("UserName");
		trueName = getIntent().getStringExtra("TrueName");
		depart = getIntent().getStringExtra("Company");
		cus = getIntent().getStringExtra("cus");
		cadd = getIntent().getStringExtra("cadd");
		userTel = getIntent().getStringExtra("TP");
		clientName = (AutoCompleteTextView) findViewById(R.id.etClientName);
		adapter = new FilterAdapter<String>(this, R.layout.url_listitem,
				clientList);
		cropId = msp.find("DDDDCROP");
		group = (RadioGroup) findViewById(R.id.radioGroup);
		group.setOnCheckedChangeListener(this);
		// Outside mode "A" the screen hides the transfer-state radio group and the lin block,
		// shows the waybill number field and relabels the time, number and waybill captions.
		if(!resolve.equals("A")){
			tvTime.setText("转单时间:");
			tvCar.setText("预定单号:");
			group.setVisibility(View.GONE);
			tvZhuan.setText("托运单号");
			consign.setVisibility(View.VISIBLE);
			lin.setVisibility(View.GONE);
		}
		request = (Button) findViewById(R.id.btnRequest);
		request.setOnClickListener(this);
		upClient = (TextView) findViewById(R.id.upClient);
		upClient.setOnClickListener(this);
		upStore = (TextView) findViewById(R.id.upStore);
		upStore.setOnClickListener(this);
		lvInfo = (ListView) findViewById(R.id.lvInfo);// 需要转单的信息
		title = (TextView) findViewById(R.id.topbar_title);
		back = (Button) findViewById(R.id.menuBtn);
		title.setText("客服转单查询");
		// Restores the shipper that handlerQ saved after the last successful new-order query;
		// clientD is set only when both the saved name and the saved ID are non-empty.
		String one = msp.find("ClientZhuanName");
		String two = msp.find("ClientZhuanID");
		if (!one.equals("") && one != null && !two.equals("") && two != null) {
			clientName.setText(one);
			clientD = two;
		} 

		asyncLoader = new AsyncTaskLL(context);
		toast = ToastCommon.createToastConfig();

		regTime = (EditText) findViewById(R.id.etRegTime);
		// TYPE_NULL keeps the soft keyboard from opening, so the date can only be changed through
		// the picker.
		regTime.setInputType(InputType.TYPE_NULL);
		Date d = new Date( );
		// Defaults the field to today in yyyy-MM-dd form, the same pattern the ten-day check in
		// onClick parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		regTime.setText(sdf.format(d));

		// 存储所有托运方信息用：更新托运方
		allData = new JSONObject();
		// The two holders are reused across refreshes, so a later refresh overwrites their keys
		// rather than adding new objects.
		allDatat = new JSONObject();

	}

	/**
	 * When a year or month wheel stops, the day wheel is rebuilt for that month.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Wheel indexes start at zero, so year index 50 means 2000 and month index 1 means
			// February, and initDay then offers 29 days.
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月

			initDay(n_year, n_month);
		}
	};

	/**
	 * 从本地文件中得到完全的托运方数据；
	 */
	@SuppressWarnings("resource")
	@Override
	protected void onStart() {
		// 一打开界面就会检测托运方的信息
		super.onStart();
		// 检测本地是否存有托运方的信息
		jianCe2();
		// Runs each time the screen becomes visible: jianCe2 rereads the cache file into
		// clientList, and a new adapter is attached over it.
		adapter = new FilterAdapter<String>(this, R.layout.url_listitem,
				clientList);
		clientName.setAdapter(adapter);

		// 下拉列表的点击事件；
		clientName.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dropdown position refers to the filtered list, so the chosen text is looked
				// up in clientList; if a filter shows 2 of 10 names, position 0 might be
				// clientList index 7, and with duplicate names the first match wins.
				Object ss = parent.getItemAtPosition(position);
				String sw = String.valueOf(ss);
				int k=-1;
				for (int i = 0; i < clientList.size(); i++) {
					if(sw.equals(clientList.get(i))){
						k=i;
						break;
					}
				}
				// -1 means the picked text is no longer in clientList, and clientD is then left as
				// it was.
				if(k==-1){
					toast.ToastShow(UiCustomRequestActivity.this, null, "请更新托运方信息");
				}else{
					// 查询时，没有clientD将无法获取其他信息
					clientD = shipperIDList.get(k);
					// The shipper ID is taken at the same index k, which holds because both lists
					// are filled together.
					System.out.println("position==="+k+"=====clientList======"+clientList.size()+"\n============areaList==="+shipperIDList.size());
					System.out.println("33333333333333333333===="+clientList.get(k));
					System.out.println("444444444444444444444========="+shipperIDList.get(k));
				}
			}
		});

		// 长按之后查看详情；按下去的点击事件；
		clientName.setOnLongClickListener(new OnLongClickListener() {
			// Long press opens a chooser built from cs; returning false lets other handling of the
			// long press still run.
			@Override
			public boolean onLongClick(View v) {
				// 展示cs的内容；
				if (cs == null || cs.length == 0) {
					// cs stays null until jianCe2 or handler loads at least one shipper.
					toast.ToastShow(UiCustomRequestActivity.this, null,"没有获取到托运方数据，请手动更新缓存数据");
				} else {
					initDialog();
					dialog1.show();
				}
				return false;
			}
		});

	}

	// 检测本地是否存有托运方的信息；
	private void jianCe2() {
		// Loads the shipper cache written by handler into the four shipper lists and cs, and shows
		// a toast instead when the directory is missing or the file content is empty or has no
		// entries.
		StringBuffer sb;
		// One cache file per company, named after cropId.
		File file = new File("/sdcard/logistics_client/" + cropId+ ".txt");
		// Only the parent directory is tested; if it exists but the file does not,
		// FileNotFoundException is caught, sb stays empty and the empty-content toast below fires.
		if (!file.getParentFile().exists()) {
			toast.ToastShow(UiCustomRequestActivity.this, null, "请更新托运方资料");
		} else {
			BufferedReader br;
			sb = new StringBuffer();
			try {
				br = new BufferedReader(new FileReader(file));
				// Lines are joined with no separator, which is harmless for the single-line JSON
				// text that handler writes.
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					sb.append(line);
				}
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// toString never returns null, so in practice only the empty-string test matters here.
			if (sb.toString() == null || sb.toString().equals("")) {
				toast.ToastShow(UiCustomRequestActivity.this, null, "请更新托运方资料");
			} else {
				String result2 = sb.toString();
				try {
					JSONObject j1 = new JSONObject(result2);
					// The value is discarded, but getString throws when UpDateTime is absent,
					// which sends control to the catch before any list is touched.
					j1.getString("UpDateTime");//更新时间
					JSONArray j2 = j1.getJSONArray("Info");
					if (j2.length() == 0) {
						toast.ToastShow(UiCustomRequestActivity.this, null, "请更新托运方资料");
					} else {
						// The four lists are cleared together before refilling so their indexes
						// stay aligned.
						clientList.clear();
						shipperIDList.clear();
						mnemonicList.clear();
						abbreviationList.clear();
						for (int i = 0; i < j2.length(); i++) {
							JSONObject j3 = j2.getJSONObject(i);
							String clientName = j3.getString("ShipperName");
							String shipperID = j3.getString("ShipperID");
							String mnemonic = j3.getString("Mnemonic");
							String abbreviation = j3.getString("Abbreviation");
							try {
								// Each field is URL-decoded as UTF-8 before it is stored.
								clientList.add(URLDecoder.decode(clientName,"utf-8"));
								shipperIDList.add(URLDecoder.decode(shipperID, "utf-8"));
								mnemonicList.add(URLDecoder.decode(mnemonic, "utf-8"));
								abbreviationList.add(URLDecoder.decode(abbreviation,"utf-8"));
								System.out.println("托运方名称的个数===="+clientList.size()+"\n托运方ID的个数==="+shipperIDList.size());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						// cs is refreshed only on a successful load; on every other path it keeps
						// its previous value.
						cs = clientList.toArray(new CharSequence[clientList.size()]);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the year, month and day wheel picker view set to today; its set button writes the
	 * chosen date into regTime and closes menuWindow.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);

		View view = inflater.inflate(R.layout.datapick, null);

		year = (WheelView) view.findViewById(R.id.year);
		// Years run from 1950 to the current year, so a wheel index equals year minus 1950.
		year.setAdapter(new NumericWheelAdapter(1950, curYear));// 设置"年"的显示数据
		year.setLabel("年");
		year.setCyclic(true);// 可循环滚动
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12));// 设置"月"的显示数据
		month.setLabel("月");
		month.setCyclic(true);// 可循环滚动
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		initDay(curYear, curMonth);// 初始化day数据 1-31
		day.setLabel("日");
		day.setCyclic(true);

		// Initial positions are the reverse of that offset, e.g. the current day d is index d - 1.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		Button bt = (Button) view.findViewById(R.id.set);
		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is not zero-padded: month index 1 and day index 4 give "-2-5" after
				// the year, unlike the yyyy-MM-dd default.
				String str = (year.getCurrentItem() + 1950) + "-"
						+ (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1);
				regTime.setText(str);
				// menuWindow is assigned only by showPopwindow, so this view has to be shown
				// through it before either button is pressed.
				menuWindow.dismiss();
			}
		});

		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});

		return view;
	}

	/**
	 * Set by showPopwindow and reset to null by its dismiss listener.
	 */
	PopupWindow menuWindow;

	private void showPopwindow(View view, EditText et) {
		// 设置mPopupWindow的视图
		menuWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable is dismissed by touches outside it, which
		// is the reason for the empty BitmapDrawable.
		menuWindow.setFocusable(true);
		// 点外部按钮窗口就会消失
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		// 在某个控件下端显示
		menuWindow.showAsDropDown(et);
		// Clearing the field on dismiss means a later dismiss call from a button needs the popup
		// to have been shown again.
		menuWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 当popupWindow不显示时改为null
				menuWindow = null;
			}
		});
	}

	/**
	 * The day wheel is rebuilt with 1 to getDay(year, month) entries, shown as two digits through
	 * "%02d".
	 */
	private void initDay(int year, int month) {
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
	}

	/**
	 * Returns the number of days in the month; February gets 29 when the year divides by 4, e.g.
	 * 2000 gives 29 and 2001 gives 28.
	 */
	private int getDay(int year, int month) {
		int day;
		boolean flag;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		// Months 1, 3, 5, 7, 8, 10 and 12 have 31 days, February is handled by the flag, and every
		// other month gets 30.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	// 点击处理事件
	@Override
	public void onClick(View v) {
		// upClient refreshes shippers, upStore refreshes stores, and btnRequest validates the form
		// before running the query for the current mode.
		switch (v.getId()) {
		case R.id.upClient:
			requestData();
			break;
		case R.id.upStore:
			requestStore();
			break;
		case R.id.btnRequest:
			// Checks run in a fixed order: company ID, date, shipper name, then shipper ID, and
			// only the first failure is shown.
			if (cropId == null || cropId.equals("")) {
				toast.ToastShow(UiCustomRequestActivity.this, null, "系统错误,请重新登录");
				System.out.println("============没有获取到用户单位ID===========");
			} else if (regTime.getText().toString() == null|| regTime.getText().toString().equals("")) {
				toast.ToastShow(UiCustomRequestActivity.this, null, "查询时间不能为空");
			} else if (clientName.getText().toString() == null|| clientName.getText().toString().equals("")) {
				toast.ToastShow(UiCustomRequestActivity.this, null, "客户名称不能为空");
				System.out.println("============没有获取到托运方===========");
			} else if (clientD == null || clientD.equals("")) {
				// 更改客户名称的时候后面的ID还是为空，需要判断回来；
				toast.ToastShow(UiCustomRequestActivity.this, null, "系统错误,请重新登录");
				System.out.println("============没有获取到托运方ID===========");
			} else {
				// Mode "A" queries at once; other modes first limit the date to the last ten days.
				if(resolve.equals("A")){
					upRequest();
				}else{//追单转单，查询不能超过10天的时间；
					try {
						Date d = new Date( );
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String currentTime=sdf.format(d);
						String requestTime=regTime.getText().toString();
						// Both values are parsed from yyyy-MM-dd, so both fall at midnight and the
						// millisecond gap divides into whole days.
						Date d1=sdf.parse(currentTime);
						Date d2=sdf.parse(requestTime);
						// A date 12 days back gives 12 and is refused, 10 days back gives 10 and
						// is allowed, and a future date gives a negative number and is allowed;
						// unparsable text ends in the catch with no message.
						long berr=(d1.getTime()-d2.getTime())/(24*60*60*1000);
						if(berr>10){
							toast.ToastShow(UiCustomRequestActivity.this, null, "只提供10天内的查询");
						}else{
							upFinishData();//点击查询按钮；根据该请求判断状态
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	//查询已转单详情
	private void upFinishData() {
		// Sends SearchWayBillsInfo using the form values; the reply is parsed by handlerF.
		pDialog = MyProgressDialog.createDialog(this);
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(UiCustomRequestActivity.this, null, "请检查网络连接");
		} else {
			try{
			// Saved in car so a later row tap stores the number this query used.
			car=etCar.getText().toString();//单号
			String path = "http://member.logistics.example:8012/WayBill";
			JSONObject obj=new JSONObject();
			obj.put("ActionType", "SearchWayBillsInfo");//
			obj.put("BookingBillCode", car);
			obj.put("WayCode", consign.getText().toString());
			obj.put("OperateCompanyID", cropId);
			obj.put("OperateUserID", userName);
			// The date text gets " 00:00:00" appended, so the server receives a full timestamp at
			// the start of that day.
			obj.put("OperateTime", regTime.getText().toString()+" 00:00:00");//时间记得加00：：
			obj.put("ShipperID", clientD);
			
			urlList = new ArrayList<String>();
			listtt=new ArrayList<String>();
			urlList.add(path);
			System.out.println("查询已转单的参数===="+obj.toString());
			asyncLoader.loaad(urlList, listtt, handlerF, obj);
            }catch(Exception e){}
		}
	}

	// 查询新单的转单信息；
	private void upRequest() {
		// Sends GetBookBillsInfo with plate, transfer state, start time, company and shipper; the
		// reply is parsed by handlerQ.
		pDialog = MyProgressDialog.createDialog(this);
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(UiCustomRequestActivity.this, null, "请检查网络连接");
		} else {
			try{
			// An empty plate field is still sent, as an empty HeadLicense.
			car=etCar.getText().toString();//车牌号
			System.out.println("=================托运方ID====="+clientD);
			String path = "http://member.logistics.example:8012/WayBill";
			JSONObject obj=new JSONObject();
			obj.put("ActionType", "GetBookBillsInfo");//
			obj.put("HeadLicense", car);
			obj.put("ChangeState", state);
			obj.put("StartTime", regTime.getText().toString()+" 00:00:00");//时间记得加00：：
			obj.put("CorpID", cropId);
			obj.put("ShipperID", clientD);
			
			urlList = new ArrayList<String>();
			listtt=new ArrayList<String>();
			urlList.add(path);
			// handlerQ saves the shipper for the next visit only when this query returns rows.
			asyncLoader.loaad(urlList, listtt, handlerQ, obj);
            }catch(Exception e){}
		}
	}

	//获取仓库信息
	private void requestStore() {
		// Sends GetStoreInfo with no other fields; handlert parses the reply and writes the store
		// file.
		pDialog = MyProgressDialog.createDialog(this);
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(UiCustomRequestActivity.this, null, "请检查网络连接");
		} else {
			try {
				String path = "http://member.logistics.example:8012/WayBill";
				JSONObject obj = new JSONObject();
				obj.put("ActionType", "GetStoreInfo");//
				urlList = new ArrayList<String>();
				listtt = new ArrayList<String>();
				urlList.add(path);
				// Any JSON or loader exception is swallowed, and pDialog then stays on screen
				// because no handler dismisses it.
				asyncLoader.loaad(urlList, listtt, handlert, obj);
			} catch (Exception e) {
			}
		}
	}

	// 更新托运方资料；
	private void requestData() {
		// Sends GetShiperInfo for this company; handler replaces the shipper lists and rewrites
		// the cache file.
		pDialog = MyProgressDialog.createDialog(this);
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();

		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(UiCustomRequestActivity.this, null, "请检查网络连接");
		} else {
			try {
				String path = "http://member.logistics.example:8012/WayBill";
				JSONObject obj = new JSONObject();
				// The action spelling is sent exactly as written here.
				obj.put("ActionType", "GetShiperInfo");//
				obj.put("CorpID", cropId);

				urlList = new ArrayList<String>();
				listtt = new ArrayList<String>();
				urlList.add(path);
				asyncLoader.loaad(urlList, listtt, handler, obj);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Changing the transfer state empties the result list through the clear handler and does
		// not run a new query.
		switch (checkedId) {
		case R.id.number1:
			state = "1";
			clear.sendEmptyMessage(0);
			break;

		case R.id.number2:
			state = "2";
			clear.sendEmptyMessage(0);
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a single-choice dialog over cs; choosing entry i sets clientD to shipperIDList i and
	 * copies the name into the text field.
	 */
	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 创建选择性Dialog();
		builder.setIcon(null);
		builder.setTitle("托运方选择如下：");// 标题
		// -1 means nothing is preselected, so a dialog closed without a choice leaves clientD
		// unchanged.
		builder.setSingleChoiceItems(cs, -1, new android.content.DialogInterface.OnClickListener() {
					private int item;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						item = which;
						clientD = "";
						// Uses the same index into shipperIDList, which is valid while cs and
						// shipperIDList come from the same load.
						clientD = shipperIDList.get(item);
						clientName.setText("");//清空数据
						clientName.setText(cs[item]);

					}
				});
		// The positive button only closes the dialog, because the choice takes effect as soon as
		// it is tapped.
		builder.setPositiveButton(R.string.pos,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog1 = builder.create();
	}
	
	// 接收已转单信息
	private Handler handlerF = new Handler() {
		// Parses a SearchWayBillsInfo reply into the f-suffixed lists and shows them through
		// FinishDanAdapter.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Connectivity is checked again when the reply arrives, and the reply is not read if
			// the network is gone.
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiCustomRequestActivity.this, null, "请检查网络连接");
			} else {
				if (listtt.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(UiCustomRequestActivity.this, null, "服务器异常，请重试");
				} else {
					pDialog.dismiss();
					try {
						// The newest entry of listtt is treated as this request's reply.
						String fResult = listtt.get(listtt.size() - 1);
						System.out.println("返回的已转单的数据====="+fResult);
						JSONObject oneObj = new JSONObject(fResult);
						boolean b = oneObj.getBoolean("Success");
						String reMark = oneObj.getString("Remarks");
						
						// All lists are reallocated before Success is checked, so a failed or
						// empty reply shows an empty list and a later row tap reads the fresh
						// lists.
						bookingBillCodeListf = new ArrayList<String>();
						wayCodeListf = new ArrayList<String>();
						wayTimeListf = new ArrayList<String>();
						receivingSideListf = new ArrayList<String>();
						receivingRegionListf = new ArrayList<String>();
						receivingAddressListf = new ArrayList<String>();
						operateTimeListf = new ArrayList<String>();

						shipperNameListf = new ArrayList<String>();
						loadingSideListf = new ArrayList<String>();
						breakdownNameListf = new ArrayList<String>();
						businessTypeNameListf = new ArrayList<String>();
						settlementWayNameListf = new ArrayList<String>();
						deliveryWayNameListf = new ArrayList<String>();
						paymentListf = new ArrayList<String>();
						receivingPhoneListf = new ArrayList<String>();
						transitWarehouseNameListf = new ArrayList<String>();
						operateCompanyIDListf = new ArrayList<String>();
						operateUserIDListf = new ArrayList<String>();
						operateUserNameListf = new ArrayList<String>();
						goodsNumberListf = new ArrayList<String>();
						grossWeightListf = new ArrayList<String>();
						goodsSizeListf = new ArrayList<String>();
						arrivalTimeListf = new ArrayList<String>();
						needBackTimeListf = new ArrayList<String>();
						noteListf = new ArrayList<String>();

						// On failure the server's Remarks text is shown and an empty adapter is
						// attached.
						if (!b) {
							toast.ToastShow(UiCustomRequestActivity.this,
									null, reMark);
						    FinishDanAdapter finishAdapter = new FinishDanAdapter(
									UiCustomRequestActivity.this,
									bookingBillCodeListf, wayCodeListf,
									wayTimeListf, receivingSideListf,
									receivingRegionListf, receivingAddressListf,
									operateTimeListf);
						    lvInfo.setAdapter(finishAdapter);
						} else {
							JSONArray twoArr = oneObj
									.getJSONArray("WayBillList");
							if (twoArr.length() == 0) {
								toast.ToastShow(UiCustomRequestActivity.this,
										null, "没有查询到数据");
								FinishDanAdapter finishAdapter = new FinishDanAdapter(
										UiCustomRequestActivity.this,
										bookingBillCodeListf, wayCodeListf,
										wayTimeListf, receivingSideListf,
										receivingRegionListf,
										receivingAddressListf, operateTimeListf);
								lvInfo.setAdapter(finishAdapter);
							} else {
								for (int i = 0; i < twoArr.length(); i++) {
									JSONObject threeObj = twoArr
											.getJSONObject(i);
									// Each waybill adds exactly one entry to every list, keeping
									// index i the same row in all of them.
									bookingBillCodeListf.add(threeObj
											.getString("BookingBillCode"));//单号
									wayCodeListf.add(threeObj
											.getString("WayCode"));
									wayTimeListf.add(threeObj
											.getString("WayTime"));
									receivingSideListf.add(threeObj
											.getString("ReceivingSide"));
									receivingRegionListf.add(threeObj
											.getString("ReceivingRegion"));
									receivingAddressListf.add(threeObj
											.getString("ReceivingAddress"));
									operateTimeListf.add(threeObj
											.getString("OperateTime"));//转单时间

									shipperNameListf.add(threeObj
											.getString("ShipperName"));
									loadingSideListf.add(threeObj
											.getString("LoadingSide"));
									// breakdownNameListf is filled from LoadingSide, the same key
									// as loadingSideListf.
									breakdownNameListf.add(threeObj
											.getString("LoadingSide"));
									businessTypeNameListf.add(threeObj
											.getString("BusinessTypeName"));
									settlementWayNameListf.add(threeObj
											.getString("SettlementWayName"));
									deliveryWayNameListf.add(threeObj
											.getString("DeliveryWayName"));
									paymentListf.add(threeObj
											.getString("Payment"));// 付款方式
									receivingPhoneListf.add(threeObj
											.getString("ReceivingPhone"));
									transitWarehouseNameListf.add(threeObj
											.getString("TransitWarehouseName"));
									arrivalTimeListf.add(threeObj
											.getString("ArrivalTime"));
									needBackTimeListf.add(threeObj
											.getString("NeedBackTime"));
									operateCompanyIDListf.add(threeObj
											.getString("OperateCompanyID"));
									operateUserIDListf.add(threeObj
											.getString("OperateUserID"));
									operateUserNameListf.add(threeObj
											.getString("OperateUserName"));
									goodsNumberListf.add(threeObj
											.getString("GoodsNumber"));
									grossWeightListf.add(threeObj
											.getString("GrossWeight"));
									goodsSizeListf.add(threeObj
											.getString("GoodsSize"));
									noteListf.add(threeObj.getString("Note"));
								}
								// A JSONException from any row jumps to the empty catch before
								// this line, so the list on screen is not replaced.
								FinishDanAdapter finishAdapter = new FinishDanAdapter(
										UiCustomRequestActivity.this,
										bookingBillCodeListf, wayCodeListf,
										wayTimeListf, receivingSideListf,
										receivingRegionListf,
										receivingAddressListf, operateTimeListf);
								lvInfo.setAdapter(finishAdapter);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	};
	
	/**
	 * Turns the seven waybill lists into FinishDan rows for cs_request2_item.
	 */
	class FinishDanAdapter extends BaseAdapter {
		Context context;
		LayoutInflater in;
		ArrayList<FinishDan> csList;

		public FinishDanAdapter(Context context, ArrayList<String> list1,
				ArrayList<String> list2, ArrayList<String> list3,
				ArrayList<String> list4, ArrayList<String> list5,
				ArrayList<String> list6, ArrayList<String> list7) {
			this.context = context;
			this.in = LayoutInflater.from(context);
			csList = new ArrayList<FinishDan>();
			// list1 sets the row count, so every other list must be at least as long.
			for (int i = 0; i < list1.size(); i++) {
				FinishDan cs = new FinishDan(list1.get(i), list2.get(i),
						list3.get(i), list4.get(i), list5.get(i), list6.get(i),
						list7.get(i));
				csList.add(cs);
			}
		}

		@Override
		public int getCount() {
			return csList.size();
		}

		@Override
		public Object getItem(int position) {
			return csList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its ID.
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			ViewHolderF vf;
			// A recycled row keeps its ViewHolderF in the tag, so the findViewById lookups happen
			// only when a row is first inflated.
			if (cView == null) {
				cView = in.inflate(R.layout.cs_request2_item, null);
				vf = new ViewHolderF();
				vf.tv1 = (TextView) cView.findViewById(R.id.textView55t);//
				vf.tv2 = (TextView) cView.findViewById(R.id.textView11);//
				vf.tv3 = (TextView) cView.findViewById(R.id.textView55);//
				vf.tv4 = (TextView) cView.findViewById(R.id.textView22);
				vf.tv5 = (TextView) cView.findViewById(R.id.textView33);
				vf.tv6 = (TextView) cView.findViewById(R.id.textView66);
				cView.setTag(vf);
			} else {
				vf = (ViewHolderF) cView.getTag();
			}
			vf.tv1.setText(csList.get(position).getBookingCode());
			vf.tv2.setText(csList.get(position).getWayCode());
			vf.tv4.setText(csList.get(position).getReceivingSide());
			vf.tv5.setText(csList.get(position).getReceivingRegion());
			vf.tv6.setText(csList.get(position).getReceivingAddress());
			// The time is cut at its first dot, so "10:15:30.500" shows as "10:15:30", and a value
			// with no dot is shown as it is.
			if (csList.get(position).getOperateTime()
					.contains(".")) {
				String[] s = csList.get(position).getOperateTime()
						.split("\\.");
				vf.tv3.setText(s[0]);
			} else {
				vf.tv3.setText(csList.get(position).getOperateTime());
			}
			return cView;
		}

	}
	
	// 托运方数据；
	private Handler handler = new Handler() {
		// Parses a GetShiperInfo reply, replaces the four shipper lists and cs, and writes the
		// same data to the company's cache file for jianCe2.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiCustomRequestActivity.this, null, "请检查网络连接");
			} else {
				if (listtt.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(UiCustomRequestActivity.this, null, "服务器异常，请重试");
				} else {
					pDialog.dismiss();
					String backData = listtt.get(listtt.size() - 1);
					System.out.println("backData==="+backData);
					try {
						JSONObject oneObj = new JSONObject(backData);
						boolean result = oneObj.getBoolean("Success");
						// A failed or empty reply returns before the file write, so the cache and
						// the lists keep their old data.
						if (!result) {
							toast.ToastShow(UiCustomRequestActivity.this, null,
									"没有查询到信息");
							return;
						} else {
							JSONArray twoObj = oneObj.getJSONArray("ShipInfo");
							if (twoObj.length() == 0) {
								toast.ToastShow(UiCustomRequestActivity.this,
										null, "没有查询到信息");
								return;
							} else {
								// The lists are cleared only after the reply has shown entries,
								// and they are refilled with the raw values.
								clientList.clear();
								shipperIDList.clear();
								mnemonicList.clear();
								abbreviationList.clear();
								// group mirrors each entry in the object shape that jianCe2 later
								// reads back under "Info".
								JSONArray group = new JSONArray();
								for (int i = 0; i < twoObj.length(); i++) {
									JSONObject thrObj = twoObj
											.getJSONObject(i);
									String clientName = thrObj
											.getString("ShipperName");
									String shipperID = thrObj
											.getString("ShipperID");
									String mnemonic = thrObj
											.getString("Mnemonic");
									String abbreviation = thrObj
											.getString("Abbreviation");
									clientList.add(clientName);
									shipperIDList.add(shipperID);
									mnemonicList.add(mnemonic);
									abbreviationList.add(abbreviation);
									JSONObject fourObj = new JSONObject();
									fourObj.put("ShipperName", clientName);
									fourObj.put("ShipperID", shipperID);
									fourObj.put("Mnemonic", mnemonic);
									fourObj.put("Abbreviation", abbreviation);
									group.put(fourObj);
								}
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String time = sdf.format(new Date());
								cs = clientList
										.toArray(new CharSequence[clientList
												.size()]);
								System.out
										.println("=========更新托运方的资料后的数量============"
												+ clientList.size());
								// UpDateTime and Info are the keys jianCe2 needs; FlippID holds
								// the company ID.
								allData.put("UpDateTime", time);
								allData.put("FlippID", cropId);
								allData.put("Info", group);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						toast.ToastShow(UiCustomRequestActivity.this, null, "服务器异常，请重试");
						return;
					}
					// The file is written only when external storage is mounted; otherwise the new
					// list lives in memory only.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File file = new File(Environment
								.getExternalStorageDirectory().toString()
								+ File.separator
								+ "logistics_client"
								+ File.separator + cropId + ".txt");
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						PrintStream out = null;
						try {
							// FileOutputStream truncates the file, so each refresh replaces the
							// whole cache, and the finally block closes the stream on every path.
							out = new PrintStream(new FileOutputStream(file));
							out.print(allData.toString());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (out != null) {
								out.close();
							}
						}
					}
				}
			}
		}
	};
	
	//仓库数据；
	private Handler handlert = new Handler() {
		// Parses a GetStoreInfo reply, collects store names for csStr and writes all store fields
		// to one shared store file.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiCustomRequestActivity.this, null, "请检查网络连接");
			} else {
				if (listtt.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(UiCustomRequestActivity.this, null, "服务器异常，请重试");
				} else {
					pDialog.dismiss();
					String backData = listtt.get(listtt.size() - 1);
					try {
						JSONObject oneObj = new JSONObject(backData);
						boolean result = oneObj.getBoolean("Success");
						if (!result) {
							toast.ToastShow(UiCustomRequestActivity.this, null,
									"没有查询到信息");
							return;
						} else {
							// The reply array is read from StoreInfo.
							JSONArray twoObj = oneObj.getJSONArray("StoreInfo");
							if (twoObj.length() == 0) {
								toast.ToastShow(UiCustomRequestActivity.this,
										null, "没有查询到信息");
								return;
							} else {
								JSONArray group = new JSONArray();
								for (int i = 0; i < twoObj.length(); i++) {
									JSONObject thrObj = twoObj
											.getJSONObject(i);
									String CompanyName = thrObj
											.getString("CompanyName");
									String CompanyID = thrObj
											.getString("CompanyID");
									String ProvinceName = thrObj
											.getString("ProvinceName");
									String CityName = thrObj
											.getString("CityName");
									String AreaName = thrObj
											.getString("AreaName");
									String Address = thrObj
											.getString("Address");
									String LandlordName = thrObj
											.getString("LandlordName");
									String LandlordCalls = thrObj
											.getString("LandlordCalls");
									storeNameList.add(CompanyName);
									JSONObject fourObj = new JSONObject();
									// Each store's CompanyName is stored in the file under the
									// "ShipperName" key.
									fourObj.put("ShipperName", CompanyName);
									fourObj.put("CompanyID", CompanyID);
									fourObj.put("ProvinceName", ProvinceName);
									fourObj.put("CityName", CityName);
									fourObj.put("AreaName", AreaName);
									fourObj.put("Address", Address);
									fourObj.put("LandlordName", LandlordName);
									fourObj.put("LandlordCalls", LandlordCalls);
									group.put(fourObj);
								}
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String time = sdf.format(new Date());
								csStr = storeNameList
										.toArray(new CharSequence[storeNameList
												.size()]);
								// This holder gets no company ID key, unlike the shipper holder.
								allDatat.put("UpDateTime", time);
								allDatat.put("Info", group);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						toast.ToastShow(UiCustomRequestActivity.this, null, "服务器异常，请重试");
						return;
					}
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// One fixed file name is used, so unlike the shipper cache it is not split
						// by company.
						File file = new File(Environment
								.getExternalStorageDirectory().toString()
								+ File.separator
								+ "logistics_store"
								+ File.separator + "logistics_store.txt");
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						PrintStream out = null;
						try {
							out = new PrintStream(new FileOutputStream(file));
							out.print(allDatat.toString());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (out != null) {
								out.close();
							}
						}
					}
				}
			}
		}
	};
	
	
	/**
	 * Run when the transfer-state radio changes: empties every new-order list and attaches an
	 * empty adapter.
	 */
	private Handler clear = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Some lists get new instances and others are cleared in place; either way they are
			// all empty when the adapter is built.
			yuDingDanList = new ArrayList<String>();
			clientNameList = new ArrayList<String>();
			groupList = new ArrayList<String>();
			carIDList = new ArrayList<String>();
			styleList = new ArrayList<String>();
			zhuangHuoList = new ArrayList<String>();
			markList = new ArrayList<String>();
			jieSuanList = new ArrayList<String>();
			paiSongList = new ArrayList<String>();
			receiverList = new ArrayList<String>();
			recePerList = new ArrayList<String>();
			receTel = new ArrayList<String>();
			receAreaList = new ArrayList<String>();
			receAddre = new ArrayList<String>();
			arriveTime = new ArrayList<String>();
			lowList = new ArrayList<String>();
			hightList = new ArrayList<String>();
			countList = new ArrayList<String>();
			weightList.clear();
			volList.clear();
			breakdownList.clear();
			breakdownNameList.clear();
			loadingPerList.clear();
			loadingPhoneList.clear();
			loadingAreaList.clear();
			loadingAddressList.clear();
			receLoadingList.clear();
			goodsNameList.clear();
			CIDList.clear();
			ReceIDList.clear();
			noteList.clear();
			// With empty lists the adapter has zero rows, so no row tap can reach the old data.
			clientRequestAdapter = new ClientRequestAdapter(context,
					yuDingDanList, clientNameList, groupList, carIDList,
					styleList, zhuangHuoList, markList);
			lvInfo.setAdapter(clientRequestAdapter);
		}
	};

	//接收新单信息
	private Handler handlerQ = new Handler() {
		// Parses a GetBookBillsInfo reply into the new-order lists and shows them through
		// ClientRequestAdapter.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// /判断网络是否连接
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiCustomRequestActivity.this, null, "请检查网络连接");
			} else {
				if (listtt.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(UiCustomRequestActivity.this, null, "服务器异常，请重试");
				} else {
					try {
						pDialog.dismiss();
						// The newest entry of listtt is taken as this request's reply.
						String backData = listtt.get(listtt.size() - 1);
						System.out.println("==========返回的客服转单任务列表====="+backData);
						JSONObject par = new JSONObject(backData);
						// getBoolean throws when Success is missing, which skips the list reset
						// below and leaves the old rows on screen.
						Boolean b = par.getBoolean("Success");
						// 每次刷新数据需要清空所有列表数据；
						yuDingDanList = new ArrayList<String>();
						// All lists are emptied before the reply is read, so a failed or empty
						// reply still clears the screen.
						clientNameList = new ArrayList<String>();
						groupList = new ArrayList<String>();
						carIDList = new ArrayList<String>();
						styleList = new ArrayList<String>();
						zhuangHuoList = new ArrayList<String>();
						markList = new ArrayList<String>();

						jieSuanList = new ArrayList<String>();
						paiSongList = new ArrayList<String>();

						receiverList = new ArrayList<String>();
						recePerList = new ArrayList<String>();
						receTel = new ArrayList<String>();
						receAreaList = new ArrayList<String>();
						receAddre = new ArrayList<String>();
						arriveTime = new ArrayList<String>();
						lowList = new ArrayList<String>();
						hightList = new ArrayList<String>();
						countList = new ArrayList<String>();
						weightList.clear();
						volList.clear();

						breakdownList.clear();
						breakdownNameList.clear();
						loadingPerList.clear();
						loadingPhoneList.clear();
						loadingAreaList.clear();
						loadingAddressList.clear();
						receLoadingList.clear();
						goodsNameList.clear();
						CIDList.clear();
						ReceIDList.clear();
						noteList.clear();

						// Both the failure and the zero-row cases show the same toast and attach
						// an empty adapter.
						if (!b) {
							toast.ToastShow(UiCustomRequestActivity.this, null, "没有查询到任务，请重试");
							clientRequestAdapter = new ClientRequestAdapter(
									context, yuDingDanList, clientNameList,
									groupList, carIDList, styleList,
									zhuangHuoList, markList);
							lvInfo.setAdapter(clientRequestAdapter);
						} else if (b) {
							JSONArray oneJson = par.getJSONArray("BookBllsInfo");
							if (oneJson.length() == 0) {
								toast.ToastShow(UiCustomRequestActivity.this, null, "没有查询到任务，请重试");
								clientRequestAdapter = new ClientRequestAdapter(
										context, yuDingDanList, clientNameList,
										groupList, carIDList, styleList,
										zhuangHuoList, markList);
								lvInfo.setAdapter(clientRequestAdapter);
							} else {
								//存储每个JSONobject里面的值；
								for (int i = 0; i < oneJson.length(); i++) {
									// Each booking bill adds one entry to every list, keeping
									// index i the same row for the adapter and for the row tap.
									JSONObject twoJson = oneJson
											.getJSONObject(i);
									// 预定单号
									yuDingDanList.add(twoJson
											.getString("ReservationCode"));
									// 托运方名称
									clientNameList.add(twoJson
											.getString("ShipperName"));
									// 装货分组
									groupList.add(twoJson
											.getString("BreakdownName"));
									// 车牌号
									carIDList.add(twoJson
											.getString("HeadLicense"));
									// 运输方式
									styleList.add(twoJson
											.getString("BusinessTypeName"));
									// 装货方式
									zhuangHuoList.add(twoJson
											.getString("LoadingSide"));
									// 反馈数目
									markList.add(twoJson
											.getString("AppCount"));
									// 结算方式
									jieSuanList.add(twoJson
											.getString("SettlementWayName"));
									// 派送方式
									paiSongList.add(twoJson
											.getString("DeliveryWayName"));
									// 收货人(收货方)
									receiverList.add(twoJson
											.getString("ReceivingSide"));
									// 收货电话
									receTel.add(twoJson
											.getString("ReceivingPhone"));
									// 收货人所在区域
									receAreaList.add(twoJson
											.getString("ReceivingRegion"));
									// 收货人(联系人)
									recePerList.add(twoJson
											.getString("ReceivingPer"));
									// 收货人详细地址
									receAddre.add(twoJson
											.getString("ReceivingAddress"));
									// 到达时间
									arriveTime.add(twoJson
											.getString("ArrivalTime"));
									// 低温
									lowList.add(twoJson
											.getString("TemperatureNeeds"));
									// 高温
									hightList.add(twoJson
											.getString("HighTemperatureNeeds"));
									// 件数
									countList.add(twoJson
											.getString("GoodsNum"));
									// 重量
									weightList.add(twoJson
											.getString("GoodsGrossWeight"));
									// 体积
									volList.add(twoJson
											.getString("GoodsVolume"));
									// 托运方分组
									breakdownList.add(twoJson.getString("Breakdown"));//
									breakdownNameList.add(twoJson.getString("BreakdownName"));
									// 更换车牌号就要更改此人信息
									loadingPerList.add(twoJson.getString("LoadingPer"));
									loadingPhoneList.add(twoJson.getString("LoadingPhone"));
									loadingAreaList.add(twoJson.getString("LoadingArea"));
									loadingAddressList.add(twoJson.getString("LoadingAddress"));
									// ReceivingPer fills both receLoadingList and recePerList, so
									// their entries are identical.
									receLoadingList.add(twoJson.getString("ReceivingPer"));
									goodsNameList.add(twoJson.getString("GoodsName"));
									//CID与RECEID
									CIDList.add(twoJson.getString("LoadingID"));
									// These two IDs are forwarded only by the mode "A" row tap.
									ReceIDList.add(twoJson.getString("ReceivingID"));

								}
								System.out.println("==============返回的个数======"+yuDingDanList.size());
								clientRequestAdapter = new ClientRequestAdapter(
										context, yuDingDanList, clientNameList,
										groupList, carIDList, styleList,
										zhuangHuoList, markList);
								lvInfo.setAdapter(clientRequestAdapter);
								//将查询的托运方的数据保存;以便于下次进入
								msp.save("ClientZhuanName", clientName.getText().toString());// 最后一次的托运方名称ID
								// Saved only after rows came back, so setupView restores a shipper
								// only if it returned results.
								msp.save("ClientZhuanID", clientD);

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Turns the first seven booking-bill lists into ClientRequest rows for cs_request_item.
	 */
	public class ClientRequestAdapter extends BaseAdapter {
		Context context;
		LayoutInflater in;
		ArrayList<ClientRequest> csList;

		public ClientRequestAdapter(Context context,
				ArrayList<String> yuDingDanList,
				ArrayList<String> clientNameList, ArrayList<String> groupList,
				ArrayList<String> carIDList, ArrayList<String> styleList,
				ArrayList<String> zhuangHuoList, ArrayList<String> markList) {
			this.context = context;
			this.in = LayoutInflater.from(context);
			csList = new ArrayList<ClientRequest>();
			// yuDingDanList sets the row count; the other six lists must be at least as long.
			for (int i = 0; i < yuDingDanList.size(); i++) {
				ClientRequest cs = new ClientRequest(yuDingDanList.get(i),
						clientNameList.get(i), groupList.get(i),
						carIDList.get(i), styleList.get(i),
						zhuangHuoList.get(i), markList.get(i));
				csList.add(cs);
			}
		}

		@Override
		public int getCount() {
			return csList.size();
		}

		@Override
		public ClientRequest getItem(int position) {
			return csList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the seven lookups run only when a
			// row is first inflated.
			if (cView == null) {
				holder = new ViewHolder();
				cView = in.inflate(R.layout.cs_request_item, null);
				holder.text1 = (TextView) cView.findViewById(R.id.textView55t);// 预定单号
				holder.text2 = (TextView) cView.findViewById(R.id.textView11);// 托运方名称
				holder.text3 = (TextView) cView.findViewById(R.id.textView55);// 装货分组
				holder.text4 = (TextView) cView.findViewById(R.id.textView22);// 车牌号
				holder.text5 = (TextView) cView.findViewById(R.id.textView33);// 运输方式
				holder.text6 = (TextView) cView.findViewById(R.id.textView66);// 装货方式
				holder.text7 = (TextView) cView.findViewById(R.id.textView4);// 反馈信息点数；
				cView.setTag(holder);
			} else {
				holder = (ViewHolder) cView.getTag();
			}
			holder.text1.setText(csList.get(position).getYuDingDan());
			holder.text2.setText(csList.get(position).getClientName());
			holder.text3.setText(csList.get(position).getGroup());
			holder.text4.setText(csList.get(position).getCarID());
			holder.text5.setText(csList.get(position).getStyle());
			holder.text6.setText(csList.get(position).getZhuangHuo());
			// The feedback count is wrapped in fixed text, so AppCount "3" shows as 反馈3条信息.
			holder.text7.setText("反馈" + csList.get(position).getMark() + "条信息");
			return cView;
		}
	}

	/**
	 * Holds the seven text views of a ClientRequestAdapter row so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text5;
		TextView text6;
		TextView text7;
	}
	
	/**
	 * Holds the text views of a FinishDanAdapter row; getView fills tv1 to tv6.
	 */
	class ViewHolderF {
		TextView tv1;// 单号
		TextView tv2;// 运单号
		TextView tv4;// 收货人
		TextView tv5;// 收货区域
		TextView tv6;// 收货详址
		TextView tv3;//转单时间
		TextView tv7;//未使用
	}

}
