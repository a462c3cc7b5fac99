/*
 * Fetches a user's feedback messages with a GET and passes each parsed reply on untouched. The
 * caller sets the callback and calls addJsonObjectRequest with its url. Judging the reply is left
 * to the callback, while a network failure is handled here with a toast and never reaches it.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: the feedback messages. GETs the caller's url (oms/feedback/getFeedbacks/{userId});
 * every parsed reply goes to the callback, a network error toasts network_faile.
 */
public class GetFeedBackMessageVolleyHttp {

    private static final int METHOD = Request.Method.GET;

    private Context mContext;
    private RequestQueue mQueue;

    private FeedBackCallBack mCallback;

    public GetFeedBackMessageVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    /**
     * May be set after addJsonObjectRequest, because it is read only when the reply arrives.
     */
    public void setCallback(FeedBackCallBack callback) {
        this.mCallback = callback;
    }

    /**
     * Each call queues one request, and the map goes unchanged to VolleyJsonUtil.
     */
    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Every parsed reply is handed on; the caller reads "success" and "code".
                        if (mCallback != null) {
                            mCallback.getInfoCallback(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The callback gets no sign of the failure; only this toast tells the
                        // user.
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        // If no queue was given, nothing is sent and neither listener runs.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    /**
     * Receives every parsed reply, whatever its success or code.
     */
    public interface FeedBackCallBack {
        void getInfoCallback(JSONObject response);
    }
}
