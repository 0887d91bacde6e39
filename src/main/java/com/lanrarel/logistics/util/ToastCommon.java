/*
 * Shows a short toast built from the given context and text, and moves the work onto the main
 * looper when the caller runs on another thread.
 */
package com.lanrarel.logistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

/** Short toasts; callable from any thread. */
public class ToastCommon {
	private static ToastCommon instance;

	/**
	 * Created lazily on first call and without a lock.
	 */
	public static ToastCommon createToastConfig() {
		if (instance == null) {
			instance = new ToastCommon();
		}
		return instance;
	}

	public void ToastShow(final Context context, ViewGroup root, final String text) {
		Runnable r = new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		};
		// On the main thread the toast shows before the call returns. From any other thread it is
		// posted to the main looper and appears only once that looper runs the posted runnable.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
