/*
 * Runs a Baidu LocationClient at a fixed scan interval and handles each fix. It stores latitude
 * and longitude in MySharedPreference along with a status flag under "sp", then reverse-geocodes
 * the point over HTTP on a worker thread. When the reply reaches handlerJ, it saves the formatted
 * address and posts one JSON point to the GPS upload endpoint on another thread. The LAT, LON and
 * Address keys written here are what UiDriverLocationMap shows. Failures are reported with toasts
 * or only printed.
 */
package com.lanrarel.logistics.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 司机定位服务: keeps sp/LAT/LON/Address and reports each located point to GPSUpload.
 */
public class GetLocationService extends Service implements BDLocationListener {
	private LocationClient mLocClient;
	private MySharedPreference preferences;
	private AsyncTaskLL asyncTask;
	private ToastCommon toast;
	private String lat, lon, time;
	/**
	 * Sequence number sent as gpsCount; it starts at 1 in each service instance and rises by one
	 * for every point built.
	 */
	private int count = 1;
	/**
	 * The geocoding request is handed this list; handlerJ reads only its newest entry.
	 */
	private ArrayList<String> geocodeResults = new ArrayList<String>();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = new MySharedPreference(getApplicationContext());
		asyncTask = new AsyncTaskLL(getApplicationContext());
		toast = ToastCommon.createToastConfig();
		mLocClient = new LocationClient(getApplicationContext());
		// The service itself receives each fix, through onReceiveLocation.
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// 每隔30分钟定位一次
		option.setScanSpan(1800000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix leaves LAT and LON as they were and sets the flag to "A".
		if (location == null) {
			toast.ToastShow(getApplicationContext(), null, "定位失败，请重新操作");
			preferences.save("sp", "A");
			return;
		}
		lat = String.valueOf(location.getLatitude());
		lon = String.valueOf(location.getLongitude());
		time = location.getTime();
		preferences.save("LAT", lat);
		preferences.save("LON", lon);
		// These are saved before the network checks, so the coordinates and flag "B" are stored
		// even when no address lookup or upload follows.
		preferences.save("sp", "B");
		if (!NetUtil.isConnected()) {
			toast.ToastShow(getApplicationContext(), null, "请检查网络连接");
			return;
		}
		// A coordinate with a minus sign, that is a negative latitude or longitude, is kept
		// locally but is not geocoded or uploaded.
		if (lat.contains("-") || lon.contains("-")) {
			return;
		}
		final String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE&output=json&pois=1&location="
				+ lat + "," + lon;
		// The HTTP call runs off the main thread, and handlerJ is handed over for the reply.
		new Thread(new Runnable() {
			@Override
			public void run() {
				asyncTask.loaaad(url, geocodeResults, handlerJ);
			}
		}).start();
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	// 地址解析结果: 保存地址并上传坐标
	private Handler handlerJ = new Handler() {
		// The Handler is created during service construction with no Looper argument, so it binds
		// to the main thread and handleMessage runs there.
		@Override
		public void handleMessage(Message msg) {
			// An empty list means no geocoding reply is stored; nothing is saved or uploaded.
			if (geocodeResults.size() == 0) {
				toast.ToastShow(getApplicationContext(), null, "服务器异常，请稍后重试");
				return;
			}
			try {
				// The reply must hold result.formatted_address and result.addressComponent with
				// province, city and district; any missing key throws, and the catch below drops
				// the point.
				JSONObject result = new JSONObject(geocodeResults.get(geocodeResults.size() - 1))
						.getJSONObject("result");
				JSONObject area = result.getJSONObject("addressComponent");
				String address = result.getString("formatted_address");
				preferences.save("Address", address);
				JSONObject person = new JSONObject();
				// The point combines the fields of the latest fix stored by onReceiveLocation with
				// the geocoded address; the key dimension carries the latitude.
				person.put("GPSTime", time);
				person.put("longitude", lon);
				person.put("dimension", lat);
				person.put("locationAddress", address);
				person.put("driverPhone", preferences.find("NAME"));
				person.put("gpsCount", count++);
				person.put("locationCity", area.getString("city"));
				person.put("locationCounty", area.getString("district"));
				person.put("locationPro", area.getString("province"));
				// One point per request, wrapped in a JSON array.
				final JSONArray points = new JSONArray().put(person);
				// The upload moves to a new thread because handleMessage runs on the main thread,
				// where Android rejects network calls.
				new Thread(new Runnable() {
					@Override
					public void run() {
						upload(points);
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 上传坐标数据, 回复为GBK
	private void upload(JSONArray points) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://member.upload.example:8012/GPSUpload")
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.getOutputStream().write(points.toString().getBytes("UTF-8"));
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			in.close();
			String reply = new String(out.toByteArray(), "GBK");
			// Success requires a JSON object whose ResultState reads as "0"; any other value shows
			// a failure toast, while network or parse errors are only printed.
			if (!new JSONObject(reply).getString("ResultState").equals("0")) {
				toast.ToastShow(getApplicationContext(), null, "坐标信息提交失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
