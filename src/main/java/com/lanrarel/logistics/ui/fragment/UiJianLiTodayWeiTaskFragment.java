/*
 * Shows a checklist of a user's locally stored delivery entries that are still to be uploaded,
 * uploads the checked ones, and then saves their uploaded flag back to the file. getData reads a
 * per-user JSON file from external storage into the parallel yuNList fields. It keeps the entries
 * saved recently whose TAG is false, copies them into the parallel yuNaList fields and shows them
 * through CheckAdapter. Checked row positions build up in mark; the button turns them into an
 * upload request sent through AsyncTaskLL. On success, handler sets TAG in the full lists, drops
 * the uploaded rows, and through upData1 has saveData rewrite the file and open UiDriverLocation.
 */
package com.lanrarel.logistics.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.PrintDataActivity;
import com.lanrarel.logistics.ui.UiDriverLocation;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.ui.model.BackData;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Position p in the list view, in mark, in checkedItem, in selectedIndexes and in every yuNaList
 * refers to the same shown entry, so all of them must be removed from in step.
 */
public class UiJianLiTodayWeiTaskFragment extends ListFragment {
	private ViewHolder viewHolder;
	/**
	 * time has hour precision in the pattern yyyy-MM-dd HH; getData splits it at the space and the
	 * dashes.
	 */
	private String user,time;
	private String userName;
	Context context;
	private AsyncTaskLL asyncLoader;
	private ToastCommon toast;
	private MySharedPreference sharedPreference;
	private ArrayList<String> listtt;
	private MyProgressDialog dialog;
	private BufferedReader reader;
	private String fileContent,strLine;
	/**
	 * Parallel lists over every entry of the file's Info array: yu1 to yu5 hold YuDan, ClientDan,
	 * ReceName, GoodsCount and Dayin.
	 */
	private ArrayList<String> yu1List,yu2List,yu3List,yu4List,yu5List;			
	/**
	 * yu6 to yu14 hold GoodsWeight, GoodsVol, ReceArea, ReceAddress, Receiver, ReceiverTel,
	 * SaveTime, Remark and BackNumID; yu19 and yu20 hold SHIPP and SHIPPERNAME, or an empty string
	 * when the key is absent.
	 */
	private ArrayList<String> yu6List,yu7List,yu8List,yu9List,yu10List,yu11List,yu12List,yu13List,yu14List,yu19List,yu20List;		
	/**
	 * TAG per entry; handler sets it to true once the entry is uploaded, and getData skips entries
	 * where it is true.
	 */
	private ArrayList<Boolean> yu15List;
	/**
	 * Check state per shown row, set alongside mark by the checkbox listener.
	 */
	ArrayList<Boolean> checkedItem=new ArrayList<Boolean>();
	/**
	 * Positions of checked rows as decimal strings; the checkbox listener adds a position only if
	 * it is not already present.
	 */
	ArrayList<String> mark = new ArrayList<String>();
	private CheckAdapter chadapter;
	private ArrayList<BackData> list;
	String park="A";
	/**
	 * Snapshot of mark taken when the upload starts; handler uses it afterwards to find which rows
	 * were sent.
	 */
	private ArrayList<String> haoList1;
	private ArrayList<String> yu1aList,yu2aList,yu3aList,yu4aList,yu5aList,yu6aList,yu7aList,yu8aList,yu9aList;
	private ArrayList<String> yu10aList,yu11aList,yu12aList,yu13aList,yu14aList,yu19aList,yu20aList;
	private ArrayList<Boolean>yu15aList;
	private String year,month,day,hour;
	private String pTime;
	/**
	 * selectedIndexes maps each shown row to its index in the full lists, as a string; haoo holds
	 * the indexes that pass the time filter before the TAG filter is applied.
	 */
	private ArrayList<String> selectedIndexes,haoo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is used for toasts raised from handler.
		context=getActivity().getApplicationContext();
		sharedPreference=new MySharedPreference(getActivity());
		asyncLoader=new AsyncTaskLL(getActivity());
		toast=ToastCommon.createToastConfig();
		user=sharedPreference.find("NAME");
		userName=sharedPreference.find("NameTitle");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");  
		time = sdf.format(new Date());
		System.out.println("user===="+user);
		// The full lists start empty here and getData appends to them.
		yu1List=new ArrayList<String>();
		yu2List=new ArrayList<String>();
		yu3List=new ArrayList<String>();
		yu4List=new ArrayList<String>();
		yu5List=new ArrayList<String>();
		
		yu6List=new ArrayList<String>();
		yu7List=new ArrayList<String>();
		yu8List=new ArrayList<String>();
		yu9List=new ArrayList<String>();
		yu10List=new ArrayList<String>();
		
		yu11List=new ArrayList<String>();
		yu12List=new ArrayList<String>();
		yu13List=new ArrayList<String>();
		yu14List=new ArrayList<String>();
		yu15List=new ArrayList<Boolean>();
		yu19List=new ArrayList<String>();
		yu20List=new ArrayList<String>();
		View v = inflater.inflate(R.layout.jianli_task1, null);
		viewHolder = new ViewHolder();
		viewHolder.btn=(Button) v.findViewById(R.id.result);
		viewHolder.date=(TextView) v.findViewById(R.id.date);
		return v;
	}
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // getData fills the yuNaList fields before the button can be pressed, and the click
		 // handler reads them.
		 getData();
		 viewHolder.date.setText(time);
		 viewHolder.btn.setOnClickListener(new View.OnClickListener() {
			private ArrayList<String> urlList;
		
			@Override
			public void onClick(View v) {
				// Copies mark so the indexes of this upload survive until handler runs.
				haoList1=new ArrayList<String> ();
				if(mark.size()!=0){
					for(int i=0;i<mark.size();i++){
						haoList1.add(mark.get(i));
					}
					try {
						JSONArray j1 = new JSONArray();
						for (int i = 0; i < haoList1.size(); i++) {
							JSONObject obj = new JSONObject();
							// Each mark entry is a row position, so these lookups read the shown
							// row's values from the yuNaList fields, not the file index.
							String s1 = yu1aList.get(Integer.parseInt(haoList1.get(i)));
							String s2 = yu2aList.get(Integer.parseInt(haoList1.get(i)));
							String s3 = yu3aList.get(Integer.parseInt(haoList1.get(i)));
							String s4 = yu4aList.get(Integer.parseInt(haoList1.get(i)));
							String s5 = yu5aList.get(Integer.parseInt(haoList1.get(i)));
							
							String s6 = yu6aList.get(Integer.parseInt(haoList1.get(i)));
							String s7 = yu7aList.get(Integer.parseInt(haoList1.get(i)));
							String s8 = yu8aList.get(Integer.parseInt(haoList1.get(i)));
							String s9 = yu9aList.get(Integer.parseInt(haoList1.get(i)));
							String s10 = yu10aList.get(Integer.parseInt(haoList1.get(i)));
							
							String s11 = yu11aList.get(Integer.parseInt(haoList1.get(i)));
							String s13 = yu13aList.get(Integer.parseInt(haoList1.get(i)));
							String s14 = yu14aList.get(Integer.parseInt(haoList1.get(i)));
							System.out.println("s14===" + s14+"----"+"s2==="+s2+"----"+"s1==="+s1);
							
							obj.put("backBillCode", s14);//接货单号 接货方的库房单号
							obj.put("orderCode", s2);//订单号  上一单的回单号
							obj.put("backCode", s1);//回单号
							obj.put("receivingSide", s3);//接货方
							obj.put("receivingPer", s10);//联系人
							obj.put("receivingPhone", s11);//联系电话
							obj.put("receivingAddress", s9);//接货地址
							obj.put("receivingRegion", s8);//接货地区
							obj.put("totalCount", s4);//件数
							// Units are fixed strings sent with every entry.
							obj.put("countUnit", "箱");
							obj.put("totalVol", s7);//体积
							obj.put("volUnit", "立方米");
							obj.put("totaWeight", s6);//重量
							obj.put("weightUnit", "千克");
							obj.put("remark", s13);//备注
							obj.put("printNum", s5);//打印的份数
							System.out.println("打印的数量========="+Integer.parseInt(s5));
							j1.put(obj);
						}
						// The request wraps all checked entries in one OrderInfo array, together
						// with the action name and the operator name read from preferences.
						JSONObject param = new JSONObject();
						param.put("ActionType", "InsertGoodsOrderInfo");
						param.put("OperationPerson", userName);
						param.put("OrderInfo", j1);
						urlList = new ArrayList<String>();
						String path = "http://service.example:8012/TuneService";
						urlList.add(path);
						// Fresh response buffer; handler reads its last element once the loader
						// has finished.
						listtt = new ArrayList<String>();
						// The network is checked before the dialog is created, so no dialog is
						// left showing when there is no network.
						if (!NetUtil.isConnected()) {
							toast.ToastShow(context, null, "请检查网络连接");
							return;
						}
						dialog = MyProgressDialog.createDialog(getActivity());
						System.out.println("param=="+param);
						dialog.setMessage("正在上传...");
						dialog.show();
						// Runs asynchronously; the progress dialog stays up until handler
						// dismisses it.
						asyncLoader.loaad(urlList, listtt,handler, param);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toast.ToastShow(getActivity(), null, "请选择要上传的信息");
				}
			}	
		 });
	 }
	 
	 /**
	  * Each early return leaves the list adapter unset, so an empty list is shown.
	  */
	 private void getData(){
			try {
				StringBuffer sb = new StringBuffer();
				// The file name is the user name read from preferences.
				String path = "/sdcard/lanrarel/" + user + ".txt";
				File file = new File(path);
				int a = (int) file.length();
				// Only the parent folder is checked; a missing file makes FileInputStream throw,
				// the catch below swallows it, and fileContent stays null on a first call, which
				// leads to the no-tasks toast.
				if (file.getParentFile().exists()) {
					fileContent = null;
					InputStream fis = new FileInputStream(file);
					BufferedInputStream bufin = new BufferedInputStream(fis);
					int NUM = 1024, len;
					ByteArrayOutputStream out = new ByteArrayOutputStream(NUM);
					// Chunks are collected in full and decoded as UTF-8 only at the end, so a
					// multibyte character split across two reads is still decoded correctly.
					byte[] buffer = new byte[100 * NUM];
					while (true) {
						len = bufin.read(buffer);
						if (len == -1) {
							break;
						}
						out.write(buffer, 0, len);
					}
					bufin.close();
					fis.close();
					byte[] bytes = out.toByteArray();
					out.flush();
					out.close();
					fileContent = new String(bytes, "utf-8");
				} else {
					toast.ToastShow(getActivity(), null, "你暂时没有回传任务");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(fileContent!=null&&fileContent.equals("")==false){
				String result=fileContent;
				try {
					// A missing Info key or malformed JSON falls to the outer catch, and
					// processing continues with whatever the lists hold.
					JSONObject j1=new JSONObject(result);
					JSONArray j2=j1.getJSONArray("Info");
					if (j2.length()==0) {
						toast.ToastShow(getActivity(), null, "你暂时没有回传任务");
						return;
					}
					try {
							for(int i=0;i<j2.length();i++){
							// All getString calls run before any add, so an entry with a missing
							// key throws before it changes any list and the parallel lists stay
							// the same length; the inner catch then ends the loop.
							JSONObject j3=j2.getJSONObject(i);
							String yu1=j3.getString("YuDan");
							String yu2=j3.getString("ClientDan");
							String yu3=j3.getString("ReceName");
							String yu4=j3.getString("GoodsCount");
							String yu5=j3.getString("Dayin");
							
							String yu6=j3.getString("GoodsWeight");
							String yu7=j3.getString("GoodsVol");
							String yu8=j3.getString("ReceArea");
							String yu9=j3.getString("ReceAddress");
							String yu10=j3.getString("Receiver");
							
							String yu11=j3.getString("ReceiverTel");
							String yu12=j3.getString("SaveTime");
							String yu13=j3.getString("Remark");
							String yu14=j3.getString("BackNumID");
							boolean yu15=j3.getBoolean("TAG");
							
							yu1List.add(yu1);
							yu2List.add(yu2);
							yu3List.add(yu3);
							yu4List.add(yu4);
							yu5List.add(yu5);
							
							yu6List.add(yu6);
							yu7List.add(yu7);
							yu8List.add(yu8);
							yu9List.add(yu9);
							yu10List.add(yu10);
							
							yu11List.add(yu11);
							yu12List.add(yu12);
							yu13List.add(yu13);
							yu14List.add(yu14);
							yu15List.add(yu15);
							// Empty defaults keep yu19List and yu20List aligned with the other
							// lists.
							if (j3.has("SHIPP")) {
								String shippID=j3.getString("SHIPP");
								yu19List.add(shippID);
							}else{
								yu19List.add("");
							}
							if (j3.has("SHIPPERNAME")) {
								String ShippName=j3.getString("SHIPPERNAME");
								yu20List.add(ShippName);
							}else{
								yu20List.add("");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
				selectedIndexes=new ArrayList<String>();
				haoo=new ArrayList<String>();
				// time splits into the date part middle and the hour, for example yyyy-MM-dd and
				// HH.
				String[] tempArray = time.split(" ");
				hour=tempArray[1];
				String middle=tempArray[0];
				String[] tempArray1=middle.split("-");
				year=tempArray1[0];
				month=tempArray1[1];
				day=tempArray1[2];
				try {
					for (int i = 0; i < yu12List.size(); i++) {
						String hTime=yu12List.get(i);
						// Thirteen characters is the length of the yyyy-MM-dd HH pattern, so such
						// a SaveTime is compared by hours; any other length is compared only with
						// today's date part.
						if (hTime.length()==13) {
							pTime="A";
						}else{
							pTime="B";
						}
						if (pTime.equals("A")) {
							DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");
							Date d1 = df.parse(hTime);
							Date d2 = df.parse(time);
							// Example: saved at hour 05 today, now hour 14, gives days 0 and hours
							// 9, so the entry is kept; saved at hour 08 the previous day gives
							// days 1 and hours 6, a sum of 30, so it is dropped.
							long diff = d2.getTime() - d1.getTime();
							long days = diff / (1000 * 60 * 60 * 24);
							long hours = (diff - days * (1000 * 60 * 60 * 24))/ (1000 * 60 * 60);
							// only tasks saved within the last 12 hours
							if (days<=1) {
								if (hours<=12) {
									long dayH=days*24;
									if ((dayH+hours)<=12) {
										haoo.add(String.valueOf(i));
									}
								}
							}
						}else{
							if (middle.equals(yu12List.get(i))) {
								haoo.add(String.valueOf(i));
							}
						}
					}
				} catch (Exception e) {}
				
				// Of the recent entries, only those not yet uploaded (TAG false) are shown.
				if (haoo.size()!=0) {
					for (int i = 0; i < haoo.size(); i++) {
						if (yu15List.get(Integer.parseInt(haoo.get(i)))==false) {
							selectedIndexes.add(haoo.get(i));
						}
					}
					if (selectedIndexes.size()==0) {
						toast.ToastShow(getActivity(), null, "你今日暂时没有回传任务"); 
						return;
					}
					// The shown lists are rebuilt from scratch each time getData runs.
					yu1aList=new ArrayList<String>();
					yu2aList=new ArrayList<String>();
					yu3aList=new ArrayList<String>();
					yu4aList=new ArrayList<String>();
					yu5aList=new ArrayList<String>();
					
					yu6aList=new ArrayList<String>();
					yu7aList=new ArrayList<String>();
					yu8aList=new ArrayList<String>();
					yu9aList=new ArrayList<String>();
					yu10aList=new ArrayList<String>();
					
					yu11aList=new ArrayList<String>();
					yu12aList=new ArrayList<String>();
					yu13aList=new ArrayList<String>();
					yu14aList=new ArrayList<String>();
					yu15aList=new ArrayList<Boolean>();
					yu19aList=new ArrayList<String>();
					yu20aList=new ArrayList<String>();
					// Row i of every yuNaList is full-list entry selectedIndexes.get(i).
					for (int i = 0; i < selectedIndexes.size(); i++) {
							yu1aList.add(yu1List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu2aList.add(yu2List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu3aList.add(yu3List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu4aList.add(yu4List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu5aList.add(yu5List.get(Integer.parseInt(selectedIndexes.get(i))));
							
							yu6aList.add(yu6List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu7aList.add(yu7List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu8aList.add(yu8List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu9aList.add(yu9List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu10aList.add(yu10List.get(Integer.parseInt(selectedIndexes.get(i))));
							
							yu11aList.add(yu11List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu12aList.add(yu12List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu13aList.add(yu13List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu14aList.add(yu14List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu15aList.add(yu15List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu19aList.add(yu19List.get(Integer.parseInt(selectedIndexes.get(i))));
							yu20aList.add(yu20List.get(Integer.parseInt(selectedIndexes.get(i))));
					}
					
						// BackData's yu4 receives ReceArea from yu8aList, which the adapter shows
						// as the area.
						list = new ArrayList<BackData>();
						for (int i = 0; i < yu1aList.size(); i++) {
							System.out.println(i+"========yu15a========="+yu19aList.get(i));
							// Every TAG here is false after the filter above, so each row starts
							// unchecked.
							checkedItem.add(i,yu15aList.get(i));
							BackData task = new BackData();
							task.setYu1(yu1aList.get(i));
							task.setYu2(yu2aList.get(i));
							task.setYu3(yu3aList.get(i));
							task.setYu4(yu8aList.get(i));
							task.setYu14(yu14aList.get(i));
							task.setChecked(yu15aList.get(i));
							list.add(i, task);
						}
						// The adapter is created after list is filled because its constructor
						// seeds mFlag from list.
						chadapter = new CheckAdapter(getActivity());
						setListAdapter(chadapter);
				} else {
					toast.ToastShow(getActivity(), null, "你今日暂时没有回传任务"); 
					return;
				}
			}else{
				toast.ToastShow(getActivity(), null, "你暂时没有回传任务"); 
				return;
			}
		}
		
	/**
	 * Opens the print screen for the tapped row, passing all of its fields.
	 */
	@Override
	public void onListItemClick(ListView l,View v,int position,long id){
		super.onListItemClick(l, v, position, id);
		// Rows without a shipper ID or shipper name are not opened and only show a toast.
		if (yu19aList.get(position).equals("")||yu19aList.get(position) == null) {
			toast.ToastShow(getActivity(), null, "发货方ID为空，暂不能使用");
			return;
		}
		if (yu20aList.get(position).equals("")||yu20aList.get(position) == null) {
			toast.ToastShow(getActivity(), null, "发货方名称为空，暂不能使用");
			return;
		}
		Intent i=new Intent(getActivity(),PrintDataActivity.class);
		// Extras use the full-list yuN numbering, so yu8 is ReceArea and yu14 is BackNumID.
		i.putExtra("TRUE", "B");
		i.putExtra("yu1", yu1aList.get(position));
		i.putExtra("yu2", yu2aList.get(position));
		i.putExtra("yu3", yu3aList.get(position));
		i.putExtra("yu4", yu4aList.get(position));
		i.putExtra("yu5", yu5aList.get(position));
		
		i.putExtra("yu6", yu6aList.get(position));
		i.putExtra("yu7", yu7aList.get(position));
		i.putExtra("yu8", yu8aList.get(position));
		i.putExtra("yu9", yu9aList.get(position));
		i.putExtra("yu10", yu10aList.get(position));
		
		i.putExtra("yu11", yu11aList.get(position));
		i.putExtra("yu12", yu12aList.get(position));
		i.putExtra("yu13", yu13aList.get(position));
		i.putExtra("yu14", yu14aList.get(position));
		i.putExtra("yu15",yu15aList.get(position));
		i.putExtra("ShippName", yu20aList.get(position));
		i.putExtra("ShippID", yu19aList.get(position));
		// ID is the entry's index in the file's Info array, taken from selectedIndexes rather than
		// the row position.
		i.putExtra("ID", String.valueOf(Integer.parseInt(selectedIndexes.get(position))));
		startActivity(i);
		// The host activity finishes, so going back from the print screen does not return here.
		getActivity().finish();	
		
	}
	
	/**
	 * Binds list to checkbox rows; it reads list, mark and checkedItem from the fragment, so it
	 * must be rebuilt whenever list changes.
	 */
	class CheckAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Check state per position, seeded in the constructor for positions 0 to list.size() - 1,
		 * so the lookup in getView always finds a value.
		 */
		public Map<Integer, Boolean> mFlag=null;

		public CheckAdapter(Context context) {
			mFlag=new HashMap<Integer, Boolean>();
			this.mInflater = LayoutInflater.from(context);
			for (int i = 0; i < list.size(); i++) {
				mFlag.put(i, list.get(i).isChecked());
			}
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

		

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View cView, ViewGroup parent) {
			final int p=position;
			ViewHolder2 holder;
			if (cView == null) {
				cView = mInflater.inflate(R.layout.jianlitask_item, null);
				holder = new ViewHolder2();
				holder.yuZhiText = (TextView) cView.findViewById(R.id.yuzhi1);
				holder.num = (TextView) cView.findViewById(R.id.textView10);
				holder.yuding1 = (TextView) cView.findViewById(R.id.yuding1);
				holder.huidan1 = (TextView) cView.findViewById(R.id.huidan1);
				holder.receiverName=(TextView) cView.findViewById(R.id.receName1);
				holder.receArea=(TextView) cView.findViewById(R.id.receArea1);
				holder.biaoZhi=(TextView) cView.findViewById(R.id.biaozhi);
				holder.checkBox = (CheckBox) cView.findViewById(R.id.select);
				cView.setTag(holder);
			} else {
				holder = (ViewHolder2) cView.getTag();
			}
			// A recycled view still has the listener for its previous position, so the listener is
			// replaced before setChecked below; otherwise setChecked would change the old
			// position's state.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@SuppressLint("ShowToast")
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// Example: with mark holding 0 and 3, checking p = 3 finds a match, sets
						// tag to B and adds nothing, which is what happens when setChecked
						// re-applies a stored true state.
						if (isChecked) {
							String tag="A";
							for(int i=0;i<mark.size();i++){
								if (p==Integer.parseInt(mark.get(i))) {
									tag="B";
									break;
								}else{
									tag="A";
								}
							}
							if (tag.equals("A")) {
								checkedItem.set(p, true);
								mark.add(String.valueOf(p));
								mFlag.put(p, true);
							} 
						}else {
							checkedItem.set(p, false);
							// remove gets a String, so it removes by value, not by index.
							mark.remove(String.valueOf(p));
							mFlag.put(p, false);
						}
				}
			});
			holder.yuZhiText.setText(list.get(position).getYu1());
			holder.huidan1.setText(list.get(position).getYu2());
			holder.yuding1.setText(list.get(position).getYu14());
			holder.receiverName.setText(list.get(position).getYu3());
			holder.receArea.setText(list.get(position).getYu4());
			System.out.println("mFlag.get(p)===.....................>>>>>>>>>>>>>"+mFlag.get(p));
			// If this changes the box's state, the new listener runs and re-applies the same state
			// for p.
			holder.checkBox.setChecked(mFlag.get(p));
			// Row numbers shown are 1-based.
			holder.num.setText(String.valueOf(p + 1) + ". ");
			return cView;
		}

	}
	
	 class ViewHolder2 {
		TextView yuZhiText,num,yuding1,huidan1,receiverName,receArea,biaoZhi;
		CheckBox checkBox;
	 }
	
	/**
	 * Runs on the main thread after AsyncTaskLL finishes, and reads listtt, haoList1 and the
	 * shared lists.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The network is checked again because the request may fail while it is running.
			if (!NetUtil.isConnected()) {
				dialog.dismiss();
				toast.ToastShow(context, null,"请检查网络连接");
				return;
			}
			// An empty response buffer means no reply was received.
			if(listtt.size()==0){
				dialog.dismiss();
				toast.ToastShow(context, null,"系统错误，请重试");
				return;
			}
			dialog.dismiss();
			String result=listtt.get(listtt.size()-1);
			try {
				JSONObject j1=new JSONObject(result);
				// getString returns a JSON boolean as the text true, so a boolean or a string
				// Success both match.
				String st2=j1.getString("Success");
					if (st2.equals("true")) {
						toast.ToastShow(context, null,"上传成功");
						// TAG is set in the full lists for every entry whose YuDan matches. This
						// must happen before the removals below, because haoList1 holds positions
						// in the yuNaList fields as they were before removal.
						for(int i=0;i<haoList1.size();i++){
							String d1=yu1aList.get(Integer.parseInt(haoList1.get(i)));
							for(int j=0;j<yu1List.size();j++){
								if (d1.equals(yu1List.get(j))) {
									yu15List.set(j, true);
								}
							}
						}
						// each removal shifts later indexes down by one, so remove in ascending order
						Collections.sort(haoList1, new Comparator<String>() {
							@Override
							public int compare(String lhs, String rhs) {
								return Integer.parseInt(lhs) - Integer.parseInt(rhs);
							}
						});
						// Example: with rows 1 and 3 uploaded, it removes index 1 - 0 = 1 and then
						// 3 - 1 = 2, which is the former row 3 after the first removal.
						for(int i=0;i<haoList1.size();i++){
							yu1aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu2aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu3aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu4aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu5aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu6aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu7aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu8aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu9aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu10aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu11aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu12aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu13aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu14aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu15aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu19aList.remove(Integer.parseInt(haoList1.get(i))-i);
							yu20aList.remove(Integer.parseInt(haoList1.get(i))-i);
							list.remove(Integer.parseInt(haoList1.get(i))-i);
							checkedItem.remove(Integer.parseInt(haoList1.get(i))-i);
							// selectedIndexes shrinks in step, so the ID passed by onListItemClick
							// stays correct for the remaining rows.
							selectedIndexes.remove(Integer.parseInt(haoList1.get(i))-i);
						}
						// Positions have shifted, so the old marks are cleared and a new adapter
						// seeds mFlag from the remaining rows.
						haoList1.clear();
						mark.clear();
						chadapter = new CheckAdapter(getActivity());
						setListAdapter(chadapter);
						// Saving runs in a later message on the main loop, after the list has been
						// refreshed.
						upData1.sendEmptyMessage(0);
					
					} else {
						toast.ToastShow(context, null,"上传失败，请重试");
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * Calls saveData for any message it receives; handler sends to it only after a successful
	 * upload.
	 */
	private Handler upData1=new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				saveData();
		}
		
	};
	
	/**
	 * Writes every entry back to the file, including the ones not shown, with their current TAG,
	 * so the next getData skips uploaded entries; then opens the driver location screen.
	 */
	private void saveData(){
		JSONObject dataA=new JSONObject();
		JSONArray dataArr=new JSONArray();
		System.out.println("yu1List.size()=="+yu1List.size());
		try {
			for(int i=0;i<yu1List.size();i++){
				System.out.println(i+"成功后保存标志====="+yu15List.get(i));
				JSONObject j1=new JSONObject();
				j1.put("YuDan",yu1List.get(i));
				j1.put("ClientDan", yu2List.get(i));
				j1.put("ReceName", yu3List.get(i));
				j1.put("GoodsCount", yu4List.get(i));
				j1.put("Dayin", yu5List.get(i));
				
				j1.put("GoodsWeight", yu6List.get(i));
				j1.put("GoodsVol", yu7List.get(i));
				j1.put("ReceArea", yu8List.get(i));
				j1.put("ReceAddress", yu9List.get(i));
				j1.put("Receiver", yu10List.get(i));
				
				j1.put("ReceiverTel", yu11List.get(i));
				j1.put("SaveTime", yu12List.get(i));
				j1.put("Remark", yu13List.get(i));
				j1.put("BackNumID", yu14List.get(i));
				j1.put("TAG", yu15List.get(i));
				j1.put("SHIPP", yu19List.get(i));
				j1.put("SHIPPERNAME", yu20List.get(i));
				dataArr.put(j1);	
			}
			dataA.put("Info", dataArr);
			String strFilePath;
			FileOutputStream fout;
			// Without mounted external storage, it returns without writing and without opening the
			// next screen.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return;
			}
			// Built from the external storage directory, using the same folder and user file name
			// that getData reads.
			strFilePath = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "lanrarel" + File.separator + user + ".txt";
			File file = new File(strFilePath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			try {
				// FileOutputStream truncates the file, so the whole content is replaced with
				// dataA.
				fout = new FileOutputStream(file);
				byte[] bytes = dataA.toString().getBytes();
				fout.write(bytes);
				fout.close();
			} catch (Exception e) {}
			Intent i=new Intent(getActivity(),UiDriverLocation.class);
			i.putExtra("TI", "B");
			i.putExtra("JIAN", "A");
			startActivity(i);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}

	 /**
	  * Holds the date label and button found in onCreateView; onActivityCreated fills the date and
	  * sets up the button.
	  */
	 class ViewHolder{
		TextView date;
		ListView listView;
		Button btn;
	 }
	
}
