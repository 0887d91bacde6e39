/*
 * Looks up the return-bill rows for one order code, typed or scanned, and opens a detail screen
 * for the row the user picks. A query tap checks the code and refuses one already in codeList. It
 * then reloads the NameList asset into mName and oneArr and starts conn on a worker thread. conn
 * stores the server reply in backData and signals loadH on the main thread. loadH fills ten
 * parallel lists, one entry per DataInfo row, and builds a new WayCodeAdapter from them. A row tap
 * reads those lists at the clicked position, looks up the row's ShipperID in mName, and passes
 * everything to UiDriver_EnterGoods.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.logistics.tiaoma.utilt.DataUtil;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.ui.model.WayCodeMission;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ZhuangHuo intent extra picks the mode: "1" shows the loading-scan title, and "2" only opens
 * rows whose ScanState shows a loading scan was done.
 */
public class UiDriver_EnterShop extends Activity implements OnClickListener {

	private ImageButton iBtn;
	private Button btnChaxun, home;
	private ListView lv;
	private TextView title;
	private EditText tv;
	private String content;
	private AsyncTaskLL asyncLoader;
	private ToastCommon toast;
	private Context context;
	private WayCodeAdapter adapter;
	private MyProgressDialog pDialog = null;
	/**
	 * Codes queried from this screen; a code in this list is refused with a toast until a failed
	 * or empty query takes it out again.
	 */
	private ArrayList<String> codeList = null;
	private String backFlag = "B", zhuangHuo = null;

	/**
	 * mName holds the Name of each NameList entry in the same order as oneArr, so an index found
	 * in mName is also an index into oneArr.
	 */
	private ArrayList<String> mName = new ArrayList<String>();
	private ArrayList<String> mLong = new ArrayList<String>();
	private String[] mLongArr = new String[1000];
	private JSONObject mJsonObj, j2, j3;
	private JSONArray oneArr;
	private ProgressDialog dialog;

	/**
	 * Written by the worker thread in conn and read by loadH only after the message that conn
	 * sends once the request call returns.
	 */
	private String backData = null;
	/**
	 * Builds a JSON body with ActionType Search, the current content as OrderCode and OrderType 1,
	 * and keeps the string returned by asyncLoader.getImage as backData.
	 */
	private Runnable conn = new Runnable() {
		public void run() {
			try {
				JSONObject obj = new JSONObject();
				obj.put("ActionType", "Search");
				obj.put("OrderCode", content);
				obj.put("OrderType", 1);
				String path = "http://member.example:8012/TaskBack";
				backData = asyncLoader.getImage(path, obj);
				// Handing off through the handler moves the result back to the thread that owns
				// the views, since lv and the dialog must not be touched from this worker.
				loadH.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private String[] wayCodeArr = new String[1000];
	private String[] shipperNameArr = new String[1000];
	private String[] receivingSideArr = new String[1000];

	/**
	 * Parallel lists: entry i of each one comes from DataInfo row i and is also list row i, which
	 * is why the item click can read them all with the same position.
	 */
	private ArrayList<String> wayCodeList = new ArrayList<String>();
	private ArrayList<String> shipperNameList = new ArrayList<String>();
	private ArrayList<String> receivingSideList = new ArrayList<String>();
	private ArrayList<String> clientCodeList = new ArrayList<String>();
	private ArrayList<String> backCodeList = new ArrayList<String>();
	private ArrayList<String> wayTimeList = new ArrayList<String>();
	private ArrayList<String> IdList = new ArrayList<String>();
	private ArrayList<String> ssList = new ArrayList<String>();
	private ArrayList<String> ssIDList = new ArrayList<String>();
	private ArrayList<String> scanList = new ArrayList<String>();

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may dismiss the
	 * dialog and replace the adapter.
	 */
	private Handler loadH = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Connectivity is checked again after the request, so a connection lost mid-query is
			// reported as a network error rather than parsed.
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
				codeList.remove(content);
			} else {
				if (backData == null || backData.equals("")) {
					pDialog.dismiss();
					toast.ToastShow(UiDriver_EnterShop.this, null, "服务器异常");
					codeList.remove(content);
				} else {
					pDialog.dismiss();

					try {
						JSONObject oneObj = new JSONObject(backData);
						String rState = oneObj.getString("ResultState");
						System.out.println("backData====" + backData);
						// A ResultState of 1 means the server found nothing; the last entry in
						// codeList is normally the code added for this query, so it is dropped to
						// allow a retry.
						if (Integer.parseInt(rState) == 1) {
							toast.ToastShow(context, null, "没有获取到回单信息");
							codeList.remove(codeList.get(codeList.size() - 1));
						} else {
							JSONArray twoObj = oneObj.getJSONArray("DataInfo");
							// An empty DataInfo array leaves the previous rows and adapter in
							// place and only shows a toast.
							if (twoObj.length() != 0) {

								// All ten lists are cleared together so they keep the same length
								// and rows from an earlier query never mix with this one.
								wayCodeList.clear();
								shipperNameList.clear();
								receivingSideList.clear();
								clientCodeList.clear();
								backCodeList.clear();
								wayTimeList.clear();
								IdList.clear();
								ssList.clear();
								ssIDList.clear();
								scanList.clear();

								// getString throws JSONException for any missing key, which the
								// catch below takes and which ends the parsing of this reply.
								for (int i = 0; i < twoObj.length(); i++) {
									JSONObject threeObj = twoObj
											.getJSONObject(i);
									String wayCode = threeObj
											.getString("WayBillCode");
									String shipperName = threeObj
											.getString("ShipperName");
									String receivingSide = threeObj
											.getString("ReceivingSide");
									String clientCode = threeObj
											.getString("ClientCode");
									String backCode = threeObj
											.getString("BackBillCode");
									String wayTime = threeObj
											.getString("WayTime");

									String fiId = threeObj
											.getString("ShipperID");
									String ss = threeObj
											.getString("SystemSource");
									String ssID = threeObj
											.getString("WayBillBackDetailID");

									String scan = threeObj
											.getString("ScanState");

									wayCodeList.add(wayCode);
									shipperNameList.add(shipperName);
									receivingSideList.add(receivingSide);
									clientCodeList.add(clientCode);
									backCodeList.add(backCode);
									wayTimeList.add(wayTime);
									IdList.add(fiId);
									ssList.add(ss);
									ssIDList.add(ssID);
									scanList.add(scan);
								}

								// The arrays are sized exactly to the lists, so the adapter's loop
								// over wayCodeArr.length reads the same count from every list.
								wayCodeArr = wayCodeList
										.toArray(new String[wayCodeList.size()]);
								shipperNameArr = shipperNameList
										.toArray(new String[shipperNameList
												.size()]);
								receivingSideArr = receivingSideList
										.toArray(new String[receivingSideList
												.size()]);
								adapter = new WayCodeAdapter(context,
										wayCodeArr, clientCodeList,
										shipperNameArr, receivingSideArr,
										wayTimeList, backCodeList, scanList);
								lv.setAdapter(adapter);

							} else {
								toast.ToastShow(context, null, "暂没有回单信息");
								codeList.remove(codeList.get(codeList.size() - 1));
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
	 * Index in mName of the clicked row's ShipperID, or -1 when no NameList entry has that name.
	 */
	int nameListIndex = -1;

	/**
	 * Needs setContentView first, because each findViewById reads the inflated layout.
	 */
	private void setupView() {
		iBtn = (ImageButton) findViewById(R.id.tiaoma_iv);
		btnChaxun = (Button) findViewById(R.id.chaxun_ib);
		tv = (EditText) findViewById(R.id.shuru_et);
		lv = (ListView) findViewById(R.id.gomepage_lv);
		toast = ToastCommon.createToastConfig();
		zhuangHuo = getIntent().getStringExtra("ZhuangHuo");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 当前activity添加到管理器中
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.entershop);
		setupView();
		context = getApplicationContext();
		asyncLoader = new AsyncTaskLL(context);

		// A BACK extra of "B" keeps any code held in DataUtil.content; any other value clears it
		// and the input box.
		backFlag = getIntent().getStringExtra("BACK");
		if (!backFlag.equals("B")) {
			DataUtil.content = null;
			tv.setText("");
		}

		title = (TextView) findViewById(R.id.topbar_title);
		home = (Button) findViewById(R.id.menuBtn);
		if (zhuangHuo.equals("1")) {
			title.setText("装货扫描");
		} else {
			title.setText("进店扫描");
		}

		// 为条码按钮设置监听器
		iBtn.setOnClickListener(this);
		// 为查询按钮设置监听器
		btnChaxun.setOnClickListener(this);

		// Clearing DataUtil.content keeps a scanned code from showing up the next time this screen
		// is restored.
		home.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				DataUtil.content = null;
				finish();

			}
		});

		lv.setOnItemClickListener(new OnItemClickListener() {
			private String check;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent i = new Intent(UiDriver_EnterShop.this,
						UiDriver_EnterGoods.class);

				nameListIndex = -1;

				// Linear search; when several NameList names equal the ShipperID, the first match
				// wins.
				for (int ik = 0; ik < mName.size(); ik++) {
					if (IdList.get(position).equals(mName.get(ik))) {
						nameListIndex = ik;
						break;
					}
				}

				if (nameListIndex >= 0) {

					mLong.clear();
					try {
						JSONObject j1 = (JSONObject) oneArr.get(nameListIndex);
						j2 = j1.getJSONObject("Long");
						check = j1.getString("Check");
						// The "l" value is a comma-separated string, so "a,b,c" becomes three
						// entries in mLong and in the long extra.
						String[] jA = j2.getString("l").split(",");
						for (int k = 0; k < jA.length; k++) {
							mLong.add(jA[k]);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mLongArr = mLong.toArray(new String[mLong.size()]);

					i.putExtra("long", mLongArr);
					i.putExtra("L", "A");
					i.putExtra("PanDuan", check);
				} else {
					check = "FALSE";
					i.putExtra("PanDuan", check);
					i.putExtra("L", "B");
				}

				// In mode "2" a row with ScanState -1 or 0 is refused with a toast and nothing is
				// started; every other mode sends ZhuangHuo "1".
				if (zhuangHuo.equals("2")) {
					if (scanList.get(position).equals("-1")
							|| scanList.get(position).equals("0")) {
						toast.ToastShow(context, null, "请先进行装货扫描");
						return;
					}
					i.putExtra("ZhuangHuo", "2");
					i.putExtra("BACKID", ssIDList.get(position));
				} else {
					i.putExtra("ZhuangHuo", "1");
					i.putExtra("BACKID", ssIDList.get(position));
				}
				// Every extra is read at the clicked position, so these values all describe the
				// same DataInfo row.
				i.putExtra("WayBillCode", wayCodeList.get(position));
				i.putExtra("ClientCode", clientCodeList.get(position));
				i.putExtra("BackBillCode", backCodeList.get(position));
				i.putExtra("WayTime", wayTimeList.get(position));
				i.putExtra("ShipperName", shipperNameList.get(position));
				i.putExtra("ShipperID", IdList.get(position));
				i.putExtra("ReceivingSide", receivingSideList.get(position));
				i.putExtra("SystemSource", ssList.get(position));
				startActivity(i);

			}
		});
		// Created at the end of onCreate, before any click can reach onClick.
		codeList = new ArrayList<String>();
	}

	/**
	 * Returns false for every key; Back also clears DataUtil.content and finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DataUtil.content = null;
			finish();
		}
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 点击了查询按钮
		case R.id.chaxun_ib:

			content = tv.getText().toString();
			String fag = "B";

			// One space anywhere rejects the whole code, for example "AB 12". An empty string
			// skips this loop and is caught by the empty check below.
			for (int i = 0; i < content.length(); i++) {
				String s = content.substring(i, i + 1);
				if (s == null || s.equals(" ")) {
					toast.ToastShow(context, null, "你输入的单号含有空格，请重新输入");
					return;
				}
			}
			if (content == null || content.equals("")) {
				toast.ToastShow(context, null, "请输入单号");
			} else {

				// fag turns "A" as soon as content equals a code already queried, and stays "B"
				// for a new code.
				if (codeList.size() == 0) {
					fag = "B";
				} else {
					for (int i = 0; i < codeList.size(); i++) {
						if (content.equals(codeList.get(i))) {
							fag = "A";
							break;
						} else {
							fag = "B";
						}
					}
				}

				if (fag.equals("A")) {
					toast.ToastShow(context, null, "此单号已扫描");
				} else {
					// The code is added before the request, so a second tap on the same code is
					// refused while the first is running. It is taken out again when the query is not
					// sent (offline) or yields no rows.
					codeList.add(content);

					mName.clear();
					try {
						StringBuffer sb = new StringBuffer();
						// The asset is read whole, then decoded once as GBK. NameList is reloaded on
						// every new query and kept in oneArr for item clicks.
						InputStream is = getAssets().open("name.json");
						String str = null;
						byte[] buf = new byte[1024];
						int len = -1;
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();

						while ((len = is.read(buf)) != -1) {
							bytes.write(buf, 0, len);
						}

						is.close();
						// The whole asset is buffered before decoding, so a multi-byte GBK
						// character split across two 1024-byte reads still decodes correctly.
						sb.append(bytes.toString("gbk"));
						str = sb.toString();

						// An empty asset leaves mName empty while oneArr keeps its previous array,
						// so no row click can find a name match.
						if (str != null && !str.equals("")) {
							mJsonObj = new JSONObject(sb.toString());
							oneArr = mJsonObj.getJSONArray("NameList");
							for (int i = 0; i < oneArr.length(); i++) {
								JSONObject j1 = (JSONObject) oneArr.get(i);
								String namen = j1.getString("Name");
								mName.add(namen);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Offline, no request is sent and the code is removed at once, so the same
					// code can be tried again later.
					if (!NetUtil.isConnected()) {
						toast.ToastShow(context, null, "请检查网络连接");
						codeList.remove(content);
					} else {
						// A new dialog is made for each query; loadH dismisses it on every outcome
						// it handles.
						pDialog = MyProgressDialog.createDialog(this);
						pDialog.setMessage("正在查询.....");
						pDialog.show();
						new Thread(conn).start();
					}
				}

			}
			break;

		// 点击了条码按钮
		case R.id.tiaoma_iv:

			// The scanner starts with DataUtil.content cleared, empty lists and TAG "B"; onRestart
			// reads DataUtil.content when this screen comes back.
			DataUtil.content = null;
			ArrayList<String> l = new ArrayList<String>();
			ArrayList<String> l1 = new ArrayList<String>();
			ArrayList<String> l2 = new ArrayList<String>();
			ArrayList<String> l3 = new ArrayList<String>();
			ArrayList<String> l4 = new ArrayList<String>();
			Intent scanIntent = new Intent(this,
					CaptureActivityPortrait.class);
			scanIntent.putExtra("TAG", "B");
			scanIntent.putStringArrayListExtra("CODE", l);
			scanIntent.putStringArrayListExtra("CODEE", l4);
			scanIntent.putStringArrayListExtra("BarID", l1);
			scanIntent.putStringArrayListExtra("BarCode", l2);
			scanIntent.putStringArrayListExtra("PCID", l3);
			startActivity(scanIntent);

			break;
		default:
			break;
		}

	}

	/**
	 * With backFlag "B", the box shows DataUtil.content if it is set and otherwise the last
	 * queried content; any other flag clears both.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (backFlag.equals("B")) {
			if (DataUtil.content == null) {
				tv.setText(content);
			} else {
				tv.setText(DataUtil.content);
			}

		} else {
			DataUtil.content = null;
			tv.setText("");
		}
	}

	/**
	 * Caches the row's text views so that getView runs findViewById only once for each inflated
	 * row.
	 */
	class ViewHolder {

		TextView tvWayCode;
		TextView tvShName;
		TextView tvReceName;
		TextView tvClientCode;
		TextView tvWayTime;
		TextView tvBackcode;
		TextView tvScan;
	}

	class WayCodeAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		ArrayList<WayCodeMission> wayCodeList;

		/**
		 * Each WayCodeMission takes index i from every array and list, so all of them need at
		 * least wayCodeArr.length entries.
		 */
		public WayCodeAdapter(Context context, String[] wayCodeArr,
				ArrayList<String> clientCodeList, String[] shipperNameArr,
				String[] receivingSideArr, ArrayList<String> wayTimeList,
				ArrayList<String> backCodeList, ArrayList<String> scanList) {
			this.context = context;
			inflater = LayoutInflater.from(context);

			this.wayCodeList = new ArrayList<WayCodeMission>();
			for (int i = 0; i < wayCodeArr.length; i++) {
				WayCodeMission wc = new WayCodeMission(wayCodeArr[i],
						clientCodeList.get(i), shipperNameArr[i],
						receivingSideArr[i], wayTimeList.get(i),
						backCodeList.get(i), scanList.get(i));
				this.wayCodeList.add(wc);
			}
		}

		@Override
		public int getCount() {
			return this.wayCodeList.size();
		}

		@Override
		public WayCodeMission getItem(int position) {
			return wayCodeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			ViewHolder h;
			// A recycled row keeps its ViewHolder in the tag; only a new row is inflated and
			// looked up.
			if (cView == null) {
				h = new ViewHolder();
				cView = inflater.inflate(R.layout.way_code_item, null);

				h.tvWayCode = (TextView) cView.findViewById(R.id.textView11);
				h.tvShName = (TextView) cView.findViewById(R.id.textView22);
				h.tvReceName = (TextView) cView.findViewById(R.id.textView33);
				h.tvClientCode = (TextView) cView.findViewById(R.id.textView55);
				h.tvWayTime = (TextView) cView.findViewById(R.id.textView66);
				h.tvBackcode = (TextView) cView.findViewById(R.id.textView55t);
				h.tvScan = (TextView) cView.findViewById(R.id.textView4);
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}
			h.tvWayCode.setText(wayCodeList.get(position).getClientCode());
			h.tvClientCode.setText(wayCodeList.get(position).getWayCode());
			h.tvShName.setText(wayCodeList.get(position).getShipperName());
			h.tvReceName.setText(wayCodeList.get(position).getReceiverName());
			h.tvWayTime.setText(wayCodeList.get(position).getWayTime());
			h.tvBackcode.setText(wayCodeList.get(position).getBackCode());

			// ScanState -1 and 0 show the same no-goods-uploaded text, 7 marks a loading scan done
			// and 8 marks a store-entry scan done.
			if (wayCodeList.get(position).getScan().equals("-1")) {
				h.tvScan.setText("没有货物上传");
			} else if (wayCodeList.get(position).getScan().equals("0")) {
				h.tvScan.setText("没有货物上传");
			} else if (wayCodeList.get(position).getScan().equals("7")) {
				h.tvScan.setText("已进行装货扫描");
			}else if (wayCodeList.get(position).getScan().equals("8")) {
				h.tvScan.setText("已进行进店扫描");
			}

			return cView;
		}
	}
}
