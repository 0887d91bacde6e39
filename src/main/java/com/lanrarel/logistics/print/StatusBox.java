/*
 * Ties a non-cancelable progress dialog to one view. Show disables the anchor and shows the
 * message, creating the dialog on the first call and reusing it afterwards; Close dismisses it and
 * enables the anchor again.
 */
package com.lanrarel.logistics.print;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

/** Busy indicator while printing; the anchor (the print button) is disabled meanwhile. */
public class StatusBox {
	private Activity activity;
	private View anchor;
	private ProgressDialog dialog;

	public StatusBox(Activity activity, View anchor) {
		this.activity = activity;
		this.anchor = anchor;
	}

	public void Show(String text) {
		anchor.setEnabled(false);
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setCancelable(false);
		}
		dialog.setMessage(text);
		dialog.show();
	}

	public void Close() {
		if (dialog != null) {
			dialog.dismiss();
		}
		anchor.setEnabled(true);
	}
}
