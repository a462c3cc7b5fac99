/*
 * Switches one kind of push notice on or off with a POST to a url the caller gives.
 * addJsonObjectRequest builds the request through VolleyJsonUtil and queues it. Both listeners
 * report through the one listener object that setListener stores. No toast is shown here, so all
 * user feedback is left to the listener.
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
 * Note: turns one kind of notice on or off. POSTs userId, deviceId, pushType and status to
 * the caller's url (hm/push/installed); a reply with "success" true goes to onSuccess, a reply
 * with "success" false and a network error go to onError.
 */
public class PostNoticeSwitchVolleyHttp {

    private static final int METHOD = Request.Method.POST;

    private RequestQueue mQueue;

    private PostNoticeSwitchVolleyHttpListener mCallback;

    public PostNoticeSwitchVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mQueue = requestQueue;
    }

    /**
     * May be set after addJsonObjectRequest, because it is read only when the reply arrives.
     */
    public void setListener(PostNoticeSwitchVolleyHttpListener callback) {
        this.mCallback = callback;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing "success" key counts as false and goes to onError.
                        boolean code = response.optBoolean("success");
                        // Checked once around both branches, so with no listener set every reply
                        // is ignored.
                        if (mCallback != null) {
                            if (code) {
                                mCallback.onSuccess(response);
                            } else {
                                // onError takes no argument, so a refused change and a network
                                // failure look the same to the caller.
                                mCallback.onError();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mCallback != null) {
                            mCallback.onError();
                        }
                    }
                });
        // With a null queue the request is never sent and no callback runs.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface PostNoticeSwitchVolleyHttpListener {
        void onSuccess(JSONObject response);

        void onError();
    }
}
