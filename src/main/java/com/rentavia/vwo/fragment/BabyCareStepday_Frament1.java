/*
 * Shows daily steps as a row of 100 date labels in a horizontal scroll view above a ViewPager of
 * 100 day pages. The two are kept in step: tapping a label switches the page, and selecting a page
 * moves the indicator, scrolls the labels and records the day. For the selected day, the step
 * count is first taken from the local detail database and saved to preferences. A StepService
 * request then follows, and its reply arrives through the handler. The handler overwrites
 * STEPS_DAY only if the reply's date still matches the selected day. onResume defers the first
 * label scroll until layout is complete.
 */
package com.rentavia.vwo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.service.StepService;
import com.rentavia.vwo.sqlite.dao.BabayStepsdetailDBDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日步数页：100 天的日期标签和 ViewPager，第 99 页是今天，第 i 页是今天之后 i - 99 天。
 * 每页是一个 BabyCareStepday_Frament1_item。选中的日期和那天的总步数写到 STEP_DATE_DAY / STEPS_DAY，
 * 分享按钮读取。
 */
public class BabyCareStepday_Frament1 extends Fragment implements View.OnClickListener {

	private static final int PAGE_COUNT = 100;
	private static final int TODAY_PAGE = 99;

	private View view;
	private FragmentActivity mActivity;
	private SharedPreferences sp;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	private ViewPager babystep_viewpager_day;
	private List<Fragment> views;
	private int item_width;
	private StepService stepService;
	private BabayStepsdetailDBDao babaystepsdetaildbdao;
	/** 当前选中的日期 yyyy-MM-dd */
	private String selectedDay = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_baby_step_day, container, false);
		mActivity = getActivity();
		// The same preferences file the week page writes to.
		sp = mActivity.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		// The handler field is initialized at declaration, before onCreateView runs, so it is
		// already set here.
		stepService = new StepService(mActivity, handler);
		babaystepsdetaildbdao = BabayStepsdetailDBDao.getInstants(mActivity);
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hsv_view_day);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.hsv_content_day);
		mImageView = (ImageView) view.findViewById(R.id.img1_day);
		// 一屏显示 5 个日期标签
		item_width = (int) ((AndroidUtil.getScreenWidth(mActivity) / 5.0) + 0.5);
		mImageView.getLayoutParams().width = item_width;
		// Must run before initViewPager, because selectPage uses the indicator, the scroll view
		// and item_width.
		initNav();
		initViewPager();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 布局完成后再把标签滚到选中的日期
		view.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Aims to put the selected label in the second slot. HorizontalScrollView
						// clamps to its range, so on page 99 the target 98*width becomes 95*width,
						// and today shows at the right end.
						mHorizontalScrollView.scrollTo(item_width * (babystep_viewpager_day.getCurrentItem() - 1), 0);
						// Removes itself so it runs once per onResume; returning true lets that
						// draw go ahead.
						view.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});
	}

	/** 第 i 页的日期 yyyy-MM-dd */
	private String dayOfPage(int i) {
		// Counts from the current date on each call. Page 99 is today and page 0 is 99 days
		// earlier.
		Date today = AndroidUtil.toDate(AndroidUtil.getCurrentDate());
		return AndroidUtil.toString(AndroidUtil.getDateAfter(today, i - TODAY_PAGE));
	}

	@SuppressLint("ResourceAsColor")
	private void initNav() {
		for (int i = 0; i < PAGE_COUNT; i++) {
			RelativeLayout layout = new RelativeLayout(mActivity);
			TextView tv = new TextView(mActivity);
			tv.setTextColor(getResources().getColor(R.color.simin_text_black));
			tv.setGravity(Gravity.CENTER);
			// 标签显示 MM-dd
			tv.setText(dayOfPage(i).substring(5));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(tv, params);
			mLinearLayout.addView(layout, item_width, AndroidUtil.dipToPx(mActivity, 40));
			layout.setOnClickListener(this);
			// onClick reads this tag as the page index.
			layout.setTag(i);
		}
	}

	private void initViewPager() {
		babystep_viewpager_day = (ViewPager) view.findViewById(R.id.babystep_viewpager_day);
		views = new ArrayList<Fragment>();
		for (int i = 0; i < PAGE_COUNT; i++) {
			// All 100 pages are created up front; the adapter hands out these same instances.
			views.add(new BabyCareStepday_Frament1_item(i));
		}
		babystep_viewpager_day.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
		// Set before the listener is attached, so this jump does not trigger onPageSelected;
		// selectPage is therefore called directly below.
		babystep_viewpager_day.setCurrentItem(TODAY_PAGE, false);
		babystep_viewpager_day.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				selectPage(pos);
			}
		});
		selectPage(TODAY_PAGE);
	}

	/**
	 * 选中第 pos 页：移动指示条，记下日期和缓存里的步数，再向服务器取那天的步数。
	 */
	private void selectPage(int pos) {
		mImageView.setTranslationX(item_width * pos);
		mHorizontalScrollView.smoothScrollTo((pos - 1) * item_width, 0);
		selectedDay = dayOfPage(pos);
		int steps = 0;
		String deviceId = RentaviaCommonConstants.DEVICE_ID;
		if (!TextUtils.isEmpty(deviceId)) {
			// The cache is keyed by the day's midnight timestamp and the numeric device id. A
			// non-numeric DEVICE_ID makes parseInt throw NumberFormatException.
			DetailStepforDay detail = babaystepsdetaildbdao.getDayDetailSteps(selectedDay + " 00:00:00", Integer.parseInt(deviceId));
			if (detail != null) {
				steps = detail.steps;
			}
			stepService.getDaySteps(deviceId, selectedDay);
		}
		// Saved right away with the cached count, or 0 with no device or no row. The share button
		// then has a value for this day before the server replies.
		sp.edit().putString("STEP_DATE_DAY", selectedDay)
				.putString("STEPS_DAY", steps + "").commit();
	}

	@Override
	public void onClick(View v) {
		// Changing the page fires onPageSelected, which does the rest of the selection.
		babystep_viewpager_day.setCurrentItem((Integer) v.getTag());
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == StepService.GET_STEP_DAY_SUCC) {
				DetailStepforDay day = (DetailStepforDay) msg.obj;
				// 只认当前选中那天的结果
				if (day != null && day.stepsDate != null && day.stepsDate.startsWith(selectedDay)) {
					sp.edit().putString("STEPS_DAY", day.steps + "").commit();
				}
			}
		}
	};

	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance for this position.
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}
	}
}
