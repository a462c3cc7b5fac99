/*
 * Robolectric tests of the settings screen: each test logs in through TestSupport, builds
 * SystemSetActivity with open(), taps one row and then uses TestSupport.waitFor to wait for the
 * asynchronous outcome, which may be a dialog, a toast, a started screen or the activity
 * finishing. open() also stores the activity in set, which checkOldPassword and the assertions
 * read, so it has to run first. The update tests change the server's version and put "1.0" back in
 * finally, so later tests find the version they expect.
 */
package com.rentavia.vwo.activity.peng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.MainTabActivityTest;
import com.rentavia.vwo.activity.StartActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.view.dialog.InputAndHint;

import org.androidpn.client.ServiceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemSetActivityTest {

	/**
	 * The activity from the latest open(); stays null until open() runs.
	 */
	private SystemSetActivity set;

	private SystemSetActivity open() {
		// setup() drives the activity through create, start and resume; returning the assignment
		// lets a test chain open().findViewById.
		return set = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
	}

	/** 修改密码: the old password in the dialog, then the server's check. */
	private void checkOldPassword(String password) {
		set.findViewById(R.id.system_set_modif_password).performClick();
		// The cast holds only if the dialog opened by the click above is the latest one shown;
		// input is its text field.
		InputAndHint dialog = (InputAndHint) ShadowDialog.getLatestDialog();
		dialog.input.setText(password);
		// Confirming sends the password to the server, and the reply comes later, so callers wait
		// for its effect.
		dialog.findViewById(R.id.dialog_input_and_hint_sure).performClick();
	}

	@Test
	public void aboutPageOpensInTheWebView() {
		open().findViewById(R.id.system_set_about_rentavia).performClick();
		WebViewActivity web = TestSupport.openNext(set);
		assertEquals(set.getString(R.string.app_about),
				((TextView) web.findViewById(R.id.tv_title_bar_title)).getText().toString());
		// Only part of the URL is checked, because the language suffix after "zh-" depends on the
		// locale the test runs in.
		String url = shadowOf((WebView) web.findViewById(R.id.webv_web_view)).getLastLoadedUrl();
		assertTrue(url, url.contains("about.html?v=1.0&f=android&language=zh-"));
	}

	@Test
	public void checkForUpdateByHand() {
		TestSupport.login();
		open().findViewById(R.id.system_set_check_update).performClick();
		// The null checks cover the time before the reply, when either there is no dialog yet or
		// the latest one has no hint text.
		TestSupport.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_text) != null);
		assertEquals(set.getString(R.string.current_latest),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_text)).getText().toString());
		// With the server at 9.9 and the app at 1.0, the second tap has to offer an update, and
		// the offer's text names the new version.
		TestSupport.server().setVersion("9.9");
		try {
			set.findViewById(R.id.system_set_check_update).performClick();
			assertTrue(MainTabActivityTest.updateOffer().getText().toString().contains("9.9"));
		} finally {
			TestSupport.server().setVersion("1.0");
		}
	}

	@Test
	public void versionPartsCompareAsNumbers() {
		TestSupport.login();
		// Compared as strings, "1.9" sorts after "1.10"; compared part by part as numbers, 9 < 10.
		// An offer therefore shows the numeric comparison is used.
		MainTabActivityTest.installedVersion("1.9");
		TestSupport.server().setVersion("1.10");
		try {
			open().findViewById(R.id.system_set_check_update).performClick();
			assertTrue(MainTabActivityTest.updateOffer().getText().toString().contains("1.10"));
		} finally {
			TestSupport.server().setVersion("1.0");
		}
	}

	@Test
	public void changedPasswordLogsIn() {
		String phone = TestSupport.login();
		open();
		checkOldPassword("123456");
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so the lambda stores it in the
		// one-element array the moment it appears.
		TestSupport.waitFor("the new password screen", () -> (next[0] = shadowOf(set).getNextStartedActivity()) != null);
		// Building from the captured intent gives ModifyPasswordActivity whatever extras the
		// settings screen put into it.
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, next[0]).setup().get();
		((EditText) modify.findViewById(R.id.modify_password_password_edittext)).setText("abc789");
		modify.findViewById(R.id.tv_title_bar_sure).performClick();
		TestSupport.waitFor("the change", () -> modify.isFinishing());
		// A refused login leaves the login screen open; an accepted one finishes it.
		assertFalse(TestSupport.logIn(phone, "123456").isFinishing());
		assertTrue(TestSupport.logIn(phone, "abc789").isFinishing());
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		TestSupport.login();
		open();
		checkOldPassword("654321");
		TestSupport.waitFor("the refusal", () -> set.getString(R.string.old_password_error)
				.equals(ShadowToast.getTextOfLatestToast()));
		// A refused old password must not open the next screen.
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void logoutClearsTheUserStopsPushAndClosesTheScreens() {
		TestSupport.login();
		// Built before the logout so the test can check that the logout also closes it.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		open().findViewById(R.id.system_set_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
		TestSupport.waitFor("the logout", () -> set.isFinishing());
		assertTrue(main.isFinishing());
		assertFalse(ServiceManager.isStarted());
		SharedPreferences sp = set.getSharedPreferences("preferences_key", 0);
		assertFalse(sp.getBoolean("logining", true));
		// The concatenation is empty only if both the user id and the token are empty.
		assertEquals("", sp.getString("userid", "") + sp.getString("token", ""));
		Intent start = shadowOf(set).getNextStartedActivity();
		// Earlier starts may sit in the queue ahead of it, so the loop drains the queue and keeps
		// the last intent.
		while (shadowOf(set).peekNextStartedActivity() != null) {
			start = shadowOf(set).getNextStartedActivity();
		}
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
	}
}
