/*
 * Robolectric tests of the day-by-day footprint screens on Google Maps and on AMap. track seeds
 * the server with positions for today plus one for yesterday, each screen is opened directly, and
 * the tests wait for the markers of today before switching to the previous day.
 */
package com.rentavia.vwo.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BabyCareFootprintActivityTest {

	/** A watch that reported n positions today, one a minute from midnight, and one yesterday. */
	private static void track(int n) {
		String imei = TestSupport.loginWithWatch("w7");
		// Midnight is today's date string parsed back to a Date, so it is the start of the current
		// day in the default time zone.
		long midnight = AndroidUtil.toDate(AndroidUtil.getCurrentDate()).getTime();
		for (int i = 0; i < n; i++) {
			// Position i is reported i minutes after midnight with latitude stepped by 0.001, so
			// every point is distinct; e.g. i = 2 gives 22.502 at 00:02.
			TestSupport.server().reportPosition(imei, 22.50 + i * 0.001, 114.05, midnight + i * 60000);
		}
		// One hour before midnight falls on yesterday and must only appear after paging back a
		// day.
		TestSupport.server().reportPosition(imei, 23.0, 113.0, midnight - 3600000);
	}

	@Test
	public void daysFootprintsAcrossPages() {
		track(53);
		BabyCareFootprintActivityGoogle a = Robolectric.setupActivity(BabyCareFootprintActivityGoogle.class);
		SupportMapFragment map = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.foot_map_google);
		// 53 positions need more than one page of server results; all pages must be loaded before
		// the count reaches 53.
		TestSupport.waitFor("both pages", () -> map.getMap().getMarkers().size() == 53);
		a.findViewById(R.id.tv_foot_prev).performClick();
		TestSupport.waitFor("yesterday", () -> map.getMap().getMarkers().size() == 1);
		// Yesterday has only the single point at latitude 23.0.
		assertEquals(23.0, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
	}

	@Test
	@Config(qualifiers = "zh")
	public void daysFootprintsOnAMap() {
		track(3);
		BabyCareFootprintActivity a = Robolectric.setupActivity(BabyCareFootprintActivity.class);
		MapView map = (MapView) a.findViewById(R.id.foot_map);
		TestSupport.waitFor("today's track", () -> map.getMap().getMapScreenMarkers().size() == 3);
		a.findViewById(R.id.tv_foot_prev).performClick();
		TestSupport.waitFor("yesterday", () -> map.getMap().getMapScreenMarkers().size() == 1);
		// After paging back, the day label must read yesterday's date in AndroidUtil's string
		// form.
		assertEquals(AndroidUtil.toString(AndroidUtil.getDateAfter(AndroidUtil.toDate(AndroidUtil.getCurrentDate()), -1)),
				((TextView) a.findViewById(R.id.tv_foot_day)).getText().toString());
	}
}
