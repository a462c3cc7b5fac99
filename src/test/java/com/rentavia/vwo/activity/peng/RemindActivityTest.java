/*
 * Tests the health reminders screen and its editors for medicine, sleep alarm, exercise and other
 * reminders, against reminders stored as JSON objects on the TestSupport server. The title counts
 * enabled reminders out of 3, and more than 3 blocks syncing. The helpers send raw touch events
 * for the swipe menu and the picker wheels, and they walk the add path from the list through the
 * type chooser to an editor. Dialogs are always reached through the latest one shown, so each step
 * must open its dialog before click() or wheel() is used.
 */
package com.rentavia.vwo.activity.peng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.lang.GolderYearChooseRemindTypeActivity;
import com.rentavia.vwo.activity.lang.GolderYearSleepRemindActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {

	/**
	 * Reads the first reminder of a kind, so at least one must exist. A field missing from it
	 * gives null rather than an empty string.
	 */
	private static String field(String imei, String kind, String name) {
		JsonObject o = TestSupport.server().reminds(imei, kind).get(0);
		return o.has(name) ? o.get(name).getAsString() : null;
	}

	private static RemindActivity open(int enabled) {
		RemindActivity ra = Robolectric.buildActivity(RemindActivity.class).setup().get();
		// Two enabled reminders, for example, wait for healthy_notify followed by "(2/3)", which
		// also proves the list has loaded.
		String title = ra.getString(R.string.healthy_notify) + "(" + enabled + "/3)";
		TextView tv = (TextView) ra.findViewById(R.id.tv_title_bar_title);
		TestSupport.waitFor("the reminders", () -> title.equals(tv.getText().toString()));
		return ra;
	}

	private static void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/**
	 * A swipe of dx -200 sends a down at x0, moves at x0-100 and x0-200, and an up at the end,
	 * each 20 ms after the one before.
	 */
	private static void touch(View v, float x0, float y0, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x0 + dx / 2, y0 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x0 + dx, y0 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
	}

	/** Swipes the first row open, taps its menu item (0 stop/re-enable, 1 delete) and confirms. */
	private static void swipeMenu(Activity a, int listId, int index) {
		ListView list = (ListView) a.findViewById(listId);
		TestSupport.waitFor("the row", () -> list.getChildCount() > 0);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// Starts 10 px from the right edge at the row's vertical middle and drags left by half the
		// list's width to uncover the menu.
		touch(list, list.getWidth() - 10, row.getHeight() / 2f, -list.getWidth() / 2f, 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
		click(R.id.dialog_sureand_btn);
	}

	/** Turns a wheel of the latest dialog by whole items (positive: later values). */
	private static void wheel(int id, int items) {
		View w = ShadowDialog.getLatestDialog().findViewById(id);
		// One item is taken as 40 dp, so 3 items at density 2 drag 240 px upward from (10, 200); a
		// negative count drags down to earlier values.
		touch(w, 10, 200, 0, -items * 40 * w.getResources().getDisplayMetrics().density);
	}

	private static void idle() {
		// Runs the main looper 600 ms ahead so delayed posts run. repeat() needs this both after
		// opening the page and after choosing, because the page closes by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static Activity editor(RemindActivity ra, int typeId) {
		// Adding goes from the list to the type chooser to the editor, and each screen is taken
		// from the previous one's started intent.
		ra.findViewById(R.id.tv_add_remind).performClick();
		Activity chooser = TestSupport.openNext(ra);
		chooser.findViewById(typeId).performClick();
		return TestSupport.openNext(chooser);
	}

	private static void name(Activity ed, String name) {
		((EditText) ed.findViewById(R.id.et_name)).setText(name);
	}

	/** Adds a time chip: 08:00 moved by the given hours. */
	private static void addTime(Activity ed, int hours) {
		ed.findViewById(R.id.iv_add_time).performClick();
		wheel(R.id.hour, hours);
		click(R.id.tv_sure);
	}

	/** "once" (rl_boy) or "every day" (rl_girl) on the repeat page, which goes back by itself. */
	private static void repeat(Activity ed, int rowId) {
		ed.findViewById(R.id.siv_repeat).performClick();
		idle();
		ed.findViewById(rowId).performClick();
		idle();
	}

	private static void complete(Activity ed) {
		ed.findViewById(R.id.tv_title_bar_sure).performClick();
	}

	private static void sync(RemindActivity ra) {
		ra.findViewById(R.id.tv_title_bar_sure).performClick();
		click(R.id.dialog_sureand_btn);
	}

	private static String other(String imei, String content) {
		// An every-day reminder at 09:00, with repeatStatus "2" as used for every day elsewhere in
		// these tests.
		return TestSupport.server().addRemind(imei, "other", "content", content, "repeatStatus", "2", "otherTime", "09:00");
	}

	@Test
	public void listShowsEachKindWithEnabledCount() {
		String imei = TestSupport.loginWithWatch("w8");
		TestSupport.server().addRemind(imei, "medicine", "content", "Aspirin", "dosis", "1片", "repeatStatus", "2", "medicineTime", "08:00");
		TestSupport.server().addRemind(imei, "alarm", "alarmType", "2", "sleepTime", "22:00", "getUpTime", "06:30");
		// The motion reminder is given remindStatus "2", the stopped state the stop test waits
		// for, so four reminders count 3 enabled.
		TestSupport.server().addRemind(imei, "motion", "content", "Walk", "repeatStatus", "2", "motionTime", "07:00", "remindStatus", "2");
		other(imei, "Call");
		RemindActivity ra = open(3);
		for (int id : new int[] {R.id.listv_remind_take_pills, R.id.listv_remind_sleep, R.id.listv_remind_sport, R.id.listv_remind_other}) {
			ListView list = (ListView) ra.findViewById(id);
			TestSupport.waitFor("each kind's list", () -> list.getAdapter() != null);
			assertEquals(1, list.getAdapter().getCount());
		}
		// getChildAt needs the list laid out, which the adapter wait above allows.
		View walk = ((ListView) ra.findViewById(R.id.listv_remind_sport)).getChildAt(0);
		assertEquals("Walk", ((TextView) walk.findViewById(R.id.name_golder_year_remind_text)).getText().toString());
	}

	@Test
	public void syncSendsRemindersToWatch() {
		String imei = TestSupport.loginWithWatch("w8");
		other(imei, "Call");
		RemindActivity ra = open(1);
		sync(ra);
		TextView sure = (TextView) ra.findViewById(R.id.tv_title_bar_sure);
		// After a successful sync the sure button's text changes to already_update.
		TestSupport.waitFor("the sync", () -> ra.getString(R.string.already_update).equals(sure.getText().toString()));
		assertTrue(TestSupport.server().instructions(imei).contains("SYNC_REMIND"));
		// The server marks the synced reminder with syncStatus "3".
		assertEquals("3", field(imei, "other", "syncStatus"));
	}

	@Test
	public void moreThanThreeEnabledAreNotSynced() {
		String imei = TestSupport.loginWithWatch("w8");
		for (String c : new String[] {"A", "B", "C", "D"}) {
			other(imei, c);
		}
		// Four enabled reminders exceed the limit of 3, so sure shows the to_many_remind hint
		// instead of syncing.
		RemindActivity ra = open(4);
		ra.findViewById(R.id.tv_title_bar_sure).performClick();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hint_title_text);
		assertEquals(ra.getString(R.string.to_many_remind), title.getText().toString());
		// Leaving asks to sync first, and confirming runs into the same limit, so no SYNC_REMIND
		// is sent.
		ra.onBackPressed();
		click(R.id.dialog_sureand_btn);
		title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hint_title_text);
		assertEquals("the same hint on leaving", ra.getString(R.string.to_many_remind), title.getText().toString());
		assertFalse(TestSupport.server().instructions(imei).contains("SYNC_REMIND"));
	}

	@Test
	public void syncToOfflineWatchFails() {
		String imei = TestSupport.loginWithWatch("w8");
		other(imei, "Call");
		TestSupport.server().setOnline(imei, false);
		RemindActivity ra = open(1);
		sync(ra);
		String offline = ra.getString(R.string.device_not_online);
		TestSupport.waitFor("the offline toast", () -> offline.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(TestSupport.server().instructions(imei).contains("SYNC_REMIND"));
	}

	@Test
	public void stopAndReEnableOneThenSyncOnLeaving() {
		String imei = TestSupport.loginWithWatch("w8");
		TestSupport.server().addRemind(imei, "medicine", "content", "Aspirin", "dosis", "1片", "repeatStatus", "2", "medicineTime", "08:00");
		RemindActivity ra = open(1);
		// Item 0 stops an enabled reminder. A new screen is then opened with open(0), because the
		// count must drop before item 0 is used again to re-enable.
		swipeMenu(ra, R.id.listv_remind_take_pills, 0);
		TestSupport.waitFor("stopped", () -> "2".equals(field(imei, "medicine", "remindStatus")));
		ra = open(0);
		swipeMenu(ra, R.id.listv_remind_take_pills, 0);
		TestSupport.waitFor("enabled again", () -> "1".equals(field(imei, "medicine", "remindStatus")));
		// Leaving with the change unsynced asks first, and confirming sends SYNC_REMIND.
		open(1).onBackPressed();
		click(R.id.dialog_sureand_btn);
		TestSupport.waitFor("synced on leaving", () -> TestSupport.server().instructions(imei).contains("SYNC_REMIND"));
	}

	@Test
	public void deleteOne() {
		String imei = TestSupport.loginWithWatch("w8");
		TestSupport.server().addRemind(imei, "alarm", "alarmType", "2", "sleepTime", "22:00", "getUpTime", "06:30");
		RemindActivity ra = open(1);
		// Item 1 deletes. With no sleep reminder left, its whole section is hidden after the
		// reload.
		swipeMenu(ra, R.id.listv_remind_sleep, 1);
		TestSupport.waitFor("deleted", () -> TestSupport.server().reminds(imei, "alarm").isEmpty());
		View section = ra.findViewById(R.id.ll_remind_sleep);
		TestSupport.waitFor("the list reloaded", () -> section.getVisibility() == View.GONE);
	}

	@Test
	public void addPillsOnceOnALaterDate() {
		String imei = TestSupport.loginWithWatch("w8");
		Activity ed = editor(open(0), R.id.tv_remind_type_medicine);
		name(ed, "Aspirin");
		// The dose dialog is accepted without turning a wheel, so its starting value is stored,
		// which the test expects to be "0.1杯".
		ed.findViewById(R.id.siv_dose).performClick();
		click(R.id.tv_sure);
		addTime(ed, 0);
		ed.findViewById(R.id.siv_date).performClick();
		// One item on the year wheel moves the date a year on, so a today of yyyy-MM-dd is
		// expected back as (yyyy+1)-MM-dd.
		wheel(R.id.year, 1);
		click(R.id.tv_sure);
		complete(ed);
		TestSupport.waitFor("added", ed::isFinishing);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("Aspirin", field(imei, "medicine", "content"));
		assertEquals("0.1杯", field(imei, "medicine", "dosis"));
		// With no repeat chosen the reminder is stored once, as "1".
		assertEquals("1", field(imei, "medicine", "repeatStatus"));
		assertEquals((Integer.parseInt(today.substring(0, 4)) + 1) + today.substring(4), field(imei, "medicine", "medicineDate"));
		assertEquals("08:00", field(imei, "medicine", "medicineTime"));
	}

	@Test
	public void addSleepAlarmAndTheChooserCloses() {
		String imei = TestSupport.loginWithWatch("w8");
		ActivityController<GolderYearChooseRemindTypeActivity> chooser =
				Robolectric.buildActivity(GolderYearChooseRemindTypeActivity.class).setup();
		chooser.get().findViewById(R.id.tv_remind_type_sleep).performClick();
		Activity ed = TestSupport.openNext(chooser.get());
		// rb2 gives alarmType "2". The sleep time wheel is expected to start at 00, so 22 items
		// give 22:00.
		ed.findViewById(R.id.rb2).performClick();
		ed.findViewById(R.id.cb_sleep_alarm_clock).performClick();
		ed.findViewById(R.id.siv_sleep_time).performClick();
		wheel(R.id.hour, 22);
		click(R.id.tv_sure);
		complete(ed);
		TestSupport.waitFor("added", ed::isFinishing);
		assertEquals("2", field(imei, "alarm", "alarmType"));
		assertEquals("22:00", field(imei, "alarm", "sleepTime"));
		// The chooser is expected to close itself when it resumes after its editor has finished.
		chooser.pause().resume();
		assertTrue(chooser.get().isFinishing());
	}

	@Test
	public void sleepTimesKeptWhenLeavingBriefly() {
		String imei = TestSupport.loginWithWatch("w8");
		ActivityController<GolderYearSleepRemindActivity> ed = Robolectric.buildActivity(GolderYearSleepRemindActivity.class).setup();
		ed.get().findViewById(R.id.rb1).performClick();
		ed.get().findViewById(R.id.cb_get_up_alarm_clock).performClick();
		ed.get().findViewById(R.id.siv_get_up).performClick();
		wheel(R.id.hour, 7);
		click(R.id.tv_sure);
		// The get-up time picked from a start of 00 (7 items give 07:00) must survive a pause and
		// resume before saving.
		ed.pause().resume();
		complete(ed.get());
		TestSupport.waitFor("added", ed.get()::isFinishing);
		assertEquals("07:00", field(imei, "alarm", "getUpTime"));
	}

	@Test
	public void addExerciseEveryDay() {
		String imei = TestSupport.loginWithWatch("w8");
		Activity ed = editor(open(0), R.id.tv_remind_type_sport);
		name(ed, "Walk");
		repeat(ed, R.id.rl_girl);
		// Choosing every day hides the date row, and the date is then stored as an empty string.
		assertEquals(View.GONE, ed.findViewById(R.id.siv_date).getVisibility());
		// One hour earlier than the 08:00 start gives 07:00.
		addTime(ed, -1);
		complete(ed);
		TestSupport.waitFor("added", ed::isFinishing);
		assertEquals("2", field(imei, "motion", "repeatStatus"));
		assertEquals("", field(imei, "motion", "motionDate"));
		assertEquals("07:00", field(imei, "motion", "motionTime"));
	}

	@Test
	public void addOtherOnceTodayNeedsALaterTime() {
		String imei = TestSupport.loginWithWatch("w8");
		Activity ed = editor(open(0), R.id.tv_remind_type_other);
		name(ed, "Call");
		// Eight hours back from 08:00 gives 00:00. A once reminder for today needs a time later
		// than now, so saving is refused with invalid_time plus that time, and nothing is stored.
		addTime(ed, -8);
		complete(ed);
		TextView hint = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_text);
		assertEquals(ed.getString(R.string.invalid_time) + "00:00", hint.getText().toString());
		assertTrue(TestSupport.server().reminds(imei, "other").isEmpty());
		// Switching to every day removes the time check, so the same editor now saves.
		repeat(ed, R.id.rl_girl);
		complete(ed);
		TestSupport.waitFor("added every day", ed::isFinishing);
		assertEquals("2", field(imei, "other", "repeatStatus"));
	}

	@Test
	public void editEachKind() {
		String imei = TestSupport.loginWithWatch("w8");
		TestSupport.server().addRemind(imei, "medicine", "content", "Aspirin", "dosis", "1片", "repeatStatus", "2", "medicineTime", "08:00");
		TestSupport.server().addRemind(imei, "alarm", "alarmType", "2", "sleepTime", "22:00", "getUpTime", "");
		TestSupport.server().addRemind(imei, "motion", "content", "Walk", "repeatStatus", "2", "motionTime", "07:00");
		other(imei, "Call");
		RemindActivity ra = open(4);
		int[] lists = {R.id.listv_remind_take_pills, R.id.listv_remind_sleep, R.id.listv_remind_sport, R.id.listv_remind_other};
		for (int i = 0; i < 4; i++) {
			ListView list = (ListView) ra.findViewById(lists[i]);
			list.performItemClick(list.getChildAt(0), 0, 0);
			Activity ed = TestSupport.openNext(ra);
			// The sleep editor has no name field, so its alarm type is changed to rb3 instead,
			// which is stored as "3".
			if (i == 1) {
				ed.findViewById(R.id.rb3).performClick();
			} else {
				name(ed, "New " + i);
			}
			complete(ed);
			TestSupport.waitFor("edited", ed::isFinishing);
			assertEquals(ed.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("New 0", field(imei, "medicine", "content"));
		assertEquals("3", field(imei, "alarm", "alarmType"));
		assertEquals("New 2", field(imei, "motion", "content"));
		assertEquals("New 3", field(imei, "other", "content"));
		// Still one other reminder, so editing changed the stored one rather than adding a copy.
		assertEquals(1, TestSupport.server().reminds(imei, "other").size());
	}
}
