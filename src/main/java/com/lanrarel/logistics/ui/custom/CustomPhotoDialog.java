/*
 * Dialog whose whole content view is one ImageView created in code for the given activity.
 */
package com.lanrarel.logistics.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

/** Dialog that shows a photo. */
public class CustomPhotoDialog extends Dialog {
	public CustomPhotoDialog(Activity activity) {
		super(activity);
		setContentView(new ImageView(activity));
	}
}
