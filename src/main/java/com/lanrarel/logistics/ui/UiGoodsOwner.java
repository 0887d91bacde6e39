/*
 * Menu screen whose three buttons open UiPublishGoods, UiMyGoods and UiDealRegistration. Each
 * target starts on top of this screen, so returning from it lands here again. The activity
 * registers itself with SysApplication when it is created.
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

public class UiGoodsOwner extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_goods_owner);
		((TextView) findViewById(R.id.topbar_title)).setText("货源方");
		findViewById(R.id.menuBtn).setOnClickListener(this);
		findViewById(R.id.publishGoods).setOnClickListener(this);
		findViewById(R.id.myGoods).setOnClickListener(this);
		findViewById(R.id.dealRegistration).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishGoods:
			startActivity(new Intent(this, UiPublishGoods.class));
			break;
		case R.id.myGoods:
			startActivity(new Intent(this, UiMyGoods.class));
			break;
		case R.id.dealRegistration:
			startActivity(new Intent(this, UiDealRegistration.class));
			break;
		// Reached only by menuBtn, the fourth and last view given this listener, which closes the
		// screen.
		default:
			finish();
		}
	}
}
