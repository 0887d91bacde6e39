/*
 * Fetches a list of goods price quotes from the server and shows them in the ListView of the
 * shared record layout. onCreate sets the title and back button, then calls initAsytesk. Its
 * background step parses the JSON into rongqinggoodsprices, and its onPostExecute calls listview
 * on the main thread to build the adapter rows and then makes the list visible. No filters are
 * sent, and the paging parameters go out empty.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.RongqingGoodsPrice;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiLanrarelPrice extends Activity {
	/**
	 * Null until a fetch returns data; written on the background thread and read in listview.
	 */
	private List<RongqingGoodsPrice> rongqinggoodsprices;
	private JSONObject jsonObj;//jsonObj对象
	private JSONArray jsonObjs;//jsonObj对象
	private String result; // 响应内容
	/**
	 * Reused for each row while the list is built.
	 */
	private RongqingGoodsPrice rongqinggoodsprice;
	
	private ListView list;//订单信息ListView
	
	private TextView toptitle;
	private Button back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.record);
		
		toptitle = (TextView)findViewById(R.id.topbar_title);
		toptitle.setText("恒远货源价格查询");
		back=(Button)findViewById(R.id.menuBtn);
		back.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				UiLanrarelPrice.this.finish();				
			}
		});
		initAsytesk();
		// Assigned after the task starts, which is still in time: onPostExecute is posted to the
		// main thread and cannot run until onCreate returns.
		list=(ListView)findViewById(R.id.orderList);
	
	}

	private void initAsytesk() {
		// 检查网络状态是否正常
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}else {
			
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					
				listview();
				// The list is made visible even when listview returned early without data.
				list.setVisibility(View.VISIBLE);
				}
				@Override
				protected Void doInBackground(Integer... params) {
					// PageSize and PageNum are both sent empty.
					String url="http://member.freight-portal.example:8011/servlet/getLanrarelGoodsPrice?PageSize="+""+"&PageNum="+"";
					try {
						
						AppClient appClient=new AppClient(url);
						result=appClient.get(url);
						if(!StringUtil.isEmpty(result)){
							//将json数据转化为jsonObject，取出RokinGoodsPrice字段
	                    	  JSONObject object = new JSONObject(result);  
	                    	  // A missing key throws, and the catch below leaves the list null.
	                    	  String banner=object.getString("LanrarelGoodsPrice");
	                    	  //将json数据转化为list数据
                    	  rongqinggoodsprices=JSON.parseArray(banner, RongqingGoodsPrice.class);
						}
						
					} catch (Exception e) {
						// Failures are only printed; onPostExecute still runs.
						e.printStackTrace();
					}
					return null;
				}

			}.execute(1);
			
		}
	}
	
    private void listview(){
    	// A new local list on each call; the adapter below is its only holder.
    	ArrayList<HashMap<String, String>> listItem=new ArrayList<HashMap<String,String>> ();
    	// 请求失败时没有数据
    	if(rongqinggoodsprices==null){
    		return;
    	}
		for(int i=0;i<rongqinggoodsprices.size();i++){
			HashMap<String, String> map=new HashMap<String, String>();
		    //取得list数据
			rongqinggoodsprice=rongqinggoodsprices.get(i);
		      
			map.put("DispatchPlace",rongqinggoodsprice.getDispatchPlace());
			map.put("Destination",rongqinggoodsprice.getDestination());
			map.put("GoodsName",rongqinggoodsprice.getGoodsName());
			map.put("GoodsWeight",rongqinggoodsprice.getGoodsWeight()+"吨");
			map.put("GoodsVolume",rongqinggoodsprice.getGoodsVolume()+"方");
			// Keeps the first 11 characters of the publish time.
			map.put("PublishTime",rongqinggoodsprice.getPublishTime().substring(0,11));
			map.put("QuotePrice",rongqinggoodsprice.getQuotePrice()+"元");

			
		    listItem.add(map);
		}
		
		//生成适配器Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.rongqinggoodsprice_list_item,
		new String[] {"DispatchPlace","Destination","GoodsName","GoodsWeight","GoodsVolume","PublishTime","QuotePrice"},//与下面的item一一对应
		new int[] {R.id.DispatchPlace,R.id.Destination,R.id.GoodsName,R.id.GoodsWeight,R.id.GoodsVolume,R.id.PublishTime,R.id.QuotePrice});
		//添加并且显示
		list.setAdapter(listItemAdapter);
    }
    
    /**
     * Back finishes the activity; returning false leaves every key event marked as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//退出activtiy
			finish();
		}
		return false;
	}
	
}
