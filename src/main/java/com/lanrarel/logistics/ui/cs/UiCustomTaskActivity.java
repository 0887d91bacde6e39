/*
 * Shows the list of transfer tasks sent by the calling screen, lets the user tick rows, and
 * forwards the chosen rows to UiCustomSwitchActivity. onCreate reads a set of parallel lists from
 * the incoming Intent, where index i in every list describes the same row. It builds display
 * strings from them and hands them to CheckAdapter, which fills the ListView. Ticking a checkbox
 * records that row's position in mark, and the confirm button uses mark to pick values out of the
 * same parallel lists. One ticked row is forwarded as it is; several are summed into one transfer,
 * with a confirmation dialog when their receiving area or address differ.
 */
package com.lanrarel.logistics.ui.cs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.CustomItemm;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UiCustomTaskActivity extends Activity {
	private TextView title;
	private Button back;
	/**
	 * Rebuilt at the start of every confirm tap, so extras from an earlier tap or a cancelled
	 * dialog never carry over.
	 */
	private Intent switchIntent;
	private ToastCommon toast;
	
	private ListView lvInfo;
	private Button sure;//确认选中待转单项
	
	/**
	 * Positions of ticked rows as decimal strings, in the order they were ticked; the first entry
	 * is the reference row whose receiver details are forwarded for a merged transfer.
	 */
	private ArrayList<String> mark=new ArrayList<String>();
	/**
	 * Row-aligned lists: these empty lists are replaced in onCreate by lists from the Intent, and
	 * every index used for one must exist in all of them.
	 */
	private ArrayList<String> receAreaList=new ArrayList<String>();
	private ArrayList<String> yuZhiList=new ArrayList<String>();
	private ArrayList<String> huiDanList=new ArrayList<String>();
	private ArrayList<String> receList=new ArrayList<String>();
	private ArrayList<String> receAddressList=new ArrayList<String>();
	/**
	 * Display strings built in onCreate by joining each row's number with its unit.
	 */
	private ArrayList<String> countTextList=new ArrayList<String>();
	private ArrayList<String> weightTextList=new ArrayList<String>();
	private ArrayList<String> volTextList=new ArrayList<String>();
	private ArrayList<String> receTelList=new ArrayList<String>();
	private ArrayList<String> recePerSon=new ArrayList<String>();
	
	/**
	 * Raw numeric strings per row; the merge path parses count as int and weight and volume as
	 * BigDecimal, so they must hold plain numbers.
	 */
	private ArrayList<String> count=new ArrayList<String>();
	private ArrayList<String> counU=new ArrayList<String>();
	private ArrayList<String> weight=new ArrayList<String>();
	private ArrayList<String> weightU=new ArrayList<String>();
	private ArrayList<String> vol=new ArrayList<String>();
	private ArrayList<String> volU=new ArrayList<String>();
	/**
	 * Single values read from the Intent in setupView and passed to the next screen without
	 * change.
	 */
	private String appCount;
	private String shippID;
	private String groupStr;
	private String methodStr;
	private String psStr;
	private String clientName;
	private String zhuangName;
	/**
	 * Indexed like the other row lists; only the entries of ticked rows are forwarded.
	 */
	private ArrayList<String> appIdList=new ArrayList<String>();//所有单据的apid

	/**
	 * A value of 1 marks a row as already transferred; the rest of the activity uses the derived
	 * flagItem strings.
	 */
	private ArrayList<Integer> changeFlagList=new ArrayList<Integer>();//所有单据的标志
	/**
	 * One entry per row, all false at start and updated by the checkbox listener; its length comes
	 * from changeFlagList, not from the row lists.
	 */
	private ArrayList<Boolean> checkedItem=new ArrayList<Boolean>();
	/**
	 * Holds "true" or "false" per row, because the adapter compares each item's flag with the
	 * string "true".
	 */
	private ArrayList<String> flagItem=new ArrayList<String>();//所有单据的标志

	/**
	 * Reads the scalar extras and binds the top bar; it looks up views, so it must run after
	 * setContentView has inflated the layout.
	 */
	private void setupView() {
		shippID=getIntent().getStringExtra("ShippID");
		appCount=getIntent().getStringExtra("APPCOUNT");
		groupStr=getIntent().getStringExtra("Style");
		methodStr=getIntent().getStringExtra("JieSuan");
		psStr=getIntent().getStringExtra("PaiSong");
		clientName=getIntent().getStringExtra("ClientName");
		zhuangName=getIntent().getStringExtra("ZhuanghuoName");
		
		toast = ToastCommon.createToastConfig();	
		//字符串回显
		title = findViewById(R.id.topbar_title);
		back = findViewById(R.id.menuBtn);
		title.setText("转单任务列表");
		
		// Going back closes the screen without forwarding anything.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		lvInfo=(ListView)findViewById(R.id.taskInfo);
		sure=(Button)findViewById(R.id.button1);
	}

	/**
	 * The order matters: window feature, then layout, then views and extras, and only then the
	 * adapter and confirm listener, which read the lists filled here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; calling it later
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.cs_task);
		
		setupView();
		
		// getIntegerArrayListExtra and getStringArrayListExtra return null for a missing key, so
		// every list extra must be present or the loops below throw a NullPointerException.
		changeFlagList=this.getIntent().getIntegerArrayListExtra("ChangeFlag");
		recePerSon=this.getIntent().getStringArrayListExtra("RECEPER");
		receAreaList=this.getIntent().getStringArrayListExtra("RECEAREA");
		yuZhiList=this.getIntent().getStringArrayListExtra("YUZHI");
		huiDanList=this.getIntent().getStringArrayListExtra("HUIDAN");
		receList=this.getIntent().getStringArrayListExtra("RECE");
		receTelList=this.getIntent().getStringArrayListExtra("RECETEL");
		receAddressList=this.getIntent().getStringArrayListExtra("RECEADD");
		count=this.getIntent().getStringArrayListExtra("COUNT");
		counU=this.getIntent().getStringArrayListExtra("COUNTU");
		weight=this.getIntent().getStringArrayListExtra("WEI");
		weightU=this.getIntent().getStringArrayListExtra("WEIU");
		vol=this.getIntent().getStringArrayListExtra("VOL");
		volU=this.getIntent().getStringArrayListExtra("VOLU");
		appIdList=this.getIntent().getStringArrayListExtra("APPID");
		
		for (int i = 0; i < changeFlagList.size(); i++) {
			checkedItem.add(false);
		}
		// Example: flags [1, 0] become ["true", "false"], so only the first row later shows the
		// transferred label.
		for (int i = 0; i < changeFlagList.size(); i++) {
			int k=changeFlagList.get(i);
			if(k==1){
				flagItem.add("true");
			}
			else{
				flagItem.add("false");
			}
		}
		// Loops over count and indexes counU, weight, weightU, vol and volU at the same i, so
		// those lists must be at least as long as count. The incoming count unit is overwritten
		// with "件", so count "3" gives "3件", while weight and volume keep the units received.
		for (int i = 0; i < count.size(); i++) {
			counU.set(i, "件");
			countTextList.add(count.get(i)+counU.get(i));
			weightTextList.add(weight.get(i)+weightU.get(i));
			volTextList.add(vol.get(i)+volU.get(i));
		}
		// Only prints each flag to standard output and changes no state.
		for (int i = 0; i < flagItem.size(); i++) {
			System.out.println("每条任务的标致："+flagItem.get(i));
		}
		// Arguments are positional and must keep this order, because CheckAdapter maps them to
		// CustomItemm fields by position. The row count comes from yuZhiList, the YUZHI list.
		CheckAdapter c=new CheckAdapter(this, yuZhiList, huiDanList, receList, recePerSon, receAddressList, countTextList, weightTextList, volTextList, receAreaList, checkedItem,flagItem);
        lvInfo.setAdapter(c);
    	
        // Reads mark at the moment of the tap; every path that forwards rows also finishes this
        // activity.
        sure.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				switchIntent = new Intent(UiCustomTaskActivity.this,UiCustomSwitchActivity.class);
				// Per-row values for the chosen rows; the dialog callback captures these locals,
				// which Java allows because they are never reassigned.
				ArrayList<String> apidList=new ArrayList<String>();
				ArrayList<String> huiList=new ArrayList<String>();
				ArrayList<String> yuList=new ArrayList<String>();
				ArrayList<String> aCountList=new ArrayList<String>();
				ArrayList<String> aCountUList=new ArrayList<String>();
				ArrayList<String> aWeightList=new ArrayList<String>();
				ArrayList<String> aWeightUList=new ArrayList<String>();
				ArrayList<String> aVolList=new ArrayList<String>();
				ArrayList<String> aVolUList=new ArrayList<String>();

				// Single selection: totals are the row's own values, with no summing and no area
				// or address check.
				if(mark.size()==1){
					switchIntent.putExtra("RecePer", recePerSon.get(Integer.parseInt(mark.get(mark.size()-1))));
					switchIntent.putExtra("RECEIVER", receList.get(Integer.parseInt(mark.get(mark.size()-1))));
					switchIntent.putExtra("RECEIVERTEL", receTelList.get(Integer.parseInt(mark.get(mark.size()-1))));
					switchIntent.putExtra("RECEIVERArea", receAreaList.get(Integer.parseInt(mark.get(mark.size()-1))));
					switchIntent.putExtra("RECEIVERAddress", receAddressList.get(Integer.parseInt(mark.get(mark.size()-1))));
					switchIntent.putExtra("RECEIVERCount", count.get(Integer.parseInt(mark.get(mark.size()-1))));
					switchIntent.putExtra("RECEIVERWeight", weight.get(Integer.parseInt(mark.get(mark.size()-1))));
					switchIntent.putExtra("RECEIVERVol", vol.get(Integer.parseInt(mark.get(mark.size()-1))));
					switchIntent.putExtra("PK", "B");
					switchIntent.putExtra("APPCOUNT", appCount);
					switchIntent.putExtra("ShippID", shippID);
					switchIntent.putExtra("Style", groupStr);
					switchIntent.putExtra("JieSuan", methodStr);
					switchIntent.putExtra("PaiSong", psStr);
					// With one entry in mark this loop runs once, and each pass reads mark's last
					// entry, which here is that same entry.
					for (int i = 0; i < mark.size(); i++) {
						apidList.add(appIdList.get(Integer.parseInt(mark.get(mark.size()-1))));
						huiList.add(huiDanList.get(Integer.parseInt(mark.get(mark.size()-1))));
						yuList.add(yuZhiList.get(Integer.parseInt(mark.get(mark.size()-1))));
						aCountList.add(count.get(Integer.parseInt(mark.get(mark.size()-1))));
						// Units are fixed strings, whatever units arrived in the Intent.
						aCountUList.add("件");
						aWeightList.add(weight.get(Integer.parseInt(mark.get(mark.size()-1))));
						aWeightUList.add("千克");
						aVolList.add(vol.get(Integer.parseInt(mark.get(mark.size()-1))));
						aVolUList.add("立方米");
					}
					switchIntent.putStringArrayListExtra("APPID", apidList);
					switchIntent.putStringArrayListExtra("huidantiaoma",huiList );
					switchIntent.putStringArrayListExtra("yuzhitiaoma",yuList);
					switchIntent.putStringArrayListExtra("Acount", aCountList);
					switchIntent.putStringArrayListExtra("AcountU", aCountUList);
					switchIntent.putStringArrayListExtra("Aweight", aWeightList);
					switchIntent.putStringArrayListExtra("AweightU", aWeightUList);
					switchIntent.putStringArrayListExtra("Avol", aVolList);
					switchIntent.putStringArrayListExtra("AvolU", aVolUList);
					
					// These values are copied from the incoming Intent so the next screen receives
					// them unchanged.
					switchIntent.putExtra("YuDing", getIntent().getStringExtra("YuDing"));
					switchIntent.putExtra("Depart", getIntent().getStringExtra("Depart"));
					switchIntent.putExtra("UserName",getIntent().getStringExtra("UserName"));
					switchIntent.putExtra("TrueName", getIntent().getStringExtra("TrueName"));
					switchIntent.putExtra("GoodsName", getIntent().getStringExtra("GoodsName"));
					switchIntent.putExtra("LoadingPer",getIntent().getStringExtra("LoadingPer"));
					switchIntent.putExtra("LoadingPerPhone", getIntent().getStringExtra("LoadingPerPhone"));
					switchIntent.putExtra("LoadingArea", getIntent().getStringExtra("LoadingArea"));
					switchIntent.putExtra("LoadingAddress", getIntent().getStringExtra("LoadingAddress"));
					switchIntent.putExtra("USERTEL", getIntent().getStringExtra("USERTEL"));
					switchIntent.putExtra("ClientName",clientName);
					switchIntent.putExtra("ZhuanghuoName", zhuangName);

					// SysApplication.delete runs before the next screen starts, and this activity
					// finishes after startActivity.
					SysApplication.getInstance().delete();
					startActivity(switchIntent);
					finish();
				}
				else if(mark.size()>1){					
					//判断收货地区是否相同,收货地址是否相同
					String area=receAreaList.get(Integer.parseInt(mark.get(0)));//参照地区
					String address=receAddressList.get(Integer.parseInt(mark.get(0)));//参照地址
					// f1 becomes true at the first area that differs and the loop stops there; for
					// example, areas A, A, B set it at i = 2.
					boolean f1=false;
					for (int i = 1; i < mark.size(); i++) {
						String area1=receAreaList.get(Integer.parseInt(mark.get(i)));//比较地区
						if(area.equals(area1)){
							f1=false;
						}
						else {
							f1=true;
							break;
						}
					}
					boolean f2=false;
					// Addresses are compared only when all areas match, so f2 stays false whenever
					// f1 is already true; either flag alone leads to the dialog.
					if(!f1){
						for (int k = 1; k < mark.size(); k++) {
							String address1=receAddressList.get(Integer.parseInt(mark.get(k)));//比较地址
							if(address.equals(address1)){
								f2=false;
							}
							else {
								f2=true;
								break;
							}
						}
					}
					
					// Nothing is added to switchIntent before the user confirms; Cancel only
					// closes the dialog and leaves the ticked rows and mark as they are.
					if(f1||f2){
						AlertDialog.Builder dialog=new AlertDialog.Builder(UiCustomTaskActivity.this);
						dialog.setTitle("提示：");
						dialog.setMessage("收货区域或地址不同,是否合并转单？");
						dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// A count that is not a whole number makes Integer.parseInt throw,
								// and a weight or volume that is not a number makes the BigDecimal
								// constructor throw.
								int cou=0;
								BigDecimal wt=BigDecimal.ZERO;
								BigDecimal vt=BigDecimal.ZERO;
								// Counts are summed as int; weights and volumes as decimals, so
								// weights "50.5" and "30" give RECEIVERWeight "80.5".
								for (int ik = 0; ik < mark.size(); ik++) {
									cou=cou+Integer.parseInt(count.get(Integer.parseInt(mark.get(ik))));
									wt=wt.add(new BigDecimal(weight.get(Integer.parseInt(mark.get(ik)))));
									vt=vt.add(new BigDecimal(vol.get(Integer.parseInt(mark.get(ik)))));
								}
								// toPlainString writes the sum without an exponent; volumes "1.2"
								// and "0.8" give "2.0", since the sum keeps one decimal place.
								switchIntent.putExtra("RECEIVERCount", String.valueOf(cou));
								switchIntent.putExtra("RECEIVERWeight", wt.toPlainString());
								switchIntent.putExtra("RECEIVERVol", vt.toPlainString());
								// Receiver details come from mark.get(0), the first row ticked,
								// not the lowest position; ticking row 4 and then row 1 forwards
								// row 4's receiver.
								switchIntent.putExtra("RECEIVER", receList.get(Integer.parseInt(mark.get(0))));
								switchIntent.putExtra("RecePer", recePerSon.get(Integer.parseInt(mark.get(0))));
								switchIntent.putExtra("RECEIVERTEL", receTelList.get(Integer.parseInt(mark.get(0))));
								switchIntent.putExtra("RECEIVERArea", receAreaList.get(Integer.parseInt(mark.get(0))));
								switchIntent.putExtra("RECEIVERAddress", receAddressList.get(Integer.parseInt(mark.get(0))));
								switchIntent.putExtra("PK", "B");
								switchIntent.putExtra("APPCOUNT", appCount);
								switchIntent.putExtra("ShippID", shippID);
								switchIntent.putExtra("Style", groupStr);
								switchIntent.putExtra("JieSuan", methodStr);
								switchIntent.putExtra("PaiSong", psStr);
								switchIntent.putExtra("ClientName", clientName);
								switchIntent.putExtra("ZhuanghuoName", zhuangName);
								// Each ticked row adds its own values here, in tick order, so
								// APPID and the other lists keep the same order as mark.
								for (int n = 0; n < mark.size(); n++) {
									apidList.add(appIdList.get(Integer.parseInt(mark.get(n))));
									huiList.add(huiDanList.get(Integer.parseInt(mark.get(n))));
									yuList.add(yuZhiList.get(Integer.parseInt(mark.get(n))));
									aCountList.add(count.get(Integer.parseInt(mark.get(n))));
									aCountUList.add("件");
									aWeightList.add(weight.get(Integer.parseInt(mark.get(n))));
									aWeightUList.add("千克");
									aVolList.add(vol.get(Integer.parseInt(mark.get(n))));
									aVolUList.add("立方米");
								}
								switchIntent.putStringArrayListExtra("APPID", apidList);
								switchIntent.putStringArrayListExtra("huidantiaoma",huiList );
								switchIntent.putStringArrayListExtra("yuzhitiaoma",yuList);
								switchIntent.putStringArrayListExtra("Acount", aCountList);
								switchIntent.putStringArrayListExtra("AcountU", aCountUList);
								switchIntent.putStringArrayListExtra("Aweight", aWeightList);
								switchIntent.putStringArrayListExtra("AweightU", aWeightUList);
								switchIntent.putStringArrayListExtra("Avol", aVolList);
								switchIntent.putStringArrayListExtra("AvolU", aVolUList);
								
								switchIntent.putExtra("YuDing", getIntent().getStringExtra("YuDing"));
								switchIntent.putExtra("Depart", getIntent().getStringExtra("Depart"));
								switchIntent.putExtra("UserName",getIntent().getStringExtra("UserName"));
								switchIntent.putExtra("TrueName", getIntent().getStringExtra("TrueName"));
								switchIntent.putExtra("GoodsName", getIntent().getStringExtra("GoodsName"));
								switchIntent.putExtra("LoadingPer",getIntent().getStringExtra("LoadingPer"));
								switchIntent.putExtra("LoadingPerPhone", getIntent().getStringExtra("LoadingPerPhone"));
								switchIntent.putExtra("LoadingArea", getIntent().getStringExtra("LoadingArea"));
								switchIntent.putExtra("LoadingAddress", getIntent().getStringExtra("LoadingAddress"));
								switchIntent.putExtra("USERTEL", getIntent().getStringExtra("USERTEL"));

								SysApplication.getInstance().delete();
								startActivity(switchIntent);
								finish();
							}
						});
						dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
					// Cannot run together with the dialog branch above, since it needs both flags
					// false; it builds the same extras as the confirm callback, but without
					// asking.
					if((!f1)&&(!f2)){
						int cou=0;
						BigDecimal wt=BigDecimal.ZERO;
						BigDecimal vt=BigDecimal.ZERO;
						for (int ik = 0; ik < mark.size(); ik++) {
							// Example: counts "3" and "2" give RECEIVERCount "5"; weights and
							// volumes are summed as decimals in the same way.
							cou=cou+Integer.parseInt(count.get(Integer.parseInt(mark.get(ik))));
							wt=wt.add(new BigDecimal(weight.get(Integer.parseInt(mark.get(ik)))));
							vt=vt.add(new BigDecimal(vol.get(Integer.parseInt(mark.get(ik)))));
						}
						switchIntent.putExtra("RECEIVERCount", String.valueOf(cou));
						switchIntent.putExtra("RECEIVERWeight", wt.toPlainString());
						switchIntent.putExtra("RECEIVERVol", vt.toPlainString());
						switchIntent.putExtra("RECEIVER", receList.get(Integer.parseInt(mark.get(0))));
						switchIntent.putExtra("RecePer", recePerSon.get(Integer.parseInt(mark.get(0))));
						switchIntent.putExtra("RECEIVERTEL", receTelList.get(Integer.parseInt(mark.get(0))));
						switchIntent.putExtra("RECEIVERArea", receAreaList.get(Integer.parseInt(mark.get(0))));
						switchIntent.putExtra("RECEIVERAddress", receAddressList.get(Integer.parseInt(mark.get(0))));
						switchIntent.putExtra("PK", "B");
						switchIntent.putExtra("APPCOUNT", appCount);
						switchIntent.putExtra("ShippID", shippID);
						switchIntent.putExtra("Style", groupStr);
						switchIntent.putExtra("JieSuan", methodStr);
						switchIntent.putExtra("PaiSong", psStr);
						switchIntent.putExtra("ClientName",clientName);
						switchIntent.putExtra("ZhuanghuoName", zhuangName);
						for (int n = 0; n < mark.size(); n++) {
							apidList.add(appIdList.get(Integer.parseInt(mark.get(n))));
							huiList.add(huiDanList.get(Integer.parseInt(mark.get(n))));
							yuList.add(yuZhiList.get(Integer.parseInt(mark.get(n))));
							aCountList.add(count.get(Integer.parseInt(mark.get(n))));
							aCountUList.add("件");
							aWeightList.add(weight.get(Integer.parseInt(mark.get(n))));
							aWeightUList.add("千克");
							aVolList.add(vol.get(Integer.parseInt(mark.get(n))));
							aVolUList.add("立方米");
						}						
						switchIntent.putStringArrayListExtra("APPID", apidList);
						switchIntent.putStringArrayListExtra("huidantiaoma",huiList );
						switchIntent.putStringArrayListExtra("yuzhitiaoma",yuList);
						switchIntent.putStringArrayListExtra("Acount", aCountList);
						switchIntent.putStringArrayListExtra("AcountU", aCountUList);
						switchIntent.putStringArrayListExtra("Aweight", aWeightList);
						switchIntent.putStringArrayListExtra("AweightU", aWeightUList);
						switchIntent.putStringArrayListExtra("Avol", aVolList);
						switchIntent.putStringArrayListExtra("AvolU", aVolUList);
						
						switchIntent.putExtra("YuDing", getIntent().getStringExtra("YuDing"));
						switchIntent.putExtra("Depart", getIntent().getStringExtra("Depart"));
						switchIntent.putExtra("UserName",getIntent().getStringExtra("UserName"));
						switchIntent.putExtra("TrueName", getIntent().getStringExtra("TrueName"));
						switchIntent.putExtra("GoodsName", getIntent().getStringExtra("GoodsName"));
						switchIntent.putExtra("LoadingPer",getIntent().getStringExtra("LoadingPer"));
						switchIntent.putExtra("LoadingPerPhone", getIntent().getStringExtra("LoadingPerPhone"));
						switchIntent.putExtra("LoadingArea", getIntent().getStringExtra("LoadingArea"));
						switchIntent.putExtra("LoadingAddress", getIntent().getStringExtra("LoadingAddress"));
						switchIntent.putExtra("USERTEL", getIntent().getStringExtra("USERTEL"));

						SysApplication.getInstance().delete();
						startActivity(switchIntent);
						finish();
					}
				}
				else if(mark.size()==0){
					finish();
				}
			}
		});		
	}
	
	private void showDialog(){
		
	}

	/**
	 * Turns the parallel lists into CustomItemm rows and keeps each row's checkbox state in mFlag,
	 * so recycled row views show the right state; its listener also updates the activity's mark
	 * and checkedItem.
	 */
	class CheckAdapter extends BaseAdapter{
		/**
		 * Keyed by row position; getView reads it back whenever a row view is bound.
		 */
		public Map<Integer, Boolean> mFlag =null;//存储所有选择框的选中状况
	    ArrayList<CustomItemm> list = null;
	    private LayoutInflater mInflater;
	    
	            /**
	             * The row count is list1's size; every other list, including listb and listpd,
	             * needs at least that many entries, or get(i) throws.
	             */
	            public CheckAdapter(Context context,ArrayList<String> list1,ArrayList<String> list2,ArrayList<String> list3,ArrayList<String> list9,ArrayList<String> list4,ArrayList<String> list5,ArrayList<String> list6,ArrayList<String> list7,ArrayList<String> list8,ArrayList<Boolean> listb,ArrayList<String> listpd) {
	                mFlag = new HashMap<Integer, Boolean>();
	                mInflater = LayoutInflater.from(context); 
	                
	                list=new ArrayList<CustomItemm>();	                
	                for (int i = 0; i < list1.size(); i++) {
	            		CustomItemm d=new CustomItemm(list1.get(i), list2.get(i), list3.get(i), list9.get(i), list4.get(i), list5.get(i), list6.get(i), list7.get(i), list8.get(i),listb.get(i),listpd.get(i));
	            		list.add(d);
	            	}  
	                // Seeds an entry for every position, so mFlag.get(p) in getView never returns
	                // null for a valid row.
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

				/**
				 * Uses the row's position as its id, since the items have no other key.
				 */
				@Override
				public long getItemId(int position) {
					return position;
				}

				/**
				 * Rebinds the view of row p, reusing a recycled view when there is one; all state
				 * lives in list, mFlag and mark, never in the view.
				 */
				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					final int p = position; 
					ViewHolder2 holder = null;
					// Inflates and looks up child views only when nothing is recycled; the holder
					// saved in the tag skips findViewById on later binds.
					if(convertView==null){
						convertView = mInflater.inflate(R.layout.client_task_item, null);
						holder = new ViewHolder2();
						
						holder.yuzhi1= (TextView) convertView.findViewById(R.id.yuzhi1);
						holder.num=(TextView)convertView.findViewById(R.id.textView10);
				        holder.huidan1 = (TextView) convertView.findViewById(R.id.huidan1);
				        holder.receiverName = (TextView) convertView.findViewById(R.id.receName1);
				        holder.receArea = (TextView) convertView.findViewById(R.id.receArea1);
				        holder.recePer=(TextView) convertView.findViewById(R.id.recePerson);
				        holder.receAdd = (TextView) convertView.findViewById(R.id.receAdd1);
				        holder.biaoZhi = (TextView) convertView.findViewById(R.id.biaozhi);
				        holder.cb = (CheckBox) convertView.findViewById(R.id.select);
				        holder.count = (TextView) convertView.findViewById(R.id.textView11);
				        holder.weight = (TextView) convertView.findViewById(R.id.textView12);
				        holder.vol = (TextView) convertView.findViewById(R.id.textView13);
				        holder.tvReark=(TextView) convertView.findViewById(R.id.textView14);
				 
						convertView.setTag(holder);
					}else{
						holder = (ViewHolder2) convertView.getTag();
					}
					
					// The listener is replaced before setChecked below, so restoring the state
					// fires this row's listener for p rather than the listener left from the row
					// the view last showed.
					holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if(isChecked){
								String f="A";
								// f stays "A" only when p is not yet in mark; with mark ["2", "5"]
								// and p = 5, f becomes "B" and the loop stops.
								for (int i = 0; i < mark.size(); i++) {
									if(p==Integer.parseInt(mark.get(i))){
										f="B";
										break;
									}
									else{
										f="A";
									}
								}
								// Adds p only once, so the setChecked(true) call made when a
								// ticked row is rebound does not add a duplicate to mark.
								if(f.equals("A")){
									checkedItem.set(p, true);
									mark.add(String.valueOf(p));
									mFlag.put(p, true);
								}								
							}
							else{
								checkedItem.set(p, false);							
								// ArrayList<String>.remove takes the string as an object, so "5"
								// is removed by value wherever it sits, and nothing happens if it
								// is absent.
								mark.remove(String.valueOf(p));
								mFlag.put(p, false);
							}		
						}				
					});
					
					// Starts hidden and is shown below only for transferred rows.
					holder.tvReark.setVisibility(View.INVISIBLE);
					holder.yuzhi1.setText(list.get(p).getYuzhiDan());	
					holder.huidan1.setText(list.get(p).getHuiDan());
					holder.receiverName.setText(list.get(p).getReceiver());
					holder.recePer.setText(list.get(p).getRecePer());
					holder.receArea.setText(list.get(p).getReceArea());
					holder.count.setText(list.get(p).getCount());
					holder.weight.setText(list.get(p).getWeight());
					holder.vol.setText(list.get(p).getVol());
					holder.receAdd.setText(list.get(p).getReceAdd());
					// Unboxes the stored Boolean, which relies on the constructor having seeded
					// every position.
					holder.cb.setChecked(mFlag.get(p));//设置CheckBox的选中状况
					// Numbering starts at 1: position 0 shows "1. ".
					holder.num.setText((p + 1)+". ");
					//已转单的显示标记
					if(list.get(p).getPd().equals("true")){
						holder.tvReark.setVisibility(View.VISIBLE);
						holder.tvReark.setText("已转单");
					} else {
						holder.tvReark.setVisibility(View.INVISIBLE);
					}
					return convertView;
				}	    	    
	}
	
	/**
	 * Holds the child views of one inflated row, saved as that row's tag so getView can reuse
	 * them.
	 */
	class ViewHolder2{
		TextView yuzhi1;
		TextView huidan1;
		TextView count;
		TextView weight;
		TextView vol ;
		TextView receiverName;
		TextView receArea;
		TextView receAdd;
		CheckBox cb ;
		TextView biaoZhi;
		TextView recePer;
		TextView num;
		TextView tvReark;
	}
}
