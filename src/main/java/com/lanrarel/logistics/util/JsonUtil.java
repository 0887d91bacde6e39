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
		return JSON.parseArray(new JSONObject(getRequest(url)).getString("ProvinceName"), Province.class);
	}

	public static List<City> getCities(String url) throws Exception {
		return JSON.parseArray(new JSONObject(getRequest(url)).getString("CityName"), City.class);
	}

	public static List<District> getDistricts(String url) throws Exception {
		return JSON.parseArray(new JSONObject(getRequest(url)).getString("CountryName"), District.class);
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
