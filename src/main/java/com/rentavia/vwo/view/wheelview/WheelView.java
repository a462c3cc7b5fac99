/*
 * Draws a vertical picker whose rows come from a NumericWheelAdapter and whose middle row is
 * currentItem. Touch events feed doScroll, which adds the drag to scrollingOffset, moves
 * currentItem by whole rows and keeps the remainder under one row as a shift of the drawn text;
 * onDraw reads both fields. On release finishScrolling snaps to the nearer row, clears the offset
 * and only then tells listeners, so onScrollingFinished sees the final item. setCurrentItem and
 * setViewAdapter change the selection directly and call no listener.
 */
package com.rentavia.vwo.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动切换选中项，中间一行为当前项。
 * 拖动开始时回调onScrollingStarted，松手对齐后回调onScrollingFinished。
 */
public class WheelView extends View {

	/** 默认显示的行数 */
	private static final int DEF_VISIBLE_ITEMS = 5;

	private NumericWheelAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private Paint itemPaint;
	private Paint centerPaint;
	private Paint linePaint;
	private float density;

	/** 拖动中未满一行的偏移 */
	private int scrollingOffset;
	/**
	 * This flag is true from the first non-zero move until finishScrolling. It makes the start
	 * callback fire once per drag, and a tap with no movement ends without any callback.
	 */
	private boolean isScrollingPerformed;
	/**
	 * This is the Y of the last touch point that produced a whole-pixel move.
	 */
	private float lastTouchedY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(0xff999999);
		itemPaint.setTextSize(16 * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(0xff333333);
		centerPaint.setTextSize(20 * density);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(0xffdddddd);
		linePaint.setStrokeWidth(density);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(NumericWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// 数据变少时当前项不能越界
		int count = getItemsCount();
		// For example, currentItem 40 with a new 12-item adapter becomes 11. An empty adapter
		// leaves currentItem unchanged.
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		// The old remainder belonged to the old rows, so it is dropped.
		scrollingOffset = 0;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 直接选中某项，不回调滚动监听
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// With 12 items, a cyclic wheel turns -1 into 11 and 13 into 1; otherwise -1 becomes 0 and
		// 13 becomes 11.
		if (index < 0 || index >= count) {
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		// Rows are 40 dp. doScroll, onDraw and onMeasure all use this value, and
		// LanlevoCopiesTest.wheel assumes the same height.
		return (int) (40 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// UNSPECIFIED carries no usable width, so 80 dp is used instead.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (80 * density);
		}
		// This asks for visibleItems rows, e.g. 5 × 40 dp = 200 dp, limited by what the parent
		// allows.
		int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// One extra row beyond each edge is drawn so that rows sliding in during a drag appear;
		// with 5 visible rows, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = viewAdapter.getItemText(index);
			if (text == null) {
				continue;
			}
			// scrollingOffset shifts every row together; a positive value moves them down.
			float y = centerY + i * itemHeight + scrollingOffset;
			Paint paint = (i == 0) ? centerPaint : itemPaint;
			// Moving the baseline by half of ascent plus descent puts the text's vertical middle
			// on y.
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, x, baseline, paint);
		}
		// 中间选中行的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The method always returns true, so this view consumes the whole gesture even when
		// disabled. The empty check also keeps doScroll from taking a modulo by zero.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			if (getParent() != null) {
				// This keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is cut to whole pixels. lastTouchedY is updated only when that is
			// non-zero, so sub-pixel moves add up instead of being lost.
			int distance = (int) (event.getY() - lastTouchedY);
			if (distance != 0) {
				lastTouchedY = event.getY();
				if (!isScrollingPerformed) {
					isScrollingPerformed = true;
					notifyScrollingListenersAboutStart();
				}
				doScroll(distance);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishScrolling();
			break;
		}
		return true;
	}

	/**
	 * 按拖动距离换项：向下拖动选中上面的项，向上拖动选中下面的项
	 */
	private void doScroll(int delta) {
		// Dividing by itemHeight truncates toward zero, so count is the number of whole rows
		// dragged. With 40 px rows, offset 0 and delta 90, count is 2, the item moves up by two
		// and 10 px remain.
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = getItemsCount();
		if (isCyclic) {
			pos = ((pos % itemsCount) + itemsCount) % itemsCount;
		} else if (pos < 0) {
			count = currentItem;
			pos = 0;
			scrollingOffset = Math.min(scrollingOffset, count * itemHeight + itemHeight / 2);
		} else if (pos >= itemsCount) {
			// This is the mirror case: count becomes the rows down to the last item, zero or
			// negative. For example, 10 items, currentItem 8 and offset -90 give count -1 and
			// max(-90, -60) = -60, leaving -20.
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
			scrollingOffset = Math.max(scrollingOffset, count * itemHeight - itemHeight / 2);
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			currentItem = pos;
		}
		// Subtracting the rows consumed keeps scrollingOffset as only the remainder that onDraw
		// shows.
		scrollingOffset = offset - count * itemHeight;
		invalidate();
	}

	/**
	 * 松手后对齐到最近的一项并通知滚动结束
	 */
	private void finishScrolling() {
		if (isScrollingPerformed) {
			int itemHeight = getItemHeight();
			// A remainder over half a row is pushed to a full row in its direction. With 40 px
			// rows, offset 25 calls doScroll(15), making 40, which is one row up; an offset of 20
			// or less stays on the current item.
			if (Math.abs(scrollingOffset) > itemHeight / 2) {
				doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
			}
			// At a clamped edge doScroll can leave a remainder, so the offset is zeroed either
			// way.
			scrollingOffset = 0;
			isScrollingPerformed = false;
			invalidate();
			// This runs after the reset so listeners read the settled getCurrentItem.
			notifyScrollingListenersAboutEnd();
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
