/*
 * Shows one order passed in as the Parcelable extra "orderInfos", filling a single text view with
 * its waybill and client codes, parties, address, count and time. The back button finishes the
 * screen. The photo button starts UiDriverQiandanPhotoActivity with the same order and forwards
 * the caller's "2d" string under the key "3d".
 */
package com.lanrarel.logistics.tiaoma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.tiaoma.bean.OrderInfos;
import com.lanrarel.logistics.ui.UiDriverQiandanPhotoActivity;
import com.lanrarel.logistics.util.SysApplication;

/** Details of one found order; "拍照上传" opens the receipt photo screen. */
public class OrderFormActivity extends Activity implements View.OnClickListener {
	private OrderInfos orderInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.order_form);
		// The extra is required, because every text line below dereferences orderInfos.
		orderInfos = getIntent().getParcelableExtra("orderInfos");
		((TextView) findViewById(R.id.topbar_title)).setText("订单详情");
		((TextView) findViewById(R.id.orderText)).setText("托运单号：" + orderInfos.getWayBillCode()
				+ "\n客户单号：" + orderInfos.getClientCode() + "\n托运方：" + orderInfos.getShipperName()
				+ "\n收货方：" + orderInfos.getReceiverName() + "\n收货地址：" + orderInfos.getReceiverAddress()
				+ "\n件数：" + orderInfos.getGoodsCount() + "\n托运时间：" + orderInfos.getWayTime());
		((Button) findViewById(R.id.menuBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.photoBtn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuBtn:
			finish();
			break;
		case R.id.photoBtn:
			Intent i = new Intent(this, UiDriverQiandanPhotoActivity.class);
			i.putExtra("orderInfos", orderInfos);
			// The value changes key here, from "2d" to "3d"; if the caller sent no "2d", null is
			// forwarded.
			i.putExtra("3d", getIntent().getStringExtra("2d"));
			startActivity(i);
			break;
		}
	}
}
