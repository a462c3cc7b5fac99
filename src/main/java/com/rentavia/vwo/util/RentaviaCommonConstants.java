/*
 * Holds the signed-in user's and selected device's details as static fields shared across the app,
 * backed by a private SharedPreferences file. init copies stored values into the fields, clear
 * resets only the fields, and clearDeviceInfo blanks device keys both in storage and in memory.
 */
package com.rentavia.vwo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.application.MyApplication;

public class RentaviaCommonConstants {
	protected static final String APP_NAME = "golden years";
	public static RequestQueue mQueue;
	
	/**
	 * Runs at class load, so MyApplication must already have its context before any field here is
	 * first read.
	 */
	public static  SharedPreferences sp = MyApplication.getContext().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
	
	//用户信息
	public static String USER_ID = "";
	public static String DEVICE_ID = "";
	
	public static Context context = MyApplication.getContext();
	
	//pre 用户信息
	public static String DEVICE_USER_ID = "";
	public static String DEVICE_TYPE = "";
	public static String DEVICE_NAME = "";
	public static String DEVICE_SIM = "";
	public static String DEVICE_INFO_ID = "";
	public static String CURRENT_DEFALT_WATCH = Constats.CURRENT_DEFALT_WATCH;
	public static String DEVICE_CODE = "";
	//SPORT
	public static int SPORT_TARGET ;
	public static Activity frontActivity;
	
	private RentaviaCommonConstants() {}
	
	public static void init(Context context){
		mQueue= MyApplication.mQueue;
		DEVICE_ID = sp.getString("last_device_id", "");
		USER_ID = sp.getString("userid", "");
		DEVICE_USER_ID = sp.getString("device_userId", "");
		DEVICE_TYPE = sp.getString("device_model", "");
		DEVICE_NAME = sp.getString("last_device_user_name", "");
		DEVICE_SIM = sp.getString("device_sim", "");
		DEVICE_INFO_ID = sp.getString("UserInfo.device_info_id", "");
		DEVICE_CODE = sp.getString("device_code", "");
		// Falls back to 5000 when no target has been stored; clear and clearDeviceInfo reset to
		// the same value.
		SPORT_TARGET = sp.getInt("w8_sports_target", 5000);
		
		// Only an Activity is remembered; any other Context leaves frontActivity as it was.
		if(context instanceof Activity){
			frontActivity = (Activity) context;
		}
		
	}

	/**
	 * 清空用户的状态
	 */
	public static void clear(){
		DEVICE_ID = "";
		USER_ID = "";
		DEVICE_USER_ID = "";
		DEVICE_TYPE = "";
		DEVICE_NAME = "";
		DEVICE_SIM = "";
		DEVICE_INFO_ID = "";
		DEVICE_CODE = "";
		SPORT_TARGET = 5000;
	}
	
	public static void clearDeviceInfo() {
		// Each key is written and committed separately. The stored device_info_id and device_code
		// keys are not blanked, so a later init restores them, and USER_ID and DEVICE_CODE stay
		// set in memory.
		sp.edit().putString("device_userId", "").commit();
		sp.edit().putString("last_device_id", "").commit();
		sp.edit().putString("last_device_user_name", "").commit();
		sp.edit().putString("userInfo_mangere_user_id", "").commit();
		sp.edit().putString("device_sim", "").commit();
		sp.edit().putString("device_model", "").commit();

		DEVICE_ID = "";
		DEVICE_USER_ID = "";
		DEVICE_TYPE = "";
		DEVICE_NAME = "";
		DEVICE_SIM = "";
		DEVICE_INFO_ID = "";
		SPORT_TARGET = 5000;
	}
	
	public static String getWatchType(){
		if(TextUtils.isEmpty(DEVICE_TYPE)){
			return CURRENT_DEFALT_WATCH;
		}else{
			return DEVICE_TYPE;
		}
	}
	
}
