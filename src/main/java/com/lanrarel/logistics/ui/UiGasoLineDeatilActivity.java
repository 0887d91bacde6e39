/*
 * Shows a list of stations passed in by the caller and returns the tapped row to it. onCreate
 * reads four parallel string arrays and a tag from the launching Intent, picks the top-bar title
 * from the tag, and wraps the arrays in GasAdapter, which turns them into GasFuel rows. onStart
 * attaches the row-click handler, which sends the chosen position back through setResult and
 * closes the screen.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.GasFuel;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.List;

public class UiGasoLineDeatilActivity extends Activity {

	private String[] arrName;// 加油站名称
	private String[] arrAddre;// 地址
	private String[] arrTel;// 电话
	private String[] arrDist;// 距离
	private TextView title;
	private String tag;
	private ListView lv;
	private GasAdapter adapter;
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this); // App收集Activity
		setContentView(R.layout.gas_detail);
		// The four extras are parallel arrays: index i of each describes the same station, and the
		// adapter walks them by the length of the names array.
		arrName = getIntent().getStringArrayExtra("i1");
		arrTel = getIntent().getStringArrayExtra("i2");
		arrDist = getIntent().getStringArrayExtra("i3");
		arrAddre = getIntent().getStringArrayExtra("i4");
		tag = getIntent().getStringExtra("tag");
		title = (TextView) findViewById(R.id.topbar_title);
		backBtn = (Button) findViewById(R.id.menuBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tags A to D select the title text; any other tag leaves the title that the layout
		// defines.
		if (tag.equals("A")) {
			title.setText("加油站详细信息");
		} else if (tag.equals("B")) {
			title.setText("维修站详细信息");
		} else if (tag.equals("C")) {
			title.setText("收费站详细信息");
		} else if (tag.equals("D")) {
			title.setText("服务区详细信息");
		}
		adapter = new GasAdapter(this, arrName, arrTel, arrDist, arrAddre);// 加油站信息适配器
		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A tap sends the row index back as the string extra "position" with result code 100, then
		// closes this screen.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				i.putExtra("position", String.valueOf(position));
				setResult(100, i);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds the four row TextViews on each recycled row view so getView can skip repeated
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView name;
		TextView tel;
		TextView address;
		TextView distance;
	}

	class GasAdapter extends BaseAdapter {

		Context context;
		private LayoutInflater inflater;
		private List<GasFuel> gas;

		/**
		 * Builds one GasFuel per name. The GasFuel constructor takes the address before the
		 * telephone and distance, so the arguments are reordered from this method's parameter
		 * order. The other three arrays must be at least as long as arrName.
		 */
		public GasAdapter(Context context, String[] arrName, String[] arrTel,
				String[] arrDist, String[] arrAddre) {
			this.context = context;
			inflater = LayoutInflater.from(context);

			gas = new ArrayList<GasFuel>();
			for (int i = 0; i < arrName.length; i++) {
				GasFuel gass = new GasFuel(arrName[i], arrAddre[i], arrTel[i],
						arrDist[i]);
				gas.add(gass);
			}
		}

		@Override
		public int getCount() {
			return gas.size();
		}

		@Override
		public GasFuel getItem(int position) {
			return gas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the list hands one back, otherwise inflates gas_list and tags it
		 * with a new ViewHolder. Each field then falls back to a fixed label when its value is
		 * missing.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gas_list, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.textView2);
				viewHolder.tel = (TextView) convertView
						.findViewById(R.id.textView4);
				viewHolder.distance = (TextView) convertView
						.findViewById(R.id.textView6);
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.textView8);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (gas.get(position).getName() == null) {
				viewHolder.name.setText("加油站");
			} else {
				viewHolder.name.setText(gas.get(position).getName());
			}
			if (gas.get(position).getTel().equals("")) {
				viewHolder.tel.setText("联系电话未提供");
			} else {
				viewHolder.tel.setText(gas.get(position).getTel());
			}
			if (gas.get(position).getDistance() == null) {
				viewHolder.distance.setText("距离未提供");
			} else {
				// Distance is shown as the raw string followed by the metre unit, so "350" becomes
				// "350  米".
				viewHolder.distance.setText(gas.get(position).getDistance()
						+ "  " + "米");
			}
			if (gas.get(position).getAddress() == null) {
				viewHolder.address.setText("地址未提供");
			} else {
				viewHolder.address.setText(gas.get(position).getAddress());
			}
			return convertView;

		}

	}

}
