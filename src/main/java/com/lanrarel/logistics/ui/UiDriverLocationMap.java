/*
 * Read-only screen that shows the latitude, longitude and address last saved under LAT, LON and
 * Address by GetLocationService; the back button finishes it.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.SysApplication;

public class UiDriverLocationMap extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_driver_location_map);
		((TextView) findViewById(R.id.topbar_title)).setText("我的位置");
		findViewById(R.id.menuBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Values are read once in onCreate, so a fix saved while this screen is open appears only
		// after the screen is reopened.
		MySharedPreference msp = new MySharedPreference(this);
		((TextView) findViewById(R.id.locationText)).setText("纬度：" + msp.find("LAT") + "\n经度："
				+ msp.find("LON") + "\n地址：" + msp.find("Address"));
	}
}
