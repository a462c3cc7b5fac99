/*
 * Tests the main tab screen. The watch model decides which tabs show: a w8 watch gets the 114 tab
 * and a health tab in the education slot, while other models get the education tab. The screen
 * offers an update when the server's version is newer. installedVersion and updateOffer are shared
 * with other tests. Tests that change the server's version put it back to 1.0 in finally.
 */
package com.rentavia.vwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.lang.HealthyActivity;
import com.rentavia.vwo.activity.lang.MySetActivity;
import com.rentavia.vwo.activity.peng.W8_114_Activity;
import com.rentavia.vwo.service.UpdateVersionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	private static MainTabActivity mainWithHome() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Reading the current tab makes the home tab's activity exist before tests click other
		// tabs.
		TestSupport.currentTab(main);
		return main;
	}

	private static String tabAfterClick(MainTabActivity main, int button) {
		main.findViewById(button).performClick();
		return main.getTabHost().getCurrentTabTag();
	}

	/** Makes the installed app's version this one. */
	public static void installedVersion(String version) {
		Context app = RuntimeEnvironment.getApplication();
		// Overwrites the versionName that the package manager reports, so the update check
		// compares against it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
	}

	/** Waits for the update offer (a sure/cancel dialog) and returns its text view. */
	public static TextView updateOffer() {
		// The wait is for a dialog holding the sure/cancel title, not just any dialog.
		TestSupport.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.sure_and_cancel_title_text) != null);
		return ShadowDialog.getLatestDialog().findViewById(R.id.sure_and_cancel_title_text);
	}

	@Test
	public void w8WatchShows114AndHealthyTabs() {
		TestSupport.loginWithWatch("w8");
		MainTabActivity main = mainWithHome();
		assertEquals(View.VISIBLE, main.findViewById(R.id.radiob_w8_114).getVisibility());
		assertEquals(main.getString(R.string.healthy), ((TextView) main.findViewById(R.id.radiob_baby_educate)).getText());
		// On a w8 watch the education button leads to the HEALTHY tab.
		assertEquals(MainTabActivity.HEALTHY, tabAfterClick(main, R.id.radiob_baby_educate));
		assertTrue(TestSupport.currentTab(main) instanceof HealthyActivity);
		((ShadowActivityGroup) Shadow.extract(main)).setCurrentActivity(TestSupport.currentTab(main));
		main.onclickEducation(1);
		// Calling onclickEducation(1) on a w8 watch keeps the HEALTHY tab.
		assertEquals(MainTabActivity.HEALTHY, main.getTabHost().getCurrentTabTag());
		assertEquals(MainTabActivity.W8_114, tabAfterClick(main, R.id.radiob_w8_114));
		assertTrue(TestSupport.currentTab(main) instanceof W8_114_Activity);
	}

	@Test
	public void otherWatchShowsEducationTabWithout114() {
		TestSupport.loginWithWatch("w7");
		MainTabActivity main = mainWithHome();
		assertEquals(View.GONE, main.findViewById(R.id.radiob_w8_114).getVisibility());
		assertEquals(MainTabActivity.BABY_EDUCATE, tabAfterClick(main, R.id.radiob_baby_educate));
		assertTrue(TestSupport.currentTab(main) instanceof BabyEducateActivity);
		assertEquals(MainTabActivity.MY_SET, tabAfterClick(main, R.id.radiob_my_set));
		assertTrue(TestSupport.currentTab(main) instanceof MySetActivity);
		assertEquals(MainTabActivity.HOME, tabAfterClick(main, R.id.radiob_home));
	}

	@Test
	public void newerVersionIsOfferedAtStart() {
		TestSupport.login();
		// finally puts the version back even when an assert fails, so later tests see no update.
		TestSupport.server().setVersion("9.9");
		try {
			MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			assertTrue(updateOffer().getText().toString().contains("9.9"));
			Dialog offer = ShadowDialog.getLatestDialog();
			// Accepting the offer starts UpdateVersionService.
			offer.findViewById(R.id.dialog_sureand_btn).performClick();
			assertEquals(UpdateVersionService.class.getName(),
					shadowOf(main).getNextStartedService().getComponent().getClassName());
		} finally {
			TestSupport.server().setVersion("1.0");
		}
	}

	@Test
	public void versionPartsCompareAsNumbers() {
		TestSupport.login();
		installedVersion("1.9");
		// Compared part by part as numbers, 10 > 9, so 1.10 is newer; as text "1.10" would sort
		// before "1.9".
		TestSupport.server().setVersion("1.10");
		try {
			Robolectric.buildActivity(MainTabActivity.class).setup();
			assertTrue(updateOffer().getText().toString().contains("1.10"));
		} finally {
			TestSupport.server().setVersion("1.0");
		}
	}
}
