/*
 * Reports the user's chat-room status to the server as a POST whose outcome no caller is told.
 * addStringRequest builds a JSON request with an empty parameter map, so the user id and status
 * travel only in the url. The request is then queued, and the reply and any network error are only
 * written to the log under TAG. Because no callback or toast is involved, it can be sent at any
 * point in a screen's life.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Note: tells the server the user entered (1) or left (3) the chat room. POSTs to the caller's
 * url (hm/user/chat/stop/{userId}/{status}); the reply is only logged, and nothing is shown, as
 * it is also sent while the screen is being destroyed.
 */
public class LiaobaStopStatusVolleyHttp {
    private static final String TAG = "LiaobaStopStatusVolleyHttp";

    private static final int METHOD = Request.Method.POST;

    private RequestQueue mQueue;

    public LiaobaStopStatusVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mQueue = requestQueue;
    }

    public void addStringRequest(String url) {
        // A new empty map is made on each call rather than passing null, so the body holds no
        // parameters.
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, new HashMap<String, String>(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i(TAG, "response = " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures end here: nothing is retried and nothing is reported beyond
                        // this log line.
                        LogUtil.i(TAG, "error = " + error);
                    }
                });
        // A null queue means nothing is sent and nothing is logged.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }
}
