/*
 * Robolectric tests of registering from the login screen through RegistActivity: phone number, SMS
 * code from the fake backend, password, then the success screen. enterPhone and enterCode keep the
 * login and regist screens in fields and must run in that order, since enterCode waits for the
 * code field that appears once a code has been requested. One test covers the full path into
 * MainTabActivity. The others check that a registered number, a wrong code and a password with
 * other characters are each refused with a hint and go no further.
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

import org.androidpn.client.ServiceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	private LoginActivity login;
	private RegistActivity regist;

	/** 注册 on the login screen, then the phone number and 获取验证码. */
	private void enterPhone(String phone) {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// On the login screen, the title bar's confirm button is the one that opens registration.
		login.findViewById(R.id.tv_title_bar_sure).performClick();
		regist = TestSupport.openNext(login);
		((EditText) regist.findViewById(R.id.editt_regiest_number)).setText(phone);
		regist.findViewById(R.id.tv_get_sms_code).performClick();
	}

	private void enterCode(String code) {
		TestSupport.waitFor("the SMS code screen", () -> regist.findViewById(R.id.et_sms_code) != null);
		((EditText) regist.findViewById(R.id.et_sms_code)).setText(code);
		regist.findViewById(R.id.btn_check_sms_code).performClick();
	}

	@Test
	public void registersLogsInAndEntersTheApp() {
		// The push ServiceManager is stopped first so that isStarted below can only be true if
		// registration started it again.
		new ServiceManager(null).stopService();
		String phone = TestSupport.newPhone();
		enterPhone(phone);
		// The SMS code exists only after the backend accepted the number, so waiting for it keeps
		// enterCode from running too early.
		TestSupport.waitFor("the SMS", () -> TestSupport.server().smsCode(phone) != null);
		enterCode(TestSupport.server().smsCode(phone));
		TestSupport.waitFor("the password screen", () -> regist.findViewById(R.id.et_psw) != null);
		((EditText) regist.findViewById(R.id.et_psw)).setText("pass88");
		regist.findViewById(R.id.btn_sure).performClick();
		TestSupport.waitFor("the success screen", () -> regist.findViewById(R.id.btn_regist_succ_enter) != null);
		// After a successful registration, the phone is stored as account_name in preferences_key.
		assertEquals(phone, regist.getSharedPreferences("preferences_key", 0).getString("account_name", ""));
		assertTrue(ServiceManager.isStarted());
		regist.findViewById(R.id.btn_regist_succ_enter).performClick();
		// Entering the app must finish both the registration and the login screen and start
		// MainTabActivity.
		assertTrue(login.isFinishing() && regist.isFinishing());
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registeredNumberGetsTheHint() {
		String phone = TestSupport.account("abc123");
		enterPhone(phone);
		TestSupport.hint(R.string.account_exist);
		// A registered number gets the account_exist hint, with no code field shown and no code
		// issued.
		assertNull(regist.findViewById(R.id.et_sms_code));
		assertNull(TestSupport.server().smsCode(phone));
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		String phone = TestSupport.newPhone();
		enterPhone(phone);
		TestSupport.waitFor("the SMS", () -> TestSupport.server().smsCode(phone) != null);
		// Appending a digit makes the entered code always differ from the one the server issued.
		enterCode(TestSupport.server().smsCode(phone) + "1");
		TestSupport.hint(R.string.code_inviable);
		assertNull(regist.findViewById(R.id.et_psw));
	}

	@Test
	public void passwordWithOtherCharactersIsRefused() {
		String phone = TestSupport.newPhone();
		enterPhone(phone);
		TestSupport.waitFor("the SMS", () -> TestSupport.server().smsCode(phone) != null);
		enterCode(TestSupport.server().smsCode(phone));
		TestSupport.waitFor("the password screen", () -> regist.findViewById(R.id.et_psw) != null);
		((EditText) regist.findViewById(R.id.et_psw)).setText("pass_88");
		regist.findViewById(R.id.btn_sure).performClick();
		TestSupport.hint(R.string.hava_ill_code);
		// The hint string itself is asserted, which ties the refusal to that exact message text.
		assertEquals("密码只能包含字母和数字", regist.getString(R.string.hava_ill_code));
		assertNull(regist.findViewById(R.id.btn_regist_succ_enter));
	}
}
