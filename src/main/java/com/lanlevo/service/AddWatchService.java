/*
 * Checks whether a watch can be added by sending its IMEI and SN to the server. If the server
 * reports that the device already belongs to one or more groups, it follows up with a user check
 * against the first group. Both requests use the shared request queue and the context from
 * RentaviaCommonConstants, so those must be set before the service is built. Responses are parsed
 * with Gson into GroupResponse.
 */
package com.lanlevo.service;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.rentavia.vwo.http.CheckDeviceVolleyHttp;
import com.rentavia.vwo.http.CheckUserVolleyHttp;
import com.rentavia.vwo.modle.Group;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加手表业务处理：检查设备，若设备已在家庭组中则再检查用户
 */
public class AddWatchService {

	protected static final String TAG = "AddWatchService";
	/**
	 * This is read once, when the field is initialised, so it keeps whatever context
	 * RentaviaCommonConstants held at construction time.
	 */
	private Context context = RentaviaCommonConstants.context;
	private RequestQueue mRequestQueue;
	private Handler handler;

	public AddWatchService(Handler handler) {
		this.handler = handler;
		// The queue is shared rather than owned, so every request from this service joins the
		// app-wide Volley queue.
		this.mRequestQueue = RentaviaCommonConstants.mQueue;
	}

	public void checkImei(String imei) {

	}

	/**
	 * The user id comes from the global constant, not from a parameter, so it must be populated
	 * (normally by login) before this is called.
	 */
	public void checkImeiAndSn(String imei, String sn) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", RentaviaCommonConstants.USER_ID);
		params.put("deviceCode", imei);
		params.put("snCode", sn);
		checkWatchRequest(params);
	}

	private void checkWatchRequest(Map<String, String> params) {
		// A new helper is created for every check, so each request keeps its own callback and
		// calls never overwrite each other's listener.
		CheckDeviceVolleyHttp mCheckDeviceVolleyHttp = new CheckDeviceVolleyHttp(
				context, mRequestQueue);
		mCheckDeviceVolleyHttp
				.setCallBack(new CheckDeviceVolleyHttp.CheckDeviceCallBack() {
					@Override
					public void deviceNoBindedCallback(String response) {
						LogUtil.d(TAG, "response = " + response);
						Gson gson = new Gson();
						GroupResponse responseObj = gson.fromJson(response,
								GroupResponse.class);
						ArrayList<Group> groups = responseObj.data;
						if (groups != null) {
							if (groups.size() == 1) {
							} else if (groups.size() > 1) {
							}
						}
					}

					@Override
					public void deviceBindedCallback(String response) {
						LogUtil.d(TAG, "response = " + response);
						Gson gson = new Gson();
						GroupResponse responseObj = gson.fromJson(response,
								GroupResponse.class);
						ArrayList<Group> groups = responseObj.data;
						if (groups != null) {
							// The user check runs only when data is present and non-empty; with
							// several groups, only the first group's id is sent.
							if (groups.size() > 0) {
								// 已经在组内
								Map<String, String> params = new HashMap<String, String>();
								params.put("userId", RentaviaCommonConstants.USER_ID);
								params.put("groupId", groups.get(0).groupId);
								// This request reuses the shared context and queue, and its result
								// comes back through CheckUserCallBack.
								checkUser(groups, params);
							}
						}
					}

				});
		mCheckDeviceVolleyHttp.addJsonObjectRequest(params);
	}

	private void checkUser(ArrayList<Group> groups, Map<String, String> params) {
		CheckUserVolleyHttp checkUserVolleyHttp = new CheckUserVolleyHttp(
				context, mRequestQueue);
		checkUserVolleyHttp.setCallBack(new CheckUserVolleyHttp.CheckUserCallBack() {

			@Override
			public void isChecking() {

			}

			@Override
			public void hadAssociate() {

			}

			@Override
			public void gotoAssociate() {

			}

			@Override
			public void contactsFull() {

			}

			@Override
			public void bindSelf() {
			}
		});
		checkUserVolleyHttp.addJsonObjectRequest(params);
	}

	/**
	 * This is the Gson target for both device callbacks. Its field names must match the JSON keys
	 * success, code and data, or they stay at their defaults.
	 */
	class GroupResponse {
		boolean success;
		int code;
		ArrayList<Group> data;
	}
}
