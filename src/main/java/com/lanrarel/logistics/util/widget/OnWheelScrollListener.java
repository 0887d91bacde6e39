/*
 * WheelView calls these two methods on every listener when a touch goes down on the wheel and when
 * it comes up.
 */
package com.lanrarel.logistics.util.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
