// Stand-in for the backend's JSON actions on ports 8012, 8101, 85 and 80: login, tasks, bookings, waybills,
// back-bill scans, GPS points, receipt query/upload and the reverse geocoder, all worked from BackendStandIn.data.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Actions {
	static final String BOOK_KEYS = "ReservationCode ShipperName Breakdown BreakdownName HeadLicense BusinessTypeName SettlementWayName"
			+ " DeliveryWayName LoadingSide LoadingPer LoadingPhone LoadingArea LoadingAddress LoadingID ReceivingSide ReceivingPer"
			+ " ReceivingPhone ReceivingRegion ReceivingAddress ReceivingID ArrivalTime TemperatureNeeds HighTemperatureNeeds GoodsName"
			+ " GoodsNum GoodsGrossWeight GoodsVolume";
	static final String TASK_KEYS = "ReservationCode BusinessTypeName ShipperID ShipperName LoadingPer LoadingPhone OperateTime RequireTimes"
			+ " DispatchingBill OperateUserName LoadingArea LoadingAddress HeadLicense Driver DriverMobile CarSource CarriersName";
	static final String ORDER_KEYS = "backCode orderCode receivingSide receivingPer receivingPhone receivingAddress receivingRegion totalCount"
			+ " countUnit totalVol volUnit totaWeight weightUnit remark printNum";
	static final String APP_KEYS = "BackCode OrderCode ID ReceivingSide ReceivingPer ReceivingPhone ReceivingAddress ReceivingRegion TotalCount"
			+ " CountUnit TotaWeight WeightUnit TotalVol VolUnit";
	static final String WAY_KEYS = "BookingBillCode WayCode WayTime OperateTime ShipperName LoadingSide BusinessTypeName SettlementWayName"
			+ " DeliveryWayName Payment ReceivingSide ReceivingRegion ReceivingAddress ReceivingPhone TransitWarehouseName ArrivalTime"
			+ " NeedBackTime OperateCompanyID OperateUserID OperateUserName GoodsNumber GrossWeight GoodsSize Note";
	static final String DETAIL_KEYS = "WayBillCode ShipperName ReceivingSide ClientCode BackBillCode WayTime WayBillBackDetailID ShipperID"
			+ " SystemSource ScanState";
	static final String BUSINESS = "1 常温普货 2 常温化工品 3 冷链普货 4 冷链化工品 5 常温化工危险品 6 冷链化工危险品";
	static final String SETTLEMENT = "1 月结 2 到付 7 回结 14 现结";
	static final String DELIVERY = "1 配送 2 直送 3 自提";

	static byte[] handle(int port, String path, String query, byte[] body) throws Exception {
	String text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
		if (port == 80) return path.startsWith("/geocoder/v2") ? out(geocode(BackendStandIn.params(query))) : null;
		if (port == 85 && path.equals("/UpLoadOrderInfo/query")) return out(receiptQuery(BackendStandIn.params(text)));
		if (port == 85 && path.equals("/UpLoadOrderInfo/do")) return out(receiptUpload(BackendStandIn.params(query), body));
		if (port == 8012 && path.equals("/GPSUpload")) return gps(text).toJSONString().getBytes("GBK");
		JSONObject in = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
		String a = s(in, "ActionType");
		JSONObject r = null;
		if (port == 8012) switch (path) {
		case "/Login": r = a.equals("UpdatePwd") ? updatePwd(in) : login(in, a); break;
		case "/GetVersion": r = obj("Version", BackendStandIn.data.getString("version"), "UpdateUrl", BackendStandIn.data.getString("updateUrl")); break;
		case "/TuneService": r = a.equals("GetTask") ? tasks(in) : a.equals("SearchReceiveInfo") ? receivers(in)
				: a.equals("InsertGoodsOrderInfo") ? insertOrders(in) : null; break;
		case "/WayBill": r = a.equals("GetShiperInfo") ? shippers(in) : a.equals("GetStoreInfo") ? stores()
				: a.equals("GetBookBillsInfo") ? bookings(in) : a.equals("GetAppReportInfo") ? appReports(in)
				: a.equals("SearchWayBillsInfo") ? searchWaybills(in) : null; break;
		case "/TaskBack": case "/AppServiceProject/TaskBack":
			r = a.equals("Search") ? backSearch(in) : a.equals("UpLoad") ? backImages(in) : null; break;
		case "/GetScaneInfo": r = a.equals("SearchBarCode") ? barcodes(in) : null; break;
		case "/UpStoreScane": r = scans(in); break;
		}
		if (port == 8101 && path.equals("/TuneService.aspx"))
			r = a.equals("AddWayBillsInfo") ? addWaybill(in) : a.equals("SaveWayBillsInfo") ? cancelWaybill(in) : null;
		return r == null ? null : out(r);
	}

	// ---- helpers over the store ----
	static byte[] out(JSONObject o) { return o.toJSONString().getBytes(StandardCharsets.UTF_8); }

	static List<JSONObject> rows(String t) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : BackendStandIn.table(t)) l.add((JSONObject) o);
		return l;
	}

	/** Rows of table t whose keys equal the given values (pairs key, value). */
	static List<JSONObject> where(String t, String... kv) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		next: for (JSONObject r : rows(t)) {
			for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] == null || !kv[i + 1].equals(s(r, kv[i]))) continue next;
			l.add(r);
		}
		return l;
	}

	static JSONObject first(String t, String... kv) { List<JSONObject> l = where(t, kv); return l.isEmpty() ? null : l.get(0); }

	static String s(JSONObject o, String k) { String v = o == null ? null : o.getString(k); return v == null ? "" : v; }

	static boolean given(String v) { return v != null && !v.isEmpty() && !v.equals("null") && !v.equals("nullnullnull"); }

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject pick(JSONObject src, String keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys.split(" ")) o.put(k, s(src, k));
		return o;
	}

	static JSONObject add(String t, JSONObject row) { BackendStandIn.table(t).add(row); return row; }

	static int nextId(String t, String k) {
		int m = 0;
		for (JSONObject r : rows(t)) try { m = Math.max(m, Integer.parseInt(s(r, k))); } catch (NumberFormatException e) { }
		return m + 1;
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	static String name(String list, String no) {
		String[] p = list.split(" ");
		for (int i = 0; i < p.length; i += 2) if (p[i].equals(no)) return p[i + 1];
		return "";
	}

	static JSONObject liveWaybill(String wayCode) {
		for (JSONObject w : where("waybills", "WayCode", wayCode)) if (!w.getBooleanValue("Cancelled")) return w;
		return null;
	}

	static JSONObject liveDetail(String id) {
		JSONObject d = first("backDetails", "WayBillBackDetailID", id);
		return d != null && liveWaybill(s(d, "WayBillCode")) != null ? d : null;
	}

	static boolean transferred(String reservationCode) {
		for (JSONObject w : where("waybills", "BookingBillCode", reservationCode)) if (!w.getBooleanValue("Cancelled")) return true;
		return false;
	}

	/** The shipper's receiver named side; added from the given details when it is new. */
	static JSONObject receiver(String shipperId, String side, String per, String phone, String region, String address) {
		if (!given(side) || !given(shipperId)) return null;
		JSONObject r = first("receivers", "ShipperID", shipperId, "LoadcargoName", side);
		if (r != null) return r;
		return add("receivers", obj("ID", String.valueOf(nextId("receivers", "ID")), "ShipperID", shipperId, "LoadcargoName", side,
				"AreaName", region, "Address", address, "Contacter", per, "Telephone", phone));
	}

	// ---- login, password, version ----
	static JSONObject login(JSONObject in, String action) {
		JSONObject a = first("accounts", "UserName", in.getString("UserName"));
		String type = s(a, "Type");
		boolean lan = type.equals("Lanrarel");
		if (a == null || (action.equals("LanrarelLogin") ? !lan : !(type.equals("Member") || type.equals("Driver"))))
			return obj("Success", false, "Type", "", "Remark", "用户名不存在");
		if (!s(a, "PassWord").equals(in.getString("PassWord"))) return obj("Success", false, "Type", type, "Remark", "密码错误");
		String keys = "AccountAmount MembGUID PersonName TransPhone CorpName WriteTime UserGUID";
		return obj("Success", true, "Type", type, "Remark", "登录成功",
				"LogIn", pick(a, lan ? keys + " CorpID ProvinceName CityName AreaName AddressName" : keys));
	}

	static JSONObject updatePwd(JSONObject in) {
		JSONObject a = first("accounts", "UserGUID", in.getString("UserGUID"));
		if (a == null || !given(in.getString("PassWord"))) return obj("Success", false, "Remark", a == null ? "用户不存在" : "新密码不能为空");
		a.put("PassWord", in.getString("PassWord"));
		return obj("Success", true, "Remark", "密码修改成功");
	}

	// ---- supervisor tasks, receivers, collected orders ----
	static JSONObject tasks(JSONObject in) {
		JSONArray l = new JSONArray();
		for (JSONObject b : where("bookings", "Supervisor", in.getString("UserName"))) l.add(pick(b, TASK_KEYS));
		return obj("Success", !l.isEmpty(), "TaskInfo", l);
	}

	static JSONObject receivers(JSONObject in) {
		JSONArray l = new JSONArray();
		for (JSONObject r : where("receivers", "ShipperID", in.getString("ShipperID")))
			l.add(pick(r, "LoadcargoName AreaName Address Contacter Telephone ID"));
		return obj("Success", !l.isEmpty(), "ReceiveInfo", l);
	}

	static JSONObject insertOrders(JSONObject in) {
		JSONArray items = in.getJSONArray("OrderInfo");
		if (items == null || items.isEmpty()) return obj("Success", false, "Remark", "没有提报信息");
		for (int i = 0; i < items.size(); i++)
			if (first("bookings", "ReservationCode", items.getJSONObject(i).getString("backBillCode")) == null)
				return obj("Success", false, "Remark", "预订单不存在");
		int id = nextId("appReports", "ID");
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i), b = first("bookings", "ReservationCode", it.getString("backBillCode"));
			JSONObject r = obj("ID", String.valueOf(id++), "ReservationCode", s(b, "ReservationCode"));
			for (String k : ORDER_KEYS.split(" ")) r.put(Character.toUpperCase(k.charAt(0)) + k.substring(1), s(it, k));
			r.put("ChangeFlag", 0);
			r.put("OperationPerson", s(in, "OperationPerson"));
			r.put("InsertTime", now());
			add("appReports", r);
			receiver(s(b, "ShipperID"), s(r, "ReceivingSide"), s(r, "ReceivingPer"), s(r, "ReceivingPhone"), s(r, "ReceivingRegion"), s(r, "ReceivingAddress"));
		}
		return obj("Success", true);
	}

	// ---- customer-service lists ----
	static JSONObject shippers(JSONObject in) {
		JSONArray l = new JSONArray();
		for (JSONObject r : where("shippers", "CorpID", in.getString("CorpID"))) l.add(pick(r, "ShipperName ShipperID Mnemonic Abbreviation"));
		return obj("Success", !l.isEmpty(), "ShipInfo", l);
	}

	static JSONObject stores() {
		JSONArray l = new JSONArray();
		for (JSONObject r : rows("warehouses"))
			l.add(pick(r, "CompanyName CompanyID ProvinceName CityName AreaName Address LandlordName LandlordCalls"));
		return obj("Success", !l.isEmpty(), "StoreInfo", l);
	}

	static JSONObject bookings(JSONObject in) {
		String lic = in.getString("HeadLicense"), start = in.getString("StartTime");
		boolean moved = "2".equals(in.getString("ChangeState"));
		JSONArray l = new JSONArray();
		for (JSONObject b : where("bookings", "CorpID", in.getString("CorpID"), "ShipperID", in.getString("ShipperID"))) {
			if (given(start) && s(b, "OperateTime").compareTo(start) < 0) continue;
			if (given(lic) && !lic.equals(s(b, "HeadLicense"))) continue;
			if (moved != transferred(s(b, "ReservationCode"))) continue;
			JSONObject o = pick(b, BOOK_KEYS);
			o.put("AppCount", String.valueOf(where("appReports", "ReservationCode", s(b, "ReservationCode")).size()));
			l.add(o);
		}
		return obj("Success", true, "BookBllsInfo", l);
	}

	static JSONObject appReports(JSONObject in) {
		String code = in.getString("ReservationCode");
		JSONArray l = new JSONArray();
		for (JSONObject r : where("appReports", "ReservationCode", code)) {
			JSONObject o = pick(r, APP_KEYS);
			o.put("ChangeFlag", r.getIntValue("ChangeFlag"));
			l.add(o);
		}
		return obj("AppReportInfo", l, "Success", first("bookings", "ReservationCode", code) != null);
	}

	static JSONObject searchWaybills(JSONObject in) {
		String from = in.getString("OperateTime"), bc = in.getString("BookingBillCode"), wc = in.getString("WayCode");
		JSONArray l = new JSONArray();
		for (JSONObject w : where("waybills", "OperateCompanyID", in.getString("OperateCompanyID"), "ShipperID", in.getString("ShipperID"))) {
			if (w.getBooleanValue("Cancelled") || given(from) && s(w, "OperateTime").compareTo(from) < 0) continue;
			if (given(bc) && !bc.equals(s(w, "BookingBillCode")) || given(wc) && !wc.equals(s(w, "WayCode"))) continue;
			l.add(pick(w, WAY_KEYS));
		}
		return obj("Success", true, "Remarks", l.isEmpty() ? "没有查询到数据" : "查询成功", "WayBillList", l);
	}

	// ---- waybill create / cancel ----
	static JSONObject addWaybill(JSONObject in) {
		JSONObject w = in.getJSONObject("WayBillInfo");
		if (w == null || first("bookings", "ReservationCode", w.getString("BookingBillCode")) == null)
			return obj("Success", false, "Remarks", "预订单不存在");
		Object ar = in.get("AppReportList");
		JSONArray apps = ar instanceof JSONArray ? (JSONArray) ar : new JSONArray();
		List<JSONObject> reports = new ArrayList<JSONObject>();
		for (int i = 0; i < apps.size(); i++) {
			JSONObject r = first("appReports", "ID", apps.getJSONObject(i).getString("AppID"));
			if (r == null) return obj("Success", false, "Remarks", "采集信息不存在");
			reports.add(r);
		}
		JSONArray goods = in.getJSONArray("GoodsListInfo");
		JSONObject ts = in.getJSONObject("TransStoreInfo");
		String prefix = new SimpleDateFormat("yyMMdd").format(new Date()), code;
		for (int n = 1; ; n++) if (first("waybills", "WayCode", code = prefix + String.format("%04d", n)) == null) break;
		String t = now(), shipper = s(w, "ShipperID");
		JSONObject way = new JSONObject(true);
		way.putAll(w);
		if (goods != null && !goods.isEmpty()) way.putAll(goods.getJSONObject(0));
		if (ts != null) way.putAll(ts);
		JSONObject store = first("warehouses", "CompanyID", s(w, "ToTrunWarehouse"));
		JSONObject rec = given(s(w, "ReceivingID")) && !s(w, "ReceivingID").equals("-1") ? null
				: receiver(shipper, s(w, "ReceivingSide"), s(w, "ReceivingPer"), s(w, "ReceivingPhone"), s(w, "ReceivingRegion"), s(w, "ReceivingAddress"));
		if (rec != null) way.put("ReceivingID", s(rec, "ID"));
		JSONArray appIds = new JSONArray();
		for (JSONObject r : reports) appIds.add(s(r, "ID"));
		way.putAll(obj("WayCode", code, "WayTime", t, "OperateTime", t, "NeedBackTime", s(w, "ReceiptTime"),
				"BusinessTypeName", name(BUSINESS, s(w, "BusinessType")), "SettlementWayName", name(SETTLEMENT, s(w, "SettlementWay")),
				"DeliveryWayName", name(DELIVERY, s(w, "DeliveryWay")),
				"TransitWarehouseName", store != null ? s(store, "CompanyName") : s(ts, "TransitShip"),
				"PickupWarehouseName", s(first("warehouses", "CompanyID", s(w, "TransitWarehouse")), "CompanyName"),
				"AppIDs", appIds, "Cancelled", false));
		add("waybills", way);
		if (reports.isEmpty()) detail(way, 1, s(w, "BookingBillCode"), code, s(w, "ReceivingSide"), s(way, "GoodsNumber"), "");
		for (int i = 0; i < reports.size(); i++) {
			JSONObject r = reports.get(i);
			r.put("ChangeFlag", 1);
			detail(way, i + 1, s(r, "OrderCode"), s(r, "BackCode"), s(r, "ReceivingSide"), s(r, "TotalCount"), s(r, "ID"));
		}
		return obj("Success", true, "Remarks", code);
	}

	/** A back-bill detail of the waybill, with one barcode per piece. */
	static void detail(JSONObject way, int k, String client, String back, String side, String count, String appId) {
		String id = String.valueOf(nextId("backDetails", "WayBillBackDetailID"));
		String src = given(s(way, "DataGeneration")) ? s(way, "DataGeneration") : "12";
		add("backDetails", obj("WayBillBackDetailID", id, "WayBillCode", s(way, "WayCode"), "ClientCode", client, "BackBillCode", back,
				"ShipperName", s(way, "ShipperName"), "ShipperID", s(way, "ShipperID"), "ReceivingSide", side, "WayTime", s(way, "WayTime"),
				"SystemSource", src, "ScanState", "0", "AppID", appId, "GoodsCount", count));
		int pieces = 1, bar = nextId("barcodes", "BarID");
		try { pieces = Math.min(999, Math.max(1, (int) Math.ceil(Double.parseDouble(count)))); } catch (NumberFormatException e) { }
		for (int i = 1; i <= pieces; i++)
			add("barcodes", obj("BarID", String.valueOf(bar++), "BarCode", s(way, "WayCode") + String.format("%02d%03d", k, i), "WayBillBackDetailID", id));
	}

	static JSONObject cancelWaybill(JSONObject in) {
		JSONObject w = liveWaybill(in.getString("WayCode"));
		if (w == null) return obj("Success", false, "Remarks", "托运单不存在或已作废");
		if (!s(w, "OperateCompanyID").equals(in.getString("OperateCompanyID"))) return obj("Success", false, "Remarks", "该托运单不属于本公司");
		w.putAll(obj("Cancelled", true, "CancelUserID", s(in, "OperateUserID"), "CancelUserName", s(in, "OperateUserName"), "CancelTime", now()));
		JSONArray ids = w.getJSONArray("AppIDs");
		if (ids != null) for (Object id : ids) {
			JSONObject r = first("appReports", "ID", String.valueOf(id));
			if (r != null) r.put("ChangeFlag", 0);
		}
		return obj("Success", true, "Remarks", "作废成功");
	}

	// ---- back bills, images, barcodes, scans ----
	static JSONObject backSearch(JSONObject in) {
		String c = in.getString("OrderCode");
		JSONArray l = new JSONArray();
		if (given(c)) for (JSONObject d : rows("backDetails"))
			if ((c.equals(s(d, "WayBillCode")) || c.equals(s(d, "ClientCode")) || c.equals(s(d, "BackBillCode"))) && liveWaybill(s(d, "WayBillCode")) != null)
				l.add(pick(d, DETAIL_KEYS));
		return obj("ResultState", l.isEmpty() ? "1" : "0", "DataInfo", l);
	}

	static JSONObject backImages(JSONObject in) {
		JSONArray imgs = in.getJSONArray("ImageInfos");
		if (imgs == null || imgs.isEmpty()) return obj("ResultState", "1", "Remarks", "没有图片");
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < imgs.size(); i++) {
			String b64 = s(imgs.getJSONObject(i), "UpImage").replaceAll("\\s", "");
			try { if (Base64.getDecoder().decode(b64).length == 0) throw new IllegalArgumentException(); }
			catch (IllegalArgumentException e) { return obj("ResultState", "1", "Remarks", "第" + (i + 1) + "张图片数据有误"); }
			data.add(b64);
		}
		String code = s(in, "OrderCode");
		JSONArray links = new JSONArray();
		for (JSONObject d : rows("backDetails"))
			if (given(code) && (code.equals(s(d, "WayBillCode")) || code.equals(s(d, "ClientCode")) || code.equals(s(d, "BackBillCode"))))
				links.add(s(d, "WayBillBackDetailID"));
		for (int i = 0; i < data.size(); i++)
			add("taskImages", obj("OrderCode", code, "ImageName", s(imgs.getJSONObject(i), "ImageName"), "Image", data.get(i),
					"MainGuid", s(in, "MainGuid"), "DetailTaskGuid", s(in, "DetailTaskGuid"), "WayBillBackDetailIDs", links, "Time", now()));
		return obj("ResultState", "0", "Remarks", "上传成功，共" + data.size() + "张");
	}

	static JSONObject barcodes(JSONObject in) {
		JSONArray l = new JSONArray();
		String id = in.getString("WayBillBackDetailID");
		if (liveDetail(id) != null) for (JSONObject b : where("barcodes", "WayBillBackDetailID", id)) l.add(pick(b, "BarID BarCode"));
		return obj("BarCodeInfo", l, "Remark", l.isEmpty() ? "没有查询到条码信息" : "查询成功");
	}

	static JSONObject scans(JSONObject in) {
		String id = s(in, "WayBillBackDetailID"), type = s(in, "ScaneType");
		JSONObject d = liveDetail(id);
		if (d == null) return obj("ResultState", "1", "Remarks", "回单不存在");
		JSONArray items = in.getJSONArray("DataInfo");
		if (items == null || items.isEmpty()) return obj("ResultState", "1", "Remarks", "没有扫描信息");
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			String bar = s(it, "BarID");
			if (!bar.equals("-1") && first("barcodes", "BarID", bar, "WayBillBackDetailID", id, "BarCode", s(it, "ScaneNumber")) == null)
				return obj("ResultState", "1", "Remarks", "条码" + s(it, "ScaneNumber") + "不属于该回单");
		}
		int added = 0;
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			if (first("scans", "WayBillBackDetailID", id, "ScaneType", type, "ScaneNumber", s(it, "ScaneNumber")) != null) continue;
			add("scans", obj("WayBillBackDetailID", id, "WayBillCode", s(d, "WayBillCode"), "ScaneType", type, "ScaneNumber", s(it, "ScaneNumber"),
					"ScaneTime", s(it, "ScaneTime"), "BarID", s(it, "BarID"), "UpPhone", s(in, "UpPhone"), "UpUserName", s(in, "UpUserName")));
			added++;
		}
		d.put("ScanState", type);
		return obj("ResultState", "0", "Remarks", "上传成功，新增" + added + "件");
	}

	// ---- GPS points, reverse geocoder ----
	static JSONObject gps(String text) {
		JSONArray pts;
		try { pts = JSON.parseArray(text); } catch (Exception e) { pts = null; }
		if (pts == null || pts.isEmpty()) return obj("ResultState", "1", "Remarks", "没有坐标数据");
		for (int i = 0; i < pts.size(); i++) {
			JSONObject p = pts.getJSONObject(i);
			if (!given(s(p, "driverPhone"))) return obj("ResultState", "1", "Remarks", "缺少司机手机号");
		}
		int added = 0;
		for (int i = 0; i < pts.size(); i++) {
			JSONObject p = pts.getJSONObject(i);
			if (first("gpsPoints", "driverPhone", s(p, "driverPhone"), "time", s(p, "GPSTime"), "lat", s(p, "dimension"), "lon", s(p, "longitude")) != null) continue;
			add("gpsPoints", obj("driverPhone", s(p, "driverPhone"), "lat", s(p, "dimension"), "lon", s(p, "longitude"), "time", s(p, "GPSTime"),
					"address", s(p, "locationAddress"), "province", s(p, "locationPro"), "city", s(p, "locationCity"),
					"county", s(p, "locationCounty"), "gpsCount", s(p, "gpsCount")));
			added++;
		}
		return obj("ResultState", "0", "Remarks", "上传成功，新增" + added + "个坐标");
	}

	static JSONObject geocode(Map<String, String> p) {
		double lat, lon;
		try {
			String[] ll = p.get("location").split(",");
			lat = Double.parseDouble(ll[0].trim());
			lon = Double.parseDouble(ll[1].trim());
		} catch (Exception e) {
			return obj("status", 2, "message", "Parameter Invalid");
		}
		JSONObject best = null;
		double bd = Double.MAX_VALUE, k = Math.cos(Math.toRadians(lat));
		for (JSONObject pl : rows("places")) {
			double dy = pl.getDoubleValue("lat") - lat, dx = (pl.getDoubleValue("lon") - lon) * k, dd = dx * dx + dy * dy;
			if (dd < bd) { bd = dd; best = pl; }
		}
		if (best == null) return obj("status", 1, "message", "Internal Service Error");
		return obj("status", 0, "result", obj("location", obj("lng", lon, "lat", lat), "formatted_address", s(best, "formatted_address"),
				"addressComponent", pick(best, "province city district")));
	}

	// ---- receipt query and photo upload ----
	static String sign(String code) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest((code + "2013").getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
		return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
	}

	static JSONObject receiptQuery(Map<String, String> p) throws Exception {
		String code = p.get("OrderCode");
		JSONArray l = new JSONArray();
		if (code == null || !sign(code).equals(p.get("Sign"))) return obj("ResponseState", -1, "OrderInfoList", l);
		String key = "2".equals(p.get("OrderType")) ? "WayBillCode" : "ClientCode";
		for (JSONObject d : where("backDetails", key, code)) {
			JSONObject w = liveWaybill(s(d, "WayBillCode"));
			if (w != null) l.add(obj("WayBillCode", s(d, "WayBillCode"), "ClientCode", s(d, "ClientCode"), "ShipperName", s(d, "ShipperName"),
					"ReceiverName", s(d, "ReceivingSide"), "ReceiverAddress", s(w, "ReceivingRegion") + s(w, "ReceivingAddress"),
					"GoodsCount", s(d, "GoodsCount"), "WayTime", s(d, "WayTime")));
		}
		return obj("ResponseState", l.isEmpty() ? 1 : 0, "OrderInfoList", l);
	}

	static JSONObject receiptUpload(Map<String, String> p, byte[] jpeg) throws Exception {
		String code = p.get("OrderCode");
		if (code == null || !sign(code).equals(p.get("Sign"))) return obj("ReMark", "MD5验证失败");
		if (liveWaybill(p.get("WayBillCode")) == null) return obj("ReMark", "托运单不存在");
		if (jpeg == null || jpeg.length == 0) return obj("ReMark", "图片为空");
		add("receiptPhotos", obj("WayBillCode", p.get("WayBillCode"), "OrderCode", code, "Index", p.get("Index"), "Total", p.get("Total"),
				"Uploader", p.get("Uploader"), "Remark", p.get("Remark"), "Time", p.get("Time"), "Image", Base64.getEncoder().encodeToString(jpeg)));
		return obj("ReMark", "图片接收成功");
	}
}
