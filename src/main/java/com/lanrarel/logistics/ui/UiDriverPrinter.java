/*
 * Lists the phone's paired Bluetooth devices and opens PrintDataActivity for the one the user
 * taps. onCreate checks for an adapter and, if Bluetooth is off, asks the user to turn it on.
 * jianCe fills two parallel lists of names and addresses and binds them to the list view. It runs
 * once from onCreate and again from onActivityResult after a successful enable. BlueAdapter shows
 * only the names; a tap uses the row position to fetch the matching address.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.BlueTooth;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.util.ArrayList;
import java.util.Set;

public class UiDriverPrinter extends Activity {

	private TextView back;
	private Button home;
	private Context context;
	private ToastCommon toast;
	private ListView lvInfo;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * nameList and addList are appended in the same step for each device, so one index refers to
	 * the same device in both; the tapped row position is used as that index.
	 */
	private ArrayList<String> nameList = new ArrayList<String>();
	private ArrayList<String> addList = new ArrayList<String>();
	private BlueAdapter adapter;

	private void setupView() {
		back = (TextView) findViewById(R.id.topbar_title);
		home = (Button) findViewById(R.id.menuBtn);
		context = getApplicationContext();
		back.setText("提货打印");
		lvInfo = (ListView) findViewById(R.id.lvInfo);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toast = ToastCommon.createToastConfig();
	}

	/**
	 * 活动创建入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.print);
		setupView();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			// The toast field is set inside setupView, so setupView must run before this branch
			// can use it.
			toast.ToastShow(context, null, "此设备不支持蓝牙传输功能！");
		} else if (!mBluetoothAdapter.isEnabled()) {
			System.out.println("蓝牙测试");
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			enableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
					300);
			// Request code 100 is the value onActivityResult matches before it reloads the device
			// list.
			startActivityForResult(enableIntent, 100);
		}
		// This runs whether or not the enable prompt was shown; a successful enable triggers a
		// second call from onActivityResult.
		jianCe();
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(UiDriverPrinter.this, PrintDataActivity.class);
				// The position is valid for addList because the adapter rows were built from
				// nameList in the same order.
				i.putExtra("address", addList.get(position));
				i.putExtra("TRUE", "A");
				startActivity(i);
			}
		});
	}

	/**
	 * Appends every bonded device's name and address to the parallel lists and binds a new adapter
	 * over the names; with no bonded devices it only shows a toast and leaves the list view as it
	 * was.
	 */
	private void jianCe() {
		// 设备不支持蓝牙时无已配对设备可查
		if (mBluetoothAdapter == null) {
			return;
		}
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();

		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				nameList.add(device.getName());
				addList.add(device.getAddress());
			}
			adapter = new BlueAdapter(context, nameList);
			lvInfo.setAdapter(adapter);
		} else {
			toast.ToastShow(context, null, "没有已配对的蓝牙设备");
		}
	}

	class BlueAdapter extends BaseAdapter {
		Context adapterContext;
		LayoutInflater inflater;
		ArrayList<BlueTooth> toothList;

		/**
		 * Copies each name into its own BlueTooth item, so names added to nameList later are not
		 * shown until a new adapter is built.
		 */
		public BlueAdapter(Context adapterContext, ArrayList<String> nameList) {
			super();
			this.adapterContext = adapterContext;
			this.inflater = LayoutInflater.from(adapterContext);
			this.toothList = new ArrayList<BlueTooth>();
			for (int i = 0; i < nameList.size(); i++) {
				BlueTooth blueTooth = new BlueTooth(nameList.get(i));
				toothList.add(blueTooth);
			}
		}

		@Override
		public int getCount() {
			return toothList.size();
		}

		@Override
		public BlueTooth getItem(int position) {
			return toothList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (cView == null) {
				cView = inflater.inflate(R.layout.blue_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) cView.findViewById(R.id.textView1);
				cView.setTag(holder);
			} else {
				holder = (ViewHolder) cView.getTag();
			}
			BlueTooth blueTooth = toothList.get(position);
			holder.tvName.setText(blueTooth.getName());
			return cView;
		}

	}

	class ViewHolder {
		TextView tvName;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Bluetooth was off at open: the paired devices are read once the user has turned it on.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			jianCe();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
}
