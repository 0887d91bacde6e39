/*
 * Menu screen that opens one of two rating screens, UiEvaluateGoodsOwner or UiEvaluateVehOwner,
 * from its two buttons. It stays on the back stack beneath them, so returning from either lands
 * here again.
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

public class UiEvaluation extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered with SysApplication like the other screens.
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_evaluation);
		((TextView) findViewById(R.id.topbar_title)).setText("评价");
		findViewById(R.id.menuBtn).setOnClickListener(this);
		findViewById(R.id.evaluateGoodsOwner).setOnClickListener(this);
		findViewById(R.id.evaluateVehOwner).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluateGoodsOwner:
			startActivity(new Intent(this, UiEvaluateGoodsOwner.class));
			break;
		case R.id.evaluateVehOwner:
			startActivity(new Intent(this, UiEvaluateVehOwner.class));
			break;
		// Only the back button reaches the default branch, since it is the one other view given
		// this listener.
		default:
			finish();
		}
	}
}
