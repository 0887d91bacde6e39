/*
 * Confirmation dialog whose layout is built in code with no layout resource. The message sits
 * above a row of two buttons, labelled from R.string.pos and R.string.neg. Nothing in the class
 * dismisses the dialog, so each listener the caller sets has to close it when that is wanted.
 */
package com.lanrarel.logistics.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.logistics.R;

/** Confirmation dialog: the message and two buttons whose listeners the caller sets. */
public class CustomDialog extends Dialog {
	private Button positive, negative;

	public CustomDialog(Activity activity, String message) {
		super(activity);
		// Must come before setContentView, since window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(30, 30, 30, 20);
		TextView text = new TextView(activity);
		text.setText(message);
		text.setPadding(0, 0, 0, 30);
		layout.addView(text);
		LinearLayout buttons = new LinearLayout(activity);
		positive = new Button(activity);
		positive.setText(R.string.pos);
		negative = new Button(activity);
		negative.setText(R.string.neg);
		// A width of 0 with weight 1 gives each of the two buttons half of the row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(positive, lp);
		buttons.addView(negative, lp);
		layout.addView(buttons);
		setContentView(layout);
	}

	/**
	 * This replaces any earlier listener on the button, and the dialog stays open unless the
	 * listener dismisses it.
	 */
	public void setOnPositiveListener(View.OnClickListener l) {
		positive.setOnClickListener(l);
	}

	public void setOnNegativeListener(View.OnClickListener l) {
		negative.setOnClickListener(l);
	}
}
