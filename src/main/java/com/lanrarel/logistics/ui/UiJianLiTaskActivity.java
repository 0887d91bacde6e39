/*
 * Loads a per-user JSON file of pending pickup records from external storage into thirteen
 * index-aligned string lists. It shows each record's waybill, client number, receiver and area in
 * a checkable list, and uploads the checked records as one JSON request. onCreate runs setupView
 * and then getData, which fill the lists, build the BackData rows and set the adapter. Check
 * events keep bList current. The upload button maps bList back to row indexes in haoList1 and
 * hands the request, handler and listtt to asyncLoader. On a "true" Success reply, the handler
 * removes those indexes from every list, rewrites the file through saveData and rebuilds the
 * adapter.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.ui.model.BackData;
import com.lanrarel.logistics.ui.model.BackDataItem;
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
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both row listener types, and it passes itself into each CheckAdapter it creates.
 */
public class UiJianLiTaskActivity extends Activity implements BackDataItem.onItemClickListener,
		BackDataItem.onBackDataItemCheckedListener {
	private TextView title;
	private Button home;
	private Button btn;
	private String TAG = "showlist1";
	private ListView lvInfo;
	private CheckAdapter chadapter;
	/**
	 * Rebuilt on every upload click, holding the single service address.
	 */
	private ArrayList<String> urlList;
	private AsyncTaskLL asyncLoader;
	private ArrayList<String> receAreaList;
	private ArrayList<String> receAddressList;
	private ArrayList<String> receiverList;
	private ArrayList<String> receiverTelList;
	private ArrayList<String> remarkList;
	private ArrayList<String> backNumIdList;
	private ToastCommon toast;
	private MyProgressDialog dialog;
	/**
	 * Index i in each of these thirteen lists describes the same record: getData appends to all of
	 * them together and the handler removes the same index from all of them, so any new field must
	 * follow both paths and saveData.
	 */
	private ArrayList<String> waybillList;
	private ArrayList<String> clientDanList;
	private ArrayList<String> receNameList;
	private ArrayList<String> goodsCountList;
	private ArrayList<String> printCountList;
	private ArrayList<String> goodsWeightList;
	private ArrayList<String> goodsVolList;
	private MySharedPreference preferences;
	private String userName;
	private String user;
	/**
	 * Row indexes, as strings and in ascending waybillList order, of the records sent in the
	 * latest upload; the handler reads them to know which rows to delete.
	 */
	private ArrayList<String> haoList1;
	/**
	 * One flag per row, appended after each rebuild and trimmed at uploaded indexes in the
	 * handler.
	 */
	ArrayList<Boolean> checkedItem = new ArrayList<Boolean>();
	/**
	 * Passed to asyncLoader on every upload; the handler takes its last element as the server
	 * reply and treats an empty list as a system error.
	 */
	ArrayList<String> listtt = new ArrayList<String>();

	/**
	 * Must run before getData, because getData appends to the lists created here and sets the
	 * adapter on lvInfo.
	 */
	private void setupView() {
		title = (TextView) findViewById(R.id.topbar_title);
		home = (Button) findViewById(R.id.menuBtn);
		title.setText("提货上报");
		btn = (Button) findViewById(R.id.result);
		asyncLoader = new AsyncTaskLL(UiJianLiTaskActivity.this);
		lvInfo = (ListView) findViewById(R.id.listView);
		waybillList = new ArrayList<String>();
		clientDanList = new ArrayList<String>();
		receNameList = new ArrayList<String>();
		goodsCountList = new ArrayList<String>();
		printCountList = new ArrayList<String>();
		goodsWeightList = new ArrayList<String>();
		goodsVolList = new ArrayList<String>();
		receAreaList = new ArrayList<String>();
		receAddressList = new ArrayList<String>();
		receiverList = new ArrayList<String>();
		receiverTelList = new ArrayList<String>();
		remarkList = new ArrayList<String>();
		backNumIdList = new ArrayList<String>();
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.jianli_task);
		toast = ToastCommon.createToastConfig();
		preferences = new MySharedPreference(this);
		setupView();
		// userName becomes OperationPerson in the request, while user (the stored NAME) picks the
		// data file, so user must be read before getData.
		userName = getIntent().getStringExtra("NameTitle");
		user = preferences.find("NAME");

		/**
		 * get data
		 */
		getData();

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bList holds the BackData rows currently checked; with none checked only the
				// prompt toast is shown.
				if (bList.size() != 0) {
					ArrayList<String> haoList = new ArrayList<String>();
					haoList1 = new ArrayList<String>();
					for (int i = 0; i < bList.size(); i++) {
						String hao = bList.get(i).getYu1();
						haoList.add(hao);
					}
					// haoList写入的是被选中的item的运单号
					for (int i = 0; i < waybillList.size(); i++) {
						for (int j = 0; j < haoList.size(); j++) {
							if (haoList.get(j).equals(waybillList.get(i))) {
								haoList1.add(String.valueOf(i));
							}
						}
					}

					JSONObject obj;
					try {
						// One object per selected row; count, volume and weight units are sent as
						// fixed strings, not read from the record.
						JSONArray orderArray = new JSONArray();
						for (int i = 0; i < haoList1.size(); i++) {
							obj = new JSONObject();
							String waybill = waybillList.get(Integer.parseInt(haoList1.get(i)));
							String clientDan = clientDanList.get(Integer.parseInt(haoList1.get(i)));
							String receName = receNameList.get(Integer.parseInt(haoList1.get(i)));
							String goodsCount = goodsCountList.get(Integer.parseInt(haoList1.get(i)));
							String printCount = printCountList.get(Integer.parseInt(haoList1.get(i)));
							String goodsWeight = goodsWeightList.get(Integer.parseInt(haoList1.get(i)));
							String goodsVol = goodsVolList.get(Integer.parseInt(haoList1.get(i)));
							String receArea = receAreaList.get(Integer.parseInt(haoList1.get(i)));
							String receAddress = receAddressList.get(Integer.parseInt(haoList1.get(i)));
							String receiver = receiverList.get(Integer.parseInt(haoList1.get(i)));
							String receiverTel = receiverTelList.get(Integer.parseInt(haoList1.get(i)));
							String remark = remarkList.get(Integer.parseInt(haoList1.get(i)));
							String backNumId = backNumIdList.get(Integer.parseInt(haoList1.get(i)));

							obj.put("backBillCode", backNumId);
							obj.put("orderCode", clientDan);
							obj.put("backCode", waybill);
							obj.put("receivingSide", receName);
							obj.put("receivingPer", receiver);
							obj.put("receivingPhone", receiverTel);
							obj.put("receivingAddress", receAddress);
							obj.put("receivingRegion", receArea);
							obj.put("totalCount", goodsCount);
							obj.put("countUnit", "箱");
							obj.put("totalVol", goodsVol);
							obj.put("volUnit", "立方米");
							obj.put("totaWeight", goodsWeight);
							obj.put("weightUnit", "千克");
							obj.put("remark", remark);
							orderArray.put(obj);
						}

						// Request envelope: the action name, the operator from the launching
						// intent, and the array of selected orders.
						JSONObject ParamsContainer = new JSONObject();
						ParamsContainer.put("ActionType", "InsertGoodsOrderInfo");
						ParamsContainer.put("OperationPerson", userName);
						ParamsContainer.put("OrderInfo", orderArray);

						urlList = new ArrayList<String>();
						String path = "http://service.example:8012/TuneService";
						urlList.add(path);
						// The dialog is created only on this path, and the handler dismisses it
						// once the loader reports back.
						if (NetUtil.isConnected()) {
							dialog = MyProgressDialog.createDialog(UiJianLiTaskActivity.this);
							dialog.setMessage("正在上传...");
							dialog.show();
							// The same listtt instance is passed so the handler can read the reply
							// that the loader leaves in it.
							asyncLoader.loaad(urlList, listtt, handler, ParamsContainer);
						} else {
							toast.ToastShow(UiJianLiTaskActivity.this, null, "请检查网络连接");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toast.ToastShow(UiJianLiTaskActivity.this, null, "请选择要回传的信息");
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Connectivity is checked again when the reply arrives; each branch dismisses the
			// dialog.
			if (NetUtil.isConnected()) {
				if (listtt.size() == 0) {
					dialog.dismiss();
					toast.ToastShow(UiJianLiTaskActivity.this, null, "系统错误，请重试");
				} else {
					dialog.dismiss();
					// Only the newest entry is parsed, so replies kept in listtt from earlier
					// uploads are ignored.
					String result = listtt.get(listtt.size() - 1);
					JSONObject jsonObj2;
					try {
						jsonObj2 = new JSONObject(result);

						// Only the literal string "true" counts as success; a missing Success key
						// throws and is caught below with no toast.
						if (jsonObj2.getString("Success").equals("true")) {
							toast.ToastShow(UiJianLiTaskActivity.this, null, "上传成功");
							// 从后往前删除，避免前面的删除使后面的下标错位
							for (int i = haoList1.size() - 1; i >= 0; i--) {
								waybillList.remove(Integer.parseInt(haoList1.get(i)));
								clientDanList.remove(Integer.parseInt(haoList1.get(i)));
								receNameList.remove(Integer.parseInt(haoList1.get(i)));
								goodsCountList.remove(Integer.parseInt(haoList1.get(i)));
								printCountList.remove(Integer.parseInt(haoList1.get(i)));
								goodsWeightList.remove(Integer.parseInt(haoList1.get(i)));
								goodsVolList.remove(Integer.parseInt(haoList1.get(i)));

								receAreaList.remove(Integer.parseInt(haoList1.get(i)));
								receAddressList.remove(Integer.parseInt(haoList1.get(i)));
								receiverList.remove(Integer.parseInt(haoList1.get(i)));
								receiverTelList.remove(Integer.parseInt(haoList1.get(i)));
								remarkList.remove(Integer.parseInt(haoList1.get(i)));
								backNumIdList.remove(Integer.parseInt(haoList1.get(i)));

								checkedItem.remove(Integer.parseInt(haoList1.get(i)));
							}

							// 将剩余数据重新写回文件
							saveData();

							// BackData carries only the four displayed fields; onItemClick fetches
							// the rest by position from the parallel lists, so row order here must
							// match them.
							list = new ArrayList<BackData>();
							for (int i = 0; i < waybillList.size(); i++) {
								BackData task = new BackData();
								task.setYu1(waybillList.get(i));
								task.setYu2(clientDanList.get(i));
								task.setYu3(receNameList.get(i));
								task.setYu4(receAreaList.get(i));
								list.add(i, task);
							}
							for (int i = 0; i < list.size(); i++) {
								checkedItem.add(i, false);
							}
							System.out.println("list======" + list.size());

							// A fresh adapter is created because CheckAdapter reads the activity's
							// list field, which was just replaced.
							chadapter = new CheckAdapter(UiJianLiTaskActivity.this, UiJianLiTaskActivity.this, UiJianLiTaskActivity.this);
							lvInfo.setAdapter(chadapter);
						} else {
							toast.ToastShow(UiJianLiTaskActivity.this, null, "上传失败，请重试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				dialog.dismiss();
				toast.ToastShow(UiJianLiTaskActivity.this, null, "请检查网络连接");
			}
		}
	};

	/**
	 * Reads the user's file as one string (line breaks dropped) and expects an object whose "Info"
	 * array holds one record per entry. If the directory is absent, the no-task toast shows. If
	 * only the file is absent, the exception is printed, sb stays empty and the same toast shows.
	 */
	private void getData() {
		StringBuffer sb = new StringBuffer();
		File file = new File("/sdcard/lanrarel/" + user + ".txt");
		if (!file.getParentFile().exists()) {
			toast.ToastShow(UiJianLiTaskActivity.this, null, "你暂时没有回传任务");
		} else {
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (sb.toString() != null && !sb.toString().equals("")) {
				String result = sb.toString();
				System.out.println("result====" + result);
				try {
					JSONObject jsonObj2 = new JSONObject(result);
					JSONArray j2 = jsonObj2.getJSONArray("Info");// 从JSONObject中重新读出一个JSONArray
					System.out.println("j2===" + j2);

					// Returning here leaves list null and no adapter set on lvInfo.
					if (j2.length() == 0) {
						toast.ToastShow(UiJianLiTaskActivity.this, null, "你暂时没有回传任务");
						return;
					} else {
						try {
							// All thirteen getString calls run before any add, so a record with a
							// missing key throws before touching the lists; earlier records stay
							// loaded and the lists stay aligned.
							for (int i = 0; i < j2.length(); i++) {
								JSONObject get = j2.getJSONObject(i);
								String waybill = get.getString("YuDan");
								String clientDan = get.getString("ClientDan");
								String receName = get.getString("ReceName");
								String goodsCount = get.getString("GoodsCount");
								String printCount = get.getString("Dayin");
								String goodsWeight = get.getString("GoodsWeight");
								String goodsVol = get.getString("GoodsVol");
								String receArea = get.getString("ReceArea");
								String receAddress = get.getString("ReceAddress");
								String receiver = get.getString("Receiver");
								String receiverTel = get.getString("ReceiverTel");
								// The value is discarded, but a record without SaveTime still
								// throws and stops the loop.
								get.getString("SaveTime");
								String remark = get.getString("Remark");
								String backNumId = get.getString("BackNumID");

								waybillList.add(waybill);
								clientDanList.add(clientDan);
								receNameList.add(receName);
								goodsCountList.add(goodsCount);
								printCountList.add(printCount);
								goodsWeightList.add(goodsWeight);
								goodsVolList.add(goodsVol);

								receAreaList.add(receArea);
								receAddressList.add(receAddress);
								receiverList.add(receiver);
								receiverTelList.add(receiverTel);
								remarkList.add(remark);
								backNumIdList.add(backNumId);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println("yu13List==" + remarkList.size());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				list = new ArrayList<BackData>();
				for (int i = 0; i < waybillList.size(); i++) {
					BackData task = new BackData();
					task.setYu1(waybillList.get(i));
					task.setYu2(clientDanList.get(i));
					task.setYu3(receNameList.get(i));
					task.setYu4(receAreaList.get(i));
					list.add(i, task);
				}
				// One unchecked flag per displayed row.
				for (int i = 0; i < list.size(); i++) {
					checkedItem.add(i, false);
				}
				chadapter = new CheckAdapter(UiJianLiTaskActivity.this, UiJianLiTaskActivity.this, UiJianLiTaskActivity.this);
				lvInfo.setAdapter(chadapter);
			} else {
				toast.ToastShow(UiJianLiTaskActivity.this, null, "你暂时没有回传任务");
			}
		}
	}

	/**
	 * Rows backing CheckAdapter; stays null until getData or the handler builds it, and the
	 * adapter is only set after it is assigned.
	 */
	ArrayList<BackData> list = null;

	/**
	 * Reads the activity's list field directly rather than keeping its own copy.
	 */
	class CheckAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		BackDataItem.onBackDataItemCheckedListener listener;
		BackDataItem.onItemClickListener itemClickListener;

		public CheckAdapter(Context context, BackDataItem.onBackDataItemCheckedListener listener,
				BackDataItem.onItemClickListener itemClickListener) {
			mInflater = LayoutInflater.from(context);
			this.listener = listener;
			this.itemClickListener = itemClickListener;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			BackDataItem item;
			// Rows are recycled BackDataItem views, so every bind resets all four fields, the
			// selected state from BackData.isChecked and the click listener with the current
			// position.
			if (view == null) {
				item = new BackDataItem(UiJianLiTaskActivity.this, listener);
				view = item;
			} else {
				item = (BackDataItem) view;
			}
			item.setYu1(list.get(position));
			item.setYu2(list.get(position));
			item.setYu3(list.get(position));
			item.setYu4(list.get(position));
			item.setSelected(list.get(position).isChecked());
			item.setOnClickListener(itemClickListener, position);
			return view;
		}
	}

	/**
	 * Opens PrintDataActivity with every stored value of the tapped row, looked up by position in
	 * the parallel lists, plus the position itself as the "ID" string; "TRUE" and "yu15" are fixed
	 * values.
	 */
	@Override
	public void onItemClick(int position) {
		Intent i = new Intent(UiJianLiTaskActivity.this, PrintDataActivity.class);
		i.putExtra("TRUE", "B");
		i.putExtra("yu1", waybillList.get(position));// 运单
		i.putExtra("yu2", clientDanList.get(position));// 客户运单号
		i.putExtra("yu3", receNameList.get(position));// 收货方
		i.putExtra("yu4", goodsCountList.get(position));// 件数
		i.putExtra("yu5", printCountList.get(position));// 打印
		i.putExtra("yu6", goodsWeightList.get(position));// 重量
		i.putExtra("yu7", goodsVolList.get(position));// 体积
		i.putExtra("yu8", receAreaList.get(position));// 收货区域

		i.putExtra("yu9", receAddressList.get(position));// 收货地址
		i.putExtra("yu10", receiverList.get(position));// 收货人
		i.putExtra("yu11", receiverTelList.get(position));// 收货人电话
		i.putExtra("yu13", remarkList.get(position));// 备注
		i.putExtra("yu14", backNumIdList.get(position));// 回单编号
		i.putExtra("yu15", false);
		i.putExtra("ID", String.valueOf(position));

		startActivity(i);
	}

	/**
	 * Filled and emptied only by check events; remove(task) depends on how BackData defines
	 * equality.
	 */
	List<BackData> bList = new ArrayList<BackData>();

	@Override
	public void onCheckedChanged(BackData task, CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			bList.add(task);
		else
			bList.remove(task);
	}

	/**
	 * Writes the records still in memory back to the same per-user file in the format getData
	 * reads. Nothing is written unless external storage is mounted, though the in-memory lists
	 * have already changed.
	 */
	private void saveData() {
		JSONObject mainObj = new JSONObject();
		JSONObject sonObj = null;
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i = 0; i < waybillList.size(); i++) {
				sonObj = new JSONObject();
				sonObj.put("YuDan", waybillList.get(i));
				sonObj.put("ClientDan", clientDanList.get(i));
				sonObj.put("ReceName", receNameList.get(i));
				sonObj.put("GoodsCount", goodsCountList.get(i));
				sonObj.put("Dayin", printCountList.get(i));
				sonObj.put("GoodsWeight", goodsWeightList.get(i));
				sonObj.put("GoodsVol", goodsVolList.get(i));

				sonObj.put("ReceArea", receAreaList.get(i));
				sonObj.put("ReceAddress", receAddressList.get(i));
				sonObj.put("Receiver", receiverList.get(i));
				sonObj.put("ReceiverTel", receiverTelList.get(i));
				sonObj.put("Remark", remarkList.get(i));
				sonObj.put("BackNumID", backNumIdList.get(i));
				jsonArray.put(sonObj);
			}
			mainObj.put("Info", jsonArray);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "lanrarel" + File.separator + user + ".txt");
				if (!file.getParentFile().exists()) {
					// Creates the directory on first save so that the FileOutputStream can open
					// the file.
					file.getParentFile().mkdirs();
				}
				PrintStream ps = null;
				try {
					// FileOutputStream without append truncates, so the file holds only the
					// remaining records.
					ps = new PrintStream(new FileOutputStream(file));
					ps.print(mainObj.toString());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (ps != null) {
						ps.close();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
