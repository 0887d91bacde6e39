/*
 * Draws the current value of a NumericWheelAdapter, followed by the label, centred in the view.
 * Each vertical drag of 40 pixels moves the current index by one step. setCurrentItem wraps or
 * clamps the index against the adapter's count and redraws the view. setAdapter passes current
 * back through setCurrentItem, so an index stored before an adapter existed is fitted to the new
 * range.
 */
package com.lanrarel.logistics.util.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Shows the current item and its label; dragging up or down steps through the items. */
public class WheelView extends View {
	private NumericWheelAdapter adapter;
	private String label = "";
	/**
	 * Read only the next time an index is set, so changing it does not refit the current index.
	 */
	private boolean cyclic;
	private int current;
	private float lastY;
	private List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text size and minimum height are in pixels.
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.CENTER);
		setMinimumHeight(150);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(current);
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addScrollingListener(OnWheelScrollListener l) {
		listeners.add(l);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count > 0) {
			// In cyclic mode with 12 items, -1 wraps to ((-1 % 12) + 12) % 12 = 11 and 13 wraps to
			// 1. Otherwise -1 is clamped to 0 and 13 to 11. With no adapter, or an empty one, the
			// index is stored unchanged.
			index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		}
		current = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter != null && adapter.getItemsCount() > 0) {
			// The ascent is negative and the descent positive, so subtracting half their sum moves
			// the baseline down just enough for the text to sit centred on the middle of the view.
			float y = getHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItem(current) + label, getWidth() / 2, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			for (OnWheelScrollListener l : listeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging upward makes the steps positive. From y 300 to y 215, (300 - 215) / 40
			// truncates to 2 steps, and the 5 leftover pixels are dropped when lastY resets. A
			// move of less than 40 pixels gives 0 and keeps lastY, so a slow drag still adds up.
			int steps = (int) ((lastY - ev.getY()) / 40);
			if (steps != 0) {
				setCurrentItem(current + steps);
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			for (OnWheelScrollListener l : listeners) {
				l.onScrollingFinished(this);
			}
			break;
		}
		// Returns true for every event so the view keeps receiving the later events of the same
		// gesture.
		return true;
	}
}
