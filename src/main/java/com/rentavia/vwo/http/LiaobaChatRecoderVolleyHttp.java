/*
 * Sends one GET for the chat room's voice records. addJsonObjectRequest builds the request through
 * VolleyJsonUtil with two anonymous listeners and queues it. Those listeners forward the parsed
 * reply or the VolleyError to the single callback field that setCallBack writes. Only the queue
 * and the callback are kept, so one instance can send several requests, and each reply goes to
 * whichever callback is set when it arrives.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: the chat room's records. GETs the caller's url (hm/device/voice/record/{deviceId}); every
 * parsed reply goes to onSuccess, a network error to onError with the VolleyError.
 */
public class LiaobaChatRecoderVolleyHttp {

    private static final int METHOD = Request.Method.GET;

    private RequestQueue mQueue;

    private LiaobaChatRecoderCallBack mCallBack;

    public LiaobaChatRecoderVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mQueue = requestQueue;
    }

    /**
     * May be set after addJsonObjectRequest, because it is read only when the reply arrives.
     */
    public void setCallBack(LiaobaChatRecoderCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map) {
        // The map goes to VolleyJsonUtil as it is; the device id reaches the server through the
        // url, which the caller builds.
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Checked on every reply, so a reply that comes back while no callback is
                        // set, or after it was set to null, is dropped without a crash.
                        if (mCallBack != null) {
                            mCallBack.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The raw VolleyError is handed on untouched, so the caller decides
                        // whether and how to tell the user.
                        if (mCallBack != null) {
                            mCallBack.onError(error);
                        }
                    }
                });
        // With a null queue the request is built but never sent, and neither callback method ever
        // runs.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface LiaobaChatRecoderCallBack {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }
}
