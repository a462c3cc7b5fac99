/*
 * Robolectric tests for the care tab in the default locale, where the tab is the Google Maps
 * screen. Each test logs in with a watch of a given model through TestSupport and may feed
 * positions, steps or online state into the TestSupport server. It then opens the tab with careTab
 * and polls the view tree, the map or the server's instruction log through TestSupport.waitFor
 * until the asynchronous work shows up. Started screens are checked through next, which reads the
 * intents Robolectric recorded. The static helpers here are also imported by the other care-screen
 * tests in this package.
 */
package com.rentavia.vwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.util.AndroidUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BabyCareActivityGoogleTest {

	/** The care tab of a new main screen (the tab the locale chooses). */
	static <T extends Activity> T careTab() {
		// setup() drives the main screen through create, start and resume, so its tabs exist
		// before the care radio button is checked.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radiob_baby_care)).setChecked(true);
		// The result type is inferred at each call site, so a caller expecting the wrong screen
		// class for the active locale fails with a ClassCastException.
		return TestSupport.currentTab(main);
	}

	/**
	 * Depth-first search of the view tree that matches substrings, so a label that holds extra
	 * text around the value still matches; views that are neither TextView nor ViewGroup never
	 * match.
	 */
	public static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	static String time(long millis) {
		// Formats in the JVM default time zone to whole seconds, so the screen only matches if it
		// formats the reported millis the same way.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/**
	 * Each call consumes one recorded intent, so two calls after one click return the intent and
	 * then null, and a later click yields its own intent.
	 */
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// An explicit intent gives its target class name; an implicit one gives "action data",
		// e.g. "android.intent.action.DIAL tel:<number>" for a dial intent.
		return i == null ? null : i.getComponent() == null ? i.getAction() + " " + i.getData() : i.getComponent().getClassName();
	}

	public static String pref(String key) {
		// Missing keys read as "", so polls comparing against a value keep waiting instead of
		// failing on null.
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferences_key", Context.MODE_PRIVATE).getString(key, "");
	}

	private static GoogleMap map(BabyCareActivityGoogle care) {
		return ((SupportMapFragment) care.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** The first-run help dialogs shown so far. */
	static List<Dialog> helps() {
		List<Dialog> helps = new ArrayList<Dialog>();
		// ShadowDialog keeps every dialog shown during the test, including ones already dismissed,
		// so the count also covers earlier visits to the tab.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.imagev_care_load_icon) != null) helps.add(d);
		}
		return helps;
	}

	/** A tap on the map view, far from its centre. */
	private static void tapMap(BabyCareActivityGoogle care) {
		View view = ((SupportMapFragment) care.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
		long t = SystemClock.uptimeMillis();
		// DOWN and UP share one timestamp and the point (1, 1), so the map sees an instant tap
		// rather than a drag or long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void positionWithAddressAndTime() {
		String imei = TestSupport.loginWithWatch("w7");
		// The position is reported as one minute old, so the screen must show the reported time,
		// not the time it received the position.
		long at = System.currentTimeMillis() - 60000;
		TestSupport.server().reportPosition(imei, 22.54, 114.05, at, "WIFI", "Shennan Road 1");
		BabyCareActivityGoogle care = careTab();
		View root = care.getWindow().getDecorView();
		TestSupport.waitFor("the marker", () -> shows(root, "Shennan Road 1"));
		assertTrue(shows(root, time(at)));
		assertTrue(shows(root, "WIFI"));
		// Only one position was reported, so the first marker is that position; 1e-9 tolerates
		// float rounding only.
		assertEquals(22.54, map(care).getMarkers().get(0).getPosition().latitude, 1e-9);
	}

	@Test
	public void mapTapHidesTheInfoWindow() {
		String imei = TestSupport.loginWithWatch("w7");
		BabyCareActivityGoogle care = careTab();
		// This first tap happens before any marker exists, so it only makes sure an empty-map tap
		// does no harm before the real check.
		tapMap(care);
		TestSupport.server().reportPosition(imei, 22.54, 114.05, System.currentTimeMillis());
		// Advances the main looper a minute of virtual time so delayed or periodic work that loads
		// the position gets to run.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		TestSupport.waitFor("the info window", () -> map(care).getShownInfoWindowMarker() != null);
		tapMap(care);
		assertNull(map(care).getShownInfoWindowMarker());
	}

	@Test
	public void menuIconOpensFootprints() {
		TestSupport.loginWithWatch("w7");
		BabyCareActivityGoogle care = careTab();
		ImageView menu = care.findViewById(R.id.viewtitle_baby_care).findViewById(R.id.imagev_title_bar_sure);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertNotNull(menu.getDrawable());
		menu.performClick();
		// The popup menu is not part of the activity's view tree, so its view is taken from the
		// window manager's private list; the last entry is the window added most recently.
		List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		windows.get(windows.size() - 1).findViewById(R.id.tv_menu_footprint).performClick();
		assertEquals(BabyCareFootprintActivityGoogle.class.getName(), next(care));
	}

	@Test
	public void helpOnceOnTheFirstVisitOpensTheCareSettings() {
		TestSupport.loginWithWatch("w7");
		BabyCareActivityGoogle care = careTab();
		// Exactly one help dialog on the first visit for a w7 watch; clicking its icon must open
		// the care settings screen.
		assertEquals(1, helps().size());
		helps().get(0).findViewById(R.id.imagev_care_load_icon).performClick();
		assertEquals(BabyCareSetActivity.class.getName(), next(care));
		// A second visit to the tab must not add a help dialog, so the accumulated count stays at
		// 1.
		careTab();
		assertEquals(1, helps().size());
	}

	@Test
	public void noHelpForW8Watches() {
		TestSupport.loginWithWatch("w8");
		careTab();
		assertTrue(helps().isEmpty());
	}

	@Test
	public void locateNow() {
		String imei = TestSupport.loginWithWatch("w7");
		// The stored position is ten minutes old (600000 ms), so a later marker time can only come
		// from the new report.
		TestSupport.server().reportPosition(imei, 22.54, 114.05, System.currentTimeMillis() - 600000);
		BabyCareActivityGoogle care = careTab();
		View root = care.getWindow().getDecorView();
		TestSupport.waitFor("the marker", () -> !map(care).getMarkers().isEmpty());
		care.findViewById(R.id.image_nurse_location).performClick();
		TestSupport.waitFor("locating", () -> shows(root, "Locationing"));
		// Clicking locate must both show the in-progress text and queue a CR instruction for the
		// watch on the server.
		assertTrue(TestSupport.server().instructions(imei).contains("CR"));
		long at = System.currentTimeMillis();
		TestSupport.server().reportPosition(imei, 22.60, 114.10, at);
		// After the new report, idling five seconds of virtual time lets the screen's follow-up
		// request pick up the position.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		TestSupport.waitFor("the new position", () -> shows(root, time(at)));
		// The in-progress text must be gone once the new position is shown.
		assertFalse(shows(root, "Locationing"));
		assertEquals(22.60, map(care).getMarkers().get(0).getPosition().latitude, 1e-9);
	}

	@Test
	public void familyMembersOfTheWatch() {
		TestSupport.loginWithWatch("w7");
		// The logged-in user's phone is read from preferences before the screen opens; the family
		// list is expected to contain it.
		String phone = pref("userinfo_phone");
		BabyCareActivityGoogle care = careTab();
		care.findViewById(R.id.image_nurse_add_per).performClick();
		BabyCareAddPerActivity per = TestSupport.openNext(care);
		View root = per.getWindow().getDecorView();
		TestSupport.waitFor("the member", () -> shows(root, phone));
		assertEquals(View.GONE, per.findViewById(R.id.tv_family_member_empty).getVisibility());
	}

	@Test
	public void offlineWatchCannotBeLocated() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().setOnline(imei, false);
		BabyCareActivityGoogle care = careTab();
		care.findViewById(R.id.image_nurse_location).performClick();
		String offline = care.getString(R.string.device_outline);
		TestSupport.waitFor("the offline toast", () -> offline.equals(ShadowToast.getTextOfLatestToast()));
		// For an offline watch the click only shows the offline toast; no CR instruction may reach
		// the server.
		assertFalse(TestSupport.server().instructions(imei).contains("CR"));
	}

	@Test
	public void callStoresTypedNumber() {
		TestSupport.loginWithWatch("w7");
		BabyCareActivityGoogle care = careTab();
		care.findViewById(R.id.imagev_baby_care_call).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.dialog_input_input)).setText("13912345678");
		d.findViewById(R.id.dialog_input_sure).performClick();
		assertEquals("android.intent.action.DIAL tel:13912345678", next(care));
		// The typed number is stored asynchronously under device_sim; once stored, the second
		// click dials it straight away without asking again.
		TestSupport.waitFor("the stored SIM", () -> "13912345678".equals(pref("device_sim")));
		care.findViewById(R.id.imagev_baby_care_call).performClick();
		assertEquals("android.intent.action.DIAL tel:13912345678", next(care));
	}

	@Test
	public void remoteListening() {
		String imei = TestSupport.loginWithWatch("w7");
		BabyCareActivityGoogle care = careTab();
		care.findViewById(R.id.imagev_baby_care_listen).performClick();
		// Confirming the dialog must send MONITOR followed by the user's own phone, so the watch
		// calls that number.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
		String phone = pref("userinfo_phone");
		TestSupport.waitFor("MONITOR", () -> TestSupport.server().instructions(imei).contains("MONITOR," + phone));
		// The countdown label ends in "s" while listening is running, and the listen button stays
		// disabled during it.
		TestSupport.waitFor("the countdown", () -> ((TextView) care.findViewById(R.id.tv_listen_time_count)).getText().toString().endsWith("s"));
		assertFalse(care.findViewById(R.id.imagev_baby_care_listen).isEnabled());
	}

	@Test
	public void openChat() {
		TestSupport.loginWithWatch("w7");
		BabyCareActivityGoogle care = careTab();
		care.findViewById(R.id.imagev_baby_care_chat).performClick();
		assertEquals(BabyChatActivity.class.getName(), next(care));
	}

	@Test
	public void switchMapType() {
		TestSupport.loginWithWatch("w7");
		BabyCareActivityGoogle care = careTab();
		((CheckBox) care.findViewById(R.id.checkbox_map_type_google)).setChecked(true);
		// Checking the box switches the map to hybrid; unchecking goes back to normal.
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(care).getMapType());
		((CheckBox) care.findViewById(R.id.checkbox_map_type_google)).setChecked(false);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(care).getMapType());
	}

	@Test
	public void todaysSteps() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().reportSteps(imei, AndroidUtil.getCurrentDate(), 1234);
		BabyCareActivityGoogle care = careTab();
		TextView steps = (TextView) care.findViewById(R.id.step_in_show_tv_google);
		TestSupport.waitFor("today's steps", () -> "1234".equals(steps.getText().toString()));
		// Opening the tab requests today's steps from the watch with PEDO_REQ besides showing the
		// stored count.
		assertTrue(TestSupport.server().instructions(imei).contains("PEDO_REQ"));
	}

	@Test
	public void bindWhenNoWatch() {
		// Logged in without a watch: a care action offers a dialog whose confirm button opens
		// AddWatchActivity.
		TestSupport.login();
		BabyCareActivityGoogle care = careTab();
		care.findViewById(R.id.image_nurse_location).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
		assertEquals(AddWatchActivity.class.getName(), next(care));
	}
}
