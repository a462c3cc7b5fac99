/*
 * Wraps the watch server's reminder, contact-book and step-goal endpoints. Each public method
 * builds a parameter map, calls connect with one of the GET/POST/PUT/DELETE codes and handles the
 * JSON reply in an anonymous callback. Results reach the UI through the Handler given to the
 * constructor. checkRemindCode and checkContactCode forward the server code as Message.what and
 * show a toast for codes they know. getContactList sends the sorted list, and sort also posts the
 * emergency-only list. The params field is created empty and is never filled here; it is what GET,
 * DELETE and sync requests send.
 */
package com.lanlevo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lanlevo.R;
import com.rentavia.vwo.http.CommonVolleyHttp;
import com.rentavia.vwo.http.GoldYearSyncContactsVolleyHttp;
import com.rentavia.vwo.http.IContactVolleyHttpCallBack;
import com.rentavia.vwo.http.IRemindVolleyHttpCallBack;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.modle.GolderYearContactList;
import com.rentavia.vwo.modle.MedicineRemind;
import com.rentavia.vwo.modle.OtherRemind;
import com.rentavia.vwo.modle.SleepRemind;
import com.rentavia.vwo.modle.SportsRemind;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GolderYearService {
	private static final String TAG = "GolderYearService";
	private Gson gson;
	private Context context;
	private RequestQueue mRequestQueue;
	private Map<String, String> params;
	private Handler handler;

	public GolderYearService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		gson = new Gson();
		mRequestQueue = RentaviaCommonConstants.mQueue;
		params = new HashMap<String, String>();
	}

	/**
	 * These request-type codes are passed through connect to CommonVolleyHttp as its type
	 * argument. They are instance fields rather than constants, so they are not part of the public
	 * Message codes below.
	 */
	int GET = 0;
	int POST = 1;
	int PUT = 2;
	int DELETE = 3;

	/**
	 * 1.通讯录列表
	 */
	public static final int MESSAGE_CONTACT_LIST = 1;
	/**
	 * 2.紧急联系人列表
	 */
	public static final int MESSAGE_EMERGENCY_CONTACT_LIST = 2;
	/**
	 * 3.通讯录为空
	 */
	public static final int MESSAGE_CONTACT_LIST_NO_DATA = 3;

	/********************************************** 1.健康提醒 添加新的药品健康提醒 **********************************************/
	/**
	 * a.药品健康提醒
	 * 
	 * @param medicineRemind
	 */
	public void addMedicineRemind(final MedicineRemind medicineRemind) {
		// The six reminder fields are sent as a PUT, and the reply code is routed to
		// checkRemindCode, which both notifies the handler and toasts.
		String url = "http://watch.example:8090/hm/device/remind/medicine";
		LogUtil.i(TAG, "medicineRemind:" + medicineRemind);
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", medicineRemind.deviceId);
		params.put("content", medicineRemind.content);
		params.put("dosis", medicineRemind.dosis);
		params.put("repeatStatus", medicineRemind.repeatStatus);
		params.put("medicineDate", medicineRemind.medicineDate);
		params.put("medicineTime", medicineRemind.medicineTime);
		connect(url, params, PUT, new IRemindVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG, "addMedicineRemind.res:" + res.toString());
				// optInt returns 0 when "code" is missing, so a malformed reply still reaches the
				// handler as what=0 but shows no toast.
				int code = res.optInt("code");
				checkRemindCode(code);
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "addMedicineRemind.连接失败");
			}
		});

	}

	/**
	 * b.睡眠闹钟
	 * 
	 * @param sleepRemind
	 */
	public void addSleepRemind(final SleepRemind sleepRemind) {
		// Same flow as the medicine reminder, but it sends the alarm type and the sleep and get-up
		// times.
		String url = "http://watch.example:8090/hm/device/remind/alarm";
		LogUtil.i(TAG, "sleepRemind:" + sleepRemind);
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", sleepRemind.deviceId);
		params.put("alarmType", sleepRemind.alarmType);
		params.put("sleepTime", sleepRemind.sleepTime);
		params.put("getUpTime", sleepRemind.getUpTime);
		connect(url, params, PUT, new IRemindVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG, "addSleepRemind.res:" + res.toString());
				int code = res.optInt("code");
				checkRemindCode(code);
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "addSleepRemind.连接失败");
			}
		});
	}

	/**
	 * c.运动目标提醒
	 * 
	 * @param sportRemind
	 */
	public void addSportRemind(final SportsRemind sportRemind) {
		// Same flow as the medicine reminder, for a motion-goal reminder. Its date and time fields
		// come from SportsRemind.
		String url = "http://watch.example:8090/hm/device/remind/motion";
		LogUtil.i(TAG, "sportRemind:" + sportRemind);
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", sportRemind.deviceId);
		params.put("content", sportRemind.content);
		params.put("repeatStatus", sportRemind.repeatStatus);
		params.put("motionDate", sportRemind.motionDate);
		params.put("motionTime", sportRemind.motionTime);
		connect(url, params, PUT, new IRemindVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG, "addSportRemind.res:" + res.toString());
				int code = res.optInt("code");
				checkRemindCode(code);
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "addSportRemind.连接失败");
			}
		});
	}

	/**
	 * d.其他事件提醒
	 * 
	 * @param otherRemind
	 */
	public void addOtherRemind(final OtherRemind otherRemind) {
		// Same flow as the medicine reminder, for a free-form event reminder.
		String url = "http://watch.example:8090/hm/device/remind/other";
		LogUtil.i(TAG, "otherRemind:" + otherRemind);
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", otherRemind.deviceId);
		params.put("content", otherRemind.content);
		params.put("repeatStatus", otherRemind.repeatStatus);
		params.put("otherDate", otherRemind.otherDate);
		params.put("otherTime", otherRemind.otherTime);
		connect(url, params, PUT, new IRemindVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG, "addOtherRemind.res:" + res.toString());
				int code = res.optInt("code");
				checkRemindCode(code);
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "addOtherRemind.连接失败");
			}
		});
	}

	/**
	 * The result is always true, and callers in this class ignore it.
	 */
	protected boolean checkRemindCode(int code) {
		Message message = Message.obtain();
		message.what = code;
		// The code is posted before the switch, so the handler sees every code, including ones
		// with no toast. For example, 31604 both reaches the handler and shows the device-offline
		// toast, while 31100 only reaches the handler.
		handler.sendMessage(message);
		switch (code) {
		case 31521:
			// 添加成功
			ToastUtil.showToast(context, R.string.add_succ, 5000);
			break;
		case 31522:
			// 添加失败
			ToastUtil.showToast(context, R.string.add_fail, 5000);
			break;
		case 31523:
			// 失败，名称重复
			ToastUtil.showToast(context, R.string.remind_name_repeat, 5000);
			break;
		case 31604:
			// 设备离线
			ToastUtil.showToast(context, R.string.device_not_online, 5000);
			break;
		default:
			break;
		}
		return true;
	}

	/********************************************** 2.通讯录 *********************************************************************/
	/**
	 * 同步通讯录
	 * 
	 * @param deviceID
	 */
	public void syncContacts(String deviceID) {
		// The device id is appended to the path, and the body is the shared empty params map.
		String url = "http://watch.example:8090/hm/device/sync/contacts/" + deviceID;
		LogUtil.i(TAG, "url:" + url);
		GoldYearSyncContactsVolleyHttp http = new GoldYearSyncContactsVolleyHttp(
				context, mRequestQueue);
		http.addJsonObjectRequest(url, params);
		http.setListener(new GoldYearSyncContactsVolleyHttp.SyncContactsVolleyHttpListener() {

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "syncContacts.response:" + response.toString());
				int code = response.optInt("code");
				// Sync replies use the contact code table, where 31401 and 31402 are the sync
				// success and failure cases.
				checkContactCode(code);
			}

			@Override
			public void onError() {
				LogUtil.i(TAG, "syncContacts: 网络连接失败");
			}
		});
	}

	public void getContactList(String deviceID) {
		String url = "http://watch.example:8090/hm/device/contacts/" + deviceID;
		connect(url, GET, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG, "getContactList.res:" + res.toString());
				// The whole reply is re-serialised and parsed into GolderYearContactList, so the
				// contacts are read from its data field.
				GolderYearContactList contactList = gson.fromJson(
						res.toString(), GolderYearContactList.class);
				Message message = Message.obtain();
				message.what = MESSAGE_CONTACT_LIST;
				// With a non-empty list, sort runs first and itself posts
				// MESSAGE_EMERGENCY_CONTACT_LIST. The handler therefore receives message 2 before
				// message 1. A null or empty list produces only MESSAGE_CONTACT_LIST_NO_DATA.
				if(contactList.data != null && contactList.data.size() > 0){
					List<GolderYearContact> item = sort(contactList.data);
					message.obj = item;
					handler.sendMessage(message);
				}else{
					handler.sendEmptyMessage(MESSAGE_CONTACT_LIST_NO_DATA);
				}
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "getContactList.联网失败");
			}
		});
	}

	/**
	 * 老年爱计步设备获取运动目标数据
	 */
	public void getSportsTarget(String deviceID) {
		// A null or empty device id sends no request and leaves the stored target unchanged.
		if (!TextUtils.isEmpty(deviceID)) {
			String url = "http://watch.example:8090/hm/device/steps/aim/"
					+ deviceID;
			connect(url, GET, new IVolleyHttpCallBack() {
				@Override
				public void onSuccess(JSONObject res) {
					LogUtil.i(TAG, "getSportsTarget.res:" + res.toString());
					int code = res.optInt("code");
					// Only reply code 31100 updates the preference; other codes are logged and
					// otherwise ignored.
					if (code == 31100) {
						try {
							JSONObject data = res.getJSONObject("data");
							int target = data.getInt("instruction");
							// A zero goal is stored as 5000, so an instruction of 0 saves 5000
							// while 8000 saves 8000. A missing "instruction" key throws
							// JSONException, which is caught and leaves the preference untouched.
							if (target == 0) {
								target = 5000;
							}
							SharedPreferencesUtils.put(context,
									"w8_sports_target",
									target);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onError(Object object) {
					LogUtil.i(TAG, "getSportsTarget.联网失败");
				}
			});
		}
	}

	/**
	 * @function: 对通讯录列表进行排序
	 * @param data
	 */
	protected List<GolderYearContact> sort(List<GolderYearContact> data) {
		// Splits contacts by type ("2" versus anything else, null included) and by urgent ("0" is
		// normal, anything else is emergency). It returns, in order: emergency non-type-2
		// contacts, normal non-type-2 contacts, emergency type-2 contacts, then normal type-2
		// contacts, with each emergency block ascending by urgent. For example, A{type 1, urgent
		// 0}, B{type 2, urgent 2}, C{type 1, urgent 1}, D{type 2, urgent 0} returns [C, A, B, D].
		// jjContact, the emergency-only list [C, B], is posted to the handler.
		List<GolderYearContact> topContact = new ArrayList<GolderYearContact>();
		List<GolderYearContact> commonContact = new ArrayList<GolderYearContact>();
		List<GolderYearContact> jjTopContact = new ArrayList<GolderYearContact>();
		List<GolderYearContact> jjCommonContact = new ArrayList<GolderYearContact>();
		List<GolderYearContact> jjContact = new ArrayList<GolderYearContact>();
		for (GolderYearContact golderYearContact : data) {
			if ("2".equals(golderYearContact.type)) {
				if ("0".equals(golderYearContact.urgent)) {
					// 普通联系人
					commonContact.add(golderYearContact);
				} else {
					// 紧急联系人
					jjContact.add(golderYearContact);
					// An emergency type-2 contact is added to both jjContact and jjCommonContact,
					// so it appears in the returned list and in the emergency-only list.
					jjCommonContact.add(golderYearContact);
				}
			} else {
				if ("0".equals(golderYearContact.urgent)) {
					// 普通联系人
					topContact.add(golderYearContact);
				} else {
					// 紧急联系人
					jjTopContact.add(golderYearContact);
					// Emergency contacts of the other type are likewise added to two lists: the
					// top block and the emergency-only list.
					jjContact.add(golderYearContact);
				}
			}
		}

		// 根据urgent大小重新排序
		Collections.sort(jjTopContact, new Comparator<GolderYearContact>() {
			@Override
			public int compare(GolderYearContact lhs, GolderYearContact rhs) {
				// Every contact in the emergency lists must have an integer urgent string, because
				// Integer.parseInt throws NumberFormatException otherwise. Collections.sort is
				// stable, so equal urgent values keep their server order.
				return Integer.parseInt(lhs.urgent)
						- Integer.parseInt(rhs.urgent);
			}
		});
		Collections.sort(jjCommonContact, new Comparator<GolderYearContact>() {
			@Override
			public int compare(GolderYearContact lhs, GolderYearContact rhs) {
				return Integer.parseInt(lhs.urgent)
						- Integer.parseInt(rhs.urgent);
			}
		});
		Collections.sort(jjContact, new Comparator<GolderYearContact>() {
			@Override
			public int compare(GolderYearContact lhs, GolderYearContact rhs) {
				return Integer.parseInt(lhs.urgent)
						- Integer.parseInt(rhs.urgent);
			}
		});

		// jjTopContact is extended in place and becomes the returned list; the appends must stay
		// in this order to keep the four-block layout.
		jjTopContact.addAll(topContact);
		jjCommonContact.addAll(commonContact);
		jjTopContact.addAll(jjCommonContact);
		
		// The emergency list is posted before sort returns, so it always arrives ahead of the full
		// list sent by getContactList.
		Message message = Message.obtain();
		message.what = MESSAGE_EMERGENCY_CONTACT_LIST;
		message.obj = jjContact;
		handler.sendMessage(message);
		
		return jjTopContact;

	}

	/**
	 * a).添加联系人
	 * 
	 * @param contact
	 */
	public void addContact(GolderYearContact contact) {
		LogUtil.i(TAG, "GolderYearContact:" + contact);
		String url = "http://watch.example:8090/hm/device/contacts";
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", contact.name);
		params.put("number", contact.number);
		params.put("type", contact.type);
		params.put("urgent", contact.urgent);
		params.put("deviceId", contact.deviceId);
		// An empty or null contactsId means a new contact, which is sent as a PUT. Otherwise the
		// id is added to the parameters and the same URL is used with a POST to update it.
		if (TextUtils.isEmpty(contact.contactsId)) { // ------ 新增联系人
			connect(url, params, PUT, new IContactVolleyHttpCallBack() {
				@Override
				public void onSuccess(JSONObject res) {
					LogUtil.i(TAG, "addContact.res:" + res.toString());
					int code = res.optInt("code");
					// The reply code goes to checkContactCode, where 31321 and 31322 are the add
					// results and 31311 and 31312 the update results.
					checkContactCode(code);
				}

				@Override
				public void onError(Object object) {
					LogUtil.i(TAG, "addContact.联网失败");
				}
			});
		} else { // ------修改联系人
			params.put("contactsId", contact.contactsId);
			connect(url, params, POST, new IContactVolleyHttpCallBack() {

				@Override
				public void onSuccess(JSONObject res) {
					int code = res.optInt("code");
					checkContactCode(code);
					LogUtil.i(TAG, "addContact.res:" + res.toString());
				}

				@Override
				public void onError(Object object) {
					LogUtil.i(TAG, "addContact.联网失败");
				}
			});
		}
	}

	/**
	 * Like checkRemindCode, this forwards every code to the handler before choosing a toast. Only
	 * the update, add, delete and sync codes (3131x–3140x) show one.
	 */
	protected void checkContactCode(int code) {
		Message message = Message.obtain();
		message.what = code;
		handler.sendMessage(message);
		switch (code) {
		case 31311:
			// 修改成功
			ToastUtil.showToast(context, R.string.change_success, 5000);
			break;
		case 31312:
			// 修改失败
			ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 5000);
			break;
		case 31321:
			// 添加成功
			ToastUtil.showToast(context, R.string.add_succ, 5000);
			break;
		case 31322:
			// 添加失败
			ToastUtil.showToast(context, R.string.add_fail, 5000);
			break;
		case 31331:
			// 删除成功
			ToastUtil.showToast(context, R.string.delete_succ, 5000);

			break;
		case 31332:
			ToastUtil.showToast(context, R.string.delete_fail, 5000);
			break;
		case 31401:
			// 通讯录 同步 成功
			ToastUtil.showToast(context,
					R.string.babycare_set_Synchronize_contacts_success, 5000);
			break;
		case 31402:
			// 通讯录 同步 失败
			ToastUtil.showToast(context,
					R.string.babycare_set_Synchronize_contacts_fale, 5000);
			break;
		default:
			break;
		}
	}

	/**
	 * b).修改联系人
	 * 
	 * @param deviceID
	 *            设备ID
	 * @param contact
	 *            联系人
	 */
	public void modifyContact(String deviceID, GolderYearContact contact) {
		// Unlike addContact, this takes the device id from the argument rather than from the
		// contact, and sends nothing to the handler: the reply is only logged.
		String url = "http://watch.example:8090/hm/device/contacts";
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", contact.name);
		params.put("number", contact.number);
		params.put("type", contact.type);
		params.put("urgent", contact.urgent);
		params.put("contactsId", contact.contactsId);
		params.put("deviceId", deviceID);
		connect(url, params, POST, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG, "modifyContact.res:" + res.toString());
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "modifyContact.联网失败");
			}
		});

	}

	/**
	 * c).删除联系人
	 * 
	 * @param deviceID
	 *            设备ID
	 * @param contactsId
	 *            联系人ID
	 */
	public void deleteContact(String deviceID, String contactsId) {
		// The contact id is the last path segment, and the body is the shared empty params map.
		// The reply is only logged, with no handler message or toast.
		String url = "http://watch.example:8090/hm/device/contacts/" + contactsId;
		connect(url, params, DELETE, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG, "deleteContact.res:" + res.toString());
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "deleteContact.联网失败");
			}
		});
	}

	/**
	 * 联网获取Json数据
	 * 
	 * @param url
	 *            接口地址
	 * @param params
	 *            参数
	 * @param type
	 *            联网类型
	 * @param callBack
	 *            回调
	 */
	public void connect(String url, Map<String, String> params, int type,
			IVolleyHttpCallBack callBack) {
		// A new CommonVolleyHttp is built for each call, so callbacks from concurrent requests
		// never share an instance.
		LogUtil.i(TAG, "url:" + url);
		CommonVolleyHttp http = new CommonVolleyHttp(context, mRequestQueue,
				type);
		http.addObjectRequest(url, params);
		http.setCallBack(callBack);
	}

	/**
	 * 联网获取Json数据
	 * 
	 * @param url
	 *            接口地址
	 * @param type
	 *            联网类型
	 * @param callBack
	 *            回调
	 */
	public void connect(String url, int type, IVolleyHttpCallBack callBack) {
		// GET requests go through here and so always carry the shared params map, which stays
		// empty because nothing in this class writes to it.
		connect(url, params, type, callBack);
	}
}
