/*
 * ListView with a code-built header (status text and last-update time) and a footer text. Each one
 * starts its listener callback when tapped. The header also starts it on a pull-down of more than
 * 100 px while the list is at the top. The footer also starts it when scrolling stops with the
 * last position visible. The refreshing and loading flags block repeat callbacks until the caller
 * calls stopRefresh or stopLoadMore.
 */
package com.lanrarel.logistics.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with one header row (tap or pull down to refresh) and a footer row (tap or scroll to
 * the end to load more).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * After each callback the caller must call stopRefresh or stopLoadMore; until then, further
	 * triggers of that kind are ignored.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView headerText, timeText, footerText;
	private boolean refreshEnable = true, loadEnable = true, refreshing, loading;
	/**
	 * -1 means no ACTION_DOWN has been seen for the current gesture, and the move and up checks
	 * test downY >= 0 for that.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 10, 0, 10);
		headerText = new TextView(context);
		timeText = new TextView(context);
		header.addView(headerText);
		header.addView(timeText);
		header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startRefresh();
			}
		});
		// The header occupies position 0, so item-click positions from this list are one higher
		// than adapter data indexes.
		addHeaderView(header, null, false);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, 20, 0, 20);
		footerText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Not selectable, like the header, so the footer is not reported as a normal list item.
		addFooterView(footerText, null, false);
		setOnScrollListener(this);
		// These calls set the idle texts and clear both flags at construction.
		stopRefresh();
		stopLoadMore();
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// Only the two texts are hidden; the header row and its padding stay in the list.
		headerText.setVisibility(enable ? VISIBLE : GONE);
		timeText.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerText.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		timeText.setText("最后更新：" + time);
	}

	private void startRefresh() {
		// All three conditions must hold, so with no listener set, taps and pulls only change
		// text.
		if (refreshEnable && !refreshing && listener != null) {
			refreshing = true;
			headerText.setText("正在刷新...");
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (loadEnable && !loading && listener != null) {
			loading = true;
			footerText.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used, so the distance does not depend on the list scrolling during
			// the drag.
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && downY >= 0) {
				// The hint flips once the pull passes 100 px: down at 300 and move to 420 gives
				// 120, which shows the release hint.
				headerText.setText(ev.getRawY() - downY > 100 ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// refreshEnable and refreshing are not tested here because startRefresh checks both
			// itself.
			if (getFirstVisiblePosition() == 0 && downY >= 0 && ev.getRawY() - downY > 100) {
				startRefresh();
			} else if (!refreshing) {
				headerText.setText("下拉刷新");
			}
			// Resetting marks the gesture as over, so a stray MOVE without a DOWN cannot change
			// the hint.
			downY = -1;
			break;
		}
		// Passing the event on keeps normal ListView scrolling and clicks working.
		return super.onTouchEvent(ev);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer. The last condition needs at least one data row:
		// with 1 header, 1 footer and 0 items the count is 2, which is not above 2.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}

	/**
	 * Scroll position is not tracked here; only the idle state in onScrollStateChanged starts
	 * loading.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
