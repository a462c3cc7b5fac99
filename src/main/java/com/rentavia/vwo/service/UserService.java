/*
 * Sends the app's account, profile, notification, family-group, feedback, step-share and
 * greeting-card requests through the inherited Volley request queue. It turns each reply into a
 * Message for the Handler given to the constructor, using the int constants declared at the top as
 * Message.what. Most methods build a URL from a Constats base address plus path segments, fill a
 * parameter map, attach a callback and queue the request, so results reach the caller through the
 * Handler and not as return values. Login writes the session into the "preferences_key"
 * SharedPreferences and starts the push service; logout and clearUserInfo clear that data and
 * return to StartActivity. Page counters and the last device id are instance fields, so paging
 * only works when the same instance handles successive page requests. A static receiver, installed
 * by registBroadcast, forwards "GET_NEW_NOTIFIER" broadcasts to a separate static handler.
 */
package com.rentavia.vwo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.StartActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.ChangeUserBirthdayVolleyHttp;
import com.rentavia.vwo.http.ChangeUserNickVolleyHttp;
import com.rentavia.vwo.http.ChangeUserSexVolleyHttp;
import com.rentavia.vwo.http.CheckPhoneVolleyHttp;
import com.rentavia.vwo.http.FeedbackVolleyHttp;
import com.rentavia.vwo.http.GetActivityVolleyHttp;
import com.rentavia.vwo.http.GetFeedBackMessageVolleyHttp;
import com.rentavia.vwo.http.GetGolderYearRemindOtherListVolleyHttp;
import com.rentavia.vwo.http.GetPersonInfoListVolleyHttp;
import com.rentavia.vwo.http.GetSmsVolleyHttp;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.http.LoginVolleyHttp;
import com.rentavia.vwo.http.LogoutVolleyHttp;
import com.rentavia.vwo.http.MultipartRequest;
import com.rentavia.vwo.http.RegiestVolleyHttp;
import com.rentavia.vwo.http.RegistCheckCodeVolleyHttp;
import com.rentavia.vwo.http.StepShareVolleyHttp;
import com.rentavia.vwo.modle.Feedback;
import com.rentavia.vwo.modle.MyFamilygroupData;
import com.rentavia.vwo.modle.Notice_Device_bean;
import com.rentavia.vwo.modle.Notice_Family_bean;
import com.rentavia.vwo.modle.Notice_Switch_bean;
import com.rentavia.vwo.modle.PushList;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.modle.UserInfos;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidpn.client.ServiceManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户相关的网络请求
 */
public class UserService extends BaseService {

    // 查找用户信息的全局变量
    public static final int SUCCESS_USER_DATA_RETURN = 1;

    /**
     * Sent by getUserData with a localized relogin text as obj, when the server rejects the
     * request with code 2205 or 2204.
     */
    public static final int FAIL_USER_DATA_RETURN = 2;

    /**
     * Carries the non-empty advertisement URL returned by getSystemActivity as obj.
     */
    public static final int MESSAGE_HAVA_SYSTEM_ACTIVITY = 3;

    /**
     * Reply of registCheckPhone when CheckPhoneVolleyHttp reports that the number already exists.
     */
    public final static int MESSAGE_REGIST_PHONE_IS_REGIST = 5;

    /**
     * Reply of registCheckPhone when CheckPhoneVolleyHttp reports that the number is not yet
     * registered.
     */
    public final static int MESSAGE_REGIST_PHONE_CAN_REGIST = 4;

    /**
     * getSmsCode sends this after a successful SMS request, and also when it skips the request
     * because five codes were already sent within ten minutes.
     */
    public final static int MESSAGE_REGIST_GET_SMS_SUCC = 6;

    /**
     * Sent only when InstructionVolleyHttp reports success; failures show a toast instead.
     */
    public static final int MESSAGE_INSTRUCTION_SUCC = 7; //指令下发提示

    /**
     * obj is the non-empty feedback.data list; when the list is null or empty the next constant is
     * sent instead.
     */
    public static final int MESSAGE_FEEDBACK_INFOS = 8;
    public static final int MESSAGE_FEEDBACK_INFOS_NO_DATA = 16;

    /**
     * Result of checkSmsCode; the failure case uses the next constant and neither case carries an
     * obj.
     */
    public final static int MESSAGE_REGIST_CHECK_CODE_SUCC = 9;

    public final static int MESSAGE_REGIST_CHECK_CODE_FAIL = 10;

    public final static int MESSAGE_REGIST_SUCC = 11;

    /**
     * Sent after loginSaveData and startPushService both complete; regist also ends with this
     * message, because it logs in after a successful registration.
     */
    public static final int MSSAGE_LOGIN_SUCC = 12;

    /**
     * The step-share messages for day, week and month all carry the Integer read from the reply's
     * "data" field as obj.
     */
    public static final int MESSAGE_SHARE_SUCC_DAY = 13;

    public static final int MESSAGE_SHARE_SUCC_WEEK = 14;

    public static final int MESSAGE_SHARE_SUCC_MONTH = 15;
    //获取非安卓用户通知列表为空
    public static final int MESSAGE_NOTIFY_LIST_NO_DATA = 17;
    //获取非安卓用户通知列表返回消息
    public static final int MESSAGE_NOTIFY_LIST = 18;
    //获取非安卓用户通知列表返回消息  已经加载全部
    public static final int MESSAGE_NOTIFY_LIST_NO_MORE_DATA = 19;
    //获取非安卓用户通知列表请求刷新消息
    public static final int MESSAGE_NOTIFY_REFRESH_LIST = 20;
    //注册出现失败
    public static final int MESSAGE_REGIST_EN_ERROR = 21;
    //注册成功英文版
    public static final int MESSAGE_REGIST_EN_SUCC = 22;

    /**
     * Reply of findBackCheckPhone when the server code is 0; the next constant is sent for code 1.
     */
    public static final int MESSAGE_PSW_FINDBACK_PHONE_NO_EXIST = 23;
    public static final int MESSAGE_PSW_FINDBACK_PHONE_EXIST = 24;
    /**
     * Results of findBackResetPassword; the error message follows any code-specific toast.
     */
    public static final int MESSAGE_PSW_FINDBACK_RESET_SUCC = 25;
    public static final int MESSAGE_PSW_FINDBACK_RESET_ERROR = 26;
    /**
     * Results of findBackCheckEmail, chosen only from the reply's "success" flag.
     */
    public static final int MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_SUCC = 27;
    public static final int MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_ERROR = 28;
    /**
     * Results of sendGreetCard; the fail message covers a network error, code 32242 and an
     * unreadable reply.
     */
    public static final int MESSAGE_GREET_CARD_SEND_SUCC = 29;
    public static final int MESSAGE_GREET_CARD_SEND_FAIL = 30;

    /**
     * Sent by registEn for server codes 2214 and 2215, with a localized text as obj.
     */
    public static final int MESSAGE_REGIST_EN_REPEAT_PHONE = 31;
    public static final int MESSAGE_REGIST_EN_REPEAT_EMAIL = 32;

    // 家庭通知列表为空
    public static final int MESSAGE_FAMILYNOTIFY_LIST_NO_DATA = 67;
    // 家庭通知列表返回消息
    public static final int MESSAGE_FAMILYNOTIFY_LIST = 68;
    /**
     * Sent when a family-notice page that is not a refresh comes back empty.
     */
    public static final int MESSAGE_FAMILYNOTIFY_LIST_NO_MORE_DATA = 69;
    // 家庭通知列表请求刷新消息
    public static final int MESSAGE_FAMILYNOTIFY_REFRESH_LIST = 70;
    // 推送开关状态
    public static final int NOTIC_SWITCH_GET = 66;
    // 家庭群组列表
    public static final int MESSAGE_FAMILY_GROUP_LIST = 71;
    // 家庭群组成员列表
    public static final int MESSAGE_FAMILY_MEMBER_LIST = 72;

    protected static final String TAG = "UserService";
    /**
     * Receives every result message of this instance; callbacks call it without a null check, so
     * it must be non-null.
     */
    private Handler handler;
    /**
     * Time in ms of the last MONITOR instruction that was let through; the initial 0 lets the
     * first one pass.
     */
    private long preMonnitorTime = 0;
    // 每页数据条数
    public final static int PAGE_SIZE = 50;
    /**
     * Alternative page size; getFamilyNoticeData takes its page size from the caller, while the
     * other list calls use PAGE_SIZE.
     */
    public final static int PAGE_SIZE_100 = 100;
    /**
     * Next page to fetch in getNotifyData, starting at 1; it only advances after a non-empty page.
     */
    private int notifyPageNum = 1;
    /**
     * Page counter for getDeviceNoticeData, kept separately from the non-Android notice pages.
     */
    private int notifyDevicePageNum = 1;
    /**
     * Page counter for getFamilyNoticeData; only a refresh (tag 0) resets it, because family
     * notices are not tied to a device.
     */
    private int notifyFamilyPageNum = 1;
    /**
     * Device id of the last notice request, shared by getNotifyData and getDeviceNoticeData; it
     * starts empty, so the first non-empty id resets the page counter of the method that sees it.
     */
    private String preNotifyDeviceId = "";
    private Gson gson;
    /**
     * Static, so it is shared by all instances and outlives them; registBroadcast sets it and
     * unregistBroadcast clears it.
     */
    private static Handler broadcastHandler;
    private Context context;
    /**
     * Read once from RentaviaCommonConstants.USER_ID at construction; a later login does not
     * update it here.
     */
    private String userId;
    /**
     * The same "preferences_key" file that loginSaveData fills and clearUserInfo empties.
     */
    private SharedPreferences sp;

    /**
     * Turns each "GET_NEW_NOTIFIER" broadcast into a Message for broadcastHandler, with the
     * NOTIFIER_TYPE extra as what and the DEVICE_ID extra as obj.
     */
    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GET_NEW_NOTIFIER")) {
                String type = intent.getStringExtra("NOTIFIER_TYPE");
                String deviceId = intent.getStringExtra("DEVICE_ID");
                // A broadcast without a type is dropped, because what cannot be derived.
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                int what;
                try {
                    // The trimmed text must be a plain integer; for example " 7 " becomes what 7,
                    // while "7a" is only logged and dropped.
                    what = Integer.parseInt(type.trim());
                } catch (NumberFormatException e) {
                    LogUtil.i(TAG, "NOTIFIER_TYPE:" + type);
                    return;
                }
                Message message = Message.obtain();
                // With no handler registered the broadcast is ignored.
                if (broadcastHandler != null) {
                    message.obj = deviceId;
                    message.what = what;
                    broadcastHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Context and user id come from RentaviaCommonConstants, so both must be set before any
     * instance is created; the same context also goes to BaseService, which provides mRequestQueue
     * and connect.
     */
    public UserService(Handler handler) {
        super(RentaviaCommonConstants.context);
        this.handler = handler;
        gson = new Gson();
        context = RentaviaCommonConstants.context;
        userId = RentaviaCommonConstants.USER_ID;
        sp = context.getSharedPreferences("preferences_key",
                Context.MODE_PRIVATE);
    }

    /**
     * 获取用户详细信息&添加监听
     */
    public void getUserData(String userId) {
        String url;
        // An empty or null argument falls back to the user id captured by the constructor, so the
        // call fetches the logged-in user's own profile.
        if (!TextUtils.isEmpty(userId)) {
            url = Constats.RENTAVIA_HTTP_URL + "hm/user/personal/info/" + userId;
        } else {
            url = Constats.RENTAVIA_HTTP_URL + "hm/user/personal/info/"
                    + this.userId;
        }
        LogUtil.i(TAG, "url:" + url);
        // The map stays empty because the user id is already in the URL path.
        Map<String, String> param = new HashMap<String, String>();
        GetPersonInfoListVolleyHttp getPersonInfoListVolleyHttp = new GetPersonInfoListVolleyHttp(context, mRequestQueue);
        getPersonInfoListVolleyHttp.setCallback(new GetPersonInfoListVolleyHttp.PersonInfoListCallBack() {

            @Override
            public void getPersonInfoCallback(JSONObject response) {
                // Any parsing error, such as a missing or non-object "data", is caught and
                // dropped, so the caller then gets no message at all.
                try {
                    boolean success = response.optBoolean("success");
                    int code = response.optInt("code");
                    Message message = Message.obtain();
                    if (success) {
                        // Only a successful reply with code 23100 produces
                        // SUCCESS_USER_DATA_RETURN; a successful reply with any other code sends
                        // nothing.
                        if (code == 23100) {
                            JSONObject data = response.getJSONObject("data");
                            LogUtil.i(TAG, response.toString());
                            User userInfo = gson.fromJson(data.toString(), User.class);
                            // 去掉时分秒字段
                            if (!TextUtils.isEmpty(userInfo.birthday)
                                    && userInfo.birthday.contains(" ")) {
                                // Keeps only the date part; for example "1990-05-01 00:00:00"
                                // becomes "1990-05-01".
                                userInfo.birthday = userInfo.birthday.split(" ")[0];
                            }
                            message.what = SUCCESS_USER_DATA_RETURN;
                            message.obj = userInfo;
                            handler.sendMessage(message);
                        }
                    } else {
                        // 2205 and 2204 give the caller a relogin text so it can react; any other
                        // failure only shows a toast and sends nothing.
                        if (2205 == code) {
                            message.obj = context.getResources().getString(R.string.relogin_token_fail);
                            message.what = FAIL_USER_DATA_RETURN;
                            handler.sendMessage(message);
                        } else if (2204 == code) {
                            message.obj = context.getResources().getString(R.string.relogin_other_login);
                            message.what = FAIL_USER_DATA_RETURN;
                            handler.sendMessage(message);
                        } else {
                            ToastUtil.showToast(context, R.string.get_personalinfo_fales,
                                    3000);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        getPersonInfoListVolleyHttp.addJsonObjectRequest(url, param);
    }

    /**
     * 网络请求 改变用户姓名
     *
     * @param nick
     */
    public void changeNickName(String nick) {
        // 设置参数
        Map<String, String> params = new HashMap<String, String>();
        // Nick, sex and birthday all post to the same hm/user/info/ endpoint; only the field sent
        // beside userId differs.
        params.put("userId", userId);
        params.put("userName", nick);
        String httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/user/info/";
        ChangeUserNickVolleyHttp changeNickVolleyHttp = new ChangeUserNickVolleyHttp(context, mRequestQueue);
        changeNickVolleyHttp.setCallback(new ChangeUserNickVolleyHttp.ChangeNickCallback() {

            @Override
            public void onSuccess() {
                // Success only shows a toast; the handler is not told, so callers cannot react to
                // the change.
                ToastUtil.showToast(context, R.string.change_success, 5000);
            }
        });
        changeNickVolleyHttp.addStringRequest(httpUrl, params);
    }

    /**
     * 网络请求 改变用户性别
     *
     * @param sex
     */
    public void changeUserSex(String sex) {
        // 设置参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // The value is sent as given; no allowed set of sex values is checked here.
        params.put("sex", sex);
        String httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/user/info/";
        ChangeUserSexVolleyHttp changeSexVolleyHttp = new ChangeUserSexVolleyHttp(context, mRequestQueue);
        changeSexVolleyHttp.setCallback(new ChangeUserSexVolleyHttp.ChangeSexCallback() {

            @Override
            public void onSuccess() {
                ToastUtil.showToast(context, R.string.change_success, 5000);
            }
        });
        changeSexVolleyHttp.addStringRequest(httpUrl, params);
    }

    /**
     * 网络请求 改变用户生日
     *
     * @param currentBirthday
     */
    public void changeBirthday(String currentBirthday) {
        // Thin delegate; changeBirthdayHttp builds and queues the request.
        changeBirthdayHttp(currentBirthday);
    }

    /**
     * 提交用户生日
     *
     * @param currentBirthday
     */
    private void changeBirthdayHttp(String currentBirthday) {
        // 设置参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // Sent as given; no date format is checked before posting.
        params.put("birthday", currentBirthday);
        String httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/user/info/";
        ChangeUserBirthdayVolleyHttp changeBirthdayVolleyHttp = new ChangeUserBirthdayVolleyHttp(context, mRequestQueue);
        changeBirthdayVolleyHttp.setCallback(new ChangeUserBirthdayVolleyHttp.ChangeBirthdayCallback() {

            @Override
            public void onSuccess() {
                ToastUtil.showToast(context, R.string.change_success, 5000);
            }
        });
        changeBirthdayVolleyHttp.addStringRequest(httpUrl, params);
    }

    /**
     * 从服务器获取广告地址
     */
    public void getSystemActivity() {
        Map<String, String> params = new HashMap<String, String>();
        GetActivityVolleyHttp activityVolleyHttp = new GetActivityVolleyHttp(context, mRequestQueue);
        activityVolleyHttp.setCallback(new GetActivityVolleyHttp.GetActivityCallBack() {

            @Override
            public void getSuccess(JSONObject response) {
                try {
                    // url 为空时不显示广告
                    String url = response.optString("data");
                    // optString returns an empty string when "data" is absent, so a missing field
                    // also means no message.
                    if (!TextUtils.isEmpty(url)) {
                        Message message = Message.obtain();
                        message.what = MESSAGE_HAVA_SYSTEM_ACTIVITY;
                        message.obj = url;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        activityVolleyHttp.addJsonObjectRequest(params);
    }

    /**
     * 下发指令
     */
    public void instruction(String deviceId, String instruction) {
        // Only MONITOR instructions are throttled: another one within 30 s of the last one that
        // passed returns silently. For example, passes at t=0 s and t=31 s but not at t=20 s.
        if (instruction.contains("MONITOR")) {
            long timeTemp = System.currentTimeMillis();
            if ((timeTemp - preMonnitorTime) < 30 * 1000) {
                return;
            } else {
                // The time is recorded before the request is sent, so a MONITOR request that later
                // fails still blocks others for 30 s.
                preMonnitorTime = timeTemp;
            }
        }
        String listen_httpUrl = Constats.RENTAVIA_HTTP_URL
                + "hm/device/cwatch/instruction";
        // 设置参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        params.put("instruction", instruction);
        InstructionVolleyHttp instructionVolleyHttp = new InstructionVolleyHttp(context, mRequestQueue, true);
        instructionVolleyHttp.setCallback(new InstructionVolleyHttp.InstructionCallback() {

            @Override
            public void successCallback() {
                // successCallback is the only path that notifies the handler; responseCallback
                // does nothing.
                handler.sendEmptyMessage(MESSAGE_INSTRUCTION_SUCC);
            }

            @Override
            public void responseCallback() {
            }

            @Override
            public void faileCallbakc(int code) {
                // Every failure code gets the same network toast; the code is not inspected.
                ToastUtil.showToast(context, R.string.network_faile, 3000);
            }
        });
        instructionVolleyHttp.addJsonObjectRequest(Method.POST, listen_httpUrl,
                params);
    }

    /**
     * @param userID
     * @Title: logout
     * @Description: 登出
     * @return: void
     */
    public void logout(String userID) {
        // The user id goes into the path, and the empty map sends no body fields.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/outLogin" + "/" + userID;
        LogoutVolleyHttp logoutVolleyHttp = new LogoutVolleyHttp(context, mRequestQueue);
        Map<String, String> param = new HashMap<String, String>();
        // clearUserInfo runs only when LogoutVolleyHttp reports success; if the call fails, the
        // local session data stays.
        logoutVolleyHttp.addJsonObjectRequest(url, param);
        logoutVolleyHttp
                .setListen(new LogoutVolleyHttp.LogoutVolleyHttpListener() {

                    @Override
                    public void onSucc() {
                        clearUserInfo();
                    }
                });
    }

    /**
     * 清除用户信息
     *
     * @Title: clearUserInfo
     *
     */
    public void clearUserInfo() {
        // 清除SharedPreferences中的用户信息
        if (sp != null) {
            // Writing null through SharedPreferences.Editor removes the key, so each of these
            // entries disappears from the file.
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("logining", false);
            editor.putString("account_name", null);
            editor.putString("userid", null);
            editor.putString("last_device_id", null);
            editor.putString("device_sim", null);
            editor.putString("UserInfo.device_info_id", null);
            editor.putString("device_model", null);
            editor.putString("userinfo_phone", null);
            editor.putString("token", null);
            // commit writes synchronously, so the session is gone from disk before push stops and
            // the app exits.
            editor.commit();
        }
        // 清除HereMiConstants中的用户信息
        RentaviaCommonConstants.clear();
        // 停止推送服务
        try {
            // If stopping the push service fails, the error is only logged and logout continues.
            ServiceManager serviceManager = new ServiceManager(context);
            serviceManager.stopService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.getApp().exit();
        // 跳转到主页面登录界面
        Intent logout = new Intent();
        logout.setClass(context, StartActivity.class);
        // Without a foreground Activity the application context starts StartActivity, which needs
        // FLAG_ACTIVITY_NEW_TASK; otherwise the front Activity launches it with no extra flags.
        if (RentaviaCommonConstants.frontActivity == null) {
            logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(logout);
        } else {
            RentaviaCommonConstants.frontActivity.startActivity(logout);
        }
    }

    /**
     * @param mNumber
     * @Title: registCheckPhone
     * @Description: 注册号码检测
     * @return: void
     */
    public void registCheckPhone(final String mNumber) {
        // The phone number is part of the path; CheckPhoneVolleyHttp decides which of its two
        // callbacks runs.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/logincheck" + "/" + mNumber;
        Map<String, String> param = new HashMap<String, String>();
        CheckPhoneVolleyHttp checkPhoneVolleyHttp = new CheckPhoneVolleyHttp(context, mRequestQueue);
        checkPhoneVolleyHttp.setCallBack(new CheckPhoneVolleyHttp.CheckPhoneCallBack() {

            @Override
            public void checkPhoneNoExist() {
                handler.sendEmptyMessage(MESSAGE_REGIST_PHONE_CAN_REGIST);
            }

            @Override
            public void checkPhoneExist() {
                handler.sendEmptyMessage(MESSAGE_REGIST_PHONE_IS_REGIST);
            }
        });
        checkPhoneVolleyHttp.addJsonObjectRequest(url, param);
    }

    /**
     * @param phone
     * @param type
     * @Title: getSmsCode
     * @Description: 获取验证码，10分钟内最多请求5次
     * @return: void
     */
    public void getSmsCode(final String phone, int type) {
        // Allows at most five SMS codes per phone within ten minutes. The success count and the
        // times of the last five successes are kept in SharedPreferences, keyed by phone.
        int count = (Integer) SharedPreferencesUtils.get(context, "get_code_count_" + phone, 0);
        count++;
        if (count > 5) {
            // 取最近第5次请求的时间
            int index = (count - 5) % 5;
            // With n past successes, count is n+1 and the index is (n-4) % 5, the slot holding the
            // fifth most recent success. For example, n=5 gives index 1, which holds the first
            // success; if that was under ten minutes ago, the request is skipped.
            long pre5GetTime = (Long) SharedPreferencesUtils.get(context, "pre_" + index + "_get_time" + phone, 0L);
            if ((System.currentTimeMillis() - pre5GetTime) < 10 * 60 * 1000) {
                // A skipped request is reported with the same message as a sent one, and the
                // server is not contacted.
                handler.sendEmptyMessage(MESSAGE_REGIST_GET_SMS_SUCC);
                return;
            }
        }

        // type is appended to the path after the phone, and the body map stays empty.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/SMS" + "/" + phone + "/" + type;
        Map<String, String> param = new HashMap<String, String>();
        GetSmsVolleyHttp smshttp = new GetSmsVolleyHttp(context, mRequestQueue);
        smshttp.setCallback(new GetSmsVolleyHttp.SmsCodeCallBack() {

            @Override
            public void getSmsSuccess() {
                // The count is read again and stored only on success, so failed requests do not
                // count toward the limit. The time goes to slot count % 5; for example, the 7th
                // success is stored in slot 2, overwriting the 2nd.
                int count = (Integer) SharedPreferencesUtils.get(context, "get_code_count_" + phone, 0);
                count++;
                SharedPreferencesUtils.put(context, "get_code_count_" + phone, count);
                count = count % 5;
                SharedPreferencesUtils.put(context, "pre_" + count + "_get_time" + phone, System.currentTimeMillis());
                handler.sendEmptyMessage(MESSAGE_REGIST_GET_SMS_SUCC);
            }

            @Override
            public void getSmsFaile() {
                ToastUtil.showToast(context, R.string.get_code_faile, 3000);
            }
        });
        smshttp.addJsonObjectRequest(url, param);
    }

    /**
     * @Title: getFeedbackInfo
     * @Description: 获取反馈信息
     * @return: void
     */
    public void getFeedbackInfo(String userId) {
        // Feedback uses the separate RENTAVIA_WEB_HTTP_URL base, unlike most calls here.
        String url = Constats.RENTAVIA_WEB_HTTP_URL + "oms/feedback/getFeedbacks/" + userId;
        LogUtil.i(TAG, "getFeedbackInfo:" + url);
        GetFeedBackMessageVolleyHttp getfeedbackmessagevolleyhttp = new GetFeedBackMessageVolleyHttp(context, mRequestQueue);
        getfeedbackmessagevolleyhttp.setCallback(new GetFeedBackMessageVolleyHttp.FeedBackCallBack() {

            @Override
            public void getInfoCallback(JSONObject response) {
                LogUtil.i(TAG, response.toString());
                Feedback feedback = gson.fromJson(response.toString(),
                        Feedback.class);
                // Both a null list and an empty list produce MESSAGE_FEEDBACK_INFOS_NO_DATA.
                if (feedback.data != null && feedback.data.size() > 0) {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_FEEDBACK_INFOS;
                    msg.obj = feedback.data;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(MESSAGE_FEEDBACK_INFOS_NO_DATA);
                }
            }
        });
        Map<String, String> param = new HashMap<String, String>();
        getfeedbackmessagevolleyhttp.addJsonObjectRequest(url, param);
    }

    /**
     * 验证短信验证码
     *
     * @param phone
     * @param code
     * @param type
     */
    public void checkSmsCode(String phone, String code, String type) {
        // The phone, the code and the type go in the body; type must match the one used when the
        // code was requested.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/SMS/check";
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobilePhone", phone);
        param.put("type", type);
        param.put("randomCode", code);
        RegistCheckCodeVolleyHttp http = new RegistCheckCodeVolleyHttp(context, mRequestQueue);
        http.addJsonObjectRequest(url, param);
        http.setListener(new RegistCheckCodeVolleyHttp.RegistCheckCodeHttpListener() {

            @Override
            public void onSuccess() {
                // Neither outcome carries an obj; the caller only learns pass or fail.
                handler.sendEmptyMessage(MESSAGE_REGIST_CHECK_CODE_SUCC);
            }

            @Override
            public void onFail() {
                handler.sendEmptyMessage(MESSAGE_REGIST_CHECK_CODE_FAIL);
            }
        });
    }

    /**
     * 注册(中文版使用)
     *
     * @param phone 手机号
     * @param psw   密码
     * @param code  短信验证码
     */
    public void regist(final String phone, final String code, final String psw) {
        try {
            // The password is AES-encrypted before sending; if encryption fails, the exception is
            // caught below, nothing is sent and the handler hears nothing.
            String aes_password = AESOperator.getInstance().encrypt(psw);
            Map<String, String> param = new HashMap<String, String>();
            param.put("mobilePhone", phone);
            param.put("randomCode", code);
            param.put("passWord", aes_password);
            // Registration sends type "1"; the password reset request sends "2" with the same
            // field names.
            param.put("type", "1");
            RegiestVolleyHttp regiestVolleyHttp = new RegiestVolleyHttp(context, mRequestQueue);
            regiestVolleyHttp.setCallBack(new RegiestVolleyHttp.RegiestCallBack() {

                // On success, login receives the plain password and encrypts it itself, so the
                // caller gets MSSAGE_LOGIN_SUCC rather than MESSAGE_REGIST_SUCC.
                @Override
                public void regiestSuccess(JSONObject response) {
                    // 自动登录
                    login(phone, psw);
                }
            });
            regiestVolleyHttp.addJsonObjectRequest(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册（英文版使用）
     *
     * @param number 手机号
     * @param email  邮箱
     * @param psw    密码
     */
    public void registEn(String number, String email, String psw) {
        try {
            // Registers with phone, email and encrypted password through the inherited connect
            // helper, posting the map as parameters.
            String url = Constats.RENTAVIA_HTTP_URL + "hm/user/register/email/code";
            Map<String, String> param = new HashMap<String, String>();
            param.put("mobilePhone", number);
            param.put("email", email);
            String aes_password = AESOperator.getInstance().encrypt(psw);
            param.put("passWord", aes_password);
            connect(url, param, Method.POST, new IVolleyHttpCallBack() {

                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG, "res:" + res);
                    int code = res.optInt("code");
                    Message message = Message.obtain();
                    // 2210 means success, 2211 a general failure, and 2214 and 2215 a phone or
                    // email that is already registered; every error case sets a localized text as
                    // obj.
                    switch (code) {
                        case 2210:
                            message.what = MESSAGE_REGIST_EN_SUCC;
                            break;
                        case 2211:
                            String info = context.getString(R.string.cant_create_user);
                            message.obj = info;
                            message.what = MESSAGE_REGIST_EN_ERROR;
                            break;
                        case 2214: {
                            String des = context.getString(R.string.phone_registed);
                            message.obj = des;
                            message.what = MESSAGE_REGIST_EN_REPEAT_PHONE;
                        }
                        break;
                        case 2215:
                            String des = context.getString(R.string.email_registed);
                            message.obj = des;
                            message.what = MESSAGE_REGIST_EN_REPEAT_EMAIL;
                            break;
                        // Any other code still sends a message, with what 0 and no obj.
                        default:
                            break;
                    }
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Object object) {
                    // Network errors are only logged; the caller gets no message.
                    LogUtil.i(TAG, "object:" + object);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 忘记密码 先验证手机号是否存在
     *
     * @param number
     */
    public void findBackCheckPhone(String number) {
        // Same endpoint as registCheckPhone, but the code is read here directly: 0 means the
        // number is not registered, 1 that it is, and any other code sends nothing.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/logincheck" + "/" + number;
        connect(url, Method.GET, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                int code = -1;
                try {
                    // getInt throws when "code" is missing; the exception is logged and no message
                    // is sent.
                    code = res.getInt("code");
                    if (code == 0)
                        handler.sendEmptyMessage(MESSAGE_PSW_FINDBACK_PHONE_NO_EXIST);
                    else if (code == 1)
                        handler.sendEmptyMessage(MESSAGE_PSW_FINDBACK_PHONE_EXIST);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    /**
     * 找回密码 重置密码
     *
     * @param number
     * @param code
     * @param psw
     */
    public void findBackResetPassword(String number, String code, String psw) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/forgetpassword";
        // The new password is encrypted the same way as in regist and login before it leaves the
        // device.
        String aes_password = AESOperator.getInstance().encrypt(psw);
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobilePhone", number);
        param.put("randomCode", code);
        param.put("passWord", aes_password);
        param.put("type", "2");
        connect(url, param, Method.POST, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success)
                    handler.sendEmptyMessage(MESSAGE_PSW_FINDBACK_RESET_SUCC);
                else {
                    int code = res.optInt("code");
                    // 2231 and 2233 get their own toast first; any failure code then sends
                    // MESSAGE_PSW_FINDBACK_RESET_ERROR.
                    if (2231 == code) {
                        ToastUtil.showToast(context, R.string.faile, 3000);
                    } else if (2233 == code) {
                        ToastUtil.showToast(context, R.string.code_inviable, 3000);
                    }
                    handler.sendEmptyMessage(MESSAGE_PSW_FINDBACK_RESET_ERROR);
                }
            }

            @Override
            public void onError(Object object) {
                // A network error only shows a toast; the handler gets no reset result.
                ToastUtil.showToast(context, R.string.network_faile, 3000);
            }
        });
    }

    /**
     * 找回密码 检验邮箱是否匹配
     *
     * @param email
     */
    public void findBackCheckEmail(String email) {
        // The email is placed in the path with a trailing slash, and the POST carries no body
        // parameters.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/revise/email" + "/" + email + "/";
        connect(url, Method.POST, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                // Only the "success" flag decides the message; the code is not read.
                if (success) handler.sendEmptyMessage(MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_SUCC);
                else handler.sendEmptyMessage(MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_ERROR);
            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    /**
     * 登录
     *
     * @param phone
     * @param psw
     */
    public void login(final String phone, String psw) {
        // The password is encrypted here, so callers, including regist, pass it in plain form.
        String aes_password = AESOperator.getInstance().encrypt(psw);
        //设置参数
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobilePhone", phone);
        // The key here is "password", while registration and reset send "passWord"; keep each
        // spelling as it is.
        param.put("password", aes_password);
        LoginVolleyHttp loginHttp = new LoginVolleyHttp(context, mRequestQueue);
        loginHttp.setCallBack(new LoginVolleyHttp.LoginCallBack() {

            @Override
            public void loginSuccess(JSONObject response) {
                try {
                    // If saving throws, for example because the token is missing, the push service
                    // is not started and no login message is sent.
                    loginSaveData(sp, response);
                    startPushService();
                    handler.sendEmptyMessage(MSSAGE_LOGIN_SUCC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loginHttp.addJsonObjectRequest(param);
    }

    /**
     * 反馈信息
     *
     * @param userId
     * @param msg
     */
    public void feedback(String userId, String msg) {
        String url = Constats.RENTAVIA_WEB_HTTP_URL + "oms/feedback/postMessage";
        LogUtil.i(TAG, "feedback " + url);
        //设置参数
        Map<String, String> param = new HashMap<String, String>();
        // user_id comes from RentaviaCommonConstants.USER_ID, not from the userId argument, which
        // this method does not use.
        param.put("user_id", RentaviaCommonConstants.USER_ID);
        param.put("msg_content", msg);
        param.put("msg_type", "1");
        param.put("parent_id", "0");
        FeedbackVolleyHttp feedbackVolleyHttp = new FeedbackVolleyHttp(context, mRequestQueue);
        feedbackVolleyHttp.setListener(new FeedbackVolleyHttp.FeedbackVolleyHttpListener() {

            // The outcome is only logged; the handler gets no message in either case.
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.i(TAG, "feedback response" + response.toString());
            }

            @Override
            public void onError() {
                LogUtil.i(TAG, "联网失败");
            }
        });
        feedbackVolleyHttp.addJsonObjectRequest(url, param);
    }

    /**
     * 分享某天的步数
     *
     * @param userId
     * @param deviceId
     * @param day
     */
    public void stepShareDay(String userId, String deviceId, String day) {
        StepShareVolleyHttp http = new StepShareVolleyHttp(context, mRequestQueue);
        String url = Constats.RENTAVIA_WEB_HTTP_URL + "oms/stepshare/" + "day";
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", userId);
        // The share type is "1" for a day, "2" for a week and "3" for a month, each posted to its
        // own path.
        param.put("type", "1");
        param.put("day", day);
        param.put("device_id", deviceId);
        http.addJsonObjectRequest(url, param);
        http.setCallback(new StepShareVolleyHttp.StepShareCallBack() {

            @Override
            public void onSucc(JSONObject response) {
                if (!TextUtils.isEmpty(response.toString())) {
                    LogUtil.i(TAG, "stepShareDay:" + response.toString());
                    // optInt gives 0 when "data" is missing or not a number, and that 0 is still
                    // sent as obj.
                    int id = response.optInt("data");
                    Message message = Message.obtain();
                    message.what = MESSAGE_SHARE_SUCC_DAY;
                    message.obj = id;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 分享一周的步数
     *
     * @param userId
     * @param deviceId
     * @param startDay
     * @param endDay
     */
    public void stepShareWeek(String userId, String deviceId, String startDay, String endDay) {
        StepShareVolleyHttp http = new StepShareVolleyHttp(context, mRequestQueue);
        String url = Constats.RENTAVIA_WEB_HTTP_URL + "oms/stepshare/" + "week";
        LogUtil.i(TAG, "url:" + url);
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", userId);
        // The week share sends the start and end days instead of a single day.
        param.put("type", "2");
        param.put("device_id", deviceId);
        param.put("startDay", startDay);
        param.put("endDay", endDay);
        http.addJsonObjectRequest(url, param);
        http.setCallback(new StepShareVolleyHttp.StepShareCallBack() {

            @Override
            public void onSucc(JSONObject response) {
                if (!TextUtils.isEmpty(response.toString())) {
                    LogUtil.i(TAG, "stepShareDay:" + response.toString());
                    int id = response.optInt("data");
                    Message message = Message.obtain();
                    message.what = MESSAGE_SHARE_SUCC_WEEK;
                    message.obj = id;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 分享一个月的步数
     *
     * @param userId
     * @param deviceId
     * @param month
     */
    public void stepShareMonth(String userId, String deviceId, String month) {
        StepShareVolleyHttp http = new StepShareVolleyHttp(context, mRequestQueue);
        String url = Constats.RENTAVIA_WEB_HTTP_URL + "oms/stepshare/" + "month";
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", userId);
        // The month share sends one month value with type "3".
        param.put("type", "3");
        param.put("month", month);
        param.put("device_id", deviceId);
        http.addJsonObjectRequest(url, param);
        http.setCallback(new StepShareVolleyHttp.StepShareCallBack() {

            @Override
            public void onSucc(JSONObject response) {
                if (!TextUtils.isEmpty(response.toString())) {
                    LogUtil.i(TAG, "stepShareDay:" + response.toString());
                    int id = response.optInt("data");
                    Message message = Message.obtain();
                    message.what = MESSAGE_SHARE_SUCC_MONTH;
                    message.obj = id;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 查询推送 开关的 状态
     *
     * @param userId
     * @param device_id
     */
    public void getGolderYearNoticSetSwitch(String userId, String device_id) {
        // User id and device id are both path segments of this GET, and the body map stays empty.
        String unseurl = Constats.RENTAVIA_HTTP_URL + "hm/push/installed/list/" + userId + "/" + device_id;
        GetGolderYearRemindOtherListVolleyHttp http = new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue, Method.GET);
        http.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {

            @Override
            public void getremindCallback(JSONObject response) {
                Message message = Message.obtain();
                try {
                    LogUtil.i(TAG, "消息推送开关状态" + response.toString());
                    // The whole reply is mapped to Notice_Switch_bean; a parse error is logged and
                    // no message is sent.
                    Notice_Switch_bean bean = gson.fromJson(response.toString(), Notice_Switch_bean.class);
                    LogUtil.i(TAG, bean.toString());
                    message.obj = bean;
                    message.what = NOTIC_SWITCH_GET;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, String> param = new HashMap<String, String>();
        http.addJsonObjectRequest(unseurl, param);
    }

    /**
     * 登录成功保存相关信息
     *
     * @param sp
     * @param response
     * @throws Exception
     */
    private void loginSaveData(SharedPreferences sp, JSONObject response) throws Exception {
        // Throws if data, an integer userId or token is missing; login then aborts without a
        // message. This does not update this.userId or RentaviaCommonConstants.USER_ID.
        JSONObject data = response.getJSONObject("data");
        // userId must be an integer in the JSON and is stored as its decimal text; for example
        // 1024 becomes "1024".
        String userId = data.getInt("userId") + "";
        String token = data.getString("token");
        String mobilePhone = data.optString("mobilePhone");
        // 将用户信息写入SP文件中，下次进入将使用自动登录的界面登录（同步信息）
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("account_name", mobilePhone);
        edit.putString("userinfo_phone", mobilePhone);
        edit.putString("userid", userId);
        edit.putString("token", token);
        edit.putBoolean("logining", true);
        // LAST_ACCOUT is written here but not cleared by clearUserInfo, so the last phone number
        // survives a logout.
        edit.putString("LAST_ACCOUT", mobilePhone);
        edit.commit();
    }

    /**
     * 启动推送服务
     */
    private void startPushService() {
        ServiceManager serviceManager = new ServiceManager(context);
        // The notification icon is set before the service starts.
        serviceManager.setNotificationIcon(R.drawable.applogo);
        serviceManager.startService();
    }

    /**
     * 网络请求获取非安卓用户通知列表
     *
     * @param tag 0 刷新时获取最新，其他值 加载下一页
     */
    public void getNotifyData(String userID, String deviceID, final int tag) {
        // 防止不同设备通知消息混用的现象
        if (!preNotifyDeviceId.equals(deviceID)) {
            // Switching device restarts paging at page 1, so pages from two devices are not mixed.
            preNotifyDeviceId = deviceID;
            notifyPageNum = 1;
        }
        // 请求最新消息
        if (tag == 0) {
            // tag 0 is a refresh and always fetches page 1; any other tag loads the current page
            // counter.
            notifyPageNum = 1;
        }
        // For example, user 7, device 9 and page 2 give ".../hm/push/list/7/9/2/50".
        String url = Constats.RENTAVIA_HTTP_URL + "hm/push/list/" + userID + "/" + deviceID + "/" + notifyPageNum + "/" + PAGE_SIZE;
        connect(url, Method.GET, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "getNotifyData:onSuccess->" + res.toString());
                PushList pushList = gson.fromJson(res.toString(), PushList.class);
                if (pushList.data != null && pushList.data.size() != 0) {
                    Message message = Message.obtain();
                    if (tag == 0) {
                        // A refresh and a next-page load use different what values, so the caller
                        // can replace or append the list.
                        message.what = MESSAGE_NOTIFY_REFRESH_LIST;
                    } else {
                        message.what = MESSAGE_NOTIFY_LIST;
                    }
                    //数据
                    message.obj = pushList.data;
                    handler.sendMessage(message);
                    // The page only advances after a non-empty reply, so an empty or failed load
                    // is retried at the same page next time.
                    notifyPageNum++;
                } else {
                    // An empty reply means no data on refresh and no more pages otherwise.
                    if (tag == 0) {
                        handler.sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_DATA);
                    } else {
                        handler.sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_MORE_DATA);
                    }
                }
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "getNotifyData:onError");
                ToastUtil.showToast(context, R.string.error_get_notify_list, 5000);
                // A network error shows a toast and always reports MESSAGE_NOTIFY_LIST_NO_DATA,
                // whatever the tag.
                handler.sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_DATA);
            }
        });
    }

    /**
     * 联网请求获取安卓设备通知列表
     *
     * @param tag 0 刷新时获取最新，其他值 加载下一页
     */
    public void getDeviceNoticeData(String userID, String deviceID, final int tag) {
        if (!preNotifyDeviceId.equals(deviceID)) {
            preNotifyDeviceId = deviceID;
            // Only this method's page counter resets; a device change first seen by getNotifyData
            // leaves this counter as it was.
            notifyDevicePageNum = 1;
        }
        // 请求最新消息
        if (tag == 0) {
            notifyDevicePageNum = 1;
        }
        // Same layout as getNotifyData, on the hm/push/device/list/ path, with PAGE_SIZE items per
        // page.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/push/device/list/" + userID + "/" + deviceID + "/" + notifyDevicePageNum + "/" + PAGE_SIZE;
        connect(url, Method.GET, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "设备通知列表" + res.toString());
                Notice_Device_bean bean = gson.fromJson(res.toString(), Notice_Device_bean.class);
                if (bean.data != null && bean.data.size() != 0) {
                    Message message = Message.obtain();
                    if (tag == 0) {
                        // Uses the same what values as getNotifyData, so one handler can treat
                        // both lists alike.
                        message.what = MESSAGE_NOTIFY_REFRESH_LIST;
                    } else {
                        message.what = MESSAGE_NOTIFY_LIST;
                    }
                    //数据
                    message.obj = bean.data;
                    handler.sendMessage(message);
                    notifyDevicePageNum++;
                } else {
                    if (tag == 0) {
                        handler.sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_DATA);
                    } else {
                        handler.sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_MORE_DATA);
                    }
                }
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "getNotifyData:onError");
                // Unlike getNotifyData, an error here shows no toast.
                handler.sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_DATA);
            }
        });
    }

    /**
     * Pages family notices for a user across devices; the caller picks the page size and tag 0
     * refreshes from page 1.
     */
    public void getFamilyNoticeData(String userID, final int tag, int page_size) {
        if (tag == 0) {
            notifyFamilyPageNum = 1;
        }
        // For example, user 7, page 1 and size 100 give ".../hm/push/user/list/7/1/100".
        String url = Constats.RENTAVIA_HTTP_URL
                + "hm/push/user/list/"
                + userID
                + "/"
                + notifyFamilyPageNum
                + "/"
                + page_size;
        connect(url, Method.GET, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "家庭通知列表" + res.toString());
                Notice_Family_bean bean = gson.fromJson(res.toString(), Notice_Family_bean.class);
                if (bean.data != null && bean.data.size() != 0) {
                    Message message = Message.obtain();
                    if (tag == 0) {
                        // Family notices use their own what values (67 to 70), distinct from the
                        // device notice messages.
                        message.what = MESSAGE_FAMILYNOTIFY_REFRESH_LIST;
                    } else {
                        message.what = MESSAGE_FAMILYNOTIFY_LIST;
                    }
                    //数据
                    message.obj = bean.data;
                    handler.sendMessage(message);
                    // The counter advances only after a non-empty page, as in the other list
                    // calls.
                    notifyFamilyPageNum++;
                } else {
                    if (tag == 0) {
                        handler.sendEmptyMessage(MESSAGE_FAMILYNOTIFY_LIST_NO_DATA);
                    } else {
                        handler.sendEmptyMessage(MESSAGE_FAMILYNOTIFY_LIST_NO_MORE_DATA);
                    }
                }
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "家庭通知列表onError" + object);
                // Any error reports an empty family list and shows no toast.
                handler.sendEmptyMessage(MESSAGE_FAMILYNOTIFY_LIST_NO_DATA);
            }
        });
    }

    /**
     * 获取用户的家庭群组列表
     */
    public void getFamilyGroupList(String userID) {
        // The user id is a path segment; the reply's "data" array is mapped to MyFamilygroupData
        // items.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/list/" + userID;
        connect(url, Method.GET, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "家庭群组列表" + res.toString());
                if (res.optBoolean("success")) {
                    // A missing "data" array becomes String.valueOf(null), which is "null"; Gson
                    // parses that to null, and the next lines send an empty list instead.
                    List<MyFamilygroupData> groups = gson.fromJson(String.valueOf(res.optJSONArray("data")),
                            new TypeToken<ArrayList<MyFamilygroupData>>() {}.getType());
                    Message message = Message.obtain();
                    message.what = MESSAGE_FAMILY_GROUP_LIST;
                    message.obj = groups != null ? groups : new ArrayList<MyFamilygroupData>();
                    handler.sendMessage(message);
                } else {
                    // A reply without "success" shows a toast and sends no message.
                    ToastUtil.showToast(context, R.string.get_my_family_fales, 3000);
                }
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "家庭群组列表onError" + object);
                ToastUtil.showToast(context, R.string.network_faile, 3000);
            }
        });
    }

    /**
     * 获取家庭群组的成员列表
     */
    public void getFamilyMembers(String groupId) {
        // The group id is the only path segment after hm/group/members/.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/members/" + groupId;
        connect(url, Method.GET, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "家庭成员列表" + res.toString());
                if (res.optBoolean("success")) {
                    // The same null handling as the group list applies, so obj is never null.
                    List<UserInfos> members = gson.fromJson(String.valueOf(res.optJSONArray("data")),
                            new TypeToken<ArrayList<UserInfos>>() {}.getType());
                    Message message = Message.obtain();
                    message.what = MESSAGE_FAMILY_MEMBER_LIST;
                    message.obj = members != null ? members : new ArrayList<UserInfos>();
                    handler.sendMessage(message);
                } else {
                    ToastUtil.showToast(context, R.string.get_my_family_fales, 3000);
                }
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "家庭成员列表onError" + object);
                ToastUtil.showToast(context, R.string.network_faile, 3000);
            }
        });
    }

    /**
     * The handler is stored before registering, so a broadcast that arrives right after
     * registration already has a target.
     */
    public static void registBroadcast(Handler handler) {
        broadcastHandler = handler;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GET_NEW_NOTIFIER");
        // Not exported where the system allows it (API 33+), so only the app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RentaviaCommonConstants.context.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            RentaviaCommonConstants.context.registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    public static void unregistBroadcast() {
        // Must only follow registBroadcast, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        RentaviaCommonConstants.context.unregisterReceiver(mBroadcastReceiver);
        broadcastHandler = null;
    }

    /**
     * 发送贺卡
     *
     * @param files   图片
     * @param content 贺卡内容
     */
    public void sendGreetCard(List<File> files, String content, String deviceId, String userId) {
        // 上传url
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/cards";
        // The text fields travel with the image files in a single multipart upload.
        Map<String, String> param = new HashMap<String, String>();
        param.put("deviceId", deviceId);
        param.put("userId", userId);
        param.put("content", content);
        // Built directly as a Volley request with its own error and success listeners, with
        // "greet", the files and the fields passed to MultipartRequest.
        MultipartRequest request = new MultipartRequest(url,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(MESSAGE_GREET_CARD_SEND_FAIL);
                    }
                },
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            int code = data.optInt("code");
                            // 32241 means sent and 32242 means failed; any other code sends
                            // nothing.
                            if (code == 32241) {
                                handler.sendEmptyMessage(MESSAGE_GREET_CARD_SEND_SUCC);
                            } else if (code == 32242) {
                                handler.sendEmptyMessage(MESSAGE_GREET_CARD_SEND_FAIL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An unreadable reply also counts as a failed send.
                            handler.sendEmptyMessage(MESSAGE_GREET_CARD_SEND_FAIL);
                        }
                    }
                }, "greet", files, param);
        // 20 s initial timeout with one retry; Volley adds timeout times multiplier, so the retry
        // waits up to 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                1, 1.0f));
        // The request goes straight onto the inherited queue, because no VolleyHttp helper wraps
        // it.
        mRequestQueue.add(request);
    }
}
