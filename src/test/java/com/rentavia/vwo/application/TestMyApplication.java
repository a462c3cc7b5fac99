package com.rentavia.vwo.application;

import com.rentavia.vwo.server.BackendServer;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 * The application under Robolectric (robolectric.properties names it): before the app starts, it
 * starts the backend stand-in once on a free loopback port and points the app's server settings at it.
 */
public class TestMyApplication extends MyApplication {

	public static BackendServer server;

	@Override
	public void onCreate() {
		if (server == null) {
			try {
				server = BackendServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("rentavia.http.url", server.baseUrl());
			System.setProperty("rentavia.web.http.url", server.baseUrl());
		}
		super.onCreate();
		// Robolectric keeps the app's classes from test to test, where a device would start a new
		// process: the statics taken from the first test's application are pointed at this one.
		RentaviaCommonConstants.sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		RentaviaCommonConstants.context = getApplicationContext();
		BaseService.mRequestQueue = mQueue;
		RentaviaCommonConstants.init(getApplicationContext());
	}
}
