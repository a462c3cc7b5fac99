/*
 * Robolectric tests for adding, editing, deleting and restoring geofences on the Google Maps fence
 * screen. A fence is made in three title-bar steps: the add bar opens the radius choice and the
 * map tap draws the circle; the edit bar saves the name; the notice bar saves the arrive/leave
 * choices and returns to the list. The helpers tap the map at a chosen point, press the title-bar
 * confirm of a given step and look for text in the fence list. The last tests check the w8 radius
 * options and that the chosen radius survives pausing and recreation.
 */
package com.rentavia.vwo.activity;

import static com.rentavia.vwo.activity.BabyCareActivityGoogleTest.careTab;
import static com.rentavia.vwo.activity.BabyCareActivityGoogleTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BabyCareAddFenceActivityTest {

	private static BabyCareAddFenceActivity open() {
		// Reaches the fence screen the way a user does, from the care tab's add-position button,
		// after logging in with a w7 watch.
		TestSupport.loginWithWatch("w7");
		BabyCareActivityGoogle care = careTab();
		care.findViewById(R.id.image_nurse_add_position).performClick();
		return TestSupport.openNext(care);
	}

	/** Taps the fence map where the lat/lng is (the camera is moved there first, as a user pans). */
	private static void tapMap(BabyCareAddFenceActivity a, double lat, double lng) {
		SupportMapFragment map = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fence_map);
		// The camera is centred on the point first, so a tap at the view's centre lands on exactly
		// that lat/lng.
		map.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
		View v = map.getView();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// DOWN then UP at the view's centre; the shared down time of 0 keeps the pair a single
			// tap.
			v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		}
	}

	private static void sure(BabyCareAddFenceActivity a, int titleBar) {
		// Each step has its own title bar, so the bar id picks which step's confirm button is
		// pressed.
		a.findViewById(titleBar).findViewById(R.id.tv_title_bar_sure).performClick();
		// Runs the work the click posted to the main looper, so the next step's views exist before
		// the caller uses them.
		ShadowLooper.idleMainLooper();
	}

	private static boolean listShows(BabyCareAddFenceActivity a, String text) {
		ListView list = (ListView) a.findViewById(R.id.listv_fence);
		// A ListView under Robolectric creates no item views until populated, so without this the
		// adapter's rows would not be searchable.
		shadowOf(list).populateItems();
		// Both the list and its container must be visible, so text left in a hidden list does not
		// count.
		return list.getVisibility() == View.VISIBLE && a.findViewById(R.id.ll_fence_list).getVisibility() == View.VISIBLE
				&& shows(list, text);
	}

	@Test
	public void addEditAndDeleteFence() {
		BabyCareAddFenceActivity a = open();
		// The add bar opens the radius choice, which must come before the tap that draws the
		// circle.
		sure(a, R.id.viewtitle_add_fence);
		((RadioButton) a.findViewById(R.id.radio_distence_300m)).setChecked(true);
		tapMap(a, 22.54, 114.05);
		List<Circle> circles = ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fence_map)).getMap().getCircles();
		assertEquals(1, circles.size());
		// The circle uses the checked radius in metres and is centred on the tapped point.
		assertEquals(300, circles.get(0).getRadius(), 0);
		assertEquals(22.54, circles.get(0).getCenter().latitude, 1e-6);
		((EditText) a.findViewById(R.id.edit_edit_postion_name)).setText("School");
		sure(a, R.id.viewtitle_edit_fence);
		((CheckBox) a.findViewById(R.id.checkb_notice_fence_arrive)).setChecked(true);
		sure(a, R.id.viewtitle_edit_fence_notice);
		// The new row must show the name and the radius in metres.
		TestSupport.waitFor("the new fence", () -> listShows(a, "School") && listShows(a, "300m"));

		ListView list = (ListView) a.findViewById(R.id.listv_fence);
		// Clicking the first row opens the editor with the stored fence, so the 300m choice must
		// come back checked.
		list.performItemClick(null, 0, 0);
		TestSupport.waitFor("the editor", () -> a.findViewById(R.id.radio_distence_1km) != null);
		assertTrue(((RadioButton) a.findViewById(R.id.radio_distence_300m)).isChecked());
		((RadioButton) a.findViewById(R.id.radio_distence_1km)).setChecked(true);
		sure(a, R.id.viewtitle_edit_fence);
		// The notice page must restore the stored choices: arrive on, leave off, before leave is
		// turned on.
		assertTrue(((CheckBox) a.findViewById(R.id.checkb_notice_fence_arrive)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.checkb_notice_fence_leave)).isChecked());
		((CheckBox) a.findViewById(R.id.checkb_notice_fence_leave)).setChecked(true);
		sure(a, R.id.viewtitle_edit_fence_notice);
		// The 1km choice is listed as 1000m, so the list always shows metres.
		TestSupport.waitFor("the edited fence", () -> listShows(a, "1000m"));

		// The long-click listener is called directly with no row view; its confirm dialog deletes
		// the only fence, after which the empty text must be visible.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
		TestSupport.waitFor("the empty list", () -> list.getAdapter().getCount() == 0
				&& a.findViewById(R.id.tv_fence_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void w8FenceRadiusStartsAt500m() {
		TestSupport.loginWithWatch("w8");
		BabyCareAddFenceActivity a = Robolectric.setupActivity(BabyCareAddFenceActivity.class);
		sure(a, R.id.viewtitle_add_fence);
		// For w8 watches the 150m option is hidden, and the 300m button starts checked.
		assertEquals(View.GONE, a.findViewById(R.id.radio_distence_150m).getVisibility());
		assertTrue(((RadioButton) a.findViewById(R.id.radio_distence_300m)).isChecked());
		tapMap(a, 31.23, 121.47);
		((EditText) a.findViewById(R.id.edit_edit_postion_name)).setText("Park");
		sure(a, R.id.viewtitle_edit_fence);
		sure(a, R.id.viewtitle_edit_fence_notice);
		// Saved without touching the radius, the w8 fence is listed at 500m.
		TestSupport.waitFor("the fence", () -> listShows(a, "500m"));
	}

	/** Taps the map and returns the radius of the circle the tap drew. */
	private static double radiusAfterTap(BabyCareAddFenceActivity a) {
		tapMap(a, 22.54, 114.05);
		List<Circle> circles = ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fence_map)).getMap().getCircles();
		// Circles accumulate across taps, so the newest one is the last in the list.
		return circles.get(circles.size() - 1).getRadius();
	}

	@Test
	public void fenceEditorSurvivesLeavingAndRecreation() {
		TestSupport.loginWithWatch("w7");
		ActivityController<BabyCareAddFenceActivity> c = Robolectric.buildActivity(BabyCareAddFenceActivity.class).setup();
		sure(c.get(), R.id.viewtitle_add_fence);
		((RadioButton) c.get().findViewById(R.id.radio_distence_1km)).setChecked(true);
		// A full pause/stop/start/resume cycle must keep the chosen 1km radius in force for the
		// next tap.
		c.pause().stop().start().resume();
		assertEquals(1000, radiusAfterTap(c.get()), 0);
		// recreate() builds a new activity instance, so the checked radio button and the radius
		// must come from saved state.
		c.recreate();
		assertTrue(((RadioButton) c.get().findViewById(R.id.radio_distence_1km)).isChecked());
		assertEquals(1000, radiusAfterTap(c.get()), 0);
	}
}
