/*
 * Lets a driver look up an order by its code, show the server's answer as a list, and open one
 * order's details. onCreate creates the preference store and then calls findView and setupView.
 * The query button hashes the typed code, stores it and the hash in DataUtil, and starts MyTask.
 * MyTask shows a dialog, calls NetUtil.sendNumber off the main thread and turns the response state
 * into a list or a toast. The scan button clears DataUtil.content and opens the scanner; onRestart
 * copies DataUtil.content back into the input field.
 */
package com.lanrarel.logistics.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.tiaoma.BaseActivity;
import com.lanrarel.logistics.tiaoma.OrderFormActivity;
import com.lanrarel.logistics.tiaoma.adapter.HomePageAdapter;
import com.lanrarel.logistics.tiaoma.bean.DetailsBean;
import com.lanrarel.logistics.tiaoma.bean.OrderInfos;
import com.lanrarel.logistics.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.logistics.tiaoma.utilt.DataUtil;
import com.lanrarel.logistics.tiaoma.utilt.DiZhiUtil;
import com.lanrarel.logistics.tiaoma.utilt.NetUtil;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.List;

public class UiDriverQianDanActivity extends BaseActivity implements
		View.OnClickListener {

	// 扫码按钮
	private ImageButton tiaoma_iv;
	// 查询按钮
	private Button chaxun_ib;
	// 手动输入EditText
	private EditText shuru_et;
	// radiogroup
	private RadioGroup radioGroup;
	private RadioButton number1, number2;
	// 网络访问的对象
	private DetailsBean detailsBean;
	// listview展示类
	private ListView gomepage_lv;
	// 用于显示订单的信息
	private List<OrderInfos> orderInfoList;
	// 适配器
	private HomePageAdapter adapter;
	// 提示工具类
	private ToastCommon toast;
	// 返回键
	private Button back;
	// 标题显示
	private TextView title;
	// 网络访问任务
	private MyTask myTask;
	// Base64加密后的数据
	private String base64String;
	// 单号类型
	private int OrderType = 1;
	// 单号
	private String OrderCode;
	// 服务器不存在订单时的适配器
	private HomePageAdapter adapter2;
	// 传入的司机号
	private String dUser;
	// 写入文件，保存单号
	private MySharedPreference msp;

	/**
	 * 加载控件
	 */
	@Override
	public void findView() {
		// The driver id comes from the "1d" extra and is passed on unchanged as "2d" to the order
		// detail screen.
		dUser = this.getIntent().getStringExtra("1d");
		toast = ToastCommon.createToastConfig();
		tiaoma_iv = (ImageButton) findViewById(R.id.tiaoma_iv);
		chaxun_ib = (Button) findViewById(R.id.chaxun_ib);
		shuru_et = (EditText) findViewById(R.id.shuru_et);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		number1 = (RadioButton) findViewById(R.id.number1);
		number2 = (RadioButton) findViewById(R.id.number2);
		gomepage_lv = (ListView) findViewById(R.id.gomepage_lv);

		back = (Button) findViewById(R.id.menuBtn);
		title = (TextView) findViewById(R.id.topbar_title);

	}

	@Override
	public void setupView() {
		tiaoma_iv.setOnClickListener(this);
		chaxun_ib.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.number1) {
					OrderType = 1;
				} else {
					OrderType = 2;
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gomepage_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// orderInfoList is assigned only from a query result, and the adapter is built on
				// that same list, so the row position indexes it directly.
				OrderInfos orderInfos = orderInfoList.get(position);
				Intent xqintent = new Intent(UiDriverQianDanActivity.this,OrderFormActivity.class);
				xqintent.putExtra("orderInfos", orderInfos);
				xqintent.putExtra("2d", dUser);
				startActivity(xqintent);
			}
		});
		title.setText("回单上传");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.driver_qiandan);
		msp = new MySharedPreference(this);
		findView();
		setupView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chaxun_ib:
			// An empty or whitespace-only entry shows a toast and sends no request.
			OrderCode = shuru_et.getText().toString().trim();
			if (!OrderCode.isEmpty()) {
				// 加密
				base64String = Base64.encode(
						NetUtil.getMD5Str(OrderCode + "2013"), "UTF-8");
				// 存储加密后的字符串与单号
				DataUtil.base64String = base64String;
				DataUtil.OrderCode = OrderCode;
				// 开启线程连接进行网络访问
				myTask = new MyTask(this);
				// A new task is built for each click because an AsyncTask can be executed only
				// once.
				myTask.execute(DiZhiUtil.Request);
			} else {
				toast.ToastShow(this, null, "请输入客户单号或托运单号");
			}
			break;
		case R.id.tiaoma_iv:
			// Cleared so that onRestart shows an empty field unless DataUtil.content is set again
			// before this activity comes back.
			DataUtil.content = null;
			// 生成Activity跳转的链
			ArrayList<String> CODE = new ArrayList<String>();
			ArrayList<String> BarID = new ArrayList<String>();
			ArrayList<String> BarCode = new ArrayList<String>();
			ArrayList<String> PCID = new ArrayList<String>();
			ArrayList<String> CODEE = new ArrayList<String>();
			Intent intent = new Intent(this, CaptureActivityPortrait.class);
			intent.putExtra("TAG", "B");
			intent.putStringArrayListExtra("CODE", CODE);
			intent.putStringArrayListExtra("BarID", BarID);
			intent.putStringArrayListExtra("BarCode", BarCode);// 条形码
			intent.putStringArrayListExtra("PCID", PCID);
			intent.putStringArrayListExtra("CODEE", CODEE);
			// 开始下一个页面
			startActivity(intent);
			break;
		}

	}

	protected void onRestart() {
		super.onRestart();
		// Runs whenever the activity returns from being stopped, including after the scanner, so
		// any code left in DataUtil.content replaces the typed text.
		shuru_et.setText(DataUtil.content);
	}

	class MyTask extends AsyncTask<String, Integer, DetailsBean> {
		private MyProgressDialog pDialog;
		private Context context;

		MyTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 创建等待属性
			pDialog = MyProgressDialog.createDialog(UiDriverQianDanActivity.this);
			pDialog.setMessage("正在查询.....");
			pDialog.show();
		}

		@Override
		protected DetailsBean doInBackground(String... params) {
			// A failed call returns null, not the bean of an earlier query.
			detailsBean = null;
			try {
				// params[0] is the request address; the code sent is read from the input field at
				// this moment, and any exception leaves the result null.
				detailsBean = NetUtil
						.sendNumber(params[0], shuru_et.getText().toString()
								.trim(), OrderType, base64String);
			} catch (Exception e) {
			}
			return detailsBean;
		}

		@Override
		protected void onPostExecute(DetailsBean result) {
			// Response state 0 shows the orders, 1 means not found, 2 is a server error and -1 is
			// a failed MD5 check; any other state only closes the dialog, which is dismissed on
			// every path.
			if (result != null) {
				// 判断从服务器返回信息
				if (result.getResponseState() == 0) {
					// listview展示数据
					orderInfoList = result.getOrderInfoList();
					adapter = new HomePageAdapter(
							UiDriverQianDanActivity.this,
							orderInfoList);
					gomepage_lv.setAdapter(adapter);
					// 处理后的单号
					msp.save("OrderCode", shuru_et.getText().toString().trim());

				} else if (result.getResponseState() == 1) {
					toast.ToastShow(UiDriverQianDanActivity.this, null,
							"该送货单号不存在");
					// orderInfoList is null until a query has returned state 0; in that case only
					// the toast is shown. Otherwise the old list is emptied in place and rebound.
					if (orderInfoList != null) {
						orderInfoList.clear();
						adapter2 = new HomePageAdapter(UiDriverQianDanActivity.this,orderInfoList);
						gomepage_lv.setAdapter(adapter2);
						// 处理后的单号
						msp.save("OrderCode", shuru_et.getText().toString().trim());
					}

				} else if (result.getResponseState() == 2) {
					toast.ToastShow(UiDriverQianDanActivity.this, null, "服务器异常处理");

				} else if (result.getResponseState() == -1) {
					toast.ToastShow(UiDriverQianDanActivity.this, null, "MD5验证失败");
				}
				pDialog.dismiss();
			} else {
				// 网络异常
				toast.ToastShow(UiDriverQianDanActivity.this, null,
						"网络异常，获取数据失败");
				pDialog.dismiss();
			}
		}
	}

}
