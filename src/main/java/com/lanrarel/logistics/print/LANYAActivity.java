/*
 * Lists the phone's paired Bluetooth devices, lets the user pick one by tapping its row, and
 * prints a fixed label on that printer through the static zpSDK calls when button3 is pressed. If
 * Bluetooth is off it asks the system to turn it on and rebuilds the list in onActivityResult
 * under request code 2. The activity finishes when there is no adapter, enabling is refused, or
 * nothing is paired. The tapped address lives in SelectedBDAddress, shared by the row listener and
 * the print button. Printing runs open, page create, draw, print, status check, page free and
 * close on a worker thread.
 */
package com.lanrarel.logistics.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanrarel.logistics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zpSDK.zpSDK.zpSDK;

public class LANYAActivity extends Activity {
	/**
	 * Stays null until a row is tapped; Print3 then hands null to OpenPrinter, which returns false
	 * at its first check.
	 */
	public String SelectedBDAddress;
	/**
	 * Reassigned both when the list is built and in OpenPrinter, each time from getDefaultAdapter.
	 */
	public static BluetoothAdapter myBluetoothAdapter;
	StatusBox statusBox;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lan);
		// finish() does not return from onCreate, so the buttons below are still wired up.
		if (ListBluetoothDevice() == false) {
			finish();
		}
		Button View1 = (Button) findViewById(R.id.button1);
		statusBox = new StatusBox(this, View1);
		View1.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		Button View3 = (Button) findViewById(R.id.button3);
		View3.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Print3(SelectedBDAddress);
			}
		});
	}

	public boolean ListBluetoothDevice() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		{
			ListView listView = (ListView) findViewById(R.id.listView1);
			// The adapter is given this list before it is filled, so the rows added below are what
			// it shows, in the same positions the row listener reads.
			SimpleAdapter m_adapter = new SimpleAdapter(this, list,
					android.R.layout.simple_list_item_2, new String[] {
							"DeviceName", "BDAddress" }, new int[] {
							android.R.id.text1, android.R.id.text2 });
			listView.setAdapter(m_adapter);
		}
		{
			myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (myBluetoothAdapter == null) {
				return false;
			}
			if (!myBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 2 is the one onActivityResult checks before listing again.
				startActivityForResult(enableBtIntent, 2);
				return true; // listed once Bluetooth is on, in onActivityResult
			}
			Set<BluetoothDevice> pairedDevices = myBluetoothAdapter
					.getBondedDevices();
			// If there are paired devices
			if (pairedDevices.size() > 0) {
				// Loop through paired devices
				for (BluetoothDevice device : pairedDevices) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("DeviceName", device.getName());
					map.put("BDAddress", device.getAddress());
					list.add(map);
				}
				ListView listView = (ListView) findViewById(R.id.listView1);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Map<String, String> map = list.get(position);
						SelectedBDAddress = map.get("BDAddress");
						// The tag holds the previously highlighted row view; clearing its
						// background keeps only one row blue at a time.
						if (((ListView) parent).getTag() != null) {
							((View) (((ListView) parent).getTag()))
									.setBackgroundDrawable(null);
						}
						((ListView) parent).setTag(view);
						view.setBackgroundColor(Color.BLUE);
					}
				});
				return true;
			} else {
				// No paired devices counts as failure, so onCreate or onActivityResult finishes
				// the activity.
				return false;
			}
		}
	}

	public boolean OpenPrinter(String BDAddress) {
		if (BDAddress == ("") || BDAddress == null) {
			return false;
		}
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (myBluetoothAdapter == null) {
			return false;
		}
		BluetoothDevice MyDevice = myBluetoothAdapter
				.getRemoteDevice(BDAddress);
		if (MyDevice == null) {
			return false;
		}
		// OpenPrinter runs on the worker thread in Print3, so the error toast must be posted to
		// the UI thread.
		if (!zpSDK.zp_open(myBluetoothAdapter, MyDevice)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(LANYAActivity.this, zpSDK.ErrorMessage, 1).show();
				}
			});
			return false;
		}
		return true;
	}

	public void Print3(final String BDAddress) {
		statusBox.Show("正在打印...");
		// The same close action runs on each of the three exit paths below, so the status box is
		// dismissed whether opening, page creation or printing ends the job.
		final Runnable close = new Runnable() { public void run() { statusBox.Close(); } };
		// Opening, printing and the status wait run on a worker thread; UI parts go back to the UI thread.
		new Thread() { public void run() {
		if (OpenPrinter(BDAddress) == false) {
			runOnUiThread(close);
			return;
		}
		if (zpSDK.zp_page_create(82.0, 75.0) == false) { // 创建一个82mm*75mm的标签纸
			runOnUiThread(close);
			return;
		}

		zpSDK.TextPosWinStyle = true;

		// 打印条码
		zpSDK.zp_draw_barcode(10, 2, "12345678", zpSDK.BARCODE_TYPE.BARCODE_CODE128,
				12, 2, 0);
		// 打印“9-8”

		zpSDK.zp_draw_text_ex(50, 2, "9-8", "黑体", 6, 0, false, false, false);

		zpSDK.zp_draw_text_ex(5, 14, "收货名称:", "黑体", 4, 0, false, false, false);

		zpSDK.zp_draw_text_box(25, 14, 42, 20,
				"深圳腾讯科技集团（上海分公司）", "黑体", 4, 0, false, false, false);


		zpSDK.zp_draw_text_ex(5, 22, "收货地址:", "黑体", 4, 0, false, false, false);


		zpSDK.zp_draw_text_box(25, 24, 42, 20,
				"广东省深圳市南山区科技园科技中一路腾讯大厦", "黑体", 3, 0, false, false,
				false);

		zpSDK.zp_draw_text_ex(5, 34, "货物件数:", "黑体", 4, 0, false, false, false);
		zpSDK.zp_draw_text_ex(25, 34, "8件", "黑体", 4, 0, false, false, false);

		zpSDK.zp_draw_text_ex(5, 44, "发货时间:", "黑体", 4, 0, false, false, false);
		zpSDK.zp_draw_text_ex(25, 44, "2015-11-10 10:26:28", "黑体", 3, 0, false,
				false, false);

		zpSDK.zp_draw_text_ex(20, 54, "广东省深圳市南山区", "黑体", 4, 0, false, false, false);

		// qty is the number of copies; each pass prints once and waits for a status, with 8000 as
		// the argument, and any nonzero status shows the SDK error and stops further copies.
		int qty = 1;
		for (int i = 0; i < qty; i++) {
			zpSDK.zp_page_print(false);
			zpSDK.zp_printer_status_detect();
			if (zpSDK.zp_printer_status_get(8000) != 0) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(LANYAActivity.this, zpSDK.ErrorMessage, 1).show();
					}
				});
				break;
			}
		}
		// Reached after the loop ends or breaks, so the page is freed and the connection closed
		// either way.
		zpSDK.zp_page_free();
		zpSDK.zp_close();
		runOnUiThread(close);
		} }.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refused request finishes at once; an accepted one rebuilds the list, and finishes if
		// nothing is paired.
		if (requestCode == 2 && (resultCode != RESULT_OK || ListBluetoothDevice() == false)) {
			finish();
		}
	}

	/**
	 * Print4, Print5 and Print6 each open the printer, send one mark-positioning command with 150,
	 * and close it again.
	 */
	public void Print4(String BDAddress) {
		if (OpenPrinter(BDAddress) == false) {
			return;
		}
		zpSDK.zp_goto_mark_left(150);
		zpSDK.zp_close();
	}

	public void Print5(String BDAddress) {
		if (OpenPrinter(BDAddress) == false) {
			return;
		}
		zpSDK.zp_goto_mark_right(150);
		zpSDK.zp_close();
	}

	public void Print6(String BDAddress) {
		if (OpenPrinter(BDAddress) == false) {
			return;
		}
		zpSDK.zp_goto_mark_label(150);
		zpSDK.zp_close();
	}

}
