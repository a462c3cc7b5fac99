package com.rentavia.vwo.activity;

import static org.junit.Assert.assertEquals;

import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginWithWatch() {
		String imei = TestSupport.loginWithWatch("w8");
		assertEquals(imei, RentaviaCommonConstants.DEVICE_CODE);
	}
}
