/*
 * Checks a watch by IMEI and SN over Volley, and when the server reports it as bound to a group,
 * follows with a user check for the first group returned. checkImeiAndSn builds the request
 * parameters, and checkWatchRequest sends them through CheckDeviceVolleyHttp. The bound-device
 * callback parses the JSON with Gson into GroupResponse and then calls checkUser. Both requests go
 * through the single queue this instance creates in its constructor.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rentavia.vwo.http.CheckDeviceVolleyHttp;
import com.rentavia.vwo.http.CheckUserVolleyHttp;
import com.rentavia.vwo.modle.Group;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddWatchService {
	
	protected static final String TAG = "AddWatchService";
	
	private Handler handler;
	
	/**
	 * Field initializers run before the constructor body, so RentaviaCommonConstants.context must
	 * already be set when this service is created; the queue built below uses it.
	 */
	private Context context = RentaviaCommonConstants.context;
	
	
	private RequestQueue mRequestQueue;

	/**
	 * Builds a Volley queue of its own, separate from the shared queue in BaseService.
	 */
	public AddWatchService(Handler handler) {
		this.handler = handler;
		mRequestQueue = Volley.newRequestQueue(context);
	}
	
	public void checkImei(String imei){

	}
	
	/**
	 * USER_ID is read when this is called, so whatever value it holds at that moment is what gets
	 * sent as userId.
	 */
	public void checkImeiAndSn(String imei, String sn){
		//检测设备
		Map<String, String> params = new  HashMap<String, String>();
		params.put("userId", RentaviaCommonConstants.USER_ID);
		params.put("deviceCode", imei);
		params.put("snCode", sn);
		
		checkWatchRequest(params);
		
	}
	
	
	private void checkWatchRequest(Map<String, String> params) {
		// A new helper is made for each check. The callback is set before the request is queued so
		// the reply can reach it.
		CheckDeviceVolleyHttp mCheckDeviceVolleyHttp = new CheckDeviceVolleyHttp(context, mRequestQueue);
		mCheckDeviceVolleyHttp.setCallBack(new CheckDeviceVolleyHttp.CheckDeviceCallBack() {

			@Override
			public void deviceNoBindedCallback(String response) {
				LogUtil.d(TAG, "response = " + response);
				Gson gson = new Gson();
				// Gson fills GroupResponse by field name, so the reply's keys must be code, data
				// and success.
				GroupResponse mGroupResponse = gson.fromJson(response, GroupResponse.class);
				ArrayList<Group> result = mGroupResponse.data;
				if(result != null){
					int size = result.size();
				}
			}

			@Override
			public void deviceBindedCallback(String response) {
				LogUtil.d(TAG, "response = " + response);
				Gson gson = new Gson();
				GroupResponse mGroupResponse = gson.fromJson(response, GroupResponse.class);
				ArrayList<Group> result = mGroupResponse.data;
				// A null or empty data list ends the flow here. With two groups returned, only the
				// groupId of the first is sent to the user check.
				if(result != null && result.size() > 0){
					// 检测有无关联
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", RentaviaCommonConstants.USER_ID);
					params.put("groupId", result.get(0).groupId);
					checkUser(result, params);
				}
				
			}
		});
		mCheckDeviceVolleyHttp.addJsonObjectRequest(params);
	}
	
	/**
	 * The second request shares mRequestQueue. CheckUserVolleyHttp chooses which of these
	 * callbacks runs.
	 */
	private void checkUser(final ArrayList<Group> result, Map<String, String> params) {
		CheckUserVolleyHttp checkUserVolleyHttp = new CheckUserVolleyHttp(context, mRequestQueue);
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
	 * Field names mirror the JSON keys that Gson maps onto them.
	 */
	class GroupResponse{
		int code;
		ArrayList<Group> data;
		boolean success;
	}

}
