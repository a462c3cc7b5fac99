/*
 * Robolectric tests of recovering a password from the login screen. enterPhone opens the recovery
 * screen through the forgot-password link, optionally rebuilds it with recreate, types the phone
 * and presses reset. The login field keeps the login screen so tests can check that it finishes.
 * The successful path goes through a send-code confirmation, the SMS code from the fake backend, a
 * new password and a hint dialog, and then expects the app to log in and open MainTabActivity. The
 * other test checks an unknown number.
 */
package com.rentavia.vwo.activity.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.LoginActivity;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordFindBackActivityTest {

	private LoginActivity login;

	/** 忘记密码 on the login screen (recreated, as on a rotation, if asked), then the number and 重置. */
	private PasswordFindBackActivity enterPhone(String phone, boolean recreate) {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		PasswordFindBackActivity find = TestSupport.openNext(login);
		if (recreate) {
			// The recreated screen is a new instance built without login's intent; the instance
			// returned by openNext is left behind and no longer used.
			find = Robolectric.buildActivity(PasswordFindBackActivity.class).setup().recreate().get();
		}
		((EditText) find.findViewById(R.id.editt_find_password_number)).setText(phone);
		find.findViewById(R.id.tv_reset_sure).performClick();
		return find;
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
		String phone = TestSupport.account("abc123");
		PasswordFindBackActivity find = enterPhone(phone, false);
		TestSupport.waitFor("the send-code question",
				() -> ShadowDialog.getLatestDialog() instanceof TitleSureAndCancelDialog);
		// Confirming the question is what makes the backend issue the code, which the next steps
		// read back from the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
		TestSupport.waitFor("the SMS code screen", () -> find.findViewById(R.id.et_sms_code) != null);
		((EditText) find.findViewById(R.id.et_sms_code)).setText(TestSupport.server().smsCode(phone));
		find.findViewById(R.id.btn_check_sms_code).performClick();
		TestSupport.waitFor("the password screen", () -> find.findViewById(R.id.et_psw) != null);
		((EditText) find.findViewById(R.id.et_psw)).setText("new456");
		find.findViewById(R.id.btn_sure).performClick();
		// Once the success hint is confirmed, the recovery and login screens must both finish,
		// MainTabActivity must start, and the logining flag must be set.
		TestSupport.hint(R.string.succ_psw_reset);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_sure).performClick();
		TestSupport.waitFor("the login", () -> find.isFinishing());
		assertTrue(login.isFinishing());
		// The start is looked up on the application's shadow rather than on either finishing
		// screen.
		assertEquals(MainTabActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		assertTrue(find.getSharedPreferences("preferences_key", 0).getBoolean("logining", false));
	}

	@Test
	public void unknownPhoneIsToldOnARecreatedScreen() {
		String phone = TestSupport.newPhone();
		PasswordFindBackActivity find = enterPhone(phone, true);
		TestSupport.hint(R.string.account_no_exist);
		// Neither a code field nor an issued SMS code exists, so the unknown number stopped the
		// flow before any code was sent.
		assertNull(find.findViewById(R.id.et_sms_code));
		assertNull(TestSupport.server().smsCode(phone));
	}
}
