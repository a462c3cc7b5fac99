package com.rentavia.vwo.activity.peng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.MainTabActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SystemSetActivityUpdateTest {

	@Test
	public void checkForUpdateByHand() {
		TestSupport.login();
		SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		set.findViewById(R.id.system_set_check_update).performClick();
		TestSupport.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_text) != null);
		assertEquals(set.getString(R.string.current_latest),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_text)).getText().toString());
		TestSupport.server().setVersion("9.9");
		try {
			set.findViewById(R.id.system_set_check_update).performClick();
			assertTrue(MainTabActivityTest.updateOffer().getText().toString().contains("9.9"));
		} finally {
			TestSupport.server().setVersion("1.0");
		}
	}
}
