/*
 * A Robolectric test that edits the watch wearer's details and follows the edits to other screens.
 * From the care tab it taps the map's info view to open the detail screen, changes the nickname
 * through an input dialog and the sex through a list dialog, and waits for a toast per save. It
 * then checks that a new detail screen and the care settings screen both read the stored values.
 */
package com.rentavia.vwo.activity;

import static com.rentavia.vwo.activity.BabyCareActivityGoogleTest.careTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.view.SetItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BabyCareBabyDetailActivityTest {

	private static String info(View screen, int item) {
		// SetItemView keeps its value separately from its label; getInfo returns that value.
		return ((SetItemView) screen.findViewById(item)).getInfo();
	}

	@Test
	public void wearerDetailsAndSettingsShowEdits() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().reportPosition(imei, 22.54, 114.05, System.currentTimeMillis());
		BabyCareActivityGoogle care = careTab();
		SupportMapFragment map = (SupportMapFragment) care.getSupportFragmentManager().findFragmentById(R.id.map);
		// The detail screen opens from the marker's info view, so the test waits until the map
		// shows one.
		TestSupport.waitFor("the marker", () -> map.getMap().getShownInfoWindowMarker() != null);
		ViewGroup mapView = (ViewGroup) ((ViewGroup) map.getView()).getChildAt(0);
		// The info window is taken to be the last child of the map fragment's inner view, and
		// clicking it starts the detail screen.
		mapView.getChildAt(mapView.getChildCount() - 1).performClick();
		BabyCareBabyDetailActivity detail = TestSupport.openNext(care);

		// Counting from the current total makes the later wait independent of toasts shown before
		// this point.
		int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.siv_baby_nick).performClick();
		Dialog nick = ShadowDialog.getLatestDialog();
		((TextView) nick.findViewById(R.id.dialog_input_input)).setText("Xiaoming");
		nick.findViewById(R.id.dialog_input_sure).performClick();
		detail.findViewById(R.id.siv_baby_sex).performClick();
		// Item 1 of the sex list must select female, and the row shows it at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		String female = detail.getString(R.string.female);
		assertEquals(female, info(detail.getWindow().getDecorView(), R.id.siv_baby_sex));

		// Each save shows a toast, so two more toasts mean both edits were stored before a new
		// screen reads them.
		TestSupport.waitFor("both saved", () -> ShadowToast.shownToastCount() >= toasts + 2);
		BabyCareBabyDetailActivity again = Robolectric.setupActivity(BabyCareBabyDetailActivity.class);
		TestSupport.waitFor("the stored name", () -> "Xiaoming".equals(info(again.getWindow().getDecorView(), R.id.siv_baby_nick)));
		assertEquals(female, info(again.getWindow().getDecorView(), R.id.siv_baby_sex));
		// The care title bar's cancel button opens BabyCareSetActivity, whose wearer row must show
		// the new name.
		care.findViewById(R.id.viewtitle_baby_care).findViewById(R.id.tv_title_bar_cancle).performClick();
		BabyCareSetActivity set = TestSupport.openNext(care);
		TestSupport.waitFor("the new name in settings", () -> "Xiaoming".equals(info(set.getWindow().getDecorView(), R.id.siv_set_baby_info)));
	}
}
