/*
 * Lists the member's registered deals and prepares the goods choices for a new registration.
 * onCreate wires the buttons and starts a single background task that fetches both the deal
 * records and the member's goods by MembGUID. onPostExecute then fills the ListView from the
 * records and builds goodList from the goods names. The confirm button passes goodList and goods
 * to SignDealRegister, which relies on the two lists sharing one order.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.Good;
import com.lanrarel.logistics.ui.model.SignedOrder;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UiDealRegistration extends Activity {
	private Button home;
	private TextView title;
	private SignedOrder order;
	private List<SignedOrder> orders;
	private List<Good> goods;
	// 用于存放货物信息
	private ArrayList<String> goodList;
	private Good good;
	private ListView list;
	private String result;
	// 提交按钮
	private Button confirm;
	
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.dealregistration);

		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		list = (ListView) findViewById(R.id.list);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("成交登记");
		
		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// goodList is still null before the fetch finishes, or when no goods list was
				// parsed, so in that case the tap only shows a toast.
				if (goodList == null) {
					Toast.makeText(UiDealRegistration.this, "请检查网络连接", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// 将货物信息传递到成交明细界面中，进行筛选
				Intent intent = new Intent();
				intent.putStringArrayListExtra("list", goodList);
				// The receiver reads this extra back as a List of Good and indexes it by spinner
				// position.
				intent.putExtra("goods", (java.io.Serializable) goods);
				intent.setClass(UiDealRegistration.this, SignDealRegister.class);
				startActivity(intent);
			}
		});	
		// goodList is assigned only after this request finishes. Until then, or when it failed,
		// the confirm button opens nothing.
		initAsytesk();
	}
	
	/**
	 * 用于发送请求获取信息数据
	 */
	private void initAsytesk(){

		if (!NetUtil.isConnected()) {
			Toast.makeText(UiDealRegistration.this, "请检查网络连接", Toast.LENGTH_LONG)
					.show();
		} else {
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					// Runs on the UI thread once the task ends, which is why the adapter is set
					// here. Each helper returns early when its own list is null.
					listview();
					CreateList();
				}

				@Override
				protected Void doInBackground(Integer... params) {
					String basic_url = "http://member.freight.example:8011/servlet/regBargainRecord?";
					String url = basic_url + "MembGUID=" + BaseApp.MembGUID;
					String basic_url2 = "http://member.freight.example:8011/servlet/getGoodsAll?" ;
					String url2 = basic_url2 + "MembGUID=" + BaseApp.MembGUID;
					// Both requests share one try block. An error while fetching or parsing the
					// records skips the goods as well, leaving both lists null. An error in the
					// goods step leaves only goods null.
					try {
						AppClient appClient = new AppClient(url);
						result = appClient.get(url);
						String result2 = appClient.get(url2);
						// JSON数据借助fastJson 转成集合
						JSONObject object = new JSONObject(result);
						String banner = object.getString("regBargainRecord");
						// fastjson maps each array element to a SignedOrder by matching JSON keys
						// to its properties.
						orders = JSON.parseArray(banner, SignedOrder.class);
						JSONObject object2 = new JSONObject(result2);
						String banner2 = object2.getString("Goods");
						goods = JSON.parseArray(banner2, Good.class);

					}

					catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

			}.execute(1);
		}
	}
	
	/**
	 * 生成货物名称集合
	 */
	private void CreateList(){
		// 加载失败时没有货物可选
		if (goods == null)
			return;
		goodList = new ArrayList<String>();
		// goodList gets the same size and order as goods; for example, goods [A, B] gives [A's
		// name, B's name]. This is what lets SignDealRegister map a spinner position back to a
		// Good.
		for(int i = 0;i<goods.size();i++){
			good = goods.get(i);
			goodList.add(good.getGoodsName());
		}
	}
	/**
	 * 用于生成listview里面的每一项，并添加到ListView上进行显示
	 */
	private void listview() {
		// 加载失败时没有记录可显示
		if (orders == null)
			return;
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < orders.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			order = orders.get(i);
			map.put("VehLicenseNo", order.getVehLicenseNo());
			map.put("VehWeight", order.getVehWeight() + "吨");
			map.put("Contact", order.getLoadContact());
			map.put("BargainAmount", "成交价格："+order.getBargainAmount() + "元");
			// Keeps only the first 19 characters of the time text. A value shorter than 19
			// characters throws StringIndexOutOfBoundsException here, on the UI thread.
			map.put("BargainTime", "成交时间："+order.getBargainTime().substring(0,19));
			listItem.add(map);
		}
		// The key array and the id array pair up by position, so each map value fills the view
		// with the id at the same index in order_list_item.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.order_list_item,
				new String[] { "VehLicenseNo", "VehWeight",
						"Contact", "BargainAmount", "BargainTime" },
				new int[] { R.id.VehLicenseNo, R.id.VehWeight,
						R.id.LoadContact, R.id.BargainAmount,
						R.id.BargainTime });
		list.setAdapter(listItemAdapter);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. Returning false leaves every key reported as not handled.
        if (keyCode == event.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
