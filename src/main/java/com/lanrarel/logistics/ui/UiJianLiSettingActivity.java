/*
 * Lets the user pick a shipper and choose which of six loading fields are switched on for it,
 * keeping one small JSON file per shipper on external storage. On create, the views are wired and
 * the last chosen shipper id and name are read from preferences. The shipper list is then parsed
 * from a JSON file on the SD card into parallel id and name lists. Picking a shipper, from the
 * autocomplete list or from the long-press dialog, sets the current id and reloads that shipper's
 * saved flags, which reach the checkboxes through a handler. The checkbox listeners keep the flags
 * that the save button writes back, and a successful save records the shipper as the last choice.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.adapter.FilterAdapter;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, but only the save button is routed to onClick; the
 * top-bar button has its own listener that just finishes.
 */
public class UiJianLiSettingActivity extends Activity implements
		View.OnClickListener {

	private TextView title;
	private Button menuBtn;
	private MySharedPreference msp;
	private ToastCommon toast;

	/**
	 * Parallel lists filled together from the same array, so index i names the shipper whose id is
	 * at index i in the other list.
	 */
	private ArrayList<String> shippIdList, shipperNameList;
	/**
	 * Holds the same names as shipperNameList for the single-choice dialog; it stays null when the
	 * list file is missing or empty, which is what the long-press check relies on.
	 */
	private CharSequence[] shipperNameArray;
	private AutoCompleteTextView shippName;
	private FilterAdapter<String> adapter;
	private Button save;
	/**
	 * Id of the selected shipper; it names the settings file, and save is refused while it is null
	 * or empty.
	 */
	private String shipp = null;
	private JSONObject one;

	private AlertDialog dialog;

	private CheckBox checkBoxLoadingName, checkBoxLoadingAddress,
			checkBoxGoodsCount, checkBoxLoadingTime, checkBoxLoadingArea,
			checkBoxClientNumber;

	/**
	 * Values read from a shipper's settings file, held here until the handler pushes them into the
	 * checkboxes.
	 */
	private boolean checkedLoadingName, checkedLoadingAddress,
			checkedGoodsCount, checkedLoadingTime, checkedLoadingArea,
			checkedClientNumber;

	/**
	 * What save() writes; they start true, so boxes the user never touches are saved as on.
	 */
	private boolean loadingNameEnabled = true, loadingAddressEnabled = true,
			goodsCountEnabled = true, loadingTimeEnabled = true,
			loadingAreaEnabled = true, clientNumberEnabled = true;

	/**
	 * Created on the main thread, so the message is handled after the current callback returns;
	 * when reached from setupView, that is after onCreate has registered the checkbox listeners,
	 * so setChecked can update the enabled flags.
	 */
	private Handler settingsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			checkBoxLoadingName.setChecked(checkedLoadingName);
			checkBoxLoadingAddress.setChecked(checkedLoadingAddress);
			checkBoxGoodsCount.setChecked(checkedGoodsCount);
			checkBoxLoadingTime.setChecked(checkedLoadingTime);
			checkBoxLoadingArea.setChecked(checkedLoadingArea);
			checkBoxClientNumber.setChecked(checkedClientNumber);
		}
	};

	private void setupView() {
		msp = new MySharedPreference(this);
		toast = toast.createToastConfig();
		title = (TextView) findViewById(R.id.topbar_title);
		menuBtn = (Button) findViewById(R.id.menuBtn);
		title.setText("打印设置");
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		shippName = (AutoCompleteTextView) findViewById(R.id.editText1);
		shippName.setInputType(0); // 屏蔽掉键盘
		save = (Button) findViewById(R.id.button1);
		save.setOnClickListener(this);

		checkBoxLoadingName = (CheckBox) findViewById(R.id.checkBox1);
		checkBoxLoadingAddress = (CheckBox) findViewById(R.id.checkBox2);
		checkBoxGoodsCount = (CheckBox) findViewById(R.id.checkBox3);
		checkBoxLoadingTime = (CheckBox) findViewById(R.id.checkBox4);
		checkBoxLoadingArea = (CheckBox) findViewById(R.id.checkBox5);
		checkBoxClientNumber = (CheckBox) findViewById(R.id.checkBox6);

		// Restores the last saved shipper so that its settings file can be loaded straight away.
		shipp = msp.find("JIANLI_SHIPPID");
		shippName.setText(msp.find("JIANLI_SHIPPNAME"));

		if (shipp != null && !shipp.equals("")) {
			loadSavedSettings();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jianli_setting);
		setupView();

		// Must run after setupView, because it disables views that setupView looked up and shows a
		// toast through the object it created.
		loadShipperList();
		adapter = new FilterAdapter<String>(this,
				R.layout.url_listitem, shipperNameList);
		shippName.setAdapter(adapter);
		shippName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the chosen name back to its id by the first matching index; with names
				// ["A","B"] and ids ["1","2"], choosing "B" gives k=1 and shipp "2", and a name
				// found in neither list clears shipp.
				Object ss = parent.getItemAtPosition(position);
				String sw = String.valueOf(ss);
				int k = -1;
				for (int i = 0; i < shipperNameList.size(); i++) {
					if (sw.equals(shipperNameList.get(i))) {
						k = i;
						break;
					}
				}
				if (k == -1) {
					shipp = null;
				} else {
					shipp = shippIdList.get(k);
					loadSavedSettings();
				}

			}
		});

		// 长摁，弹出下拉表供选择
		shippName.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Shows the dialog only when the shipper list loaded; the dialog is rebuilt on
				// every long press.
				if (shipperNameArray != null && shipperNameArray.length != 0) {
					initDialog();
					dialog.show();
				} else {
					toast.ToastShow(UiJianLiSettingActivity.this, null,
							"没有获取到托运方数据，请手动更新缓存数据");
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

		// Each of the six listeners copies its box state into the matching enabled flag; they also
		// fire when the handler applies loaded values, as long as the box state changes.
		checkBoxLoadingName
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							loadingNameEnabled = true;
						} else {
							loadingNameEnabled = false;
						}
					}
				});

		checkBoxLoadingAddress
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							loadingAddressEnabled = true;
						} else {
							loadingAddressEnabled = false;
						}
					}
				});

		checkBoxGoodsCount
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							goodsCountEnabled = true;
						} else {
							goodsCountEnabled = false;
						}
					}
				});

		checkBoxLoadingTime
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							loadingTimeEnabled = true;
						} else {
							loadingTimeEnabled = false;
						}
					}
				});

		checkBoxLoadingArea
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							loadingAreaEnabled = true;
						} else {
							loadingAreaEnabled = false;
						}
					}
				});

		checkBoxClientNumber
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							clientNumberEnabled = true;
						} else {
							clientNumberEnabled = false;
						}
					}
				});

	}

	// 从sd卡加载托运方列表，没有找到托运方资料，则禁用控件
	private void loadShipperList() {

		try {
			// The lists are created before any check, so the adapter built after this call gets an
			// empty list rather than null when no data is found.
			shippIdList = new ArrayList<String>();
			shipperNameList = new ArrayList<String>();
			String line;
			StringBuffer sb = new StringBuffer();
			File file = new File(
					"/sdcard/logistics_jianli_tuoyunfangg/tuoyun.txt");
			if (file.exists()) {
				// Lines are joined without separators, so the file must hold one JSON object,
				// which may span lines; it needs an "Info" array whose items carry ShippID and
				// ShippName.
				BufferedReader br = new BufferedReader(new FileReader(file));
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();

				// A missing file, an empty file or an empty Info array all lead to the same
				// result: the name field, all six boxes and the save button are disabled and the
				// user is told to go back.
				if (sb.toString() == null || sb.toString().equals("")) {
					shippName.setEnabled(false);
					checkBoxLoadingName.setEnabled(false);
					checkBoxLoadingAddress.setEnabled(false);
					checkBoxGoodsCount.setEnabled(false);
					checkBoxLoadingTime.setEnabled(false);
					checkBoxLoadingArea.setEnabled(false);
					checkBoxClientNumber.setEnabled(false);
					save.setEnabled(false);
					toast.ToastShow(this, null, "暂时未获取到托运方资料，请返回");
					return;
				}
				String result = sb.toString();
				JSONObject one = new JSONObject(result);
				JSONArray arr = one.getJSONArray("Info");

				if (arr.length() == 0) {
					shippName.setEnabled(false);
					checkBoxLoadingName.setEnabled(false);
					checkBoxLoadingAddress.setEnabled(false);
					checkBoxGoodsCount.setEnabled(false);
					checkBoxLoadingTime.setEnabled(false);
					checkBoxLoadingArea.setEnabled(false);
					checkBoxClientNumber.setEnabled(false);
					save.setEnabled(false);
					toast.ToastShow(this, null, "暂时未获取到托运方资料，请返回");
					return;
				}

				for (int i = 0; i < arr.length(); i++) {
					shippIdList.add(arr.getJSONObject(i).getString("ShippID"));
					shipperNameList.add(arr.getJSONObject(i).getString(
							"ShippName"));
				}

				// 在这里添加数据源
				shipperNameArray = shipperNameList
						.toArray(new CharSequence[shipperNameList.size()]);

			} else {
				shippName.setEnabled(false);
				checkBoxLoadingName.setEnabled(false);
				checkBoxLoadingAddress.setEnabled(false);
				checkBoxGoodsCount.setEnabled(false);
				checkBoxLoadingTime.setEnabled(false);
				checkBoxLoadingArea.setEnabled(false);
				checkBoxClientNumber.setEnabled(false);
				save.setEnabled(false);
				toast.ToastShow(this, null, "暂时未获取到托运方资料，请返回");
			}

		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Checks run in order: at least one field on, then a non-empty name, then a resolved
			// id; only the last case leads to save().
			if (!loadingNameEnabled && !loadingAddressEnabled
					&& !goodsCountEnabled && !loadingTimeEnabled
					&& !loadingAreaEnabled && !clientNumberEnabled) {
				toast.ToastShow(this, null, "请至少选择一项");
			} else {
				// Typing is blocked, so this text comes only from saved preferences or from a
				// selection.
				if (shippName.getText().toString() == null
						|| shippName.getText().toString().equals("")) {
					toast.ToastShow(this, null, "请选择托运方名称");
				} else {
					if (shipp == null || shipp.equals("")) {
						toast.ToastShow(this, null, "你输入的托运方名称暂时不在识别范围内");
					} else {
						save();

					}
				}

			}

			break;

		default:
			break;
		}

	}

	private void save() {

		try {
			// ShippID and the six flags become one JSON object; the client-number flag is stored
			// under "ClientHao", the key that loadSavedSettings reads.
			one = new JSONObject();
			one.put("ShippID", shipp);
			one.put("LoadingName", loadingNameEnabled);
			one.put("LoadingAddress", loadingAddressEnabled);
			one.put("GoodsCount", goodsCountEnabled);
			one.put("LoadingTime", loadingTimeEnabled);
			one.put("LoadingArea", loadingAreaEnabled);
			one.put("ClientHao", clientNumberEnabled);
		} catch (Exception ex) {

		}

		// With no mounted external storage, nothing is written and no message is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File file = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ File.separator
					+ "logistics_jianli_tuoyunfangg"
					+ File.separator + shipp + ".txt");

			// Creates the shared directory on first save so that the stream can be opened.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			PrintStream ps = null;
			try {
				ps = new PrintStream(new FileOutputStream(file));
				ps.print(one.toString());
				toast.ToastShow(this, null, "保存成功");
				// Preferences are updated only after the stream opened and was written, so a
				// FileNotFoundException leaves the previous last choice in place.
				msp.save("JIANLI_SHIPPID", shipp);
				msp.save("JIANLI_SHIPPNAME", shippName.getText().toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (ps != null) {
					ps.close();
				}
			}

		}

	}

	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(null);
		builder.setTitle("托运方选择如下：");
		// No item is preselected (-1); tapping a name selects it and loads its settings at once,
		// and the dialog stays open until the positive button is pressed.
		builder.setSingleChoiceItems(shipperNameArray, -1,
				new DialogInterface.OnClickListener() {
					private int item;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						item = which;

						shippName.setText(shipperNameList.get(item));
						shipp = shippIdList.get(item);
						loadSavedSettings();
					}
				});
		builder.setPositiveButton(R.string.pos,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		dialog = builder.create();
	}

	private void loadSavedSettings() {
		try {
			String line;
			StringBuffer sb = new StringBuffer();
			// Reads from a fixed /sdcard path, while save() builds its path from
			// Environment.getExternalStorageDirectory().
			File file = new File("/sdcard/logistics_jianli_tuoyunfangg/"
					+ shipp + ".txt");
			if (file.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(file));
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();

				// An empty file leaves the checked values as they were and sends no message.
				if (sb.toString() == null || sb.toString().equals("")) {
					return;
				}
				String result = sb.toString();
				JSONObject one = new JSONObject(result);
				checkedLoadingName = one.getBoolean("LoadingName");
				checkedLoadingAddress = one.getBoolean("LoadingAddress");
				checkedGoodsCount = one.getBoolean("GoodsCount");
				checkedLoadingTime = one.getBoolean("LoadingTime");
				checkedLoadingArea = one.getBoolean("LoadingArea");

				// Files without a "ClientHao" key default that box to checked; the other five keys
				// are required, and if one is missing getBoolean throws and no message is sent.
				if (one.has("ClientHao")) {
					checkedClientNumber = one.getBoolean("ClientHao");
				} else {
					checkedClientNumber = true;
				}

				System.out.println("发现文件夹并获取托运方的资料");
				// The values are applied to the checkboxes only inside the handler, not here.
				settingsHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
	}
}
