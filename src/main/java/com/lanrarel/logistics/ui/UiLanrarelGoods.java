/*
 * Lists freight goods that match the route, goods-type and vehicle-type filters passed in the
 * starting Intent, and lets the user submit a price quote for one of them. onCreate reads the
 * filters and calls initAsytesk, which fetches JSON on a background thread into rongqinggoods. Its
 * onPostExecute calls listview on the main thread to build the SimpleAdapter rows. Tapping a row
 * opens PopWindow, whose confirm button copies the chosen item's GUID, the typed price and the
 * remark into fields and calls bid. bid sends them and reports the server's "success" flag before
 * dismissing the popup. State passes between these steps only through instance fields, so each
 * step relies on the one before it having run.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.RongqingGoods;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiLanrarelGoods extends Activity{
	//货源信息
	private List<RongqingGoods> rongqinggoods;
	private JSONObject jsonObj;//jsonObj对象
	private JSONArray jsonObjs;//jsonObj对象
	private String result; // 响应内容
	/**
	 * Holds the last row converted in listview, then the row picked in PopWindow; the confirm
	 * handler reads it at click time, so it names the item whose popup is open.
	 */
	private RongqingGoods rongqinggood;
	
	private ListView list;//订单信息ListView，listItem，listItemAdapter

	/**
	 * One map per goods item, keyed by the names given to the SimpleAdapter "from" array so each
	 * value lands in the matching view.
	 */
	private ArrayList<HashMap<String, String>> listItem;
	private SimpleAdapter listItemAdapter;
	
	private TextView title;//titlebar标题
	
	/** 出发地省份 */
	private String DispatchPlacePNo;
	/** 出发地市县 */
	private String DispatchPlaceCiNo;
	/** 出发地县区 */
	private String DispatchPlaceCoNo;
	/** 目的地省份 */
	private String DestinationPNo;
	/** 目的地市县 */
	private String DestinationCiNo;
	/** 目的地县区 */
	private String DestinationCoNo;
	/** 货物类型 */
	private String GoodsTypeNo;
	/** 车辆类型 */
	private String VehTypeNo;
	/** 报价url */
	private String Url;
	/** 货物标识 */
	private String GoodsInfoGUID;
	/** 报价 */
	private String QuotePrice;
	/** 备注信息 */
	private String Remarks;
	/** 判断是否报价成功的响应内容 */
	private String response;
	
	/**
	 * Replaced each time PopWindow inflates a new popup, so the confirm handler always reads the
	 * inputs of the current popup.
	 */
	private EditText price;
	private EditText remark;
	private Button ensure;
	/**
	 * bid's onPostExecute dismisses whichever popup is current when the reply arrives.
	 */
	private PopupWindow window;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.record);
		list=(ListView)findViewById(R.id.orderList);
	
		title=(TextView)findViewById(R.id.topbar_title);
		//设置标题
		title.setText("恒远货源");
		Button home=(Button)findViewById(R.id.menuBtn);
		home.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				UiLanrarelGoods.this.finish();				
			}
		});
		// A missing extra leaves its field null, which encodeParam then sends as the text "null".
		Intent intent=getIntent();
		DispatchPlacePNo=intent.getStringExtra("StartPlacePNo");
		DispatchPlaceCiNo=intent.getStringExtra("StartPlaceCiNo");
		DispatchPlaceCoNo=intent.getStringExtra("StartPlaceCoNo");
		DestinationPNo=intent.getStringExtra("DestinationPNo");
		DestinationCiNo=intent.getStringExtra("DestinationCiNo");
		DestinationCoNo=intent.getStringExtra("DestinationCoNo");
		VehTypeNo=intent.getStringExtra("VehTypeNo");
		GoodsTypeNo=intent.getStringExtra("GoodsTypeNo");
		// Started last so every filter field is set before doInBackground reads them.
		initAsytesk();
		
		
	}

	
	private void initAsytesk() {
		// 检查网络状态是否正常
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			// With no network nothing is fetched and no adapter is set, so the list stays empty.
			return;
		}else {
			
			new AsyncTask<Integer, Void, Void>() {
				
				// Runs on the main thread after doInBackground, even when the fetch failed;
				// listview then finds rongqinggoods null and returns without an adapter.
				protected void onPostExecute(Void result) {
					
				listview();
				}
				
				@Override
				protected Void doInBackground(Integer... params) {
					// GoodsInfoGUID is sent empty, and each filter value is URL-encoded.
					String url="http://member.freight-portal.example:8011/servlet/GetLanrarelGoodsInfo?"+
					"GoodsInfoGUID="+""+"&DispatchPlacePNo="+encodeParam(DispatchPlacePNo)+"&DispatchPlaceCiNo="+encodeParam(DispatchPlaceCiNo)+"&DispatchPlaceCoNo="+encodeParam(DispatchPlaceCoNo)+
					"&DestinationPNo="+encodeParam(DestinationPNo)+"&DestinationCiNo="+encodeParam(DestinationCiNo)+"&DestinationCoNo="+encodeParam(DestinationCoNo)+
					"&GoodsTypeNo="+encodeParam(GoodsTypeNo)+"&VehTypeNo="+encodeParam(VehTypeNo);
					try {
						
						AppClient appClient=new AppClient(url);
						result=appClient.get(url);
						if(!StringUtil.isEmpty(result)){
							//将json数据转化为jsonObject，取出RokinGoods字段
	                    	  JSONObject object = new JSONObject(result);  
	                    	  // getString throws if the key is missing; the catch below leaves
	                    	  // rongqinggoods unchanged.
	                    	  String banner=object.getString("LanrarelGoods");
	                    	  //将json数据转化为list数据
                    	  rongqinggoods=JSON.parseArray(banner, RongqingGoods.class);
						}
						
					} catch (Exception e) {
						// Network, JSON and parse failures are only printed; the task still
						// completes and onPostExecute still runs.
						e.printStackTrace();
					}
					return null;
				}

			}.execute(1);
			
		}
	}
	
    private void listview(){
    	listItem=new ArrayList<HashMap<String,String>> ();
    	// 请求失败时没有数据
    	if(rongqinggoods==null){
    		return;
    	}
		for(int i=0;i<rongqinggoods.size();i++){
			HashMap<String, String> map=new HashMap<String, String>();
		    //取得list数据
			rongqinggood=rongqinggoods.get(i);
		      
			map.put("DispatchPlace",rongqinggood.getDispatchPlace());
			map.put("Destination",rongqinggood.getDestination());

			map.put("GoodsName",rongqinggood.getGoodsName());
			map.put("GoodsWeight",rongqinggood.getGoodsWeight()+"吨");
			map.put("Contacts",rongqinggood.getContacts());
			// Only the first three characters of the phone are shown, e.g. "12345678901" becomes
			// "123********".
			map.put("Phone",rongqinggood.getPhone().substring(0,3)+"********");
			// Keeps the first 19 characters of the publish time.
			map.put("PublishTime",rongqinggood.getPublishTime().substring(0,19));
			map.put("GoodsTypeName",rongqinggood.getGoodsTypeName());
			map.put("GoodsVolume",rongqinggood.getGoodsVolume()+"方");
			map.put("GoodsAccount",rongqinggood.getGoodsAccount()+"件");
			map.put("VehAccount","车辆数:"+rongqinggood.getVehAccount()+"\ufffd\ufffd");
			map.put("VehType",rongqinggood.getVehTypeName());
			map.put("VehLength",rongqinggood.getVehLength()+"米");
			map.put("ExpectedFreight","期望运费:"+rongqinggood.getExpectedFreight()+"元");
			map.put("TransRequirement","运输要求:"+rongqinggood.getTransRequirement());
			map.put("OpScopeName",rongqinggood.getOpScopeName());
			
		    listItem.add(map);
		}
		
		//生成适配器Item和动态数组对应的元素
		listItemAdapter=new SimpleAdapter(this, listItem, R.layout.goods_list_item, 
				new String[] {"DispatchPlace","Destination","GoodsName","GoodsWeight","Contacts","Phone","PublishTime","GoodsTypeName","GoodsVolume","GoodsAccount","VehAccount","VehType","VehLength","ExpectedFreight","TransRequirement","OpScopeName",},//与下面的item一一对应
		new int[] {R.id.DispatchPlace,R.id.Destination,R.id.GoodsName,R.id.GoodsWeight,R.id.Contacts,R.id.Phone,R.id.PublishTime,R.id.GoodsTypeName,R.id.GoodsVolume,R.id.GoodsAccount,R.id.VehAccount,R.id.VehType,R.id.VehLength,R.id.ExpectedFreight,R.id.TransRequirement,R.id.OpScopeName});
		//添加并且显示
		list.setAdapter(listItemAdapter);
		
		// The position indexes rongqinggoods directly, which works because listItem holds one map
		// per element in the same order.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,int postion, long id) {
				PopWindow(view,postion);
			} 
		});
    }
    
    private void PopWindow(View parent,int position){
    	// A new popup view is inflated on each tap, so earlier input is not carried over.
    	LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflater.inflate(R.layout.bidforrokin,null);
		
		TextView title=(TextView)v.findViewById(R.id.topbar_title);
		//设置标题为 "货源报价"
		title.setText("恒远货源报价");
		
		rongqinggood=rongqinggoods.get(position);
		
		price=(EditText)v.findViewById(R.id.Bid_Eidt);
		remark=(EditText)v.findViewById(R.id.tips);
		
		ensure=(Button)v.findViewById(R.id.ensure);
		ensure.setOnClickListener(new View.OnClickListener() {
			
			// Values are read when confirm is pressed, not when the popup opens.
			public void onClick(View v) {
				//获取货物标识
				GoodsInfoGUID=rongqinggood.getGoodsInfoGUID();
				//获取报价
				QuotePrice=price.getText().toString();
				//获取备注信息
				Remarks=remark.getText().toString();
				bid();
				}
			});
		
		// Fixed width of 500 pixels; the height wraps the content.
		window=new PopupWindow(v,500,ViewGroup.LayoutParams.WRAP_CONTENT);
	      
		window.setFocusable(true);// 取得焦点
	        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
		window.setBackgroundDrawable(new PaintDrawable());
		// The parent view supplies only the window the popup is attached to; the popup is placed
		// by gravity and offset.
		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
		window.setOutsideTouchable(true);// 设置允许在外点击消失
		// Applies the outside-touch setting made after the popup was already shown.
		window.update();
    }
    
    private void bid(){
    	// 检查网络状态是否正常
  		if (!NetUtil.isConnected()) {
  			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
  			// Without network the popup stays open and nothing is sent.
  			return;
  		}
    	new AsyncTask<Integer, Void, Void>() {
			
			protected void onPostExecute(Void result) {
				// Only the exact string "true" counts as success; a failed request leaves response
				// null, which is reported as failure.
				if("true".equals(response)){
					//弹出提示，报价是否成功
					Toast.makeText(UiLanrarelGoods.this, "报价成功", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(UiLanrarelGoods.this, "报价失败", Toast.LENGTH_LONG).show();
				}

				// The popup closes whether the quote succeeded or failed.
				window.dismiss();
				
			}
			
			@Override
			protected Void doInBackground(Integer... params) {
				// Cleared so a reply from an earlier bid cannot be reported for this one.
				response = null;
				// The member GUID is read from the static BaseApp field at send time.
				String url="http://member.freight-portal.example:8011/servlet/saveTradingQuote?GoodsInfoGUID="+encodeParam(GoodsInfoGUID)+
				"&MembGUID="+encodeParam(BaseApp.MembGUID)+"&QuotePrice="+encodeParam(QuotePrice)+"&Remarks="+encodeParam(Remarks);
				try {
					
					AppClient appClient=new AppClient(url);
					String result=appClient.get(url);
					if(!StringUtil.isEmpty(result)){
						//将json数据转化为jsonObject，取出success字段
                    	  JSONObject object = new JSONObject(result);  
                    	  // Android's getString coerces non-string values, so a JSON boolean true
                    	  // also reads as "true".
                    	  response=object.getString("success");
					}
					

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
    
    	}.execute(1);
    
	}
    
    /**
     * String.valueOf turns null into "null" before encoding; e.g. "a b&c" becomes "a+b%26c". UTF-8
     * is always supported, so the checked exception is rethrown unchecked.
     */
    private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
    
    /**
     * Back finishes the activity; returning false for every key leaves the event marked as not
     * handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//退出activtiy
			finish();
		}
		return false;
	}
    
}
