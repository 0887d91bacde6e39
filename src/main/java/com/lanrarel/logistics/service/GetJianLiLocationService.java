package com.lanrarel.logistics.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 监理获取服务类
 *
 */
public class GetJianLiLocationService extends Service implements
		OnGetGeoCoderResultListener {
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LatLng latLng; // gps坐标
	private MySharedPreference preferences;
	private String lat; // 纬度
	private String lon; // 经度
	private Thread workThread; // 线程
	private InputStream inputStream;
	private boolean isLoop; // 是否加载
    private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private String country; // 区县
	private String city; // 城市
	private String province; // 省
	private String MARK_TAG = "A";
	private int uploadFailures = 0;
	private int count = 1;
	private String dingWei = null; 
	private JSONArray personArray = new JSONArray();
	private JSONObject person;
	private InnerBr rece;
	private ArrayList<JSONObject> personList = new ArrayList<JSONObject>();
	private String address; // 详细地址	
	/*** 时间 **/
	private String time;

	/** 上传的状态结果和备注信息 **/
	private int resultState;
	private String remarks;
	private String replyBody; // 服务器返回的数据	
	private String idd;
	private ArrayList<String> listtt;
	private String data;
	private Context context;
	private ToastCommon toast;
	private AsyncTaskLL asyncTask;
	private String sUrl;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		try {
			// 上下文
			context = getApplicationContext();
			// 自定义Toast
			toast = ToastCommon.createToastConfig();
			// 定位
			mLocClient = new LocationClient(context);
			// 首选项
			preferences = new MySharedPreference(context);
			// AsyncTask
			asyncTask = new AsyncTaskLL(context);
			//   注册地图监听，onReceiveLocation或者onReceivePoi在有回调时会被调用，
			//再二次开发中最好注册该监听，及时处理地图的回调。
			mLocClient.registerLocationListener(myListener);	
			//创建地图选项
			LocationClientOption option = new LocationClientOption();
	        //打开GPS
	        option.setOpenGps(true);
			//默认gcj02，设置返回的定位结果坐标系
	        option.setCoorType("bd09ll");
			// 设置发起定位请求,连续定位的间隔时间（默认1000）， 每隔30分钟定位一次
	        option.setScanSpan(1800000);
	        //返回的定位结果包含地址信息
			option.setPoiExtraInfo(true);
	        //设置定位参数
	        mLocClient.setLocOption(option);
	        //开始定位，发起定位请求，定位结果异步返回
	        mLocClient.start();
	        
	        //创建GeoCoder实例并注册监听器,可以通过坐标或地址去请求数据并处理
	        mSearch = GeoCoder.newInstance();
	        mSearch.setOnGetGeoCodeResultListener( this);
	        //注册广播接收
	        rece = new InnerBr();
	        IntentFilter fil = new IntentFilter();
	        fil.addAction("ACTIONN"); 	
	        this.registerReceiver(rece, fil);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		unregisterReceiver(rece);
		mLocClient.stop();
		mSearch.destroy();
    	super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	public void notifyy() {
		if (isLoop) {
			synchronized (workThread) {
				try {
					workThread.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
    /* (non-Javadoc)定位
     * @see com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener#onGetGeoCodeResult(com.baidu.mapapi.search.geocode.GeoCodeResult)
     */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}
	// 接收地址反馈结果
	private ArrayList<String> geocodeResults = new ArrayList<String>();
	private int entryCount = 0;
	private JSONArray jsonObj = new JSONArray();
	private ArrayList<String> listS = new ArrayList<String>();
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(GetJianLiLocationService.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
        }
	}
	// 上传坐标数据
		private void shangChuan() {
			try {
				uploadFailures++;
				String sUrl = "http://member.upload.example:8012/GPSUpload";
				data = getImage(sUrl, jsonObj);
				handlerS.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		protected String getImage(String path, JSONArray objs) {
			try {
				URL url = new URL(path);
				HttpURLConnection connect = (HttpURLConnection) url
						.openConnection();
				// 设置连接超时为5秒
				connect.setConnectTimeout(5000);
				// 设置请求类型
				connect.setRequestMethod("POST");
				connect.setDoOutput(true);
				byte[] bypes = objs.toString().getBytes();
				connect.getOutputStream().write(bypes);
				connect.connect();
				InputStream inputStream = connect.getInputStream();
				if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
					return stream2String(inputStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		private static String stream2String(InputStream stream) throws IOException {
			String str = "";
			if (stream != null) {
				byte[] b = new byte[1024];
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				while (true) {
					int len = stream.read(b);
					if (len == -1) {
						break;
					}
					bout.write(b, 0, len);
				}
				str = new String(bout.toByteArray(), "GBK");
				stream.close();
			}
			return str;
		}
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location == null) {
					toast.ToastShow(context, null, "定位失败，请重新操作");				
					GetJianLiLocationService.this.dingWei = "A";
					preferences.save("sp", dingWei);
					return;
				}
				StringBuffer sb = new StringBuffer(256);
				sb.append("time (定位时间): ");
				sb.append(location.getTime());
				sb.append("\nlatitude(纬度): ");
				sb.append(location.getLatitude());
				sb.append("\nlongitude(经度) : ");
				location.getCity();	
				sb.append(location.getLongitude());
				latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				lat = String.valueOf(location.getLatitude());
				lon = String.valueOf(location.getLongitude());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				time = sdf.format(new Date());
				preferences.save("LAT", lat);
				preferences.save("LON", lon);
				dingWei = "B";
				preferences.save("sp", dingWei);
				province = location.getProvince();
				location.getCity();
				country = location.getDistrict();				
				System.out.println("---------------------lat===" + lat + "-----lon===" +lon );
				//-----------发送广播--------------
				Intent intobj = new Intent(
		    			"com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED");
		    	intobj.putExtra("lat", lat); 
		    	intobj.putExtra("lon", lon); 
		    	intobj.putExtra("time", time); 
		    	sendBroadcast(intobj);
				// 判断网络是否连接
				if (!NetUtil.isConnected()) {
					toast.ToastShow(context, null, "请检查网络连接");
					return;
				}
				if (lat.contains("-") || lon.contains("-")) {
					return;
				} else {
					// 	获取地址详情
							new Thread(reverseGeocodeRunnable).start();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 接收地址反馈结果
		 */
		@Override
		public void onReceivePoi(BDLocation location) {
			
			
		}

	}//------定位结束--------
	Runnable reverseGeocodeRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE&output=json&pois=1&location="
						+ lat + "," + lon;
				asyncTask.loaaad(url, geocodeResults, handlerJ);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Handler handlerJ = new Handler() {
		private String result;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 判断网络是否连接
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
				return;
			}
			// 判断数据是否为空
			if (geocodeResults.size() == 0) {
				toast.ToastShow(context, null, "服务器异常，请稍后重试");
				return;
			}
			result = geocodeResults.get(geocodeResults.size() - 1);
			try {
				JSONObject jobj = new JSONObject(result);
				String reslut = jobj.getString("result");
				JSONObject jsonObject = new JSONObject(reslut);
				// 解析地址
				String addressComponent = jsonObject
						.getString("addressComponent");
				address = jsonObject.getString("formatted_address");
				JSONObject array = new JSONObject(addressComponent);
				// 解析省
				province = array.getString("province");
				// 解析市
				city = array.getString("city");
				// 解析县
				country = array.getString("district");
				preferences.save("Address", address);
				// 判断集合是否有数据
				String longitude;
				String dimension;
				if (jsonObj.length() > 0) {
					JSONObject objs = (JSONObject) jsonObj.get(jsonObj
							.length() - 1);
					longitude = objs.get("longitude").toString();
					dimension = objs.get("dimension").toString();
					if (!longitude.equals(lon) || !dimension.equals(lat)) {
						person = new JSONObject();
						person.put("GPSTime", time);
						person.put("longitude", lon);
						person.put("dimension", lat);
						person.put("locationAddress", address);
						person.put("driverPhone", preferences.find("NAME"));
						person.put("gpsCount", count);
						person.put("locationCity", city);
						person.put("locationCounty", country);
						person.put("locationPro", province);
						jsonObj.put(person);
						count++;
						entryCount++;
						if (entryCount % 2 == 0) {
							try {
								new Thread(upLoad).start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					person = new JSONObject();
					person.put("GPSTime", time);
					person.put("longitude", lon);
					person.put("dimension", lat);
					person.put("locationAddress", address);
					person.put("driverPhone", preferences.find("NAME"));
					person.put("gpsCount", count);
					person.put("locationCity", city);
					person.put("locationCounty", country);
					person.put("locationPro", province);
					jsonObj.put(person);
					count++;
					entryCount++;
					if (entryCount % 2 == 0) {
						try {
							new Thread(upLoad).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Runnable upLoad = new Runnable() {
		@Override
		public void run() {
			// 判断网络是否连接
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
				return;
			}
			shangChuan();
		}
	};
	private Handler handlerS = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
				return;
			}
			if (data != null && !data.equals("")) {
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					String resultState = obj.getString("ResultState");
					GetJianLiLocationService.this.resultState = Integer
							.valueOf(resultState);
					remarks = obj.getString("Remarks");
					if(GetJianLiLocationService.this.resultState == 0) {
						System.out.println("传输结果2：" + remarks);
						MARK_TAG = "B";
						jsonObj = new JSONArray();
					}
					if (GetJianLiLocationService.this.resultState == 1) {
						toast.ToastShow(context, null, "坐标信息提交失败");
						System.out.println("传输结果1：" + remarks);
						GetJianLiLocationService.this.uploadFailures += 1;
						count = 1;
						jsonObj = new JSONArray();
					}
				} catch (Exception e) {
				}
			} else {
				toast.ToastShow(context, null, "服务器异常，请稍后重试");
			}
		}
	};
	//广播
	class InnerBr extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("ACTIONN")){
				intent.getStringExtra("shi");
			}
		}
		
	}
}
