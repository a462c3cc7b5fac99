/*
 * Checks that AESOperator gives the same single-line Base64 text for the same password and
 * different text for different passwords. It also checks that AndroidUtil's month and day helpers
 * carry correctly across year ends, month lengths and leap years.
 */
package com.rentavia.vwo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password cipher the server compares and the month arithmetic of the step charts. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void passwordCipherIsStableSingleLineAndDistinct() {
		AESOperator aes = AESOperator.getInstance();
		String sent = aes.encrypt("123456");
		// the server keeps the string sent at registration and compares it at login
		assertEquals(sent, aes.encrypt("123456"));
		assertNotEquals(sent, aes.encrypt("123457"));
		// The standard Base64 alphabet, followed by optional '=' padding.
		assertTrue(sent.matches("[A-Za-z0-9+/]+=*"));
		// a password of more than one block still goes out on one line
		String longer = aes.encrypt("一个很长的密码abcdefghijklmnop");
		// 44 Base64 characters carry 32 bytes, so a longer result shows that this input encrypts
		// to more than that.
		assertTrue(longer.length() > 44 && !longer.contains("\n"));
	}

	@Test
	public void monthsCrossTheYearAndKnowTheirLength() {
		// From 31 January, one month back falls in the previous year (2025-12) and two months
		// forward gives 2026-03; only year and month are printed.
		assertEquals("2025-12", AndroidUtil.getnextmonth(AndroidUtil.toDate("2026-01-31"), -1));
		assertEquals("2026-03", AndroidUtil.getnextmonth(AndroidUtil.toDate("2026-01-31"), 2));
		assertEquals(29, AndroidUtil.howMuchDayInMonth("2024-02-01"));
		// January of this year, counted back from today's month
		assertEquals(31, AndroidUtil.howMuchDayInMonth(AndroidUtil.getFirstDay(-Calendar.getInstance().get(Calendar.MONTH))));
		// 2026 is not a leap year, so the day after 28 February is 1 March.
		assertEquals("2026-03-01", AndroidUtil.toString(AndroidUtil.getDateAfter(AndroidUtil.toDate("2026-02-28"), 1)));
	}
}
