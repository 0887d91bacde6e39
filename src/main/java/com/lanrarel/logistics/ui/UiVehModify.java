/*
 * Lets the user edit a vehicle-source record passed in through the intent. It prefills contact and
 * phone, lets the user pick a start and an end place through chained province, city and district
 * pop-up lists, and then sends the update to a server. Each network step runs as a Runnable on a
 * new thread and writes its result into a shared activity field. It then posts an empty Message to
 * a Handler, which reads that field on the UI thread and opens the next pop-up or shows a toast.
 * The isStart flag, set by whichever address view was tapped, decides whether each pick fills the
 * _start or _finish fields. Because of that, province must be chosen before city, and city before
 * district.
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
import com.lanrarel.logistics.ui.model.VehSource;
import com.lanrarel.logistics.util.JsonUtil;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each location level is kept as a code (the No fields) plus a display name. Both start as empty
 * strings, so a level that was never picked adds nothing to the address text or to the URL
 * parameters.
 */
public class UiVehModify extends Activity {
	private PopupWindow window;
	private PopupWindow Citywindow;
	private PopupWindow Districtwindow;
	private TextView back;
	private TextView address_start;
	private TextView address_finish;
	private List<String> cargolist;
	private JSONArray jsonObjs;
	private JSONObject jsonObj;
	private List<Province> provinces;
	private List<City> cities;
	private List<District> districts;
	private Province province;
	private City city;
	private District district;
	private ListView list,CityList,DistrictList;
	private String ProvinceNo_start="",Province_start="";
	private String ProvinceNo_finish="",Province_finish="";
	private String CityNo_start="",City_start="";
	private String CityNo_finish="",City_finish="";
	private String DistrictNo_start="",District_start="";
	private String DistrictNo_finish="",District_finish="";
	/**
	 * Set to true by tapping address_start and to false by address_finish, then read by every
	 * later list click and worker so the whole province-city-district chain writes to one side. It
	 * is only unboxed after one of those taps has set it, because the lists open only from
	 * popwindow.
	 */
	private Boolean isStart;
	private Button publishvehicleinfo;
	private EditText  Contacts_widget,Phone_widget;
	private VehSource vehicle;
	private String Contacts, Phone,VehSourceInfoGUID;
	private String result, response,Url;
	private Button canel;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicle_modify);
		// Provinces are fetched at start so that the first address tap has them to show; without a
		// connection provinces stays null, and popwindow keeps showing the same toast instead of
		// opening.
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			Thread webThread = new Thread(new infohandle());
			webThread.start();

		}
		publishvehicleinfo = (Button) findViewById(R.id.ensure);
		publishvehicleinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is copied into fields here, on the UI thread, because modifyhandle
				// reads Contacts and Phone from its worker thread.
				Contacts = Contacts_widget.getText().toString();
				Phone = Phone_widget.getText().toString();

				if (!NetUtil.isConnected()) {
					Toast.makeText(UiVehModify.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					Thread webThread = new Thread(new modifyhandle());
					webThread.start();

				}

			}
		});
		// This record supplies the prefilled contact and phone and the GUID that identifies the
		// record in the update and delete requests.
		vehicle = (VehSource) getIntent().getSerializableExtra("GOOD_INFO");
		back = (TextView) findViewById(R.id.topbar_title);
		back.setText("修改车源信息");

		address_start = (TextView) findViewById(R.id.address_start);
		address_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isStart = true;

				popwindow(v);
			}

		});

		address_finish = (TextView) findViewById(R.id.address_finish);
		address_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isStart = false;
				popwindow(v);
			}

		});
		Contacts_widget = (EditText)findViewById(R.id.Contacts);
		Phone_widget = (EditText)findViewById(R.id.Phone);
		canel=(Button)findViewById(R.id.menuBtn);
		canel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the list activity without finishing this one.
				startActivity(new Intent(UiVehModify.this,UiMyVehSources.class));
			}
		});
		Contacts_widget.setText(vehicle.getContacts());
		Phone_widget.setText(vehicle.getPhone());
		VehSourceInfoGUID=vehicle.getVehSourceInfoGUID();

	}

	/**
	 * Blocking HTTP call, so it must run off the UI thread; parse errors propagate to the caller.
	 * It expects an array under "CargoTypeName" whose objects each hold a "CargoTypeName" string,
	 * e.g. {"CargoTypeName":[{"CargoTypeName":"A"},{"CargoTypeName":"B"}]} yields ["A","B"], and
	 * it rebuilds cargolist on each call.
	 */
	public void getVehCargoType(String Url) throws Exception {
		result = JsonUtil.getRequest(Url);
		cargolist = new ArrayList<String>();
		JSONObject jsonObject = new JSONObject(result);
		jsonObjs = jsonObject.getJSONArray("CargoTypeName");
		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);// 遍历json数组时，如果 碰到字符串，则应该使用 getString（）
			cargolist.add(jsonObj.getString("CargoTypeName"));
		}

	}

	/**
	 * Opens the first list of the chain as a 500 px wide, full-height pop-up on the right edge;
	 * being focusable, it takes back presses and outside touches.
	 */
	private void popwindow(View parent) {
		if (provinces == null) {
			Toast.makeText(UiVehModify.this, "请检查网络连接",
					Toast.LENGTH_LONG).show();
			return;
		}
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.popwindow, null);
		list = (ListView) v.findViewById(R.id.List);
		TextView top_title=(TextView)v.findViewById(R.id.top_title);
		top_title.setText("省份");

		// The click listener set here dismisses window, which is only assigned on the next line;
		// this works because a click can only arrive after the pop-up is shown.
		listview();
		window = new PopupWindow(v, 500,   LayoutParams.FILL_PARENT);
		window.setFocusable(true);
		window.update();
		window.showAtLocation(parent, Gravity.RIGHT, 0, 0);

	}

	/**
	 * Each row is a one-key map bound to R.id.province, so the adapter position equals the index
	 * in provinces, which the click handler uses to look up the chosen Province.
	 */
	private void listview() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < provinces.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			province = provinces.get(i);
			map.put("province", province.getProvinceName());
			listItem.add(map);
		}
		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.provincelist,// ListItem的XML实现

				new String[] { "province" },

				new int[] { R.id.province });
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// The pick is recorded for the side given by isStart, then that province's cities
				// are fetched on a worker whose Handler opens the city pop-up.
				window.dismiss();
				province = provinces.get(postion);
				if (isStart) {
					ProvinceNo_start = province.getProvinceNo();
					Province_start = province.getProvinceName();
				} else {
					ProvinceNo_finish = province.getProvinceNo();
					Province_finish = province.getProvinceName();
				}
				if (!NetUtil.isConnected()) {
					Toast.makeText(UiVehModify.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					Thread webThread = new Thread(new Cityhandle());
					webThread.start();

				}

			}
		});
	}

	/**
	 * Same layout pattern as popwindow; it is reached only from Cityhandle's Handler once cities
	 * is non-null.
	 */
	private void popCityWindow(View parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.citywindow, null);
		TextView citytop_title=(TextView)v.findViewById(R.id.citytop_title);
		CityList = (ListView) v.findViewById(R.id.CityList);
		citytop_title.setText("城市");

		listCityView();
		Citywindow = new PopupWindow(v, 500,   LayoutParams.FILL_PARENT);
		Citywindow.setFocusable(true);
		Citywindow.update();
		Citywindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);

	}

	private void listCityView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < cities.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			city = cities.get(i);
			map.put("city", city.getCityName());
			listItem.add(map);
		}
		// City rows reuse the province row layout and its R.id.province text view.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "city" },
				new int[] { R.id.province });
		CityList.setAdapter(listItemAdapter);
		CityList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// The stored city code becomes the CityNo query parameter in Districthandle.
				Citywindow.dismiss();
				city = cities.get(postion);
				if (isStart) {
					CityNo_start = city.getCityNo();
					City_start = city.getCityName();
				} else {
					CityNo_finish = city.getCityNo();
					City_finish = city.getCityName();
				}
				if (!NetUtil.isConnected()) {
					Toast.makeText(UiVehModify.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					Thread webThread = new Thread(new Districthandle());
					webThread.start();

				}

			}
		});
	}
	/**
	 * Third pop-up of the chain, opened from Districthandle's Handler once districts is non-null.
	 */
	private void popDistrictWindow(View parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.districtwindow, null);
		TextView districttop_title=(TextView)v.findViewById(R.id.districttop_title);
		DistrictList = (ListView) v.findViewById(R.id.DistrictList);
		districttop_title.setText("地区");

		listDistrictView();
		Districtwindow = new PopupWindow(v, 500,   LayoutParams.FILL_PARENT);

		Districtwindow.setFocusable(true);
		Districtwindow.update();
		Districtwindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);

	}

	private void listDistrictView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < districts.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			district = districts.get(i);
			map.put("district", district.getCountryName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "district" },
				new int[] { R.id.province });
		DistrictList.setAdapter(listItemAdapter);
		DistrictList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				Districtwindow.dismiss();
				// District is the last level, and only here is the address view updated. It joins
				// the three names with no separator, e.g. "P", "C", "D" shows "PCD", the same
				// string modifyhandle sends as StartPlace or Destination.
				district = districts.get(postion);
				if (isStart) {
					DistrictNo_start = district.getCountryNo();
					District_start = district.getCountryName();
					address_start.setText(Province_start + City_start
							+ District_start);

				} else {
					DistrictNo_finish = district.getCountryNo();
					District_finish = district.getCountryName();
					address_finish.setText(Province_finish + City_finish
							+ District_finish);
				}
			}
		});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false passes every key on to default handling; Back first finishes the
		// activity explicitly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();// 直接加finish()这个方法
		}
		return false;
	}
	/**
	 * The Handler is a field initializer, so it is created when this Runnable is constructed on
	 * the UI thread and is bound to the main looper; handleMessage therefore runs where views may
	 * be touched. The message carries no data, since the result travels through the cities field.
	 */
	class Cityhandle implements Runnable {
		Handler Handler = new Handler() {
			public void handleMessage(Message msg) {
				if (cities == null) {
					Toast.makeText(UiVehModify.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					// The anchor view only supplies the window token; placement comes from
					// Gravity.RIGHT.
					popCityWindow(address_start);
				}

			}
		};

		@Override
		public void run() {
			// Clearing cities first means a failed request leaves null, so the Handler shows the
			// toast instead of reopening the previous province's cities.
			cities = null;
			try {
				if (isStart) {
					cities = JsonUtil
							.getCities(("http://api.example:8011/servlet/getCityName?ProvinceNo=" + ProvinceNo_start));
				} else {
					cities = JsonUtil
							.getCities(("http://api.example:8011/servlet/getCityName?ProvinceNo=" + ProvinceNo_finish));
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

			Message message = new Message();
			Handler.sendMessage(message);
		}
	}
	class Districthandle implements Runnable {
		Handler Handler = new Handler() {
			public void handleMessage(Message msg) {
				if (districts == null) {
					Toast.makeText(UiVehModify.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					popDistrictWindow(address_start);
				}

			}
		};

		@Override
		public void run() {
			// Cleared for the same reason as cities in Cityhandle.
			districts = null;
			try {
				if (isStart) {
					districts = JsonUtil
							.getDistricts(("http://api.example:8011/servlet/getCountryName?CityNo=" + CityNo_start));
				} else {
					districts = JsonUtil
							.getDistricts(("http://api.example:8011/servlet/getCountryName?CityNo=" + CityNo_finish));
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

			Message message = new Message();
			Handler.sendMessage(message);
		}
	}
	
	/**
	 * Sends a delete request for VehSourceInfoGUID. The Handler counts it a success only when the
	 * server's "success" string equals "true"; it then starts this activity class again and
	 * finishes the current instance.
	 */
	class deletehandle implements Runnable {
		Handler deleteHandler = new Handler() {
			public void handleMessage(Message msg) {
				if ("true".equals(response)) {
					Toast.makeText(UiVehModify.this, "操作成功",
							Toast.LENGTH_LONG).show();
					startActivity(new Intent(UiVehModify.this,
							UiVehModify.class));

					finish();
				} else {
					Toast.makeText(UiVehModify.this, "操作失败",
							Toast.LENGTH_LONG).show();
				}

			}
		};

		@Override
		public void run() {
			try {
				Url="http://api.example:8011/servlet/deleteVehicleInfo?VehSourceInfoGUID="+VehSourceInfoGUID;
				result = JsonUtil
						.getRequest(Url);
				System.out.println(Url);
				JSONObject jsonObject = new JSONObject(result);
				response = jsonObject.getString("success");
			} catch (Exception e) {
				e.printStackTrace();

			}

			Message message = new Message();
			deleteHandler.sendMessage(message);
		}
	}
	/**
	 * Loads the province list that popwindow needs; on success the Handler only logs the first
	 * province name.
	 */
	class infohandle implements Runnable {
		Handler Handler = new Handler() {
			public void handleMessage(Message msg) {
				if (provinces == null) {
					Toast.makeText(UiVehModify.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				} else {
					System.out.println(provinces.get(0).getProvinceName());
				}

			}
		};

		@Override
		public void run() {
			try {
				provinces = JsonUtil
						.getProvinces(("http://api.example:8011/servlet/getProvinceName"));

			} catch (Exception e) {
				e.printStackTrace();

			}

			Message message = new Message();
			Handler.sendMessage(message);
		}
	}
	/**
	 * Sends every selection code, the combined place names, the contact, the phone and the GUID as
	 * query parameters. The Handler toasts the outcome, then always returns to the list activity
	 * and finishes.
	 */
	class modifyhandle implements Runnable {
		Handler Handler = new Handler() {
			public void handleMessage(Message msg) {
				if ("true".equals(response)) {
					Toast.makeText(UiVehModify.this, "操作成功",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(UiVehModify.this, "操作失败",
							Toast.LENGTH_LONG).show();
				}
				startActivity(new Intent(UiVehModify.this,
						UiMyVehSources.class));

				finish();
			}
		};

		@Override
		public void run() {
			// Both are reset so that a failed request or parse ends with response null, and the
			// toast then reports failure rather than an earlier outcome.
			result = response = null;
			try {
				// The free-text values are URL-encoded as UTF-8, while codes and the GUID are
				// appended as they are; a side never picked sends empty codes and an empty name.
				String StartPlace = Province_start + City_start
						+ District_start;
				String Destination = Province_finish + City_finish
						+ District_finish;
				String Url="http://api.example:8011/servlet/updateVehicleInfo?StartPlace="+URLEncoder.encode(StartPlace, "UTF-8")+"&Destination="+URLEncoder.encode(Destination, "UTF-8")+"&StartPlacePNo="+ProvinceNo_start
						+"&StartPlacepCiNo="+CityNo_start+"&StartPlaceCoNo="+DistrictNo_start+"&DestinationPNo="+ProvinceNo_finish+"&DestinationCiNo="
						+CityNo_finish+"&DestinationCoNo="+DistrictNo_finish+"&Contacts="+URLEncoder.encode(Contacts, "UTF-8")+"&Phone="+URLEncoder.encode(Phone, "UTF-8")+"&VehSourceInfoGUID="+VehSourceInfoGUID;
				System.out.println(Url);
				result = JsonUtil
						.getRequest(Url);
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Parsing is in its own try so that a null result from a failed request also ends
			// here, leaving response null.
			try {
				JSONObject jsonObject = new JSONObject(result);
				response = jsonObject.getString("success");

			} catch (Exception e) {
				e.printStackTrace();
			}

			Message message = new Message();
			Handler.sendMessage(message);
		}
	}

}
