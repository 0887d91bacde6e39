/*
 * Shows paged goods search results and opens a detail screen for a tapped item. The search codes
 * arrive as Intent extras. initAsytesk builds the query URL from them plus page and PageSize,
 * fetches on a background thread, and parses the "Goods" array into goodsList. onPostExecute then
 * moves those items into goodsfound, the list the adapter reads, and clears it first on a refresh.
 * Pull-to-refresh resets to page 1, load-more advances the page, and onLoad ends both indicators.
 */
package com.lanrarel.logistics.ui;

import android.annotation.SuppressLint;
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
import com.lanrarel.logistics.ui.model.GoodsFound;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UiGoodResult extends Activity implements XListView.IXListViewListener {

	private Button home;
	private mAdapter adapter;
	/**
	 * Holds only the most recently fetched page between doInBackground and onPostExecute. It is
	 * set to null once merged, so the same page is never appended twice.
	 */
	private List<GoodsFound> goodsList = new ArrayList<GoodsFound>();
	private GoodsFound goodfound;
	/**
	 * The adapter's backing list, indexed by getView and by the click handler.
	 */
	private List<GoodsFound> goodsfound;
	private String result;
	private XListView xListView;
	private TextView title;
	private String DispatchPlacePNo = "", DispatchPlaceCiNo = "",
			DispatchPlaceCoNo = "", DestinationPNo = "", DestinationCiNo = "",
			DestinationCoNo = "", VehTypeNo = "", GoodsTypeNo = "";
	private String PageSize = "10";
	/**
	 * 0 replaces the shown rows (initial load or refresh); 1 appends to them (load more).
	 */
	private int LOADTYPE = 0;
	private String PageNum;
	/**
	 * Sent as PageNum. onRefresh resets it to 1 and onLoadMore increments it before each fetch.
	 */
	private int page = 1;// 初始页
	private String RefreshTime;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this); // App收集Activity
		setContentView(R.layout.result);
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiGoodResult.this.finish();
			}
		});
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("货源搜索结果");
		Intent intent = getIntent();// 获取搜索条件
		DispatchPlacePNo = intent.getStringExtra("StartPlacePNo");
		DispatchPlaceCiNo = intent.getStringExtra("StartPlaceCiNo");
		DispatchPlaceCoNo = intent.getStringExtra("StartPlaceCoNo");
		DestinationPNo = intent.getStringExtra("DestinationPNo");
		DestinationCiNo = intent.getStringExtra("DestinationCiNo");
		DestinationCoNo = intent.getStringExtra("DestinationCoNo");
		VehTypeNo = intent.getStringExtra("VehTypeNo");
		GoodsTypeNo = intent.getStringExtra("GoodsTypeNo");
		// listview
		xListView = (XListView) findViewById(R.id.orderList);
		xListView.setPullRefreshEnable(true);// 允许下拉
		xListView.setXListViewListener(this);// 监听事件
		xListView.setPullLoadEnable(true);// 允许加载更多
		goodsfound = new ArrayList<GoodsFound>();
		adapter = new mAdapter();
		xListView.setAdapter(adapter);
		initAsytesk();// 初始化异步线程

		// OnItem点击事件
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// The clicked position is reduced by one before indexing goodsfound, so list
				// position 1 opens the first loaded item.
				goodfound = goodsfound.get(postion - 1);
				Intent intent = new Intent();
				intent.setClass(UiGoodResult.this, UiGoodDetail.class);
				Bundle bundle = new Bundle();
				// The item travels as a Serializable under "good", the key that UiGoodDetail
				// reads.
				bundle.putSerializable("good", goodfound);
				intent.putExtras(bundle);
				UiGoodResult.this.startActivity(intent);
			}
		});
	}

	/**
	 * When offline this only shows a toast; otherwise each call runs exactly one fetch.
	 */
	private void initAsytesk() {
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected Void doInBackground(Integer... arg0) {
					// page is read when the background work starts, so it carries the value that
					// onRefresh or onLoadMore set just before the call.
					PageNum = String.valueOf(page);

					String url = "http://member.freight.example:8011/servlet/getGoodsByWhere?"
							+ "DispatchPlacePNo=" + DispatchPlacePNo
							+ "&DispatchPlaceCiNo=" + DispatchPlaceCiNo
							+ "&DispatchPlaceCoNo=" + DispatchPlaceCoNo
							+ "&DestinationPNo=" + DestinationPNo
							+ "&DestinationCiNo=" + DestinationCiNo
							+ "&DestinationCoNo=" + DestinationCoNo
							+ "&GoodsTypeNo=" + GoodsTypeNo + "&VehTypeNo="
							+ VehTypeNo + "&PageNum=" + PageNum + "&PageSize="
							+ PageSize;
					Log.i("UiCargoSourceHall", url);

					try {
						AppClient appClient = new AppClient(url);
						result = appClient.get(url);
						// On an empty body or any exception, goodsList keeps its previous value
						// (null after an earlier merge), so onPostExecute adds nothing.
						if (!StringUtil.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							String banner = jsonObject.getString("Goods");
							goodsList = JSON.parseArray(banner,
									GoodsFound.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// the shown list changes on the UI thread only, with its notification
					if (goodsList != null) {
						// A refresh clears the rows only when new data has arrived; after a failed
						// fetch the old rows stay visible.
						if (LOADTYPE == 0 && goodsfound.size() > 0) {// 刷新时进入
							goodsfound.clear();
						}
						goodsfound.addAll(goodsList);
						// Nulling the field marks this page as consumed.
						goodsList = null;
					}
					// Runs even when nothing changed, so onLoad always stops the pull indicators.
					adapter.notifyDataSetChanged();
					onLoad();
				};
			}.execute(1);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {// 按back关闭当前界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	public static class ViewHolder {
		TextView DispatchPlace, Destination, GoodsName, GoodsWeight, VehType,
				Contacts, Phone, PublishTime;
	}

	private class mAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return goodsfound.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsfound.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(UiGoodResult.this,
						R.layout.goods_list_item, null);
				viewHolder.DispatchPlace = (TextView) convertView
						.findViewById(R.id.DispatchPlace);
				viewHolder.Destination = (TextView) convertView
						.findViewById(R.id.Destination);
				viewHolder.GoodsName = (TextView) convertView
						.findViewById(R.id.GoodsName);
				viewHolder.GoodsWeight = (TextView) convertView
						.findViewById(R.id.GoodsWeight);
				viewHolder.VehType = (TextView) convertView
						.findViewById(R.id.VehType);
				viewHolder.Contacts = (TextView) convertView
						.findViewById(R.id.Contacts);
				viewHolder.Contacts = (TextView) convertView
						.findViewById(R.id.Contacts);
				viewHolder.Phone = (TextView) convertView
						.findViewById(R.id.Phone);
				viewHolder.PublishTime = (TextView) convertView
						.findViewById(R.id.PublishTime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// goodfound is the shared activity field and is overwritten for every row drawn, so
			// the click handler reassigns it from goodsfound rather than relying on its current
			// value.
			if (goodsfound != null) {
				goodfound = goodsfound.get(position);
				viewHolder.DispatchPlace.setText(goodfound.getDispatchPlace());
				viewHolder.Destination.setText(goodfound.getDestination());
				viewHolder.GoodsName.setText(goodfound.getGoodsName());
				viewHolder.GoodsWeight.setText(goodfound.getGoodsWeight() + "米");
				viewHolder.VehType.setText(goodfound.getVehTypeName());
				viewHolder.Contacts.setText(goodfound.getContacts());
				// Masks the phone to its first three characters, as the detail screen does.
				viewHolder.Phone.setText(goodfound.getPhone().substring(0, 3)
						+ "********");
				viewHolder.PublishTime.setText(goodfound.getPublishTime());
			}
			return convertView;
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Records when the refresh started; onLoad shows it as the last refresh time once the
		// fetch finishes.
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.RefreshTime = df.format(new Date());
		LOADTYPE = 0;
		page = 1;// 回到第一页
		initAsytesk();
	}

	// 加载
	@Override
	public void onLoadMore() {
		// Load-more keeps the existing rows and asks for the next page; after the first page, page
		// becomes 2.
		LOADTYPE = 1;
		page++;// 下一页
		initAsytesk();
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever was active, and shows "刚刚" until
	 * a pull refresh has set RefreshTime.
	 */
	private void onLoad() {
		xListView.stopRefresh();// 停止刷新
		xListView.stopLoadMore();// 停止加载；
		if (StringUtil.isEmpty(RefreshTime)) {
			xListView.setRefreshTime("刚刚");
		} else {
			xListView.setRefreshTime(RefreshTime);
		}
	}
}
