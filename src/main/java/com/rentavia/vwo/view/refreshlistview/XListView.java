/*
 * A ListView that grows a header when pulled down and a footer margin when pulled up. onTouchEvent
 * turns finger movement into header height or footer bottom margin, and the release branch decides
 * whether to start a refresh or a load. A Scroller, stepped through computeScroll, then shrinks
 * whichever part mScrollBack names. onRefresh and onLoadMore go to the IXListViewListener, and the
 * caller must end them with stopRefresh and stopLoadMore, because mPullRefreshing and mPullLoading
 * block new starts until then.
 */
package com.rentavia.vwo.view.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部高度随下拉变化，超过头部内容高度松手即刷新；底部上拉超过PULL_LOAD_MORE_DELTA松手即加载更多。
 */
public class XListView extends ListView {

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过50px松手加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 拖动距离与头部/底部变化的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * A value of -1 means there is no baseline; the next touch event of any kind sets one.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * This fixed 60dp height is both the refresh threshold and the resting height while
	 * refreshing, for example 180px at density 3.
	 */
	private int mHeaderViewHeight;
	/**
	 * True from startRefresh until stopRefresh. While it is set, the header state no longer
	 * follows the drag and the header rests at mHeaderViewHeight.
	 */
	private boolean mPullRefreshing = false;
	private int mHeaderState = STATE_NORMAL;

	// 底部
	private LinearLayout mFooterView;
	private View mFooterViewContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullLoad;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable; it stops a second load from
	 * starting.
	 */
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// 头部内容初始高度为0，下拉时变高（列表把高度为0的行当作不限高，所以不设在头部本身上）
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		addHeaderView(mHeaderView);
		mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer row stays in the list but shows nothing until setPullLoadEnable(true).
		mFooterViewContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且放在调用者的footer之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否启用加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Both branches clear mPullLoading, so toggling this also drops the view's loading flag
		// for a load in progress.
		if (!mEnablePullLoad) {
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			// Tapping the footer is an alternative to pulling it; startLoadMore ignores the tap
			// while a load runs.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 结束刷新，头部收回
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Runs after mPullRefreshing is cleared, so resetHeaderHeight collapses the header all
			// the way to 0.
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 设置头部显示的刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getVisiableHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisiableHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText("下拉刷新");
			break;
		case STATE_READY:
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText("松开刷新数据");
			break;
		case STATE_LOADING:
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText("正在加载...");
			break;
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_NORMAL:
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText("查看更多");
			break;
		case STATE_READY:
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText("松开载入更多");
			break;
		case STATE_LOADING:
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHintView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private int getFooterBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams();
		return lp.bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterViewContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Adds the damped drag to the current height. setVisiableHeight clamps negatives, so
		// pushing up past 0 keeps the header at 0.
		setVisiableHeight((int) delta + getVisiableHeight());
		if (!mPullRefreshing) {
			if (getVisiableHeight() > mHeaderViewHeight) {
				setHeaderState(STATE_READY);
			} else {
				setHeaderState(STATE_NORMAL);
			}
		}
		// Jumps the list to its first row so the growing header stays in view.
		setSelection(0);
	}

	/**
	 * 头部收回：刷新中收回到内容高度，否则收回到0
	 */
	private void resetHeaderHeight() {
		int height = getVisiableHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header already at or below its resting height has nothing to
		// animate.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		// Example: refreshing with 250px showing and a 180px rest height scrolls by -70 to 180.
		// When not refreshing, the same 250px scrolls by -250 to 0.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// delta is positive when the finger moves up, so the margin grows. For example, a 108px
		// upward move adds 60px and passes the 50px threshold.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				setFooterState(STATE_READY);
			} else {
				setFooterState(STATE_NORMAL);
			}
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks a second load while one runs, and any load while loading is disabled, whether it
		// was started by a drag or by a footer tap.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a baseline when this view never saw the DOWN, for example when the first event to
		// reach it is a MOVE.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is in raw pixels since the previous event and is positive when moving
			// down. It is divided by OFFSET_RADIO below, so a 90px drag changes the header by
			// 50px.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header shows, moves in either direction resize it, so pulling back up
			// shrinks the header before the list scrolls.
			if (getFirstVisiblePosition() == 0 && (getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部，头部已显示或者向下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部，底部已拉起或者向上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Any action other than DOWN or MOVE, such as UP or CANCEL, ends the gesture and decides
		// whether to refresh or load.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getVisiableHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			// getCount includes the header and footer rows, so this is true when the footer row is
			// on screen.
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current Y as the header height or footer margin, then
		// asks for another frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setVisiableHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
