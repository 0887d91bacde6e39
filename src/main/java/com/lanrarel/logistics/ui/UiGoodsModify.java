/*
 * Lets the user edit a goods-source record passed in the starting Intent and send the changes to
 * the server. onCreate fills the form from that record and starts a worker that fetches four
 * type-name lists and the provinces; its handler fills the spinners on the main thread. Tapping an
 * address opens popups for province, then city, then district; each pick fetches the next level on
 * a worker, which posts back to open the next popup. The confirm tap copies the form into fields,
 * and a worker sends them all as query parameters. Fields such as isStart, the lists and the place
 * parts are shared across these steps and threads.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.City;
import com.lanrarel.logistics.ui.model.District;
import com.lanrarel.logistics.ui.model.Good;
import com.lanrarel.logistics.ui.model.Province;
import com.lanrarel.logistics.util.JsonUtil;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiGoodsModify extends Activity{
	private TextView back,address_start,address_finish;
	/**
	 * Chooses which end the current popup chain fills: true for the start (dispatch) fields, false
	 * for the finish (destination) fields. The city and district workers read it again later, so
	 * it must stay unchanged until the chain reaches the district pick.
	 */
	private Boolean isStart;
	private PopupWindow mPop;
	private ListView list;
	private List<String>goodslist;
	private List<String>cargolist;
	private List<String>vehtypelist;
	private List<String>opscopelist;
	private JSONObject jsonObj;
	private PopupWindow window;
	private PopupWindow Citywindow;
	private PopupWindow Districtwindow;
	private ListView CityList;
	private ListView DistrictList;
	private List<Province>provinces;
	private List<City>cities;
	private List<District>districts;
	private City city;
	private District district;
	/**
	 * Numbers of the province, city and district picked for the start end. They stay empty until a
	 * pick and are sent as the DispatchPlacePNo, CiNo and CoNo parameters.
	 */
	private String ProvinceNo_start="",CityNo_start="",DistrictNo_start="";
	/**
	 * Names picked for the start end. Joined with no separator, they make both the label text and
	 * the DispatchPlace value; Province_start holds the record's whole place name until a province
	 * is picked.
	 */
	private String Province_start="",City_start="",District_start="";
	/**
	 * Counterparts of the two lines above for the finish end, sent as the Destination parameters.
	 */
	private String ProvinceNo_finish="",CityNo_finish="",DistrictNo_finish="";
	private String Province_finish="",City_finish="",District_finish="";
	private Province province;
	/**
	 * Scratch values written by the fetch methods and by modifyhandle on worker threads; result
	 * holds the last raw reply text.
	 */
	private String result;
	private JSONArray jsonObjs;
	/**
	 * The reply's "success" value as text. It starts null and keeps its old value when a reply
	 * cannot be parsed; the handler treats anything other than "true" as failure.
	 */
	private String response;
	/**
	 * Shared by setSpinner and judge. judge overwrites it only on a match, so the value carries
	 * over from one spinner to the next.
	 */
	private int index;
	/**
	 * The record passed under "GOOD_INFO". Its name fields choose the starting spinner rows, and
	 * its GUID identifies the record in the update request.
	 */
	private Good good;
	private String GoodsName;
	private String GoodsWeight;
	private String TransRequirement;
	private String Phone;
	private String Contacts;
	private String GoodsTypeNo;
	private String Publisher;
	private String VehTypeNo;
	private String OpScopeNo;
	private String CargoTypeNo;
	private String GoodsVolume;
	private String ValidPeriod;
	private String GoodsAccount;
	private String ExpectedFreight;
	private String VehAccount;
	private String VehLength;
	private String GoodsSourceInfoGUID;
	private String Url;
	private Spinner GoodsTypeNo_widget;
	private EditText GoodsName_widget,GoodsWeight_widget,Phone_widget,Contacts_widget;
	private EditText GoodsVolume_widget,GoodsAccount_widget,ExpectedFreight_widget;
	private EditText VehAccount_widget,VehLength_widget,TransRequirement_widget,Publisher_widget,ValidPeriod_widget;
	private Spinner VehTypeNo_widget,OpScopeNo_widget,CargoTypeNo_widget;
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		 // Must come before setContentView, because Android rejects window features requested
		 // after content is added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	 SysApplication.getInstance().addActivity(this);
	  	 setContentView(R.layout.good_modify);
	  	 // Without a connection only a toast is shown. No lists are fetched, so the spinners stay
	  	 // empty and provinces stays null, which makes popwindow refuse to open.
	  	 if(!NetUtil.isConnected()){
  			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
  		}else{
  		 // The worker's Handler is created here on the main thread, so its message is handled
  		 // there. That message cannot be handled before onCreate returns, so good and every widget
  		 // below are set before setSpinner runs.
  		 Thread webThread = new Thread(new infohandle());
  	     webThread.start();
  		}
	  	 // The starting Intent must carry a Good under "GOOD_INFO"; every field filled below comes
	  	 // from it.
	  	 good = (Good)getIntent().getSerializableExtra("GOOD_INFO");
	  	Button ensure = (Button)findViewById(R.id.ensure);
	  	ensure.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Text fields are copied into member fields on the main thread, so the worker
				// reads a fixed snapshot. The spinner numbers are kept current by their listeners
				// instead.
				GoodsName = GoodsName_widget.getText().toString();
				GoodsWeight = GoodsWeight_widget.getText().toString();
				Contacts = Contacts_widget.getText().toString();
				GoodsVolume = GoodsVolume_widget.getText().toString();
				GoodsAccount = GoodsAccount_widget.getText().toString();
				ExpectedFreight = ExpectedFreight_widget.getText().toString();
				VehAccount = VehAccount_widget.getText().toString();
				TransRequirement = TransRequirement_widget.getText().toString();
				Publisher = Publisher_widget.getText().toString();
				ValidPeriod = ValidPeriod_widget.getText().toString();
				VehLength = VehLength_widget.getText().toString();
				Phone = Phone_widget.getText().toString();
				if(!NetUtil.isConnected()){
		  			Toast.makeText(UiGoodsModify.this, "请检查网络连接", Toast.LENGTH_LONG).show();
		  		}else{
				// Each tap starts a new worker. Its handler closes the screen only when the server
				// answers with success true.
				Thread webThread = new Thread(new modifyhandle());
		  	    webThread.start();
		  	    }
			}
		});
	  	Button home = (Button)findViewById(R.id.menuBtn);
	  	home.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				 finish();
			}
		});
	  	back = (TextView)findViewById(R.id.topbar_title);
		back.setText("修改货源信息");
	  	GoodsName_widget = (EditText)findViewById(R.id.GoodsName);	
		address_start = (TextView)findViewById(R.id.address_start);
		address_start.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Must be set before popwindow, because the province, city and district picks all
				// read it to decide which end they fill.
				isStart = true;
				popwindow(v);
			}
		});
		address_finish = (TextView)findViewById(R.id.address_finish);
		address_finish.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				isStart = false;
				popwindow(v);
			}
		});
		Contacts_widget = (EditText) findViewById(R.id.Contacts);
		GoodsWeight_widget = (EditText)findViewById(R.id.GoodsWeight);
		Phone_widget = (EditText)findViewById(R.id.Phone);
		GoodsTypeNo_widget  = (Spinner)findViewById(R.id.GoodsTypeNo);
		CargoTypeNo_widget = (Spinner)findViewById(R.id.CargoTypeNo);
		OpScopeNo_widget = (Spinner)findViewById(R.id.OpScopeNo);
		VehTypeNo_widget = (Spinner)findViewById(R.id.VehTypeNo);
		GoodsVolume_widget = (EditText)findViewById(R.id.GoodsVolume);
		GoodsAccount_widget = (EditText)findViewById(R.id.GoodsAccount);
		ExpectedFreight_widget = (EditText)findViewById(R.id.ExpectedFreight);
		VehAccount_widget = (EditText)findViewById(R.id.VehAccount);
		TransRequirement_widget = (EditText)findViewById(R.id.TransRequirement);
		Publisher_widget = (EditText)findViewById(R.id.Publisher);
		ValidPeriod_widget = (EditText)findViewById(R.id.ValidPeriod);
		VehLength_widget = (EditText)findViewById(R.id.VehLength);
		//显示页面信息
		GoodsName_widget.setText(good.getGoodsName());
		Contacts_widget.setText(good.getContacts());
		GoodsWeight_widget.setText(good.getGoodsWeight());
		Phone_widget.setText(good.getPhone());
	    GoodsVolume_widget.setText(good.getGoodsVolume());
	    GoodsAccount_widget.setText(good.getGoodsAccount());
	    ExpectedFreight_widget.setText(good.getExpectedFreight());
	    VehAccount_widget.setText(good.getVehAccount());
	    TransRequirement_widget.setText(good.getTransRequirement());
	    Publisher_widget.setText(good.getPublisher());
	    ValidPeriod_widget.setText(good.getValidPeriod());
	    VehLength_widget.setText(good.getVehLength());
	    // The record holds each place as one joined name and no numbers: the name is shown and sent back
	    // unless the user picks a new place; the numbers stay empty.
	    address_start.setText(Province_start = good.getDispatchPlace());
	    address_finish.setText(Province_finish = good.getDestination());
	    GoodsSourceInfoGUID = good.getGoodsSourceInfoGUID();
	} 
	private void setSpinner(){
	        //Spinner显示内容设置
			ArrayAdapter<String> Adapter =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,goodslist);
	      //Spinner显示样式设置
	        Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      //设置Adapter到下拉列表中
	        GoodsTypeNo_widget.setAdapter(Adapter);
	        // judge's result goes into index and is used at once, before the next judge call
	        // reuses it. For example, with goodslist [X, Y, Z] and the record's type name Y, the
	        // spinner starts on row 1.
	        index = judge(good.getGoodsTypeName(),goodslist);
			GoodsTypeNo_widget.setSelection(index);
			// The type number field is filled only when the spinner reports a selection to this
			// listener; encodeParam sends it empty until then.
			GoodsTypeNo_widget.setOnItemSelectedListener(new GoodsTypeListener());
					
			ArrayAdapter<String> OpScopeAdapter =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,opscopelist);
		      //Spinner显示样式设置
			OpScopeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		      //设置Adapter到下拉列表中
			OpScopeNo_widget.setAdapter(OpScopeAdapter);
			index = judge(good.getOpScopeName(),opscopelist);
			OpScopeNo_widget.setSelection(index);
			OpScopeNo_widget.setOnItemSelectedListener(new OpScopeListener());
			
			ArrayAdapter<String> VehTypeAdapter =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,vehtypelist);
		      //Spinner显示样式设置
			VehTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		      //设置Adapter到下拉列表中
			VehTypeNo_widget.setAdapter(VehTypeAdapter);
			index = judge(good.getVehTypeName(),vehtypelist);
			VehTypeNo_widget.setSelection(index);
			VehTypeNo_widget.setOnItemSelectedListener(new VehTypeListener());
			
			ArrayAdapter<String> CargoAdapter =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,cargolist);
		      //Spinner显示样式设置
			CargoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		      //设置Adapter到下拉列表中
			CargoTypeNo_widget.setAdapter(CargoAdapter);
			index = judge(good.getCargoTypeName(),cargolist);
			System.out.println(good.getCargoTypeName());
			System.out.println(index);
			System.out.println(cargolist);
			CargoTypeNo_widget.setSelection(index);
			CargoTypeNo_widget.setOnItemSelectedListener(new CargoTypeListener());
	}
	/**
	 * Scans the whole list and returns the last position whose entry equals parameter. With no
	 * match, as with an empty list or a null name, it returns the index left by the previous call.
	 * For example, the vehicle spinner opens at 2 when its name is missing and the scope spinner,
	 * set just before it, matched at 2.
	 */
	private int judge(String parameter,List<String>list){
		for(int i=0;i<list.size();i++){
			if(list.get(i).equals(parameter)){
				index = i;
			}		 
		}
		return index;
	}
    
	/**
	 * Opens the province list as a focusable popup on the right, 500 pixels wide and full height,
	 * as the first step of the chain for whichever end isStart names. provinces stays null until
	 * infohandle has fetched every list, so this toast also covers a failed fetch.
	 */
	private void popwindow(View parent){
		if(provinces == null){
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mLayoutInflater.inflate(R.layout.popwindow, null);
        list=(ListView)v.findViewById(R.id.List);
        TextView top_title = (TextView)v.findViewById(R.id.top_title);
		top_title.setText("省份");
        // listview needs list to be assigned above before it sets the adapter on it.
        listview();
       //建立PopupWindow对象
        window = new PopupWindow(v, 500, LayoutParams.FILL_PARENT);
        //设置PopupWindow可获取焦点
        window.setFocusable(true);
        window.update();
        //显示在主显示区右侧
        window.showAtLocation(parent, Gravity.RIGHT, 0, 0);
	}
	/**
	 * Builds one row map per province under the key "province", shown in R.id.province of the
	 * provincelist layout. A tap closes the popup, stores the picked number and name for the
	 * current end, and fetches that province's cities; the label does not change until a district
	 * is picked.
	 */
	private void listview(){
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < provinces.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			province = provinces.get(i);
			map.put("province",province.getProvinceName());
			listItem.add(map);
		}
		//创建视图 item-item的资源ID
	    SimpleAdapter listItemAdapter = new SimpleAdapter(UiGoodsModify.this,listItem,R.layout.provincelist,new String[] {"province"},new int[] {R.id.province});
	    list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int postion, long id) {
				window.dismiss();
				// postion indexes provinces directly because the rows were built in the same
				// order.
				province = provinces.get(postion);
				if(isStart){
				ProvinceNo_start = province.getProvinceNo();
				Province_start = province.getProvinceName();
				}else{
				ProvinceNo_finish = province.getProvinceNo();
				Province_finish = province.getProvinceName();
				}
				if(!NetUtil.isConnected()){
		  			Toast.makeText(UiGoodsModify.this, "请检查网络连接", Toast.LENGTH_LONG).show();
		  		}else{
				     Thread webThread = new Thread(new Cityhandle());
				     webThread.start();
				     }
			}
		});
        
      } 
	/**
	 * Opens the city popup the same way popwindow opens the province popup. Cityhandle's handler
	 * calls it once cities holds the fetched list. The anchor view only supplies the window to
	 * attach to, and the gravity places the popup on the right.
	 */
	private void popCityWindow(View parent){
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mLayoutInflater.inflate(R.layout.citywindow, null);
        TextView citytop_title = (TextView)v.findViewById(R.id.citytop_title);
        CityList=(ListView)v.findViewById(R.id.CityList);
        citytop_title.setText("城市");
        listCityView();
       //建立PopupWindow对象
        Citywindow = new PopupWindow(v, 500, LayoutParams.FILL_PARENT);
        //设置PopupWindow可获取焦点
        Citywindow.setFocusable(true);
        Citywindow.update();
        //显示在主显示区右侧
        Citywindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
	}
	/**
	 * Fills the city popup from cities, reusing the province row layout under the key "city". A
	 * tap stores the city number and name for the current end and then fetches that city's
	 * districts.
	 */
	private void listCityView(){
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < cities.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			city = cities.get(i);
			map.put("city",city.getCityName());
			listItem.add(map);
		}		
		    //创建视图
	     SimpleAdapter listItemAdapter = new SimpleAdapter(UiGoodsModify.this,listItem,R.layout.provincelist,new String[] {"city"},new int[] {R.id.province});
		    // 添加并且显示
		    CityList.setAdapter(listItemAdapter);
		    
		CityList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int postion, long id) {
				Citywindow.dismiss();
				city = cities.get(postion);
				if(isStart){
				CityNo_start = city.getCityNo();
			    City_start = city.getCityName();
				}else{
				CityNo_finish = city.getCityNo();
			    City_finish = city.getCityName();
				}
				if(!NetUtil.isConnected()){
		  			Toast.makeText(UiGoodsModify.this, "请检查网络连接", Toast.LENGTH_LONG).show();
		  		}else{
				       Thread webThread = new Thread(new Districthandle());
				       webThread.start();
				       }
			}
		});
        
      }
	/**
	 * Opens the district popup, the last step of the chain, once Districthandle has filled
	 * districts.
	 */
	private void popDistrictWindow(View parent){
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mLayoutInflater.inflate(R.layout.districtwindow, null);
        TextView districttop_title = (TextView)v.findViewById(R.id.districttop_title);
        DistrictList = (ListView)v.findViewById(R.id.DistrictList);
        districttop_title.setText("地区");
        listDistrictView();
       //建立PopupWindow对象
       Districtwindow = new PopupWindow(v, 500, LayoutParams.FILL_PARENT);
        //设置PopupWindow可获取焦点
       Districtwindow.setFocusable(true);
       Districtwindow.update();
       Districtwindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
	}
	/**
	 * Fills the district popup from districts. A tap stores the district for the current end and
	 * is the only step that rewrites an address label.
	 */
	private void listDistrictView(){
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < districts.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			district = districts.get(i);
			map.put("district",district.getCountryName());
			listItem.add(map);
		}
		//创建视图 item-item的资源ID
		SimpleAdapter listItemAdapter = new SimpleAdapter(UiGoodsModify.this,listItem,R.layout.provincelist,new String[] {"district"},new int[] {R.id.province});
        DistrictList.setAdapter(listItemAdapter);   
		DistrictList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int postion, long id) {
				Districtwindow.dismiss();
				district = districts.get(postion);
				if(isStart){
				DistrictNo_start = district.getCountryNo();
			    District_start = district.getCountryName();
			    // Until this point the label keeps its earlier text, even after a new province or
			    // city has been stored in the fields.
			    address_start.setText(Province_start+City_start+District_start);
				}else{
				DistrictNo_finish = district.getCountryNo();
			    District_finish = district.getCountryName();
			    address_finish.setText(Province_finish+City_finish+District_finish);
				}
			}
		});
		
    }
	/**
	 * Applies UTF-8 form encoding to one value for the query string, so a space becomes "+" and
	 * non-ASCII text becomes %XX bytes.
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// A field that was never set, such as a type number whose spinner never reported a
		// selection, is sent empty.
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. Returning false for every key leaves the event unconsumed, so
		// default key handling still runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	/**
	 * Fetches the goods, vehicle, cargo and scope type names, then the provinces, on a worker
	 * thread in that order. Its handler then fills the spinners on the main thread.
	 */
	class infohandle implements Runnable{
	    Handler Handler = new Handler(){
	    	public void handleMessage(Message msg) { 
	    	// Posted only when every fetch succeeded; the province list may still be empty.
	    	if (!provinces.isEmpty())
	    		System.out.println(provinces.get(0).getProvinceName());
	    	// setSpinner reads all four lists, so it runs only from this message, which is posted
	    	// after every list is assigned.
	    	setSpinner();
	    	    } 
	        };
		@Override
		public void run() {
		  try {
				// Each call blocks on the network. The lists are assigned to shared fields from
				// this worker and are read on the main thread only after the message below.
				goodslist = getGoodsTypeNo("http://member.freight.example:8011/servlet/getGoodsTypeName");
				vehtypelist = getVehTypeNo("http://member.freight.example:8011/servlet/getVehTypeName");
				cargolist = getCargoTypeNo("http://member.freight.example:8011/servlet/getCargoTypeName");
				opscopelist = getOpScopeNo("http://member.freight.example:8011/servlet/getOpScopeName");
				provinces = JsonUtil.getProvinces("http://member.freight.example:8011/servlet/getProvinceName");
		  } catch (Exception e) {
					e.printStackTrace();
					// The fetches stop at the first failure, and the lists after it are not assigned,
					// so nothing is posted.
					return;
				}
		  Message message = new Message();
	 	  Handler.sendMessage(message);
		}	
	}
	/**
	 * Fetches the cities of the province just picked for the current end, using its number as the
	 * ProvinceNo query value. If the fetch succeeds, its handler opens the city popup.
	 */
	class Cityhandle implements Runnable{
	    Handler Handler = new Handler(){
	    	public void handleMessage(Message msg) { 
	    	// The reply can arrive after the screen has started closing; in that case no popup is
	    	// shown.
	    	if (!isFinishing())
	    		popCityWindow(address_start);
	    	    } 
	        };
		@Override
		public void run() {
			try {
				if (isStart) {
					cities = JsonUtil
							.getCities("http://member.freight.example:8011/servlet/getCityName?ProvinceNo="
									+ ProvinceNo_start);
				} else {
					cities = JsonUtil
							.getCities("http://member.freight.example:8011/servlet/getCityName?ProvinceNo="
									+ ProvinceNo_finish);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed fetch ends the chain. No popup opens, and the newly stored province
				// stays in the fields.
				return;
			}
			Message message = new Message();
			Handler.sendMessage(message);

		}
		
	}
	/**
	 * Fetches the districts of the city just picked for the current end, using its number as the
	 * CityNo query value. If the fetch succeeds, its handler opens the district popup.
	 */
	class Districthandle implements Runnable{
	    Handler Handler = new Handler(){
	    	public void handleMessage(Message msg) { 
	    		if (!isFinishing())
	    			popDistrictWindow(address_start);
	    	    } 
	        };
		@Override
		public void run() {
			try {
				if (isStart) {
					districts = JsonUtil
							.getDistricts("http://member.freight.example:8011/servlet/getCountryName?CityNo="
									+ CityNo_start);
				} else {
					districts = JsonUtil
							.getDistricts("http://member.freight.example:8011/servlet/getCountryName?CityNo="
									+ CityNo_finish);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// As with cities, a failure stops the chain and leaves the stored city in place.
				return;
			}
			 Message message = new Message();
			 Handler.sendMessage(message);
		}
		
	}
	/**
	 * Requests Url and expects an object whose "GoodsTypeName" array holds objects that each have
	 * a "GoodsTypeName" string; the names are returned in array order. A missing key or malformed
	 * reply throws, which stops infohandle before the later lists are fetched.
	 */
	public  ArrayList<String> getGoodsTypeNo(String Url) throws Exception
    {
		
        result = JsonUtil.getRequest(Url);
        ArrayList<String> list = new ArrayList<String>();
        jsonObjs = new JSONObject(result).getJSONArray("GoodsTypeName");
        for (int i = 0; i < jsonObjs.length(); i++)  {
        	 jsonObj = jsonObjs.getJSONObject(i);
        	 list.add(jsonObj.getString("GoodsTypeName"));
        	 }	   
           return list;
     }
	/**
	 * Same shape as getGoodsTypeNo, reading the "VehTypeName" array and key.
	 */
	public  ArrayList<String> getVehTypeNo(String Url) throws Exception
    {
		
        result = JsonUtil.getRequest(Url);
        ArrayList<String> list = new ArrayList<String>();
        jsonObjs = new JSONObject(result).getJSONArray("VehTypeName");
        for (int i = 0; i < jsonObjs.length(); i++)  {   	
        	 jsonObj = jsonObjs.getJSONObject(i);
        	 list.add(jsonObj.getString("VehTypeName"));}
        	 System.out.println(list);      		          		
           return list;
     }
	/**
	 * Same shape as getGoodsTypeNo, reading the "CargoTypeName" array and key.
	 */
	public  ArrayList<String> getCargoTypeNo(String Url) throws Exception
    {
		
        result = JsonUtil.getRequest(Url);
        ArrayList<String> list = new ArrayList<String>();
        jsonObjs = new JSONObject(result).getJSONArray("CargoTypeName");
        for (int i = 0; i < jsonObjs.length(); i++)  {   	
        	 jsonObj = jsonObjs.getJSONObject(i);
        	 list.add(jsonObj.getString("CargoTypeName"));
        	 }
           return list;
     }
	/**
	 * Same shape as getGoodsTypeNo, reading the "OpScopeName" array and key.
	 */
	public  ArrayList<String> getOpScopeNo(String Url) throws Exception
    {
		
        result = JsonUtil.getRequest(Url);
        ArrayList<String> list = new ArrayList<String>();
        jsonObjs = new JSONObject(result).getJSONArray("OpScopeName");
        for (int i = 0; i < jsonObjs.length(); i++)  {   	
        	 jsonObj = jsonObjs.getJSONObject(i);
        	 list.add(jsonObj.getString("OpScopeName"));
        	 }
           return list;
     }
    /**
     * Turns the selected row into a type number. ArrayAdapter uses the row position as its id, so
     * the third row (id 2) gives "3"; the list order from the server must therefore match its
     * numbering from 1.
     */
    class GoodsTypeListener implements OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			GoodsTypeNo =String.valueOf(id+1);
		}
		public void onNothingSelected(AdapterView<?> parent) {		
		}  
    }
    
    /**
     * Same position-plus-one rule as GoodsTypeListener, for the vehicle type.
     */
    class VehTypeListener implements OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			VehTypeNo =String.valueOf(id+1);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {		
		}  
    }
    
    /**
     * Same position-plus-one rule as GoodsTypeListener, for the operating scope.
     */
    class OpScopeListener implements OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			OpScopeNo =String.valueOf(id+1);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {		
		}  
    }
    
    /**
     * Same position-plus-one rule as GoodsTypeListener, for the cargo type.
     */
    class CargoTypeListener implements OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			  CargoTypeNo =String.valueOf(id+1);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {		
		}  
    }
    /**
     * Builds the update request from the fields the confirm tap copied and from the place fields,
     * sends it on this worker, and posts one message whatever the outcome. The handler runs on the
     * main thread because this Runnable is created in the click listener.
     */
    class modifyhandle implements Runnable{
    	Handler modifyHandler = new Handler(){
    		public void handleMessage(Message msg) { 
    		// response was written by the worker before it posted, so it is read here after the
    		// request has finished.
    		if("true".equals(response)){
    			Toast.makeText(UiGoodsModify.this, "操作成功", Toast.LENGTH_LONG).show();
    			// finish removes this screen, so going back from UiMyGoods does not return to the
    			// edited form.
    			startActivity(new Intent(UiGoodsModify.this,UiMyGoods.class));
			    finish();
    		}else{
    			// On failure the form stays open with its current values, so the user can tap
    			// confirm again.
    			Toast.makeText(UiGoodsModify.this, "操作失败", Toast.LENGTH_LONG).show();
    		}    	    
    	    } 
      };

		@Override
		public void run() {
		  // Cleared so a failed request leaves result null. The parse below then throws instead of
		  // reading an older reply.
		  result = null;
		  try {
			   // The place text is the three names joined without a separator, e.g. "A"+"B"+"C"
			   // gives "ABC". An end the user did not pick is sent as the record's place, with
			   // empty numbers.
			   String DispatchPlace=Province_start+City_start+District_start;
			   String Destination=Province_finish+City_finish+District_finish;
			   Url = "http://member.freight.example:8011/servlet/updateGoodsInfo"
					   +"?DispatchPlace=" + encodeParam(DispatchPlace)
		                       + "&Destination=" + encodeParam(Destination)
		                       + "&GoodsName=" + encodeParam(GoodsName)
		                       + "&GoodsWeight=" + encodeParam(GoodsWeight)
		                       + "&GoodsTypeNo=" + encodeParam(GoodsTypeNo)
		                       + "&DispatchPlacePNo=" + encodeParam(ProvinceNo_start)
		                       + "&DispatchPlaceCiNo=" + encodeParam(CityNo_start)
		                       + "&DispatchPlaceCoNo=" + encodeParam(DistrictNo_start)
		                       + "&DestinationPNo=" + encodeParam(ProvinceNo_finish)
		                       + "&DestinationCiNo=" + encodeParam(CityNo_finish)
		                       + "&DestinationCoNo=" + encodeParam(DistrictNo_finish)
		                       + "&GoodsSourceInfoGUID=" +encodeParam(GoodsSourceInfoGUID)
		                       + "&Contacts=" +encodeParam(Contacts)
		                       + "&Phone=" +encodeParam(Phone)
		                       + "&CargoTypeNo=" +encodeParam(CargoTypeNo)
		                       + "&GoodsVolume=" +encodeParam(GoodsVolume)
		                       + "&GoodsAccount=" +encodeParam(GoodsAccount)
		                       + "&ExpectedFreight=" +encodeParam(ExpectedFreight)
		                       + "&VehAccount=" +encodeParam(VehAccount)
		                       + "&TransRequirement=" +encodeParam(TransRequirement)
		                       + "&Publisher=" +encodeParam(Publisher)
		                       + "&ValidPeriod=" +encodeParam(ValidPeriod)
		                       + "&OpScopeNo=" +encodeParam(OpScopeNo)
		                       + "&VehTypeNo=" +encodeParam(VehTypeNo)
		                       + "&VehLength=" +encodeParam(VehLength);
			   System.out.println(Url);
			   result = JsonUtil.getRequest(Url);
		} catch (Exception e) {
				e.printStackTrace();
			}
		try {
               // Kept in its own try so a failed request or a reply without "success" leaves
               // response as it was. Android's getString turns a JSON true into "true".
               response = new JSONObject(result).getString("success");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message message = new Message();
		// Posted even after a failure; the handler then decides by response alone.
		modifyHandler.sendMessage(message);
		}	
	}
}
