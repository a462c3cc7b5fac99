/*
 * Runs a reminder request whose verb and url both come from the caller, so one class serves list
 * fetches and single deletes. The verb is fixed in the constructor and the url is given on each
 * call. Every parsed reply goes unchanged to the callback, and a network failure is shown as a
 * toast instead.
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
 * Note: a reminder list or a reminder delete, with the caller's method and url
 * (GET hm/device/remind/{kind}/{deviceId}, DELETE hm/device/remind/{kind}/{id}, GET
 * hm/push/installed/list/{userId}/{deviceId}); every parsed reply goes to the callback, a network
 * error toasts network_faile.
 */
public class GetGolderYearRemindOtherListVolleyHttp {

    private Context mContext;
    private RequestQueue mQueue;
    /**
     * Volley's Request.Method: 0 GET (lists), 3 DELETE (one reminder).
     */
    private int mMethod;

    private RemindListCallBack mCallback;

    /**
     * The verb is fixed per instance, so fetching a list and deleting a reminder need separate
     * objects.
     */
    public GetGolderYearRemindOtherListVolleyHttp(Context context, RequestQueue requestQueue, int method) {
        this.mContext = context;
        this.mQueue = requestQueue;
        this.mMethod = method;
    }

    public void setCallback(RemindListCallBack callback) {
        this.mCallback = callback;
    }

    /**
     * Each call queues one request with mMethod, and the map goes to VolleyJsonUtil as given
     * whatever the verb.
     */
    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(mMethod,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Every parsed reply is handed on; the caller reads "success" and "code".
                        if (mCallback != null) {
                            mCallback.getremindCallback(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures never reach getremindCallback, so a caller waiting on it hears
                        // nothing beyond this toast.
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    /**
     * Called once per parsed reply, for lists and deletes alike, so the caller must know which
     * request it made.
     */
    public interface RemindListCallBack {
        void getremindCallback(JSONObject response);
    }
}
