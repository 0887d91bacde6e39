/*
 * Runs a form for publishing a goods listing. It loads option lists and a province list over HTTP
 * on a background thread, lets the user pick a start and an end place through three chained popup
 * lists, and sends every field as one GET request. Each network step runs in a Runnable whose
 * Handler, built on the UI thread, gets an empty message when the fetch ends and then updates
 * views. The isStart flag, set by whichever address label was tapped, routes each province, city
 * and district choice into either the dispatch or the destination fields. Place names and codes,
 * spinner codes and form text all live in activity fields that the upload thread later reads.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.City;
import com.lanrarel.logistics.ui.model.District;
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

public class UiPublishGoods extends Activity {
	private int width;
	private TextView top_title;
	private TextView address_start;
	private TextView address_finish;
	private TextView title;
	private Button publishgoodinfo;
	private EditText GoodsName_widget;
	private Spinner GoodsTypeNo_widget;
	private EditText GoodsWeight_widget;
	private Spinner CargoTypeNo_widget;
	private EditText Contacts_widget;
	private EditText Phone_widget;
	private EditText GoodsVolume_widget;
	private EditText GoodsAccount_widget;
	private EditText ExpectedFreight_widget;
	private Spinner VehTypeNo_widget;
	private Spinner OpScopeNo_widget;
	private EditText ValidPeriod_widget;
	private EditText Publisher_widget;
	private EditText VehLength_widget;
	private EditText VehAccount_widget;
	private EditText TransRequirement_widget;
	
	private String GoodsName;
	/**
	 * Place names start empty, not null, so a partly chosen route still joins cleanly; for
	 * example, only a province picked gives just that province's name.
	 */
	private String DispatchPlaceP="";
	private String DispatchPlaceCi="";
	private String DispatchPlaceCo="";
	private String DestinationP="";
	private String DestinationCi="";
	private String DestinationCo="";
	private String GoodsWeight;
	private String Contacts;
	private String GoodsVolume;
	private String GoodsAccount;
	private String Publisher;
	private String ValidPeriod;
	private String ExpectedFreight;
	private String TransRequirement;
	private String VehLength;
	private String VehAccount;
	private String Phone;
	private String GoodsTypeNo;
	private String CargoTypeNo;
	private String VehTypeNo;
	private String OpScopeNo;
	private String result;
	private String response;

	/**
	 * Codes of the chosen province, city and district. The province and city codes form the query
	 * for the next list's request, and all six are sent on publish.
	 */
	private String DispatchPlacePNo;
	private String DispatchPlaceCiNo;
	private String DispatchPlaceCoNo;
	private String DestinationPNo;
	private String DestinationCiNo;
	private String DestinationCoNo;
	private ListView list;
	private PopupWindow window; 
	private ListView CityList;
	private ListView DistrictList;
	private PopupWindow Citywindow;
	private PopupWindow Districtwindow;

	private JSONArray jsonObjs;
	private JSONObject jsonObj ;
	private List<String> goodslist;
	private List<String> cargolist;
	private List<String> opscopelist;
	private List<String> vehtypelist;
	/**
	 * True while the start address is being picked and false for the end address. It is set on
	 * tapping a label and read by every later step of the chain, including the background threads.
	 */
	private Boolean isStart;
	/**
	 * Scratch references reused by the list builders and click handlers; each holds the last item
	 * touched.
	 */
	private Province province;
	private City city;
	private District district;
	/**
	 * Filled by background threads: provinces once at startup, and cities and districts anew for
	 * each parent choice. A popup lists whatever they hold when it is shown.
	 */
	private List<Province> provinces;
    private List<City> cities;
    private List<District> districts;
    
	private List<String> ProvinceList = new ArrayList<String>();

	/**
	 * Maps null to an empty parameter, so unset fields such as an unchosen spinner code are sent
	 * as empty values. UTF-8 percent-encoding keeps the Chinese names and characters such as &
	 * from breaking the query.
	 */
	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.good_publish);

		WindowManager wm = getWindowManager();
		// Screen width in pixels, halved later to size each popup; for example, 1080 gives popups
		// 540 wide.
		width = wm.getDefaultDisplay().getWidth();

		ProvinceList.add("省份");
		// Without a connection no options load, so the spinners stay empty and tapping an address
		// shows the same network toast.
		if (!NetUtil.isConnected()) {

			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();

		} else {
			Thread webThread = new Thread(new infohandle());
			webThread.start();
		}

		// initSpinner runs from a message handled on this same UI thread, so it cannot run before
		// onCreate returns and these widgets are bound.
		initView();

		publishgoodinfo = (Button) findViewById(R.id.ensure);
		publishgoodinfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// All text is copied into fields here on the UI thread, so the upload thread reads
				// plain strings and never touches views.
				GoodsName = GoodsName_widget.getText().toString();
				GoodsWeight = GoodsWeight_widget.getText().toString();
				Contacts = Contacts_widget.getText().toString();
				GoodsVolume = GoodsVolume_widget.getText().toString();
				GoodsAccount = GoodsAccount_widget.getText().toString();
				ExpectedFreight = ExpectedFreight_widget.getText().toString();
				VehAccount = VehAccount_widget.getText().toString();
				TransRequirement = TransRequirement_widget.getText().toString();
				Publisher=Publisher_widget.getText().toString();
				ValidPeriod=ValidPeriod_widget.getText().toString();
				VehLength=VehLength_widget.getText().toString();
				Phone = Phone_widget.getText().toString();
				
				if (!NetUtil.isConnected()) {

					Toast.makeText(UiPublishGoods.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();

				} else {
					// The upload result comes back through addhandle's Handler, which either
					// leaves this screen or stays on it with a failure toast.
					Thread webThread = new Thread(new addhandle());
					webThread.start();
				}

			}
		});
	}
	/**
	 * Binds the four fetched option lists to their spinners. It is called only from infohandle's
	 * Handler after every fetch has succeeded, so none of the lists is null here. Each listener
	 * stores the chosen row as a code.
	 */
	private void initSpinner() {

		ArrayAdapter<String> AddAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, goodslist);
		AddAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		GoodsTypeNo_widget.setAdapter(AddAdapter);

		GoodsTypeNo_widget.setOnItemSelectedListener(new AddGoodsTypeListener());

		
		ArrayAdapter<String> CargoTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cargolist);
		CargoTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CargoTypeNo_widget.setAdapter(CargoTypeAdapter);

		CargoTypeNo_widget.setOnItemSelectedListener(new CargoTypeListener());

		ArrayAdapter<String> OpScopeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, opscopelist);
		OpScopeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		OpScopeNo_widget.setAdapter(OpScopeAdapter);

		OpScopeNo_widget.setOnItemSelectedListener(new OpScopeListener());

		ArrayAdapter<String> VehTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, vehtypelist);
		VehTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		VehTypeNo_widget.setAdapter(VehTypeAdapter);

		VehTypeNo_widget.setOnItemSelectedListener(new VehTypeListener());
}
	/**
	 * Binds the form widgets. Both address labels open the same province popup and differ only in
	 * the isStart value they set first.
	 */
	private void initView() {
		GoodsName_widget = (EditText) findViewById(R.id.GoodsName);

		address_start = (TextView) findViewById(R.id.address_start);
		address_start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isStart=true;
				popwindow(v);
			}
		});
		
		address_finish=(TextView) findViewById(R.id.address_finish);
		address_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isStart=false;
				popwindow(v);
			}
		});

		Contacts_widget = (EditText) findViewById(R.id.Contacts);
		GoodsWeight_widget = (EditText) findViewById(R.id.GoodsWeight);
		Phone_widget = (EditText) findViewById(R.id.Phone);

		GoodsTypeNo_widget = (Spinner) findViewById(R.id.GoodsTypeNo);
		CargoTypeNo_widget = (Spinner) findViewById(R.id.CargoTypeNo);
		OpScopeNo_widget = (Spinner) findViewById(R.id.OpScopeNo);
		VehTypeNo_widget = (Spinner) findViewById(R.id.VehTypeNo);

		GoodsVolume_widget = (EditText) findViewById(R.id.GoodsVolume);
		GoodsAccount_widget = (EditText) findViewById(R.id.GoodsAccount);
		ExpectedFreight_widget = (EditText) findViewById(R.id.ExpectedFreight);
		VehAccount_widget = (EditText) findViewById(R.id.VehAccount);
		TransRequirement_widget = (EditText) findViewById(R.id.TransRequirement);
		Publisher_widget = (EditText) findViewById(R.id.Publisher);
		ValidPeriod_widget = (EditText) findViewById(R.id.ValidPeriod);
		VehLength_widget = (EditText) findViewById(R.id.VehLength);
	}
	
    /**
     * Opens the first step of the place chain. provinces is null until the startup fetch succeeds,
     * so a tap before then, or after a failed fetch, only shows the network toast.
     */
    private void popwindow(View parent) {
    	if (provinces == null) {
    		Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
    		return;
    	}
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.popwindow, null);
        
        list=(ListView) v.findViewById(R.id.List);
        top_title = (TextView) v.findViewById(R.id.top_title);
		top_title.setText("省份");
		listview();
		
        // Half the screen wide, full height, and pinned to the right edge; it is focusable so the
        // list can take touches and keys.
        window = new PopupWindow(v, width/2, LayoutParams.FILL_PARENT); 
        window.setFocusable(true);
        
        window.update();
        // The anchor view only supplies the window token; Gravity.RIGHT with zero offsets sets the
        // position.
        window.showAtLocation(parent,Gravity.RIGHT , 0, 0);
            
    }
    /**
     * Builds one map per province under the key province, shown in R.id.province of the
     * provincelist row layout. List row i is provinces.get(i), which the click handler relies on.
     */
    private void listview(){
    	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
		for (int i = 0; i < provinces.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			
			province = provinces.get(i);
			
			map.put("province",province.getProvinceName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "province" },
				new int[] { R.id.province });
		list.setAdapter(listItemAdapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// Picking a province closes this popup and fetches its cities; the city popup
				// appears only if that fetch succeeds.
				window.dismiss();	
				
				province = provinces.get(postion);
				// With isStart true, choosing row 2 stores the code and name of provinces.get(2)
				// as the dispatch province and leaves the destination fields untouched.
				if(isStart){
					DispatchPlacePNo = province.getProvinceNo();
					DispatchPlaceP = province.getProvinceName();
				}else{
					DestinationPNo = province.getProvinceNo();
					DestinationP = province.getProvinceName();
				}
				
				if (!NetUtil.isConnected()) {

					Toast.makeText(UiPublishGoods.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();

				} else {
					Thread webThread = new Thread(new Cityhandle());
					webThread.start();
				}
			}
		});
    }
    
    private void popCityWindow(View parent) {
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.citywindow, null);
        
        top_title =(TextView) v.findViewById(R.id.citytop_title);
        CityList=(ListView)v.findViewById(R.id.CityList);
        
        top_title.setText("城市");
        listCityView();
        Citywindow = new PopupWindow(v, width/2, LayoutParams.FILL_PARENT); 
        Citywindow.setFocusable(true);
        
        Citywindow.update();
        Citywindow.showAtLocation(parent,Gravity.RIGHT , 0, 0);
            
    }
    
    /**
     * Uses the same row layout and target view as the province list, keyed by city instead.
     */
    private void listCityView(){
    	   
    	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
		for (int i = 0; i < cities.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			
			city = cities.get(i);
			
			map.put("city",city.getCityName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "city" },
				new int[] { R.id.province });
		CityList.setAdapter(listItemAdapter);
		
		CityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				Citywindow.dismiss();	
				
				city = cities.get(postion);
				
				if(isStart){
					DispatchPlaceCiNo = city.getCityNo();
					DispatchPlaceCi = city.getCityName();
					
				}else{
					DestinationCiNo = city.getCityNo();
					DestinationCi = city.getCityName();
				}
				// The district fetch reads the city code stored just above, so that code must be
				// set before the thread starts.
				if (!NetUtil.isConnected()) {

					Toast.makeText(UiPublishGoods.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();

				} else {
					Thread webThread = new Thread(new Districthandle());
					webThread.start();
				}
				
				
			}
		});
    }
    
    private void popDistrictWindow(View parent) {
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.districtwindow, null);
        
        title =(TextView) v.findViewById(R.id.districttop_title);
        DistrictList=(ListView)v.findViewById(R.id.DistrictList);
        
        title.setText("地区");
        listDistrictView();
        Districtwindow = new PopupWindow(v, width/2, LayoutParams.FILL_PARENT); 
        Districtwindow.setFocusable(true);
        
        Districtwindow.update();
        Districtwindow.showAtLocation(parent,Gravity.RIGHT , 0, 0);
            
    }
    
    /**
     * District names come from getCountryName. The click handler is the last step of the chain and
     * the only one that writes the address label.
     */
    private void listDistrictView(){
     	 
    	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
		for (int i = 0; i < districts.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			
			district = districts.get(i);
			
			map.put("district",district.getCountryName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "district" },
				new int[] { R.id.province });
		DistrictList.setAdapter(listItemAdapter);
		
		
		DistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				
				Districtwindow.dismiss();		
				district = districts.get(postion);
				
				if(isStart){
					DispatchPlaceCoNo = district.getCountryNo();
					DispatchPlaceCo = district.getCountryName();
					// Names join with no separator, so province A, city B and district C show as
					// ABC; the same joined text is later sent as DispatchPlace.
					address_start.setText(DispatchPlaceP+DispatchPlaceCi
							+DispatchPlaceCo);
				}else{
					
					DestinationCoNo = district.getCountryNo();
					DestinationCo = district.getCountryName();
					address_finish.setText(DestinationP+DestinationCi
							+DestinationCo);
				}
			}
		});  
     }
	/**
	 * Fetches the goods type names. The response object holds an array under GoodsTypeName whose
	 * items each carry a GoodsTypeName string, so
	 * {GoodsTypeName:[{GoodsTypeName:X},{GoodsTypeName:Y}]} gives [X, Y]. List order fixes the
	 * code sent, since spinner row i maps to i+1. Network and parse errors propagate to the
	 * caller.
	 */
	public void getGoodsTypeNo(String Url) throws Exception {

		result = JsonUtil.getRequest(Url);
		goodslist=new ArrayList<String>();
		jsonObjs = new JSONObject(result).getJSONArray("GoodsTypeName");
        for(int i = 0 ; i<jsonObjs.length() ; i++){
        	jsonObj = jsonObjs.getJSONObject(i);
        	goodslist.add(jsonObj.getString("GoodsTypeName"));
        }
	}
	/**
	 * Same shape as getGoodsTypeNo, keyed by VehTypeName. The fetchers share the result, jsonObjs
	 * and jsonObj fields, which works because infohandle calls them one after another on a single
	 * thread.
	 */
	public void getVehTypeNo(String Url) throws Exception {

		result = JsonUtil.getRequest(Url);
		vehtypelist=new ArrayList<String>();
		jsonObjs = new JSONObject(result).getJSONArray("VehTypeName");
        for(int i = 0 ; i<jsonObjs.length() ; i++){
        	jsonObj = jsonObjs.getJSONObject(i);
        	vehtypelist.add(jsonObj.getString("VehTypeName"));
        }
	}
	/**
	 * Same shape again, keyed by CargoTypeName.
	 */
	public void getCargoTypeNo(String Url) throws Exception {

		result = JsonUtil.getRequest(Url);
		cargolist=new ArrayList<String>();
		jsonObjs = new JSONObject(result).getJSONArray("CargoTypeName");
        for(int i = 0 ; i<jsonObjs.length() ; i++){
        	jsonObj = jsonObjs.getJSONObject(i);
        	cargolist.add(jsonObj.getString("CargoTypeName"));
        }
	}
	/**
	 * Same shape again, keyed by OpScopeName.
	 */
	public void getOpScopeNo(String Url) throws Exception {

		result = JsonUtil.getRequest(Url);
		opscopelist=new ArrayList<String>();
		jsonObjs = new JSONObject(result).getJSONArray("OpScopeName");
        for(int i = 0 ; i<jsonObjs.length() ; i++){
        	jsonObj = jsonObjs.getJSONObject(i);
        	opscopelist.add(jsonObj.getString("OpScopeName"));
        }
	}
	/**
	 * Startup loader that fetches the four option lists and then the provinces, in order, on a
	 * worker thread. Any exception stops it before the message is sent, so the spinners never bind
	 * and provinces stays unset.
	 */
	class infohandle implements Runnable {

		/**
		 * Created when the Runnable is built on the UI thread, so it binds to the main looper and
		 * handleMessage runs there; the message itself carries nothing.
		 */
		Handler Handler = new Handler() {

			public void handleMessage(Message msg) {

				initSpinner();

			}
		};

		public void run() {
			try {
				getGoodsTypeNo("http://logistics.example:8011/servlet/getGoodsTypeName");
				getVehTypeNo("http://logistics.example:8011/servlet/getVehTypeName");
				getCargoTypeNo("http://logistics.example:8011/servlet/getCargoTypeName");
				getOpScopeNo("http://logistics.example:8011/servlet/getOpScopeName");
				provinces=JsonUtil.getProvinces("http://logistics.example:8011/servlet/getProvinceName");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			Message message = new Message();

			Handler.sendMessage(message);

		}
	}
	/**
	 * Fetches districts for the city just picked on the side isStart names, then shows the
	 * district popup. A failed fetch returns without a message, leaving the chain at the city
	 * step.
	 */
	class Districthandle implements Runnable {

		Handler Handler = new Handler() {

			public void handleMessage(Message msg) {

				// Skips showing a popup once the activity is closing, since its window would be
				// going away.
				if (!isFinishing())
					popDistrictWindow(address_start);

			}
		};

		public void run() {
			try {
				if(isStart){
					districts=JsonUtil.getDistricts("http://logistics.example:8011/servlet/getCountryName?CityNo="+DispatchPlaceCiNo);
				}else{
					districts=JsonUtil.getDistricts("http://logistics.example:8011/servlet/getCountryName?CityNo="+DestinationCiNo);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			Message message = new Message();

			Handler.sendMessage(message);

		}
	}
	/**
	 * Same pattern as Districthandle one level up: a province code goes in, a city list comes out,
	 * and the city popup is shown.
	 */
	class Cityhandle implements Runnable {

		Handler Handler = new Handler() {

			public void handleMessage(Message msg) {

				if (!isFinishing())
					popCityWindow(address_start);

			}
		};

		public void run() {
			try {
				if(isStart){
					cities=JsonUtil.getCities("http://logistics.example:8011/servlet/getCityName?ProvinceNo="+DispatchPlacePNo);
				}else{
					cities=JsonUtil.getCities("http://logistics.example:8011/servlet/getCityName?ProvinceNo="+DestinationPNo);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			Message message = new Message();

			Handler.sendMessage(message);

		}
	}
	/**
	 * Sends the form and reports the outcome. Text fields come from the click handler's copy,
	 * spinner codes from the listeners, and place names and codes from the popup handlers.
	 */
	class addhandle implements Runnable {

		Handler addHandler = new Handler() {

			public void handleMessage(Message msg) {
				// Only a success value that is exactly the string true counts. On success it opens
				// UiMyGoods and finishes this form, so Back does not return to it.
				if ("true".equals(response)) {
					Toast.makeText(UiPublishGoods.this, "操作成功",
							Toast.LENGTH_LONG).show();
					startActivity(new Intent(UiPublishGoods.this,UiMyGoods.class));
					finish();
				} else {
					Toast.makeText(UiPublishGoods.this, "操作失败",
							Toast.LENGTH_LONG).show();
				}
			}
		};

		public void run() {

			// Reset so a failed request leaves result null. The JSON parse below then throws, and
			// response keeps its earlier value, which is null on a first attempt and shows the
			// failure toast.
			result = null;
			try {
				String DispatchPlace=DispatchPlaceP + DispatchPlaceCi
						+ DispatchPlaceCo;
				String Destination=DestinationP+DestinationCi
						+DestinationCo;
				
				
				// Every value goes through encode, so nulls become empty parameters;
				// BaseApp.MembGUID is sent along with the listing.
				String Url = "http://logistics.example:8011/servlet/saveGoodsInfo?" 
						+ "DispatchPlace="+ encode(DispatchPlace)
						+ "&Destination="+ encode(Destination)
						+ "&GoodsName="+ encode(GoodsName)
						+ "&GoodsWeight="+ encode(GoodsWeight)
						+ "&GoodsTypeNo="+ encode(GoodsTypeNo)
						+ "&DispatchPlacePNo="+ encode(DispatchPlacePNo)
						+ "&DispatchPlaceCiNo="+ encode(DispatchPlaceCiNo)
						+ "&DispatchPlaceCoNo="+ encode(DispatchPlaceCoNo)
						+ "&DestinationPNo="+ encode(DestinationPNo)
						+ "&DestinationCiNo="+ encode(DestinationCiNo)
						+ "&DestinationCoNo="+ encode(DestinationCoNo)
						+ "&MembGUID="+ encode(BaseApp.MembGUID)
						+ "&Contacts="+ encode(Contacts)
						+ "&Phone="+ encode(Phone)
						+ "&CargoTypeNo="+ encode(CargoTypeNo)
						+ "&GoodsVolume="+ encode(GoodsVolume)
						+ "&GoodsAccount="+ encode(GoodsAccount)
						+ "&ExpectedFreight="+ encode(ExpectedFreight)
						+ "&VehAccount="+ encode(VehAccount)
						+ "&TransRequirement="+ encode(TransRequirement)
						+ "&Publisher="+ encode(Publisher)
						+ "&ValidPeriod="+ encode(ValidPeriod)
						+ "&OpScopeNo="+ encode(OpScopeNo)
						+ "&VehTypeNo="+ encode(VehTypeNo)
						+ "&VehLength="+ encode(VehLength);
				System.out.println(Url);
				result = JsonUtil.getRequest(Url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				response = new JSONObject(result).getString("success");
				System.out.println(response);

			} catch (Exception e) {

				e.printStackTrace();
			}

			// Sent whether or not the request worked, so the user always gets a toast.
			Message message = new Message();

			addHandler.sendMessage(message);

		}
	}
	/**
	 * Turns the spinner row into a code one higher. ArrayAdapter reports the row position as the
	 * item id, so the first option, id 0, gives GoodsTypeNo 1.
	 */
	class AddGoodsTypeListener implements OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                View view, int position, long id) {
        	GoodsTypeNo = String.valueOf(id+1);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
	class GoodsTypeListener implements OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                View view, int position, long id) {
        	GoodsTypeNo = String.valueOf(id+1);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
	/**
	 * Same mapping for the cargo type spinner; for example, the third row gives CargoTypeNo 3.
	 */
	class CargoTypeListener implements OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                View view, int position, long id) {
        	CargoTypeNo = String.valueOf(id+1);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
	/**
	 * Same mapping for the operating scope spinner.
	 */
	class OpScopeListener implements OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                View view, int position, long id) {
        	OpScopeNo = String.valueOf(id+1);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
	/**
	 * Same mapping for the vehicle type spinner.
	 */
	class VehTypeListener implements OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                View view, int position, long id) {
        	VehTypeNo = String.valueOf(id+1);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
	/**
	 * Back closes this screen, and every other key is left alone. The method returns false for
	 * every key.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event)   
	{
	    if ( keyCode ==KeyEvent.KEYCODE_BACK)  
	    {  
	    finish();
	    }  
	    return false;
	}
	 
}
