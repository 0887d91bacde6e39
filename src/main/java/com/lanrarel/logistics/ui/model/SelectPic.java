package com.lanrarel.logistics.ui.model;

import android.graphics.Bitmap;

/** A taken photo in the picture grid. */
public class SelectPic {
	private String name;
	private Bitmap bitmap;
	private boolean checked;

	public SelectPic(String name, Bitmap bitmap, boolean checked) {
		this.name = name;
		this.bitmap = bitmap;
		this.checked = checked;
	}

	public String getName() { return name; }
	public Bitmap getBitmap() { return bitmap; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
