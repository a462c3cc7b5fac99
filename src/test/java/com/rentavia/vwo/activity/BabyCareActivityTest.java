/*
 * Robolectric tests for the care tab in the zh locale, where careTab yields the AMap screen
 * BabyCareActivity instead of the Google one. They reuse the helpers of BabyCareActivityGoogleTest
 * and follow the same pattern of server reports, careTab and polling. Marker text is checked
 * through infoWindow, which asks the screen itself to build the info view for its newest marker.
 * The remaining tests cover locating, offline state, map type, steps, first-run help and the
 * footprint menu.
 */
package com.rentavia.vwo.activity;

import static com.rentavia.vwo.activity.BabyCareActivityGoogleTest.careTab;
import static com.rentavia.vwo.activity.BabyCareActivityGoogleTest.helps;
import static com.rentavia.vwo.activity.BabyCareActivityGoogleTest.next;
import static com.rentavia.vwo.activity.BabyCareActivityGoogleTest.shows;
import static com.rentavia.vwo.activity.BabyCareActivityGoogleTest.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.util.AndroidUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The care tab in the Chinese locale: the AMap screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class BabyCareActivityTest {

	private static AMap map(BabyCareActivity care) {
		return ((MapView) care.findViewById(R.id.baby_care_map)).getMap();
	}

	/** The info window the screen draws for its marker, or null while there is none. */
	private static View infoWindow(BabyCareActivity care) {
		// getMapScreenMarkers lists the markers on screen; an empty list means the position has
		// not been drawn yet, and null lets polls keep waiting.
		List<Marker> markers = map(care).getMapScreenMarkers();
		// The last marker is taken as the watch's, and the screen's own getInfoWindow builds the
		// view holding its address, time and source.
		return markers.isEmpty() ? null : care.getInfoWindow(markers.get(markers.size() - 1));
	}

	private static boolean windowShows(BabyCareActivity care, String text) {
		View w = infoWindow(care);
		// False rather than an exception while there is no marker, so it can be polled from the
		// start.
		return w != null && shows(w, text);
	}

	@Test
	public void positionWithAddressAndTime() {
		String imei = TestSupport.loginWithWatch("w7");
		long at = System.currentTimeMillis() - 60000;
		TestSupport.server().reportPosition(imei, 22.54, 114.05, at, "LBS", "深南大道1号");
		BabyCareActivity care = careTab();
		// The address, the reported time (one minute old) and the LBS source must all appear in
		// the same info window.
		TestSupport.waitFor("the marker", () -> windowShows(care, "深南大道1号"));
		assertTrue(windowShows(care, time(at)));
		assertTrue(windowShows(care, "LBS"));
	}

	@Test
	public void locateNow() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().reportPosition(imei, 22.54, 114.05, System.currentTimeMillis() - 600000);
		BabyCareActivity care = careTab();
		TestSupport.waitFor("the marker", () -> infoWindow(care) != null);
		care.findViewById(R.id.image_nurse_location).performClick();
		// CR must reach the server before the in-progress text is expected, matching the order the
		// screen uses.
		TestSupport.waitFor("CR", () -> TestSupport.server().instructions(imei).contains("CR"));
		TestSupport.waitFor("locating", () -> windowShows(care, "正在定位中"));
		long at = System.currentTimeMillis();
		TestSupport.server().reportPosition(imei, 22.60, 114.10, at);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The new report replaces the marker, and its info window must drop the in-progress text.
		TestSupport.waitFor("the new position", () -> windowShows(care, time(at)));
		assertFalse(windowShows(care, "正在定位中"));
	}

	@Test
	public void offlineWatch() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().reportPosition(imei, 22.54, 114.05, System.currentTimeMillis());
		// The position is stored first and the watch marked offline afterwards, so a marker exists
		// and must carry the offline label in brackets.
		TestSupport.server().setOnline(imei, false);
		BabyCareActivity care = careTab();
		TestSupport.waitFor("the offline marker", () -> windowShows(care, "[" + care.getString(R.string.offline) + "]"));
		care.findViewById(R.id.image_nurse_location).performClick();
		TestSupport.waitFor("the offline toast", () -> care.getString(R.string.device_outline).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(TestSupport.server().instructions(imei).contains("CR"));
	}

	@Test
	public void switchMapType() {
		TestSupport.loginWithWatch("w7");
		BabyCareActivity care = careTab();
		((CheckBox) care.findViewById(R.id.checkbox_map_type)).setChecked(true);
		// On AMap the checkbox selects satellite rather than hybrid.
		assertEquals(AMap.MAP_TYPE_SATELLITE, map(care).getMapType());
		((CheckBox) care.findViewById(R.id.checkbox_map_type)).setChecked(false);
		assertEquals(AMap.MAP_TYPE_NORMAL, map(care).getMapType());
	}

	@Test
	public void todaysSteps() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().reportSteps(imei, AndroidUtil.getCurrentDate(), 4321);
		BabyCareActivity care = careTab();
		TextView steps = (TextView) care.findViewById(R.id.step_in_show_tv);
		TestSupport.waitFor("today's steps", () -> "4321".equals(steps.getText().toString()));
		// Same check as the Google screen, with its own step view and a different count so the
		// values cannot be mixed up.
		assertTrue(TestSupport.server().instructions(imei).contains("PEDO_REQ"));
	}

	@Test
	public void helpOnTheFirstVisit() {
		TestSupport.loginWithWatch("w7");
		careTab();
		// The first visit shows one help dialog here too; the follow-up click is covered by the
		// Google test.
		assertEquals(1, helps().size());
	}

	@Test
	public void menuOpensFootprints() {
		TestSupport.loginWithWatch("w7");
		BabyCareActivity care = careTab();
		care.findViewById(R.id.viewtitle_baby_care).findViewById(R.id.imagev_title_bar_sure).performClick();
		// The menu popup lives in its own window, so it is found through the window manager as in
		// the Google test.
		List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		windows.get(windows.size() - 1).findViewById(R.id.tv_menu_footprint).performClick();
		assertEquals(BabyCareFootprintActivity.class.getName(), next(care));
	}
}
