/*
 * Helpers the tests share: unique phone and watch numbers from one counter, and a polling wait
 * that keeps the main looper running while Volley replies arrive. Step helpers build on each
 * other: account adds a server account, logIn drives the login screen, login checks that it opened
 * the main tabs, and loginWithWatch binds a watch and waits for the home tab to pick it.
 * currentTab and openNext build activities that Robolectric only records.
 */
package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.activity.LoginActivity;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.application.TestMyApplication;
import com.rentavia.vwo.server.BackendServer;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: the backend stand-in that TestMyApplication started, waiting for the app's
 * replies, and the steps a person takes before the job under test (an account, logging in, a bound
 * watch). The server keeps its data for the whole run, so each test takes new phones and watches.
 */
public final class TestSupport {

	/**
	 * newPhone and newWatch share this counter, so no serial repeats within a run. It is static so
	 * it lasts as long as the server's data.
	 */
	private static int serial;

	private TestSupport() {
	}

	public static BackendServer server() {
		// This call is made for its side effect: the application, whose startup fills
		// TestMyApplication.server, must exist before the field is read.
		RuntimeEnvironment.getApplication();
		return TestMyApplication.server;
	}

	/** An 11-digit phone number that no other test of this run uses. */
	public static String newPhone() {
		// Seven fixed digits plus four from the serial make eleven; serial 1 gives 13800000001.
		return String.format("1380000%04d", ++serial);
	}

	/** A watch that exists (15-digit IMEI, 4-character SN) and is online; returns its IMEI. */
	public static String newWatch(String model) {
		// Seven fixed digits plus eight from the serial make fifteen; serial 5 gives
		// 866000000000005 and SN S005, and the SN repeats every 1000 serials.
		String imei = String.format("8660000%08d", ++serial);
		server().addWatch(imei, String.format("S%03d", serial % 1000), model);
		server().setOnline(imei, true);
		return imei;
	}

	/**
	 * Runs the main looper until the condition holds (Volley answers on it), at most 10 s; the
	 * looper's clock goes on with the real one meanwhile, as on a device.
	 */
	public static void waitFor(String what, BooleanSupplier done) {
		// The deadline uses the wall clock because Volley's network threads run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Each round runs 10 ms of looper tasks, which delivers replies posted to the main
			// thread, then sleeps 10 ms so background threads progress. The condition is checked
			// first, so one that already holds returns without idling.
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the hint dialog and checks that it shows this text. */
	public static void hint(int text) {
		// The latest dialog can be an earlier one, such as a loading dialog. The wait lasts until
		// one is showing and holds the hint text view.
		waitFor("a hint", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_text) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(dialog.getContext().getString(text),
				((TextView) dialog.findViewById(R.id.dialog_hint_text)).getText().toString());
	}

	/** A new account on the server with this password; returns its phone. */
	public static String account(String password) {
		String phone = newPhone();
		// The server keeps the password in the form AESOperator's encrypt produces, not as plain
		// text.
		server().addAccount(phone, AESOperator.getInstance().encrypt(password));
		return phone;
	}

	/** Logs in on a new login screen and returns it once the reply has closed the loading dialog. */
	public static LoginActivity logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editt_account)).setText(phone);
		((EditText) login.findViewById(R.id.editt_login_password)).setText(password);
		login.findViewById(R.id.tv_login_sure).performClick();
		// This relies on the click having shown a dialog; once it has closed, the reply has been
		// handled.
		waitFor("the login reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		return login;
	}

	/** An account that registered earlier, logged in on the login screen; returns its phone. */
	public static String login() {
		String phone = account("123456");
		LoginActivity login = logIn(phone, "123456");
		// getNextStartedActivity consumes the recorded intent, so later callers no longer see it.
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		return phone;
	}

	/** Logged in with a new watch of this model bound, which the home tab made the current one. */
	public static String loginWithWatch(String model) {
		String imei = newWatch(model);
		// The watch is bound on the server before the main tabs load, so the home tab finds it.
		server().bind(login(), imei);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		currentTab(main);
		// DEVICE_CODE is a static field; matching the IMEI means the home tab chose this watch.
		waitFor("the current watch", () -> imei.equals(RentaviaCommonConstants.DEVICE_CODE));
		return imei;
	}

	/**
	 * The activity of the tab host's current tab, with the tab host as its parent: Robolectric's
	 * TabHost registers the tabs but launches none, so this does the host's part.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T currentTab(TabActivity main) {
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<? extends Activity> tab = Robolectric.buildActivity(classOf(intent), intent);
		// The parent is set before setup, so getParent() during the tab's create returns the tab
		// host activity.
		shadowOf(tab.get()).setParent(main);
		return (T) tab.setup().get();
	}

	/** Opens the activity that this one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			// A missing class becomes a test failure instead of a checked exception.
			throw new AssertionError(e);
		}
	}
}
