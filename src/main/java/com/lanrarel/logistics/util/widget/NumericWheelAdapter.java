/*
 * Maps a zero-based index to min + index and turns it into text, using String.format when a format
 * is given.
 */
package com.lanrarel.logistics.util.widget;

/** The numbers min..max, optionally formatted (e.g. "%02d"). */
public class NumericWheelAdapter {
	private int min, max;
	private String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	/**
	 * With min 1 and max 12 this gives 12 items; with min greater than max it gives zero or a
	 * negative count.
	 */
	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		// With min 1 and format "%02d", index 0 gives "01" and index 11 gives "12". The index is
		// not checked against the count.
		int value = min + index;
		return format == null ? Integer.toString(value) : String.format(format, value);
	}
}
