/*
 * Checks login: the right password stores the session in shared preferences, starts the push
 * service and opens the main tabs. A wrong one shows a failure toast and leaves the login screen
 * open with nothing stored.
 */
package com.rentavia.vwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import org.androidpn.client.ServiceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginStoresTheUserStartsPushAndOpensTheMainTabs() {
		// Stops the push service first, so isStarted afterwards reflects this login alone.
		new ServiceManager(null).stopService();
		String phone = TestSupport.account("abc123");
		LoginActivity login = TestSupport.logIn(phone, "abc123");
		assertTrue(login.isFinishing());
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Mode 0 is private mode; "preferences_key" is the file both tests read.
		SharedPreferences sp = login.getSharedPreferences("preferences_key", 0);
		assertTrue(sp.getBoolean("logining", false));
		assertEquals(phone, sp.getString("account_name", ""));
		assertFalse(sp.getString("token", "").isEmpty());
		// The stored userid and the RentaviaCommonConstants.USER_ID constant must agree after
		// login.
		assertEquals(sp.getString("userid", ""), RentaviaCommonConstants.USER_ID);
		assertTrue(ServiceManager.isStarted());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = TestSupport.logIn(TestSupport.account("abc123"), "abc124");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(login.getString(R.string.faile), ShadowToast.getTextOfLatestToast());
		// A refused login leaves the logged-in flag unset, so the next start opens login again.
		assertFalse(login.getSharedPreferences("preferences_key", 0).getBoolean("logining", false));
	}
}
