package com.lanrarel.logistics.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.ui.model.City;
import com.lanrarel.logistics.ui.model.District;
import com.lanrarel.logistics.ui.model.Driver;
import com.lanrarel.logistics.ui.model.Province;
import com.lanrarel.logistics.ui.model.Veh;

/** GET a servlet URL and parse its list reply. */
public class JsonUtil {
	public static String getRequest(String url) throws Exception {
		return new AppClient().get(url);
	}

	private static JSONArray array(String url, String key) throws Exception {
		return new JSONObject(getRequest(url)).getJSONArray(key);
	}

	private static List<String> names(String url, String key, String name) throws Exception {
		JSONArray arr = array(url, key);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < arr.length(); i++) {
			list.add(arr.getJSONObject(i).getString(name));
		}
		return list;
	}

	public static List<Province> getProvinces(String url) throws Exception {
		JSONArray arr = array(url, "ProvinceName");
		List<Province> list = new ArrayList<Province>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			Province p = new Province();
			p.setProvinceNo(o.getString("ProvinceNo"));
			p.setProvinceName(o.getString("ProvinceName"));
			list.add(p);
		}
		return list;
	}

	public static List<City> getCities(String url) throws Exception {
		JSONArray arr = array(url, "CityName");
		List<City> list = new ArrayList<City>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			City c = new City();
			c.setCityNo(o.getString("CityNo"));
			c.setCityName(o.getString("CityName"));
			list.add(c);
		}
		return list;
	}

	public static List<District> getDistricts(String url) throws Exception {
		JSONArray arr = array(url, "CountryName");
		List<District> list = new ArrayList<District>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			District d = new District();
			d.setCountryNo(o.getString("CountryNo"));
			d.setCountryName(o.getString("CountryName"));
			list.add(d);
		}
		return list;
	}

	public static List<String> getGoodsType(String url) throws Exception {
		return names(url, "GoodsTypeName", "GoodsTypeName");
	}

	public static List<String> getVehType(String url) throws Exception {
		return names(url, "VehTypeName", "VehTypeName");
	}

	public static List<Driver> getDrivers(String url) throws Exception {
		return JSON.parseArray(new JSONObject(getRequest(url)).getString("Drivers"), Driver.class);
	}

	public static List<Veh> getVehs(String url) throws Exception {
		return JSON.parseArray(new JSONObject(getRequest(url)).getString("Vehicles"), Veh.class);
	}

	public static List<String> getBrokenType(String url) throws Exception {
		return names(url, "BrokenStatus", "BrokenStatusName");
	}

	public static List<String> getStowageType(String url) throws Exception {
		return names(url, "StowageType", "StowageTypeName");
	}

	public static List<String> getLostType(String url) throws Exception {
		return names(url, "LostType", "LostTypeName");
	}

	public static List<String> getSignBackType(String url) throws Exception {
		return names(url, "SignBack", "SignBackName");
	}

	public static List<String> getAttitudeType(String url) throws Exception {
		return names(url, "AttitudeType", "AttitudeTypeName");
	}
}
