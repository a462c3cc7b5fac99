/*
 * Robolectric tests for the step history screen, reached from the care tab's step view. Steps are
 * reported to the TestSupport server for chosen days, and the day, week and month pages are
 * checked through the sums saved in preferences, the visible labels and the private data of the
 * chart views. Week and month sums must include only days inside the current week or month. The
 * other tests cover recreating the day page and the shared week summary.
 */
package com.rentavia.vwo.activity;

import static com.rentavia.vwo.activity.BabyCareActivityGoogleTest.careTab;
import static com.rentavia.vwo.activity.BabyCareActivityGoogleTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.util.AndroidUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BabyCareStepActivityTest {

	private static BabyCareStepActivity steps() {
		BabyCareActivityGoogle care = careTab();
		care.findViewById(R.id.step_in_google).performClick();
		return TestSupport.openNext(care);
	}

	private static String day(int offset, Date from) {
		// Shifts from by offset days and formats the result, so negative offsets reach earlier
		// days.
		return AndroidUtil.toString(AndroidUtil.getDateAfter(from, offset));
	}

	private static Date monday() {
		Calendar c = Calendar.getInstance();
		c.setTime(AndroidUtil.toDate(AndroidUtil.getCurrentDate()));
		// Moves back to the Monday of the current week: Monday (2) gives (2+5)%7 = 0 days,
		// Wednesday (4) gives 2 days and Sunday (1) gives 6 days back.
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return c.getTime();
	}

	private static Object chart(BabyCareStepActivity a, int id) {
		// Reads the chart's private dataList, one value per day.
		return ReflectionHelpers.getField(a.findViewById(id), "dataList");
	}

	private static void tab(BabyCareStepActivity a, int id) {
		RadioButton b = (RadioButton) a.findViewById(id);
		b.setChecked(true);
		// Both checking and clicking are done, so the page switch runs whether the screen listens
		// for checked changes or for clicks.
		b.performClick();
		// A short idle lets the page change and its load request start.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	@Test
	public void dayHistory() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().reportSteps(imei, AndroidUtil.getCurrentDate(), 8, 300);
		TestSupport.server().reportSteps(imei, AndroidUtil.getCurrentDate(), 9, 700);
		BabyCareStepActivity a = steps();
		// Hourly reports of 300 and 700 must add up to 1000 under STEPS_DAY, with today's date
		// stored beside it.
		TestSupport.waitFor("today's sum", () -> "1000".equals(pref("STEPS_DAY")));
		assertEquals(AndroidUtil.getCurrentDate(), pref("STEP_DATE_DAY"));
		View arc = ((android.view.ViewGroup) a.findViewById(R.id.chart_linearlayout_item)).getChildAt(0);
		// The arc's private score field must hold the same day total.
		TestSupport.waitFor("the day's arc", () -> (Integer) ReflectionHelpers.getField(arc, "score") == 1000);
	}

	@Test
	public void dayPageKeepsItsDayWhenRecreated() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().reportSteps(imei, AndroidUtil.getCurrentDate(), 9, 700);
		BabyCareActivityGoogle care = careTab();
		care.findViewById(R.id.step_in_google).performClick();
		// The step screen is built from the intent the care tab started, so it gets the same
		// extras as a real launch.
		ActivityController<BabyCareStepActivity> c = Robolectric.buildActivity(BabyCareStepActivity.class,
				shadowOf(care).getNextStartedActivity()).setup();
		c.recreate();
		// the restored day tab is the first fragment of the re-created screen
		Fragment day = c.get().getSupportFragmentManager().getFragments().get(0);
		// The tag follows FragmentPagerAdapter's android:switcher:<pager id>:<item id> form; the
		// page of item 99 is expected to hold today's chart.
		Fragment today = day.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.babystep_viewpager_day + ":99");
		View arc = ((ViewGroup) today.getView().findViewById(R.id.chart_linearlayout_item)).getChildAt(0);
		TestSupport.waitFor("today's arc", () -> (Integer) ReflectionHelpers.getField(arc, "score") == 700);
	}

	@Test
	public void weekSumAndDays() {
		String imei = TestSupport.loginWithWatch("w7");
		Date monday = monday();
		TestSupport.server().reportSteps(imei, day(0, monday), 200);
		TestSupport.server().reportSteps(imei, day(2, monday), 300);
		// The day before Monday belongs to the previous week, so 9999 must stay out of the sum:
		// 200 + 300 = 500.
		TestSupport.server().reportSteps(imei, day(-1, monday), 9999);
		BabyCareStepActivity a = steps();
		tab(a, R.id.radio_week);
		TextView sum = (TextView) a.findViewById(R.id.tv_week_steps);
		TestSupport.waitFor("the week's sum", () -> "500".equals(sum.getText().toString()));
		// One value per day Monday to Sunday, with zeros for days without reports.
		assertEquals(Arrays.asList(200, 0, 300, 0, 0, 0, 0), chart(a, R.id.week_line_view));
		// The range label runs from this Monday to the Sunday six days later, joined by "~".
		assertEquals(day(0, monday) + "~" + day(6, monday), ((TextView) a.findViewById(R.id.tv_week_date)).getText().toString());
	}

	@Test
	public void monthSumAndDays() {
		String imei = TestSupport.loginWithWatch("w7");
		Date first = AndroidUtil.toDate(AndroidUtil.getFirstDay(0));
		TestSupport.server().reportSteps(imei, day(0, first), 1000);
		TestSupport.server().reportSteps(imei, day(2, first), 2000);
		// The day before the first falls in the previous month, so 7777 is excluded and the sum is
		// 1000 + 2000 = 3000.
		TestSupport.server().reportSteps(imei, day(-1, first), 7777);
		BabyCareStepActivity a = steps();
		tab(a, R.id.radio_month);
		TestSupport.waitFor("the month's sum", () -> "3000".equals(pref("STEPS_MONTH")));
		List<?> data = (List<?>) chart(a, R.id.month_line_view);
		assertEquals(Arrays.asList(1000, 0, 2000), data.subList(0, 3));
		// The month chart is expected to hold 31 entries.
		assertEquals(31, data.size());
	}

	@Test
	public void shareWeek() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().reportSteps(imei, day(0, monday()), 4321);
		BabyCareStepActivity a = steps();
		tab(a, R.id.radio_week);
		TestSupport.waitFor("the week's sum", () -> "4321".equals(pref("STEPS_WEEK")));
		// The week page's title-bar confirm button starts the share; the recorded intent wraps the
		// send intent in EXTRA_INTENT.
		a.findViewById(R.id.viewtitle_babystep).findViewById(R.id.tv_title_bar_sure).performClick();
		TestSupport.waitFor("the share sheet", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Bundle wechat = send.getBundleExtra("Wechat");
		// The share title must contain the stored week range and the 4321 sum, and the link must
		// end in a numeric id.
		assertTrue(wechat.getString("title"), wechat.getString("title").contains(pref("STEP_DATE_WEEK")));
		assertTrue(wechat.getString("title").contains("4321"));
		assertTrue(wechat.getString("url"), wechat.getString("url").matches(".*oms/weekStepShare.jsp\\?id=\\d+"));
	}
}
