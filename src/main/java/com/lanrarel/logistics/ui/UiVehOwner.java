/*
 * Menu screen for the vehicle side with four buttons, each opening its own activity. The activity
 * itself is the single click listener for all five views and tells them apart by view id. Any id
 * outside the four cases, which includes the top-bar menu button, finishes the screen.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.SysApplication;

public class UiVehOwner extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_veh_owner);
		((TextView) findViewById(R.id.topbar_title)).setText("车源方");
		// menuBtn has no case of its own in onClick, so it reaches the default branch and closes
		// the screen.
		findViewById(R.id.menuBtn).setOnClickListener(this);
		findViewById(R.id.publishVeh).setOnClickListener(this);
		findViewById(R.id.myVehSources).setOnClickListener(this);
		findViewById(R.id.myVehs).setOnClickListener(this);
		findViewById(R.id.myDrivers).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each started activity stacks on top of this one, so returning from it comes back to this
		// menu.
		switch (v.getId()) {
		case R.id.publishVeh:
			startActivity(new Intent(this, UiPublishVeh.class));
			break;
		case R.id.myVehSources:
			startActivity(new Intent(this, UiMyVehSources.class));
			break;
		case R.id.myVehs:
			startActivity(new Intent(this, UiMyVehs.class));
			break;
		case R.id.myDrivers:
			startActivity(new Intent(this, UiMyDrivers.class));
			break;
		default:
			finish();
		}
	}
}
