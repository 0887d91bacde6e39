/*
 * Builds a search form for vehicle sources: the user picks a start and a destination province,
 * city and district from popup lists, picks a vehicle type, types a length and a weight, and the
 * ensure button opens UiVehSourceResult with the chosen codes as extras. Province and vehicle-type
 * lists are fetched on a background thread when the screen is created. A province pick fetches
 * that side's cities and a city pick fetches that side's districts, so the popups only fill in
 * that order. The shared isStart flag, set by each location tap, decides which side's fields a
 * pick writes, and a popup whose list is not loaded shows a network toast instead.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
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
import android.widget.Button;
import android.widget.EditText;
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

public class UiSearchForVehSource extends Activity {

	private Button menuButton;
	/**
	 * Filled by the startup fetch and null until it succeeds; popwindow refuses to open while it
	 * is null.
	 */
	private List<Province> provinces;
	/**
	 * The list the open city popup shows, copied from the edited side by popCityWindow; the city
	 * item listener indexes into it by row position.
	 */
	private List<City> cities;
	/**
	 * Vehicle type names in row order; a picked row's index plus one becomes VehTypeNo.
	 */
	private List<String> VehTypeList;
	private Province province;
	private PopupWindow window;
	/**
	 * Shared by the province and vehicle-type popups; each opening replaces it with the ListView
	 * of a newly inflated view.
	 */
	private ListView list;
	private TextView top_title;
	private TextView topbar_title;
	private City city;
	private District district;
	/**
	 * The list the open district popup shows, copied from the edited side by popDistrictWindow.
	 */
	private List<District> districts;
	// each side's lists, fetched for the province or city picked on that side
	private List<City> cities_start, cities_finish;
	private List<District> districts_start, districts_finish;
	private ListView CityList;
	private PopupWindow Citywindow;
	private TextView citytop_title;
	private ListView DistrictList;
	private PopupWindow Districtwindow;
	private TextView districttop_title;
	private TextView address_start_province;
	private TextView address_start_city;
	private TextView address_start_district;
	private TextView address_finish_province;
	private TextView address_finish_city;
	private TextView address_finish_district;
	private Button VehType;
	private PopupWindow SpinnerWindow;
	private EditText VehLength_widget;
	private EditText VehWeight_widget;
	private Button ensure;
	/**
	 * True while the start side is being edited and false for the destination side. Every location
	 * tap sets it before its popup opens, and the item listeners, and each fetch thread as a pick
	 * starts it, read it to decide which side to write. It is null until the first tap.
	 */
	private Boolean isStart;
	
	private String VehLength = "";// 车长
	private String VehWeight = "";// 车重
	private String VehTypeNo = "";// 车型No
	private String ProvinceNo_start = "";// 出发地省份
	private String CityNo_start = "";// 出发地城市
	private String DistrictNo_start = "";// 出发地县
	/**
	 * The province, city and district names below are what the labels show, and the flip button
	 * tests them to decide whether both sides hold a place.
	 */
	private String Province_start = "";
	private String City_start = "";// 出发地城市
	private String District_start = "";// 出发地县
	private String ProvinceNo_finish = "";// 目的地省份
	private String CityNo_finish = "";// 目的地城市
	private String DistrictNo_finish = "";// 目的地县
	private String Province_finish = "";
	private String City_finish = "";// 目的地城市
	private String District_finish = "";// 目的地县
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.search_car);
		initView();
		TextView title = (TextView) findViewById(R.id.topbar_title);
		title.setText("搜索车源");// 设置头部
		// initView has already set a listener on this same button; setting one here replaces it,
		// so the button finishes the activity.
		Button home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		Button flip = (Button)findViewById(R.id.flip);
		flip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping needs both sides to hold at least one name; if all three names of
				// either side are empty nothing changes.
				if ((Province_start+City_start+District_start).equals("") || (Province_finish+City_finish+District_finish).equals("")) {
					return;
				} else {
					// The visible labels, the names, the province, city and district codes and each
					// side's fetched lists trade sides.
					address_finish_province.setText(Province_start);
					address_finish_city.setText(City_start);
					address_finish_district.setText(District_start);
					address_start_province.setText(Province_finish);
					address_start_city.setText(City_finish);
					address_start_district.setText(District_finish);
					
					String tem;
					tem = ProvinceNo_start;
					ProvinceNo_start = ProvinceNo_finish;
					ProvinceNo_finish = tem;
					
					tem = CityNo_finish;
					CityNo_finish = CityNo_start;
					CityNo_start = tem;
					
					tem = DistrictNo_finish;
					DistrictNo_finish = DistrictNo_start;
					DistrictNo_start = tem;	

					tem = Province_start;
					Province_start = Province_finish;
					Province_finish = tem;
					tem = City_start;
					City_start = City_finish;
					City_finish = tem;
					tem = District_start;
					District_start = District_finish;
					District_finish = tem;
					// Swapping the fetched lists keeps each side's later city and district popups
					// showing the lists that belong to the province and city now on that side.
					List<City> swapCities = cities_start;
					cities_start = cities_finish;
					cities_finish = swapCities;
					List<District> swapDistricts = districts_start;
					districts_start = districts_finish;
					districts_finish = swapDistricts;
				}
			}

		});
		// Offline, the startup fetch never runs, so provinces and VehTypeList stay null and their
		// popups answer with a toast.
		if (!NetUtil.isConnected()) {
			Toast.makeText(UiSearchForVehSource.this, "请检查网络连接", Toast.LENGTH_LONG)
					.show();
		} else {
			Thread webThread = new Thread(new infohandle());
			webThread.start();
		}
	}

	private void initView() {

		// 从定义的全局menuButton到xml中获取自定义按钮
		menuButton = (Button) findViewById(R.id.menuBtn);

		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UiSearchForVehSource.this, UiVehOwner.class));
			}
		});
		address_start_province = (TextView) findViewById(R.id.address_start_province);
		address_start_province.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the stored name and code are cleared before the popup opens, even if it
				// then refuses to open; the label keeps its text until a new pick.
				Province_start = "";
				ProvinceNo_start = "";
				isStart = true;
				popwindow(v);
			}

		});
		address_start_city = (TextView) findViewById(R.id.address_start_city);
		address_start_city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
			public void onClick(View v) {
				// The popup is anchored on the vehicle type button itself.
				popSpinnerWindow(VehType);
			}
		});
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		topbar_title.setText("搜索车源");
		VehLength_widget = (EditText) findViewById(R.id.VehLength);
		VehWeight_widget = (EditText) findViewById(R.id.VehWeight);
		ensure = (Button) findViewById(R.id.ensure);
		ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Length and weight are read as raw text at the moment of the tap and may be
				// empty; any level not picked is sent as an empty code.
				VehLength = VehLength_widget.getText().toString();
				VehWeight = VehWeight_widget.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("StartPlacePNo", ProvinceNo_start);
				intent.putExtra("StartPlaceCiNo", CityNo_start);
				intent.putExtra("StartPlaceCoNo", DistrictNo_start);
				intent.putExtra("DestinationPNo", ProvinceNo_finish);
				intent.putExtra("DestinationCiNo", CityNo_finish);
				intent.putExtra("DestinationCoNo", DistrictNo_finish);
				intent.putExtra("VehTypeNo", VehTypeNo);
				intent.putExtra("VehLength", VehLength);
				intent.putExtra("VehWeight", VehWeight);
				intent.setClass(UiSearchForVehSource.this, UiVehSourceResult.class);
				startActivity(intent);
			}

		});
	}
	
	private void popSpinnerWindow(View parent) {
		// VehTypeList stays null if the startup fetch failed or has not finished yet.
		if (VehTypeList == null) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}

		LayoutInflater mLayoutInflater = (LayoutInflater) UiSearchForVehSource.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.popwindow, null);

		list = (ListView) v.findViewById(R.id.List);
		top_title = (TextView) v.findViewById(R.id.top_title);
		top_title.setText("车辆类型");

		listSpinnerview();
		// 创建一个PopuwWindow对象
		SpinnerWindow = new PopupWindow(v, 500, LayoutParams.FILL_PARENT);// 参数为1.弹出View，2.宽度，3.高度
		SpinnerWindow.setFocusable(true); // 取得焦点

		// 设置一个PopupWindow的背景
		SpinnerWindow.setBackgroundDrawable(new PaintDrawable());

		SpinnerWindow.update();

		// 设置PopupWindow的显示位置
		SpinnerWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);

	}

	private void listSpinnerview() {

		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Each row map has one key, bound to the single TextView of the shared provincelist row
		// layout.
		for (int i = 0; i < VehTypeList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("listitem", VehTypeList.get(i));
			listItem.add(map);
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源

				R.layout.provincelist,// ListItem的XML实现
				// 动态数组与列表项对应的子项
				new String[] { "listitem" },

				// 列表项XML文件里面的TextView ID
				new int[] { R.id.province });

		// 添加并且显示

		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {

				SpinnerWindow.dismiss();
				VehType.setText(VehTypeList.get(postion));
				// The type code is the one-based row position, e.g. tapping the third row
				// (position 2) sends "3".
				VehTypeNo = Integer.toString(postion + 1);
			}
		});
	}

	private void popwindow(View parent) {
		// provinces is null when the startup fetch failed or is still running.
		if (provinces == null) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}

		LayoutInflater mLayoutInflater = (LayoutInflater) UiSearchForVehSource.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.popwindow, null);

		list = (ListView) v.findViewById(R.id.List);
		top_title = (TextView) v.findViewById(R.id.top_title);
		top_title.setText("省份");

		listview();
		// 创建一个PopuwWindow对象
		window = new PopupWindow(v, 500, LayoutParams.FILL_PARENT);// 参数为1.弹出View，2.宽度，3.高度
		window.setFocusable(true); // 取得焦点

		// 设置一个PopupWindow的背景
		window.setBackgroundDrawable(new PaintDrawable());

		window.update();

		// 设置PopupWindow的显示位置
		window.showAtLocation(parent, Gravity.RIGHT, 0, 0);

	}

	private void listview() {

		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// The province field is reused as a loop variable here; the click listener assigns it
		// again before use.
		for (int i = 0; i < provinces.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			province = provinces.get(i);
			map.put("province", province.getProvinceName());
			listItem.add(map);
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源

				R.layout.provincelist,// ListItem的XML实现
				// 动态数组与列表项对应的子项
				new String[] { "province" },

				// 列表项XML文件里面的TextView ID
				new int[] { R.id.province });

		// 添加并且显示

		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {

				window.dismiss();
				// The chosen province feeds the city fetch below. Cityhandle keeps the side picked
				// here and reads that side's province code when it runs.
				province = provinces.get(postion);
				// isStart is unboxed here; it is never null at this point because every tap that
				// opens this popup sets it first.
				if (isStart) {
					ProvinceNo_start = province.getProvinceNo();
					Province_start = province.getProvinceName();
					address_start_province.setText(Province_start);
					// a new province drops the city and district chosen under the old one
					CityNo_start = City_start = DistrictNo_start = District_start = "";
					address_start_city.setText("");
					address_start_district.setText("");
					// Nulling the lists makes the city and district popups refuse to open until
					// the new city fetch stores a result; a failed fetch leaves them null.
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
				// Cityhandle is built here, after the province code is stored, so it captures this
				// side and reads the new code.
				if (!NetUtil.isConnected()) {
					Toast.makeText(UiSearchForVehSource.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					Thread webThread = new Thread(new Cityhandle());
					webThread.start();
				}
			}
		});
	}

	/**
	 * cities is set to the list fetched for the province of the side being edited. Opening this
	 * popup shows that list, or nothing while it is not loaded.
	 */
	private void popCityWindow(View parent) {
		// Picking the list by side means a city popup never shows the other side's province
		// cities.
		cities = isStart ? cities_start : cities_finish;
		if (cities == null) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}

		LayoutInflater mLayoutInflater = (LayoutInflater) UiSearchForVehSource.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.citywindow, null);

		citytop_title = (TextView) v.findViewById(R.id.citytop_title);
		CityList = (ListView) v.findViewById(R.id.CityList);
		citytop_title.setText("城市");

		listCityView();
		// 创建一个PopuwWindow对象
		Citywindow = new PopupWindow(v, 500, LayoutParams.FILL_PARENT);// 参数为1.弹出View，2.宽度，3.高度
		Citywindow.setFocusable(true); // 取得焦点

		// 设置一个PopupWindow的背景
		Citywindow.setBackgroundDrawable(new PaintDrawable());

		Citywindow.update();

		// 设置PopupWindow的显示位置
		Citywindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);

	}

	private void listCityView() {

		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Rows use the shared provincelist layout, so city names land in its province TextView.
		for (int i = 0; i < cities.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			city = cities.get(i);
			map.put("city", city.getCityName());
			listItem.add(map);
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源

				R.layout.provincelist,// ListItem的XML实现
				// 动态数组与列表项对应的子项
				new String[] { "city" },

				// 列表项XML文件里面的TextView ID
				new int[] { R.id.province });

		// 添加并且显示

		CityList.setAdapter(listItemAdapter);
		CityList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {

				Citywindow.dismiss();
				// cities still refers to the list chosen when this popup opened, so the row
				// position matches what was shown.
				city = cities.get(postion);
				if (isStart) {
					CityNo_start = city.getCityNo();
					City_start = city.getCityName();
					address_start_city.setText(City_start);
					// a new city drops the district chosen under the old one
					DistrictNo_start = District_start = "";
					address_start_district.setText("");
					districts_start = null;
				} else {
					CityNo_finish = city.getCityNo();
					City_finish = city.getCityName();
					address_finish_city.setText(City_finish);
					DistrictNo_finish = District_finish = "";
					address_finish_district.setText("");
					districts_finish = null;
				}
				// Districthandle is constructed after the city code is stored, so its request uses
				// the new city.
				if (!NetUtil.isConnected()) {
					Toast.makeText(UiSearchForVehSource.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					Thread webThread = new Thread(new Districthandle());
					webThread.start();
				}
			}
		});
	}

	/**
	 * districts is set to the list fetched for the city of the side being edited.
	 */
	private void popDistrictWindow(View parent) {
		// districts_start and districts_finish are null until a city is picked on that side and
		// its fetch has finished.
		districts = isStart ? districts_start : districts_finish;
		if (districts == null) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}

		LayoutInflater mLayoutInflater = (LayoutInflater) UiSearchForVehSource.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.districtwindow, null);

		districttop_title = (TextView) v.findViewById(R.id.districttop_title);
		DistrictList = (ListView) v.findViewById(R.id.DistrictList);
		districttop_title.setText("地区");

		listDistrictView();
		// 创建一个PopuwWindow对象
		Districtwindow = new PopupWindow(v, 500, LayoutParams.FILL_PARENT);// 参数为1.弹出View，2.宽度，3.高度
		Districtwindow.setFocusable(true); // 取得焦点

		// 设置一个PopupWindow的背景
		Districtwindow.setBackgroundDrawable(new PaintDrawable());

		Districtwindow.update();

		// 设置PopupWindow的显示位置
		Districtwindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);

	}

	private void listDistrictView() {

		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < districts.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			district = districts.get(i);
			// District rows take their label from getCountryName and their code from getCountryNo.
			map.put("district", district.getCountryName());
			listItem.add(map);
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源

				R.layout.provincelist,// ListItem的XML实现
				// 动态数组与列表项对应的子项
				new String[] { "district" },

				// 列表项XML文件里面的TextView ID
				new int[] { R.id.province });

		// 添加并且显示

		DistrictList.setAdapter(listItemAdapter);
		DistrictList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {

				Districtwindow.dismiss();
				district = districts.get(postion);
				// Picking a district clears nothing further and starts no fetch, since it is the
				// last level.
				if (isStart) {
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

	// 获取省份列表和车辆类型列表
	class infohandle implements Runnable {
		/**
		 * This Handler is created when the Runnable is constructed in onCreate on the main thread,
		 * so it is bound to the main looper; it handles only the default case, so the fetched
		 * lists are read later, when a popup opens.
		 */
		Handler Handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					break;
				}
			}
		};

		/**
		 * The two requests run in order, so an exception in the province fetch also skips the
		 * vehicle-type fetch and leaves VehTypeList null.
		 */
		public void run() {
			try {
				provinces = JsonUtil
						.getProvinces("http://member.freight.example:8011/servlet/getProvinceName");
				VehTypeList = JsonUtil
						.getVehType("http://member.freight.example:8011/servlet/getVehTypeName");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A message with what 0 is sent after the fetch whether it succeeded or threw.
			Message message = new Message();
			Handler.sendMessage(message);
		}
	}

	// 获取城市列表
	class Cityhandle implements Runnable {
		// the side whose province was picked, fixed when the pick starts the fetch
		private final boolean start = isStart;
		Handler Handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					break;
				}
			}
		};

		/**
		 * Province code and result field both follow the side captured at construction, so a later
		 * tap on the other side cannot redirect this result.
		 */
		public void run() {
			try {
				// The picked side's province code is sent and the list is stored for that side.
				if (start) {
					// The province code is appended to the query unencoded; if the request throws,
					// cities_start stays null from the province pick.
					cities_start = JsonUtil
							.getCities("http://member.freight.example:8011/servlet/getCityName?ProvinceNo="
									+ ProvinceNo_start);
				} else {
					cities_finish = JsonUtil
							.getCities("http://member.freight.example:8011/servlet/getCityName?ProvinceNo="
									+ ProvinceNo_finish);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Message message = new Message();
			Handler.sendMessage(message);
		}
	}

	// 获取地区列表
	class Districthandle implements Runnable {
		// the side whose city was picked, fixed when the pick starts the fetch
		private final boolean start = isStart;
		Handler Handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					break;
				}
			}
		};

		/**
		 * If the request throws, the side's district list stays null, as the city pick left it,
		 * and its popup keeps showing the toast.
		 */
		public void run() {
			try {
				// The picked side's city code is sent and the list is stored for that side.
				if (start) {
					// The city code is appended to the query unencoded.
					districts_start = JsonUtil
							.getDistricts("http://member.freight.example:8011/servlet/getCountryName?CityNo="
									+ CityNo_start);
				} else {
					districts_finish = JsonUtil
							.getDistricts("http://member.freight.example:8011/servlet/getCountryName?CityNo="
									+ CityNo_finish);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message message = new Message();
			Handler.sendMessage(message);
		}
	}

	/**
	 * Back finishes the activity here and returns false, so the default back handling also runs;
	 * other keys are only passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key, including back, to the default handling as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
