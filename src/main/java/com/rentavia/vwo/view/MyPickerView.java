/*
 * Draws a looping list of strings, with the selected one centred in a larger, darker font.
 * Dragging adds up an offset in mMoveLen. Each time the offset passes half a row, the selection
 * steps by one and the offset shrinks by a row, so onDraw never shifts rows by more than half a
 * row. On release the offset snaps to zero, and onSelect reports the centred text if the finger
 * moved.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚动选择器（循环）：上下拖动，中间一行为选中项，松手后回调onSelect。
 * setSelected(int)只设置选中项，不回调。
 */
public class MyPickerView extends View {

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private onSelectListener mSelectListener;

	private Paint mPaint;
	private Paint mCenterPaint;
	private float density;
	/** 拖动中未满一行的偏移 */
	private float mMoveLen = 0;
	private float mLastDownY;
	private boolean isMoved;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public MyPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xff999999);
		mPaint.setTextSize(15 * density);
		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setTextAlign(Paint.Align.CENTER);
		mCenterPaint.setColor(0xff333333);
		mCenterPaint.setTextSize(20 * density);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas == null ? new ArrayList<String>() : datas;
		// A new list starts at its middle item: 7 items select index 3, and an empty list selects
		// index 0.
		mCurrentSelected = mDataList.size() / 2;
		invalidate();
	}

	/**
	 * 选中第selected项，不回调onSelect
	 */
	public void setSelected(int selected) {
		// Out-of-range indexes are ignored and the current selection stays.
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	private float getItemHeight() {
		return 40 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width constraint, 80 dp is used; otherwise the given size is taken whatever
			// the mode.
			width = (int) (80 * density);
		}
		// Prefers five rows of 40 dp. resolveSize caps this at an AT_MOST limit or replaces it
		// with an EXACTLY size.
		int height = resolveSize((int) (getItemHeight() * 5), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = mDataList.size();
		if (size == 0) {
			return;
		}
		float itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// Draws one more row than fits on each half, so rows shifted by mMoveLen leave no gap at
		// the edges. A 200 dp view with 40 dp rows gives 5 / 2 = 2, plus 1, so i runs from -3 to
		// 3.
		int half = (int) (getHeight() / itemHeight / 2) + 1;
		for (int i = -half; i <= half; i++) {
			// Adding size before the second modulo keeps negative offsets in range: with selection
			// 0, i = -2 and size 7, (-2 % 7 + 7) % 7 = 5.
			int index = ((mCurrentSelected + i) % size + size) % size;
			float y = centerY + i * itemHeight + mMoveLen;
			Paint paint = i == 0 ? mCenterPaint : mPaint;
			// Moves the baseline by half of ascent plus descent, so the text is centred vertically
			// on y.
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(mDataList.get(index), x, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			isMoved = false;
			if (getParent() != null) {
				// Stops parents such as a ScrollView from taking over the drag once it starts
				// here.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mLastDownY;
			if (dy != 0) {
				isMoved = true;
			}
			mMoveLen += dy;
			mLastDownY = event.getY();
			float itemHeight = getItemHeight();
			int size = mDataList.size();
			// 向下拖动超过半行选中上一项，向上拖动超过半行选中下一项
			while (mMoveLen > itemHeight / 2) {
				// Dragging down 30 dp with 40 dp rows passes the 20 dp half-row, so the previous
				// item is selected and 30 - 40 = -10 dp remains.
				mCurrentSelected = (mCurrentSelected - 1 + size) % size;
				mMoveLen -= itemHeight;
			}
			while (mMoveLen < -itemHeight / 2) {
				mCurrentSelected = (mCurrentSelected + 1) % size;
				mMoveLen += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The release is not animated; the view just redraws with the selected row centred.
			mMoveLen = 0;
			invalidate();
			// A tap without movement reports nothing, and CANCEL reports just as UP does.
			if (isMoved && mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			isMoved = false;
			break;
		}
		return true;
	}
}
