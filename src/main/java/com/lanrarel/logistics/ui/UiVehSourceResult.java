/*
 * Lists vehicles matching the search filters received in the intent (start and destination place
 * codes, vehicle type, length, weight) and fetches them page by page. Each fetch runs in an
 * AsyncTask whose background step builds the query URL from the filters and current page, requests
 * it and parses the "Vehicles" array into carList. onPostExecute then moves carList into the shown
 * list carsfound on the UI thread, replacing it on a refresh (LOADTYPE 0) or appending on
 * load-more (LOADTYPE 1), notifies the adapter and stops the list's loading indicators.
 * Pull-to-refresh and load-more only set the page and mode before starting the same fetch, and
 * tapping a row opens UiVehSourceDetail with that vehicle.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.custom.XListView;
import com.lanrarel.logistics.ui.model.CarsFound;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UiVehSourceResult extends Activity implements XListView.IXListViewListener {

	private TextView topbar_title;
	private mAdapter adapter;
	/**
	 * carList carries one fetched page from the background thread to the UI thread; it is set to
	 * null after each hand-over, so a later fetch that yields nothing adds nothing.
	 */
	private List<CarsFound> carsfound,carList = new ArrayList<CarsFound>();
	private CarsFound carfound;
	private XListView xListView;
	private String result;
	private String RefreshTime;
	/**
	 * Sent with every request as the number of vehicles per page.
	 */
	private String PageSize="10";
	/**
	 * Read when the fetch finishes, not when it starts: 0 clears carsfound before adding the new
	 * page, 1 appends to it.
	 */
	private int LOADTYPE=0;
	private int page=1;
	private String StartPlacePNo,StartPlaceCiNo,StartPlaceCoNo;
	private String DestinationPNo,DestinationCiNo,DestinationCoNo;
	private String VehTypeNo,VehLength,VehWeight;
	private String PageNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.result);

		Intent intent = getIntent();
		StartPlacePNo = intent.getStringExtra("StartPlacePNo");
        StartPlaceCiNo = intent.getStringExtra("StartPlaceCiNo");
		StartPlaceCoNo = intent.getStringExtra("StartPlaceCoNo");
		DestinationPNo = intent.getStringExtra("DestinationPNo");
		DestinationCiNo = intent.getStringExtra("DestinationCiNo");
		DestinationCoNo = intent.getStringExtra("DestinationCoNo");
		VehTypeNo = intent.getStringExtra("VehTypeNo");
		VehLength = intent.getStringExtra("VehLength");
		VehWeight = intent.getStringExtra("VehWeight");
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		topbar_title.setText("车源搜索结果");
        Button home = (Button) findViewById(R.id.menuBtn);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiVehSourceResult.this.finish();
            }
        });
		xListView = (XListView) findViewById(R.id.orderList);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		carsfound = new ArrayList<CarsFound>();
		adapter = new mAdapter();
		xListView.setAdapter(adapter);
		// The first load runs with the defaults, page 1 and replace mode.
		initAsytesk();

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int postion, long arg3) {
				// The click position is one higher than the carsfound index, so position 1 opens
				// the first vehicle.
				carfound = carsfound.get(postion - 1);
				Intent intent = new Intent();
				intent.setClass(UiVehSourceResult.this, UiVehSourceDetail.class);
				Bundle bundle = new Bundle();
		    	bundle.putSerializable("car",carfound);
		    	intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});


	}

	private void initAsytesk() {
		// With no connection only a toast is shown and the list keeps its current contents.
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			new AsyncTask<Integer, Void, Void>() {

				@Override
				protected void onPostExecute(Void result) {
					// the shown list changes on the UI thread only, with its notification
					if (carList != null) {
						// On a refresh the old rows are dropped so page 1 replaces the list
						// instead of being added after it.
						if (LOADTYPE == 0) {
							if (carsfound.size() > 0) carsfound.clear();
						}
						carsfound.addAll(carList);
						carList = null;
					}
					adapter.notifyDataSetChanged();
					onLoad();
				}

				@Override
				protected Void doInBackground(Integer... arg0) {
                    // page becomes the PageNum parameter; after two load-more pulls page is 3, so
                    // PageNum=3 and PageSize=10 are sent.
                    PageNum=String.valueOf(page);
					String url = "http://member.example:8011/servlet/getVehiclesByWhere?StartPlacePNo="
							+ StartPlacePNo + "&StartPlacepCiNo="+ StartPlaceCiNo + "&StartPlaceCoNo="+ StartPlaceCoNo + "&DestinationPNo="+ DestinationPNo + "&DestinationCiNo="+ DestinationCiNo
							+ "&DestinationCoNo="+ DestinationCoNo + "&VehWeight="+ VehWeight + "&VehTypeNo="+ VehTypeNo + "&OverallDimension="+ VehLength+ "&PageNum="+PageNum+"&PageSize="+PageSize;
					Log.i("UiCargoSourceHall", url);
					try {

						AppClient appClient = new AppClient(url);
						result = appClient.get(url);
						// An empty or null reply leaves carList untouched, so after an earlier
						// hand-over it stays null and onPostExecute adds nothing.
						if (!StringUtil.isEmpty(result)) {
							JSONObject jsonObj = new JSONObject(result);
							String banner = jsonObj.getString("Vehicles");
							// fastjson maps each element of the Vehicles array onto a CarsFound
							// object.
							carList = JSON.parseArray(banner, CarsFound.class);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute(1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	private class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return carsfound.size();
		}

		@Override
		public Object getItem(int position) {
			return carsfound.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                //将布局解析成view
                convertView = View.inflate(UiVehSourceResult.this, R.layout.veh_list_item, null);
                holder.StartPlace = (TextView) convertView.findViewById(R.id.StartPlace);
                holder.Destination = (TextView) convertView.findViewById(R.id.Destination);
                holder.VehLicenseNo = (TextView) convertView.findViewById(R.id.VehLicenseNo);
                holder.OverallDimension = (TextView) convertView.findViewById(R.id.OverallDimension);
                holder.VehType = (TextView) convertView.findViewById(R.id.VehType);
				holder.CargoType = (TextView) convertView.findViewById(R.id.CargoType);
				holder.Contacts = (TextView) convertView.findViewById(R.id.Contacts);
				holder.Phone = (TextView) convertView.findViewById(R.id.Phone);
				holder.VehLocation = (TextView) convertView.findViewById(R.id.VehLocation);
				holder.PublishTime = (TextView) convertView.findViewById(R.id.PublishTime);
				holder.VehWeight = (TextView) convertView.findViewById(R.id.VehWeight);
                //将该view设置标签    findviewById()比较耗时,目的是为了不需要每次都去查找定位
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();//复用，将holder读取出来
            }



			if (carsfound != null) {
				//获取对应position下的数据
                carfound = carsfound.get(position);


				holder.StartPlace.setText(carfound.getStartPlace());
				holder.Destination.setText(carfound.getDestination());
				holder.VehLicenseNo.setText(carfound.getVehLicenseNo());
				holder.OverallDimension.setText(carfound.getOverallDimension()+"米");
				holder.VehType.setText(carfound.getVehType());
				holder.CargoType.setText(carfound.getCargoType());
				holder.Contacts.setText(carfound.getContacts());
				// Same masking as the detail screen: three characters followed by stars, so each
				// phone needs at least three characters.
				holder.Phone.setText(carfound.getPhone().substring(0, 3)+"********");
				// A missing location clears the text, so a recycled row does not keep the previous
				// vehicle's location.
				if(carfound.getVehLocation() == null)
				{holder.VehLocation.setText("");}
				else
				{holder.VehLocation.setText(carfound.getVehLocation());}
				holder.PublishTime.setText(carfound.getPublishTime());
				holder.VehWeight.setText(carfound.getVehWeight()+"吨");
			}

			return convertView;
		}
	}

	public static class ViewHolder {
	    TextView StartPlace;
	    TextView Destination;
	    TextView VehLicenseNo;
	    TextView OverallDimension;
	    TextView VehType;
		TextView CargoType;
		TextView Contacts;
		TextView Phone;
		TextView VehLocation;
		TextView PublishTime;
		TextView VehWeight;
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		RefreshTime = df.format(new Date());
		// Refresh restarts from page 1 in replace mode and records the time shown in the header.
		LOADTYPE = 0;
		page=1;	
		initAsytesk();
	}

	//上拉加载更多
	@Override
	public void onLoadMore() {
		// Load-more advances the page before fetching, and the results are appended.
		LOADTYPE = 1;
		page++;
		initAsytesk();
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Before any pull-to-refresh no time has been recorded, so a fixed label is shown instead.
		if (StringUtil.isEmpty(RefreshTime)) {
			xListView.setRefreshTime("刚刚");
		} else {
			xListView.setRefreshTime(RefreshTime);
		}
	}
}
