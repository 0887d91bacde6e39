/*
 * Recharge screen that shows BaseApp.AccountAmount as the balance and adds a typed amount to it
 * when the confirm button is tapped. The amount is parsed first and must be above zero. The
 * billing topUp call must then return true, and only then is the shared static balance changed and
 * shown again. The new balance is rounded to cents. For example, 10.1 + 0.2 gives 10.299999…,
 * which becomes 1029.9999… after multiplying by 100, rounds to 1030 and ends as 10.3.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.SysApplication;

import billing.BillingStandIn;

public class UiRecharge extends Activity {

	private TextView balance;
	private EditText amount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_recharge);
		((TextView) findViewById(R.id.topbar_title)).setText("充值");
		findViewById(R.id.menuBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		balance = (TextView) findViewById(R.id.Balance);
		amount = (EditText) findViewById(R.id.amount);
		showBalance();
		findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				double money;
				try {
					// Empty or non-numeric text throws NumberFormatException, which is mapped to 0
					// so it lands in the invalid-amount branch below.
					money = Double.parseDouble(amount.getText().toString().trim());
				} catch (NumberFormatException e) {
					money = 0;
				}
				// Rejects zero, negative amounts and parse failures before any billing call is
				// made.
				if (money <= 0) {
					Toast.makeText(UiRecharge.this, "请输入正确的充值金额", Toast.LENGTH_LONG).show();
				} else if (!BillingStandIn.topUp(money)) {
					Toast.makeText(UiRecharge.this, "支付未完成，余额未变", Toast.LENGTH_LONG).show();
				} else {
					// Math.round returns a long, and the cast makes the division by 100 a double
					// division, so the result keeps two decimal places.
					BaseApp.AccountAmount = (double) Math.round((BaseApp.AccountAmount + money) * 100) / 100;
					showBalance();
					// Clearing the field means a second tap parses "" as 0 and is refused, rather
					// than adding the same amount again.
					amount.setText("");
					Toast.makeText(UiRecharge.this, "充值成功", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Reads the shared static each time it runs, so it shows the current balance both on creation
	 * and after a successful top-up.
	 */
	private void showBalance() {
		balance.setText("余额：" + BaseApp.AccountAmount + "元");
	}
}
