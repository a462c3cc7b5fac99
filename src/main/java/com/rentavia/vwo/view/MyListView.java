/*
 * Detects a pull-down at the top of the list. The start Y is recorded on ACTION_DOWN, or on the
 * first MOVE that finds the list at the top. ACTION_UP fires toRefresh once if the finger moved
 * down past the threshold and the list is still at the top. isRefreshing blocks further calls
 * until onRefreshFinished, and every event still reaches ListView for normal scrolling.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 聊天列表：在列表顶部继续下拉超过REFRESH_DISTANCE松手时回调toRefresh（加载更早的记录）。
 * 不加头部，行号与数据下标一致。刷新期间不会重复回调，调用者处理完后调用onRefreshFinished。
 */
public class MyListView extends ListView {

	/** 下拉超过这个距离（dp）松手即刷新 */
	private static final int REFRESH_DISTANCE = 60;

	private OnRefreshListener mOnRefreshListener;
	private boolean isRefreshing = false;
	private boolean isRecord = false;
	private float startY;
	private int refreshDistance;

	public interface OnRefreshListener {
		public void toRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Converts the 60 dp threshold to pixels once; at density 2 that is 120 px.
		refreshDistance = (int) (REFRESH_DISTANCE * context.getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新完成，可以再次下拉刷新
	 */
	public void onRefreshFinished() {
		isRefreshing = false;
	}

	/**
	 * 列表是否已滚动到最顶部
	 */
	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		// At position 0, the first row must also not be scrolled above the top padding; an empty
		// list counts as at the top.
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRecord = isAtTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 滚动到顶部后才开始记录下拉距离
			if (!isRecord && isAtTop()) {
				isRecord = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example at density 2: a start Y of 100 and a release at 230 give 130 > 120, so the
			// refresh fires.
			if (isRecord && !isRefreshing && ev.getY() - startY > refreshDistance && isAtTop()) {
				isRefreshing = true;
				if (mOnRefreshListener != null) {
					mOnRefreshListener.toRefresh();
				}
			}
			isRecord = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
