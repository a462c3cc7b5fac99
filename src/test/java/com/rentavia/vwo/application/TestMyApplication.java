package com.rentavia.vwo.application;

import com.rentavia.vwo.server.BackendServer;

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
	}
}
