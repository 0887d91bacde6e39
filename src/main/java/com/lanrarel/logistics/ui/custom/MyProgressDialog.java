/*
 * Non-cancelable busy dialog built in code, with a spinner on the left and a message text beside
 * it. Instances come only from createDialog, and setMessage returns the dialog so calls can be
 * chained. show and dismiss check the calling thread, and when it is not the main thread they post
 * the real call to the main looper.
 */
package com.lanrarel.logistics.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Busy dialog with a spinner and a message; show and dismiss may be called from any thread. */
public class MyProgressDialog extends Dialog {
	private TextView message;

	private MyProgressDialog(Context context) {
		super(context);
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(20, 0, 0, 0);
		layout.addView(message);
		setContentView(layout);
		// The back key cannot close it, so every show needs a matching dismiss.
		setCancelable(false);
	}

	public static MyProgressDialog createDialog(Context context) {
		return new MyProgressDialog(context);
	}

	/**
	 * setMessage is not redirected to the main thread the way show and dismiss are, so call it on
	 * the UI thread.
	 */
	public MyProgressDialog setMessage(String text) {
		message.setText(text);
		return this;
	}

	@Override
	public void show() {
		// Comparing the current looper with the main looper tells whether the caller is already on
		// the UI thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// Calling super.show through the outer class runs Dialog.show directly, not
					// this override, so the posted task does not post again.
					MyProgressDialog.super.show();
				}
			});
		}
	}

	@Override
	public void dismiss() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.dismiss();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					MyProgressDialog.super.dismiss();
				}
			});
		}
	}
}
