/*
 * Android screen for transferring a reservation into a waybill: it fills a form from intent extras
 * and local cache files, checks it and posts it to a server. Receiver and warehouse data come from
 * two text files on external storage, parsed by jianCe and jianCe2 into parallel lists that feed
 * the autocomplete boxes and the pick dialogs. Spinner selections post to small handlers (ht, hf,
 * hd, hdd) that switch the payment field and the receiver mode. Submit runs limitTerm, then
 * subData, and zHandler shows the result. Update runs requestData, and handler rewrites the
 * receiver cache. The collect button runs requestApp, and handlerd opens UiCustomTaskActivity.
 */
package com.lanrarel.logistics.ui.cs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.adapter.FilterAdapter;
import com.lanrarel.logistics.ui.custom.CustomDialog;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.DateTimePickDialogUtil;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服转单
 */
public class UiCustomSwitchActivity extends Activity implements
		OnClickListener {
	private TextView title;
	/**
	 * Application context set in setupView; aak and msp are built on it.
	 */
	private Context context;
	/**
	 * Preference store keyed by strings such as cus, crop, RECEIVERLODING, ATime and HTime;
	 * created in setupView before jianCe and before any handler reads it.
	 */
	private MySharedPreference msp;
	private Button back;
	/**
	 * Made invisible in setupView when APPCOUNT parses to 0; its click runs requestApp.
	 */
	private ImageButton btn;// 采集按钮
	// 客服转单部分
	private TextView zhuangName,  fu, fu1;// 装货方名字,温度单位显示
	/**
	 * receName completes from clientList in receiver mode and from storeNameList in self-pickup
	 * mode, depending on the delivery spinner; storeHouse completes only from storeNameList.
	 */
	private AutoCompleteTextView receName, storeHouse;// 收货方名字，待配送的中转仓库
	private TextView clientName;// 客户名字
	private EditText etHight, etLow;// 保温温度界面，分别为最高温度和最低温度
	private EditText etMark;// 备注栏
	private TextView subBtn, upData;// 提交按钮,更新按钮
	/**
	 * Parallel lists: index i in clientList, areaList, addList, contectList, telList, CIDList and
	 * cs describes the same receiver. jianCe fills them from the cache file and handler replaces
	 * them after an update. storeNameList and storeIDList belong with the warehouse lists below
	 * and are filled by jianCe2.
	 */
	private ArrayList<String> clientList = new ArrayList<String>(),
			areaList = new ArrayList<String>(),
			addList = new ArrayList<String>(),
			contectList = new ArrayList<String>(),
			telList = new ArrayList<String>(),
			storeNameList = new ArrayList<String>(),
			storeIDList = new ArrayList<String>();// 收货方名称,区域,地址,联系人,电话,仓库名称,仓库ID
	private ArrayList<String> CIDList = new ArrayList<String>();// 收货方对应的id
	/**
	 * Filled by jianCe2 together with storeNameList and storeIDList, one entry per warehouse at
	 * matching indexes, so a single position k reads a whole warehouse record.
	 */
	private ArrayList<String> provinceSList = new ArrayList<String>(),
			citySList = new ArrayList<String>(),
			areaSList = new ArrayList<String>(),
			addressSList = new ArrayList<String>(),
			LandlordNameSList = new ArrayList<String>(),
			LandlordCallsSList = new ArrayList<String>();// 中转仓库的省,市,区,详细地址,联系人,联系电话
	/**
	 * dialog1 picks a receiver, dialog2 a transit warehouse and dialog3 a self-pickup warehouse;
	 * each is rebuilt from cs or cs1 on every long press before it is shown.
	 */
	private AlertDialog dialog1, dialog2, dialog3;// 收货方和仓库弹窗
	/**
	 * Built from clientList and storeNameList after a successful load; the long-press handlers
	 * open a dialog only when the array is non-null and non-empty, and show a toast otherwise.
	 */
	private CharSequence cs[], cs1[];// 收货方和仓库名字的字符串数组
	private TextView autoTi;// 收货方或自提仓库的title
	/**
	 * Taken from the PK extra and compared with equals, so the extra must be present. "A" reads
	 * only count, weight and volume; any other value also reads the collected-record lists and
	 * RECEIVER* extras, and "B" fills the form from those extras.
	 */
	private String target;// 进入方式，A或B
	private String zReceiver, zCount, zWeight, zVol, zReceTel, zReceArea,
			zReceAdd, strWei;// 收货方+数量+重量+体积+收货方电话+收货方区域+收货方地址+指定长度的重量
	/**
	 * Shared request helper; every network call here goes through loaad(urls, resultList, handler,
	 * params).
	 */
	private AsyncTaskLL aak;// 异步提交类
	/**
	 * Replaced with a new list on each requestApp or requestData call.
	 */
	private ArrayList<String> urlList;// 地址集合
	/**
	 * Result container read by handlerd and by handler, each of which parses only its last entry;
	 * both request methods replace it, so each handler reads the list of the most recent request.
	 */
	private ArrayList<String> listtt;// 请求结果集合
	/**
	 * Result container for the submit request, read by zHandler in the same last-entry way.
	 */
	private ArrayList<String> zList;// 转单提交结果集合
	/**
	 * Read from extras only when target is not "A"; subData walks aIDList by index and reads the
	 * same index from every other list, so each must be at least as long as aIDList.
	 */
	private ArrayList<String> aIDList, aHuiList, aYuList, aCountList,
			aCountUList, aWeightList, aWeightUList, aVolList, aVolUList;// 采集数据的ID，回执号，预置号，数量，重量，体积及单位
	// 采集查询结果
	private ArrayList<String> yuZhiList, huiDanList, receList, recePerList,
			receTelList, receAddressList, receAreaList, countList,
			countUnitList, weiList, weiUnitList, volList, volUnitList,
			appIdList;
	/**
	 * Rebuilt on each successful handlerd response and forwarded as the ChangeFlag extra, aligned
	 * by index with the other result lists.
	 */
	private ArrayList<Integer> changeFlagList;// 转单状态
	/**
	 * Replaced by each request method and dismissed by the handler that receives that request's
	 * result, so only the latest dialog is referenced.
	 */
	private MyProgressDialog pDialog;// 查询和提交时的进度框
	private ToastCommon toast;
	/**
	 * loadingID comes from the CID extra and CID from RECEIVEID; a picker may later replace CID.
	 * limitTerm writes "-1" into either when blank, and re-reads cus and crop from msp.
	 */
	private String loadingID, CID, cus, crop, cadd;// 装货方ID,收货方ID,操作公司所在地,操作公司ID
	private EditText recePer, receTel, receArea, receAdd, cash, receTime,
			huiTime;// 收货人，收货人电话，收货区域，收货地址，付款金额，到货时间，回单时间
	private EditText count, weight, vol;// 数量，重量，体积
	/**
	 * Each spinner is bound to a fixed name list built in setupView, with a matching ID list.
	 */
	private Spinner group, method, ps;// 业务类型，结算方式，派送方式
	/**
	 * Rebuilt on every subData call; p1 becomes WayBillInfo and j4 TransStoreInfo in the request
	 * body.
	 */
	private JSONObject p1, j4;// 转单主单数据,中转仓库数据
	/**
	 * Goods array holding exactly one entry built from the count, weight and volume fields.
	 */
	private JSONArray p2;
	/**
	 * Collected-record array built from the a* lists; left empty when target is "A".
	 */
	private JSONArray p3;
	// 货物信息数组
	private Popu p;
	/**
	 * Used only by Dialog(str), which creates a new instance on each call.
	 */
	private CustomDialog dialog;
	/**
	 * Name and ID lists share indexes: spinner position i selects name i and ID i, e.g. settlement
	 * position 3 gives methodStr 现结 and methodID "14".
	 */
	private List<String> groupList, methodList, psList, groupIDList,
			methodIDList, psIDList;// 业务类型，结算方式，派送方式以及id集合
	/**
	 * The *ID and *Str values always hold the current spinner selection; breakID and breakName
	 * come from extras and subData turns a blank value into "-1" and "", respectively.
	 */
	private String breakID, breakName, appCount, shippID, groupID, methodID,
			psID, methodStr, groupStr, psStr;// 拆分id,拆分名称,应用数量,托运方id
														// 业务类型ID,结算方式id,派送方式id
														// 业务类型名称,结算方式名称,派送方式名称
	private String storyID = "-1";// 中转仓库ID
	/**
	 * Copied once from extras and sent unchanged both in p1 and to the task screen.
	 */
	private String loadingPer, loadingPhone, loadingArea, loadingAddress;// 装货方联系人,电话,区域,地址

	/**
	 * Start empty and are overwritten only when a transit warehouse is picked; emptying storeHouse
	 * resets storyID but leaves these strings as they are, and subData copies them into j4.
	 */
	private String stroyTel = "", stroyPer = "", stroyArea = "",
			stroyAddress = "", TransitShip = "", stroyProvince = "";// 中转仓库的电话,联系人,区域,地址,名称,省份
	// 省份列表
	private ArrayList<String> proList = new ArrayList<String>();
	/**
	 * Whole province/city/county array from the asset, handed to the receArea popup together with
	 * array.
	 */
	private JSONArray data;// 省市县数据结果集合
	private JSONObject proObj;// 单个省份的json
	/**
	 * Province names derived in getData, in asset order; stays null if the asset cannot be read or
	 * parsed.
	 */
	private String[] array = null;// 放置省份的数组

	/**
	 * Derived from receArea in limitTerm just before submission and sent as ReceivingProvince.
	 */
	private String rProvice;// 收货省份
	/**
	 * "-1" means no self-pickup warehouse; a pick sets it to the store ID, and it is sent as
	 * TransitWarehouse.
	 */
	private String zCID="-1";// 自提仓库ID
	private ArrayAdapter<String> adapter, adapterM, adapterP;
	/**
	 * adapterC is recreated whenever the receiver mode changes or the activity starts, pointing at
	 * clientList or storeNameList.
	 */
	private FilterAdapter<String> adapterC, adapterS;
	// 结算金额
	private Handler ht = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread from the message queue; it enables the payment amount only
			// when settlement ID "2" is selected.
			cash.setEnabled(true);
		}
	};
	private Handler hf = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For every other settlement method the amount is cleared and locked; limitTerm later
			// writes "0" into an empty amount.
			cash.setText("");
			cash.setEnabled(false);
		}
	};
	// 派送方式为自提
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This label text is what limitTerm checks to decide whether the receiver name must
			// match a known warehouse.
			autoTi.setText("自提仓库");
			// Clears the previous receiver so no receiver values remain in self-pickup mode.
			receName.setText("");
			receTel.setText("");
			recePer.setText("");
			receArea.setText("");
			receAdd.setText("");
			// The receiver box now completes from warehouse names, and the listeners below replace
			// the receiver-mode ones set by onStart or hdd.
			adapterC = new FilterAdapter<String>(UiCustomSwitchActivity.this,
					R.layout.url_listitem, storeNameList);
			receName.setAdapter(adapterC);
			receName.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					System.out.println("执行选择自提仓库");
					// cs1 is built by jianCe2; without warehouse data the dialog is not opened.
					if (cs1 != null && cs1.length != 0) {
						initDialog3();
						dialog3.show();
					} else {
						toast.ToastShow(UiCustomSwitchActivity.this, null,
								"没有获取到仓库数据，请手动更新缓存数据");
					}
					return false;
				}
			});
			// 自动填充自提仓库信息
			receName.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object ss = parent.getItemAtPosition(position);// 获取选择的字段
					String sw = String.valueOf(ss);
					// Linear search for an exact name match; the first match wins, so duplicate
					// warehouse names resolve to the earliest entry.
					int k = -1;
					for (int i = 0; i < storeNameList.size(); i++) {
						if (sw.equals(storeNameList.get(i))) {
							k = i;
							break;
						}
					}
					// Fields are re-enabled first so that an unmatched name leaves them editable,
					// then locked again once a known warehouse has filled them.
					receTel.setEnabled(true);
					receArea.setEnabled(true);
					receAdd.setEnabled(true);
					recePer.setEnabled(true);
					if (k != -1) {// 说明已存在
						receTel.setText(LandlordCallsSList.get(k));
						//拼接省和市
						if(provinceSList.get(k).equals(citySList.get(k)))
						{
							receArea.setText(citySList.get(k)
									+ areaSList.get(k));
						}else
						{
							receArea.setText(provinceSList.get(k)
									+ citySList.get(k) + areaSList.get(k));
						}
						receAdd.setText(addressSList.get(k));
						zCID = storeIDList.get(k);
						recePer.setText(LandlordNameSList.get(k));
						receTel.setEnabled(false);
						receArea.setEnabled(false);
						receAdd.setEnabled(false);
						recePer.setEnabled(false);
					}
					else
					{
						// An unmatched selection clears the warehouse ID to the "-1" sentinel.
						zCID="-1";
					}
				}
			});
			
			//判断输入的名称是否存在，不存在则弹出提示
			receName.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Called both on gaining and on losing focus. An unknown non-empty name only
					// triggers a warning; the text and zCID are left as they were.
					String sw = receName.getText().toString();
					if(sw==null||sw.equals(""))
					{
						return ;
					}else
					{
						int k = -1;
						for (int i = 0; i < storeNameList.size(); i++) {
							if (sw.equals(storeNameList.get(i))) {
								k = i;
								break;
							}
						}
						if (k == -1) {
							toast.ToastShow(UiCustomSwitchActivity.this, null,
									"请选择正确的自提仓库");
						}
					}
					
				}
			});
		}
	};
	// 转回为上门派送
	private Handler hdd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Switches back to receiver mode: every receiver field becomes editable again before
			// it is refilled.
			autoTi.setText("收  货  方:");
			receName.setEnabled(true);
			recePer.setEnabled(true);
			receTel.setEnabled(true);
			receArea.setEnabled(true);
			receAdd.setEnabled(true);
			// 如果是数量体统配的应用带入数据
			if (target.equals("B")) {
				System.out.println("============数量体已执行==========");
				recePer.setText(getIntent().getStringExtra("RecePer"));
				receName.setText(zReceiver);
				receArea.setText(zReceArea);
				receAdd.setText(zReceAdd);
				count.setText(zCount);
				weight.setText(zWeight);
				vol.setText(zVol);
				receTel.setText(zReceTel);
				msp.save("RECEIVERLODING", msp.find("RECEIVERLODING"));// 装货方名称也要保存起来，以便收货方能取到此名称
				msp.save("cus", msp.find("cus"));
				msp.save("crop", msp.find("crop"));
				// ATime and HTime were stored by handlerd just before it opened the task screen.
				receTime.setText(msp.find("ATime"));// 到货日期
				huiTime.setText(msp.find("HTime"));// 回单日期
			} else {

				count.setText(zCount);
				weight.setText(zWeight);
				vol.setText(zVol);
				recePer.setText(getIntent().getStringExtra("RecePer"));
				receName.setText(getIntent().getStringExtra("Receiver"));
				receTel.setText(getIntent().getStringExtra("receTel"));
				receArea.setText(getIntent().getStringExtra("receArea"));
				receAdd.setText(getIntent().getStringExtra("receADD"));
				// The arriverTime extra must be present. A value with a fraction after a dot, e.g.
				// "10:30:00.0", keeps only "10:30:00" so it parses with the pattern below.
				if (getIntent().getStringExtra("arriverTime").contains(".")) {
					String[] arr = getIntent().getStringExtra("arriverTime") 
							.split("\\.");
					receTime.setText(arr[0]);
				} else {
					receTime.setText(getIntent().getStringExtra("arriverTime"));
				}

				// 获取到货时间
				String receTimet = receTime.getText().toString();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar c;
				Date d;
				try {
					c = Calendar.getInstance();
					d = sdf.parse(receTimet);
					// day is used only in the log line below.
					int day = d.getDate();
					System.out.println(receTimet + "当天的day====" + day);
					c.setTime(d);
					c.add(Calendar.DAY_OF_MONTH, 15);
					System.out.println("" + sdf.format(c.getTime()));
					huiTime.setText("" + sdf.format(c.getTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Stores the loading-party name, cus and crop for later screens, which read them
				// through msp.
				msp.save("RECEIVERLODING",
						getIntent().getStringExtra("RECEIVERLODING"));// 装货方名称也要保存起来，以便收货方能取到此名称
				msp.save("cus", cus);
				msp.save("crop", crop);
			}
			// 待配送默认收货方名称带入
			adapterC = new FilterAdapter<String>(UiCustomSwitchActivity.this,
					R.layout.url_listitem, clientList);
			receName.setAdapter(adapterC);
			receName.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					System.out.println("执行选择收货方");
					if (cs != null && cs.length != 0) {
						initDialog();
						dialog1.show();
					} else {
						toast.ToastShow(UiCustomSwitchActivity.this, null,
								"没有获取到收货方数据，请手动更新缓存数据");
					}
					return false;
				}
			});

			// 自动填充收货方信息
			receName.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object ss = parent.getItemAtPosition(position);// 获取选择的字段
					String sw = String.valueOf(ss);
					int k = -1;
					for (int i = 0; i < clientList.size(); i++) {
						if (sw.equals(clientList.get(i))) {
							k = i;
							break;
						}
					}
					// CID is later sent as ReceivingID. Unlike warehouse mode the filled fields
					// stay editable, and an unmatched name leaves the previous CID in place.
					if (k != -1) {// 说明已存在
						receTel.setText(telList.get(k));
						receArea.setText(areaList.get(k));
						receAdd.setText(addList.get(k));
						CID = CIDList.get(k);
						recePer.setText(contectList.get(k));
					}
				}
			});
			//判断输入的名称是否存在，不存在则弹出提示
			receName.setOnFocusChangeListener(new OnFocusChangeListener() {
				@SuppressLint("ShowToast")
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Same check as in warehouse mode but against clientList; it only warns and
					// leaves CID unchanged.
					String sw = receName.getText().toString();
					if(sw==null||sw.equals(""))
					{
						return ;
					}else
					{
						int k = -1;
						for (int i = 0; i < clientList.size(); i++) {
							if (sw.equals(clientList.get(i))) {
								k = i;
								break;
							}
						}
						if (k == -1) {
							toast.ToastShow(UiCustomSwitchActivity.this, null,
									"请选择正确的收货方");
						}
					}
					
				}
			});
		}
	};

	// 请求获取数量体数据的handler
	private Handler handlerd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Connectivity is checked again when the result arrives; if the network is gone the
			// result is ignored.
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiCustomSwitchActivity.this, null, "请检查网络连接");
			} else {
				// An empty list means the request stored no response string.
				if (listtt.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(UiCustomSwitchActivity.this, null,
							"服务器异常，请重试");
				} else {
					pDialog.dismiss();
					// Only the last stored string is parsed as the reply.
					String backData = listtt.get(listtt.size() - 1);
					System.out.println("监理提报的信息反馈=================" + backData);
					// 解析反馈的内容
					try {
						// The reply must have AppReportInfo and Success; a missing key throws
						// JSONException, which is only printed, after the progress dialog has
						// already been dismissed.
						JSONObject param = new JSONObject(backData);
						JSONArray jsonInfo = param.getJSONArray("AppReportInfo");
						Boolean b = param.getBoolean("Success");
						// The reply needs both a true Success and a non-empty AppReportInfo. The
						// result lists are created anew, so a second query never mixes with an
						// earlier one.
						if (b&&jsonInfo.length()!=0) {
							yuZhiList = new ArrayList<String>();
							huiDanList = new ArrayList<String>();
							receList = new ArrayList<String>();
							recePerList = new ArrayList<String>();
							receTelList = new ArrayList<String>();
							receAddressList = new ArrayList<String>();
							receAreaList = new ArrayList<String>();
							countList = new ArrayList<String>();
							countUnitList = new ArrayList<String>();
							weiList = new ArrayList<String>();
							weiUnitList = new ArrayList<String>();
							volList = new ArrayList<String>();
							volUnitList = new ArrayList<String>();
							appIdList = new ArrayList<String>();
							changeFlagList=new ArrayList<Integer>();// 转单状态
							System.out.println("监理提报信息的查询到的个数："+jsonInfo.length());
							// Every record must carry all of these keys and a numeric ChangeFlag;
							// any missing key aborts the whole parse through the catch below.
							for (int i = 0; i < jsonInfo.length(); i++) {
								JSONObject twoObj = jsonInfo.getJSONObject(i);
								yuZhiList
										.add(twoObj.getString("BackCode"));
								huiDanList.add(twoObj
										.getString("OrderCode"));
								receList
										.add(twoObj.getString("ReceivingSide"));// 收货方
								recePerList.add(twoObj
										.getString("ReceivingPer"));// 收货人
								receTelList
										.add(twoObj.getString("ReceivingPhone"));// 收货电话
								receAddressList
										.add(twoObj.getString("ReceivingAddress"));// 收货地址
								receAreaList
										.add(twoObj.getString("ReceivingRegion"));// 收货区域
								countList
										.add(twoObj.getString("TotalCount"));// 货物数量
								countUnitList.add(twoObj
										.getString("CountUnit"));// 数量单位
								weiList
										.add(twoObj.getString("TotaWeight"));// 货物重量
								weiUnitList.add(twoObj
										.getString("WeightUnit"));// 重量单位
								volList.add(twoObj
										.getString("TotalVol"));// 货物体积
								volUnitList.add(twoObj
										.getString("VolUnit"));// 体积单位
								appIdList.add(twoObj.getString("ID"));// AppID
								System.out.println("转单状态："+twoObj.getInt("ChangeFlag"));
								changeFlagList.add(twoObj.getInt("ChangeFlag"));//转单状态
							}
							// Forwards the parsed lists, the current spinner names and the login
							// and goods extras to the task screen, so that screen can build the
							// next request without this one.
							Intent iApp = new Intent(UiCustomSwitchActivity.this,
									UiCustomTaskActivity.class);
							iApp.putStringArrayListExtra("YUZHI", yuZhiList);
							iApp.putStringArrayListExtra("HUIDAN", huiDanList);
							iApp.putStringArrayListExtra("RECE", receList);// 收货方
							iApp.putStringArrayListExtra("RECEPER",
									recePerList);// 收货人
							iApp.putStringArrayListExtra("RECETEL",
									receTelList);// 收货电话
							iApp.putStringArrayListExtra("RECEADD", receAddressList);// 收货地址
							iApp.putStringArrayListExtra("RECEAREA", receAreaList);// 收货区域
							iApp.putStringArrayListExtra("COUNT", countList);// 货物数量
							iApp.putStringArrayListExtra("COUNTU", countUnitList);// 数量单位
							iApp.putStringArrayListExtra("WEI", weiList);// 货物重量
							iApp.putStringArrayListExtra("WEIU", weiUnitList);// 重量单位
							iApp.putStringArrayListExtra("VOL", volList);// 货物体积
							iApp.putStringArrayListExtra("VOLU", volUnitList);// 体积单位
							iApp.putStringArrayListExtra("APPID", appIdList);// AppID
							iApp.putIntegerArrayListExtra("ChangeFlag", changeFlagList);
							iApp.putExtra("ShippID", shippID);
							iApp.putExtra("APPCOUNT", appCount);
							// 将主界面的内容继续传递过去
							iApp.putExtra("Style", groupStr);// 业务类型名称
							iApp.putExtra("JieSuan", methodStr);
							iApp.putExtra("PaiSong", psStr);
							iApp.putExtra("ClientName", clientName.getText()
									.toString());
							iApp.putExtra("ZhuanghuoName", zhuangName.getText()
									.toString());
							iApp.putExtra("GROUPID", breakID);
							iApp.putExtra("GROUPNAME", breakName);
							iApp.putExtra("YuDing",
									getIntent().getStringExtra("YuDing"));// 预单号
							iApp.putExtra("Depart",
									getIntent().getStringExtra("Depart"));// 公司名称
							iApp.putExtra("USERTEL",
									getIntent().getStringExtra("USERTEL"));// 登陆人电话
							iApp.putExtra("UserName",
									getIntent().getStringExtra("UserName"));// 登陆人账号
							iApp.putExtra("TrueName",
									getIntent().getStringExtra("TrueName"));// 登陆人姓名
							iApp.putExtra("GoodsName",
									getIntent().getStringExtra("GoodsName"));// 物品名称
							iApp.putExtra("LoadingPer",
									getIntent().getStringExtra("LoadingPer"));// 装货方联系人姓名
							iApp.putExtra("LoadingPerPhone", getIntent().getStringExtra("LoadingPerPhone"));//装货方联系电话
							iApp.putExtra("LoadingArea", getIntent().getStringExtra("LoadingArea"));//装货方地区
							iApp.putExtra("LoadingAddress", getIntent().getStringExtra("LoadingAddress"));//装货方所在地址
							// Saved so the "B" branch of setupView or hdd can restore them when
							// this screen is started again with PK "B".
							msp.save("ATime", receTime.getText().toString());// 保存到货时间
							msp.save("HTime", huiTime.getText().toString());// 保存回单时间
							// Registered through SysApplication.addActivity1 before the task
							// screen starts.
							SysApplication.getInstance().addActivity1(
									UiCustomSwitchActivity.this);// 采集单独跳转进入
							startActivity(iApp);
						}
						else
						{
							toast.ToastShow(UiCustomSwitchActivity.this, null,
									"没有查询到预订单信息！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

	// 获取联动省市县数据
	private void getData() {
		// Reads the areaaa.json asset into sbt in 1024-byte chunks until read returns -1, decoding
		// each chunk as UTF-8.
		StringBuffer sbt = new StringBuffer();
		InputStream is;
		try {
			is = getAssets().open("areaaa.json");

			// 读取时缓冲区
			byte[] buf = new byte[1024];
			while (true) {
				int len = is.read(buf);
				if (len == -1) {
					break;
				}
				sbt.append(new String(buf, 0, len, "utf-8"));
			}
			is.close();
			if (sbt.toString() == null || sbt.toString().equals("")) {
				toast.ToastShow(UiCustomSwitchActivity.this, null, "没有读取到数据");
				return;
			} else {
				// The asset must be a JSON array of objects, each with a "省" province key; data
				// keeps the whole array for the receArea popup.
				data = new JSONArray(sbt.toString());
				for (int i = 0; i < data.length(); i++) {
					proObj = data.getJSONObject(i);
					String pro = proObj.getString("省");
					// Names are shortened by length: 7 or 5 characters keep the first two, 6
					// characters keep the first three, and any other length stays whole. Each
					// result is then URL-decoded.
					if (pro.length() == 7) {// 处理类似于广西壮族自治区的情况
						proList.add(URLDecoder.decode(pro.substring(0, 2),
								"utf-8"));
					} else if (pro.length() == 6) {// 处理类似于内蒙古自治区的情况
						proList.add(URLDecoder.decode(pro.substring(0, 3),
								"utf-8"));
					} else if (pro.length() == 5) {// 处理类似于西藏自治区的情况
						proList.add(URLDecoder.decode(pro.substring(0, 2),
								"utf-8"));
					}
					else
					{
						proList.add(URLDecoder.decode(pro,"utf-8"));
					}
				}
				// 将省放到数组中
				array = proList.toArray(new String[proList.size()]);
			}
		} catch (IOException e) {
			// Read and parse failures are only printed; array may then stay null.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.zhuandan);
		// Loads the province data that the receArea long-press popup uses.
		getData();
		// setupView finds back and btn, so it must run before their listeners are set below.
		setupView();
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UiCustomSwitchActivity.this.finish();
			}
		});

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				requestApp();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 设置自动补全
		// 只有在派送方式不是自提时，默认自动填充收货方
		if (!psStr.equals("自提")) {
			adapterC = new FilterAdapter<String>(UiCustomSwitchActivity.this,
					R.layout.url_listitem, clientList);
			receName.setAdapter(adapterC);
			// 自动填充收货方信息
			receName.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object ss = parent.getItemAtPosition(position);// 获取选择的字段
					String sw = String.valueOf(ss);
					int k = -1;
					for (int i = 0; i < clientList.size(); i++) {
						if (sw.equals(clientList.get(i))) {
							k = i;
							break;
						}
					}
					if (k != -1) {// 说明已存在
						receTel.setText(telList.get(k));
						receArea.setText(areaList.get(k));
						receAdd.setText(addList.get(k));
						CID = CIDList.get(k);
						recePer.setText(contectList.get(k));
					}

				}
			});
			receName.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					System.out.println("执行选择收货方");
					// Same guard as in hdd: without receiver data only a toast is shown.
					if (cs != null && cs.length != 0) {
						initDialog();
						dialog1.show();
					} else {
						toast.ToastShow(UiCustomSwitchActivity.this, null,
								"没有获取到收货方数据，请手动更新缓存数据");
					}
					return false;
				}
			});

		}
		// 中转仓库
		adapterS = new FilterAdapter<String>(UiCustomSwitchActivity.this,
				R.layout.url_listitem, storeNameList);
		storeHouse.setAdapter(adapterS);
		storeHouse.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// dialog2 is recreated on each long press so it reflects the current cs1.
				if (cs1 != null && cs1.length != 0) {
					initDialog2();
					dialog2.show();
				} else {
					toast.ToastShow(UiCustomSwitchActivity.this, null,
							"没有获取到仓库数据，请手动更新缓存数据");
				}
				return false;
			}
		});
		// 自动填充中转仓库信息
		storeHouse.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object ss = parent.getItemAtPosition(position);// 获取选择的字段
				String sw = String.valueOf(ss);
				int k = -1;
				for (int i = 0; i < storeNameList.size(); i++) {
					if (sw.equals(storeNameList.get(i))) {
						k = i;
						break;
					}
				}
				// storyID becomes the warehouse CompanyID, and the stroy* fields are taken from
				// the same index; subData copies them into j4.
				if (k != -1) {// 说明已存在
					storyID = storeIDList.get(k);// storeIDList中传递的是ID
					TransitShip = storeNameList.get(k);// 中转仓库
					stroyAddress = addressSList.get(k);// 地址
					//拼接省和市
					if(provinceSList.get(k).equals(citySList.get(k)))
					{
						stroyArea = citySList.get(k) + areaSList.get(k);// 区域
					}
					else
					{
						stroyArea = provinceSList.get(k) + citySList.get(k) + areaSList.get(k);// 区域
					}
				 
					stroyTel = LandlordCallsSList.get(k);// 电话
					stroyPer = LandlordNameSList.get(k);// 联系人
					stroyProvince = provinceSList.get(k);// 中转仓库省份
				}
			}
		});
		
		//判断中转仓库是否输入正确
		storeHouse.setOnFocusChangeListener(new OnFocusChangeListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// An empty text resets storyID to "-1". An unknown name is cleared with a warning,
				// and a matching typed name leaves storyID as it was, so the ID comes only from
				// the item click or dialog2.
				if(storeHouse.getText().toString()==null)
				{
				
					return;
				}else
				{
					
					if(storeHouse.getText().toString().equals(""))
					{
						storyID="-1";
					}else
					{
						int k = -1;
						for (int i = 0; i < storeNameList.size(); i++) {
							if (storeHouse.getText().toString().equals(storeNameList.get(i))) {
								k = i;
								break;
							}
						}
						if (k == -1) {
							toast.ToastShow(UiCustomSwitchActivity.this, null,
									"请选择正确的中转仓库");
								storeHouse.setText("");
						}
					}
				}
			}
		});

	}

	// 初始化界面
	private void setupView() {
		recePer = (EditText) findViewById(R.id.recePer);
		etMark = (EditText) findViewById(R.id.mark_edit);
		// Identifiers from the extras; loadingID and CID become "-1" in limitTerm when blank.
		loadingID = getIntent().getStringExtra("CID");
		CID = getIntent().getStringExtra("RECEID");
		cus = getIntent().getStringExtra("cus");
		crop = getIntent().getStringExtra("crop");
		cadd = getIntent().getStringExtra("cadd");
		breakID = getIntent().getStringExtra("GROUPID");// 拆分标准ID
		breakName = getIntent().getStringExtra("GROUPNAME");// 标准名称
		etLow = (EditText) findViewById(R.id.etLow);
		etHight = (EditText) findViewById(R.id.etHight);
		// 获取主界面公共填写的内容，如果有，继续带入
		etLow.setText(getIntent().getStringExtra("LOW"));
		etHight.setText(getIntent().getStringExtra("HIGHT"));
		autoTi = (TextView) findViewById(R.id.booking_note_number_textr);
		// target must not be null, because equals is called on it just below and in several later
		// places.
		target = getIntent().getStringExtra("PK");
		shippID = getIntent().getStringExtra("ShippID");
		appCount = getIntent().getStringExtra("APPCOUNT");
		// 装货方信息
		loadingPer=getIntent().getStringExtra("LoadingPer");
		loadingPhone=getIntent().getStringExtra("LoadingPerPhone");
		loadingArea=getIntent().getStringExtra("LoadingArea");
		loadingAddress=getIntent().getStringExtra("LoadingAddress");
		//如果是数量体界面请求数据带入界面
		if (target.equals("A")) {
			zCount = getIntent().getStringExtra("RECEIVERCount");
			zWeight = getIntent().getStringExtra("RECEIVERWeight");
			zVol = getIntent().getStringExtra("RECEIVERVol");
		} else {
			zCount = getIntent().getStringExtra("RECEIVERCount");
			zWeight = getIntent().getStringExtra("RECEIVERWeight");
			zVol = getIntent().getStringExtra("RECEIVERVol");
			aIDList = getIntent().getStringArrayListExtra("APPID");
			aHuiList = getIntent().getStringArrayListExtra("huidantiaoma");
			aYuList = getIntent().getStringArrayListExtra("yuzhitiaoma");
			aCountList = getIntent().getStringArrayListExtra("Acount");
			aCountUList = getIntent().getStringArrayListExtra("AcountU");
			aWeightList = getIntent().getStringArrayListExtra("Aweight");
			aWeightUList = getIntent().getStringArrayListExtra("AweightU");
			aVolList = getIntent().getStringArrayListExtra("Avol");
			aVolUList = getIntent().getStringArrayListExtra("AvolU");
			zReceTel = getIntent().getStringExtra("RECEIVERTEL");
			zReceiver = getIntent().getStringExtra("RECEIVER");
			zReceArea = getIntent().getStringExtra("RECEIVERArea");
			zReceAdd = getIntent().getStringExtra("RECEIVERAddress");
		}

		context = getApplicationContext();
		// toast, aak and msp must exist before jianCe runs below and before any handler fires.
		toast = ToastCommon.createToastConfig();
		aak = new AsyncTaskLL(context);
		msp = new MySharedPreference(context);
		fu = (TextView) findViewById(R.id.du);
		fu1 = (TextView) findViewById(R.id.du1);
		subBtn = (TextView) findViewById(R.id.subBtn);
		upData = (TextView) findViewById(R.id.upDate);
		subBtn.setOnClickListener(this);
		upData.setOnClickListener(this);
		// A char followed by a String concatenates as text, producing the degree sign followed by
		// "C---" and "C".
		fu.setText('\u00B0' + "C---");
		fu1.setText('\u00B0' + "C");

		// 采集按钮
		btn = (ImageButton) findViewById(R.id.imageButton1);
		// APPCOUNT must be an integer string; INVISIBLE hides the button but keeps its space in
		// the layout.
		if(Integer.parseInt(appCount)==0)
		{//当应用数量为零时，采集按钮不显示
			btn.setVisibility(View.INVISIBLE);
		}
		back = (Button) findViewById(R.id.menuBtn);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("客服转单");
		clientName = (TextView) findViewById(R.id.booking_note_number);
		clientName.setText(getIntent().getStringExtra("ClientName"));
		// 装货方
		zhuangName = (TextView) findViewById(R.id.client_number);
		zhuangName.setText(getIntent().getStringExtra("ZhuanghuoName"));

		// 业务类型
		groupList = new ArrayList<String>();
		groupIDList = new ArrayList<String>();
		groupList.add("常温普货");
		groupList.add("常温化工品");
		groupList.add("冷链普货");
		groupList.add("冷链化工品");
		groupList.add("常温化工危险品");
		groupList.add("冷链化工危险品");
		groupIDList.add("1");
		groupIDList.add("2");
		groupIDList.add("3");
		groupIDList.add("4");
		groupIDList.add("5");
		groupIDList.add("6");
		group = (Spinner) findViewById(R.id.shipment_time);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, groupList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		group.setAdapter(adapter);

		// The Style extra must be present; an unmatched value falls back to the first entry.
		int groupk = -1;
		for (int i = 0; i < groupList.size(); i++) {
			if (((getIntent().getStringExtra("Style"))).equals(groupList.get(i))) {
				groupk = i;
				break;
			}
		}
		if (groupk == -1) {
			group.setSelection(0);
			groupStr = groupList.get(0);
			groupID = groupIDList.get(0);
		} else {
			group.setSelection(groupk);
			groupStr = groupList.get(groupk);
			groupID = groupIDList.get(groupk);
		}
		// Keeps groupStr and groupID in step with later user selections.
		group.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				groupStr = groupList.get(position);// 把选择的赋值给全局变量
				groupID = groupIDList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// 结算方式
		methodList = new ArrayList<String>();
		methodIDList = new ArrayList<String>();
		methodList.add("月结");
		methodList.add("到付");
		methodList.add("回结");
		methodList.add("现结");
		methodIDList.add("1");
		methodIDList.add("2");
		methodIDList.add("7");
		methodIDList.add("14");
		method = (Spinner) findViewById(R.id.etJieSuan);
		adapterM = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, methodList);
		adapterM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		method.setAdapter(adapterM);
		// cash must be found before ht or hf are posted below, since their handlers use it.
		cash = (EditText) findViewById(R.id.etCash);
		int methk = -1;
		for (int i = 0; i < methodList.size(); i++) {
			if (((getIntent().getStringExtra("JieSuan"))).equals(methodList.get(i))) {
				methk = i;
				break;
			}
		}
		if (methk == -1) {
			method.setSelection(0);
			methodStr = methodList.get(0);
			methodID = methodIDList.get(0);
		} else {
			method.setSelection(methk);
			methodStr = methodList.get(methk);
			methodID = methodIDList.get(methk);
			// ht or hf is posted only when the extra matched a name; with the fallback the payment
			// field keeps its layout state.
			if (methodID.equals("2")) {
				ht.sendEmptyMessage(0);
			} else {
				hf.sendEmptyMessage(0);
			}
		}
		method.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				methodStr = methodList.get(position);// 把选择的赋值给全局变量
				methodID = methodIDList.get(position);
				// Each change posts ht or hf, so the payment field follows the selected settlement
				// method.
				if (methodID.equals("2")) {
					ht.sendEmptyMessage(0);
				} else {
					hf.sendEmptyMessage(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// 派送方式
		psList = new ArrayList<String>();
		psIDList = new ArrayList<String>();
		psList.add("配送");
		psList.add("直送");
		psList.add("自提");
		psIDList.add("1");
		psIDList.add("2");
		psIDList.add("3");
		ps = (Spinner) findViewById(R.id.etPaisong);
		adapterP = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, psList);
		adapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ps.setAdapter(adapterP);
		int pk = -1;
		receName = (AutoCompleteTextView) findViewById(R.id.consignee);// 收货方名字
		receTel = (EditText) findViewById(R.id.tel);// 收货方电话
		receArea = (EditText) findViewById(R.id.consignee_linkman);// 收货方区域
		receAdd = (EditText) findViewById(R.id.address);// 收货方地址
		storeHouse = (AutoCompleteTextView) findViewById(R.id.consignee_phone);// 待配送的中转仓库
		receTime = (EditText) findViewById(R.id.shipping_address);// 到货时间
		huiTime = (EditText) findViewById(R.id.receiving_space);// 回单时间
		// TYPE_NULL keeps the soft keyboard from opening; times are set through the click pickers
		// below.
		receTime.setInputType(InputType.TYPE_NULL);// 设置默认不能编辑
		huiTime.setInputType(InputType.TYPE_NULL);
		count = (EditText) findViewById(R.id.count);// 数量
		weight = (EditText) findViewById(R.id.weight);// 重量
		vol = (EditText) findViewById(R.id.vol);// 体积
		p = new Popu();

		// The PaiSong extra must be present; an unmatched value selects the first mode.
		for (int i = 0; i < psList.size(); i++) {
			if (((getIntent().getStringExtra("PaiSong"))).equals(psList.get(i))) {
				pk = i;
				break;
			}
		}
		if (pk == -1) {
			ps.setSelection(0);
			psStr = psList.get(0);
			psID = psIDList.get(0);
		} else {
			ps.setSelection(pk);
			psStr = psList.get(pk);
			psID = psIDList.get(pk);
		}
		// 检测收货方和中转仓库
		jianCe();
		ps.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner callback rewires the receiver box through hd or hdd on the main
				// thread.
				psStr = psList.get(position);// 把选择的赋值给全局变量
				psID = psIDList.get(position);
				if (psStr.equals("自提")) {
					hd.sendEmptyMessage(0);
				} else {
					hdd.sendEmptyMessage(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// 收货区域，长按选择下拉框界面
		receArea.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// 长按选择收货区域，弹出popu界面
				p.initPopWindow(UiCustomSwitchActivity.this, receArea, array, data,
						null);
				return false;
			}
		});

		// 到货时间选择
		receTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is created per click and writes the chosen time into receTime.
				DateTimePickDialogUtil dp = new DateTimePickDialogUtil(
						UiCustomSwitchActivity.this, "");
				dp.dateTimePicKDialog(receTime);
			}
		});
		huiTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DateTimePickDialogUtil dp = new DateTimePickDialogUtil(
						UiCustomSwitchActivity.this, "");
				dp.dateTimePicKDialog(huiTime);
			}
		});
		
		//去除重量和体积小数末尾多余的0
		if (zWeight.contains(".")) {//包含小数点
			String[] arr1 = zWeight.split("\\.", -1);
			String xiao = arr1[1];
			int xiaoLen = xiao.length();//小数点后面的位数
			StringBuffer sb = new StringBuffer();
			if (xiao.contains("0")) {//包含0
				for (int i = 0; i < xiaoLen; i++) {
					sb.append("0");//拼接0
				}
				String p = sb.toString();
				if (xiao.equals(p)) {//小数部分全是0
					zWeight = arr1[0];
				} else {
					zWeight = zWeight.replaceAll("0+?$", "");
				}
			} else {
				zWeight = zWeight;
			}
		}
		// Same trimming for the volume, e.g. "0.120" becomes "0.12" and "4.00" becomes "4".
		if (zVol.contains(".")) {
			String[] arr1 = zVol.split("\\.", -1);
			String xiao = arr1[1];
			int xiaoLen = xiao.length();//小数点后面的位数
			StringBuffer sb = new StringBuffer();
			if (xiao.contains("0")) {
				for (int i = 0; i < xiaoLen; i++) {
					sb.append("0");//拼接0
				}
				String p = sb.toString();
				if (xiao.equals(p)) {//小数部分全是0
					zVol = arr1[0];
				} else {
					zVol = zVol.replaceAll("0+?$", "");
				}
			} else {
				zVol = zVol;
			}
		}

		//如果是数量体界面请求数据带入界面
		if (target.equals("B")) {
			System.out.println("============数量体已执行==========");
			recePer.setText(getIntent().getStringExtra("RecePer"));
			receName.setText(zReceiver);
			receArea.setText(zReceArea);
			receAdd.setText(zReceAdd);
			count.setText(zCount);
			weight.setText(zWeight);
			vol.setText(zVol);
			receTel.setText(zReceTel);
			msp.save("RECEIVERLODING", msp.find("RECEIVERLODING"));// 装货方名称也要保存起来，以便收货方能取到此名称
			msp.save("cus", msp.find("cus"));
			msp.save("crop", msp.find("crop"));
			receTime.setText(msp.find("ATime"));// 到货日期
			huiTime.setText(msp.find("HTime"));// 回单日期
		} else {

			// 统配情况下
			count.setText(zCount);
			weight.setText(zWeight);
			vol.setText(zVol);
			recePer.setText(getIntent().getStringExtra("RecePer"));
			receName.setText(getIntent().getStringExtra("Receiver"));
			receTel.setText(getIntent().getStringExtra("receTel"));
			receArea.setText(getIntent().getStringExtra("receArea"));
			receAdd.setText(getIntent().getStringExtra("receADD"));
			if (getIntent().getStringExtra("arriverTime").contains(".")) {
				String[] arr = getIntent().getStringExtra("arriverTime").split(
						"\\.");
				receTime.setText(arr[0]);
			} else {
				receTime.setText(getIntent().getStringExtra("arriverTime"));
			}

			// 获取到货时间
			String receTimet = receTime.getText().toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar c;
			Date d;
			try {
				c = Calendar.getInstance();
				d = sdf.parse(receTimet);
				int day = d.getDate();
				System.out.println(receTimet + "当天的day====" + day);
				c.setTime(d);
				c.add(Calendar.DAY_OF_MONTH, 15);
				System.out.println("" + sdf.format(c.getTime()));
				huiTime.setText("" + sdf.format(c.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			msp.save("RECEIVERLODING",
					getIntent().getStringExtra("RECEIVERLODING"));// 装货方名称也要保存起来，以便收货方能取到此名称
			msp.save("cus", cus);
			msp.save("crop", crop);

		}
	}

	// 初始化自提仓库的弹出框
	private void initDialog3() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(null);
		builder.setTitle("仓库选择如下：");
		// -1 means no item is preselected. which indexes cs1 and therefore every warehouse list,
		// since cs1 was built from storeNameList.
		builder.setSingleChoiceItems(cs1, -1,
				new DialogInterface.OnClickListener() {
					private int item;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						item = which;
						// Fields are unlocked and cleared before refilling, so nothing from an
						// earlier receiver survives.
						receName.setEnabled(true);
						recePer.setEnabled(true);
						receTel.setEnabled(true);
						receArea.setEnabled(true);
						receAdd.setEnabled(true);
						receName.setText("");
						zCID="";
						receArea.setText("");
						receAdd.setText("");
						recePer.setText("");
						receTel.setText("");
						receName.setText(cs1[item]);
						zCID = storeIDList.get(item);//选择仓库ID
						if(provinceSList.get(item).equals(citySList.get(item)))
						{
							receArea.setText(citySList.get(item) + areaSList.get(item));
						}
						else
						{
							receArea.setText(provinceSList.get(item) + citySList.get(item) + areaSList.get(item));
						}
						receAdd.setText(addressSList.get(item));
						recePer.setText(LandlordNameSList.get(item));
						receTel.setText(LandlordCallsSList.get(item));
						//设置是否编辑
						receName.setEnabled(true);
						recePer.setEnabled(false);
						receTel.setEnabled(false);
						receArea.setEnabled(false);
						receAdd.setEnabled(false);	
					}
				});

		// The button only closes the dialog; the selection has already been applied when the item
		// was tapped.
		builder.setPositiveButton(R.string.pos,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog3 = builder.create();
	}

	// 收货方弹出框
	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(null);
		builder.setTitle("收货方选择如下：");
		// which indexes cs, which was built from clientList, so the same index reads the matching
		// entry of every receiver list.
		builder.setSingleChoiceItems(cs, -1,
				new DialogInterface.OnClickListener() {
					private int item;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						item = which;
						receName.setText("");
						receArea.setText("");
						receAdd.setText("");
						recePer.setText("");
						receTel.setText("");
						receName.setText(cs[item]);
						receArea.setText(areaList.get(item));
						receAdd.setText(addList.get(item));
						recePer.setText(contectList.get(item));
						receTel.setText(telList.get(item));
						// CID is sent as ReceivingID in subData.
						CID = CIDList.get(item);
					}
				});

		builder.setPositiveButton(R.string.pos,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog1 = builder.create();
	}

	// 初始化中转仓库的弹出框
	private void initDialog2() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(null);
		builder.setTitle("仓库选择如下：");
		builder.setSingleChoiceItems(cs1, -1,
				new DialogInterface.OnClickListener() {
					private int item;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Every transit field is overwritten from the same index, so all j4 values
						// describe one warehouse.
						item = which;
						storyID = "";
						storeHouse.setText("");
						storyID = storeIDList.get(item);
						TransitShip = "";
						storeHouse.setText(cs1[item]);
						TransitShip = storeNameList.get(item);
						stroyAddress = "";
						stroyAddress = addressSList.get(item);
						stroyArea = "";
						// Same province-equals-city rule as in the other pickers when building the
						// area string.
						if(provinceSList.get(item).equals(citySList.get(item)))
						{
							stroyArea = citySList.get(item) + areaSList.get(item);
						}
						else {
							stroyArea = provinceSList.get(item) + citySList.get(item) + areaSList.get(item);
						}
						stroyTel = "";
						stroyTel = LandlordCallsSList.get(item);
						stroyPer = "";
						stroyPer = LandlordNameSList.get(item);
						stroyProvince = "";
						stroyProvince = provinceSList.get(item);
					}
				});

		builder.setPositiveButton(R.string.pos,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog2 = builder.create();
	}

	// 判断本地缓存是否有收货方和中转仓库
	@SuppressLint("SdCardPath")
	private void jianCe() {
		StringBuffer sb = new StringBuffer();
		// One cache file per shipper; handler writes a file with the same name and JSON layout
		// under the external-storage root.
		File file = new File("/sdcard/logistics_client_client/" + shippID
				+ ".txt");
		System.out.println("SHIPPID====="+shippID);
		// Only the parent folder is checked; a missing file inside it ends up as an empty buffer
		// and the same toast.
		if (!file.getParentFile().exists()) {

			// 直接弹出提示
			toast.ToastShow(this, null, "没有获取到收货方数据，请手动更新缓存数据");
		} else {
			BufferedReader br = null;
			try {
				String line = null;
				br = new BufferedReader(new FileReader(file));
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// An empty read leaves the receiver lists and cs as they were.
			if (sb.toString() == null || sb.toString().equals("")) {
				toast.ToastShow(this, null, "没有获取到收货方数据，请手动更新缓存数据");
			} else {
				String result = sb.toString();
				JSONObject j1;
				try {
					// Expected layout: an object with UpDateTime and an Info array. UpDateTime is
					// only fetched, so a file without it is rejected by JSONException.
					j1 = new JSONObject(result);
					j1.getString("UpDateTime");
					JSONArray j2 = j1.getJSONArray("Info");
					if (j2.length() == 0) {
						toast.ToastShow(this, null, "没有获取到收货方数据，请手动更新缓存数据");
					} else {
						for (int i = 0; i < j2.length(); i++) {
							JSONObject j3 = j2.getJSONObject(i);
							String clientName = j3.getString("LoadcargoName");
							String area = j3.getString("AreaName");
							String address = j3.getString("Address");
							String contacter = j3.getString("Contacter");
							String telephone = j3.getString("Telephone");
							String CID = j3.getString("ID");
							// Text fields are URL-decoded while telephone and ID are stored as
							// read. A decoding failure skips only that entry, which keeps the
							// lists aligned.
							try {
								clientList.add(URLDecoder.decode(clientName,
										"utf-8"));
								areaList.add(URLDecoder.decode(area, "utf-8"));
								addList.add(URLDecoder
										.decode(address, "utf-8"));
								contectList.add(URLDecoder.decode(contacter,
										"utf-8"));
								telList.add(telephone);
								CIDList.add(CID);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						System.out.println("==========对应的收货方的个数clientList======="
								+ clientList.size());
						// cs is rebuilt only after a non-empty Info array has been read.
						cs = clientList.toArray(new CharSequence[clientList
								.size()]);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 检测仓库
		jianCe2();
	}

	// 判断中转仓库
	private void jianCe2() {
		StringBuffer sb = null;
		File file = null;
		try {
			sb = new StringBuffer();
			// A single warehouse cache file shared by all shippers.
			file = new File("/sdcard/logistics_store/logistics_store.txt");
			if (!file.getParentFile().exists()) {
				toast.ToastShow(this, null, "没有获取到仓库信息，请返回手动更新");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		BufferedReader br = null;
		try {
			String line = null;
			br = new BufferedReader(new FileReader(file));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// An empty read shows a toast, then falls through to the parse below, which fails and is
		// only printed.
		if (sb.toString() == null || sb.toString().equals("")) {
			toast.ToastShow(this, null, "没有获取到仓库信息，请返回手动更新");
		}
		String result = sb.toString();
		JSONObject j1;
		try {
			// Same layout as the receiver cache, with warehouse fields in each Info entry.
			j1 = new JSONObject(result);
			j1.getString("UpDateTime");
			JSONArray j2 = j1.getJSONArray("Info");
			if (j2.length() == 0) {
				toast.ToastShow(this, null, "没有获取到仓库信息，请返回手动更新");
			} else {
				// Lists are cleared only when the file has entries, so a bad or empty file keeps
				// the previously loaded warehouses.
				storeNameList.clear();
				storeIDList.clear();
				provinceSList.clear();
				citySList.clear();
				areaSList.clear();
				addressSList.clear();
				LandlordNameSList.clear();
				LandlordCallsSList.clear();
				for (int i = 0; i < j2.length(); i++) {
					JSONObject j3 = j2.getJSONObject(i);
					String storeName = j3.getString("ShipperName");
					String storeID = j3.getString("CompanyID");
					String provinceS = j3.getString("ProvinceName");// 便于订单中转仓库省份的上传
					String cityS = j3.getString("CityName");
					String areaS = j3.getString("AreaName");
					String addressS = j3.getString("Address");
					String LandlordNameS = j3.getString("LandlordName");
					String LandlordCalls = j3.getString("LandlordCalls");
					try {
						storeNameList.add(URLDecoder.decode(storeName, "utf-8"));
						// Unlike the receiver cache, the ID and the phone are URL-decoded here as
						// well.
						storeIDList.add(URLDecoder.decode(storeID, "utf-8"));
						provinceSList.add(URLDecoder.decode(provinceS, "utf-8"));
						citySList.add(URLDecoder.decode(cityS, "utf-8"));
						areaSList.add(URLDecoder.decode(areaS, "utf-8"));
						addressSList.add(URLDecoder.decode(addressS, "utf-8"));
						LandlordNameSList.add(URLDecoder.decode(
								LandlordNameS, "utf-8"));
						LandlordCallsSList.add(URLDecoder.decode(
								LandlordCalls, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				cs1 = storeNameList
						.toArray(new CharSequence[storeNameList.size()]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 采集数据查询函数
	private void requestApp() {
		// The progress dialog is shown first and dismissed on each early exit, or later by
		// handlerd.
		pDialog = MyProgressDialog.createDialog(UiCustomSwitchActivity.this);
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(this, null, "请检查网络连接");
		} else {
			// Without a reservation code the query is not sent.
			if (getIntent().getStringExtra("YuDing").isEmpty()) {
				// 如果预订单无
				pDialog.dismiss();
				toast.ToastShow(UiCustomSwitchActivity.this, null, "系统错误，请重新登录");
				System.out.println("预订单号比较多");
			} else {
				// 只能使用主单号查询
				try {
					String appPath = "http://member.logistics.example:8012/WayBill";
					JSONObject obj = new JSONObject();
					// Asks the server for the collected reports of this reservation code.
					obj.put("ActionType", "GetAppReportInfo");
					obj.put("ReservationCode",
							getIntent().getStringExtra("YuDing"));
					// Fresh containers per request; handlerd reads the last entry of listtt.
					urlList = new ArrayList<String>();
					listtt = new ArrayList<String>();
					urlList.add(appPath);
					aak.loaad(urlList, listtt, handlerd, obj);
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The submit button starts validation and the update button starts the receiver-cache
		// refresh.
		switch (v.getId()) {
		// 提交
		case R.id.subBtn:
			limitTerm();
			break;
		case R.id.upDate:
			// 更新缓存，请求收货方数据
			requestData();
			break;
		default:
			break;
		}
	}

	/**
	 * 非空判断
	 */
	private void limitTerm() {
		// 非空判断
		if (getIntent().getStringExtra("YuDing") != null
				&& !getIntent().getStringExtra("YuDing").equals("")) {// 预定单号
			// Each condition in this chain shows its own toast and returns on failure, in order:
			// reservation code, shipper, business, delivery and settlement IDs, then receiver
			// name, address and area, payment, temperatures, login data, goods and times.
			if (shippID != null && !shippID.equals("")) {// 托运方ID
				if (getIntent().getStringExtra("ClientName") != null
						&& !getIntent().getStringExtra("ClientName").equals("")) {// 托运方名称
					if (groupID != null && !groupID.equals("")) {// 业务类型ID
						if (psID != null && !psID.equals("")) {// 派送方式ID
							if (methodID != null && !methodID.equals("")) {// 结算方式ID
								if (receName.getText().toString() != null
										&& !receName.getText().toString().equals("")) {// 收货方名称
									System.out.println("本地缓存的收货方名字==="+msp.find("RECEIVERLODING"));
									if (receAdd.getText().toString() != null
											&& !receAdd.getText().toString().equals("")) {// 收货方地址
										if (receArea.getText().toString() != null
												&& !receArea.getText().toString().equals("")) {
											//将收货区域的省份剥离出来，为传到后台做准备
											String lArea=receArea.getText().toString();
											// Municipalities and autonomous regions are matched by
											// full name first, because their names do not end in
											// "省".
											if(lArea.contains("北京市"))
											{
												rProvice="北京市";
											}else if(lArea.contains("天津市"))
											{
												rProvice="天津市";
											}
											else if(lArea.contains("上海市"))
											{
												rProvice="上海市";
											}
											else if(lArea.contains("重庆市"))
											{
												rProvice="重庆市";
											}
											else if(lArea.contains("宁夏回族自治区"))
											{
												rProvice="宁夏回族自治区";
											}
											else if(lArea.contains("内蒙古自治区"))
											{
												rProvice="内蒙古自治区";
											}
											else if(lArea.contains("广西壮族自治区"))
											{
												rProvice="广西壮族自治区";
											}
											else if(lArea.contains("西藏自治区"))
											{
												rProvice="西藏自治区";
											}
											else if(lArea.contains("新疆维吾尔自治区"))
											{
												rProvice="新疆维吾尔自治区";
											}
											else if(lArea.contains("省"))//是普通省份
											{
												// For an ordinary province the prefix up to and
												// including the first "省" is kept, e.g. "湖南省长沙市"
												// gives k = 3 and rProvice "湖南省". Areas with no
												// recognised province give an empty string.
												int len=lArea.length();
												int k=-1;
												for(int i=0;i<len;i++)
												{
													if(lArea.substring(i, i+1).equals("省"))
													{
														k=i+1;
														break;
													}
												}
												if(k!=-1)
												{
													rProvice=lArea.substring(0, k);
												}
											}else
											{
												rProvice="";
											}
											
											// 到付时必须填写付款金额
											if (methodID.equals("2")) {
												// Settlement ID "2" needs a non-empty amount; any
												// other method sends "0" when the field is empty.
												if (cash.getText().toString() == null
														|| cash.getText()
																.toString()
																.equals("")) {
													toast.ToastShow(
															this,
															null,
															"付款金额大于0");
													System.out
															.println("============没有获取到付款金额=============");
													return;
												}
											} else {
												if (cash.getText().toString() == null
														|| cash.getText()
																.toString()
																.equals("")) {
													// 如果为空，默认是0
													cash.setText("0");
												}
											}
											// 温度检测
											System.out.println("groupID======="
													+ groupID);
											// Business IDs "3", "4" and "6" require both
											// temperature limits, and the high limit must be
											// strictly greater than the low one.
											if (groupID.equals("3")
													|| groupID.equals("4")
													|| groupID.equals("6")) {
												System.out
														.println("=======温度检测执行=============");
												if (etLow.getText().toString() == null
														|| etLow.getText()
																.toString()
																.equals("")) {
													toast.ToastShow(this, null,
															"最低温度不能为空");
													System.out
															.println("============没有获取到最低温度=============");
													return;
												}
												if (etHight.getText().toString() == null
														|| etHight.getText()
																.toString()
																.equals("")) {
													toast.ToastShow(this, null,
															"最高温度不能为空");
													System.out
															.println("============没有获取到最高温度=============");
													return;
												}
												// Both limits must parse as whole numbers through
												// Integer.parseInt, e.g. low 2 and high 8 pass while
												// 5 and 5 are rejected.
												if (Integer.parseInt(etHight
														.getText().toString()) <= Integer
														.parseInt(etLow
																.getText()
																.toString())) {
													toast.ToastShow(this, null,
															"高温必须大于低温");
													System.out
															.println("============没有获取到最高温度=============");
													return;
												}
											} else {
												// For other business types the limits may stay empty
												// and are sent as empty strings.
												if (etLow.getText().toString() == null
														|| etLow.getText()
																.toString()
																.equals("")) {
													etLow.setText("");
												}
												if (etHight.getText()
														.toString() == null
														|| etHight.getText()
																.toString()
																.equals("")) {
													etHight.setText("");
												}
											}
											// 登陆人信息
											cus = msp.find("cus");// 公司地址
											// cus and crop are re-read from preferences here,
											// replacing the values taken from the extras.
											if (cus != null && !cus.equals("")) {
												crop = msp.find("crop");// 公司ID
												if (crop != null && !crop.equals("")) {// 公司ID
													if (getIntent().getStringExtra("Depart") != null
															&& !getIntent().getStringExtra("Depart").equals("")) {// 登陆人的公司名称
														if (getIntent().getStringExtra("UserName") != null
																&& !getIntent().getStringExtra("UserName").equals("")) {// 登陆人的账号
															if (getIntent().getStringExtra("TrueName") != null
																	&& !getIntent().getStringExtra("TrueName").equals("")) {// 登陆人的姓名
																// Blank IDs become the "-1" sentinel so the waybill
																// never carries empty IDs.
																if(storeHouse.getText().toString()==null
																		||storeHouse.getText().toString().equals(""))
																{
																	storyID="-1";
																}
																	//中转仓库
																	if (storyID == null || storyID.equals(""))
																	{
																		storyID="-1";
																	}
																	if (loadingID == null || loadingID.equals("")) {// 装货方id
																		loadingID = "-1";
																	}
																	// 收货方ID
																	if (CID == null || CID.equals("")) {
																		CID = "-1";
																	}
																//判断重量和体积是否为0
																if (getIntent().getStringExtra("GoodsName") != null
																		&& !getIntent().getStringExtra("GoodsName").equals("")) {//物品名称
																	if (count.getText().toString() != null
																			&& !count.getText().toString().equals("")) {//货物数量
																		// Count must parse as an integer; a value of 0 or
																		// less only shows a toast, and nothing is submitted.
																		if(Integer.parseInt(count.getText().toString())<=0)
																		{//数量必须大于0
																			toast.ToastShow(this, null,
																					"货物数量必须大于0");
																			System.out
																					.println("============货物数量不大于0=============");
																		}else
																		{
																			if (weight.getText().toString() != null
																					&& !weight.getText().toString().equals("")) {//重量
																				//重量的小数部分保留六位
																				this.strWei=weight.getText().toString();
																				System.out.println("货物的重量是====="+strWei);
																				// Brings the weight to six decimals. With fewer
																				// digits only strWei is padded, e.g. "2.5" becomes
																				// "2.500000" for the sum check while the field keeps
																				// "2.5". With more, the field is cut to six, e.g.
																				// "1.23456789" becomes "1.234567".
																				if(strWei.contains("."))
																				{
																					String[] arr1=strWei.split("\\.", -1);
																					System.out.println("数组的个数==="+arr1.length);
																					String xiao=arr1[1];
																					if(xiao.length()<6)
																					{
																						int k=6-xiao.length();
																						for(int i=0;i<k;i++)
																						{
																							strWei+="0";
																						}
																						strWei=strWei;
																					}else if(xiao.length()==6)
																					{
																						weight.setText(strWei);
																					}else if(xiao.length()>6)
																					{
																						xiao=xiao.substring(0, 6);
																						weight.setText(arr1[0]+"."+xiao);		
																					}
																				}
																				
																				// Volume must be present, and volume plus strWei
																				// must be above 0, e.g. weight "0" with volume "0.5"
																				// passes.
																				if (vol.getText().toString() != null
																						&& !vol.getText().toString().equals("")) {//体积
																					//判断重量和体积之和是否大于0
																					if((Float.parseFloat(vol.getText().toString())+Float.parseFloat(strWei))<=0)
																					{
																						toast.ToastShow(this, null,
																								"货物重量体积之和必须大于0");
																						System.out
																								.println("============货物重量体积之和必须大于0=============");
																					}else
																					{	
																						//如果中转仓库为空
																						if(storeHouse.getText().toString()==null
																								||storeHouse.getText().toString().equals(""))
																						{
																							storyID="-1";
																						}else
																						{
																							
																							// A typed transit name must still match a known
																							// warehouse at submit time; an unknown one is
																							// cleared and the submit stops.
																							int k = -1;																							
																							for (int i = 0; i < storeNameList.size(); i++) {																								
																								if (storeHouse.getText().toString().equals(storeNameList.get(i))) {
																									
																									k = i;
																									break;
																								}
																							}
																							if (k == -1) {
																								toast.ToastShow(UiCustomSwitchActivity.this, null,
																										"请选择正确的中转仓库");
																								storeHouse.setText("");
																								return;
																							}
																						}
																						
																						//自提时校验收货方是否为已有的自提仓库
																						if(autoTi.getText().toString().equals("自提仓库"))
																						{
																							String sw = receName.getText().toString();
																							int k = -1;
																							for (int i = 0; i < storeNameList.size(); i++) {
																								if (sw.equals(storeNameList.get(i))) {
																									k = i;
																									break;
																								}
																							}
																							// In self-pickup mode the receiver name must be a
																							// known warehouse, and zCID is taken from that match
																							// even if no item was clicked.
																							if (k == -1) {
																								toast.ToastShow(UiCustomSwitchActivity.this, null,
																										"请选择正确的自提仓库");
																								return;
																							}
																							zCID = storeIDList.get(k);
																						}
																						//继续判断到货时间
																						if (receTime.getText().toString() != null
																								&& !receTime.getText().toString().equals("")) {// 到货时间
																							// Both times must be non-empty before subData is
																							// called; they are not checked against each other.
																							if (huiTime.getText().toString() != null
																									&& !huiTime.getText().toString().equals("")) {// 回单时间
																								subData();// 调用转单提交函数
																							} else {
																								toast.ToastShow(
																										this,
																										null,
																										"回单时间不能为空");
																								return;
																							}
																						} else {
																							toast.ToastShow(this,
																									null,
																									"到货时间不能为空");
																							return;
																						}

																					}
																				} else {
																					toast.ToastShow(this,
																							null,
																							"货物体积不能为空");
																					System.out
																							.println("============没有获取到货物体积=============");
																					return;

																				}

																			} else {
																				toast.ToastShow(this,
																						null,
																						"货物重量不能为空");
																				System.out
																						.println("============没有获取到货物重量=============");
																				return;
																			}
																		}

																	} else {
																		toast.ToastShow(this,
																				null,
																				"货物数量不能为空");
																		System.out
																				.println("============没有获取到货物数量=============");
																		return;
																	}
																} else {
																	toast.ToastShow(
																			this,
																			null,
																			"系统错误，请返回登录");
																	System.out
																			.println("============没有获取到货物名称=============");
																	return;
																}
															} else {
																toast.ToastShow(
																		this,
																		null,
																		"系统错误，请返回登录");
																System.out
																		.println("============没有获取到登陆人的姓名=============");
																return;
															}
														} else {
															toast.ToastShow(
																	this,
																	null,
																	"系统错误，请返回登录");
															System.out
																	.println("============没有获取到登陆人的帐号=============");
															return;
														}
													} else {
														toast.ToastShow(this,
																null,
																"系统错误，请返回登录");
														System.out
																.println("============没有获取到登陆人的公司名称=============");
														return;
													}
												} else {
													toast.ToastShow(this, null,
															"系统错误，请返回登录");
													System.out
															.println("============没有获取到登陆人的公司ID=============");
													return;
												}
											} else {
												toast.ToastShow(this, null,
														"系统错误，请返回登录");
												System.out
														.println("============没有获取到登陆人的公司地址=============");
												return;
											}

										} else {
											toast.ToastShow(this, null, "收货区域不能为空");
											System.out
													.println("============没有获取到收货区域=============");
											return;
										}
									} else {
										toast.ToastShow(this, null, "收货地址不能为空");
										System.out
												.println("============没有获取到收货地址=============");
										return;
									}
								} else {
									toast.ToastShow(this, null, "收货方名称不能为空");
									System.out
											.println("============没有获取到收货方名称=============");
									return;
								}
							} else {
								toast.ToastShow(this, null, "系统错误，请返回");
								System.out
										.println("============没有获取到结算方式ID=============");
								return;
							}
						} else {
							toast.ToastShow(this, null, "系统错误，请返回");
							System.out
									.println("============没有获取到派送方式ID=============");
							return;
						}
					} else {
						toast.ToastShow(this, null, "系统错误，请返回");
						System.out
								.println("============没有获取到业务类型ID=============");
						return;
					}
				} else {
					toast.ToastShow(this, null, "系统错误，请返回");
					System.out
							.println("============没有获取到托运方名称=============");
					return;
				}
			} else {
				toast.ToastShow(this, null, "系统错误，请返回");
				System.out.println("============没有获取到托运方ID=============");
				return;
			}
		} else {
			toast.ToastShow(this, null, "系统错误，请返回");
			System.out.println("============没有获取到对应的预定单号=============");
			return;
		}
	}

	private void subData() {
		// The contact person is checked here rather than in limitTerm; an empty one stops the
		// submit before any dialog is shown.
		if (recePer.getText().toString() == null
				|| recePer.getText().toString().equals("")) {// 收货人
			toast.ToastShow(this, null, "收货人不能为空");
			return;
		}
		pDialog = MyProgressDialog.createDialog(UiCustomSwitchActivity.this);
		pDialog.setMessage("  正在提交.....  ");
		pDialog.show();
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(this, null, "请检查网络连接");
		} else {
			try {
				// p1为获取到的主单数据
				p1 = new JSONObject();
				// The waybill object combines form fields, extras, spinner IDs and the values
				// normalised in limitTerm.
				p1.put("Note", etMark.getText().toString());// 备注
				p1.put("BookingBillCode",
						getIntent().getStringExtra("YuDing"));// 预定单号
				p1.put("ShipperID", shippID);// 对应托运方的ID
				p1.put("ShipperName",
						getIntent().getStringExtra("ClientName"));// 对应托运方的名称
				// Blank breakdown values are replaced so the server receives "-1" and an empty
				// name.
				if(breakID==null||breakID.equals(""))
				{
					breakID="-1";
				}
				p1.put("Breakdown", breakID);// 拆分标准ID
				if(breakName==null||breakName.equals(""))
				{
					breakName="";
				}
				p1.put("BreakdownName", breakName);// 标准名称
				p1.put("BusinessType", groupID);// 业务类型ID
				p1.put("DeliveryWay", psID);// 派送方式ID
				p1.put("SettlementWay", methodID);// 结算方式ID
				System.out.println("装货方的信息上传===="+zhuangName.getText().toString()+"========"+loadingPer+"---"+loadingPhone+"----"+loadingArea+"-----------"+loadingAddress);
				p1.put("LoadingSide", zhuangName.getText().toString());// 装货方
				p1.put("LoadingPer", loadingPer);//装货方联系人
				p1.put("LoadingPhone", loadingPhone);//装货方电话
				p1.put("LoadingArea", loadingArea);//装货方区域
				p1.put("LoadingAddress", loadingAddress);//装货方地址
				p1.put("ReceivingSide", receName.getText().toString());// 收货方
				p1.put("ReceivingPer", recePer.getText().toString());// 收货人
				p1.put("ReceivingPhone", receTel.getText().toString());// 收货电话
				p1.put("ReceivingAddress", receAdd.getText().toString());// 收货地址
				p1.put("ReceivingRegion", receArea.getText().toString());// 收货区域
				// rProvice was derived in limitTerm just before this call.
				p1.put("ReceivingProvince", rProvice);//收货方省份
				// zCID is the self-pickup warehouse ID, while ToTrunWarehouse below carries the
				// transit warehouse ID.
				p1.put("TransitWarehouse", zCID);// 自提仓库ID
				p1.put("Payment", cash.getText().toString());// 付款金额
				p1.put("TemperatureNeeds", etLow.getText().toString());// 最低温度
				p1.put("HighTemperatureNeeds", etHight.getText().toString());// 最高温度
				p1.put("DataGeneration", "12");// 客服转单
				p1.put("OperCompanyArea", cus);// 操作公司所在地
				p1.put("OperateCompanyID", crop);// 操作公司ID
				// The Depart extra is split at "<" and only the part before the first "<" is sent,
				// e.g. "North<Ops" gives "North".
				String[] arr = getIntent().getStringExtra("Depart").split("<");
				p1.put("OperCompanyName", arr[0]);// 操作公司名称
				p1.put("OperateUserID", getIntent()
						.getStringExtra("UserName"));// 操作人帐号
				p1.put("OperateUserName",
						getIntent().getStringExtra("TrueName"));// 操作人姓名
				p1.put("OperateUserPhone", getIntent().getStringExtra("USERTEL"));// 操作人手机号
				p1.put("ToTrunWarehouse", storyID);// 中转仓库
				p1.put("ArrivalTime", receTime.getText().toString());// 到货时间
				p1.put("ReceiptTime", huiTime.getText().toString());// 回单时间
				p1.put("LoadingID", loadingID);// 装货方ID
				p1.put("ReceivingID", CID);// 收货方ID
				p2 = new JSONArray();

				// p2为主单信息货物列表
				JSONObject p22 = new JSONObject();
				// One goods line with fixed packing, weight and volume units.
				p22.put("GoodsName",
						getIntent().getStringExtra("GoodsName"));// 货物名
				p22.put("GoodsNumber", count.getText().toString());// 货物数量
				p22.put("Packing", "箱");// 包装
				p22.put("GrossWeight", weight.getText().toString());// 货物重量
				p22.put("WeightUnit", "千克");// 重量单位
				p22.put("GoodsSize", vol.getText().toString());// 货物体积
				p22.put("SizeUnit", "立方米");// 体积单位
				p2.put(p22);

				// p3为数量体信息列表
				p3 = new JSONArray();
				// One entry per collected record, read by index from the parallel a* lists.
				if (!target.equals("A")) {
					for (int i = 0; i < aIDList.size(); i++) {
						JSONObject j1 = new JSONObject();
						j1.put("AppID", aIDList.get(i));
						j1.put("OrderCode", aHuiList.get(i));
						j1.put("BackCode", aYuList.get(i));
						j1.put("GoodsCount", aCountList.get(i));
						j1.put("CountUnit", aCountUList.get(i));
						j1.put("GrossWeight", aWeightList.get(i));
						j1.put("WeightUnit", aWeightUList.get(i));
						j1.put("GoodsVolume", aVolList.get(i));
						j1.put("VolumeUnit", aVolUList.get(i));
						p3.put(j1);
					}
				}
				//中转仓库信息
				if (storyID.equals("-1")) {
					// j4 holds the transit-warehouse strings picked earlier, with each blank value
					// sent as an empty string.
					j4 = new JSONObject();
					
					if (!stroyAddress.equals("") && stroyAddress != null) {
						j4.put("TransitAddress", stroyAddress);// 中转仓库地址
					} else {
						j4.put("TransitAddress", "");
					}
					if (stroyPer != null && !stroyPer.equals("")) {
						j4.put("TransitPer", stroyPer);// 中转仓库联系人
					} else {
						j4.put("TransitPer", "");
					}
					if (stroyTel != null && !stroyTel.equals("")) {
						j4.put("TransitPhone", stroyTel);// 中转仓库电话
					} else {
						j4.put("TransitPhone", "");
					}
					if (stroyArea != null && !stroyArea.equals("")) {
						j4.put("TransitArea", stroyArea);// 中转仓库区域
					} else {
						j4.put("TransitArea", "");
					}
					if (TransitShip != null && !TransitShip.equals("")) {
						j4.put("TransitShip", TransitShip);// 中转仓库名称
					} else {
						j4.put("TransitShip", "");
					}
					if (!stroyProvince.equals("") && stroyProvince != null) {
						j4.put("TransProvince", stroyProvince);// 中转仓库省份
					} else {
						j4.put("TransProvince", "");
					}
				} else {
					j4 = new JSONObject();
					if (!stroyAddress.equals("") && stroyAddress != null) {
						j4.put("TransitAddress", stroyAddress);
					} else {
						j4.put("TransitAddress", "");
					}
					if (stroyPer != null && !stroyPer.equals("")) {
						j4.put("TransitPer", stroyPer);
					} else {
						j4.put("TransitPer", "");
					}
					if (stroyTel != null && !stroyTel.equals("")) {
						j4.put("TransitPhone", stroyTel);
					} else {
						j4.put("TransitPhone", "");
					}
					if (stroyArea != null && !stroyArea.equals("")) {
						j4.put("TransitArea", stroyArea);
					} else {
						j4.put("TransitArea", "");
					}
					if (TransitShip != null && !TransitShip.equals("")) {
						j4.put("TransitShip", TransitShip);
					} else {
						j4.put("TransitShip", "");
					}
					if (!stroyProvince.equals("") && stroyProvince != null) {
						j4.put("TransProvince", stroyProvince);
					} else {
						j4.put("TransProvince", "");
					}
				}
			} catch (JSONException e) {
				// A JSON build failure is only printed, and the request is still sent below with
				// whatever was built.
				e.printStackTrace();
			}

			try {
				String path = "http://edi.logistics.example:8101/TuneService.aspx";
				// The request body combines WayBillInfo, GoodsListInfo, AppReportList and
				// TransStoreInfo.
				JSONObject objParam = new JSONObject();
				objParam.put("ActionType", "AddWayBillsInfo");
				objParam.put("WayBillInfo", p1);
				objParam.put("GoodsListInfo", p2);
				// With target "A" AppReportList is an empty string rather than an array.
				if (target.equals("A")) {
					objParam.put("AppReportList", "");
				} else {
					objParam.put("AppReportList", p3);
				}
				objParam.put("TransStoreInfo", j4);// 中转仓库信息
				ArrayList<String> pList = new ArrayList<String>();
				// A fresh container per submit; zHandler reads its last entry.
				zList = new ArrayList<String>();// 初始化存放服务器返回内容的容器
				pList.add(path);
				System.out.println("===========转单时提交的参数========" + objParam);
				aak.loaad(pList, zList, zHandler, objParam);
			} catch (Exception e) {

			}
		}
	}

	// 转单提交结果
	private Handler zHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Same delivery checks as handlerd: no network or no stored response only shows a
			// toast.
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiCustomSwitchActivity.this, null, "请检查网络连接");
			} else {
				if (zList.size() == 0) {// 没有得到返回内容
					pDialog.dismiss();
					toast.ToastShow(UiCustomSwitchActivity.this, null, "服务器异常，请重试");
				} else {
					pDialog.dismiss();
					String backp = zList.get(zList.size() - 1);
					System.out.println("提交转单获得结果============="+ backp);
					try {
						// The reply must have Success and Remarks. On success Remarks appears in
						// an alert as the number to note, otherwise it is shown as the error text.
						JSONObject one = new JSONObject(backp);
						boolean b = one.getBoolean("Success");
						String message = one.getString("Remarks");
						if (b) {
							// 显示托运单号
							android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
									UiCustomSwitchActivity.this);
							dialog.setTitle("提示：");
							dialog.setMessage("转单成功,请记下托运单号:\n" + message);
							dialog.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							dialog.show();
						} else {
							toast.ToastShow(UiCustomSwitchActivity.this, null,
									message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	// 更新收货方缓存的handler
	private Handler handler = new Handler() {
		// Cache content built from the latest reply and written to the shipper's cache file below.
		private JSONObject allData;

		@SuppressLint("SdCardPath")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiCustomSwitchActivity.this, null, "请检查网络连接");
			} else {
				if (listtt.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(UiCustomSwitchActivity.this, null, "服务器异常，请重试");
				} else {
					pDialog.dismiss();
					String backData = listtt.get(listtt.size() - 1);
					System.out.println("backData===" + backData);
					JSONObject oneObj;
					try {
						oneObj = new JSONObject(backData);
						// Success is read as a string, so a JSON boolean false compares equal to
						// "false".
						String result = oneObj.getString("Success");
						if (result.equals("false")) {
							toast.ToastShow(UiCustomSwitchActivity.this, null,
									"没有查询到信息");
							return;
						} else {
							JSONArray twoObj = oneObj.getJSONArray("ReceiveInfo");
							if (twoObj.length() == 0) {
								toast.ToastShow(UiCustomSwitchActivity.this, null,
										"没有查询到信息");
								return;
							} else {
								// 创建一个空数组
								JSONArray group = new JSONArray();
								System.out.println("提报的数据的个数："+twoObj.length());
								// The in-memory receiver lists are cleared only after a non-empty
								// reply, then refilled in the same index order as the file.
								clientList.clear();
								areaList.clear();
								addList.clear();
								contectList.clear();
								telList.clear();
								CIDList.clear();
								for (int i = 0; i < twoObj.length(); i++) {
									JSONObject thrObj = twoObj.getJSONObject(i);
									String clientName = thrObj
											.getString("LoadcargoName");
									String area = thrObj.getString("AreaName");
									String address = thrObj.getString("Address");
									String contacter = thrObj
											.getString("Contacter");
									String telephone = thrObj
											.getString("Telephone");
									String receID = thrObj.getString("ID");
									// Values are stored as received, without URL decoding, both in
									// memory and in the cache file.
									clientList.add(clientName);
									areaList.add(area);
									addList.add(address);
									contectList.add(contacter);
									telList.add(telephone);
									CIDList.add(receID);
									JSONObject fourObj = new JSONObject();
									fourObj.put("LoadcargoName", clientName);
									fourObj.put("AreaName", area);
									fourObj.put("Address", address);
									fourObj.put("Contacter", contacter);
									fourObj.put("Telephone", telephone);
									fourObj.put("ID", receID);
									// 把jsonObj加入到jsonArray
									group.put(fourObj);
								}
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								// Update time stored as UpDateTime; jianCe requires the key to
								// exist when reading the file.
								String time = sdf.format(new java.util.Date());
								cs = clientList.toArray(new CharSequence[clientList
										.size()]);
								allData = new JSONObject();
								allData.put("UpDateTime", time);
								allData.put("FlippID", shippID);// 托运方ID
								allData.put("Info", group);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						toast.ToastShow(UiCustomSwitchActivity.this, null, "服务器异常，请重试");
						return;
					}
					// The file is written only when external storage is mounted; otherwise only
					// the in-memory lists are refreshed.
					String state = Environment.getExternalStorageState();// 获取sdcard的状态
					if (state.equals(Environment.MEDIA_MOUNTED)) {// 可读可写
						// 获得SD卡的路径
						File root = Environment.getExternalStorageDirectory();
						// The same relative folder and shipper file name that jianCe reads.
						File file = new File(root.toString() + File.separator
								+ "logistics_client_client" + File.separator
								+ shippID + ".txt");
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}

						PrintStream out = null;
						try {
							// Overwrites the whole file; a FileNotFoundException is printed and
							// the stream is closed in finally when it was opened.
							out = new PrintStream(new FileOutputStream(file));
							// 写
							out.print(allData.toString());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (out != null) {
								out.close();
							}
						}
						// Reloads the warehouse cache; the receiver lists were already refreshed
						// in memory above.
						jianCe2();
					}

				}

			}
		}
	};

	// 生成托运单号
	private void Dialog(String str) {
		// Both buttons of the custom dialog only close it.
		dialog = new CustomDialog(this, "生成的托运单号:\n" + str);
		dialog.setOnPositiveListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/*
	 * 采集更新时,请求服务器上的数据
	 */
	private void requestData() {
		// The dialog is dismissed here when offline, otherwise by handler when the reply arrives.
		pDialog = MyProgressDialog.createDialog(UiCustomSwitchActivity.this);
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(this, null, "请检查网络连接");
		} else {
			try {
				String path = "http://member.logistics.example:8012/TuneService";
				JSONObject obj = new JSONObject();
				// Requests the receivers of the current shipper; the reply is written to the cache
				// by handler.
				obj.put("ActionType", "SearchReceiveInfo");
				obj.put("ShipperID", shippID);
				System.out.println("shippID===="+shippID);

				urlList = new ArrayList<String>();
				listtt = new ArrayList<String>();
				urlList.add(path);
				aak.loaad(urlList, listtt, handler, obj);
			} catch (Exception e) {

			}
		}
	}
}
