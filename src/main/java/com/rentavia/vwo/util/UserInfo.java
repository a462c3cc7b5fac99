package com.rentavia.vwo.util;

/**
 * Stored preference keys and push type codes. Changing a value loses access to saved data, and
 * RentaviaCommonConstants repeats several keys as literals.
 */
public class UserInfo {
	public static final String TOKEN="token";
	public static final String USER_ID="userid";
	public static final String LOGIN_ACCOUT="account_name";
	public static final String DEVICE_USERID="device_userId";
	public static final String DEVICE_MODEL="device_model";
	public static final String DEVICE_SIM="device_sim";
	public static final String LANGUAGE="language";
	
	public static final String LAST_DEVICE_ID = "last_device_id";
	public static final String LAST_DEVICE_UERE_NAME = "last_device_user_name";
	/**
	 * Cleared by clearDeviceInfo but never loaded by RentaviaCommonConstants.init.
	 */
	public static final String MANAGER_USER_ID = "userInfo_mangere_user_id";
	
	/**
	 * The "UserInfo." prefix is part of the stored key and must match RentaviaCommonConstants.init.
	 */
	public static final String DEVICE_INFO_ID="UserInfo.device_info_id";
	
	/**
	 * push
	 */
	public static final String SYSTEM_PUSH="10000";  //系统推送
	public static final String GET_VOICE="20001";    //收到语灰推送
	public static final String GET_PRIVATE_VOICE="20002";    //收到一对一语灰推送
	public static final String APPLY="40001";    //收到添加好友请求入群申请
	public static final String APPLY_AGREE="40002";   //被加好友同意请求入群
	public static final String APPLY_REFUSE="40003";   //被加好友拒绝请求入群
	public static final String OUT_FAMILY="40004";   //自己退群
	
	public static final String BY_OUT_FAMILY="40005";   //被踢出群

	public static final String LIAOBA_CHAT_APPLY ="50010";//发起聊吧邀请
	//聊吧申请的返回提示
	public static final String LIAOBA_CHAT_CONNECTION_ADOPT="50020";//聊吧已通过
	public static final String LIAOBA_CHAT_CONNECTION_FAIL="50021";//聊吧未通过
	public static final String LIAOBA_CHAT_OUT ="50030";//退出聊吧

	/**
	 * 地图栏目
	 */
	public static final String LOW_POWEN="30001";  //低电量
	public static final String OUT_FENCE="30002";  //出围栏
	public static final String IN_FENCE="30003"; //进入围栏
	public static final String SOS="30004";  //SOS
	public static final String OFF_LINE="30005";  //离线
	public static final String SEDENTARY="30006";  //久坐推送
	
	
	
	
	
	
	public static final String LAST_ACCOUT = "LAST_ACCOUT"; //最后一次登录用户的账号
	
	public static final String PHONE = "userinfo_phone";
	
	public static final String	LOGINING ="logining";
	
	public static final String	NOTFIRST ="notFirst";
	
	//家庭信息的值
	public static final String NOTICE_VOICE = "NOTICE_VOICE";
	public static final String NOTICE_APPLY = "NOTICE_APPLY";
	public static final String NOTICE_MESSAGE = "NOTICE_MESSAGE";
	public static final String NOTICE_NEW = "NOTICE_NEW";
	
	
	//定位城市
	public static final String LOCATION_CITY_NAME = "userInfo_location_city_name";
	public static final String LOCATION_CITY_CODE = "userInfo_location_city_code";
	
	//web 跳转使用
	public static final String ACTIVITY_URL = "ACTIVITY_URL";
	/**
	 * Read into DEVICE_CODE by init, but clearDeviceInfo does not clear it.
	 */
	public static final String DEVICE_CODE = "device_code";
	
}
