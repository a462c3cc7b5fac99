/*
 * Fetches the alarm reminder list with a caller-chosen verb and url and passes each parsed reply
 * on whole. The verb is fixed when the object is built and the url on each call. Replies of any
 * success value reach the callback, while a network failure ends in a toast here.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: the alarm (sleep) reminder list, with the caller's method and url
 * (GET hm/device/remind/alarm/{deviceId}); every parsed reply goes to the callback, a network
 * error toasts network_faile.
 */
public class GetGolderYearRemindSleepListVolleyHttp {

    private Context mContext;
    private RequestQueue mQueue;
    /**
     * Volley's Request.Method; the callers pass 0 GET.
     */
    private int mMethod;

    private RemindSleepListCallBack mCallback;

    /**
     * The method is kept for every later request from this instance.
     */
    public GetGolderYearRemindSleepListVolleyHttp(Context context, RequestQueue requestQueue, int method) {
        this.mContext = context;
        this.mQueue = requestQueue;
        this.mMethod = method;
    }

    public void setCallback(RemindSleepListCallBack callback) {
        this.mCallback = callback;
    }

    /**
     * Each call sends one request, and a callback set before its reply arrives receives that
     * reply.
     */
    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(mMethod,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Every parsed reply is handed on; the caller reads "success" and "code".
                        if (mCallback != null) {
                            mCallback.getRemindCallback(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // getRemindCallback is not told about the failure; this toast is the only
                        // sign.
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        // Without a queue nothing is sent and no listener fires.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    /**
     * One entry point for every parsed reply.
     */
    public interface RemindSleepListCallBack {
        void getRemindCallback(JSONObject response);
    }
}
