/*
 * Builds the post-login home screen. The "JIAN" extra picks the role (A, B or C), and the role
 * decides three things: whether header data comes from the launching intent or from
 * MySharedPreference, whether a location service is started, and which icon/label pairs fill the
 * grid menu. Header values are saved to preferences so a later "TI" B entry and the personal-info
 * screen can read them back. ServiceCode and LocalCode from the intent gate an update prompt and
 * several supervisor actions. The grid listener dispatches on the tapped item's drawable id, and
 * the back key leads to an exit dialog.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.service.GetJianLiLocationService;
import com.lanrarel.logistics.service.GetLocationService;
import com.lanrarel.logistics.ui.cs.UiCustomRequestActivity;
import com.lanrarel.logistics.ui.custom.CustomDialog;
import com.lanrarel.logistics.ui.drivermission.UiDriver_ZhuMission;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;

public class UiDriverLocation extends Activity implements View.OnClickListener {
	private GridView gridview;
	private ImageView topImage;
	private TextView back, departmentTV, tvName;
	/**
	 * images and texts are parallel arrays: entry i of each forms grid cell i, and
	 * images[position] is what ItemClickListener switches on. Both must keep the same length and
	 * order, and a drawable may appear only once per menu.
	 */
	private int[] images = null;
	private String[] texts = null;
	private CustomDialog dialog;
	private String trueName, department, dUser, cropId;
	private ToastCommon toast;
	private AsyncTaskLL asyncTask;
	private MySharedPreference preferences;
	private String jian;
	private Button home, update;
	String dingWei, location1, location2;
	/**
	 * The "A" default is overwritten in onCreate by the "TI" extra.
	 */
	private String TI = "A";// B表示 集理的信息以上传
	private AlertDialog updateDialog;
	/**
	 * When TI is "B", serviceCode and localCode are never assigned and stay 0. So serviceCode >
	 * localCode is false and every version gate lets the action through.
	 */
	private int serviceCode;
	private int localCode;
	private String[] yuZhidan = new String[] {};
	private String data;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(UiDriverLocation.this);
		setContentView(R.layout.driver_location);
		jian = getIntent().getStringExtra("JIAN");
		TI = getIntent().getStringExtra("TI");
		// 经理绑定
		department = "示例货运化工科";// 经理默认绑定化工科
		preferences = new MySharedPreference(UiDriverLocation.this);
		asyncTask = new AsyncTaskLL(UiDriverLocation.this);
		topImage = (ImageView) findViewById(R.id.topImage);
		// 获取服务器Code信息用于软件更新
		if (!TI.equals("B")) { // the TI "B" re-entry carries no codes: it passed the check at login
		// Both extras must be decimal integer strings; otherwise Integer.parseInt throws
		// NumberFormatException and onCreate fails.
		serviceCode = Integer.parseInt(getIntent().getStringExtra("ServiceCode")
				.toString());
		// 获取本地Code
		localCode = Integer.parseInt(getIntent().getStringExtra("LocalCode")
				.toString());
		}
		toast = ToastCommon.createToastConfig();
		// 定位判断是否失败
		dingWei = preferences.find("sp");
		dialog = new CustomDialog(UiDriverLocation.this, "亲，您是否要退出示例货运？");
		back = (TextView) findViewById(R.id.topbar_title);// 名字获取

		departmentTV = (TextView) findViewById(R.id.name);// 部门获取
		tvName = (TextView) findViewById(R.id.uPhone);
		update = (Button) findViewById(R.id.upDataMain);
		update.setOnClickListener(this);
		if (jian.equals("A")) {
			cropId = getIntent().getStringExtra("cropId");
			// Restores the header from the keys saved by an earlier non-B role A visit. It then
			// opens UiJianLiTaskTableActivity on top of this screen right away.
			if (TI.equals("B")) {
				back.setText("Hi，" + preferences.find("NameTitle"));
				back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				// 获取部门
				departmentTV.setText(preferences.find("DP"));
				tvName.setText(preferences.find("TP"));
				Intent is = new Intent(UiDriverLocation.this,
						UiJianLiTaskTableActivity.class);
				is.putExtra("NameTitle", trueName);
				startActivity(is);
			} else {
				// First role A entry: starts GetJianLiLocationService and saves DP, TP, NameTitle,
				// WT and UG. The TI "B" branch and the personal-info screen later read these keys.
				Intent service = new Intent(UiDriverLocation.this,
						GetJianLiLocationService.class);
				startService(service);
				trueName = getIntent().getStringExtra("TrueName");
				back.setText("Hi，" + trueName);
				back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				department = getIntent().getStringExtra("DP");
				preferences.save("DP", department);
				// 获取部门
				departmentTV.setText(department);
				tvName.setText(getIntent().getStringExtra("TP"));
				preferences.save("TP", getIntent().getStringExtra("TP"));
				preferences.save("NameTitle", trueName);

				preferences.save("WT", getIntent().getStringExtra("WT"));
				preferences.save("UG", getIntent().getStringExtra("UG"));

			}
		} else {
			// Roles B and C always take the header from the intent and save the same preference
			// keys as role A.
			trueName = getIntent().getStringExtra("TrueName");
			back.setText("Hi，" + trueName);
			back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			department = getIntent().getStringExtra("DP");
			// 获取部门
			departmentTV.setText(department);
			tvName.setText(getIntent().getStringExtra("TP"));
			preferences.save("TP", getIntent().getStringExtra("TP"));
			preferences.save("NameTitle", trueName);
			preferences.save("DP", department);
			preferences.save("WT", getIntent().getStringExtra("WT"));
			preferences.save("UG", getIntent().getStringExtra("UG"));
		}
		// Roles B and C both start GetLocationService and keep DUserName for signed-document
		// upload. B gets seven items; C gets a four-item subset of them.
		if (jian.equals("B")) {
			dUser = getIntent().getStringExtra("DUserName");
			Intent service = new Intent(UiDriverLocation.this,
					GetLocationService.class);
			startService(service);
			images = new int[] { R.drawable.w4, R.drawable.jiaqian1,
					R.drawable.dayin, R.drawable.jiaqian3a, R.drawable.jiaqian3,
					R.drawable.w55, R.drawable.jiaqian3aa };
			texts = new String[] { "我的位置", "我的任务", "提货任务", "装货扫描", "进店扫描",
					"签单上传", "扫描查询" };
		} else if (jian.equals("A")) {
			// A department containing 客服 gets the two order-transfer items; any other role A
			// department gets the three supervisor items.
			if (department.contains("客服")) {
				images = new int[] { R.drawable.client, R.drawable.client2 };
				texts = new String[] { "客服转单", "转单查询" };
			} else {
				images = new int[] { R.drawable.dayin, R.drawable.shanghui2,
						R.drawable.jianli_set };
				texts = new String[] { "提货任务", "提货上报", "打印设置" };
			}
		} else if (jian.equals("C")) {
			dUser = getIntent().getStringExtra("DUserName");
			Intent service = new Intent(UiDriverLocation.this,
					GetLocationService.class);
			startService(service);
			images = new int[] { R.drawable.w4, R.drawable.jiaqian3a,
					R.drawable.jiaqian3, R.drawable.w55 };
			texts = new String[] { "我的位置", "装货扫描", "进店扫描", "签单上传" };
		}
		// 更新按钮
		if (jian.equals("A")) {
			if (department.contains("客服")) {
				update.setVisibility(View.GONE);
			} else {

				update.setText("更新(监理新版)");
				// Example: ServiceCode "12" and LocalCode "11" show the dialog on every launch;
				// equal or lower codes show nothing. Cancel only dismisses, and the version gates
				// in the grid still block the supervisor actions.
				if (serviceCode > localCode) {
					AlertDialog.Builder b = new AlertDialog.Builder(
							UiDriverLocation.this);
					b.setTitle("更新提示：");
					b.setMessage("发现新的版本，如不更新将会影响你的使用！");
					// 进行更新 更新地址:http://pre.im/d1kY
					b.setPositiveButton(R.string.pos,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 下载新版本
									Intent iLoad = new Intent(
											UiDriverLocation.this,
											DownLoadActivity.class);
									iLoad.putExtra("URL", "http://pre.im/d1kY");
									startActivity(iLoad);
								}
							});
					// 取消更新
					b.setNegativeButton(R.string.neg,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					updateDialog = b.create();
					updateDialog.show();

				}
			}
		} else {
			// For non-A roles the button is only labelled here; tapping it downloads without
			// comparing codes (see onClick).
			update.setText("更新(司机新版)");
		}
		gridview = (GridView) findViewById(R.id.driver_gridview);
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// The map keys "itemImage" and "itemText" must match the from-keys given to SimpleAdapter,
		// which binds them to R.id.itemImage and R.id.itemText in night_item.
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", images[i]);
			map.put("itemText", texts[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.night_item, new String[] { "itemImage", "itemText" },
				new int[] { R.id.itemImage, R.id.itemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
		// The avatar and the greeting title open the same personal-info screen with identical
		// extras. Values are read from preferences, so they reflect the last saved login. PERSON
		// is "A" for role A and "B" for the others.
		topImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent person = new Intent(UiDriverLocation.this,
						UiPersonalInfoActivity.class);
				if (jian.equals("A")) {
					person.putExtra("PERSON", "A");
				} else {
					person.putExtra("PERSON", "B");
				}
				person.putExtra("TrueName",
						preferences.find("NameTitle"));
				person.putExtra("TP", preferences.find("TP"));
				person.putExtra("DP", preferences.find("DP"));
				person.putExtra("Time", preferences.find("WT"));
				person.putExtra("userGUID", preferences.find("UG"));
				startActivity(person);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent person = new Intent(UiDriverLocation.this,
						UiPersonalInfoActivity.class);
				if (jian.equals("A")) {
					person.putExtra("PERSON", "A");
				} else {
					person.putExtra("PERSON", "B");
				}
				person.putExtra("TrueName",
						preferences.find("NameTitle"));
				person.putExtra("TP", preferences.find("TP"));
				person.putExtra("DP", preferences.find("DP"));
				person.putExtra("Time", preferences.find("WT"));
				person.putExtra("userGUID", preferences.find("UG"));
				startActivity(person);
			}
		});

	}

	/**
	 * 菜单、返键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit confirmation. super.onKeyDown is never called, and false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
		}
		return false;
	}

	/**
	 * 退出程序
	 */
	private void ExitApp() {
		// Listeners are set again on each call before show. The positive action broadcasts
		// "ACTIONN" with "shi" = "A", finishes this screen, then calls SysApplication exit, which
		// this activity joined through addActivity in onCreate.
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ii = new Intent("ACTIONN");
				ii.putExtra("shi", "A");
				sendBroadcast(ii);
				finish();
				SysApplication.getInstance().exit();
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 监听事件类
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowid) {
			// Dispatching on the drawable id rather than the position lets one switch serve every
			// role's menu, whatever its order.
			switch (images[position]) {
			case R.drawable.w6:// 个人信息

				Intent person = new Intent(UiDriverLocation.this,
						UiPersonalInfoActivity.class);
				if (jian.equals("A")) {
					person.putExtra("PERSON", "A");
				} else {
					person.putExtra("PERSON", "B");
				}
				startActivity(person);
				break;
			case R.drawable.w4:// 地图
				// "sp" equal to "A" is treated as a failed location fix, so a toast replaces the
				// map.
				if (preferences.find("sp").equals("A")) {
					toast.ToastShow(UiDriverLocation.this, null, "你的定位失败，暂不提供位置服务");
				} else {
					startActivity(new Intent(UiDriverLocation.this,
							UiDriverLocationMap.class));
				}
				break;
			case R.drawable.w55:// 签单上传
				Intent id = new Intent(UiDriverLocation.this,
						UiDriverQianDanActivity.class);
				// dUser is set only for roles B and C, which are the only menus holding this item.
				// It travels under the key "1d".
				id.putExtra("1d", dUser);
				startActivity(id);
				break;
			case R.drawable.dayin:// 提货任务
				// This item appears in the role B menu and the role A supervisor menu. Role B gets
				// an "unavailable" toast; role A is version-gated like the next two items.
				if (jian.equals("B")) {
					toast.ToastShow(UiDriverLocation.this, null, "暂不提供此项服务");
				} else {
					if (serviceCode > localCode) {
						toast.ToastShow(UiDriverLocation.this, null, "请更新最新版");
					} else {
						Intent iJ = new Intent(UiDriverLocation.this,
								UiJianLiActivity.class);
						iJ.putExtra("BACK", "");
						iJ.putExtra("NameTitle",
								trueName);
						startActivity(iJ);
					}
				}
				break;
			case R.drawable.shanghui2:// 提货上报
				// With TI "B" both codes are 0, so this check passes and the task table opens.
				if (serviceCode > localCode) {
					toast.ToastShow(UiDriverLocation.this, null, "请更新最新版");
				} else {
					Intent is = new Intent(UiDriverLocation.this,
							UiJianLiTaskTableActivity.class);
					is.putExtra("NameTitle", trueName);
					startActivity(is);
				}

				break;
			case R.drawable.jianli_set:// 打印设置
				if (serviceCode > localCode) {
					toast.ToastShow(UiDriverLocation.this, null, "请更新最新版");
				} else {
					startActivity(new Intent(UiDriverLocation.this,
							UiJianLiSettingActivity.class));
				}
				break;
			case R.drawable.jiaqian1:// 我的任务 / 任务
				startActivity(new Intent(UiDriverLocation.this,
						UiDriver_ZhuMission.class));
				break;
			case R.drawable.client:// 客服转单

				// These extras are read straight from the launching intent, not from preferences.
				// Mark "A" selects the transfer screen, while the query item sends Mark "B" plus
				// SD "B".
				Intent clientId = new Intent(UiDriverLocation.this,
						UiCustomRequestActivity.class);
				clientId.putExtra("cropId", cropId);
				clientId.putExtra("Mark", "A");
				clientId.putExtra("UserName",
						getIntent().getStringExtra("DUserName"));
				clientId.putExtra("TrueName",
						getIntent().getStringExtra("TrueName"));
				clientId.putExtra("Company", getIntent().getStringExtra("DP"));
				clientId.putExtra("cus", getIntent().getStringExtra("cus"));
				clientId.putExtra("cadd", getIntent().getStringExtra("cadd"));
				clientId.putExtra("TP", getIntent().getStringExtra("TP"));
				startActivity(clientId);
				break;
			case R.drawable.client2:// 转单查询
				Intent clientI = new Intent(UiDriverLocation.this,
						UiCustomRequestActivity.class);
				clientI.putExtra("cropId", cropId);
				clientI.putExtra("Mark", "B");
				clientI.putExtra("SD", "B");
				clientI.putExtra("UserName",
						getIntent().getStringExtra("DUserName"));
				clientI.putExtra("TrueName",
						getIntent().getStringExtra("TrueName"));
				clientI.putExtra("Company", getIntent().getStringExtra("DP"));
				clientI.putExtra("cus", getIntent().getStringExtra("cus"));
				clientI.putExtra("cadd", getIntent().getStringExtra("cadd"));
				clientI.putExtra("TP", getIntent().getStringExtra("TP"));
				startActivity(clientI);
				break;
			case R.drawable.jiaqian3a:// 装货扫描
				// Loading scan and in-store scan share UiDriver_EnterShop; ZhuangHuo "1" or "2"
				// tells it which mode to run.
				Intent ia = new Intent(UiDriverLocation.this,
						UiDriver_EnterShop.class);
				ia.putExtra("BACK", "B");
				ia.putExtra("ZhuangHuo", "1");
				startActivity(ia);
				break;
			case R.drawable.jiaqian3:// 进店扫描
				Intent i = new Intent(UiDriverLocation.this,
						UiDriver_EnterShop.class);
				i.putExtra("BACK", "B");
				i.putExtra("ZhuangHuo", "2");
				startActivity(i);
				break;
			case R.drawable.jiaqian3aa:// 扫描查询
				// Opens the scan query screen with BACK "B", as the two scan items also send.
				Intent ia3 = new Intent(UiDriverLocation.this,
						UiDriverSearchRequestActivity.class);
				ia3.putExtra("BACK", "B");
				startActivity(ia3);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upDataMain:
			// Role A non-客服: downloads only when the server code is higher, otherwise shows an
			// up-to-date toast. The 客服 branch does nothing, since the button is hidden for it.
			// Every other role downloads unconditionally.
			if (jian.equals("A")) {
				// 客服不更新
				if (department.contains("客服")) {

				} else {
					// 监理更新
					if (serviceCode > localCode) {
						// 下载新版本
						Intent iLoad = new Intent(UiDriverLocation.this,
								DownLoadActivity.class);
						iLoad.putExtra("URL", "http://pre.im/d1kY");
						startActivity(iLoad);
					} else {
						toast.ToastShow(UiDriverLocation.this, null, "已是最新版本");
					}
				}
			} else {
				// 司机更新
				Intent iLoad = new Intent(UiDriverLocation.this,
						DownLoadActivity.class);
				iLoad.putExtra("URL", "http://pre.im/xm6g");
				startActivity(iLoad);

			}
			break;
		}
	}
}
