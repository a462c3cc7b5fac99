/*
 * Shows steps per day for one month as a line chart, picked through a strip of 100 month tabs kept
 * in step with a 100-page ViewPager; index 99 is the current month, each lower index one month
 * earlier. onCreateView must set preferences, DAO and views before initNav, initViewPager and
 * initzhexian(99) run. On page selection PageChangeLisener moves the indicator and strip, then
 * after 80 ms redraws the chart from the local database and requests that month from the server.
 * The reply overwrites the chart, saves each day to the database and stores the month's sum under
 * STEPS_MONTH.
 */
package com.rentavia.vwo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyCareStepActivity;
import com.rentavia.vwo.http.GetBabyStepsDayVolleyHttp;
import com.rentavia.vwo.modle.Step;
import com.rentavia.vwo.sqlite.dao.BabayStepsDBDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.zhexian.MonthLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabyCareStepmonth_Frament3 extends Fragment implements View.OnClickListener {

	private static final String TAG = "BabyCareStepmonth_Frament3";
	/**
	 * One tab's width, a fifth of the screen; indicator offsets and scroll positions are multiples
	 * of it.
	 */
	private int item_width;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * beginPosition and endPosition carry the indicator's x offset in pixels between listener
	 * callbacks, so each new animation starts where the last one ended.
	 */
	private int beginPosition;
	private int endPosition;
	/**
	 * True once a swipe is settling, which stops onPageScrolled from moving the indicator.
	 */
	private boolean isEnd;
	/**
	 * Page the indicator belongs to, updated in onPageSelected.
	 */
	private int currentFragmentIndex;
	private ImageView mImageView;
	private int mScreenWidth;
	private LinearLayout mLinearLayout;
	private ViewPager babystep_viewpager_month;
	private List<Fragment> views;
	private Fragment monthPage;
	private RequestQueue mRequestQueue;

	private FragmentActivity mActivity;

	private MonthLineView lineView;
	private String deviceId;
	/**
	 * Scale against a 720 by 1280 layout, used for the tab height.
	 */
	private float RATIO;
	private BabayStepsDBDao babaystepsdbdao ;
	/** The month asked for last; replies for other months are dropped. */
	private String requestMonth;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in the view field because initViewPager and onResume look up and observe this root.
		view = View.inflate(getActivity(), R.layout.fragment_baby_step_month, null);
		LogUtil.i(TAG, TAG);
		mActivity=getActivity();
		int width = AndroidUtil.getScreenWidth(mActivity);
		int height = AndroidUtil.getScreenHeight(mActivity);
		float ratioWidth = width / 720F;
		float ratioHeight = height / 1280F;
		// The smaller ratio keeps the scaled layout within both dimensions, e.g. 1080 by 2340
		// gives 1.5 and 1.83, so RATIO is 1.5 and tabs are 127 pixels tall.
		RATIO = Math.min(ratioWidth, ratioHeight);
		sp = mActivity
				.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		// Empty string when no device was saved; this id goes into the server requests.
		deviceId=sp.getString("last_device_id", "");
		mRequestQueue = ((BabyCareStepActivity)getActivity()).getQueen();
		babaystepsdbdao = BabayStepsDBDao.getInstants(mActivity);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hsv_view_month);
		lineView = (MonthLineView) view.findViewById(R.id.month_line_view);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.hsv_content_month);
		mImageView = (ImageView) view.findViewById(R.id.img1_month);
		// Rounded to the nearest pixel, e.g. a 1080-pixel screen gives 216, so five tabs fill the
		// width.
		item_width = (int) ((mScreenWidth / 5.0) + 0.5);
		mImageView.getLayoutParams().width = item_width;
		initNav();
		initViewPager();
		initzhexian(99);
		return view;
	}

	private SharedPreferences sp;
	private View view;
	@Override
	public void onResume() {
		super.onResume();
		view.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {		
					@Override		
					public boolean onPreDraw() {		
						 // When the pager is on another page, selecting 99 fires onPageSelected,
						 // which loads the current month.
						 babystep_viewpager_month.setCurrentItem(99);
						 
						 // The scroll is clamped to the strip's end: 100 tabs of a fifth of the
						 // screen leave 95 tab widths of travel, so tabs 95 to 99 show with the
						 // current month last.
						 mHorizontalScrollView.smoothScrollTo(item_width * 99, 0);

						//移除监听，防止多次回调	
						view.getViewTreeObserver().removeOnPreDrawListener(this);			
						return true;		
					}		
		});		
	}
	
	@SuppressLint({"NewApi", "ResourceAsColor"})
	private void initNav() {
			String today = AndroidUtil.getCurrentDate();
			Date Today = AndroidUtil.toDate(today);		
			// Tab i shows the month i - 99 months from now, so tab 99 is the current month and tab
			// 0 is 99 months earlier.
			for (int i = 0; i < 100; i++) {
				RelativeLayout layout = new RelativeLayout(mActivity);
				layout.setBackgroundResource(R.drawable.selector_no_round_corners_in_bg);
				TextView view = new TextView(mActivity);
				view.setTextColor(getResources().getColor(R.color.simin_text_black));
				// Characters 5 and 6 of the returned date string are taken as the two-digit month
				// that witchMonth expects.
				String phaseMonth=AndroidUtil.getnextmonth(Today, i - 99).substring(5,7);
				phaseMonth=witchMonth(phaseMonth);
				view.setGravity(Gravity.CENTER);
				view.setText(phaseMonth);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				layout.addView(view,params);
				// Each tab is a fifth of the screen wide and 85 design pixels high scaled by
				// RATIO.
				mLinearLayout.addView(layout,(int)((mScreenWidth / 5)+0.5f), (int)(85f*RATIO));
				layout.setOnClickListener(this);
				// The tag is the page index that onClick passes to the pager.
				layout.setTag(i);
			}
			// onResume repeats this scroll from a pre-draw listener, once the strip has its
			// laid-out width.
			mHorizontalScrollView.scrollTo(item_width * 99, 0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					
				}
			},500); 			
	}
	
	
	/**
	 * Maps a two-digit month such as 03 to its localized name; any other string gives null, which
	 * shows as empty text.
	 */
	private String witchMonth(String mo){
		switch (mo) {
		case "01":
			mo=getResources().getString(R.string.january);
			break;
		case "02":
			mo=getResources().getString(R.string.february);
			break;
		case "03":
			mo=getResources().getString(R.string.march);
			break;
		case "04":
			mo=getResources().getString(R.string.april);
			break;
		case "05":
			mo=getResources().getString(R.string.may);
			break;
		case "06":
			mo=getResources().getString(R.string.june);
			break;
		case "07":
			mo=getResources().getString(R.string.july);
			break;
		case "08":
			mo=getResources().getString(R.string.august);
			break;
		case "09":
			mo=getResources().getString(R.string.september);
			break;
		case "10":
			mo=getResources().getString(R.string.october);
			break;
		case "11":
			mo=getResources().getString(R.string.november);
			break;
		case "12":
			mo=getResources().getString(R.string.december);
			break;
		default:
			mo=null;
			break;
		}
		return mo;
	}
	
	
	
	/**
	 * Redraws the chart for page i from the local database alone: it lists every date of the month
	 * i - 99 months from now, reads each day's row and writes the month's total to STEPS_MONTH.
	 */
	private void initzhexian(int i){
		String firstdayofmonth = AndroidUtil.getFirstDay(i-99);
		Date firstday = AndroidUtil.toDate(firstdayofmonth);
		int countdaysofmonth = AndroidUtil.howMuchDayInMonth(firstdayofmonth);
		List<String> date = new ArrayList<String>();
		for (int j = 0; j < countdaysofmonth; j++) {
			String datetoday = AndroidUtil.toString(AndroidUtil.getDateAfter(firstday, j));
			date.add(datetoday);
		}
		List<Step> step = new ArrayList<Step>();
		String deviceIdstring = RentaviaCommonConstants.DEVICE_ID;
		// With no device id the chart is left as it was.
		if(!TextUtils.isEmpty(deviceIdstring)){
		// The id used for the lookups comes from preferences and must be a numeric string, or
		// parseInt throws NumberFormatException.
		int deviceId = Integer.parseInt(sp.getString("last_device_id", ""));
			for (int j = 0; j < countdaysofmonth; j++) {
				Step ste = babaystepsdbdao.getDaySteps(date.get(j)+" 00:00:00",deviceId);
				step.add(ste);
			}
			ArrayList<Integer> lists = new ArrayList<Integer>();
			for (int j = 0; j < countdaysofmonth; j++) {
				// Days with no stored row count as 0, so the list keeps one entry per day of the
				// month.
				if(step.get(j)!=null){
					lists.add(step.get(j).steps);
				}else{
					lists.add(0);
				}
				
			}
			int buliangshu = 0;
			for (int a = 0; a < lists.size(); a++) {
				buliangshu += lists.get(a);
			}
			// commit writes the total synchronously, so it is in preferences when this method
			// returns.
			sp.edit().
				putString("STEPS_MONTH", buliangshu + "").
				commit();
			String day = "";
			// Only a Chinese locale gets a day suffix after each number; other locales show bare
			// numbers.
			if ("zh".equals(AndroidUtil.getLanguage(mActivity))) {
				day = "日";
			}
			ArrayList<String> strList = new ArrayList<String>();
			// Labels always run from 1 to 31, while the data list holds one value per actual day,
			// e.g. 28 for a 28-day February.
			for (int a = 0; a < 31; a++) {
				strList.add((a + 1) + day);
			}
			lineView.setBottomTextList(strList);  //填充底部的日期
			lineView.setDataList(lists);    //填充中间的步数数据
		}
	}
	
	private void initViewPager() {
		babystep_viewpager_month = (ViewPager) view.findViewById(R.id.babystep_viewpager_month);
		Date date =AndroidUtil.toDate(AndroidUtil.getCurrentDate());
		// The first seven characters of the date string are sent as the month of this first
		// request.
		String mDate=AndroidUtil.toString(date).substring(0, 7);
		getMonthSteps(deviceId,mDate);
		views = new ArrayList<>();
		// Page i is built with its own index; the list is shared with the adapter below.
		for (int i = 0; i < 100; i++) {
			monthPage = new BabyCareStepMonth_Frament3_item(i);
			views.add(monthPage);
		}
		babystep_viewpager_month.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
		babystep_viewpager_month.setOnPageChangeListener(new PageChangeLisener());
	}

	/**
	 * Hands out the prebuilt fragments; FragmentPagerAdapter asks getItem only for positions its
	 * fragment manager does not already hold.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> views;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
			this.views = BabyCareStepmonth_Frament3.this.views;
		}

		@Override
		public Fragment getItem(int position) {
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}		
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			super.destroyItem(container, position, object);
		}
	}

	class PageChangeLisener implements ViewPager.OnPageChangeListener {
	
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// While the finger drags, onPageScrolled moves the indicator along with the pages.
			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {// 手指按下滑动

				isEnd = false;

			} else if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {// 释放手指,fling状态
																	// fling:轻弹,投掷,抛
				isEnd = true;
				// Once settling, the indicator restarts from the current tab's slot.
				beginPosition = currentFragmentIndex * item_width;
				// If the swipe settles back on the same page, onPageSelected does not run, so the
				// indicator is sent back from endPosition to its tab here.
				if (babystep_viewpager_month.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					TranslateAnimation translateAnimation = new TranslateAnimation(
							endPosition, currentFragmentIndex * item_width, 0f,
							0f);
					translateAnimation.setFillAfter(true);
					translateAnimation.setDuration(1);

					mImageView.startAnimation(translateAnimation);
					mHorizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;

				}
			}

		}
		

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// position is the left page of the visible pair, so the two branches cover dragging
			// toward the next and the previous page. With width 216 and page 10, position 10 at
			// offset 0.25 gives 2160 + 54 = 2214, and position 9 at offset 0.75 gives 2160 - 54 =
			// 2106.
			if (!isEnd) {
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex
							+ (int) (item_width * positionOffset);
				}
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex
							- (int) (item_width * (1 - positionOffset));
				}
				
				TranslateAnimation mTranslateAnimation = new TranslateAnimation(
						beginPosition, endPosition, 0f, 0f);

				mTranslateAnimation.setFillAfter(true);
				// A zero-length animation with fillAfter just places the image at endPosition.
				mTranslateAnimation.setDuration(0);

				mImageView.startAnimation(mTranslateAnimation);
				mHorizontalScrollView.invalidate();
				beginPosition = endPosition;

			}
		
		}

		@Override
		public void onPageSelected(int pos) {
			// Moves the indicator straight to the new tab and records it as the current one.
			TranslateAnimation mTranInTranslateAnimation = new TranslateAnimation(
					endPosition, item_width * pos, 0f, 0f);

			beginPosition = item_width * pos;
			currentFragmentIndex = pos;
					
			if (null != mTranInTranslateAnimation) {
				mTranInTranslateAnimation.setFillAfter(true);
				mTranInTranslateAnimation.setDuration(0);
				mImageView.startAnimation(mTranInTranslateAnimation);
				// Scrolls so the selected tab sits second from the left; for page 0 the negative
				// target is clamped to 0.
				mHorizontalScrollView.smoothScrollTo(
						(currentFragmentIndex - 1) * item_width, 0);
			}			
			
			// After 80 ms the page index is read again from the pager, so after several quick
			// swipes the page shown then is loaded rather than each one passed.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// n is the month offset, e.g. page 97 gives -2, two months before the current
					// month.
					int n = babystep_viewpager_month.getCurrentItem() - 99;	
					Date date =AndroidUtil.toDate(AndroidUtil.getCurrentDate());
					String primary_date=AndroidUtil.getnextmonth(date, n);
					// The chart is filled from the database first; the server reply replaces it if
					// it arrives for this month.
					initzhexian(babystep_viewpager_month.getCurrentItem());
					getMonthSteps(deviceId,primary_date);	
					// The selected month is kept in preferences under STEP_DATE_MONTH.
					sp.edit().putString("STEP_DATE_MONTH",primary_date).commit();
				}
			}, 80);
		}
	}

	@Override
	public void onClick(View v) {
		 // The tag is the Integer page index set in initNav.
		 babystep_viewpager_month.setCurrentItem((Integer) v.getTag());
	}
	
	
	/**
	 * Sends deviceId and month to the steps/month endpoint; the reply fills a 31-slot list by day
	 * of month, stores each day in the database and sums the month.
	 */
	private void getMonthSteps(String deviceId, String mDate) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("month", mDate);
		String mUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/steps/" + "month";
		// Set before sending, so only the newest request's reply passes the check in the callback.
		requestMonth = mDate;
		GetBabyStepsDayVolleyHttp getbabystepsdayvolleyhttp = new GetBabyStepsDayVolleyHttp(getActivity(),
				mRequestQueue);
		getbabystepsdayvolleyhttp.setCallback(new GetBabyStepsDayVolleyHttp.SongListCallBack() {

			@Override
			public void getSongCallback(JSONObject response) {
				// After a quick swipe a reply for a month no longer shown may come last.
				if (!mDate.equals(requestMonth)) {
					return;
				}
				try {
					JSONArray jsonarray = response.getJSONArray("data");
					ArrayList<Integer> lists = new ArrayList<Integer>();
					// All 31 slots start at 0, so days the reply leaves out show as zero.
					for (int a = 0; a < 31; a++) {
						lists.add(0);
					}
					int sum=0;
					for (int j = 0; j < jsonarray.length(); j++) {
						JSONObject jsonobject = jsonarray.getJSONObject(j);
						Date mDate=AndroidUtil.to2Date(jsonobject.optString("stepsDate"));
						Calendar c = Calendar.getInstance();
						c.setTime(mDate);
						// Entries are placed by day of month, e.g. a stepsDate on the 5th with
						// 3200 steps sets slot 4 to 3200.
						int day = c.get(Calendar.DAY_OF_MONTH);
						Step step=new Step();
						step.setStepsDate(jsonobject.optString("stepsDate"));
						step.setSteps(jsonobject.optInt("steps"));
						step.setDeviceId(jsonobject.optInt("deviceId"));
						// Each day is written to the database so initzhexian can show it without
						// the server next time.
						babaystepsdbdao.updateDaySteps(step);
						lists.set(day-1, step.steps);
						sum=sum+step.steps;
					}
					sp.edit().putString("STEPS_MONTH", sum + "").commit();
					lineView.setDataList(lists);
				} catch (Exception e) {
					// A missing data array or a bad entry is only logged; the chart and
					// STEPS_MONTH keep their previous values.
					e.printStackTrace();
				}
			}

		});
		getbabystepsdayvolleyhttp.addJsonObjectRequest(mUrl, params);
	}


}
