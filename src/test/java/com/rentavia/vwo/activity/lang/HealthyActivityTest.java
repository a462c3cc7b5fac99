/*
 * One Robolectric test checks the health tab of the main tabs for a w8 watch: today's step count,
 * today's medicine reminder, the step target, live updates of the step count, and the link to the
 * reminder settings. The backend is seeded before MainTabActivity is built, so the first load
 * already sees the data. Later step reports are picked up by advancing the main looper while
 * waiting.
 */
package com.rentavia.vwo.activity.lang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.peng.RemindActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HealthyActivityTest {

	@Test
	public void healthTabShowsTodaysStepsAndReminders() {
		String imei = TestSupport.loginWithWatch("w8");
		// The date is formatted as yyyy-MM-dd in the default zone, so both seeded records fall on
		// the current day.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		TestSupport.server().reportSteps(imei, today, 9, 1234);
		TestSupport.server().addRemind(imei, "medicine", "content", "Aspirin", "dosis", "1", "repeatStatus", "2",
				"medicineDate", today, "medicineTime", "08:00");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		RadioButton healthy = (RadioButton) main.findViewById(R.id.radiob_baby_educate);
		TestSupport.currentTab(main);
		// The radio button only carries the healthy label once the w8 tab set is in place, so
		// checking it earlier could select a different tab.
		TestSupport.waitFor("the w8 tabs", () -> main.getString(R.string.healthy).equals(healthy.getText().toString()));
		healthy.setChecked(true);
		HealthyActivity tab = TestSupport.currentTab(main);
		TextView steps = (TextView) tab.findViewById(R.id.health_steps_text);
		TestSupport.waitFor("today's steps", () -> "1234".equals(steps.getText().toString()));
		ListView medicine = (ListView) tab.findViewById(R.id.medicine_health_listview);
		TestSupport.waitFor("today's reminders", () -> medicine.getAdapter() != null);
		// Exactly one medicine reminder was seeded for today, so the list must hold one row.
		assertEquals(1, medicine.getAdapter().getCount());
		TextView target = (TextView) tab.findViewById(R.id.health_target_steps_text);
		// No target was set, so the tab is expected to show 5000 followed by the step string.
		TestSupport.waitFor("the step target", () -> ("5000" + tab.getString(R.string.step)).equals(target.getText().toString()));
		// the watch walks on while the tab stays open: each new count shows
		for (int more : new int[] {200, 500}) {
			// Both reports use the same third argument, 10, and the expected total adds only the
			// latest one to 1234 (1434, then 1734), so a later report with that argument replaces
			// the earlier one rather than adding to it.
			TestSupport.server().reportSteps(imei, today, 10, more);
			String shown = String.valueOf(1234 + more);
			TestSupport.waitFor("the polled steps", () -> {
				// The tab refreshes by polling, so a second of main-looper time is advanced on
				// every check of the condition.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				return shown.equals(steps.getText().toString());
			});
		}
		tab.findViewById(R.id.siv_notify_set).performClick();
		// The reminder settings entry must start RemindActivity.
		assertEquals(RemindActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
