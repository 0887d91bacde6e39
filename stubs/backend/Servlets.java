// Stand-in for the member backend's servlets on port 8011 (/servlet/<name>), working on BackendStandIn's store.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Servlets {
	private static final String[] GOOD = { "GoodsSourceInfoGUID", "DispatchPlace", "Destination", "GoodsName", "GoodsWeight", "GoodsVolume", "GoodsAccount", "VehAccount", "VehLength", "ExpectedFreight", "TransRequirement", "Contacts", "Phone", "Publisher", "ValidPeriod", "PublishTime", "GoodsTypeName", "VehTypeName", "CargoTypeName", "OpScopeName" };
	private static final String[] GOOD_FOUND = { "DispatchPlace", "Destination", "GoodsName", "GoodsWeight", "VehTypeName", "Contacts", "Phone", "PublishTime", "GoodsTypeName", "OpScopeName", "GoodsVolume", "GoodsAccount", "ExpectedFreight", "CargoTypeName", "VehLength", "VehAccount", "TransRequirement", "ValidPeriod" };
	private static final String[] COMPANY_GOOD = { "GoodsInfoGUID", "DispatchPlace", "Destination", "GoodsName", "GoodsWeight", "Contacts", "Phone", "PublishTime", "GoodsTypeName", "GoodsVolume", "GoodsAccount", "VehAccount", "VehTypeName", "VehLength", "ExpectedFreight", "TransRequirement", "OpScopeName" };
	private static final String[] GOOD_IN = { "DispatchPlace", "Destination", "GoodsName", "GoodsWeight", "GoodsTypeNo", "DispatchPlacePNo", "DispatchPlaceCiNo", "DispatchPlaceCoNo", "DestinationPNo", "DestinationCiNo", "DestinationCoNo", "Contacts", "Phone", "CargoTypeNo", "GoodsVolume", "GoodsAccount", "ExpectedFreight", "VehAccount", "TransRequirement", "Publisher", "ValidPeriod", "OpScopeNo", "VehTypeNo", "VehLength" };
	private static final String[] GOOD_FILTER = { "DispatchPlacePNo", "DispatchPlaceCiNo", "DispatchPlaceCoNo", "DestinationPNo", "DestinationCiNo", "DestinationCoNo", "GoodsTypeNo", "VehTypeNo" };
	private static final String[] SOURCE = { "VehSourceInfoGUID", "VehLicenseNo", "OverallDimension", "VehWeight", "VehType", "CargoType", "StartPlace", "Destination", "Contacts", "Phone", "VehLocation", "PublishTime", "IfAudit" };
	private static final String[] SOURCE_PLACE = { "StartPlace", "Destination", "StartPlacePNo", "StartPlacepCiNo", "StartPlaceCoNo", "DestinationPNo", "DestinationCiNo", "DestinationCoNo" };
	private static final String[] DRIVER = { "DriverGUID", "DriverName", "DriverIDCardNo", "DriverPhone", "IfAudit" };
	private static final String[] VEH_IN = { "VehLicenseNo", "VehTypeNo", "OverallDimension", "VehWeight", "CargoTypeNo" };
	private static final String[] DEAL = { "VehLicenseNo", "BargainAmount", "BargainRecordGUID", "SignPhone", "LoadAddress", "VehWeight", "GoodsSourceInfoGUID", "BargainTime", "VehVolume", "Signer", "SignStatus", "LoadContact" };
	// servlet, list table, reply key, item key
	private static final String[][] LOOKUPS = { { "getGoodsTypeName", "goodsTypes", "GoodsTypeName", "GoodsTypeName" },
			{ "getVehTypeName", "vehTypes", "VehTypeName", "VehTypeName" }, { "getCargoTypeName", "cargoTypes", "CargoTypeName", "CargoTypeName" },
			{ "getOpScopeName", "opScopes", "OpScopeName", "OpScopeName" }, { "getVehicleTrue", "vehicleTrue", "VehicleTrue", "VehicleTrueName" },
			{ "GetBrokenStatus", "brokenStatus", "BrokenStatus", "BrokenStatusName" }, { "GetStowageType", "stowageTypes", "StowageType", "StowageTypeName" },
			{ "GetLostType", "lostTypes", "LostType", "LostTypeName" }, { "GetSignBack", "signBack", "SignBack", "SignBackName" },
			{ "GetAttitudeType", "attitudeTypes", "AttitudeType", "AttitudeTypeName" } };
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	static byte[] handle(String path, Map<String, String> q) {
		if (!path.startsWith("/servlet/"))
			return null;
		JSONObject r = serve(path.substring("/servlet/".length()), q);
		return r == null ? null : JSON.toJSONString(r, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
	}

	private static JSONObject serve(String name, Map<String, String> q) {
		for (String[] l : LOOKUPS)
			if (l[0].equals(name)) {
				JSONArray items = new JSONArray();
				for (Object n : BackendStandIn.table(l[1]))
					items.add(obj(l[3], n));
				return obj(l[2], items);
			}
		String mg = p(q, "MembGUID");
		JSONObject m = null;
		for (JSONObject a : where("accounts", "MembGUID", mg))
			if ("Member".equals(a.getString("Type")))
				m = a;
		switch (name) {
		case "getProvinceName":
			return obj("ProvinceName", out(where("provinces", null, null), "ProvinceNo", "ProvinceName"));
		case "getCityName":
			return obj("CityName", out(where("cities", "ProvinceNo", q.get("ProvinceNo")), "CityNo", "CityName"));
		case "getCountryName":
			return obj("CountryName", out(where("districts", "CityNo", q.get("CityNo")), "CountryNo", "CountryName"));

		case "getMemberInfo":
			return obj("success", String.valueOf(m != null), "MemberInfo", out(m == null ? null : Arrays.asList(m), "Transactor", "TransIDCardNo"),
					"AccountAmount", out(m == null ? null : Arrays.asList(m), "AccountAmount"));
		case "saveClientService":
			return obj("success", String.valueOf(charge(m, name, "查看联系电话") == null), "AccountAmount", out(m == null ? null : Arrays.asList(m), "AccountAmount"));
		case "getLocation": {
			JSONObject s = one("vehSources", "VehSourceInfoGUID", q.get("VehSourceInfoGUID"));
			String location = s == null ? null : location(s);
			String error = s == null ? "车源不存在" : location == null ? "暂无该车辆的位置信息" : charge(m, name, "车辆定位");
			return obj("success", String.valueOf(error == null), "Location", Arrays.asList(obj("Location", error == null ? location : error)));
		}
		case "Idcard": { // charged; "true" when a stored person has that ID number and name, "false" when none
			String error = charge(m, name, "身份验证");
			boolean found = false;
			for (JSONObject a : where("accounts", "TransIDCardNo", p(q, "idcardNo")))
				found |= str(q, "name").equals(a.getString("Transactor"));
			for (JSONObject d : where("drivers", "DriverIDCardNo", p(q, "idcardNo")))
				found |= str(q, "name").equals(d.getString("DriverName"));
			return obj("success", String.valueOf(error == null && found), "AccountAmount", out(m == null ? null : Arrays.asList(m), "AccountAmount"));
		}
		case "getServiceRecord":
			return obj("ServiceRecord", out(newest(where("serviceRecords", "MembGUID", mg), "ChargingTime"), "PaidUpAmount", "ChargingTime", "ClientServiceName"));

		case "getDrivers":
			return obj("Drivers", out(where("drivers", "MembGUID", mg), DRIVER));
		case "saveDrivers":
			if (m != null)
				add("drivers", "DriverGUID", q, "MembGUID", "DriverName", "DriverPhone", "DriverIDCardNo").put("IfAudit", "0");
			return ok(m != null);
		case "updateDrivers":
			return ok(update("drivers", "DriverGUID", q, "DriverName", "DriverPhone", "DriverIDCardNo"));
		case "deleteDrivers":
			return ok(delete("drivers", "DriverGUID", q));

		case "getMyVehicles": {
			JSONArray vehicles = out(named(where("vehicles", "MembGUID", mg)), "VehicleGUID", "VehLicenseNo", "VehType", "OverallDimension", "VehWeight", "CargoType", "VehAuditStatNo");
			for (int i = 0; i < vehicles.size(); i++)
				vehicles.getJSONObject(i).put("CargoTypeNo", vehicles.getJSONObject(i).remove("CargoType"));
			return obj("Vehicles", vehicles);
		}
		case "saveVehicles":
			if (m != null)
				add("vehicles", "VehicleGUID", q, VEH_IN).fluentPut("MembGUID", mg).put("VehAuditStatNo", "0");
			return ok(m != null);
		case "updateVehicles":
			return ok(update("vehicles", "VehicleGUID", q, VEH_IN));
		case "deleteVehicles":
			return ok(delete("vehicles", "VehicleGUID", q));

		case "saveGoodsInfo":
			if (m != null)
				add("goods", "GoodsSourceInfoGUID", q, GOOD_IN).fluentPut("MembGUID", mg).put("PublishTime", now());
			return ok(m != null);
		case "updateGoodsInfo":
			return ok(update("goods", "GoodsSourceInfoGUID", q, GOOD_IN));
		case "getGoodsAll":
			return obj("Goods", out(named(newest(where("goods", "MembGUID", mg), "PublishTime")), GOOD));
		case "deleteGoodsInfo":
			return ok(delete("goods", "GoodsSourceInfoGUID", q));
		case "getGoodsByWhere":
			return obj("Goods", out(page(named(newest(match("goods", q, GOOD_FILTER), "PublishTime")), q), GOOD_FOUND));

		case "saveVehicleInfo": {
			JSONObject v = one("vehicles", "VehicleGUID", q.get("VehicleGUID")), d = one("drivers", "DriverGUID", q.get("DriverGUID"));
			if (m == null || v == null || d == null)
				return ok(false);
			JSONObject s = add("vehSources", "VehSourceInfoGUID", q, SOURCE_PLACE).fluentPut("MembGUID", mg).fluentPut("DriverGUID", d.getString("DriverGUID"))
					.fluentPut("VehicleGUID", v.getString("VehicleGUID")).fluentPut("CargoTypeNo", str(q, "CargoTypeNo")).fluentPut("VehLocation", str(q, "VehLocation"));
			for (String k : new String[] { "VehLicenseNo", "VehTypeNo", "OverallDimension", "VehWeight" })
				s.put(k, v.getString(k));
			s.fluentPut("Contacts", d.getString("DriverName")).fluentPut("Phone", d.getString("DriverPhone")).fluentPut("PublishTime", now());
			s.put("IfAudit", "2".equals(v.getString("VehAuditStatNo")) && "1".equals(d.getString("IfAudit")) ? "1" : "0");
			return ok(true);
		}
		case "updateVehicleInfo": {
			String[] keys = Arrays.copyOf(SOURCE_PLACE, SOURCE_PLACE.length + 2);
			keys[keys.length - 2] = "Contacts";
			keys[keys.length - 1] = "Phone";
			return ok(update("vehSources", "VehSourceInfoGUID", q, keys));
		}
		case "getVehiclesAll":
			return obj("Vehicles", out(named(newest(where("vehSources", "MembGUID", mg), "PublishTime")), SOURCE));
		case "deleteVehicleInfo":
			return ok(delete("vehSources", "VehSourceInfoGUID", q));
		case "getVehiclesByWhere": {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject s : match("vehSources", q, "StartPlacePNo", "StartPlacepCiNo", "StartPlaceCoNo", "DestinationPNo", "DestinationCiNo", "DestinationCoNo", "VehTypeNo"))
				if (atLeast(s, q, "VehWeight") && atLeast(s, q, "OverallDimension"))
					found.add(s);
			return obj("Vehicles", out(page(named(newest(found, "PublishTime")), q), Arrays.copyOf(SOURCE, SOURCE.length - 1)));
		}

		case "GetLanrarelGoodsInfo": {
			String[] keys = Arrays.copyOf(GOOD_FILTER, GOOD_FILTER.length + 1);
			keys[GOOD_FILTER.length] = "GoodsInfoGUID";
			return obj("LanrarelGoods", out(named(newest(match("companyGoods", q, keys), "PublishTime")), COMPANY_GOOD));
		}
		case "saveTradingQuote": {
			boolean valid = m != null && one("companyGoods", "GoodsInfoGUID", q.get("GoodsInfoGUID")) != null && str(q, "QuotePrice").matches("\\d+(\\.\\d+)?");
			if (valid)
				add("quotes", "QuoteGUID", q, "GoodsInfoGUID", "MembGUID", "QuotePrice", "Remarks").put("QuoteTime", now());
			return ok(valid);
		}
		case "getLanrarelGoodsPrice": {
			JSONArray prices = new JSONArray();
			for (JSONObject quote : page(newest(where("quotes", null, null), "QuoteTime"), q)) {
				JSONObject g = one("companyGoods", "GoodsInfoGUID", quote.getString("GoodsInfoGUID"));
				if (g != null)
					prices.add(out(Arrays.asList(g), "DispatchPlace", "Destination", "GoodsName", "GoodsWeight", "GoodsVolume").getJSONObject(0)
							.fluentPut("PublishTime", quote.getString("QuoteTime")).fluentPut("QuotePrice", quote.getString("QuotePrice")));
			}
			return obj("LanrarelGoodsPrice", prices);
		}

		case "saveBargainRecord": {
			boolean valid = one("goods", "GoodsSourceInfoGUID", q.get("GoodsSourceInfoGUID")) != null;
			if (valid)
				add("bargains", "BargainRecordGUID", q, "DriverName", "DriverPhone", "VehLicenseNo", "BargainAmount", "GoodsSourceInfoGUID", "LoadAddress", "VehVolume", "VehWeight")
						.fluentPut("BargainTime", now()).fluentPut("Signer", null).put("SignStatus", null);
			return ok(valid);
		}
		case "regBargainRecord": {
			List<JSONObject> deals = new ArrayList<JSONObject>();
			for (JSONObject b : where("bargains", null, null)) {
				JSONObject g = one("goods", "GoodsSourceInfoGUID", b.getString("GoodsSourceInfoGUID"));
				if (g != null && mg != null && mg.equals(g.getString("MembGUID")))
					deals.add(copy(b).fluentPut("SignPhone", b.getString("DriverPhone")).fluentPut("LoadContact", b.getString("DriverName")));
			}
			return obj("regBargainRecord", out(newest(deals, "BargainTime"), DEAL));
		}
		case "getDriverOrder": {
			Set<String> phones = new HashSet<String>(), plates = new HashSet<String>();
			for (JSONObject d : where("drivers", "MembGUID", mg))
				phones.add(d.getString("DriverPhone"));
			if (p(q, "DriverPhone") != null) // a driver's own orders (我的任务)
				phones.add(p(q, "DriverPhone"));
			for (JSONObject v : where("vehicles", "MembGUID", mg))
				plates.add(v.getString("VehLicenseNo"));
			JSONArray orders = new JSONArray();
			for (JSONObject b : newest(where("bargains", null, null), "BargainTime")) {
				JSONObject g = one("goods", "GoodsSourceInfoGUID", b.getString("GoodsSourceInfoGUID"));
				if (g != null && (phones.contains(b.getString("DriverPhone")) || plates.contains(b.getString("VehLicenseNo"))))
					orders.add(out(Arrays.asList(copy(g).fluentPutAll(b)), "DispatchPlace", "Destination", "GoodsName", "DriverName", "BargainRecordGUID", "GoodsSourceInfoGUID").get(0));
			}
			return obj("DriverOrder", orders);
		}
		case "saveGoodsEvaluated": {
			boolean valid = one("bargains", "BargainRecordGUID", q.get("BargainRecordGUID")) != null;
			if (valid)
				add("goodsEvaluations", "EvaluationGUID", q, "BargainRecordGUID", "GoodsSourceInfoGUID", "VehicleTrueNo").put("EvaluateTime", now());
			return ok(valid);
		}
		case "saveVehicleEvaluated": {
			boolean valid = one("bargains", "BargainRecordGUID", q.get("BargainRecordGUID")) != null;
			if (valid)
				add("vehicleEvaluations", "EvaluationGUID", q, "BargainRecordGUID", "BrokenNo", "StowageNo", "LostNo", "BackOnTimeNo", "AttitudeNo").put("EvaluateTime", now());
			return ok(valid);
		}
		case "saveUnusalInfo":
			add("exceptions", "UnusalGUID", q, "BargainRecordGUID", "GoodsSourceInfoGUID", "UnusalPlace", "Remarks").put("RecordTime", now());
			return ok(true);
		}
		return null;
	}

	/** The value of a query parameter, or null when it is not given ("", "null", "nullnullnull"). */
	private static String p(Map<String, String> q, String key) {
		String v = q.get(key);
		return v == null || v.isEmpty() || v.equals("null") || v.equals("nullnullnull") ? null : v;
	}

	private static String str(Map<String, String> q, String key) {
		String v = p(q, key);
		return v == null ? "" : v;
	}

	private static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2)
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return o;
	}

	private static JSONObject ok(boolean success) {
		return obj("success", String.valueOf(success));
	}

	private static JSONObject copy(JSONObject row) {
		JSONObject c = new JSONObject();
		c.putAll(row);
		return c;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Rows of a table whose key equals value; all rows when key is null. */
	private static List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray t = BackendStandIn.table(table);
		for (int i = 0; i < t.size(); i++)
			if (key == null || value != null && value.equals(t.getJSONObject(i).getString(key)))
				rows.add(t.getJSONObject(i));
		return rows;
	}

	private static JSONObject one(String table, String key, String value) {
		List<JSONObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Rows matching every given parameter among keys; parameters not given match anything. */
	private static List<JSONObject> match(String table, Map<String, String> q, String... keys) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		next: for (JSONObject r : where(table, null, null)) {
			for (String k : keys)
				if (p(q, k) != null && !p(q, k).equals(r.getString(k)))
					continue next;
			rows.add(r);
		}
		return rows;
	}

	/** True when the parameter is not a number or the row's number is at least that much. */
	private static boolean atLeast(JSONObject row, Map<String, String> q, String key) {
		Matcher wanted = NUMBER.matcher(str(q, key)), have = NUMBER.matcher(String.valueOf(row.getString(key)));
		return !wanted.find() || have.find() && Double.parseDouble(have.group()) >= Double.parseDouble(wanted.group());
	}

	private static JSONArray out(List<JSONObject> rows, String... keys) {
		JSONArray a = new JSONArray();
		if (rows != null)
			for (JSONObject r : rows) {
				JSONObject o = new JSONObject();
				for (String k : keys)
					o.put(k, r.containsKey(k) ? r.get(k) : "");
				a.add(o);
			}
		return a;
	}

	/** Copies with the type numbers turned into names of the 1-based lookup lists. */
	private static List<JSONObject> named(List<JSONObject> rows) {
		List<JSONObject> named = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			JSONObject c = copy(r);
			c.put("GoodsTypeName", name("goodsTypes", r.getString("GoodsTypeNo")));
			c.put("VehTypeName", name("vehTypes", r.getString("VehTypeNo")));
			c.put("CargoTypeName", name("cargoTypes", r.getString("CargoTypeNo")));
			c.put("OpScopeName", name("opScopes", r.getString("OpScopeNo")));
			c.put("VehType", c.get("VehTypeName"));
			c.put("CargoType", c.get("CargoTypeName"));
			named.add(c);
		}
		return named;
	}

	private static String name(String list, String number) {
		JSONArray names = BackendStandIn.table(list);
		try {
			int n = Integer.parseInt(number);
			return n >= 1 && n <= names.size() ? names.getString(n - 1) : "";
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static List<JSONObject> newest(List<JSONObject> rows, final String timeKey) {
		Collections.reverse(rows); // equal times: the later stored first
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return String.valueOf(b.getString(timeKey)).compareTo(String.valueOf(a.getString(timeKey)));
			}
		});
		return rows;
	}

	/** Page PageNum (1-based) of PageSize rows; all rows when the numbers are not set. */
	private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> q) {
		try {
			int size = Integer.parseInt(str(q, "PageSize")), from = (Integer.parseInt(str(q, "PageNum")) - 1) * size;
			return rows.subList(Math.min(rows.size(), Math.max(0, from)), Math.min(rows.size(), Math.max(0, from + size)));
		} catch (NumberFormatException e) {
			return rows;
		}
	}

	/** Appends a row with a new id and the given parameters (not given -> ""). */
	private static JSONObject add(String table, String idKey, Map<String, String> q, String... keys) {
		JSONObject r = obj(idKey, UUID.randomUUID().toString().toUpperCase());
		for (String k : keys)
			r.put(k, str(q, k));
		BackendStandIn.table(table).add(r);
		return BackendStandIn.table(table).getJSONObject(BackendStandIn.table(table).size() - 1);
	}

	/** Sets the given parameters among keys on the row named by idKey; false when there is none. */
	private static boolean update(String table, String idKey, Map<String, String> q, String... keys) {
		JSONObject r = one(table, idKey, q.get(idKey));
		if (r != null)
			for (String k : keys)
				if (p(q, k) != null)
					r.put(k, p(q, k));
		return r != null;
	}

	private static boolean delete(String table, String idKey, Map<String, String> q) {
		JSONArray t = BackendStandIn.table(table);
		for (int i = 0; i < t.size(); i++)
			if (q.get(idKey) != null && q.get(idKey).equals(t.getJSONObject(i).getString(idKey))) {
				t.remove(i);
				return true;
			}
		return false;
	}

	/** Charges the member the configured fee of a service and records it; the reason when it cannot. */
	private static String charge(JSONObject member, String service, String serviceName) {
		if (member == null)
			return "会员不存在";
		BigDecimal fee = new BigDecimal(BackendStandIn.data.getJSONObject("serviceFees").getString(service));
		BigDecimal balance = new BigDecimal(member.getString("AccountAmount"));
		if (balance.compareTo(fee) < 0)
			return "余额不足";
		member.put("AccountAmount", balance.subtract(fee).setScale(2, RoundingMode.HALF_UP).toPlainString());
		BackendStandIn.table("serviceRecords").add(obj("MembGUID", member.getString("MembGUID"), "PaidUpAmount", fee.toPlainString(), "ChargingTime", now(), "ClientServiceName", serviceName));
		return null;
	}

	/** The latest GPS point of the source's driver, else the location given when it was published. */
	private static String location(JSONObject source) {
		JSONObject driver = one("drivers", "DriverGUID", source.getString("DriverGUID")), last = null;
		if (driver != null)
			for (JSONObject g : where("gpsPoints", "driverPhone", driver.getString("DriverPhone")))
				if (g.getString("time") != null && g.getString("lat") != null && (last == null || g.getString("time").compareTo(last.getString("time")) >= 0))
					last = g;
		if (last != null) {
			String address = last.getString("address");
			return (address == null || address.isEmpty() ? last.getString("lat") + "," + last.getString("lon") : address) + " (" + last.getString("time") + ")";
		}
		String given = source.getString("VehLocation");
		return given == null || given.isEmpty() ? null : given;
	}
}
