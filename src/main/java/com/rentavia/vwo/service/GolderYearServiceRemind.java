/*
 * Wraps the server's reminder endpoints for one device: it fetches, deletes, updates and syncs
 * medicine, sleep, motion and other reminders, and fetches a combined health reminder record. Each
 * public method builds a URL from Constats.RENTAVIA_HTTP_URL, queues a Volley request on the
 * inherited mRequestQueue, and does its real work in the response callback. Results never return
 * to the caller. They arrive as Message objects on the Handler given to the constructor, told
 * apart by the what codes declared below. Deletions, updates and sync also turn selected server
 * codes into toasts. Parse and cast failures are caught and printed, so in that case the handler
 * simply receives nothing.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rentavia.vwo.R;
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
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds one Handler for its whole life, so it should be built with the Handler that consumes the
 * what codes. Every call builds its own request helper and callback, so several requests can be in
 * flight at once.
 */
public class GolderYearServiceRemind extends BaseService {
	private static final String TAG="GolderYearServiceRemind";
	private Context context;
	private Gson gson;
	private Handler handler;
	/**
	 * Empty map shared by the four list fetches and the four deletions, which carry their id in
	 * the URL path. The update, sync and health methods use local maps that shadow it. Nothing
	 * here writes to it, so every request that uses it sends no parameters.
	 */
	private Map<String, String> params;
	/**
	 * Values placed in Message.what so the receiving handler can tell results apart: 0 for sync,
	 * 11 to 14 for list fetches, 31 to 34 for updates, 41 to 44 for deletions and 100 to 400 for
	 * health lists. They have to stay distinct from each other.
	 */
	public static final int SYNCHRONOUS_REMIND=0;//同步指令
	public static final int GOLDER_YEAR_TAKE_PILLS=11;//吃药提醒
	public static final int GOLDER_YEAR_SLEEP=12;//睡眠提醒
	public static final int GOLDER_YEAR_SPORT=13;//运动提醒
	public static final int GOLDER_YEAR_OTHER=14;//其他提醒
	
	public static final int DEL_GOLDER_YEAR_TAKE_PILLS=41;//删除吃药提醒
	public static final int DEL_GOLDER_YEAR_SLEEP=42;//删除睡眠提醒
	public static final int DEL_GOLDER_YEAR_SPORT=43;//删除运动提醒
	public static final int DEL_GOLDER_YEAR_OTHER=44;//删除其他提醒
	
	
	public static final int UPDATE_GOLDER_YEAR_TAKE_PILLS=31;//修改吃药提醒
	public static final int UPDATE_GOLDER_YEAR_SLEEP=32;//修改睡眠提醒
	public static final int UPDATE_GOLDER_YEAR_SPORT=33;//修改运动提醒
	public static final int UPDATE_GOLDER_YEAR_OTHER=34;//修改其他提醒
	
	public static final int GOLDER_YEAR_HEALTH_TAKE_PILLS_LIST=100;//获取健康吃药提醒
	public static final int GOLDER_YEAR_HEALTH_SLEEP_LIST=200;//获取健康睡眠提醒
	public static final int GOLDER_YEAR_HEALTH_SPORT_LIST=300;//获取健康运动提醒
	public static final int GOLDER_YEAR_HEALTH_OTHER_LIST=400;//获取健康其他提醒
	
	
	/**
	 * Passed as the method argument to the request helpers and to connect. Reads and removals pick
	 * GET or DELETE; updates and sync pick POST.
	 */
	int GET=0;
	int POST=1;
	int PUT=2;
	int DELETE=3;
	
	
	
	/**
	 * Keeps context for toasts and request helpers, and handler as the only receiver of results.
	 * The Gson instance is reused by the four list parsers.
	 */
	public GolderYearServiceRemind(Context context,Handler handler){
		super(context);
		this.context=context;
		this.handler=handler;
		this.gson=new Gson();
		this.params=new HashMap<String,String>();
	}
	/**
	 * Fetches a device's medicine reminders with a GET on the device id. The callback parses the
	 * whole response into Remind_TakePills_list and posts its data list with what
	 * GOLDER_YEAR_TAKE_PILLS.
	 */
	public void getTakePillsRemind(String deviceID){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/medicine/"+deviceID;
		GetGolderYearRemindOtherListVolleyHttp mVolleyHttp=new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue,GET);
		mVolleyHttp.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			
			@Override
			public void getremindCallback(JSONObject response) {
				// Obtained before parsing, so if parsing fails this message is never sent and the
				// handler hears nothing.
				Message message=Message.obtain();
				try {
					LogUtil.i(TAG,"获取吃药提醒"+response.toString());
					// Gson maps the top-level JSON into the list wrapper; only its data field is
					// used afterwards.
					Remind_TakePills_list eInfoList=gson.fromJson(response.toString(), Remind_TakePills_list.class);
					// If the response has no data array, list is null and the loop below throws.
					// The catch prints the error and no message is posted.
					List<Remind_TakePills> list=eInfoList.data;
					for(Remind_TakePills remind: list){
						remind.medicineDate=formatDate(remind.medicineDate);
					}
					message.obj=list;
					message.what=GOLDER_YEAR_TAKE_PILLS;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The callback is registered before the request is queued, the opposite order from
		// connect.
		mVolleyHttp.addJsonObjectRequest(url, params);
	}
	/**
	 * Same flow as the medicine fetch against the alarm path, using its own helper class and
	 * callback interface. The sleep list is posted as parsed with what GOLDER_YEAR_SLEEP, with no
	 * date trimming.
	 */
	public void getSleepRemind(String device_id){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/alarm/"+device_id;
		GetGolderYearRemindSleepListVolleyHttp mVolleyHttp=new GetGolderYearRemindSleepListVolleyHttp(context, mRequestQueue,GET);
		mVolleyHttp.setCallback(new GetGolderYearRemindSleepListVolleyHttp.RemindSleepListCallBack() {
			
			@Override
			public void getRemindCallback(JSONObject response) {
				Message message=Message.obtain();
				try {
					LogUtil.i(TAG,"睡眠提醒"+response.toString());
					Remind_Sleep_list eInfoList=gson.fromJson(response.toString(), Remind_Sleep_list.class);
					List<Remind_Sleep> list=eInfoList.data;
					message.obj=list;
					message.what=GOLDER_YEAR_SLEEP;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		mVolleyHttp.addJsonObjectRequest(url, params);
	}
	/**
	 * Motion reminders use a GET on the motion path, trim motionDate with formatDate and post with
	 * what GOLDER_YEAR_SPORT. The response is logged before the try, so even unparseable bodies
	 * reach the log.
	 */
	public void getSportRemind(String device_id){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/motion/"+device_id;
		GetGolderYearRemindOtherListVolleyHttp mVolleyHttp=new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue,GET);
		mVolleyHttp.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			
			@Override
			public void getremindCallback(JSONObject response) {
				LogUtil.i(TAG,"运动"+response.toString());
				Message message=Message.obtain();
				try {
					Remind_Sport_list eInfoList=gson.fromJson(response.toString(), Remind_Sport_list.class);
					List<Remind_Sport> list=eInfoList.data;
					for(Remind_Sport remind: list){
						remind.motionDate=formatDate(remind.motionDate);
					}
					message.obj=list;
					message.what=GOLDER_YEAR_SPORT;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mVolleyHttp.addJsonObjectRequest(url, params);
	}
	/**
	 * Other reminders follow the same pattern: otherDate is trimmed and the list is posted with
	 * what GOLDER_YEAR_OTHER.
	 */
	public void getOtherRemind(String deviceID){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/other/"+deviceID;
		GetGolderYearRemindOtherListVolleyHttp mVolleyHttp=new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue,GET);
		mVolleyHttp.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			
			@Override
			public void getremindCallback(JSONObject response) {
				LogUtil.i(TAG,"其他"+response.toString());
				Message message=Message.obtain();
				try {
					Remind_Other_list eInfoList=gson.fromJson(response.toString(), Remind_Other_list.class);
					List<Remind_Other> list=eInfoList.data;
					for(Remind_Other remind: list){
						remind.otherDate=formatDate(remind.otherDate);
					}
					message.obj=list;
					message.what=GOLDER_YEAR_OTHER;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mVolleyHttp.addJsonObjectRequest(url, params);
	}
	
	/**
	 * Deletes one medicine reminder with a DELETE request; the id goes in the URL path and the
	 * shared params map stays empty. On success the handler gets a message with what
	 * DEL_GOLDER_YEAR_TAKE_PILLS and no obj, so the caller has to keep track of which item it
	 * removed.
	 */
	public void deleTakePills(String medicineId){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/medicine/"+medicineId;
		GetGolderYearRemindOtherListVolleyHttp mVolleyHttp=new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue,DELETE);
		mVolleyHttp.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			
			@Override
			public void getremindCallback(JSONObject response) {
				Message message=Message.obtain();
				try {
					
					// opt returns null when success is absent, and unboxing null throws. The catch
					// prints the error, so neither a toast nor a message follows. optInt gives 0
					// for a missing code, which matches none of the checks.
					boolean success= (Boolean) response.opt("success");
					int code=response.optInt("code");
					// The message is sent on every success, but the toast appears for only one
					// code. On failure the handler receives nothing, and only the two listed codes
					// produce a toast, so any other failure code is silent.
					if(success){
						message.what=DEL_GOLDER_YEAR_TAKE_PILLS;
						handler.sendMessage(message);
						if(31531==code){
							ToastUtil.showToast(context,R.string.delete_succ,3000);
						}
	
					}else{
						if(31532==code){
							ToastUtil.showToast(context,R.string.delete_fail,3000);
						}
						if(31604==code){
							ToastUtil.showToast(context,R.string.device_not_online,3000);
						}
	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mVolleyHttp.addJsonObjectRequest(url, params);
	}
	
	/**
	 * Same delete flow for a sleep alarm id, reporting DEL_GOLDER_YEAR_SLEEP.
	 */
	public void deleSleep(String alarmId){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/alarm/"+alarmId;
		GetGolderYearRemindOtherListVolleyHttp mVolleyHttp=new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue,DELETE);
		mVolleyHttp.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			
			@Override
			public void getremindCallback(JSONObject response) {
				Message message=Message.obtain();
				try {
					
					boolean success= (Boolean) response.opt("success");
					int code=response.optInt("code");
					if(success){
						message.what=DEL_GOLDER_YEAR_SLEEP;
						handler.sendMessage(message);
						if(31531==code){
							ToastUtil.showToast(context,R.string.delete_succ,3000);
						}
		
					}else{
						if(31532==code){
							ToastUtil.showToast(context,R.string.delete_fail,3000);
						}
						if(31604==code){
							ToastUtil.showToast(context,R.string.device_not_online,3000);
						}
		
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mVolleyHttp.addJsonObjectRequest(url, params);
	}
	/**
	 * Same delete flow for a motion id, reporting DEL_GOLDER_YEAR_SPORT.
	 */
	public void deleSport(String motionId){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/motion/"+motionId;
		GetGolderYearRemindOtherListVolleyHttp mVolleyHttp=new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue,DELETE);
		mVolleyHttp.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			
			@Override
			public void getremindCallback(JSONObject response) {
				Message message=Message.obtain();
				try {
					
					boolean success= (Boolean) response.opt("success");
					int code=response.optInt("code");
					if(success){
						message.what=DEL_GOLDER_YEAR_SPORT;
						handler.sendMessage(message);
						if(31531==code){
							ToastUtil.showToast(context,R.string.delete_succ,3000);
						}
	
					}else{
						if(31532==code){
							ToastUtil.showToast(context,R.string.delete_fail,3000);
						}
						if(31604==code){
							ToastUtil.showToast(context,R.string.device_not_online,3000);
						}
	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mVolleyHttp.addJsonObjectRequest(url, params);
	}
	/**
	 * Same delete flow for an other-reminder id, reporting DEL_GOLDER_YEAR_OTHER.
	 */
	public void deleOther(String otherId){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/other/"+otherId;
		GetGolderYearRemindOtherListVolleyHttp mVolleyHttp=new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue,DELETE);
		mVolleyHttp.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			
			@Override
			public void getremindCallback(JSONObject response) {
				Message message=Message.obtain();
				try {
					
					boolean success= (Boolean) response.opt("success");
					int code=response.optInt("code");
					if(success){
						message.what=DEL_GOLDER_YEAR_OTHER;
						handler.sendMessage(message);
						if(31531==code){
							ToastUtil.showToast(context,R.string.delete_succ,3000);
						}
		
					}else{
						if(31532==code){
							ToastUtil.showToast(context,R.string.delete_fail,3000);
						}
						if(31604==code){
							ToastUtil.showToast(context,R.string.device_not_online,3000);
						}
		
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		mVolleyHttp.addJsonObjectRequest(url, params);
	}
	
	/**
	 * Posts each field of the given medicine reminder to the medicine path, which has no id
	 * segment; the id travels in the body as medicineId. A local params map shadows the shared
	 * field, which stays untouched.
	 */
	public void upDateTakePillsRemind(Remind_TakePills remind_takepills){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/medicine/";
		Map<String,String> params= new HashMap<String,String>();
		params.put("medicineId", remind_takepills.medicineId);
		params.put("deviceId", remind_takepills.deviceId);
		params.put("content", remind_takepills.content);
		params.put("dosis", remind_takepills.dosis);
		params.put("repeatStatus", remind_takepills.repeatStatus);
		params.put("medicineDate", remind_takepills.medicineDate);
		params.put("medicineTime", remind_takepills.medicineTime);
		// Sends the opposite of the stored status: "1" becomes "2", and anything else, including
		// "2" or null, becomes "1". The remind object itself is not changed here.
		params.put("remindStatus", "1".equals(remind_takepills.remindStatus)? "2":"1");
		connect(url, params, POST, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG,"修改吃药"+response.toString());
				Message message=Message.obtain();
				try {
					boolean success= (Boolean) response.opt("success");
					int code=response.optInt("code");
					// As with deletion, only a success posts UPDATE_GOLDER_YEAR_TAKE_PILLS, with
					// no obj. One success code and two failure codes have toasts.
					if(success){
						message.what=UPDATE_GOLDER_YEAR_TAKE_PILLS;
						handler.sendMessage(message);
						if(31511==code){
							ToastUtil.showToast(context,R.string.change_success,3000);
						}
		
					}else{
						if(31512==code){
							ToastUtil.showToast(context,R.string.myset_updateinfo_fale,3000);
						}
						if(31604==code){
							ToastUtil.showToast(context,R.string.device_not_online,3000);
						}
		
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				LogUtil.i(TAG,"修改吃药.连接失败"+object.toString());
			}
		});
	}
	/**
	 * Same update flow for a sleep alarm. It posts alarmType, sleepTime and getUpTime with the
	 * toggled remindStatus and reports UPDATE_GOLDER_YEAR_SLEEP.
	 */
	public void upDateSleepRemind(Remind_Sleep remind_sleep){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/alarm/";
		Map<String,String> params= new HashMap<String,String>();
		params.put("alarmId", remind_sleep.alarmId);
		params.put("deviceId", remind_sleep.deviceId);
		params.put("alarmType", remind_sleep.alarmType);
		params.put("sleepTime", remind_sleep.sleepTime);
		params.put("getUpTime", remind_sleep.getUpTime);
		params.put("remindStatus", "1".equals(remind_sleep.remindStatus)? "2":"1");
		connect(url, params, POST, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG,"修改睡眠"+response.toString());
				Message message=Message.obtain();
				try {
					
					boolean success= (Boolean) response.opt("success");
					int code=response.optInt("code");
					if(success){
						message.what=UPDATE_GOLDER_YEAR_SLEEP;
						handler.sendMessage(message);
						if(31511==code){
							ToastUtil.showToast(context,R.string.change_success,3000);
						}
		
					}else{
						if(31512==code){
							ToastUtil.showToast(context,R.string.myset_updateinfo_fale,3000);
						}
						if(31604==code){
							ToastUtil.showToast(context,R.string.device_not_online,3000);
						}
		
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				LogUtil.i(TAG,"修改睡眠.连接失败"+object.toString());
				
			}
		});
	}
	/**
	 * Same update flow for a motion reminder, reporting UPDATE_GOLDER_YEAR_SPORT. motionDate is
	 * sent as held, which after getSportRemind is the part before the first space.
	 */
	public void upDateSportRemind(Remind_Sport remind_sport){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/motion/";
		LogUtil.i(TAG,"修改运动:"+remind_sport);
		Map<String,String> params= new HashMap<String,String>();
		params.put("motionId", remind_sport.motionId);
		params.put("deviceId", remind_sport.deviceId);
		params.put("content", remind_sport.content);
		params.put("repeatStatus", remind_sport.repeatStatus);
		params.put("motionDate", remind_sport.motionDate);
		params.put("motionTime", remind_sport.motionTime);
		params.put("remindStatus", "1".equals(remind_sport.remindStatus)? "2":"1");
		connect(url, params, POST, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG,"修改运动"+response.toString());
				Message message=Message.obtain();
				try {
					boolean success= (Boolean) response.opt("success");
					int code=response.optInt("code");
					if(success){
						message.what=UPDATE_GOLDER_YEAR_SPORT;
						handler.sendMessage(message);
						if(31511==code){
							ToastUtil.showToast(context,R.string.change_success,3000);
						}
		
					}else{
						if(31512==code){
							ToastUtil.showToast(context,R.string.myset_updateinfo_fale,3000);
						}
						if(31604==code){
							ToastUtil.showToast(context,R.string.device_not_online,3000);
						}
		
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				LogUtil.i(TAG,"修改运动.连接失败"+object.toString());
				
			}
		});
	}
	/**
	 * Same update flow for an other-reminder, reporting UPDATE_GOLDER_YEAR_OTHER.
	 */
	public void upDateOtherRemind(Remind_Other remind_other){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/other/";
		Map<String,String> params= new HashMap<String,String>();
		params.put("otherId", remind_other.otherId);
		params.put("deviceId", remind_other.deviceId);
		params.put("content", remind_other.content);
		params.put("repeatStatus", remind_other.repeatStatus);
		params.put("otherDate", remind_other.otherDate);
		params.put("otherTime", remind_other.otherTime);
		params.put("remindStatus", "1".equals(remind_other.remindStatus)? "2":"1");
		connect(url, params, POST, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG,"修改其他:"+response.toString());
				Message message=Message.obtain();
				try {
					boolean success= (Boolean) response.opt("success");
					int code=response.optInt("code");
					if(success){
						message.what=UPDATE_GOLDER_YEAR_OTHER;
						handler.sendMessage(message);
						if(31511==code){
							ToastUtil.showToast(context,R.string.change_success,3000);
						}
		
					}else{
						if(31512==code){
							ToastUtil.showToast(context,R.string.myset_updateinfo_fale,3000);
						}
						if(31604==code){
							ToastUtil.showToast(context,R.string.device_not_online,3000);
						}
		
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				LogUtil.i(TAG,"修改其他.连接失败"+object.toString());
			}
		});
	}
	/**
	 * Asks the server to sync a device's reminders with an empty POST body; a success posts
	 * SYNCHRONOUS_REMIND (0) with no obj. Three failure codes each have their own toast string,
	 * and any other code is silent.
	 */
	public void synchronousRemind(String deviceID){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/sync/"+deviceID;
		Map<String,String> params= new HashMap<String,String>();
		connect(url, params, POST, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG,"同步指令"+response.toString());
				Message message=Message.obtain();
				try {
					boolean success= (Boolean) response.opt("success");
					int code=response.optInt("code");
					if(success){
						message.what=SYNCHRONOUS_REMIND;
						handler.sendMessage(message);
						if(31601==code){
							ToastUtil.showToast(context, R.string.babycare_set_Synchronize_contacts_success, 3000);
						}
	
					}else{
						if(31602==code){
							ToastUtil.showToast(context, R.string.babycare_set_Synchronize_contacts_fale, 3000);
						}
						if(31603==code){
							ToastUtil.showToast(context, R.string.golder_year_remind_synchronous_over_three, 3000);
						}
						if(31604==code){
							ToastUtil.showToast(context, R.string.device_not_online, 3000);
						}
	
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				LogUtil.i(TAG,"同步指令.连接失败"+object.toString());
			}
		});
	}
	/**
	 * Shared by the update, sync and health methods. It builds a fresh CommonVolleyHttp for the
	 * given method, queues the request on mRequestQueue, then attaches the callback. Each call
	 * gets its own helper, so concurrent requests do not share callbacks.
	 */
	@Override
	public void connect(String url, Map<String, String> params,
			int method, IVolleyHttpCallBack callBack) {
		LogUtil.i(TAG,"url:"+url);
		CommonVolleyHttp mCommonVolleyHttp=new CommonVolleyHttp(context, mRequestQueue,method);
		mCommonVolleyHttp.addObjectRequest(url,params);
		mCommonVolleyHttp.setCallBack(callBack);
	}
	/**
	 * Fetches a device's combined health reminder record with a GET. Unlike the list fetches, it
	 * checks success first and parses only the data object, not the whole response, into one
	 * HealthyRemind.
	 */
	public void getHealthRemindList(String device_id){
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/remind/list/"+device_id;
		Map<String,String> params= new HashMap<String,String>();
		connect(url, params, GET, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG,"获取健康提醒"+response.toString());
				try {
					boolean success= (Boolean) response.opt("success");
					response.optInt("code");
					// There are no code-specific toasts here. A false success leaves the handler
					// without any message.
					if(success){					
						JSONObject jsonObject =response.getJSONObject("data");
						Gson gson=new Gson();
						HealthyRemind healthyremind=gson.fromJson(jsonObject.toString(), HealthyRemind.class);						
						Message othermessage=Message.obtain();
						// The whole HealthyRemind goes out in one message under
						// GOLDER_YEAR_HEALTH_OTHER_LIST, so the handler takes every category from
						// that single object.
						othermessage.what =GOLDER_YEAR_HEALTH_OTHER_LIST ;
						othermessage.obj= healthyremind;
						handler.sendMessage(othermessage);
					}
					
				} catch (Exception e) {
					// Unlike the other callbacks, parse errors here are also written to the log
					// under the tag.
					LogUtil.i(TAG,"健康解析异常"+e.toString());
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				LogUtil.i(TAG,"健康.连接失败"+object.toString());
			}
		});
	}
	
	/**
	 * Returns the text before the first space. A value of the form "A B" yields "A", a value with
	 * no space comes back whole, and null or empty gives "" instead of throwing. A value that
	 * starts with a space yields an empty first piece.
	 */
	private String formatDate(String date){
		return TextUtils.isEmpty(date)?"":date.split(" ")[0];
	}
}
