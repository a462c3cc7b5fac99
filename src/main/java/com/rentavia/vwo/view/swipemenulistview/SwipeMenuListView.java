/*
 * A ListView whose rows slide left to reveal a row of buttons. setAdapter wraps the caller's
 * adapter in SwipeMenuAdapter, which wraps every row view in a SwipeMenuLayout carrying the menu
 * from SwipeMenuCreator. onTouchEvent classifies each gesture as vertical or horizontal using
 * small dp thresholds. A horizontal gesture drives that row's offset and cancels ListView's own
 * handling, and on release the row snaps open or shut. At most one row is tracked as open, and
 * touching another row closes it.
 */
package com.rentavia.vwo.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可侧滑的ListView：向左滑动一行露出SwipeMenuCreator创建的菜单，点击菜单项回调OnMenuItemClickListener。
 * 没有滑动的点击仍交给setOnItemClickListener设置的监听。
 */
public class SwipeMenuListView extends ListView {

	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	/**
	 * These start as dp values that init() converts to px once; for example, 3dp and 5dp become
	 * 6px and 10px at density 2.
	 */
	private int MAX_X = 3;
	private int MAX_Y = 5;
	private float mDownX;
	private float mDownY;
	private int mTouchState;
	private int mTouchPosition;
	private SwipeMenuLayout mTouchView;
	/**
	 * The row whose menu was left open, kept so that a later touch elsewhere can close it.
	 * setAdapter clears it because the old rows are gone.
	 */
	private SwipeMenuLayout mOpenedView;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		MAX_X = dp2px(MAX_X);
		MAX_Y = dp2px(MAX_Y);
		mTouchState = TOUCH_STATE_NONE;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenedView = null;
		super.setAdapter(new SwipeMenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.mOnMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.mOnSwipeListener = onSwipeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 放在ScrollView里时高度不限，按全部行测量
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// A MeasureSpec size must fit in the 30 bits left after its mode bits, hence the
			// shift. AT_MOST makes ListView measure all rows and take their total height.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_STATE_NONE;
			// The position includes header rows, so the child index is taken relative to the first
			// visible position. A header row or a miss yields no SwipeMenuLayout, and mTouchView
			// becomes null.
			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
			mTouchView = (view instanceof SwipeMenuLayout) ? (SwipeMenuLayout) view : null;
			// 按下别的行时关闭已打开的菜单
			if (mOpenedView != null && mOpenedView != mTouchView && mOpenedView.isOpen()) {
				mOpenedView.closeMenu();
				mOpenedView = null;
				// Consumes the DOWN without passing it to ListView, so this touch only closes the
				// open menu.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = Math.abs(ev.getY() - mDownY);
			float dx = ev.getX() - mDownX;
			if (mTouchState == TOUCH_STATE_X) {
				if (mTouchView != null) {
					mTouchView.swipe(dx);
				}
				getSelector().setState(new int[] { 0 });
				cancelSuper(ev);
				return true;
			} else if (mTouchState == TOUCH_STATE_NONE) {
				// Vertical movement wins if it crosses its threshold first. After that the gesture
				// stays a list scroll until the finger lifts.
				if (dy > MAX_Y) {
					mTouchState = TOUCH_STATE_Y;
				} else if (Math.abs(dx) > MAX_X && mTouchView != null && mTouchView.hasMenu()) {
					mTouchState = TOUCH_STATE_X;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					if (mOnSwipeListener != null) {
						mOnSwipeListener.onSwipeStart(mTouchPosition);
					}
					mTouchView.startSwipe();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A swipe gesture ends here, and ListView receives only a CANCEL, so no item click
			// fires for it.
			if (mTouchState == TOUCH_STATE_X) {
				if (mTouchView != null) {
					// 拉开超过菜单一半宽度则打开，否则收回
					if (mTouchView.finishSwipe()) {
						// Example with a 200px menu: released at 120px, the row opens to 200 and
						// becomes the tracked open row. Released at 80px, it closes and, if it was
						// tracked, is forgotten.
						mOpenedView = mTouchView;
					} else if (mOpenedView == mTouchView) {
						mOpenedView = null;
					}
				}
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(mTouchPosition);
				}
				mTouchState = TOUCH_STATE_NONE;
				cancelSuper(ev);
				return true;
			}
			mTouchState = TOUCH_STATE_NONE;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 侧滑时取消ListView自己的点击和滚动
	 */
	private void cancelSuper(MotionEvent ev) {
		// A copy with its action set to CANCEL, so ListView drops its pressed state and scrolling.
		// The copy is recycled right away; the original belongs to the caller.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Reports the row's current adapter position, then closes that row and stops tracking it.
	 */
	private void onMenuItemClick(SwipeMenuLayout layout, int index) {
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
		}
		layout.closeMenu();
		if (mOpenedView == layout) {
			mOpenedView = null;
		}
	}

	/**
	 * 把原adapter的每一行包进SwipeMenuLayout
	 */
	private class SwipeMenuAdapter implements WrapperListAdapter {

		private ListAdapter mAdapter;

		SwipeMenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			// A new layout gets its own SwipeMenu from the creator, while a recycled one keeps the
			// menu it was built with, so the creator runs once per layout, not once per position.
			if (convertView == null) {
				View contentView = mAdapter.getView(position, null, parent);
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				layout = new SwipeMenuLayout(getContext(), contentView, menu);
			} else {
				layout = (SwipeMenuLayout) convertView;
				// Closed before reuse so a recycled row never appears with another position's menu
				// open.
				layout.closeMenu();
				// The old content view goes back to the wrapped adapter as its convertView, so
				// that adapter's own recycling still works.
				View contentView = mAdapter.getView(position, layout.getContentView(), parent);
				layout.setContentView(contentView);
			}
			// Set on every bind because recycled layouts move between positions.
			layout.setPosition(position);
			return layout;
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}
	}

	/**
	 * 一行：左边是原来的内容，右边是菜单，内容左移多少菜单就露出多少
	 */
	private class SwipeMenuLayout extends ViewGroup {

		private View mContentView;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		private int mPosition;
		/** 当前露出的菜单宽度 */
		private int mOffset;
		/** 开始这次滑动时露出的宽度 */
		private int mStartOffset;

		SwipeMenuLayout(Context context, View contentView, SwipeMenu menu) {
			super(context);
			mMenu = menu;
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				addMenuItemView(items.get(i), i);
			}
			setContentView(contentView);
			addView(mMenuView);
		}

		private void addMenuItemView(SwipeMenuItem item, final int index) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(item.getTitle());
			if (item.getTitleSize() > 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			tv.setTextColor(item.getTitleColor());
			if (item.getBackground() != null) {
				tv.setBackgroundDrawable(item.getBackground());
			}
			tv.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			mMenuView.addView(tv);
		}

		View getContentView() {
			return mContentView;
		}

		void setContentView(View contentView) {
			// When the adapter returns the same view, there is nothing to swap. Otherwise the old
			// content is removed and the new one takes index 0, ahead of the menu.
			if (contentView == mContentView) {
				return;
			}
			if (mContentView != null) {
				removeView(mContentView);
			}
			mContentView = contentView;
			addView(mContentView, 0);
		}

		SwipeMenu getMenu() {
			return mMenu;
		}

		int getPosition() {
			return mPosition;
		}

		void setPosition(int position) {
			mPosition = position;
		}

		boolean hasMenu() {
			return mMenuView.getChildCount() > 0;
		}

		boolean isOpen() {
			return mOffset > 0;
		}

		private int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : mMenu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		/**
		 * 开始滑动，菜单文字按菜单项当前的标题刷新
		 */
		void startSwipe() {
			List<SwipeMenuItem> items = mMenu.getMenuItems();
			// Bounded by both counts because the menu views were built once, while the items'
			// titles may have changed since.
			for (int i = 0; i < items.size() && i < mMenuView.getChildCount(); i++) {
				((TextView) mMenuView.getChildAt(i)).setText(items.get(i).getTitle());
			}
			mStartOffset = mOffset;
		}

		/**
		 * @param dx 手指横向移动距离，向左为负
		 */
		void swipe(float dx) {
			// The offset grows as the finger moves left. Starting closed, a dx of -120 gives 120,
			// clamped to the range 0 to the menu width.
			int offset = mStartOffset - (int) dx;
			setOffset(Math.max(0, Math.min(offset, getMenuWidth())));
		}

		/**
		 * @return 菜单是否保持打开
		 */
		boolean finishSwipe() {
			// The half-width threshold uses integer division, so a 201px menu opens only when the
			// offset is above 100px.
			if (mOffset > getMenuWidth() / 2) {
				setOffset(getMenuWidth());
				return true;
			}
			setOffset(0);
			return false;
		}

		void closeMenu() {
			setOffset(0);
		}

		private void setOffset(int offset) {
			if (mOffset != offset) {
				mOffset = offset;
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
			// The content's own height parameter is applied against the row's spec. The width is
			// forced to the full row, so the menu always starts just past the right edge.
			int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
					lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
			// 内容宽度与整行相同
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = mContentView.getMeasuredHeight();
			// The menu is given exactly the summed item widths and the content's height, so items
			// with MATCH_PARENT height fill the row.
			mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			// Example: a width of 1080 and an offset of 200 put the content at -200..880 and the
			// menu at 880..1080. At offset 0 the menu lies just beyond the right edge.
			mContentView.layout(-mOffset, 0, width - mOffset, height);
			mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(), height);
		}
	}
}
