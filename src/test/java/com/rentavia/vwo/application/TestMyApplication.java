package com.rentavia.vwo.application;

import com.rentavia.vwo.barcode.camera.CameraManager;
import com.rentavia.vwo.server.BackendServer;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.service.StepService;
import com.rentavia.vwo.sqlite.dao.BabayStepsDBDao;
import com.rentavia.vwo.sqlite.dao.BabayStepsdetailDBDao;
import com.rentavia.vwo.sqlite.dao.BabyEduDBDao;
import com.rentavia.vwo.sqlite.dao.GroupVoiceDao;
import com.rentavia.vwo.sqlite.dao.NotificationDao;
import com.rentavia.vwo.sqlite.dao.UserDao;
import com.rentavia.vwo.sqlite.dao.VoiceDao;
import com.rentavia.vwo.util.RentaviaChatToast;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.record.AudioRecorder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The application under Robolectric (robolectric.properties names it): before the app starts, it
 * starts the backend stand-in once on a free loopback port and points the app's server settings at it.
 */
public class TestMyApplication extends MyApplication {

	public static BackendServer server;

	@Override
	public void onCreate() {
		// server is static, so only the first application starts it; every later one reuses the
		// same server and port.
		if (server == null) {
			try {
				// Port 0 lets the system choose any free port; baseUrl() then reflects the port
				// actually bound.
				server = BackendServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("rentavia.http.url", server.baseUrl());
			System.setProperty("rentavia.web.http.url", server.baseUrl());
		}
		if (mQueue != null) {
			// the last test's replies still on their way reach no screen of this one
			mQueue.cancelAll(request -> true);
			// Stopping after cancelling ends the old queue's dispatcher threads as well.
			mQueue.stop();
		}
		super.onCreate();
		// Robolectric keeps the app's classes from test to test, where a device would start a new
		// process: the statics taken from the first test's application are pointed at this one, and
		// the singletons that hold it are dropped.
		RentaviaCommonConstants.sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		RentaviaCommonConstants.context = getApplicationContext();
		BaseService.mRequestQueue = mQueue;
		// Reset so that step timing recorded in one test does not carry into the next.
		StepService.preStepInstructionTime = 0;
		RentaviaCommonConstants.init(getApplicationContext());
		for (Class<?> c : new Class<?>[] {BabayStepsDBDao.class, BabayStepsdetailDBDao.class, BabyEduDBDao.class,
				GroupVoiceDao.class, NotificationDao.class, UserDao.class, VoiceDao.class, RentaviaChatToast.class,
				AudioRecorder.class, CameraManager.class}) {
			for (Field f : c.getDeclaredFields()) {
				// Only static fields whose type is the declaring class itself are nulled; other
				// statics keep their values.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					try {
						// The fields may be private, so access is opened before writing.
						f.setAccessible(true);
						f.set(null, null);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
