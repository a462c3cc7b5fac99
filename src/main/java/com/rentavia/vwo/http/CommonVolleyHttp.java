/*
 * Sends a JSON request with a verb chosen per instance and hands every reply or network failure to
 * one IVolleyHttpCallBack. The caller fixes the method in the constructor, sets the callback, then
 * queues requests with addObjectRequest. Both outcomes are logged under TAG before the callback
 * runs.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: the shared request of the services. The method is Volley's Request.Method (0 GET, 1 POST,
 * 2 PUT, 3 DELETE); every parsed reply goes to onSuccess, network errors to onError.
 */
public class CommonVolleyHttp {
    private static final String TAG = "CommonVolleyHttp";

    private RequestQueue mQueue;
    /**
     * Passed to VolleyJsonUtil on every call, so all requests from one instance share this verb.
     */
    private int mMethod;

    private IVolleyHttpCallBack mCallBack;

    public CommonVolleyHttp(Context context, RequestQueue requestQueue, int method) {
        this.mQueue = requestQueue;
        this.mMethod = method;
    }

    /**
     * May be set after addObjectRequest, because the callback is read only when the reply arrives.
     */
    public void setCallBack(IVolleyHttpCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Several calls in flight share the one callback, so their replies cannot be told apart by
     * which call sent them.
     */
    public void addObjectRequest(String url, Map<String, String> params) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(mMethod,
                url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i(TAG, "response = " + response);
                        if (mCallBack != null) {
                            mCallBack.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i(TAG, "error = " + error);
                        // The VolleyError goes out typed as Object, as IVolleyHttpCallBack.onError
                        // declares it.
                        if (mCallBack != null) {
                            mCallBack.onError(error);
                        }
                    }
                });
        // Without a queue nothing is sent and neither callback method ever runs.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }
}
