/*
 * Robolectric tests drive the settings screen of a logged-in w8 watch and check each setting
 * against the fake backend from TestSupport: SOS contact count, family list, step target,
 * sedentary interval, unbind, factory reset, power-off, and a target sent to an offline watch.
 * Each test logs in first. It then opens the next screen by clicking an entry and taking the
 * started activity with TestSupport.openNext, so the click must come before openNext. Requests
 * finish asynchronously, so results are awaited with TestSupport.waitFor and then read from the
 * server's recorded instructions, shared preferences and toasts.
 */
package com.rentavia.vwo.activity.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.BabyCareActivityGoogleTest;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.peng.Golderyear_Sedentary_Set_Activity;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.SetItemView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoldYearsSetActivityTest {

	/**
	 * Builds the settings activity through create, start and resume; every test logs in before
	 * calling it, so the screen loads with a bound watch.
	 */
	private GoldYearsSetActivity openSettings() {
		return Robolectric.buildActivity(GoldYearsSetActivity.class).setup().get();
	}

	/**
	 * Clicks the confirm button of the most recently shown dialog, so it must follow the click
	 * that opened that dialog.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
	}

	/**
	 * Presses the title bar's confirm button, which both the target screen and the sedentary
	 * screen use to save.
	 */
	private static void sure(Activity a) {
		a.findViewById(R.id.tv_title_bar_sure).performClick();
	}

	/**
	 * Sends down, move and up at x=10, from y=200 to y=200+dy, 50 ms apart, so the view sees one
	 * vertical drag; a negative dy drags upward.
	 */
	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
	}

	@Test
	public void settingsShowSosContactCount() {
		// Only the contact added with the flag "1" is expected to count, so the row should read
		// "1" followed by the some_sos_contact string.
		String imei = TestSupport.loginWithWatch("w8");
		TestSupport.server().addWatchContact(imei, "Son", "13900000001", "1");
		TestSupport.server().addWatchContact(imei, "Shop", "13900000002", "0");
		GoldYearsSetActivity set = openSettings();
		SetItemView contacts = (SetItemView) set.findViewById(R.id.siv_watch_contact);
		String expected = "1" + set.getString(R.string.some_sos_contact);
		TestSupport.waitFor("the SOS count", () -> expected.equals(contacts.getInfo()));
	}

	@Test
	public void familyNumbersOfTheWatch() {
		TestSupport.loginWithWatch("w8");
		// The logged-in user's phone, read from preferences, is the member the family screen must
		// list.
		String phone = BabyCareActivityGoogleTest.pref("userinfo_phone");
		GoldYearsSetActivity set = openSettings();
		set.findViewById(R.id.siv_family).performClick();
		GolderYearFamilyContactActivity family = TestSupport.openNext(set);
		TestSupport.waitFor("the member", () -> BabyCareActivityGoogleTest.shows(family.getWindow().getDecorView(), phone));
	}

	@Test
	public void stepTargetReachesWatch() {
		String imei = TestSupport.loginWithWatch("w8");
		GoldYearsSetActivity set = openSettings();
		set.findViewById(R.id.siv_run_target).performClick();
		GolderYearChangeTargetActivity target = TestSupport.openNext(set);
		// Drags up three rows of 40 dp, converted to pixels by the display density; the test
		// expects this to raise the initial target of 5000 to 6500.
		drag(target.findViewById(R.id.target), -3 * 40 * target.getResources().getDisplayMetrics().density);
		sure(target);
		// Waiting on isFinishing lets the asynchronous save complete before the instruction log
		// and the cached w8_sports_target preference are checked.
		TestSupport.waitFor("the target saved", target::isFinishing);
		assertTrue(TestSupport.server().instructions(imei).contains("PEDO_AIM,6500"));
		assertEquals(6500, set.getSharedPreferences("preferences_key", 0).getInt("w8_sports_target", 0));
	}

	@Test
	public void sedentaryIntervalReachesWatch() {
		String imei = TestSupport.loginWithWatch("w8");
		GoldYearsSetActivity set = openSettings();
		View entry = set.findViewById(R.id.siv_sedentary_remind);
		// The click is retried inside waitFor until a started activity is queued, so the test does
		// not depend on when the entry starts responding.
		TestSupport.waitFor("the sedentary setting", () -> {
			entry.performClick();
			return shadowOf(set).peekNextStartedActivity() != null;
		});
		Golderyear_Sedentary_Set_Activity sed = TestSupport.openNext(set);
		// The seek bar starts at 0; moving it to 1 and saving is expected to send
		// LONGSEAT_PERIOD,90 and show the change_success toast.
		assertEquals(0, ((SeekBar) sed.findViewById(R.id.seekbar_sedentary)).getProgress());
		((SeekBar) sed.findViewById(R.id.seekbar_sedentary)).setProgress(1);
		sure(sed);
		TestSupport.waitFor("the interval sent", sed::isFinishing);
		assertEquals(sed.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.server().instructions(imei).contains("LONGSEAT_PERIOD,90"));
	}

	@Test
	public void unbindReturnsToMainTabsWithDeviceCleared() {
		TestSupport.loginWithWatch("w8");
		GoldYearsSetActivity set = openSettings();
		// Unbinding asks for confirmation. After confirming, the screen should finish, start
		// MainTabActivity, and empty both the stored last_device_id and the static DEVICE_ID.
		set.findViewById(R.id.rl_unbind).performClick();
		confirm();
		TestSupport.waitFor("the unbind", set::isFinishing);
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// The default "?" makes a missing key fail this check, so the key must still exist and
		// hold an empty string.
		assertEquals("", set.getSharedPreferences("preferences_key", 0).getString("last_device_id", "?"));
		assertEquals("", RentaviaCommonConstants.DEVICE_ID);
	}

	@Test
	public void factoryResetAndPowerOffReachWatch() {
		String imei = TestSupport.loginWithWatch("w8");
		GoldYearsSetActivity set = openSettings();
		// Reset and power-off each need their own confirmation; waiting for FACTORY before the
		// power-off click shows the first command was sent on its own.
		set.findViewById(R.id.tv_reset).performClick();
		confirm();
		TestSupport.waitFor("FACTORY", () -> TestSupport.server().instructions(imei).contains("FACTORY"));
		set.findViewById(R.id.tv_remotr_off).performClick();
		confirm();
		TestSupport.waitFor("POWEROFF", () -> TestSupport.server().instructions(imei).contains("POWEROFF"));
	}

	@Test
	public void offlineWatchGetsNoTargetThenTheShownOne() {
		String imei = TestSupport.loginWithWatch("w8");
		TestSupport.server().setOnline(imei, false);
		// The target screen is opened directly, so it shows its initial target, which later must
		// arrive on the watch as PEDO_AIM,5000.
		GolderYearChangeTargetActivity target = Robolectric.buildActivity(GolderYearChangeTargetActivity.class).setup().get();
		// With the watch offline, saving must show the device_outline toast, keep the screen open
		// and send no target.
		sure(target);
		String offline = target.getString(R.string.device_outline);
		TestSupport.waitFor("the offline toast", () -> offline.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(target.isFinishing());
		assertFalse(TestSupport.server().instructions(imei).contains("PEDO_AIM,5000"));
		TestSupport.server().setOnline(imei, true);
		// After the watch comes back online, three seconds of main-looper time are idled so
		// delayed main-thread work from the first press runs before the second press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		sure(target);
		TestSupport.waitFor("the target sent", target::isFinishing);
		assertTrue(TestSupport.server().instructions(imei).contains("PEDO_AIM,5000"));
	}
}
