/*
 * Wraps the device-reminder endpoints for four reminder kinds (medicine, alarm, motion and other)
 * and hands results back to the caller through its Handler. Each public method builds a URL from a
 * fixed path plus an id, creates a one-shot Volley helper on the shared request queue, and
 * registers an anonymous callback. List fetches parse the JSON with Gson and post a Message whose
 * what is one of the class constants and whose obj is the parsed list. Delete, update and sync
 * calls post an empty Message on success and show a toast chosen by the response code. Every call
 * is asynchronous, so results can arrive in any order relative to the calls that started them.
 */
package com.lanlevo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lanlevo.R;
import com.rentavia.vwo.http.CommonVolleyHttp;
import com.rentavia.vwo.http.GetGolderYearRemindOtherListVolleyHttp;
import com.rentavia.vwo.http.GetGolderYearRemindSleepListVolleyHttp;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.modle.HealthyRemind;
import com.rentavia.vwo.modle.Remind_Other;
import com.rentavia.vwo.modle.Remind_Other_list;
import com.rentavia.vwo.modle.Remind_Sleep;
import com.rentavia.vwo.modle.Remind_Sleep_list;
import com.rentavia.vwo.modle.Remind_Sport;
import com.rentavia.vwo.modle.Remind_Sport_list;
import com.rentavia.vwo.modle.Remind_TakePills;
import com.rentavia.vwo.modle.Remind_TakePills_list;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no per-request state apart from the shared empty params map; every call builds its own
 * helper object, so several requests can be pending at once.
 */
public class GolderYearServiceRemind {

	/**
	 * Prefix for every LogUtil line here, including the full response bodies that most callbacks
	 * log.
	 */
	private static final String TAG = "GolderYearServiceRemind";
	/**
	 * Receives every result Message; msg.obj holds the parsed data for fetches and is left null
	 * for delete, update and sync results.
	 */
	private Handler handler;
	/**
	 * Used both to build each Volley helper and as the context for every toast.
	 */
	private Context context;
	/** 获取吃药列表 */
	public static final int GOLDER_YEAR_TAKE_PILLS = 11;
	/** 获取睡眠列表 */
	public static final int GOLDER_YEAR_SLEEP = 12;
	/** 获取运动列表 */
	public static final int GOLDER_YEAR_SPORT = 13;
	/** 获取其他列表 */
	public static final int GOLDER_YEAR_OTHER = 14;

	/** 删除吃药列表 */
	public static final int DEL_GOLDER_YEAR_TAKE_PILLS = 41;
	/**
	 * Delete results for the alarm, motion and other kinds follow the medicine one as 42, 43 and
	 * 44; each is posted, with no obj, only when the server reports success.
	 */
	public static final int DEL_GOLDER_YEAR_SLEEP = 42;
	public static final int DEL_GOLDER_YEAR_SPORT = 43;
	public static final int DEL_GOLDER_YEAR_OTHER = 44;

	/** 修改吃药列表 */
	public static final int UPDATE_GOLDER_YEAR_TAKE_PILLS = 31;
	/**
	 * Update results follow the medicine one as 32, 33 and 34, posted only on success.
	 */
	public static final int UPDATE_GOLDER_YEAR_SLEEP = 32;
	public static final int UPDATE_GOLDER_YEAR_SPORT = 33;
	public static final int UPDATE_GOLDER_YEAR_OTHER = 34;

	/** 健康提醒列表 */
	public static final int GOLDER_YEAR_HEALTH_TAKE_PILLS_LIST = 100;
	/**
	 * getHealthRemindList posts only the 400 value, and its obj is the whole parsed HealthyRemind
	 * object rather than a list.
	 */
	public static final int GOLDER_YEAR_HEALTH_SLEEP_LIST = 200;
	public static final int GOLDER_YEAR_HEALTH_SPORT_LIST = 300;
	public static final int GOLDER_YEAR_HEALTH_OTHER_LIST = 400;

	/** 同步提醒 */
	public static final int SYNCHRONOUS_REMIND = 0;

	/**
	 * Method codes handed to the helper constructors and to connect; they are package-private
	 * instance fields, not constants, and their values match Volley's Request.Method numbering
	 * (GET 0, POST 1, PUT 2, DELETE 3).
	 */
	int GET = 0;
	int POST = 1;
	int PUT = 2;
	int DELETE = 3;

	/**
	 * Read from the app-wide static once, at construction; if that static is replaced later, this
	 * instance keeps the old queue.
	 */
	private RequestQueue mRequestQueue;

	/**
	 * One empty map shared by every GET and DELETE call here, which carry their id in the URL path
	 * instead; no code in this class adds to it.
	 */
	private Map<String, String> params;

	/**
	 * Reused by the four list-fetch callbacks; getHealthRemindList builds its own instance.
	 */
	private Gson gson;

	/**
	 * RentaviaCommonConstants.mQueue must already be set when this runs, because it is read only
	 * here; a null queue would be stored and handed to every helper.
	 */
	public GolderYearServiceRemind(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.gson = new Gson();

		/* 初使化 */
		mRequestQueue = RentaviaCommonConstants.mQueue;
		params = new HashMap<String, String>();
	}

	/** 吃药提醒 */
	public void getTakePillsRemind(final String deviceID) {
		// The id is appended as-is, with no encoding, so it must already be a valid path segment;
		// a null id becomes the literal text null in the path.
		String url = "http://remind.example:8090/hm/device/remind/medicine/" + deviceID;
		// Built with the Other-list helper although it fetches medicine reminders; the callback
		// only receives a raw JSONObject, so the Remind_TakePills_list parse below is what fixes
		// the result type.
		GetGolderYearRemindOtherListVolleyHttp mGetIntelligentCarTracesList = new GetGolderYearRemindOtherListVolleyHttp(
				this.context, mRequestQueue, GET);
		mGetIntelligentCarTracesList
				.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
					@Override
					public void getremindCallback(JSONObject response) {

						Message mMessage = Message.obtain();
						try {
//							成功之后返回的json
							LogUtil.i(TAG, "获取吃药提醒" + response.toString());
							// If Gson fails to parse, the exception is only printed and no message
							// is sent, so the handler hears nothing for this request.
							Remind_TakePills_list contactList = gson.fromJson(response.toString(),
									Remind_TakePills_list.class);
							// Gson leaves data null when the response has no such field, and a
							// Message with a null obj is still posted in that case.
							List<Remind_TakePills> mRemind_TakePills_list_data = contactList.data;
							
							mMessage.obj = mRemind_TakePills_list_data;
							mMessage.what = GOLDER_YEAR_TAKE_PILLS;
							// The Message is delivered on the handler's own thread, so the caller
							// can update views when it handles GOLDER_YEAR_SLEEP,
							// GOLDER_YEAR_TAKE_PILLS and the rest.
							handler.sendMessage(mMessage);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		// Queues the request and returns at once; the result comes only through the callback set
		// above.
		mGetIntelligentCarTracesList.addJsonObjectRequest(url, params);
	}

	/** 定时提醒 */
	public void getSleepRemind(final String device_id) {
		// Alarm reminders use the sleep-list helper and parse into Remind_Sleep_list, posting
		// GOLDER_YEAR_SLEEP (12).
		String url = "http://remind.example:8090/hm/device/remind/alarm/" + device_id;
		GetGolderYearRemindSleepListVolleyHttp mGetGolderClockflowers = new GetGolderYearRemindSleepListVolleyHttp(
				this.context, mRequestQueue, GET);
		mGetGolderClockflowers
				.setCallback(new GetGolderYearRemindSleepListVolleyHttp.RemindSleepListCallBack() {

					@Override
					public void getRemindCallback(JSONObject response) {
						Message mMessage = Message.obtain();
						try {
							LogUtil.i(TAG, "睡眠提醒" + response.toString());
							Remind_Sleep_list contactList = gson.fromJson(response.toString(),
									Remind_Sleep_list.class);

							List<Remind_Sleep> sleep_data = contactList.data;

							mMessage.obj = sleep_data;
							mMessage.what = GOLDER_YEAR_SLEEP;
							handler.sendMessage(mMessage);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mGetGolderClockflowers.addJsonObjectRequest(url, params);
	}

	/** 运动提醒 */
	public void getSportRemind(String device_id) {
		// Motion reminders parse into Remind_Sport_list and post GOLDER_YEAR_SPORT (13).
		String url = "http://remind.example:8090/hm/device/remind/motion/" + device_id;
		GetGolderYearRemindOtherListVolleyHttp mGetGolderClockflowers = new GetGolderYearRemindOtherListVolleyHttp(
				GolderYearServiceRemind.this.context, mRequestQueue, GET);
		mGetGolderClockflowers
				.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {

					@Override
					public void getremindCallback(JSONObject response) {
						// Logged before the try, so even a body that fails to parse still reaches
						// the log.
						LogUtil.i(TAG, "运动" + response.toString());
						Message mMessage = Message.obtain();
						try {
							Remind_Sport_list contactList = gson.fromJson(response.toString(),
									Remind_Sport_list.class);
							List<Remind_Sport> mRemind_Sport_list_data = contactList.data;

							mMessage.obj = mRemind_Sport_list_data;
							mMessage.what = GOLDER_YEAR_SPORT;

							handler.sendMessage(mMessage);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mGetGolderClockflowers.addJsonObjectRequest(url, params);
	}

	/** 其他 */
	public void getOtherRemind(String deviceID) {
		// Other reminders parse into Remind_Other_list and post GOLDER_YEAR_OTHER (14).
		String url = "http://remind.example:8090/hm/device/remind/other/" + deviceID;
		GetGolderYearRemindOtherListVolleyHttp mGetGolderClockflowers = new GetGolderYearRemindOtherListVolleyHttp(
				GolderYearServiceRemind.this.context, mRequestQueue, GET);
		mGetGolderClockflowers
				.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
					@Override
					public void getremindCallback(JSONObject response) {
						LogUtil.i(TAG, "其他" + response.toString());
						Message mMessage = Message.obtain();
						try {
							Remind_Other_list contactList = gson.fromJson(response.toString(),
									Remind_Other_list.class);
							List<Remind_Other> mRemind_Other_list_data = contactList.data;

							mMessage.obj = mRemind_Other_list_data;
							mMessage.what = GOLDER_YEAR_OTHER;
							handler.sendMessage(mMessage);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mGetGolderClockflowers.addJsonObjectRequest(url, params);
	}

	/** 删除吃药提醒 */
	public void deleTakePills(String medicineId) {
		// Same path as the medicine list fetch; the two differ only in the trailing id, here the
		// reminder's medicineId, and the DELETE method code.
		String url = "http://remind.example:8090/hm/device/remind/medicine/" + medicineId;
		GetGolderYearRemindOtherListVolleyHttp mGetGolderClockflowers = new GetGolderYearRemindOtherListVolleyHttp(
				GolderYearServiceRemind.this.context, mRequestQueue, DELETE);
		mGetGolderClockflowers
				.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
					@Override
					public void getremindCallback(JSONObject response) {
						Message mMessage = Message.obtain();
						try {
							// opt returns null when success is missing, and unboxing null throws
							// NullPointerException, while a non-Boolean value throws
							// ClassCastException; either way the catch below swallows it and
							// nothing is posted.
							boolean ok = (Boolean) response.opt("success");
							// optInt yields 0 when code is absent, which matches none of the toast
							// branches.
							int code = response.optInt("code");
							// 如果设置成功
							if (ok) {
								// The handler is told before any toast and regardless of code; for
								// example, success true with code 0 posts 41 but shows no toast.
								mMessage.what = DEL_GOLDER_YEAR_TAKE_PILLS;
								handler.sendMessage(mMessage);
								if (31531 == code) {
									ToastUtil
											.showToast(
													GolderYearServiceRemind.this.context,
													R.string.delete_succ,
													3000);
								}
							}
							// 如果设置不成功
							else {
								// On failure nothing is posted to the handler, only a toast for
								// the known codes; any other code fails without feedback.
								if (31532 == code) {
									ToastUtil
											.showToast(
													GolderYearServiceRemind.this.context,
													R.string.delete_fail,
													3000);
								}
								// 31604 uses the device_not_online text, which every delete,
								// update and sync method here shares.
								if (31604 == code) {
									ToastUtil.showToast(
											GolderYearServiceRemind.this.context,
											R.string.device_not_online,
											3000);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mGetGolderClockflowers.addJsonObjectRequest(url, params);
	}

	/** 删除睡眠提醒 */
	public void deleSleep(String alarmId) {
		// Deletes one alarm reminder by alarmId and posts DEL_GOLDER_YEAR_SLEEP on success; the
		// response handling matches deleTakePills.
		String url = "http://remind.example:8090/hm/device/remind/alarm/" + alarmId;
		GetGolderYearRemindOtherListVolleyHttp mGetGolderClockflowers = new GetGolderYearRemindOtherListVolleyHttp(
				GolderYearServiceRemind.this.context, mRequestQueue, DELETE);
		mGetGolderClockflowers
				.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
					@Override
					public void getremindCallback(JSONObject response) {
						Message mMessage = Message.obtain();
						try {
							boolean ok = (Boolean) response.opt("success");
							int code = response.optInt("code");
							// 如果设置成功
							if (ok) {
								mMessage.what = DEL_GOLDER_YEAR_SLEEP;
								handler.sendMessage(mMessage);
								if (31531 == code) {
									ToastUtil
											.showToast(
													GolderYearServiceRemind.this.context,
													R.string.delete_succ,
													3000);
								}
							}
							// 如果设置不成功
							else {
								if (31532 == code) {
									ToastUtil
											.showToast(
													GolderYearServiceRemind.this.context,
													R.string.delete_fail,
													3000);
								}
								if (31604 == code) {
									ToastUtil.showToast(
											GolderYearServiceRemind.this.context,
											R.string.device_not_online,
											3000);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mGetGolderClockflowers.addJsonObjectRequest(url, params);
	}

	/** 删除 运动提醒 */
	public void deleSport(String motionId) {
		// Deletes one motion reminder by motionId and posts DEL_GOLDER_YEAR_SPORT on success.
		String url = "http://remind.example:8090/hm/device/remind/motion/" + motionId;
		GetGolderYearRemindOtherListVolleyHttp mGetGolderClockflowers = new GetGolderYearRemindOtherListVolleyHttp(
				GolderYearServiceRemind.this.context, mRequestQueue, DELETE);
		mGetGolderClockflowers
				.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
					@Override
					public void getremindCallback(JSONObject response) {
						Message mMessage = Message.obtain();
						try {
							boolean ok = (Boolean) response.opt("success");
							int code = response.optInt("code");
							// 如果设置成功
							if (ok) {
								mMessage.what = DEL_GOLDER_YEAR_SPORT;
								handler.sendMessage(mMessage);
								if (31531 == code) {
									ToastUtil
											.showToast(
													GolderYearServiceRemind.this.context,
													R.string.delete_succ,
													3000);
								}
							}
							// 如果设置不成功
							else {
								if (31532 == code) {
									ToastUtil
											.showToast(
													GolderYearServiceRemind.this.context,
													R.string.delete_fail,
													3000);
								}
								if (31604 == code) {
									ToastUtil.showToast(
											GolderYearServiceRemind.this.context,
											R.string.device_not_online,
											3000);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mGetGolderClockflowers.addJsonObjectRequest(url, params);
	}

	/** 删除其他提醒 */
	public void deleOther(String otherId) {
		// Deletes one other reminder by otherId and posts DEL_GOLDER_YEAR_OTHER on success.
		String url = "http://remind.example:8090/hm/device/remind/other/" + otherId;
		GetGolderYearRemindOtherListVolleyHttp mGetGolderClockflowers = new GetGolderYearRemindOtherListVolleyHttp(
				GolderYearServiceRemind.this.context, mRequestQueue, DELETE);
		mGetGolderClockflowers
				.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
					@Override
					public void getremindCallback(JSONObject response) {
						Message mMessage = Message.obtain();
						try {
							boolean ok = (Boolean) response.opt("success");
							int code = response.optInt("code");
							// 如果设置成功
							if (ok) {
								mMessage.what = DEL_GOLDER_YEAR_OTHER;
								handler.sendMessage(mMessage);
								if (31531 == code) {
									ToastUtil.showToast(GolderYearServiceRemind.this.context,
											R.string.delete_succ, 3000);
								}
							}
							// 如果设置不成功
							else {
								if (31532 == code) {
									ToastUtil.showToast(GolderYearServiceRemind.this.context,
											R.string.delete_fail, 3000);
								}
								if (31604 == code) {
									ToastUtil.showToast(
											GolderYearServiceRemind.this.context,
											R.string.device_not_online, 3000);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mGetGolderClockflowers.addJsonObjectRequest(url, params);
	}

	// 修改吃药
	public void upDateTakePillsRemind(Remind_TakePills remind_takepills) {
		// No id in the path; the reminder is named by the medicineId and deviceId form fields, and
		// the request goes through connect as POST.
		String url = "http://remind.example:8090/hm/device/remind/medicine/";

		// This local map shadows the shared params field, so each update sends only its own three
		// fields.
		Map<String, String> params = new HashMap<String, String>();

		params.put("medicineId", remind_takepills.medicineId);
		params.put("deviceId", remind_takepills.deviceId);
		// Flips the status: "1" becomes "2", and anything else, including "2", "0" or null,
		// becomes "1"; remind_takepills itself keeps its old remindStatus.
		String updatestatus = "1".equals(remind_takepills.remindStatus) ? "2" : "1";
		params.put("remindStatus", updatestatus);

		// Unlike the list and delete methods, calls made through connect also get an onError hook.
		connect(url, params, POST, new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "修改吃药" + response.toString());
				Message mMessage = Message.obtain();
				try {
					boolean ok = (Boolean) response.opt("success");
					int code = response.optInt("code");
					// 如果设置成功
					if (ok) {
						mMessage.what = UPDATE_GOLDER_YEAR_TAKE_PILLS;
						handler.sendMessage(mMessage);
						// Update codes differ from the delete ones: 31511 and 31512 drive the
						// toasts here, while 31604 is shared.
						if (31511 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.change_success, 3000);
						}
					}
					// 如果设置不成功
					else {
						if (31512 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.myset_updateinfo_fale, 3000);
						}
						if (31604 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				// Connection errors are only logged; no Message is posted, so the caller never
				// sees UPDATE_GOLDER_YEAR_TAKE_PILLS for this request.
				LogUtil.i(TAG, "修改吃药." + "连接失败" + object.toString());
			}
		});

	}

	// 修改 睡眠
	public void upDateSleepRemind(Remind_Sleep remind_sleep) {
		// Alarm updates are keyed by alarmId and post UPDATE_GOLDER_YEAR_SLEEP on success.
		String url = "http://remind.example:8090/hm/device/remind/alarm/";

		Map<String, String> params = new HashMap<String, String>();

		params.put("alarmId", remind_sleep.alarmId);
		params.put("deviceId", remind_sleep.deviceId);
		// Same toggle as the medicine update: "1" is sent as "2", any other value as "1".
		String updatestatus = "1".equals(remind_sleep.remindStatus) ? "2" : "1";
		params.put("remindStatus", updatestatus);

		connect(url, params, POST, new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "修改睡眠" + response.toString());
				Message mMessage = Message.obtain();
				try {
					boolean ok = (Boolean) response.opt("success");
					int code = response.optInt("code");
					// 如果设置成功
					if (ok) {
						mMessage.what = UPDATE_GOLDER_YEAR_SLEEP;
						handler.sendMessage(mMessage);
						if (31511 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.change_success, 3000);
						}
					}
					// 如果设置不成功
					else {
						if (31512 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.myset_updateinfo_fale, 3000);
						}
						if (31604 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "修改睡眠." + "连接失败" + object.toString());
			}
		});

	}

	// 修改运动
	public void upDateSportRemind(Remind_Sport remind_sport) {
		String url = "http://remind.example:8090/hm/device/remind/motion/";
		// Logs the Remind_Sport through string concatenation before the request is built.
		LogUtil.i(TAG, "修改运动:" + remind_sport);
		Map<String, String> params = new HashMap<String, String>();

		params.put("motionId", remind_sport.motionId);
		params.put("deviceId", remind_sport.deviceId);
		// Same toggle rule; motion updates post UPDATE_GOLDER_YEAR_SPORT on success.
		String updatestatus = "1".equals(remind_sport.remindStatus) ? "2" : "1";
		params.put("remindStatus", updatestatus);

		connect(url, params, POST, new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "修改运动" + response.toString());
				Message mMessage = Message.obtain();
				try {
					boolean ok = (Boolean) response.opt("success");
					int code = response.optInt("code");
					// 如果设置成功
					if (ok) {
						mMessage.what = UPDATE_GOLDER_YEAR_SPORT;
						handler.sendMessage(mMessage);
						if (31511 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.change_success, 3000);
						}
					}
					// 如果设置不成功
					else {
						if (31512 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.myset_updateinfo_fale, 3000);
						}
						if (31604 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "修改运动." + "连接失败" + object.toString());
			}
		});

	}

	// 修改其他
	public void upDateOtherRemind(Remind_Other remind_other) {
		// Other updates are keyed by otherId and post UPDATE_GOLDER_YEAR_OTHER on success.
		String url = "http://remind.example:8090/hm/device/remind/other/";

		Map<String, String> params = new HashMap<String, String>();

		params.put("otherId", remind_other.otherId);
		params.put("deviceId", remind_other.deviceId);
		String updatestatus = "1".equals(remind_other.remindStatus) ? "2" : "1";
		params.put("remindStatus", updatestatus);

		connect(url, params, POST, new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "修改其他:" + response.toString());
				Message mMessage = Message.obtain();
				try {
					boolean ok = (Boolean) response.opt("success");
					int code = response.optInt("code");
					// 如果设置成功
					if (ok) {
						mMessage.what = UPDATE_GOLDER_YEAR_OTHER;
						handler.sendMessage(mMessage);
						if (31511 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.change_success, 3000);
						}
					}
					// 如果设置不成功
					else {
						if (31512 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.myset_updateinfo_fale, 3000);
						}
						if (31604 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "修改其他." + "连接失败" + object.toString());
			}
		});

	}

	/** 同步提醒 */
	public void synchronousRemind(final String deviceID) {
		// POST with an empty body; the device id travels only in the path.
		String url = "http://remind.example:8090/hm/device/remind/sync/" + deviceID;
		Map<String, String> params = new HashMap<String, String>();
		connect(url, params, POST, new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "同步指令" + response.toString());
				Message mMessage = Message.obtain();
				try {
					boolean ok = (Boolean) response.opt("success");
					int code = response.optInt("code");
					// 如果设置成功
					if (ok) {
						mMessage.what = SYNCHRONOUS_REMIND;
						handler.sendMessage(mMessage);
						// Sync has its own code set: 31601 shows the success toast, and on failure
						// 31602, 31603 and 31604 each map to a different text.
						if (31601 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.babycare_set_Synchronize_contacts_success,
									3000);
						}
					}
					// 如果设置不成功
					else {
						if (31602 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.babycare_set_Synchronize_contacts_fale,
									3000);
						}
						// 31603 shows the golder_year_remind_synchronous_over_three text; no count
						// of sync calls is kept on this side.
						if (31603 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.golder_year_remind_synchronous_over_three,
									3000);
						}
						if (31604 == code) {
							ToastUtil.showToast(GolderYearServiceRemind.this.context,
									R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "同步指令." + "连接失败" + object.toString());
			}
		});

	}

	/**
	 * Shared path for the update, sync and health calls: builds a CommonVolleyHttp with the given
	 * method code, adds the request with params, then attaches callBack.
	 */
	public void connect(String url, Map<String, String> params, int requestMethod,
			IVolleyHttpCallBack callBack) {
		LogUtil.i(TAG, "url:" + url);
		CommonVolleyHttp mCommonVolleyHttp = new CommonVolleyHttp(this.context, mRequestQueue,
				requestMethod);
		mCommonVolleyHttp.addObjectRequest(url, params);
		mCommonVolleyHttp.setCallBack(callBack);

	}

	/** 获取健康提醒 */
	public void getHealthRemindList(final String device_id) {

		// Fetches all reminder kinds for one device in a single call, unlike the four per-kind
		// list methods.
		String url = "http://remind.example:8090/hm/device/remind/list/" + device_id;

		Map<String, String> params = new HashMap<String, String>();

		connect(url, params,GET, new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "获取健康提醒" + response.toString());
				try {
					// Unlike the per-kind fetches, parsing here runs only when success is true;
					// false posts nothing and shows no toast.
					boolean ok = (Boolean) response.opt("success");
					// The code value is read and discarded; no branch here depends on it.
					response.optInt("code");
					// 如果设置成功
					if (ok) {
						// getJSONObject throws JSONException when data is missing or is not an
						// object, which lands in the catch and is logged with the parse-error
						// text.
						JSONObject jsonobj = response.getJSONObject("data");
						Gson gson = new Gson();
						// A fresh Gson is built for each response, shadowing the field.
						HealthyRemind HealthyRemind_data = gson.fromJson(jsonobj.toString(), HealthyRemind.class);
						Message othermessage = Message.obtain();
						// The whole HealthyRemind goes out under GOLDER_YEAR_HEALTH_OTHER_LIST
						// (400), so the handler's case for that value must cast obj to
						// HealthyRemind, not to a list.
						othermessage.what = GOLDER_YEAR_HEALTH_OTHER_LIST;
						othermessage.obj = HealthyRemind_data;
						handler.sendMessage(othermessage);
					} 
				} catch (Exception e) {
					LogUtil.i(TAG, "健康解析异常"+e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				// Failures are only logged; a caller waiting for 400 receives no message.
				LogUtil.i(TAG, "健康." + "连接失败" + object.toString());
			}
		});
	}
}
