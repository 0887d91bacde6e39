/*
 * Menu screen whose two buttons open UiPublishGoods or UiPublishVeh. It stays on the back stack
 * beneath them, so finishing either target returns here. The activity registers itself with
 * SysApplication.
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

public class UiPublish extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_publish);
		((TextView) findViewById(R.id.topbar_title)).setText("信息发布");
		findViewById(R.id.menuBtn).setOnClickListener(this);
		findViewById(R.id.publishGoods).setOnClickListener(this);
		findViewById(R.id.publishVeh).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishGoods:
			startActivity(new Intent(this, UiPublishGoods.class));
			break;
		case R.id.publishVeh:
			startActivity(new Intent(this, UiPublishVeh.class));
			break;
		// Reached only by menuBtn, the one other view given this listener, which closes the
		// screen.
		default:
			finish();
		}
	}
}
