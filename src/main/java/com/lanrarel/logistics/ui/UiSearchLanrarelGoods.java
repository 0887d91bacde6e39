/*
 * Lets the user build a freight search from pickers and hands the chosen codes on. onCreate starts
 * a background load of the province, goods type and vehicle type lists. Each picker popup reads
 * one of these lists and shows a toast instead of opening while the list is still null. Picking a
 * province or city clears the levels below it on that side and starts a background fetch of the
 * next level for that side. The isStart flag, set by whichever address field was tapped, decides
 * which side every picker and fetch writes to. The confirm button sends the eight codes, empty or
 * not.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.City;
import com.lanrarel.logistics.ui.model.District;
import com.lanrarel.logistics.ui.model.Province;
import com.lanrarel.logistics.util.JsonUtil;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search form: the user picks a start and a finish province, city and district, plus a vehicle
 * type and a goods type. The chosen codes are passed to UiLanrarelGoods. Every code field starts as
 * an empty string and stays empty until something is picked.
 */
@SuppressWarnings("deprecation")
public class UiSearchLanrarelGoods extends Activity {

	private Button menuButton;
	private TextView address_start_province;
	private TextView address_start_city;
	private TextView address_start_district;
	private TextView address_finish_province;
	private TextView address_finish_city;
	private TextView address_finish_district;
	private TextView districttop_title;
	private TextView citytop_title;
	private TextView top_title;
	private Button VehType;
	private Button GoodsType;
	private Button ensure;

	/**
	 * Filled by infohandle on a background thread. It stays null until that load succeeds, and
	 * popwindow checks for that.
	 */
	private List<Province> provinces;
	/**
	 * Type names in server order. A picked entry's index plus one becomes VehTypeNo or
	 * GoodsTypeNo.
	 */
	private List<String> VehTypeList;
	private List<String> GoodsTypeList;
	/**
	 * Copied from the edited side's list by popCityWindow and popDistrictWindow, so the popup's
	 * click handler indexes the same list it displayed.
	 */
	private List<City> cities;
	private List<District> districts;
	// each side's lists, fetched for the province or city picked on that side
	private List<City> cities_start, cities_finish;
	private List<District> districts_start, districts_finish;
	/**
	 * Scratch holders for the item last read by a list builder or click handler.
	 */
	private Province province;
	private City city;
	private District district;
	/**
	 * Shared by the province popup and the type popup. Whichever opened last owns it.
	 */
	private ListView list;
	private ListView CityList;
	private ListView DistrictList;
	private PopupWindow window;
	private PopupWindow Citywindow;
	private PopupWindow SpinnerWindow;
	private PopupWindow Districtwindow;
	
	/**
	 * Holds the picked position plus one as a string, or empty if nothing has been picked.
	 */
	private String VehTypeNo="";
	private String GoodsTypeNo="";
	
	/**
	 * The codes are what ensure sends. The names are what flip writes back into the text views.
	 */
	private String ProvinceNo_start="";
	private String CityNo_start="";
	private String DistrictNo_start="";
	private String Province_start="";
	private String City_start="";
	private String District_start="";
	private String ProvinceNo_finish="";
	private String CityNo_finish="";
	private String DistrictNo_finish="";
	private String Province_finish="";
	private String City_finish="";
	private String District_finish="";
	
	/**
	 * Null until a type button is tapped. Each type button sets it before calling
	 * popSpinnerWindow, so the unboxing there always sees a value.
	 */
	private Boolean isGoodsType;
	/**
	 * Set by each address field before its picker opens. Cityhandle and Districthandle copy it
	 * when they are constructed.
	 */
	private Boolean isStart;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView installs the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.search);
		((TextView) findViewById(R.id.topbar_title)).setText("查找示例货源");
		initView();
		Button flip=(Button)findViewById(R.id.flip);
		flip.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Swaps only when each side has at least one non-empty name. With an empty start
				// side, a tap does nothing.
				if(!(Province_start+City_start+District_start).equals("") &&
								!(Province_finish+City_finish+District_finish).equals("") )
				{
					address_finish_province.setText(Province_start);
					address_finish_city.setText(City_start);
					address_finish_district.setText(District_start);
					address_start_province.setText(Province_finish);
					address_start_city.setText(City_finish);
					address_start_district.setText(District_finish);
					// Codes are swapped pairwise with the same temporary, so ensure then sends the
					// reversed route.
					String swap =ProvinceNo_start;
					ProvinceNo_start=ProvinceNo_finish;
					ProvinceNo_finish=swap;
					swap=CityNo_finish;
					CityNo_finish=CityNo_start;
					CityNo_start=swap;
					swap=DistrictNo_finish;
					DistrictNo_finish=DistrictNo_start;
					DistrictNo_start=swap;
					// keep the names and each side's fetched lists in step with the swapped numbers and texts
					swap=Province_start;
					Province_start=Province_finish;
					Province_finish=swap;
					swap=City_start;
					City_start=City_finish;
					City_finish=swap;
					swap=District_start;
					District_start=District_finish;
					District_finish=swap;
					List<City> swapCities=cities_start;
					cities_start=cities_finish;
					cities_finish=swapCities;
					List<District> swapDistricts=districts_start;
					districts_start=districts_finish;
					districts_finish=swapDistricts;
				}
			}
			
		});
		// Without a network the lists stay null, so every picker answers with a toast.
		if (!NetUtil.isConnected()) 
		{
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else 
		{
			// The result is only written to fields. Nothing refreshes the view, and the pickers
			// just read the fields when opened.
			Thread webThread = new Thread(new infohandle());
			webThread.start();
		}

	}

	private void initView() 
	{
		menuButton = (Button) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UiSearchLanrarelGoods.this,
						UiTabClass.class));

			}
		});
		address_start_province = (TextView) findViewById(R.id.address_start_province);
		address_start_province.setOnClickListener(new OnClickListener() 
		{@Override
			public void onClick(View v) {Province_start = "";ProvinceNo_start = "";isStart = true;
				popwindow(v);
			}
		});
		address_start_city = (TextView) findViewById(R.id.address_start_city);
		address_start_city.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same pattern as the province field. The cleared code is only refilled by a pick
				// in the city popup.
				City_start = "";
				CityNo_start = "";
				isStart = true;
				popCityWindow(v);
			}
		});
		address_start_district = (TextView) findViewById(R.id.address_start_district);
		address_start_district.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				District_start = "";
				DistrictNo_start = "";
				isStart = true;
				popDistrictWindow(v);
			}
		});
		address_finish_province = (TextView) findViewById(R.id.address_finish_province);
		address_finish_province.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Province_finish = "";
				ProvinceNo_finish = "";
				isStart = false;
				popwindow(v);
			}
		});
		address_finish_city = (TextView) findViewById(R.id.address_finish_city);
		address_finish_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				City_finish = "";
				CityNo_finish = "";
				isStart = false;
				popCityWindow(v);
			}
		});
		address_finish_district = (TextView) findViewById(R.id.address_finish_district);
		address_finish_district.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				District_finish = "";
				DistrictNo_finish = "";
				isStart = false;
				popDistrictWindow(v);
			}
		});
		VehType = (Button) findViewById(R.id.VehType);
		VehType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isGoodsType = false;
				popSpinnerWindow(VehType);
			}
		});
		GoodsType = (Button) findViewById(R.id.GoodsType);
		GoodsType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isGoodsType = true;
				popSpinnerWindow(GoodsType);

			}
		});
		// Unpicked fields go out as empty strings. For example, choosing only a start province
		// sends its code and seven empty values.
		ensure = (Button) findViewById(R.id.ensure);
		ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
		
				intent.putExtra("StartPlacePNo", ProvinceNo_start);
				intent.putExtra("StartPlaceCiNo", CityNo_start);
				intent.putExtra("StartPlaceCoNo", DistrictNo_start);
		
				intent.putExtra("DestinationPNo", ProvinceNo_finish);
				intent.putExtra("DestinationCiNo", CityNo_finish);
				intent.putExtra("DestinationCoNo", DistrictNo_finish);

				intent.putExtra("VehTypeNo", VehTypeNo);
				intent.putExtra("GoodsTypeNo", GoodsTypeNo);

				intent.setClass(UiSearchLanrarelGoods.this, UiLanrarelGoods.class);
				startActivity(intent);
			}

		});
	}
	private void popSpinnerWindow(View parent) {
		// The list chosen by isGoodsType is null while infohandle has not finished or has failed.
		if ((isGoodsType ? GoodsTypeList : VehTypeList) == null) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.popwindow,null);
		list = (ListView) v.findViewById(R.id.List);
		top_title = (TextView) v.findViewById(R.id.top_title);
		if (isGoodsType)
		{
			top_title.setText("货物类型");
		} else
		{
			top_title.setText("车辆类型");
		}
		listSpinnerview();
		// The popup is 500 pixels wide and full height, and is placed against the right edge of
		// the window holding parent.
		SpinnerWindow = new PopupWindow(v, 500, LayoutParams.MATCH_PARENT);
		SpinnerWindow.setFocusable(true);
		// A background drawable is what lets a focusable PopupWindow react to outside touches and
		// the back key on older platform versions.
		SpinnerWindow.setBackgroundDrawable(new PaintDrawable());
		SpinnerWindow.setOutsideTouchable(true);
		SpinnerWindow.update();
		SpinnerWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
		// Touches outside close this popup, and the event is consumed. Other touches pass through.
		SpinnerWindow.setTouchInterceptor(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) 
				{
			        SpinnerWindow.dismiss();
			        return true;
			    }
				return false;
			}
		});
	}
	private void listSpinnerview()
	{
		// One map per entry under the key "listitem", bound to the province text view of the
		// shared row layout.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		if (isGoodsType) 
		{
			for (int i = 0; i < GoodsTypeList.size(); i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("listitem", GoodsTypeList.get(i));
				listItem.add(map);
			}
		} else {
			for (int i = 0; i < VehTypeList.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("listitem", VehTypeList.get(i));
				listItem.add(map);
			}
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "listitem"},
				new int[] { R.id.province});

		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) 
			{
				SpinnerWindow.dismiss();
				if (isGoodsType) 
				{
					GoodsType.setText(GoodsTypeList.get(postion));
					// The list position maps straight to a code. Picking the third entry, position
					// 2, stores "3".
					GoodsTypeNo=String.valueOf(postion+1);
				} else 
				{
					VehType.setText(VehTypeList.get(postion));
					VehTypeNo=String.valueOf(postion+1);
				}
			}
		});
	}

	private void popwindow(View parent) {
		// A null list means the initial load has not stored provinces yet.
		if (provinces == null) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.popwindow,null);
		// The popup layout is reused, and the shared list and title fields are pointed at this new
		// instance.
		list = (ListView) v.findViewById(R.id.List);
		top_title = (TextView) v.findViewById(R.id.top_title);
		top_title.setText("省份");
		listview();
		window = new PopupWindow(v, 500, LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new PaintDrawable());
		window.update();
		window.showAtLocation(parent, Gravity.RIGHT, 0, 0);

	}
	private void listview() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < provinces.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			province = provinces.get(i);
			map.put("province", province.getProvinceName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "province" },
				new int[] { R.id.province });
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				window.dismiss();
				// The position indexes provinces directly because the adapter rows were built in
				// the same order.
				province = provinces.get(postion);
				if (isStart) {
					ProvinceNo_start = province.getProvinceNo();
					Province_start = province.getProvinceName();
					address_start_province.setText(Province_start);
					// a new province drops the city and district chosen under the old one
					CityNo_start = City_start = DistrictNo_start = District_start = "";
					address_start_city.setText("");
					address_start_district.setText("");
					// Nulling the side's lists makes the city and district pickers show a toast
					// until the new fetch stores a list.
					cities_start = null;
					districts_start = null;
				} else {
					ProvinceNo_finish = province.getProvinceNo();
					Province_finish = province.getProvinceName();
					address_finish_province.setText(Province_finish);
					CityNo_finish = City_finish = DistrictNo_finish = District_finish = "";
					address_finish_city.setText("");
					address_finish_district.setText("");
					cities_finish = null;
					districts_finish = null;

				}
				// A picked province starts the city fetch for that side. The city picker of that
				// side shows the list this fetch stores, and nothing until it has.
				if (!NetUtil.isConnected()) {
					Toast.makeText(UiSearchLanrarelGoods.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					// Cityhandle is built here on the UI thread, so it keeps the side that isStart
					// names at this moment.
					Thread webThread = new Thread(new Cityhandle());
					webThread.start();
				}

			}
		});

	}

	private void popCityWindow(View parent) {
		// A side with no province picked, or whose fetch has not returned, has a null list and
		// gets the toast.
		cities = isStart ? cities_start : cities_finish;
		if (cities == null) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.citywindow,null);
		citytop_title = (TextView) v.findViewById(R.id.citytop_title);
		CityList = (ListView) v.findViewById(R.id.CityList);
		citytop_title.setText("城市");
		listCityView();
		Citywindow = new PopupWindow(v, 500, LayoutParams.MATCH_PARENT);
		Citywindow.setFocusable(true);
		Citywindow.setBackgroundDrawable(new PaintDrawable());
		Citywindow.update();
		Citywindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
	}

	/**
	 * cities holds the list that the city fetch of the side being edited stored.
	 */
	private void listCityView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// City names are placed in the row layout's province view, the same view every picker
		// uses.
		for (int i = 0; i < cities.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			city = cities.get(i);
			map.put("city", city.getCityName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "city" },
				new int[] { R.id.province });

		CityList.setAdapter(listItemAdapter);
		CityList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Citywindow.dismiss();
				// This reads cities at click time, which still holds the list copied when this
				// popup opened.
				city = cities.get(postion);
				if (isStart) {
					CityNo_start = city.getCityNo();
					City_start = city.getCityName();
					address_start_city.setText(City_start);
					// a new city drops the district chosen under the old one
					DistrictNo_start = District_start = "";
					address_start_district.setText("");
					// Same reset as for a new province, one level lower.
					districts_start = null;
				} else {
					CityNo_finish = city.getCityNo();
					City_finish = city.getCityName();
					address_finish_city.setText(City_finish);
					DistrictNo_finish = District_finish = "";
					address_finish_district.setText("");
					districts_finish = null;
				}
				if (!NetUtil.isConnected()) {
					Toast.makeText(UiSearchLanrarelGoods.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					// The thread reads the side's city code when it runs, and that code was set
					// just above.
					Thread webThread = new Thread(new Districthandle());
					webThread.start();
				}

			}
		});
	}

	private void popDistrictWindow(View parent) {
		// A null list means no city has been picked on this side, or its district fetch has not
		// stored a list yet.
		districts = isStart ? districts_start : districts_finish;
		if (districts == null) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.districtwindow, null);
		districttop_title = (TextView) v.findViewById(R.id.districttop_title);
		DistrictList = (ListView) v.findViewById(R.id.DistrictList);
		districttop_title.setText("地区");
		listDistrictView();
		Districtwindow = new PopupWindow(v, 500, LayoutParams.MATCH_PARENT);
		Districtwindow.setBackgroundDrawable(new PaintDrawable());
		Districtwindow.setFocusable(true);
		Districtwindow.update();
		Districtwindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);

	}

	private void listDistrictView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < districts.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			district = districts.get(i);
			// District rows come from getCountryName, and the code stored on a pick comes from
			// getCountryNo.
			map.put("district", district.getCountryName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "district" },
				new int[] { R.id.province });

		DistrictList.setAdapter(listItemAdapter);
		DistrictList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Districtwindow.dismiss();
				district = districts.get(postion);
				if (isStart) {
					// A district pick ends the chain and starts no fetch.
					DistrictNo_start = district.getCountryNo();
					District_start = district.getCountryName();
					address_start_district.setText(District_start);
				} else {
					DistrictNo_finish = district.getCountryNo();
					District_finish = district.getCountryName();
					address_finish_district.setText(District_finish);
				}
			}
		});
	}

	/**
	 * Back closes the activity. The method returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Loads the three lists one after another on a worker thread. An exception stops the sequence,
	 * so a failure in the province call leaves both type lists null as well.
	 */
	class infohandle implements Runnable {

		@Override
		public void run() {

			try
			{
				provinces = JsonUtil.getProvinces("http://member.logistics.example:8011/servlet/getProvinceName");
				GoodsTypeList = JsonUtil.getGoodsType("http://member.logistics.example:8011/servlet/getGoodsTypeName");
				VehTypeList = JsonUtil.getVehType("http://member.logistics.example:8011/servlet/getVehTypeName");
			} catch (Exception e)
			{
				
				e.printStackTrace();
			}
		
		}
	}

	/**
	 * Keeps the side of the province pick that starts it, reads that side's province code when the
	 * thread runs and stores the list for that side.
	 */
	class Cityhandle implements Runnable {
		/**
		 * Field initializers run in the constructor, which is called on the UI thread inside the
		 * province click handler.
		 */
		private final boolean start = isStart;
		/**
		 * Constructed on the UI thread, so it is bound to the main looper. Its handleMessage is
		 * empty, so the message sent after the fetch has no effect.
		 */
		Handler Handler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};

		@Override
		public void run() {

			try{
				// The province code is read when the thread runs, not when it is created.
				if (start) {
					cities_start = JsonUtil.getCities("http://member.logistics.example:8011/servlet/getCityName?ProvinceNo="
							+ ProvinceNo_start);
				} else {
					cities_finish = JsonUtil.getCities("http://member.logistics.example:8011/servlet/getCityName?ProvinceNo="
							+ ProvinceNo_finish);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent whether or not the fetch threw.
			Message message = new Message();
			Handler.sendMessage(message);
		}
	}

	/**
	 * Keeps the side of the city pick that starts it, reads that side's city code when the thread
	 * runs and stores the list for that side.
	 */
	class Districthandle implements Runnable {
		/**
		 * Captured when the city click handler creates this object.
		 */
		private final boolean start = isStart;
		Handler Handler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};

		@Override
		public void run() {
			try{
				if (start) {
					// On failure the side's list keeps the null that the city pick set, so the
					// district picker keeps showing the toast.
					districts_start = JsonUtil.getDistricts("http://member.logistics.example:8011/servlet/getCountryName?CityNo="
							+ CityNo_start);
				} else {
					districts_finish = JsonUtil.getDistricts("http://member.logistics.example:8011/servlet/getCountryName?CityNo="
							+ CityNo_finish);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Message message = new Message();
			Handler.sendMessage(message);
		}
	}

}
