/*
 * Sends a paired device's reminders, contacts, step target and sedentary setting to an HTTP
 * backend, and reports each outcome to the Handler given at construction. Each operation builds a
 * URL from Constats.RENTAVIA_HTTP_URL and a form map, then calls connect, which creates a new
 * CommonVolleyHttp on the inherited request queue. Volley callbacks read the numeric "code" in the
 * reply. They pass it to checkRemindCode or checkContactCode, which show a toast and post a
 * Message whose what is that code, or they post parsed data under the MESSAGE_* or
 * STEPTARGET/SEDENTARY what values. Callers only see results through the Handler, because every
 * public method returns void before its request completes.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rentavia.vwo.R;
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
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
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

public class GolderYearService extends BaseService {
    /**
     * Request-type codes handed to CommonVolleyHttp as its type argument; the add-or-edit methods
     * choose PUT to create a record and POST to update one.
     */
    int GET = 0;
    int POST = 1;
    int PUT = 2;
    int DELETE = 3;

    /**
     * Handler what values for contact results; 1–3 do not overlap the 31xxx server codes that are
     * also posted as what.
     */
    public static final int MESSAGE_CONTACT_LIST = 1, MESSAGE_EMERGENCY_CONTACT_LIST = 2,
            MESSAGE_CONTACT_LIST_NO_DATA = 3;
    /**
     * Used both as Message.what for results (120 for the sedentary setting, 5000 for the step
     * target) and, for STEPTARGET, as the fallback target when the server returns 0.
     */
    public static final int SEDENTARY = 120;
    public static final int STEPTARGET = 5000;

    private static final String TAG = "GolderYearService";
    private Context context;
    private Handler handler;
    private Gson gson;
    /**
     * Shared empty map passed by the three-argument connect, syncContacts, deleteContact and
     * getSedentary; nothing in this class puts entries into it, while the add and modify methods
     * use their own local maps.
     */
    private Map<String, String> params;

    /**
     * The handler receives every result posted by this class, and the context is used for toasts
     * and SharedPreferences, so both must outlive the pending requests.
     */
    public GolderYearService(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        gson = new Gson();
        params = new HashMap<>();
    }

    /**
     * deviceId, content, dosis, repeatStatus, medicineDate and medicineTime are trimmed, so each
     * must be non-null or a NullPointerException is thrown before any request is sent.
     */
    public void addMedicineRemind(final MedicineRemind medicineRemind) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/medicine";
        LogUtil.i(TAG, "medicineRemind:" + medicineRemind);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", medicineRemind.deviceId.trim());
        params.put("content", medicineRemind.content.trim());
        params.put("dosis", medicineRemind.dosis.trim());
        params.put("repeatStatus", medicineRemind.repeatStatus.trim());
        params.put("medicineDate", medicineRemind.medicineDate.trim());
        params.put("medicineTime", medicineRemind.medicineTime.trim());
        // A non-empty medicineId means the reminder already exists: it is sent with its id and
        // remindStatus by POST; otherwise the same fields go out by PUT with no id.
        if (!TextUtils.isEmpty(medicineRemind.medicineId)) {// 编辑
            params.put("medicineId", medicineRemind.medicineId);
            params.put("remindStatus", medicineRemind.remindStatus);
            connect(url, params, POST, new IRemindVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG, "editMedicineRemind.res:" + res.toString());
                    int code = res.optInt("code");
                    checkRemindCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG, "editMedicineRemind.连接失败");
                }
            });
        } else {
            // The server reply is handled the same way for add and edit; only the log tag differs.
            connect(url, params, PUT, new IRemindVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG, "addMedicineRemind.res:" + res.toString());
                    int code = res.optInt("code");
                    checkRemindCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG, "addMedicineRemind.连接失败");
                }
            });
        }

    }

    /**
     * Same create-or-update pattern as addMedicineRemind, keyed on alarmId; alarmType, sleepTime,
     * getUpTime and deviceId must be non-null because they are trimmed.
     */
    public void addSleepRemind(final SleepRemind sleepRemind) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/alarm";
        LogUtil.i(TAG, "sleepRemind:" + sleepRemind);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", sleepRemind.deviceId.trim());
        params.put("alarmType", sleepRemind.alarmType.trim());
        params.put("sleepTime", sleepRemind.sleepTime.trim());
        params.put("getUpTime", sleepRemind.getUpTime.trim());
        if (!TextUtils.isEmpty(sleepRemind.alarmId)) {// 编辑
            params.put("alarmId", sleepRemind.alarmId);
            params.put("remindStatus", sleepRemind.remindStatus);
            connect(url, params, POST, new IRemindVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG, "editSleepRemind.res:" + res.toString());
                    int code = res.optInt("code");
                    checkRemindCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG, "editSleepRemind.连接失败");
                }
            });
        } else {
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

    }

    /**
     * Same pattern keyed on motionId, posting to the motion endpoint; a network error is only
     * logged and posts nothing to the handler.
     */
    public void addSportRemind(final SportsRemind sportRemind) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/motion";
        LogUtil.i(TAG, "sportRemind:" + sportRemind);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", sportRemind.deviceId.trim());
        params.put("content", sportRemind.content.trim());
        params.put("repeatStatus", sportRemind.repeatStatus.trim());
        params.put("motionDate", sportRemind.motionDate.trim());
        params.put("motionTime", sportRemind.motionTime.trim());
        if (!TextUtils.isEmpty(sportRemind.motionId)) {// 编辑
            params.put("motionId", sportRemind.motionId);
            params.put("remindStatus", sportRemind.remindStatus);
            connect(url, params, POST, new IRemindVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG, "editSportRemind.res:" + res.toString());
                    int code = res.optInt("code");
                    checkRemindCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG, "editSportRemind.连接失败");
                }
            });
        } else {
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
    }

    public void addOtherRemind(final OtherRemind otherRemind) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/other";
        LogUtil.i(TAG, "otherRemind:" + otherRemind);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", otherRemind.deviceId.trim());
        params.put("content", otherRemind.content.trim());
        params.put("repeatStatus", otherRemind.repeatStatus.trim());
        params.put("otherDate", otherRemind.otherDate.trim());
        params.put("otherTime", otherRemind.otherTime.trim());
        // Unlike the other reminder kinds, an edited "other" reminder carries syncStatus instead
        // of remindStatus.
        if (!TextUtils.isEmpty(otherRemind.otherId)) {// 编辑
            params.put("otherId", otherRemind.otherId);
            params.put("syncStatus", otherRemind.syncStatus);
            connect(url, params, POST, new IRemindVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG, "editOtherRemind.res:" + res.toString());
                    int code = res.optInt("code");
                    checkRemindCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG, "editOtherRemind.连接失败");
                }
            });
        } else {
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

    }

    /**
     * Maps a reminder reply code to a toast and posts a Message whose what is the raw code, e.g.
     * 31521 shows add_succ and posts what=31521. The return value is true on every path.
     */
    protected boolean checkRemindCode(int code) {
        Message message = Message.obtain();
        message.what = code;
        switch (code) {
            case 31511:
                ToastUtil.showToast(context, R.string.change_success, 5000);
                handler.sendMessage(message);
                break;
            case 31512:
                ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 5000);
                handler.sendMessage(message);
                break;
            case 31521:
                ToastUtil.showToast(context, R.string.add_succ, 5000);
                handler.sendMessage(message);
                break;
            case 31522:
                ToastUtil.showToast(context, R.string.add_fail, 5000);
                handler.sendMessage(message);
                break;
            case 31523:
                ToastUtil.showToast(context, R.string.remind_name_repeat, 5000);
                handler.sendMessage(message);
                break;
            case 31604:
                ToastUtil.showToast(context, R.string.device_not_online, 5000);
                handler.sendMessage(message);
                break;
            // Codes outside the six listed cases produce neither a toast nor a handler message, so
            // the UI sees nothing for them.
            default:
                break;
        }
        return true;
    }

    /**
     * Asks the server to push the stored contacts to the device identified in the URL path; the
     * reply code goes through checkContactCode (31401 success, 31402 failure).
     */
    public void syncContacts(String deviceID) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/sync/contacts/" + deviceID;
        LogUtil.i(TAG, "url:" + url);
        // Uses a dedicated JSON-object request class rather than connect, sending the shared
        // params map.
        GoldYearSyncContactsVolleyHttp http = new GoldYearSyncContactsVolleyHttp(context, mRequestQueue);
        http.addJsonObjectRequest(url, params);
        http.setListener(new GoldYearSyncContactsVolleyHttp.SyncContactsVolleyHttpListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.i(TAG, "syncContacts.response:" + response.toString());
                int code = response.optInt("code");
                checkContactCode(code);
            }

            @Override
            public void onError() {
                LogUtil.i(TAG, "syncContacts: 网络连接失败");
            }
        });

    }

    /**
     * Fetches the contact list. A non-empty list produces two messages:
     * MESSAGE_EMERGENCY_CONTACT_LIST from sort, then MESSAGE_CONTACT_LIST with the full ordered
     * list.
     */
    public void getContactList(String deviceID) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/contacts/" + deviceID;
        connect(url, GET, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "getContactList.res:" + res.toString());
                // The whole response is deserialised, so the list is expected under the "data"
                // field of GolderYearContactList.
                GolderYearContactList contactList = gson.fromJson(res.toString(),
                        GolderYearContactList.class);
                Message message = Message.obtain();
                message.what = MESSAGE_CONTACT_LIST;
                if (contactList.data != null && contactList.data.size() > 0) {
                    List<GolderYearContact> item = sort(contactList.data);
                    message.obj = item;
                    handler.sendMessage(message);
                } else {
                    // An empty or missing list and a network error both end in
                    // MESSAGE_CONTACT_LIST_NO_DATA, so the handler cannot tell the two apart.
                    handler.sendEmptyMessage(MESSAGE_CONTACT_LIST_NO_DATA);
                }

            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "getContactList.联网失败");
                handler.sendEmptyMessage(MESSAGE_CONTACT_LIST_NO_DATA);
            }
        });
    }

    /**
     * An empty or null deviceID sends no request and posts nothing.
     */
    public void getSportsTarget(String deviceID) {
        if (!TextUtils.isEmpty(deviceID)) {
            String url = Constats.RENTAVIA_HTTP_URL + "hm/device/steps/aim/" + deviceID;
            connect(url, GET, new IVolleyHttpCallBack() {

                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG, "getSportsTarget.res:" + res.toString());
                    int code = res.optInt("code");
                    // Only reply code 31100 is treated as success; any other code is ignored
                    // without a message.
                    if (code == 31100) {
                        try {
                            JSONObject data = res.getJSONObject("data");
                            int target = data.getInt("instruction");
                            // A stored target of 0 is replaced by the 5000-step default before it
                            // is posted and saved.
                            if (target == 0) {
                                target = STEPTARGET;
                            }
                            Message message = Message.obtain();
                            message.obj = target;
                            // The target is posted with what=STEPTARGET and obj holding the
                            // Integer, then cached under "w8_sports_target" so it can be read
                            // without a network call.
                            message.what = STEPTARGET;
                            handler.sendMessage(message);
                            SharedPreferencesUtils.put(GolderYearService.this.context, "w8_sports_target", target);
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
     * Splits contacts into four buckets and returns them in this order: urgent type≠"2",
     * non-urgent type≠"2", urgent type "2", non-urgent type "2". As a side effect it posts all
     * urgent contacts alone. Example: A(type 1, urgent 0), B(2,2), C(1,1), D(2,0) returns [C, A,
     * B, D] and posts [C, B].
     */
    protected List<GolderYearContact> sort(List<GolderYearContact> data) {
        List<GolderYearContact> topContact = new ArrayList<>();
        List<GolderYearContact> commonContact = new ArrayList<>();
        List<GolderYearContact> jjTopContact = new ArrayList<>();
        List<GolderYearContact> jjCommonContact = new ArrayList<>();
        List<GolderYearContact> jjContact = new ArrayList<>();
        for (GolderYearContact golderYearContact : data) {
            // Only the exact string "2" counts as type 2; any other value, including null, goes to
            // the first group.
            if ("2".equals(golderYearContact.type)) {
                // urgent "0" means not urgent; any other value, including null, is treated as
                // urgent and later parsed as its priority.
                if ("0".equals(golderYearContact.urgent)) {
                    commonContact.add(golderYearContact);
                } else {
                    jjContact.add(golderYearContact);
                    jjCommonContact.add(golderYearContact);
                }
            } else {
                if ("0".equals(golderYearContact.urgent)) {
                    topContact.add(golderYearContact);
                } else {
                    jjTopContact.add(golderYearContact);
                    jjContact.add(golderYearContact);
                }
            }
        }
        // Urgent contacts are ordered by ascending numeric urgent. Collections.sort is stable, so
        // equal priorities keep server order. A value that does not parse as an int throws
        // NumberFormatException when it is compared.
        Collections.sort(jjTopContact, new Comparator<GolderYearContact>() {
            @Override
            public int compare(GolderYearContact lhs, GolderYearContact rhs) {
                return Integer.parseInt(lhs.urgent) - Integer.parseInt(rhs.urgent);
            }
        });
        Collections.sort(jjCommonContact, new Comparator<GolderYearContact>() {
            @Override
            public int compare(GolderYearContact lhs, GolderYearContact rhs) {
                return Integer.parseInt(lhs.urgent) - Integer.parseInt(rhs.urgent);
            }
        });
        Collections.sort(jjContact, new Comparator<GolderYearContact>() {
            @Override
            public int compare(GolderYearContact lhs, GolderYearContact rhs) {
                return Integer.parseInt(lhs.urgent) - Integer.parseInt(rhs.urgent);
            }
        });
        // Appending in this order puts urgent type≠"2" contacts first, then non-urgent type≠"2",
        // then the type "2" block, which already has its urgent entries ahead of its non-urgent
        // ones.
        jjTopContact.addAll(topContact);
        jjCommonContact.addAll(commonContact);
        jjTopContact.addAll(jjCommonContact);

        // The emergency-only list is posted here, before the caller posts the full list, and it
        // mixes both types ordered only by urgent.
        Message message = Message.obtain();
        message.what = MESSAGE_EMERGENCY_CONTACT_LIST;
        message.obj = jjContact;
        handler.sendMessage(message);

        return jjTopContact;
    }

    /**
     * Creates or updates a contact: an empty contactsId sends the fields by PUT, and a non-empty
     * one adds contactsId and sends by POST to the same URL.
     */
    public void addContact(GolderYearContact contact) {
        LogUtil.i(TAG, "GolderYearContact:" + contact);
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/contacts";
        Map<String, String> params = new HashMap<>();
        params.put("name", contact.name);
        params.put("number", contact.number);
        params.put("type", contact.type);
        params.put("urgent", contact.urgent);
        params.put("deviceId", contact.deviceId);
        if (TextUtils.isEmpty(contact.contactsId)) {
            connect(url, params, PUT, new IContactVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG, "addContact.res:" + res.toString());
                    int code = res.optInt("code");
                    checkContactCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG, "addContact.联网失败");
                }
            });
        } else {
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
     * Unlike checkRemindCode, this posts a Message with what set to the code for every reply,
     * including unlisted codes, and only then picks a toast.
     */
    protected void checkContactCode(int code) {
        Message message = Message.obtain();
        message.what = code;
        handler.sendMessage(message);
        switch (code) {
            case 31311:
                ToastUtil.showToast(context, R.string.change_success, 5000);
                break;
            case 31312:
                ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 5000);
                break;
            case 31321:
                ToastUtil.showToast(context, R.string.add_succ, 5000);
                break;
            case 31322:
                ToastUtil.showToast(context, R.string.add_fail, 5000);
                break;
            case 31401:
                ToastUtil.showToast(context, R.string.babycare_set_Synchronize_contacts_success, 5000);
                break;
            case 31402:
                ToastUtil.showToast(context, R.string.babycare_set_Synchronize_contacts_fale, 5000);
                break;
            case 31331:
                ToastUtil.showToast(context, R.string.delete_succ, 5000);
                break;
            case 31332:
                ToastUtil.showToast(context, R.string.delete_fail, 5000);
                break;
            default:
                break;
        }
    }

    /**
     * Updates a contact by POST using the deviceID argument rather than contact.deviceId; the
     * reply is only logged, so no toast or handler message follows.
     */
    public void modifyContact(String deviceID, GolderYearContact contact) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/contacts";
        Map<String, String> params = new HashMap<>();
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
     * Deletes by putting contactsId in the URL path with the shared params map; 31331/31332 from
     * the reply become delete toasts through checkContactCode.
     */
    public void deleteContact(String deviceID, String contactsId) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/contacts/" + contactsId;
        connect(url, params, DELETE, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "deleteContact.res:" + res.toString());
                int code = res.optInt("code");
                checkContactCode(code);
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "deleteContact.联网失败");
            }
        });
    }

    /**
     * Fetches the sedentary setting and posts data.instruction as a String with what=SEDENTARY.
     * The reply code is not checked, so a reply without "data" ends in the catch block with no
     * message.
     */
    public void getSedentary(String deviceId) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/longseat/" + deviceId;
        connect(url, params, GET, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "久坐" + res.toString());
                try {
                    JSONObject data = res.getJSONObject("data");
                    String instruction = data.getString("instruction");
                    Message message = Message.obtain();
                    message.obj = instruction;
                    message.what = SEDENTARY;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                res.optInt("code");
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "deleteContact.联网失败");
            }
        });
    }

    @Override
    public void connect(String url, Map<String, String> params, int type, IVolleyHttpCallBack callBack) {
        LogUtil.i(TAG, "url:" + url);
        CommonVolleyHttp http = new CommonVolleyHttp(context, mRequestQueue, type);
        http.setCallBack(callBack);
        http.addObjectRequest(url, params);
    }

    @Override
    public void connect(String url, int type, IVolleyHttpCallBack callBack) {
        connect(url, params, type, callBack);
    }

}
