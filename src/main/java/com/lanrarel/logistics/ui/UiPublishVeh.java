/*
 * Lets a member publish an available vehicle. On start a background thread loads the member's
 * drivers, vehicles, cargo type names and provinces, and the three spinners are then filled.
 * Tapping the start or destination address opens a chain of side popups (province, then city, then
 * district); each choice fetches the next level off the UI thread and stores the names and codes
 * for whichever end isStart marks. The publish button maps the spinner positions back to driver
 * and vehicle GUIDs and sends everything as one GET request on another thread. Each worker thread
 * writes shared fields and then posts to a Handler, which reads those fields on the UI thread.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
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
import android.view.WindowManager;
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

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.City;
import com.lanrarel.logistics.ui.model.District;
import com.lanrarel.logistics.ui.model.Driver;
import com.lanrarel.logistics.ui.model.Province;
import com.lanrarel.logistics.ui.model.Veh;
import com.lanrarel.logistics.util.JsonUtil;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiPublishVeh extends Activity {
	private City city;
	private List<City> cities;
	private District district;
	private List<District> districts;
	private Veh veh;
	private List<Veh> vehs;
	private Driver driver;
	private List<Driver> drivers;
	private Province province;
	private List<Province> provinces;
	private JSONObject jsonObj;
	private JSONArray jsonObjs;
	private List<String> cargolist;
	private List<String> ProvinceList = new ArrayList<String>();
	/**
	 * Vehiclelist and Driverlist hold display strings in the same order as vehs and drivers, so a
	 * spinner position is also an index into those lists.
	 */
	private List<String> Vehiclelist = new ArrayList<String>();
	private List<String> Driverlist = new ArrayList<String>();
	private Spinner Driver_widget;
	private Spinner Vehicle_widget;
	private Spinner CargoTypeNo_widget;
	private EditText VehLocation_widget;
	
	private TextView address_start;
	private TextView address_finish;
	private TextView top_title;
	private PopupWindow window;
	private PopupWindow Citywindow ;
	private PopupWindow Districtwindow;
	private ListView list;
	private ListView CityList;
	private ListView DistrictList;
	private Button publishgoodinfo;
	/**
	 * Records which address the popup chain is filling: true for the start point, false for the
	 * destination. It is set before each province popup opens.
	 */
	private Boolean isStart;
	/**
	 * Screen width in pixels, read once in onCreate; each popup takes half of it.
	 */
	private int width;
	
	/**
	 * Names of the chosen province, city and district for each end start as empty strings, so an
	 * end never picked adds nothing to the joined address sent on publish.
	 */
	private String DispatchPlaceP = "";
	private String DispatchPlaceCi = "";
	private String DispatchPlaceCo = "";
	private String DestinationP = "";
	private String DestinationCi = "";
	private String DestinationCo = "";
	private TextView title;
	private String result;
	private String response;
	/**
	 * Hold the spinner item id as a string. They stay null until a spinner has an adapter and
	 * reports a selection, which the publish click checks first.
	 */
	private String Driver_which;
	private String Veh_which;
	private String DriverGUID;
	private String VehicleGUID;
	/**
	 * Codes that match the chosen names; they are sent unencoded as query parameters.
	 */
	private String DispatchPlaceCiNo = "";
	private String DispatchPlacePNo = "";
	private String DispatchPlaceCoNo = "";
	private String DestinationPNo = "";
	private String DestinationCiNo = "";
	private String DestinationCoNo = "";
	private String VehLocation;
	/**
	 * One-based cargo type number derived from the cargo spinner position.
	 */
	private String CargoTypeNo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		SysApplication.getInstance().addActivity(this); 
		setContentView(R.layout.vehicle_publish);
		WindowManager wm = this.getWindowManager();
		width=wm.getDefaultDisplay().getWidth();
		// With no connection nothing loads, so drivers stays null and a later publish click shows
		// the network toast.
		if (!NetUtil.isConnected()) {
			Toast.makeText(UiPublishVeh.this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			Thread webThread = new Thread(new infohandle());
			webThread.start();
		}
		// initView only finds views and sets listeners, so it can run while the load thread is
		// still working; the spinners get their adapters later, from the load handler.
		initView();
		publishgoodinfo = (Button) findViewById(R.id.ensure);
		publishgoodinfo.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				VehLocation = VehLocation_widget.getText().toString();
				// Both ids stay null until the spinners are filled. If drivers or vehs is null at
				// that point, loading failed, so the toast picks the network message over the
				// generic failure one.
				if (Driver_which == null || Veh_which == null) {
					Toast.makeText(UiPublishVeh.this, drivers == null || vehs == null ? "请检查网络连接" : "操作失败", Toast.LENGTH_LONG).show();
					return;
				}
				// For an ArrayAdapter the item id equals the position, so parsing it yields an
				// index into drivers and vehs; for example, the third driver shown gives "2" and
				// drivers.get(2).
				DriverGUID = matchDriverGUID(Integer.parseInt(Driver_which));
				VehicleGUID = matchVehGUID(Integer.parseInt(Veh_which));
				if (!NetUtil.isConnected()) {
					Toast.makeText(UiPublishVeh.this, "请检查网络连接", Toast.LENGTH_LONG).show();
				} else {
					Thread webThread = new Thread(new addhandle());
					webThread.start();
					}
			}
		});
		
	}
	/**
	 * Must run on the UI thread after createlist and the cargo fetch, since each adapter wraps the
	 * list instance as it stands. A non-empty spinner then reports a selected item, which fills
	 * Driver_which, Veh_which and CargoTypeNo.
	 */
	private void initSpinner() {
		ArrayAdapter Adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, Driverlist);
		Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Driver_widget.setAdapter(Adapter);
		Driver_widget.setOnItemSelectedListener(new DriverListener());
		
		ArrayAdapter vehicleAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, Vehiclelist);
		vehicleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Vehicle_widget.setAdapter(vehicleAdapter);
		Vehicle_widget.setOnItemSelectedListener(new VehicleListener());
		
		ArrayAdapter cargoAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, cargolist);
		cargoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CargoTypeNo_widget.setAdapter(cargoAdapter);
		CargoTypeNo_widget.setOnItemSelectedListener(new CargoTypeListener());
	}
	
	/**
	 * Loads all start-up data in the background. The Handler field is created when this Runnable
	 * is constructed on the UI thread, so its messages are handled there.
	 */
	class infohandle implements Runnable {
		Handler Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// cargolist is null only when the thread failed before the cargo request produced
				// a response; otherwise the spinners are built from whatever lists were filled.
				if (cargolist == null) {
					Toast.makeText(UiPublishVeh.this, "请检查网络连接", Toast.LENGTH_LONG).show();
				} else {
					initSpinner();
				}
			}
		};

		public void run() {
			
			// The steps run in order inside one try block, so an exception at any step skips the
			// rest; provinces then stays null and the address pickers show the network toast.
			try {
				String getUrl="http://member.freight.example:8011/servlet/getDrivers?MembGUID="+ BaseApp.MembGUID;
				drivers=JsonUtil.getDrivers(getUrl);
				
				String getvehUrl="http://member.freight.example:8011/servlet/getMyVehicles?MembGUID="+ BaseApp.MembGUID;
				vehs=JsonUtil.getVehs(getvehUrl);

				
				getCargoTypeNo("http://member.freight.example:8011/servlet/getCargoTypeName");
				
				// createlist reads drivers and vehs, so it must follow both fetches.
				createlist();
				provinces=JsonUtil.getProvinces("http://member.freight.example:8011/servlet/getProvinceName");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The message carries no data; the handler reacts only to the fields this thread set.
			Message message = new Message();
			Handler.sendMessage(message);
		}
	}
	
	/**
	 * Stores the selected row id; onNothingSelected falls back to the first row.
	 */
	class DriverListener implements OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			Driver_which=id+"";
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			Driver_which="0";
		}	
	}
	
	class VehicleListener implements OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			Veh_which=id+"";		
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			Veh_which="0";			
		}	
	}
	
	class CargoTypeListener implements OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Cargo type numbers are one-based: position 0 gives "1" and position 3 gives "4".
			CargoTypeNo=(id+1)+"";	
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			CargoTypeNo="1";		
		}	
	}
	
	/**
	 * Sends the publish request in the background. Its handler reports the outcome and then always
	 * moves on to UiMyVehSources, closing this screen whether or not saving succeeded.
	 */
	class addhandle implements Runnable {
		Handler addHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if("true".equals(response)){
					Toast.makeText(UiPublishVeh.this, "操作成功", Toast.LENGTH_LONG).show();				
				}else{
					Toast.makeText(UiPublishVeh.this, "操作失败", Toast.LENGTH_LONG).show();
				}
				startActivity(new Intent(UiPublishVeh.this,UiMyVehSources.class));
				UiPublishVeh.this.finish();				
			}
		};

		@Override
		public void run() {
			try {
				// Display names are joined without separators, so the province, city and district
				// names run together; an end never picked contributes empty strings.
				String DispatchPlace=DispatchPlaceP+DispatchPlaceCi+DispatchPlaceCo;
				String Destination=DestinationP+DestinationCi+DestinationCo;
				
				// Only the joined names and VehLocation are URL-encoded as UTF-8; codes, GUIDs and
				// CargoTypeNo are appended as they are.
				String Url = "http://member.freight.example:8011/servlet/saveVehicleInfo?StartPlace="
				+ URLEncoder.encode(DispatchPlace, "UTF-8")
				+ "&Destination="
				+ URLEncoder.encode(Destination, "UTF-8")
				+ "&StartPlacePNo="
				+ DispatchPlacePNo
				+ "&StartPlacepCiNo="
				+ DispatchPlaceCiNo
				+ "&StartPlaceCoNo="
				+ DispatchPlaceCoNo
				+ "&DestinationPNo="
				+ DestinationPNo
				+ "&DestinationCiNo="
				+ DestinationCiNo
				+ "&DestinationCoNo="
				+ DestinationCoNo
				+ "&DriverGUID="
				+ DriverGUID
				+ "&VehicleGUID="
				+ VehicleGUID
				+ "&MembGUID="
				+ BaseApp.MembGUID
				+ "&CargoTypeNo="
				+ CargoTypeNo
				+ "&VehLocation="
				+ URLEncoder.encode(VehLocation, "UTF-8");
				System.out.println(Url);
				result = JsonUtil.getRequest(Url);
			} catch (Exception e) {
				e.printStackTrace();
			}try {
				response=new JSONObject(result).getString("success");
				System.out.println(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message message = new Message();
			addHandler.sendMessage(message);
		}
	}
	
	/**
	 * Also stores the chosen Driver and its GUID in fields. The index is valid because Driverlist
	 * was built from drivers in the same order.
	 */
	private String matchDriverGUID(int id){
		driver=drivers.get(id);
		DriverGUID=driver.getDriverGUID();
		return DriverGUID;
	}
	
	/**
	 * Same lookup for vehicles; the index matches because Vehiclelist mirrors the order of vehs.
	 */
	private String matchVehGUID(int id){
		veh=vehs.get(id);
		VehicleGUID=veh.getVehicleGUID();
		return VehicleGUID;
	}
	
	/**
	 * Both address views open the same province popup; the flag set just before tells every later
	 * step which end's fields to fill.
	 */
	private void initView() {
		
		address_start = (TextView) findViewById(R.id.address_start);
		address_start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isStart=true;
				popwindow(v);
			}
		});
		address_finish = (TextView) findViewById(R.id.address_finish);
		address_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isStart=false;
				popwindow(v);
			}
		});
		Driver_widget = (Spinner) findViewById(R.id.Driver_widget);
		Vehicle_widget=(Spinner)findViewById(R.id.Vehicle_widget);
		CargoTypeNo_widget=(Spinner)findViewById(R.id.CargoType);
		VehLocation_widget=(EditText)findViewById(R.id.VehLocation);
	}

	/**
	 * Appends names rather than replacing them, so it relies on running once per activity. The
	 * list order matches drivers and vehs, which the publish click depends on.
	 */
	private void createlist() {
		for (int i = 0; i < drivers.size(); i++) {
			driver = drivers.get(i);
			Driverlist.add(driver.getDriverName());
		}
		for (int i = 0; i < vehs.size(); i++) {
			veh = vehs.get(i);
			Vehiclelist.add(veh.getVehLicenseNo());
		}
	}
	/**
	 * Same parsing as getCargoTypeNo: reads the CargoTypeName array from the response and collects
	 * each entry's CargoTypeName string into a fresh cargolist.
	 */
	public void getVehCargoType(String Url) throws Exception {
		String result = JsonUtil.getRequest(Url);
		cargolist=new ArrayList<String>();
		jsonObjs = new JSONObject(result).getJSONArray("CargoTypeName");
		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj=jsonObjs.getJSONObject(i);
			cargolist.add(jsonObj.getString("CargoTypeName"));
		}
	}
	
	/**
	 * provinces is null until the start-up thread finishes that step, so tapping too early, or
	 * after a failed load, only shows a toast.
	 */
	private void popwindow(View parent) {
		if (provinces == null) {
			Toast.makeText(UiPublishVeh.this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popwindow, null);
		list= (ListView) v.findViewById(R.id.List);
		top_title=(TextView)v.findViewById(R.id.top_title);
		top_title.setText("省份");
		listview();
		// Half the screen wide and full height, placed at the right edge; it is focusable so the
		// list inside receives input.
		window = new PopupWindow(v, width/2, LayoutParams.FILL_PARENT);
		window.setFocusable(true);
		window.update();
		window.showAtLocation(parent, Gravity.RIGHT, 0 , 0);
	}
	
	/**
	 * Each map has one key bound to the row's text view. Row position equals the index in
	 * provinces, which the click handler relies on.
	 */
	private void listview() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < provinces.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			province=provinces.get(i);
			map.put("province", province.getProvinceName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "province"},
				new int[] { R.id.province});
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// Choosing a province overwrites only the province name and code for the current
				// end; the city and district fields keep their earlier values until the next
				// popups replace them.
				window.dismiss();
				
				province = provinces.get(postion);
				if(isStart){
					DispatchPlacePNo=province.getProvinceNo();
					DispatchPlaceP=province.getProvinceName();
				}else{
					DestinationPNo=province.getProvinceNo();
					DestinationP=province.getProvinceName();
				}
				if (!NetUtil.isConnected()) {
					Toast.makeText(UiPublishVeh.this, "请检查网络连接",Toast.LENGTH_LONG).show();
				} else {
					Thread webThread = new Thread(new Cityhandle());
					webThread.start();
				}
			}
		});
	}
	
	/**
	 * Fetches cities for the province just chosen. cities is reset to null first, so the handler
	 * sees a failed fetch instead of reusing the previous list.
	 */
	class Cityhandle implements Runnable {
		Handler Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (cities == null) {
					Toast.makeText(UiPublishVeh.this, "请检查网络连接", Toast.LENGTH_LONG).show();
				} else {
					popCityWindow(address_start);
				}
			}
		};

		public void run() {
			cities = null;
			try {
				if(isStart){
					cities = JsonUtil.getCities("http://member.freight.example:8011/servlet/getCityName?ProvinceNo="+DispatchPlacePNo);
				}else{
					cities = JsonUtil.getCities("http://member.freight.example:8011/servlet/getCityName?ProvinceNo="+DestinationPNo);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message message = new Message();
			Handler.sendMessage(message);
		}
	}
	
	/**
	 * Same pattern as the province popup, using the city layout and its own window field so the
	 * list's click handler can dismiss it.
	 */
	private void popCityWindow(View parent) {
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.citywindow, null);
		top_title=(TextView)v.findViewById(R.id.citytop_title);
		CityList= (ListView) v.findViewById(R.id.CityList);
		top_title.setText("城市");
		listCityView();
		Citywindow = new PopupWindow(v, width/2, LayoutParams.FILL_PARENT);
		Citywindow.setFocusable(true);
		Citywindow.update();
		Citywindow.showAtLocation(parent, Gravity.RIGHT, 0 , 0);
	}
	
	private void listCityView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < cities.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			city=cities.get(i);
			map.put("city", city.getCityName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "city"},
				new int[] { R.id.province});
		CityList.setAdapter(listItemAdapter);
		CityList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Citywindow.dismiss();
				// Position indexes cities directly, since listCityView added the rows in list
				// order.
				city = cities.get(postion);
				if(isStart){
					DispatchPlaceCiNo=city.getCityNo();
					DispatchPlaceCi=city.getCityName();
				}else{
					DestinationCiNo=city.getCityNo();
					DestinationCi=city.getCityName();
				}
				if (!NetUtil.isConnected()) {
					Toast.makeText(UiPublishVeh.this, "请检查网络连接",Toast.LENGTH_LONG).show();
				} else {
					Thread webThread = new Thread(new Districthandle());
					webThread.start();
				}
			}
		});
	}
	
	/**
	 * Same pattern as Cityhandle one level down, keyed by the chosen city code; districts is
	 * cleared first for the same reason.
	 */
	class Districthandle implements Runnable {
		Handler Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (districts == null) {
					Toast.makeText(UiPublishVeh.this, "请检查网络连接", Toast.LENGTH_LONG).show();
				} else {
					popDistrictWindow(address_start);
				}
			}
		};

		public void run() {
			districts = null;
			try {
				if(isStart){
					districts = JsonUtil.getDistricts("http://member.freight.example:8011/servlet/getCountryName?CityNo="+DispatchPlaceCiNo);
				}else{
					districts = JsonUtil.getDistricts("http://member.freight.example:8011/servlet/getCountryName?CityNo="+DestinationCiNo);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message message = new Message();
			Handler.sendMessage(message);
		}
	}
	
	/**
	 * Builds the last popup in the chain; it shares the half-width, right-edge placement of the
	 * other two.
	 */
	private void popDistrictWindow(View parent) {
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.districtwindow, null);
		title=(TextView)v.findViewById(R.id.districttop_title);
		DistrictList= (ListView) v.findViewById(R.id.DistrictList);
		title.setText("地区");
		listDistrictView();
		Districtwindow = new PopupWindow(v, width/2, LayoutParams.FILL_PARENT);
		Districtwindow.setFocusable(true);
		Districtwindow.update();
		Districtwindow.showAtLocation(parent, Gravity.RIGHT, 0 , 0);
	}
	
	/**
	 * District rows reuse the province row layout and its text view id.
	 */
	private void listDistrictView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < districts.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			district=districts.get(i);
			map.put("district", district.getCountryName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "district"},
				new int[] { R.id.province});
		DistrictList.setAdapter(listItemAdapter);
		DistrictList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Districtwindow.dismiss();
				
				district = districts.get(postion);
				// The district is the last level, so only here does the address view show the
				// joined province, city and district names.
				if(isStart){
					DispatchPlaceCoNo=district.getCountryNo();
					DispatchPlaceCo=district.getCountryName();
					address_start.setText(DispatchPlaceP+DispatchPlaceCi+DispatchPlaceCo);
				}else{
					DestinationCoNo=district.getCountryNo();
					DestinationCo=district.getCountryName();
					address_finish.setText(DestinationP+DestinationCi+DestinationCo);
				}	
			}
		});
	}
	
	/**
	 * Throws on request or JSON failure. cargolist is replaced before parsing, so a JSON error
	 * leaves a new, possibly partial list rather than null.
	 */
	public void getCargoTypeNo(String Url) throws Exception {
		String result = JsonUtil.getRequest(Url);
		cargolist=new ArrayList<String>();
		jsonObjs = new JSONObject(result).getJSONArray("CargoTypeName");
		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj=jsonObjs.getJSONObject(i);
			cargolist.add(jsonObj.getString("CargoTypeName"));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity directly; returning false leaves the event marked as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
