/*
 * Wraps the device-related server calls of a watch-tracking client. Each public method builds an
 * endpoint URL under Constats.RENTAVIA_HTTP_URL and hands it, with a string parameter map, to a
 * per-call Volley helper or to the request queue inherited from BaseService, then returns at once.
 * Results arrive later in listener callbacks. These parse the JSON with the shared Gson instance
 * and either post a Message with one of the MESSAGE_* codes to the Handler given at construction
 * or show a toast. Device and user IDs come either from arguments or from the static fields of
 * RentaviaCommonConstants. The history-track query keeps its day and page number between calls, so
 * successive calls page through one day; the IMEI and SN checks can chain into checkUser when the
 * watch is already bound.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentavia.vwo.R;
import com.rentavia.vwo.http.AddDeviceFenceVolleyHttp;
import com.rentavia.vwo.http.ChangeDeivceNickVolleyHttp;
import com.rentavia.vwo.http.ChangeDeviceBirthdayVolleyHttp;
import com.rentavia.vwo.http.ChangeDeviceSexVolleyHttp;
import com.rentavia.vwo.http.ChangeDeviceWatchNumberVolleyHttp;
import com.rentavia.vwo.http.CheckDeviceImeiVolleyHttp;
import com.rentavia.vwo.http.CheckDeviceVolleyHttp;
import com.rentavia.vwo.http.CheckUserVolleyHttp;
import com.rentavia.vwo.http.DeleteDeviceFenceVolleyHttp;
import com.rentavia.vwo.http.EditDeviceFenceVolleyHttp;
import com.rentavia.vwo.http.GetCurrentDeviceLocationVolleyHttp;
import com.rentavia.vwo.http.GetDeviceDetailVolleyHttp;
import com.rentavia.vwo.http.GetDeviceFenceVolleyHttp;
import com.rentavia.vwo.http.GetEduSongListVolleyHttp;
import com.rentavia.vwo.http.GetHistoryDeviceLocationVolleyHttp;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.DeviceFenceList;
import com.rentavia.vwo.modle.DeviceHistoryLocations;
import com.rentavia.vwo.modle.DeviceLocationInfo;
import com.rentavia.vwo.modle.FamilyMember;
import com.rentavia.vwo.modle.Group;
import com.rentavia.vwo.modle.NewFenceInfo;
import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.sqlite.dao.BabyEduDBDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Base64Util;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mRequestQueue and connect are not declared in this class and are used as members of BaseService.
 * The history paging state lives in each instance, so screens that share one DeviceService also
 * share its paging position.
 */
public class DeviceService extends BaseService {

	protected static final String TAG = "DeviceService";
	
	/**
	 * Values for Message.what posted to the Handler. A receiving handler switches on these to tell
	 * which request answered, and reads Message.obj according to the code.
	 */
	public static final int MESSAGE_DEVICE_INFO = 1;
	public static final int MESSAGE_LOCATION_INFO = 2;
	public static final int MESSAGE_HISTORY_LOCATION = 10;
	public static final int MESSAGE_HISTORY_LOCATION_NEW_DAY = 11;
	public static final int MESSAGE_ADD_NEW_FENCE = 12;
	public static final int MESSAGE_ADD_NEW_FENCE_ERROR = 13;
	public static final int MESSAGE_FENCE_LIST = 14;
	public static final int MESSAGE_Edit_FENCE = 15;
	public static final int MESSAGE_DELETE_FENCE = 16;
	public static final int MESSAGE_IMEI_NO_BIND = 17;
	public static final int MESSAGE_JOIN_FAMILY = 18; /*加入家庭*/
	public static final int MESSAGE_DEVICE_BINDED = 19; /*设备已经绑定*/
	public static final int MESSAGE_DEVICE_BINDED_GROUPS = 20;
	public static final int MESSAGE_DEVICE_LIST = 21;
	public static final int MESSAGE_IMEI_ERROR = 22;
	public static final int MESSAGE_FAMILY_CONTACTS_GROUP_ID = 22;
	public static final int MESSAGE_FAMILY_CONTACTS = 23;
	
	/**
	 * Strings posted as Message.obj together with MESSAGE_DEVICE_BINDED by checkUser, one for each
	 * CheckUserCallBack outcome. The receiver has to compare obj against these constants, because
	 * the what code is the same for all five.
	 */
	public static final String JOIN_CONTACTS_FULL = "JOIN_CONTACTS_FULL";
	public static final String JOIN_BIND_SELF = "JOIN_BIND_SELF";
	public static final String JOIN_IS_CHECKING = "JOIN_IS_CHECKING";
	public static final String JOIN_HAD_ASSOCIATE = "JOIN_HAD_ASSOCIATE";
	public static final String JOIN_GOTO_ASSOCIATE = "JOIN_GOTO_ASSOCIATE";
	/**
	 * 查询历史记录时，返回的Message实体的个数
	 */
	public static final int HISTORY_LOCATIONPAGER_SIZE = 50;
	/**
	 * 上下文引用
	 */
	private Context context;
	/**
	 * Every result Message goes to this handler. Callbacks post to it after the request finishes,
	 * not during the method that started the request.
	 */
	private Handler handler;//记录通讯句柄
	/**
	 * One Gson instance is reused by every callback in this class to map responses onto model
	 * classes.
	 */
	private Gson gson;//解析json字符串的
	
	/**
	 * 缓存查询历史轨迹信息时的查询日期，以便用于判断是否需要清空界面列表日志
	 */
	private String queryDay = "";
	
	/**
	 * 记录查询历史轨迹的分页参数，通过判断查询返回的个数来判断后续是否还存在未加载的宝贝记录
	 */
	private int historyLocationPagernum = 1;
	
    /**
     * 构造函数
     * @param handler
     */
	public DeviceService(Handler handler){
		// Uses the application-wide context from RentaviaCommonConstants, not one from the caller.
		// That context must be set before any DeviceService is built.
		super(RentaviaCommonConstants.context);
		context = RentaviaCommonConstants.context;
		this.handler = handler;
		// No request is made here; each public method starts its own request independently.
		this.gson = new Gson();
	}
	
	/**
	 * 获取当前的定位信息
	 */
	public void getDeviceLocation(){
		// A new helper object is created for each call, so concurrent location requests do not
		// share listeners.
		GetCurrentDeviceLocationVolleyHttp http = new GetCurrentDeviceLocationVolleyHttp(context, mRequestQueue);
		http.setListener(new GetCurrentDeviceLocationVolleyHttp.GetCurrentLocationVolleyHttpListener() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d(TAG, "getDeviceLocation.response = " + response);
				// Only a response whose success flag is true reaches the handler. A false or
				// missing flag is dropped without a message or toast.
				if (response.optBoolean("success")) {
					DeviceLocationInfo deviceLocationInfo = gson.fromJson(response.toString(), DeviceLocationInfo.class);
					Message message = Message.obtain();
					message.what = MESSAGE_LOCATION_INFO;
					message.obj = deviceLocationInfo.data;
					handler.sendMessage(message);
				}
				
			}
			
			@Override
			public void onError() {
				LogUtil.d(TAG, " getDeviceLocation 网络连接失败");
				// On network failure a toast is shown and nothing is posted, so the handler cannot
				// tell a failure from a request still in progress.
				ToastUtil.showToast(context, R.string.error_get_device_location, 5000);
			}
		});
		
		// The device's default time-zone ID is Base64-encoded and placed as the last path segment,
		// after the map type.
		String timeZone = TimeZone.getDefault().getID();
		LogUtil.i(TAG, "timeZone======================" + timeZone);
		timeZone = Base64Util.getBase64(timeZone.getBytes());
		
		// Map type is 2 when AndroidUtil.isZh reports true and 3 otherwise; getHistoryLocation
		// makes the same choice.
		int maptype = AndroidUtil.isZh(context) ? 2:3;
		
		// Without a selected device ID no request is sent and the listener never fires, so the
		// caller receives no message at all.
		if (!TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
			// For device 88 with isZh true the path reads hm/device/address/current/88/2/ followed
			// by the encoded zone ID.
			String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append(
					"hm/device/address/current/").append(
					RentaviaCommonConstants.DEVICE_ID).append("/").append(
					maptype).append("/").append(
					timeZone).toString();
			LogUtil.i(TAG, "url" + url);
			Map<String, String> params = new HashMap<String, String>();
			// This endpoint carries everything in its path, so the parameter map stays empty.
			http.addJsonObjectRequest(url, params);
		}
	}
	
	/**
	 * 获取用户设备列表
	 */
	public void getDeviceList(){
		// Uses the logged-in user's ID from RentaviaCommonConstants.
		getDeviceList(RentaviaCommonConstants.USER_ID);
	}
	
	/**
	 * 获取用户设备列表
	 * @param userId
	 */
	public void getDeviceList(String userId){
		Map<String, String> params = new HashMap<String,String>();
		// This request is built directly with VolleyJsonUtil rather than a helper class. The user
		// ID is the last path segment, and appending a null userId to the StringBuilder yields the
		// text null.
		JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(
				Request.Method.GET, 
				new StringBuilder(Constats.RENTAVIA_HTTP_URL).append("hm/user/deviceList").append("/").append(userId).toString(),
				params, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.d(TAG, "getDeviceList.response = " + response);
						try {
							// getBoolean throws JSONException when success is missing; the catch
							// below only prints it. A false flag sends nothing.
							boolean success = response.getBoolean("success");
							if (success) {
								String data = response.getJSONArray("data").toString();
								// The TypeToken keeps the ArrayList<Device> generic type, so Gson
								// builds Device objects instead of generic maps.
								Type listType = new TypeToken<ArrayList<Device>>(){}.getType();
								ArrayList<Device> deviceList = gson.fromJson(data, listType);
								Message message = Message.obtain();
								message.what = MESSAGE_DEVICE_LIST;
								message.obj = deviceList;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d(TAG, "error = " + error);
						LogUtil.d(TAG, " getDeviceList 网络连接失败");
						// A network error shows the device-list toast and posts no message.
						ToastUtil.showToast(context, R.string.error_get_device_list, 5000);
					}
				});
		
		// The request is queued only if the inherited queue exists; otherwise nothing is sent and
		// neither listener runs.
		if (mRequestQueue != null) {
			mRequestQueue.add(jsonObjectRequest);
		}
		
	}
	
	/**
	 * 获取设备信息详情
	 * @param device_userId
	 */
	public void getDeviceDetail(String device_userId){

		// An empty or null device_userId sends no request and shows the bind-device hint toast
		// instead.
		if (!TextUtils.isEmpty(device_userId)) {
			String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL)
			.append("hm/user/device/info").append("/").append(device_userId).toString();
			
			Map<String, String> params = new HashMap<String,String>();
			GetDeviceDetailVolleyHttp deviceDetailHttp = new GetDeviceDetailVolleyHttp(context, mRequestQueue) ;
			deviceDetailHttp.setCallback(new GetDeviceDetailVolleyHttp.GetDeviceCallBack() {
				
				@Override
				public void successCallback(JSONObject response) {
					
					JSONObject data = response.optJSONObject("data");
					if (TextUtils.isEmpty(data.toString()))
						return;
					Device mDevice = gson.fromJson(data.toString(), Device.class);
					
					Message message = Message.obtain();
					message.what =  MESSAGE_DEVICE_INFO;
					message.obj = mDevice;
					// The parsed Device is posted as MESSAGE_DEVICE_INFO. Only the success
					// callback is set here, so a failed request posts nothing from this class.
					handler.sendMessage(message);
				}
			});
			deviceDetailHttp.addJsonObjectRequest(url, params);
		}else{
			ToastUtil.showToast(context, R.string.babycare_set_hint_bind_device, 3000);
		}
	}
	
	/**
	 * 修改设备信息中的性别字段
	 * @param sex
	 * @param deviceInfoId
	 */
	public void changeDeviceSex(String sex, String deviceInfoId){
		// changeDeviceSex, changeNickName, changeBirthday and changeWatchNumber all send to the
		// same hm/user/device/info URL, with deviceInfoId plus one changed field. An empty
		// deviceInfoId sends nothing and shows nothing.
		if (!TextUtils.isEmpty(deviceInfoId)) {
			Map<String, String> params = new HashMap<String,String>();
			params.put("deviceInfoId", deviceInfoId);
			params.put("sex", sex);
			String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append("hm/user/device/info").toString();
			
			ChangeDeviceSexVolleyHttp changeDeviceSexVolleyHttp = new ChangeDeviceSexVolleyHttp(context, mRequestQueue);
			changeDeviceSexVolleyHttp.setCallback(new ChangeDeviceSexVolleyHttp.ChangeSexCallback() {
				
				@Override
				public void onSuccess() {
					// These updates post no handler message. Success is reported only by this
					// toast, so the screen must update its own display of the value.
					ToastUtil.showToast(context, R.string.change_success, 5000);
				}
			});
			changeDeviceSexVolleyHttp.addStringRequest(url, params);
		}
	}
	
	/**
	 * 修改设备信息中的昵称
	 * @param nick
	 * @param deviceInfoId
	 */
	public void changeNickName(final String nick, String  deviceInfoId){
		
		if (!TextUtils.isEmpty(deviceInfoId)) {
			Map<String, String> params = new HashMap<String,String>();
			params.put("deviceInfoId", deviceInfoId);
			// The nickname travels under the key userName.
			params.put("userName", nick);
			String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append("hm/user/device/info").toString();
			
			ChangeDeivceNickVolleyHttp changeDeivceNickVolleyHttp = new ChangeDeivceNickVolleyHttp(context, mRequestQueue);
			changeDeivceNickVolleyHttp.setCallback(new ChangeDeivceNickVolleyHttp.ChangeNickCallback() {
				@Override
				public void onSuccess() {
					ToastUtil.showToast(context, R.string.change_success, 5000);
				}
			});
			changeDeivceNickVolleyHttp.addStringRequest(url, params);
		}
	}
	
	/**
	 * 修改设备生日属性
	 * @param currentBirthday
	 * @param deviceInfoId
	 */
	public void changeBirthday(String currentBirthday ,String deviceInfoId) {
		// Delegates unchanged to changeBrithdayHttp, which sends the birthday string exactly as
		// the caller formatted it.
		changeBrithdayHttp(currentBirthday , deviceInfoId);
	}
	
	private void changeBrithdayHttp(String brithday , String deviceInfoId){
		if (!TextUtils.isEmpty(deviceInfoId)) {
			Map<String, String> params = new HashMap<String,String>();
			params.put("deviceInfoId", deviceInfoId);
			params.put("birthday", brithday);
			String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append("hm/user/device/info").toString();
			
			ChangeDeviceBirthdayVolleyHttp changeDeviceBirthdayVolleyHttp = new ChangeDeviceBirthdayVolleyHttp(context, mRequestQueue);
			changeDeviceBirthdayVolleyHttp.setCallback(new ChangeDeviceBirthdayVolleyHttp.ChangeBirthdayCallback() {
	
				@Override
				public void onSuccess() {
					ToastUtil.showToast(context, R.string.change_success, 5000);
				}
			});
			changeDeviceBirthdayVolleyHttp.addStringRequest(url, params);
		}
	}
	
	/**
	 * 修改设备信息中的手表号码
	 * @param number
	 * @param deviceInfoId
	 */
	public void changeWatchNumber(final String number, String deviceInfoId){

		if (!TextUtils.isEmpty(deviceInfoId)) {
			Map<String, String> params = new HashMap<String,String>();
			params.put("deviceInfoId", deviceInfoId);
			// The watch number travels under the key mobilePhone.
			params.put("mobilePhone", number);
			String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL)
					.append("hm/user/device/info").toString();
	
			ChangeDeviceWatchNumberVolleyHttp changeDeviceWatchNumberVolleyHttp = new ChangeDeviceWatchNumberVolleyHttp(context, mRequestQueue);
			changeDeviceWatchNumberVolleyHttp.setCallback(new ChangeDeviceWatchNumberVolleyHttp.ChangeDeviceWatchNumberCallback() {
				@Override
				public void onSuccess() {
					// The number is cached under the device_sim preference key only after the
					// server accepts it. A rejected or failed update leaves the stored value
					// unchanged.
					SharedPreferencesUtils.put(context, "device_sim", number);
					ToastUtil.showToast(context, R.string.change_success, 5000);
				}
			});
			changeDeviceWatchNumberVolleyHttp.addStringRequest(url, params);
		}
	}
	
	/**
	 * 获取指定天的历史轨迹
	 * @param day
	 */
	public void getHistoryLocation(String day){
		
		//如果是更换了新的查询日期，则通知Activity应该清空原有显示
		if (queryDay.equals("") || !queryDay.equals(day)) {
			// Switching to a different day restarts paging at page 1 and tells the handler to
			// clear its list before new pages arrive. Asking again for the same day keeps the
			// current page number, so the next call loads the following page.
			queryDay = day;
			historyLocationPagernum = 1;
			handler.sendEmptyMessage(MESSAGE_HISTORY_LOCATION_NEW_DAY);
		}
		//如果已经到了最后一页记录了，则不再发出查询
		if (historyLocationPagernum == -1) {
			// A page number of -1 means the last page was already loaded. No request is sent, but
			// the handler still gets MESSAGE_HISTORY_LOCATION with obj left null.
			Message message = Message.obtain();
			message.what = MESSAGE_HISTORY_LOCATION;
			handler.sendMessage(message);
		} else {
			// 时区ID经Base64编码后传给服务器
			String timeZone = TimeZone.getDefault().getID();
			timeZone = Base64Util.getBase64(timeZone.getBytes());
			String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append(
					"hm/device/address/history").toString();
			Map<String, String> params = new HashMap<String, String>();
			// The device comes from RentaviaCommonConstants.DEVICE_ID, not from an argument, so
			// the day alone selects what is shown.
			params.put("deviceId", RentaviaCommonConstants.DEVICE_ID);
			params.put("day", day);
			// Page number and page size are sent as decimal strings, because the parameter map
			// holds only strings.
			params.put("pageNum", historyLocationPagernum + "");
			params.put("pageSize", HISTORY_LOCATIONPAGER_SIZE + "");
			params.put("timeZone", timeZone);
			boolean isZh = AndroidUtil.isZh(context);
			// Uses the same 2 or 3 map-type choice as getDeviceLocation.
			params.put("mapType", (isZh ? 2 : 3) + "");
			GetHistoryDeviceLocationVolleyHttp getHistoryDeviceLocationVolleyHttp = new GetHistoryDeviceLocationVolleyHttp(
					context, mRequestQueue);
			getHistoryDeviceLocationVolleyHttp
					.addJsonObjectRequest(url, params);
			getHistoryDeviceLocationVolleyHttp
					.setListener(new GetHistoryDeviceLocationVolleyHttp.GetHistoryLocationVolleyHttpListener() {

						@Override
						public void onSuccess(JSONObject response) {
							LogUtil.i(TAG, "response:" + response.toString());
							DeviceHistoryLocations deviceHistoryLocations = gson
									.fromJson(response.toString(),
											DeviceHistoryLocations.class);
							Message message = Message.obtain();
							// The Message is posted whether data is null or not, so the handler
							// must accept a null obj.
							message.obj = deviceHistoryLocations.data;
							//设置下一次进行分页查询的，参数
							if (deviceHistoryLocations.data != null) {
								// A full page of 50 may mean more rows follow, so the page number
								// advances; a shorter page, including an empty one, sets -1.
								// Example: 50 rows on page 1 make the next call ask for page 2; 12
								// rows on page 2 set -1, and the next call sends no request. A
								// null data list leaves the page number as it was.
								if (deviceHistoryLocations.data.size() == HISTORY_LOCATIONPAGER_SIZE) {
									historyLocationPagernum +=1;
								}else{
									historyLocationPagernum = -1;
								}
							}
							message.what = MESSAGE_HISTORY_LOCATION;
							handler.sendMessage(message);
						}

						@Override
						public void onError() {
						    // A network failure only logs. The page number is unchanged, so
						    // calling again repeats the same page.
						    LogUtil.i(TAG,"getHistoryLocation - 网络连接失败");
						}
					});
		}
	}
	
	/**
	 * 根据设备ID号获取围栏列表信息
	 * @param deviceId
	 */
	public void getDeviceFenceList(String deviceId){
		// The device ID is the last path segment and the parameter map stays empty.
		String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append("hm/device/address/fence/").append(deviceId).toString();
		GetDeviceFenceVolleyHttp getDeviceFenceVolleyHttp = new GetDeviceFenceVolleyHttp(context, mRequestQueue);
		Map<String, String> params = new HashMap<String, String>();
		getDeviceFenceVolleyHttp.addJsonObjectRequest(url, params);
		getDeviceFenceVolleyHttp.setListener(new GetDeviceFenceVolleyHttp.GetDeviceFenceVolleyHttpListener() {

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, response.toString());
				int code = response.optInt("code");
				// Only result code 36100 delivers the fence list. Any other code is ignored
				// without a message or toast.
				if (code == 36100) {
					DeviceFenceList deviceFenceList = gson.fromJson(
							response.toString(), DeviceFenceList.class);
					Message message = Message.obtain();
					message.what = MESSAGE_FENCE_LIST;
					message.obj = deviceFenceList.data;
					handler.sendMessage(message);
				}
			}
			
			@Override
			public void onError() {
			    LogUtil.i(TAG, "getDeviceFenceList - 网络连接失败");
			}
		});
	}
	
	/**
	 * 添加新围栏
	 * @param newFenceInfo
	 */
	public void addNewFence(NewFenceInfo newFenceInfo){
		AddDeviceFenceVolleyHttp addNewFenceVolleyHttp = new AddDeviceFenceVolleyHttp(context, mRequestQueue);
		String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append("hm/device/address/fence").toString();
		Map<String, String> params = new HashMap<String, String>();
		// Numeric and flag fields are turned into strings by concatenating them with an empty
		// string, because the map holds only strings.
		params.put("deviceId", newFenceInfo.deviceId);
		params.put("userId", newFenceInfo.userId);
		params.put("name", newFenceInfo.name);
		params.put("location", newFenceInfo.location);
		params.put("radius", newFenceInfo.radius + "");
		params.put("type", newFenceInfo.type);
		params.put("status", newFenceInfo.status + "");
		params.put("enableEnterNotice", newFenceInfo.enableEnterNotice + "");
		params.put("enableLeaveNotice", newFenceInfo.enableLeaveNotice + "");
		params.put("description", newFenceInfo.description);
		addNewFenceVolleyHttp.addJsonObjectRequest(url, params);
		addNewFenceVolleyHttp.setListener(new AddDeviceFenceVolleyHttp.AddDeviceFenceVolleyHttpListener() {
			
			@Override
			public void onSuccess(JSONObject response) {
				int code = response.optInt("code");
				// Codes 36320, 36321 and 36322 all post MESSAGE_ADD_NEW_FENCE; 36322 shows the
				// fence-count toast first. Any other code posts nothing.
				switch (code) {
				case 36320:
					handler.sendEmptyMessage(MESSAGE_ADD_NEW_FENCE);
					break;
				case 36321:
					handler.sendEmptyMessage(MESSAGE_ADD_NEW_FENCE);
					break;
				case 36322:
					ToastUtil.showToast(context, R.string.fence_count_error, 5000);
					handler.sendEmptyMessage(MESSAGE_ADD_NEW_FENCE);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onError() {
				// A network failure only logs, so the handler gets no add result.
				LogUtil.i(TAG,"addNewFence - 网络连接失败");
			}
		});
	}
	
	/**
	 * 编辑围栏
	 * 
	 * @param newFenceInfo
	 */
	public void editFence(NewFenceInfo newFenceInfo) {
		EditDeviceFenceVolleyHttp addNewFenceVolleyHttp = new EditDeviceFenceVolleyHttp(
				context, mRequestQueue);
		String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append(
				"hm/device/address/fence").toString();
		// The fields match addNewFence field for field and go to the same URL; fenceId is the one
		// extra key.
		Map<String, String> params = new HashMap<String, String>();
		// Same URL and fields as addNewFence, plus fenceId. Success shows a toast and sends
		// MESSAGE_Edit_FENCE.
		params.put("fenceId", newFenceInfo.id + "");
		params.put("deviceId", newFenceInfo.deviceId);
		params.put("name", newFenceInfo.name);
		params.put("userId", newFenceInfo.userId);
		params.put("location", newFenceInfo.location);
		params.put("radius", newFenceInfo.radius + "");
		params.put("type", newFenceInfo.type);
		params.put("status", newFenceInfo.status + "");
		params.put("enableEnterNotice", newFenceInfo.enableEnterNotice + "");
		params.put("enableLeaveNotice", newFenceInfo.enableLeaveNotice + "");
		params.put("description", newFenceInfo.description);
		addNewFenceVolleyHttp.addJsonObjectRequest(url, params);
		addNewFenceVolleyHttp
				.setListener(new EditDeviceFenceVolleyHttp.EditDeviceFenceVolleyHttpListener() {

					@Override
					public void onSuccess(JSONObject response) {
						int code = response.optInt("code");
						// On 36410 a success toast is shown and MESSAGE_Edit_FENCE is posted. On
						// 36411 the update-failed toast is shown and control falls into default,
						// which only breaks, so no message is posted. Other codes do nothing.
						switch (code) {
						case 36410:
							ToastUtil.showToast(context, R.string.change_success,
									3000);
							handler.sendEmptyMessage(MESSAGE_Edit_FENCE);
							break;
						case 36411:
							
							ToastUtil.showToast(context, R.string.myset_updateinfo_fale,
									5000);
						default:
							break;
						}
					}

					@Override
					public void onError() {
						LogUtil.i(TAG, "addNewFence - 网络连接失败");
					}
				});
	}
	
	/**
	 * 根据围栏ID删除围栏
	 * @param id
	 */
	public void deleteFence(String id){
		// The fence ID forms the last path segment; the parameter map stays empty.
		String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append("hm/device/address/fence/").append(id).toString();
		DeleteDeviceFenceVolleyHttp deleteDeviceFenceVolleyHttp = new DeleteDeviceFenceVolleyHttp(context, mRequestQueue);
		Map<String, String> params = new HashMap<String, String>();
		deleteDeviceFenceVolleyHttp.addJsonObjectRequest(url, params);
		deleteDeviceFenceVolleyHttp.setListener(new DeleteDeviceFenceVolleyHttp.DeleteDeviceFenceVolleyHttpListener() {

			@Override
			public void onSuccess(JSONObject response) {
				int code = response.optInt("code");
				// Only 36513 counts as failure and shows a toast. Every other code posts
				// MESSAGE_DELETE_FENCE.
				if(code == 36513){
					ToastUtil.showToast(context, R.string.deletefence_fail, 3000);
				}else{//操作成功后返回
					handler.sendEmptyMessage(MESSAGE_DELETE_FENCE);
				}
			}

			@Override
			public void onError() {
			    LogUtil.i(TAG, "deleteFence - 网络连接失败");
			}
		});
	}
	
	/**
	 * 检查手表IMEI号码
	 */
	public void checkDeviceImei(final String imei, String userId) {
		String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL)
				.append("hm/user/check/IMEI").toString();
		LogUtil.i(TAG, "checkDeviceImei - url :: " + url);
		LogUtil.i(TAG,"checkDeviceImei - imei :: " + imei);
		CheckDeviceImeiVolleyHttp checkDeviceImeiVolleyHttp = new CheckDeviceImeiVolleyHttp(context, mRequestQueue);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The IMEI travels under deviceCode, the same key checkSnWithImei uses.
		params.put("deviceCode", imei);
		checkDeviceImeiVolleyHttp.addJsonObjectRequest(url, params);
		checkDeviceImeiVolleyHttp.setListener(new CheckDeviceImeiVolleyHttp.CheckDeviceImeiVolleyHttpListener() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "checkDeviceImei - response :: " + response.toString());
				Message message = Message.obtain();
				int code = response.optInt("code");
				// Each code maps to one outcome. 23321 and 23224 post MESSAGE_IMEI_ERROR with a
				// ready localized text in obj. 23326 posts MESSAGE_IMEI_NO_BIND with the IMEI
				// itself. 23323 posts the groups the watch already belongs to. Other codes post
				// nothing.
				switch (code) {
				case 23321:
					message.what = MESSAGE_IMEI_ERROR;
					message.obj = context.getString(R.string.device_notexist);
					handler.sendMessage(message);
					break;
				case 23224:
					message.what = MESSAGE_IMEI_ERROR;
					message.obj = context.getString(R.string.apply_join_bind_self);
					handler.sendMessage(message);
					break;
				case 23326:
					message.what = MESSAGE_IMEI_NO_BIND;
					message.obj = imei;
					handler.sendMessage(message);
					break;
				case 23323:
					//手表已被绑定，将其所在的家庭群组交给界面处理
					AddWatchService.GroupResponse groupResponse = gson.fromJson(response.toString(), AddWatchService.GroupResponse.class);
					ArrayList<Group> devices = groupResponse.data;
					
					if (devices!= null && devices.size() > 0) {
						Message msg = Message.obtain();
						msg.what = MESSAGE_DEVICE_BINDED_GROUPS;
						msg.obj = devices;
						handler.sendMessage(msg);
					}
					break;
				}
				
			}
			
			@Override
			public void onError() {
			    // A network failure only logs; nothing reaches the handler.
			    LogUtil.i(TAG, "checkDeviceImei - 网络连接失败");
			}
		});
	}
	
	/**
	 * 检查手表信息是否存在可以 加入他人家庭
	 * @param params
	 */
	public void checkWatchRequest(Map<String, String> params){
		 CheckDeviceVolleyHttp mCheckDeviceVolleyHttp = new CheckDeviceVolleyHttp(context, mRequestQueue);
		 // The helper chooses which callback to run from the server reply. Both callbacks receive
		 // the raw response text and parse it into a group list.
		 mCheckDeviceVolleyHttp.setCallBack(new CheckDeviceVolleyHttp.CheckDeviceCallBack() {
			
			@Override
			public void deviceNoBindedCallback(String data) {
				LogUtil.d(TAG, " deviceNoBindedCallback response = " + data);
				AddWatchService.GroupResponse groupResponse = gson.fromJson(data, AddWatchService.GroupResponse.class);
				
				ArrayList<Group> devices = groupResponse.data;

				Message message = Message.obtain();
				message.what = MESSAGE_JOIN_FAMILY;
				// For an unbound watch the group list is posted as it is under
				// MESSAGE_JOIN_FAMILY, and it may be null.
				message.obj = devices;
				handler.sendMessage(message);
			}
			
			@Override
			public void deviceBindedCallback(String data) {
				LogUtil.d(TAG, " deviceNoBindedCallback response = " + data);
				AddWatchService.GroupResponse groupResponse = gson.fromJson(data, AddWatchService.GroupResponse.class);

				ArrayList<Group> devices = groupResponse.data;
				// For a bound watch only the first group is checked, paired with the logged-in
				// user's ID, and checkUser then posts the outcome. An empty or null list ends here
				// without any message.
				if (devices!= null && devices.size() > 0) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", RentaviaCommonConstants.USER_ID);
					params.put("groupId", devices.get(0).groupId);
					checkUser(devices, params);
				}
			}
		});

		 // Unlike most helpers here, this one receives only the parameter map and no URL from this
		 // class.
		 mCheckDeviceVolleyHttp.addJsonObjectRequest(params);
	}
	
	/**
	 * 用IMEI和SN码检查手表
	 * @param userId
	 * @param mImei
	 * @param mSN
	 */
	public void checkSnWithImei(String userId, String mImei, String mSN){
        // Packs the IMEI as deviceCode and the SN as snCode, then reuses checkWatchRequest, so
        // both entry points share the same callbacks.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("deviceCode", mImei);
        params.put("snCode", mSN);
        checkWatchRequest(params);
	}
	
	/**
	 * 检查是否已经加入了该家庭
	 * @param devices
	 * @param params
	 */
	public void checkUser(final ArrayList<Group> devices, Map<String, String> params) {
		CheckUserVolleyHttp checkUserVolleyHttp = new CheckUserVolleyHttp(context, mRequestQueue);
		// Each of the five outcomes posts MESSAGE_DEVICE_BINDED with the matching JOIN_* string as
		// obj, so the handler tells them apart by obj rather than by what.
		checkUserVolleyHttp.setCallBack(new CheckUserVolleyHttp.CheckUserCallBack() {
			
			@Override
			public void isChecking() {
				Message message = Message.obtain();
				message.what = MESSAGE_DEVICE_BINDED;
				message.obj = DeviceService.JOIN_IS_CHECKING;
				handler.sendMessage(message);
			}
			
			@Override
			public void hadAssociate() {
				Message message = Message.obtain();
				message.what = MESSAGE_DEVICE_BINDED;
				message.obj = DeviceService.JOIN_HAD_ASSOCIATE;
				handler.sendMessage(message);
			}
			
			@Override
			public void gotoAssociate() {
				Message message = Message.obtain();
				message.what = MESSAGE_DEVICE_BINDED;
				message.obj = DeviceService.JOIN_GOTO_ASSOCIATE;
				handler.sendMessage(message);
			}
			
			@Override
			public void contactsFull() {
				Message message = Message.obtain();
				message.what = MESSAGE_DEVICE_BINDED;
				message.obj = DeviceService.JOIN_CONTACTS_FULL;
				handler.sendMessage(message);
			}
			
			@Override
			public void bindSelf() {
				Message message = Message.obtain();
				message.what = MESSAGE_DEVICE_BINDED;
				message.obj = DeviceService.JOIN_BIND_SELF;
				handler.sendMessage(message);
			}
			
		});
		// As in checkWatchRequest, only the parameter map is passed; callers supply userId and
		// groupId in it.
		checkUserVolleyHttp.addJsonObjectRequest(params);
	}
	
	/**
	 * Fetched lazily on the first initSongList call and then reused by later calls.
	 */
	private  BabyEduDBDao babyEduDBServer ;
	/**
	 * 从网络上下载音乐列表信息,并保存于数据库中
	 * 
	 * @param Type 歌曲类型
	 * @param deviceId
	 */
	public void initSongList(final String Type, String deviceId) {
		if (babyEduDBServer == null) {
			babyEduDBServer = BabyEduDBDao.getInstants(context);
		}
		
		// The path ends with the device ID and then the song type, in that order.
		String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append("hm/device/cwatch/watchsongslist")
				.append("/").append(deviceId)
				.append("/").append(Type).toString();
		Map<String, String> params = new HashMap<String, String>();
		GetEduSongListVolleyHttp getSongListVolleyHttp = new GetEduSongListVolleyHttp(context, mRequestQueue);
		getSongListVolleyHttp.setCallback(new GetEduSongListVolleyHttp.EduSongListCallBack() {
			
			@Override
			public void getSongCallback(JSONObject response) {
				try {
					boolean success = response.optBoolean("success");
					
					if (success) {
						LogUtil.i(TAG, "response==" + response.toString());
						// cleanMusicTable is called with "1" and the type before parsing, and each
						// new song gets ishome "1". A successful download therefore replaces the
						// stored songs for this type rather than adding to them.
						babyEduDBServer.cleanMusicTable("1", Type);
						
						// getJSONArray throws when data is absent; the catch below only prints it.
						JSONArray jsonArray = response.getJSONArray("data");
						
						List<Song> songs = new ArrayList<Song>();
						
						// getInt and getString throw on a missing or mistyped field. That stops
						// the loop before addmusic runs, so none of this batch is stored.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							Song song = new Song();
							song.id = obj.getInt("id");
							song.deviceId = obj.getInt("deviceId");
							song.name = obj.getString("name");
							song.createDate=obj.getString("createDate");
							song.type = obj.getString("type");
							song.ishome = "1";
							songs.add(song);
						}
						// All songs are written in a single addmusic call after the whole array
						// has been parsed.
						babyEduDBServer.addmusic(songs);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		getSongListVolleyHttp.addJsonObjectRequest(url, params);
	}
	
	/**
	 * 获取联系人列表
	 * @param deviceId
	 */
	public void getContactsList(String deviceId) {
		
		// This call goes through connect, inherited from BaseService, with GET instead of a
		// per-call helper.
		String url = new StringBuilder(Constats.RENTAVIA_HTTP_URL).append("hm/user/cwatch/contactList").append("/").append(deviceId).toString();
		
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject res) {
				try {
					boolean success = res.getBoolean("success");
					if (success) {
						// optJSONArray returns null when data is missing. The NullPointerException
						// from toString is then caught by the broad catch below, so nothing is
						// posted.
						JSONArray jsonArray = res.optJSONArray("data");
						Type listType = new TypeToken<List<FamilyMember>>(){}.getType();
						List<FamilyMember> familyMenbers = gson.fromJson(jsonArray.toString(), listType);
						// A null or empty list posts nothing, so the handler never receives an
						// empty contact list.
						if (familyMenbers == null || familyMenbers.size() <= 0 ) {
							return;
						}
						Message msg = Message.obtain();
						msg.what = MESSAGE_FAMILY_CONTACTS;
						msg.obj = familyMenbers;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object error) {
				// Any error reported through connect shows the generic network toast and posts no
				// message.
				ToastUtil.showToast(context, R.string.network_faile, 3000);
			}
		});
	}
}
