/*
 * Fetches a page of voice messages with a GET request built by VolleyJsonUtil and reports through
 * a two-method listener, showing nothing itself. The request goes to the queue given to the
 * constructor. When no listener is set, replies and errors are dropped silently.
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
 * Note: a page of voice messages. GETs the caller's url (hm/user/voice/...list...); a reply with
 * "success" true goes to onSuccess, every other outcome (success false, network error) to
 * onError, so the caller can send its next poll. Builds no Handler or dialog, because pages are
 * asked for from a worker thread.
 */
public class BabyChatGetVoiceListVolleyHttp {
    private static final String TAG = "BabyChatGetVoiceListVolleyHttp";

    private static final int METHOD = Request.Method.GET;

    /**
     * May be null; then addJsonObjectRequest builds the request but never sends it, and the
     * listener is never called.
     */
    private RequestQueue mQueue;

    private GetVoiceListVolleyHttpListener mListener;

    public BabyChatGetVoiceListVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mQueue = requestQueue;
    }

    /**
     * May be set after addJsonObjectRequest, because it is read only when the reply arrives.
     */
    public void setListener(GetVoiceListVolleyHttpListener listener) {
        this.mListener = listener;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optBoolean gives false when "success" is missing, so a reply without it
                        // goes to onError.
                        boolean code = response.optBoolean("success");
                        if (mListener != null) {
                            if (code) {
                                mListener.onSuccess(response);
                            } else {
                                mListener.onError();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is only logged at info level here; the listener decides what
                        // the user sees.
                        LogUtil.i(TAG, "error = " + error);
                        if (mListener != null) {
                            mListener.onError();
                        }
                    }
                });
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    /**
     * Callers that poll can count on one of the two methods for every request that was added to a
     * queue, as long as a listener is set.
     */
    public interface GetVoiceListVolleyHttpListener {
        void onSuccess(JSONObject response);

        void onError();
    }
}
