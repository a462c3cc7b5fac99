/*
 * StartActivity shows a splash and, after a delay, opens login or the main tabs depending on the
 * stored login flag and token in "preferences_key". next builds the splash, runs three seconds of
 * looper time and returns the class it started.
 */
package com.rentavia.vwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private String next() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNotNull(start.findViewById(com.rentavia.vwo.R.id.imagev_start_load));
		// Three seconds of looper time let the splash delay elapse.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensLoginWithoutStoredLogin() {
		assertEquals(LoginActivity.class.getName(), next());
	}

	@Test
	public void opensMainTabsWhenLoggedIn() {
		// Both the logining flag and a token are stored, and with them the main tabs open.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences_key", Context.MODE_PRIVATE).edit()
				.putBoolean("logining", true).putString("token", "t1").commit();
		assertEquals(MainTabActivity.class.getName(), next());
	}
}
