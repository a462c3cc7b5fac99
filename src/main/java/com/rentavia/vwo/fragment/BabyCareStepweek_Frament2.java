/*
 * Shows one Monday-to-Sunday week of steps as a line chart with a total, stepping back week by
 * week from the current week. showWeek computes the week from weekOffset, fills the chart from the
 * local database and saves the date range. It then asks StepService for the same week. The
 * server's list of daily counts comes back through the handler and is drawn by showSteps, which
 * also saves and shows the total. Both the cached pass and the server pass write STEPS_WEEK.
 */
package com.rentavia.vwo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Step;
import com.rentavia.vwo.service.StepService;
import com.rentavia.vwo.sqlite.dao.BabayStepsDBDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.zhexian.MonthLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 周步数页：一周（周一到周日）每天的步数和总数，可以往前翻周。
 * 选中的周写成 "yyyy-MM-dd~yyyy-MM-dd" 存到 STEP_DATE_WEEK，总步数存到 STEPS_WEEK，分享按钮读取。
 */
public class BabyCareStepweek_Frament2 extends Fragment implements View.OnClickListener {

	private SharedPreferences sp;
	private StepService stepService;
	private BabayStepsDBDao babaystepsdbdao;
	private TextView tv_week_prev, tv_week_next, tv_week_date, tv_week_steps;
	private MonthLineView lineView;
	/** 0 是本周，-1 是上一周 */
	private int weekOffset = 0;
	private String startDay, endDay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baby_step_week, container, false);
		sp = getActivity().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		stepService = new StepService(getActivity(), handler);
		babaystepsdbdao = BabayStepsDBDao.getInstants(getActivity());
		tv_week_prev = (TextView) view.findViewById(R.id.tv_week_prev);
		tv_week_next = (TextView) view.findViewById(R.id.tv_week_next);
		tv_week_date = (TextView) view.findViewById(R.id.tv_week_date);
		tv_week_steps = (TextView) view.findViewById(R.id.tv_week_steps);
		lineView = (MonthLineView) view.findViewById(R.id.week_line_view);
		tv_week_prev.setOnClickListener(this);
		tv_week_next.setOnClickListener(this);
		showWeek();
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_week_prev) {
			weekOffset--;
			showWeek();
		}
		// 不能翻到本周之后
		if (v.getId() == R.id.tv_week_next && weekOffset < 0) {
			weekOffset++;
			showWeek();
		}
	}

	/** 周一的日期 */
	private Date firstDayOfWeek() {
		Calendar c = Calendar.getInstance();
		c.setTime(AndroidUtil.toDate(AndroidUtil.getCurrentDate()));
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Monday gives (2+5)%7 = 0, Saturday
		// gives 5 and Sunday gives 6, the number of days back to Monday.
		int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 周一 0 ... 周日 6
		// Each offset step moves seven days. For example, -1 lands on the Monday before this
		// week's Monday.
		c.add(Calendar.DAY_OF_MONTH, -back + 7 * weekOffset);
		return c.getTime();
	}

	/**
	 * 显示选中的周：先用本地缓存的每天步数，再向服务器取这一周。
	 */
	private void showWeek() {
		Date monday = firstDayOfWeek();
		startDay = AndroidUtil.toString(monday);
		endDay = AndroidUtil.toString(AndroidUtil.getDateAfter(monday, 6));
		String week = startDay + "~" + endDay;
		tv_week_date.setText(week);
		// The button state mirrors the guard in onClick.
		tv_week_next.setEnabled(weekOffset < 0);
		ArrayList<Integer> lists = new ArrayList<Integer>();
		String deviceId = RentaviaCommonConstants.DEVICE_ID;
		for (int i = 0; i < 7; i++) {
			Step step = null;
			if (!TextUtils.isEmpty(deviceId)) {
				String day = AndroidUtil.toString(AndroidUtil.getDateAfter(monday, i));
				step = babaystepsdbdao.getDaySteps(day + " 00:00:00", Integer.parseInt(deviceId));
			}
			// Days with no device id or no cached row count as 0, so the chart always has seven
			// points.
			lists.add(step != null ? step.steps : 0);
		}
		// Saved before the server replies, so the share button sees the new range at once.
		sp.edit().putString("STEP_DATE_WEEK", week).commit();
		showSteps(lists);
		if (!TextUtils.isEmpty(deviceId)) {
			// The reply replaces the chart and total drawn from the cache.
			stepService.getWeekSteps(deviceId, startDay, endDay);
		}
	}

	/** 画一周的折线，总数显示并存到 STEPS_WEEK */
	private void showSteps(ArrayList<Integer> lists) {
		int sum = 0;
		for (int i = 0; i < lists.size(); i++) {
			sum += lists.get(i);
		}
		sp.edit().putString("STEPS_WEEK", sum + "").commit();
		tv_week_steps.setText(sum + "");
		// Labels come from startDay, so they follow the week currently shown.
		Date monday = AndroidUtil.toDate(startDay);
		ArrayList<String> strList = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			// substring(5) keeps only MM-dd for the x axis.
			strList.add(AndroidUtil.toString(AndroidUtil.getDateAfter(monday, i)).substring(5));
		}
		lineView.setBottomTextList(strList);
		lineView.setDataList(lists);
	}

	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// getView is null once the view is destroyed, so late replies are ignored.
			if (msg.what == StepService.GET_STEP_WEEK_SUCC && getView() != null) {
				// 服务器按日期顺序返回这一周每天的步数
				showSteps((ArrayList<Integer>) msg.obj);
			}
		}
	};
}
