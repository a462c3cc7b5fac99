/*
 * Asks the fixed hm/user/check/device address whether a watch is bound, then picks a callback from
 * the reply's "data" array. Both callbacks get the whole reply turned back into a string, so
 * callers parse it again. A reply with "success" false and a transport error each end in a toast
 * with no callback. Callers therefore learn of failures only through what the user sees.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Note: checks a watch by IMEI and SN. POSTs userId, deviceCode and snCode; with "success" true a
 * non-empty "data" array (the watch's groups) means bound and goes to deviceBindedCallback, an
 * absent or empty "data" means not bound and goes to deviceNoBindedCallback, both with the whole
 * reply as a string. "success" false toasts faile, a network error toasts network_faile.
 */
public class CheckDeviceVolleyHttp {
    private static final String TAG = "CheckDeviceVolleyHttp";

    private static final int METHOD = Request.Method.POST;
    /**
     * Built once from Constats.RENTAVIA_HTTP_URL and fixed for the life of the class.
     */
    private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/user/check/device";

    private Context mContext;
    private RequestQueue mQueue;

    private CheckDeviceCallBack mCallBack;

    public CheckDeviceVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallBack(CheckDeviceCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void addJsonObjectRequest(Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                URL, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Logs the full reply at debug level before it is checked.
                        LogUtil.d(TAG, "response = " + response);
                        boolean code = response.optBoolean("success");
                        if (code) {
                            // optJSONArray returns null when "data" is missing or is not an array.
                            // So "data": {} and "data": [] both count as not bound, while "data":
                            // [{...}] counts as bound.
                            JSONArray data = response.optJSONArray("data");
                            // With no callback set, a successful reply is dropped, though the
                            // failure toasts below still appear.
                            if (mCallBack != null) {
                                if (data != null && data.length() > 0) {
                                    // toString serializes the parsed reply again, so the string is
                                    // equivalent JSON rather than the raw response text.
                                    mCallBack.deviceBindedCallback(response.toString());
                                } else {
                                    mCallBack.deviceNoBindedCallback(response.toString());
                                }
                            }
                        } else {
                            // No callback runs here, so a caller waiting on one gets none for this
                            // reply.
                            ToastUtil.showToast(mContext, R.string.faile, 3000);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    /**
     * Has no failure method; failures show up only as the toasts above.
     */
    public interface CheckDeviceCallBack {
        void deviceNoBindedCallback(String response);

        void deviceBindedCallback(String response);
    }
}
