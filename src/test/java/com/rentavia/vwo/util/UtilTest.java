package com.rentavia.vwo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The password cipher the server compares, the typed preferences, and the month arithmetic of the step charts. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void passwordCipherIsStableSingleLineAndDistinct() {
		AESOperator aes = AESOperator.getInstance();
		String sent = aes.encrypt("123456");
		// the server keeps the string sent at registration and compares it at login
		assertEquals(sent, aes.encrypt("123456"));
		assertNotEquals(sent, aes.encrypt("123457"));
		assertTrue(sent.matches("[A-Za-z0-9+/]+=*"));
		// a password of more than one block still goes out on one line
		String longer = aes.encrypt("一个很长的密码abcdefghijklmnop");
		assertTrue(longer.length() > 44 && !longer.contains("\n"));
	}

	@Test
	public void preferencesKeepTypesInPreferencesKey() {
		Context c = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.put(c, "play_mode_7", 2);
		SharedPreferencesUtils.put(c, "LIAOBA_CHAT_RECORDID", 17L);
		SharedPreferencesUtils.put(c, "liaoba_if_allow_chat_17", true);
		SharedPreferencesUtils.put(c, "name", "小明");
		SharedPreferences file = c.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		assertEquals(2, file.getInt("play_mode_7", 0));
		assertEquals(17L, SharedPreferencesUtils.get(c, "LIAOBA_CHAT_RECORDID", 0L));
		assertEquals(true, SharedPreferencesUtils.get(c, "liaoba_if_allow_chat_17", false));
		assertEquals("小明", SharedPreferencesUtils.get(c, "name", ""));
		assertEquals(5, SharedPreferencesUtils.get(c, "play_mode_8", 5));
		assertTrue(SharedPreferencesUtils.contains(c, "liaoba_if_allow_chat_17"));
		SharedPreferencesUtils.remove(c, "liaoba_if_allow_chat_17");
		assertFalse(SharedPreferencesUtils.contains(c, "liaoba_if_allow_chat_17"));
	}

	@Test
	public void monthsCrossTheYearAndKnowTheirLength() {
		assertEquals("2025-12", AndroidUtil.getnextmonth(AndroidUtil.toDate("2026-01-31"), -1));
		assertEquals("2026-03", AndroidUtil.getnextmonth(AndroidUtil.toDate("2026-01-31"), 2));
		assertEquals(29, AndroidUtil.howMuchDayInMonth("2024-02-01"));
		// January of this year, counted back from today's month
		assertEquals(31, AndroidUtil.howMuchDayInMonth(AndroidUtil.getFirstDay(-Calendar.getInstance().get(Calendar.MONTH))));
		assertEquals("2026-03-01", AndroidUtil.toString(AndroidUtil.getDateAfter(AndroidUtil.toDate("2026-02-28"), 1)));
	}
}
