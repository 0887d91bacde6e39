/*
 * Shows the strings passed in the "WEI" string-list extra, one per row in a simple list, with a
 * back button that finishes the screen. The list is only displayed; nothing here edits or returns
 * it. The activity registers itself with SysApplication when it is created.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.SysApplication;

public class UiDriverTiaoMaWeiActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_driver_tiaoma_wei);
		((TextView) findViewById(R.id.topbar_title)).setText("未扫描");
		findViewById(R.id.menuBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getIntent().getStringArrayListExtra("WEI")));
	}
}
