/*
 * Runs a goods-search screen where the user picks a start and a destination as province, city and
 * district from popup lists, plus a goods type and a vehicle type, and the ensure button passes
 * the chosen codes to UiGoodResult as extras. Background Runnables fill the lists: infohandle
 * loads provinces and both type lists once at creation, Cityhandle loads one side's cities after a
 * province pick, and Districthandle loads that side's districts after a city pick. Each address
 * label sets isStart before opening its popup, so the shared pickers know which side's fields and
 * lists to read and write. A popup shows a network toast instead of opening while the list it
 * needs is still null, and picking a higher level clears that side's lower levels so a new fetch
 * must finish first.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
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

public class UiSearchForGoods extends Activity
{
	private Button menuButton, ensure, VehType, GoodsType;
	private TextView address_start_province, address_start_city, address_start_district,
			address_finish_province, address_finish_city, address_finish_district, top_title,
			citytop_title, districttop_title;

	/**
	 * Shared by the province popup and the type popup, each of which re-finds it in its freshly
	 * inflated layout before filling it.
	 */
	private ListView list, CityList, DistrictList;
	/**
	 * Filled by infohandle on its background thread; null until that fetch succeeds, which
	 * popwindow treats as not yet loaded.
	 */
	private List<Province> provinces;
	/**
	 * Working copies for the picker being shown: popCityWindow and popDistrictWindow point these
	 * at the side's own list, and row positions index into them.
	 */
	private List<City> cities;
	private List<District> districts;
	// each side's lists, fetched for the province or city picked on that side
	private List<City> cities_start, cities_finish;
	private List<District> districts_start, districts_finish;

	private PopupWindow window, Citywindow, Districtwindow, SpinnerWindow;
	/**
	 * Scratch holders for the last row read; the list builders overwrite them on every row, so
	 * they only mean the picked item inside a click handler.
	 */
	private Province province;
	private City city;
	private District district;

	/**
	 * isStart is set by an address label before its popup opens and is read by the row handlers
	 * and captured by the fetch Runnables. isGoodsType tells the shared type popup which list to
	 * show and which button to update.
	 */
	private Boolean isStart, isGoodsType; // True 代表出发地，False 代表目的地

	/**
	 * Codes are what ensure sends and names are what the labels and the flip button use; an empty
	 * string means nothing picked for that slot.
	 */
	private String VehTypeNo = "", GoodsTypeNo = "", ProvinceNo_start = "",
			CityNo_start = "", DistrictNo_start = "", Province_start = "",
			City_start = "", District_start = "", ProvinceNo_finish = "",
			CityNo_finish = "", DistrictNo_finish = "", Province_finish = "",
			City_finish = "", District_finish = "";

	/**
	 * Type names in the order the server returned them, so a row's position also yields its type
	 * number.
	 */
	private List<String> GoodsTypeList, VehTypeList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView, which is why it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.search);
		initView();
		TextView tv = (TextView) this.findViewById(R.id.topbar_title);
		tv.setText("搜索货源");
		Button home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Button flip = (Button) findViewById(R.id.flip);
		flip.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Each joined string is empty only when all three names on that side are empty, so
				// the swap runs only when both sides have at least one level picked.
				String Start = Province_start + City_start + District_start;
				String  Finish = Province_finish + City_finish + District_finish;
				if (!Start.equals("") && !Finish.equals(""))
				{
					address_finish_province.setText(Province_start);
					address_finish_city.setText(City_start);
					address_finish_district.setText(District_start);
					address_start_province.setText(Province_finish);
					address_start_city.setText(City_finish);
					address_start_district.setText(District_finish);

					// Codes, names and each side's fetched lists are exchanged together, so the
					// ensure button sends the swapped codes, the labels match them and each side's
					// pickers list its own places. The city and district swaps write finish first,
					// but the result is the same exchange.
					String temp = ProvinceNo_start;
					ProvinceNo_start = ProvinceNo_finish;
					ProvinceNo_finish = temp;
					temp = CityNo_finish;
					CityNo_finish = CityNo_start;
					CityNo_start = temp;
					temp = DistrictNo_finish;
					DistrictNo_finish = DistrictNo_start;
					DistrictNo_start = temp;

					temp = Province_start;
					Province_start = Province_finish;
					Province_finish = temp;
					temp = City_start;
					City_start = City_finish;
					City_finish = temp;
					temp = District_start;
					District_start = District_finish;
					District_finish = temp;
					List<City> swapCities = cities_start;
					cities_start = cities_finish;
					cities_finish = swapCities;
					List<District> swapDistricts = districts_start;
					districts_start = districts_finish;
					districts_finish = swapDistricts;
				}
			}
		});
		// Without a connection the fetch is never started, so provinces and both type lists stay
		// null and every picker answers with the toast.
		if (!NetUtil.isConnected())
		{
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		}
		else
		{
			// 获取地址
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
			public void onClick(View v)
			{
				startActivity(new Intent(UiSearchForGoods.this,
						UiVehOwner.class));
			}
		});

		address_start_province = (TextView) findViewById(R.id.address_start_province);
		address_start_province.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The side's province is blanked before the popup opens, so dismissing the popup
				// without choosing leaves no province code for this side while the label still
				// shows its old text.
				Province_start = "";
				ProvinceNo_start = "";
				isStart = true;
				popwindow(v);
			}
		});

		address_start_city = (TextView) findViewById(R.id.address_start_city);
		address_start_city.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only the city slot is cleared; the city list already fetched for this side is
				// kept for the popup.
				City_start = "";
				CityNo_start = "";
				isStart = true;
				popCityWindow(v);
			}
		});

		address_start_district = (TextView) findViewById(R.id.address_start_district);
		address_start_district.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				District_start = "";
				DistrictNo_start = "";
				isStart = true;
				popDistrictWindow(v);
			}
		});

		address_finish_province = (TextView) findViewById(R.id.address_finish_province);
		address_finish_province.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Province_finish = "";
				ProvinceNo_finish = "";
				isStart = false;
				popwindow(v);
			}
		});

		address_finish_city = (TextView) findViewById(R.id.address_finish_city);
		address_finish_city.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				City_finish = "";
				CityNo_finish = "";
				isStart = false;
				popCityWindow(v);
			}
		});

		address_finish_district = (TextView) findViewById(R.id.address_finish_district);
		address_finish_district.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				District_finish = "";
				DistrictNo_finish = "";
				isStart = false;
				popDistrictWindow(v);
			}
		});

		// Both type buttons share one popup; the flag set before opening decides which list fills
		// it and which button receives the choice.
		VehType = (Button) findViewById(R.id.VehType);
		VehType.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				isGoodsType = false;
				popSpinnerWindow(VehType);
			}
		});

		GoodsType = (Button) findViewById(R.id.GoodsType);
		GoodsType.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				isGoodsType = true;
				popSpinnerWindow(GoodsType);
			}
		});

		ensure = (Button) findViewById(R.id.ensure);
		ensure.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Unpicked slots are sent as empty strings, so UiGoodResult always receives all
				// eight extras.
				Intent intent = new Intent();
				intent.putExtra("StartPlacePNo", ProvinceNo_start);
				intent.putExtra("StartPlaceCiNo", CityNo_start);
				intent.putExtra("StartPlaceCoNo", DistrictNo_start);
				intent.putExtra("DestinationPNo", ProvinceNo_finish);
				intent.putExtra("DestinationCiNo", CityNo_finish);
				intent.putExtra("DestinationCoNo", DistrictNo_finish);
				intent.putExtra("VehTypeNo", VehTypeNo);
				intent.putExtra("GoodsTypeNo", GoodsTypeNo);
				intent.setClass(UiSearchForGoods.this, UiGoodResult.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Refuses with a toast while the needed list is null, otherwise inflates a popup of 500 pixels
	 * by full height anchored at the right edge.
	 */
	private void popSpinnerWindow(View parent)
	{
		if ((isGoodsType ? GoodsTypeList : VehTypeList) == null)
		{
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		View v = ((LayoutInflater) (this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE))).inflate(
				R.layout.popwindow, null);
		list = (ListView) v.findViewById(R.id.List);
		top_title = (TextView) v.findViewById(R.id.top_title);
		if (isGoodsType)
		{
			top_title.setText("货物类型");
		}
		else
		{
			top_title.setText("车辆类型");
		}
		listSpinnerview();
		SpinnerWindow = new PopupWindow(v, 500, LayoutParams.MATCH_PARENT);
		// Focus plus a background drawable let the popup take the back key and close on a touch
		// outside it.
		SpinnerWindow.setFocusable(true);
		SpinnerWindow.setBackgroundDrawable(new PaintDrawable());
		SpinnerWindow.update();
		SpinnerWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
	}

	/**
	 * Builds one map per type name under the key "listitem", which SimpleAdapter binds to the
	 * province text view of the shared row layout.
	 */
	private void listSpinnerview()
	{
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		if (isGoodsType)
		{
			for (int i = 0; i < GoodsTypeList.size(); i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("listitem", GoodsTypeList.get(i));
				listItem.add(map);
			}
		}
		else
		{
			for (int i = 0; i < VehTypeList.size(); i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("listitem", VehTypeList.get(i));
				listItem.add(map);
			}
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "listitem" },
				new int[] { R.id.province });
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3)
			{
				SpinnerWindow.dismiss();
				// type numbers are the 1-based list positions
				if (isGoodsType)
				{
					GoodsType.setText(GoodsTypeList.get(postion));
					// Example: tapping the third row gives position 2, so the type number becomes
					// "3".
					GoodsTypeNo = (postion + 1) + "";
				}
				else
				{
					VehType.setText(VehTypeList.get(postion));
					VehTypeNo = (postion + 1) + "";
				}
			}
		});
	}

	/**
	 * Same popup pattern as the type picker, but it needs the province list from infohandle.
	 */
	private void popwindow(View parent)
	{
		if (provinces == null)
		{
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		View v = ((LayoutInflater) (this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE))).inflate(
				R.layout.popwindow, null);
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

	/**
	 * Row i shows provinces.get(i), so the clicked position maps straight back to its Province.
	 */
	private void listview()
	{
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < provinces.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			province = provinces.get(i);
			map.put("province", province.getProvinceName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "province" },
				new int[] { R.id.province });
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3)
			{
				window.dismiss();
				province = provinces.get(postion);
				if (isStart)
				{
					ProvinceNo_start = province.getProvinceNo();
					Province_start = province.getProvinceName();
					address_start_province.setText(Province_start);
					// a new province drops the city and district chosen under the old one
					CityNo_start = City_start = DistrictNo_start = District_start = "";
					address_start_city.setText("");
					address_start_district.setText("");
					cities_start = null;
					districts_start = null;
				}
				else
				{
					ProvinceNo_finish = province.getProvinceNo();
					Province_finish = province.getProvinceName();
					address_finish_province.setText(Province_finish);
					CityNo_finish = City_finish = DistrictNo_finish = District_finish = "";
					address_finish_city.setText("");
					address_finish_district.setText("");
					cities_finish = null;
					districts_finish = null;
				}
				// Cities for this side stay null until Cityhandle returns, so tapping the city
				// label before then shows the toast rather than an old list.
				if (!NetUtil.isConnected())
				{
					Toast.makeText(UiSearchForGoods.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
				else
				{
					// 获取城市
					Thread webThread = new Thread(new Cityhandle());
					webThread.start();
				}
			}
		});
	}

	private void popCityWindow(View parent)
	{
		// The side flag chooses whose fetched cities are shown; the row handler below reads the
		// same cities list.
		cities = isStart ? cities_start : cities_finish;
		if (cities == null)
		{
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		View v = ((LayoutInflater) (this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE))).inflate(
				R.layout.citywindow, null);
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
	 * Lists the cities Cityhandle fetched for the side being edited, and the row position indexes
	 * into cities.
	 */
	private void listCityView()
	{
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < cities.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			city = cities.get(i);
			map.put("city", city.getCityName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "city" },
				new int[] { R.id.province });
		CityList.setAdapter(listItemAdapter);
		CityList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3)
			{
				Citywindow.dismiss();
				// Cities were reset to null for this side on the province pick, so this list
				// always belongs to the currently shown province.
				city = cities.get(postion);
				if (isStart)
				{
					CityNo_start = city.getCityNo();
					City_start = city.getCityName();
					address_start_city.setText(City_start);
					// a new city drops the district chosen under the old one
					DistrictNo_start = District_start = "";
					address_start_district.setText("");
					districts_start = null;
				}
				else
				{
					CityNo_finish = city.getCityNo();
					City_finish = city.getCityName();
					address_finish_city.setText(City_finish);
					DistrictNo_finish = District_finish = "";
					address_finish_district.setText("");
					districts_finish = null;
				}
				// Starts the district fetch for the city just picked, filling districts_start or
				// districts_finish as captured in Districthandle.
				if (!NetUtil.isConnected())
				{
					Toast.makeText(UiSearchForGoods.this, "请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
				else
				{
					// 获取地区
					Thread webThread = new Thread(new Districthandle());
					webThread.start();
				}
			}
		});
	}

	private void popDistrictWindow(View parent)
	{
		// As for cities, a null list means the fetch for this side has not finished or has failed.
		districts = isStart ? districts_start : districts_finish;
		if (districts == null)
		{
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		View v = ((LayoutInflater) (this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE))).inflate(
				R.layout.districtwindow, null);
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

	/**
	 * Lists the districts Districthandle fetched for the side being edited, and the row position
	 * indexes into districts.
	 */
	private void listDistrictView()
	{
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < districts.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			district = districts.get(i);
			map.put("district", district.getCountryName());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.provincelist, new String[] { "district" },
				new int[] { R.id.province });
		DistrictList.setAdapter(listItemAdapter);
		DistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3)
			{
				Districtwindow.dismiss();
				// Districts are the last level, so nothing below is cleared and no further fetch
				// is started.
				district = districts.get(postion);
				if (isStart)
				{
					DistrictNo_start = district.getCountryNo();
					District_start = district.getCountryName();
					address_start_district.setText(District_start);
				}
				else
				{
					DistrictNo_finish = district.getCountryNo();
					District_finish = district.getCountryName();
					address_finish_district.setText(District_finish);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity; false is returned for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	/**
	 * Runs on a worker thread started by a province pick; it reads the side's province code when
	 * run executes and writes only that side's city list.
	 */
	class Cityhandle implements Runnable
	{
		// the side whose province was picked, fixed when the pick starts the fetch
		private final boolean start = isStart;

		public void run()
		{
			try
			{
				// The list that comes back is stored for that side alone.
				if (start)
				{
					// On an exception the side's list keeps the null set by the pick, so the city
					// popup keeps showing the toast until another province pick succeeds.
					cities_start = JsonUtil
							.getCities("http://member.freight.example:8011/servlet/getCityName?ProvinceNo=" + ProvinceNo_start);
				}
				else
				{
					cities_finish = JsonUtil
							.getCities("http://member.freight.example:8011/servlet/getCityName?ProvinceNo=" + ProvinceNo_finish);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();

			}

		}
	}

	/**
	 * Counterpart of Cityhandle one level down, keyed by the side's city code and writing only
	 * that side's district list.
	 */
	class Districthandle implements Runnable
	{
		// the side whose city was picked, fixed when the pick starts the fetch
		private final boolean start = isStart;

		public void run()
		{
			try
			{
				if (start)
				{
					// A failed fetch leaves districts_start null, as cleared by the city pick, so
					// the district popup refuses to open.
					districts_start = JsonUtil.getDistricts("http://member.freight.example:8011/servlet/getCountryName?CityNo="
							+ CityNo_start);
				}
				else
				{
					districts_finish = JsonUtil.getDistricts("http://member.freight.example:8011/servlet/getCountryName?CityNo="
							+ CityNo_finish);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

			}

		}
	}

	/**
	 * Loads the screen's static lists once at creation, in one try block and in order.
	 */
	class infohandle implements Runnable
	{
		public void run()
		{
			try
			{
				// The calls run in sequence, so if the province fetch throws, the two type lists
				// are never requested and also stay null; a later failure keeps the lists already
				// stored.
				provinces = JsonUtil.getProvinces("http://member.freight.example:8011/servlet/getProvinceName");
				GoodsTypeList = JsonUtil.getGoodsType("http://member.freight.example:8011/servlet/getGoodsTypeName");
				VehTypeList = JsonUtil.getVehType("http://member.freight.example:8011/servlet/getVehTypeName");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
