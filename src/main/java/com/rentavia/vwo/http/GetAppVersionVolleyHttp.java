/*
 * Fetches the latest app version and reports only a usable result. A reply reaches the callback
 * only when it carries success true and a data object. Every other reply and every network error
 * ends in a log line, so the caller hears nothing on failure.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: the latest app version. GETs the caller's url (hm/version); when "success" is true the
 * reply's "data" object ({version, url}) goes to onSuccess. Anything else, and a network error,
 * is only logged: the version check runs by itself and has nothing to tell the user.
 */
public class GetAppVersionVolleyHttp {
    private static final String TAG = "GetAppVersionVolleyHttp";

    private static final int METHOD = Request.Method.GET;

    private RequestQueue mQueue;

    private GetAppVersionCallback mCallback;

    public GetAppVersionVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mQueue = requestQueue;
    }

    public void setCallback(GetAppVersionCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Builds a JSON object request with VolleyJsonUtil and queues it; without a queue nothing is
     * sent or logged.
     */
    public void addStringRequest(String url, Map<String, String> params) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i(TAG, "response = " + response);
                        // optBoolean yields false when success is missing or not true, so such
                        // replies stop here.
                        boolean code = response.optBoolean("success");
                        JSONObject data = response.optJSONObject("data");
                        // Both tests are needed: a reply with success true but no data object is
                        // dropped too, so onSuccess never gets null.
                        if (code && data != null) {
                            if (mCallback != null) {
                                mCallback.onSuccess(data);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i(TAG, "error = " + error);
                    }
                });
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    /**
     * Has no failure method, so a caller waiting on it cannot tell a failed check from a slow one.
     */
    public interface GetAppVersionCallback {
        void onSuccess(JSONObject data);
    }
}
