/*
 * Shows the signed-in user's delivery tasks that are already marked uploaded and fall within
 * today's time window, reading them from a JSON file on external storage. getData parses the
 * file's "Info" array into the parallel yu*List fields, keeps the indexes whose SaveTime passes
 * the window test and whose TAG is true, and copies those rows into the yu*aList fields and the
 * BackData list that CheckAdapter renders. selectedIndexes maps each shown row back to its index
 * in the full lists, which the upload handler and the item-click path rely on. After a successful
 * upload the handler sets TAG and saveData rewrites the whole file.
 */
package com.lanrarel.logistics.ui.fragment;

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
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.PrintDataActivity;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiJianLiTodayYiTaskFragment extends ListFragment  {
	
	
	
	private AsyncTaskLL asyncTask;
	private BufferedReader reader;
	private String user;
	private String strLine;
	private String stringBuffer;
	private MySharedPreference msp;
	private String fileContent;
	Context context;
	
	/**
	 * Appended in getData with one entry per shown row, in the same order as list; nothing in this
	 * class clears it.
	 */
	ArrayList<Boolean> checkedItem = new ArrayList<Boolean>();//单选框选中状态
	/**
	 * Rows the adapter renders, rebuilt from the yu*aList fields so row i matches position i in
	 * those lists.
	 */
	private ArrayList<BackData> list;
    private CheckAdapter chadapter;
	private ViewHolder viewHolder;
	private ToastCommon toast;
	private ArrayList<String> listtt;//存放最终请求返回的listtt
	private  MyProgressDialog dialog;
	/**
	 * Positions into the yu*aList fields (not into the full lists) whose rows the handler marks
	 * uploaded on success; it must be non-null whenever a message reaches the handler.
	 */
	private ArrayList<String> haoList1;
	/**
	 * yu1List to yu20List are parallel lists: index i in every one of them describes the i-th
	 * entry of the file's "Info" array.
	 */
	private ArrayList<String> yu1List;
	private ArrayList<String> yu2List;
	private ArrayList<String> yu3List;
	private ArrayList<String> yu4List;
	private ArrayList<String> yu5List;
	private ArrayList<String> yu6List;
	private ArrayList<String> yu7List;
	private ArrayList<String> yu8List;
	private ArrayList<String> yu9List;
	private ArrayList<String> yu10List;
	private ArrayList<String> yu11List;
	private ArrayList<String> yu12List;
	private ArrayList<String> yu13List;
	private ArrayList<String> yu14List;
	private ArrayList<Boolean> yu15List;//标志是否已传
	private ArrayList<String> yu19List;//SHIPPID
	private ArrayList<String> yu20List;//SHIPPNAME

	/**
	 * The yu*aList fields hold only the rows shown on screen, copied from the full lists at the
	 * indexes in selectedIndexes.
	 */
	private ArrayList<String> yu1aList;
	private ArrayList<String> yu2aList;
	private ArrayList<String> yu3aList;
	private ArrayList<String> yu4aList;
	private ArrayList<String> yu5aList;
	private ArrayList<String> yu6aList;
	private ArrayList<String> yu7aList;
	private ArrayList<String> yu8aList;
	private ArrayList<String> yu9aList;
	private ArrayList<String> yu10aList;
	private ArrayList<String> yu11aList;
	private ArrayList<String> yu12aList;
	private ArrayList<String> yu13aList;
	private ArrayList<String> yu14aList;
	private ArrayList<Boolean> yu15aList;//标志是否已传
	private ArrayList<String> yu19aList;//SHIPPID
	private ArrayList<String> yu20aList;//SHIPPNAME
	/**
	 * Indexes (as strings) of file entries whose SaveTime passes the time-window test, before the
	 * TAG filter is applied.
	 */
	private ArrayList<String> haoo;
	ArrayList<String> mark = new ArrayList<String>();
	private String day;
	private String hour;
	private String month;
	private String year;
	/**
	 * Current time cut to the hour as "yyyy-MM-dd HH", fixed when the view is created and reused
	 * by every later getData call.
	 */
	private String time;
	private String pTime;


	
	private String userName;

	// 上传结果处理：成功后标记已上传并保存、刷新列表
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				dialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (listtt.size() == 0) {
				dialog.dismiss();
				toast.ToastShow(context, null, "系统错误，请重试");
			} else {
				dialog.dismiss();
				// Only the last response in listtt is read; it must be JSON carrying a "Success"
				// string, or the JSONException is printed and no toast follows.
				String result = listtt.get(listtt.size() - 1);
				try {
					if (new JSONObject(result).getString("Success").equals("true")) {
						toast.ToastShow(context, null, "上传成功");
						// Each haoList1 value is a shown-row position, so it is translated through
						// selectedIndexes before updating the full list; e.g. position 1 with
						// selectedIndexes ["3","7"] sets yu15List[7].
						for (int i = 0; i < haoList1.size(); i++) {
							yu15aList.set(Integer.parseInt(haoList1.get(i)), true);
							int index = Integer.parseInt(haoList1.get(i));
							yu15List.set(Integer.parseInt(selectedIndexes.get(index)), true);
						}
						haoList1.clear();
						// Persists the full lists, not just the shown rows, so entries outside
						// today's window survive the rewrite.
						saveData();
						// The adapter reads the list field on each call, so replacing it and
						// calling notifyDataSetChanged is enough; its mFlag map, however, keeps
						// the values taken when it was built.
						list = new ArrayList<BackData>();
						for (int i = 0; i < yu1aList.size(); i++) {
							BackData task = new BackData();
							task.setYu1(yu1aList.get(i));
							task.setYu2(yu2aList.get(i));
							task.setYu3(yu3aList.get(i));
							task.setYu4(yu8aList.get(i));
							task.setYu14(yu14aList.get(i));
							task.setChecked(yu15aList.get(i));
							list.add(i, task);
						}
						chadapter.notifyDataSetChanged();
						mark = new ArrayList<String>();
						return;
					}
					toast.ToastShow(context, null, "上传失败，请重试");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

 @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 context = getActivity().getApplicationContext();
		msp = new MySharedPreference(getActivity());
		asyncTask = new AsyncTaskLL(getActivity());
		toast =ToastCommon.createToastConfig();
		// This stored name picks the file getData reads and saveData writes.
		user = msp.find("NAME");
		userName=msp.find("NameTitle");
		// Truncating to the hour matches the "yyyy-MM-dd HH" SaveTime format the window test
		// parses.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH");
		time=sdf.format(new Date());

		System.out.println("user===="+user);
		// These lists are created only here, so each later getData call appends to what earlier
		// calls loaded.
		this.yu1List = new ArrayList<String>();
		this.yu2List = new ArrayList<String>();
		this.yu3List = new ArrayList<String>();
		this.yu4List = new ArrayList<String>();
		this.yu5List = new ArrayList<String>();
		this.yu6List = new ArrayList<String>();
		this.yu7List = new ArrayList<String>();
		this.yu8List = new ArrayList<String>();
		this.yu9List = new ArrayList<String>();
		this.yu10List = new ArrayList<String>();
		this.yu11List = new ArrayList<String>();
		this.yu12List = new ArrayList<String>();
		this.yu13List = new ArrayList<String>();
		this.yu14List = new ArrayList<String>();
		this.yu15List = new ArrayList<Boolean>();
		this.yu19List = new ArrayList<String>();
		this.yu20List = new ArrayList<String>();
		View v = inflater.inflate(R.layout.jianli_task1, null);
		
		this.viewHolder = new ViewHolder();
		this.viewHolder.btn = (Button) v.findViewById(R.id.result);
		this.viewHolder.date = (TextView) v.findViewById(R.id.date);
		
		return v;
	}

 @Override
public void onResume() {
	
	super.onResume();
	
	
}
 @Override
public void onActivityCreated(Bundle savedInstanceState) {
	
	 super.onActivityCreated(savedInstanceState);
	 // Runs after onCreateView, so user, time and the full lists are already set.
	 getData();
	 
	 // The refresh button is hidden, so its listener only matters if the layout or code makes it
	 // visible.
	 this.viewHolder.btn.setVisibility(View.GONE);
	 this.viewHolder.date.setText(time);
	 this.viewHolder.btn.setOnClickListener(new View.OnClickListener() {

			private ArrayList<String> urlList;

			@Override
			public void onClick(View v) {
				getData();
			}
		});
	
	}

/**
 * Any early return leaves the previous adapter, if any, in place and only shows a toast.
 */
private void getData(){

		 StringBuffer sb = new StringBuffer();
		 File file = null;
		 fileContent=null;
		 stringBuffer = null;
		 String path = "/sdcard/lanrarel/"+user+".txt";
		 file = new File(path);
		 int fileLen = (int)file.length();
		 // Only the folder is checked; if the file itself is missing, the read below throws, the
		 // exception is printed, fileContent stays null, and the empty-content check shows the
		 // same toast.
		 if (!file.getParentFile().exists()) {
			 toast.ToastShow(getActivity(), null, "你暂时没有回传任务");
			 return;
		 }
         try {       
                     InputStream fis = new FileInputStream(file);  
                     BufferedInputStream bufin=new BufferedInputStream(fis);  
                     int buffSize = 1024;  
                     ByteArrayOutputStream out = new ByteArrayOutputStream(buffSize);  
                     byte[] buffer = new byte[102400];  
                     // Reads in 100 KB chunks until read returns -1, collecting every byte before
                     // decoding, so a multi-byte UTF-8 character split across chunks still decodes
                     // correctly.
                     for (;;) {  
                         int len = bufin.read(buffer);  
                         if (len == -1) {  
                             
                             break;  
                         }  
                         out.write(buffer, 0, len);  
                     }  
                     bufin.close();  
                     fis.close();  
                     byte[] content = out.toByteArray();  
                     out.flush();  
                     out.close();  
                    fileContent=new String(content,"utf-8"); 
                     
             } catch (Exception e) {  
                e.printStackTrace();
             }  
		if(fileContent == null || fileContent.equals("")){
			toast.ToastShow(getActivity(), null, "你暂时没有回传任务");
			return;
		}
		String result = fileContent;
		try {
			JSONObject j1 = new JSONObject(result);
			// A file without an "Info" array throws here; the outer catch prints it and processing
			// continues with whatever the lists already hold.
			JSONArray j2 = j1.getJSONArray("Info");
			if(j2.length() == 0){
				toast.ToastShow(getActivity(), null, "你暂时没有回传任务");
				return;
			}
			try {
				for (int i = 0; i < j2.length(); i++) {

					JSONObject j3 = j2.getJSONObject(i);
					String yu1 = j3.getString("YuDan");
					String yu2 = j3.getString("ClientDan");
					String yu3 = j3.getString("ReceName");
					String yu4 = j3.getString("GoodsCount");
					String yu5 = j3.getString("Dayin");
					String yu6 = j3.getString("GoodsWeight");
					String yu7 = j3.getString("GoodsVol");
					String yu8 = j3.getString("ReceArea");
					String yu9 = j3.getString("ReceAddress");
					String yu10 = j3.getString("Receiver");
					String yu11 = j3.getString("ReceiverTel");
					String yu12 = j3.getString("SaveTime");
					String yu13 = j3.getString("Remark");
					String yu14 = j3.getString("BackNumID");
					// TAG true means the entry was uploaded; only such entries are shown in this
					// list.
					boolean yu15 = j3.getBoolean("TAG");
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
					// SHIPP and SHIPPERNAME are optional; absent keys become "", which later
					// blocks opening the row in onListItemClick.
					if(j3.has("SHIPP")){
					yu19List.add(j3.getString("SHIPP"));
					}else{
						yu19List.add("");
					}
					if(j3.has("SHIPPERNAME")){
					yu20List.add(j3.getString("SHIPPERNAME"));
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
		for (int i = 0; i < yu1List.size(); i++) {
			
		}
		selectedIndexes = new ArrayList<String>();
		haoo = new ArrayList<String>();
		//获取当前时间日期时间
		String [] nowDateAndTime=time.split(" ");
		hour=nowDateAndTime[1]; 
		String [] nowDate=nowDateAndTime[0].split("-");
		year=nowDate[0];
		month=nowDate[1];
		day=nowDate[2];
		// A parse failure ends the whole loop silently, keeping only the indexes added before the
		// bad entry.
		try{
		for (int i = 0; i < yu12List.size(); i++) {
			String hTime=yu12List.get(i);
			// A 13-character value matches "yyyy-MM-dd HH" and is tested against a 12-hour window;
			// any other length is compared with today's date as a plain string.
			if(hTime.length()==13){
				pTime="A";
			}else{
				pTime="B";
			}
			if(pTime.equals("A")){
		        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");
				Date d1 =df.parse(hTime);  
				Date d2 =df.parse(time);  
				// Example: saved at hour 20 the day before and now hour 10 gives diff = 14 h, days
				// = 0, hours = 14, so the entry is dropped; saved at 08 and now 15 gives 7 h and
				// it is kept.
				long diff =d2.getTime() - d1.getTime();  
	            long days = diff / (1000 * 60 * 60 * 24);  
	            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60); 
	            // Together the three tests require an elapsed time of at most 12 hours; a SaveTime
	            // later than now gives a negative diff and also passes.
	            if(days<=1&&hours<=12&&hours+days*24<=12){
	            	haoo.add(String.valueOf(i));
	            }
               
			}else{
				// Without an hour part, only an exact match with today's "yyyy-MM-dd" counts.
				if(nowDateAndTime[0].equals(yu12List.get(i))){
					haoo.add(String.valueOf(i));		
				}
			}
		}
		}catch(Exception e){
			
		}
		// 判断时效
		if(haoo.size()==0){
			toast.ToastShow(getActivity(), null, "你今日暂时没有回传任务");
			return;
		}

				// Keeps only window-passing entries whose TAG is true; selectedIndexes therefore
				// lists full-list indexes in ascending file order.
				for (int i = 0; i < haoo.size(); i++) {	
					if (yu15List.get(Integer.parseInt(haoo.get(i)))) {	
					selectedIndexes.add(haoo.get(i));
					}
				}
				if(selectedIndexes.size()==0){
					toast.ToastShow(getActivity(), null, "你今日暂时没有回传任务");
					return;
				}
				yu1aList = new ArrayList<String>();
				yu2aList = new ArrayList<String>();
				yu3aList = new ArrayList<String>();
				yu4aList = new ArrayList<String>();
				yu5aList = new ArrayList<String>();
				yu6aList = new ArrayList<String>();
				yu7aList = new ArrayList<String>();
				yu8aList = new ArrayList<String>();
				yu9aList = new ArrayList<String>();
				yu10aList = new ArrayList<String>();
				yu11aList = new ArrayList<String>();
				yu12aList = new ArrayList<String>();
				yu13aList = new ArrayList<String>();
				yu14aList = new ArrayList<String>();
				yu15aList = new ArrayList<Boolean>();
				yu19aList = new ArrayList<String>();
				yu20aList = new ArrayList<String>();
				// Projects every full list through selectedIndexes so position i in each yu*aList
				// refers to full-list index selectedIndexes[i].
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
				
				
				list = new ArrayList<BackData>();
                for (int i = 0; i < yu1aList.size(); i++) {
                    	
                	checkedItem.add(i, yu15aList.get(i));                    	
                	BackData task = new BackData();
                	
                        	task.setYu1(yu1aList.get(i));
                        	task.setYu2(yu2aList.get(i));
                        	task.setYu3(yu3aList.get(i));
                            // The BackData Yu4 slot is filled with ReceArea (yu8), not GoodsCount;
                            // the adapter shows it in the area column.
                            task.setYu4(yu8aList.get(i));
                         	task.setYu14(yu14aList.get(i));
                            task.setChecked(yu15aList.get(i));
                        	
                          list.add(i, task);
                	
                      
                }
                // A new adapter is created on each successful load so its mFlag snapshot matches
                // the rebuilt list.
                chadapter = new CheckAdapter(getActivity());
                setListAdapter(chadapter);
		

	}
	
	
	// 自定义一个 listView的适配器
	class CheckAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Snapshot of each row's checked state keyed by position, taken from list in the
		 * constructor and not refreshed afterwards.
		 */
		public Map<Integer, Boolean> mFlag = null;

		public CheckAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.mFlag = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				mFlag.put(i, list.get(i).isChecked());

			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row view and its ViewHolder2 tag when the ListView recycles one, and inflates
		 * a new row only when none is passed in.
		 */
		public View getView(final int position, View cView, ViewGroup parent) {
			ViewHolder2 holder;
			final int p = position;
			if (cView == null) {
				cView = mInflater.inflate(R.layout.jianlitask_item_yi, null);
				holder = new ViewHolder2();
				holder.yuzhi1 = (TextView) cView.findViewById(R.id.yuzhi1);//预转单号
				holder.num = (TextView) cView.findViewById(R.id.textView10);
				holder.yuding1 = (TextView) cView.findViewById(R.id.yuding1);
				holder.huidan1 = (TextView) cView.findViewById(R.id.huidan1);
				holder.receiverName = (TextView) cView.findViewById(R.id.receName1);
				holder.receArea = (TextView) cView.findViewById(R.id.receArea1);

                holder.biaoZhi=(TextView) cView.findViewById(R.id.biaozhi);				
				cView.setTag(holder);
			} else {
				holder = (ViewHolder2) cView.getTag();
			}

			// yu1
			holder.yuzhi1.setText(list.get(position).getYu1());
			holder.huidan1.setText(list.get(position).getYu2());

			holder.yuding1.setText(list.get(position).getYu14());
			holder.receiverName.setText(list.get(position).getYu3());
			holder.receArea.setText(list.get(position).getYu4());
			// Row numbers are 1-based: position 0 shows "1. ".
			holder.num.setText((p+1)+". ");						
            
			
			// Every row getData builds comes from a TAG-true entry, so the uploaded label is shown
			// for each of them.
			if(mFlag.get(position)){
               holder.biaoZhi.setVisibility(View.VISIBLE);	
               holder.biaoZhi.setText("已上传");
			}

			return cView;
		}
	}

	/**
	 * Holds the date label and refresh button found in onCreateView; lv is never assigned here.
	 */
	class ViewHolder {
		ListView lv;
		Button btn;
		TextView date;
	}

	class ViewHolder2 {
		TextView yuzhi1;
		TextView num;
		TextView huidan1;
		TextView yuding1;
		TextView receiverName;
		TextView receArea;
        TextView biaoZhi;
	}

	/**
	 * For each shown row, the index (as a string) of the same entry in the full yu*List fields;
	 * rebuilt on each getData call.
	 */
	private ArrayList<String> selectedIndexes;
	String park = "A";




/**
 * Opens a row in PrintDataActivity only when it has both a shipper id and a shipper name, passing
 * every field of that row plus its full-list index.
 */
@Override
public void onListItemClick(ListView l, View v, int position, long id) {
	super.onListItemClick(l, v, position, id);
	// equals is called before the null checks, so a null entry would throw; getData only ever
	// stores strings or "" here.
	if(yu19aList.get(position).equals("")||yu19aList.get(position)==null||yu20aList.get(position).equals("")||yu20aList.get(position)==null){
		toast.ToastShow(getActivity(), null, "该任务不提供修改或查看");	
	return ;

	}else{
		Intent i = new Intent(getActivity(),PrintDataActivity.class);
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
		i.putExtra("yu15", yu15aList.get(position));
		i.putExtra("ShippName", yu20aList.get(position));
		i.putExtra("ShippID", yu19aList.get(position));
		// Passes the full-list index rather than the row position, so the opened screen can
		// address the entry within the whole file.
		i.putExtra("ID", String.valueOf(Integer.parseInt(selectedIndexes.get(position))));
		startActivity(i);
		// Finishing the host activity means returning from PrintDataActivity does not come back to
		// this list.
		getActivity().finish();
	}
	
}

	/**
	 * Writes every loaded entry back as {"Info":[...]}, using the keys getData reads except SHIPP
	 * and SHIPPERNAME, and replaces the file's previous contents.
	 */
	private void saveData() {

		JSONObject dataA = new JSONObject();
		JSONArray dataArr = new JSONArray();
		System.out.println("yu1List.size()=="+yu1List.size());
		try {
			for (int i = 0; i < yu1List.size(); i++) {
				System.out.println("成功后保存标志=====" + yu15List.get(i));
				JSONObject j1 = new JSONObject();

				j1.put("YuDan", yu1List.get(i));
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
				dataArr.put(j1);
			}

			dataA.put("Info", dataArr);
	    // Without mounted external storage the method returns quietly and nothing is saved.
	    String sDStateString = Environment.getExternalStorageState();
		if (!sDStateString.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory().toString()
				+ File.separator + "lanrarel" + File.separator + user + ".txt");
		// 文件夹不存在则创建
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {

			// A FileOutputStream opened this way truncates the file; a write failure is swallowed
			// and the on-disk TAG values stay as they were.
			FileOutputStream fout = new FileOutputStream(file);
			byte[] bytes = dataA.toString().getBytes();
			fout.write(bytes);

			fout.close();
		} catch (Exception e) {
			return;
		}
     }catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
