package com.lanrarel.logistics.selector.polites;

import android.content.Context;
import android.widget.ImageView;

/** The image view the animations act on. */
public class GestureImageView extends ImageView {
	public GestureImageView(Context context) {
		super(context);
	}
}
