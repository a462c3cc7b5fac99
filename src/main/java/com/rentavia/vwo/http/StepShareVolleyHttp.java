/*
 * Sends a day, week or month step share with a POST to a url the caller picks.
 * addJsonObjectRequest builds the request through VolleyJsonUtil and queues it. A good reply goes
 * to the one callback, and both failure paths only toast, so the caller hears nothing when sharing
 * fails. The callback is read only when the reply arrives.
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
 * Note: step share. POSTs the share fields to the caller's url (oms/stepshare/day|week|month);
 * a reply with "success" true goes to onSucc (its "data" is the share id), false toasts faile,
 * a network error toasts network_faile.
 */
public class StepShareVolleyHttp {

    private static final int METHOD = Request.Method.POST;

    /**
     * Used only for the two failure toasts.
     */
    private Context mContext;
    private RequestQueue mQueue;

    private StepShareCallBack mCallback;

    public StepShareVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    /**
     * May be set after addJsonObjectRequest, because it is read only when the reply arrives.
     */
    public void setCallback(StepShareCallBack callback) {
        this.mCallback = callback;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without "success" counts as failed and shows the faile toast.
                        boolean code = response.optBoolean("success");
                        if (code) {
                            if (mCallback != null) {
                                // The whole reply is passed on, so the caller reads the share id
                                // from its "data" field.
                                mCallback.onSucc(response);
                            }
                        } else {
                            ToastUtil.showToast(mContext, R.string.faile, 3000);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No callback method covers failure, so a caller showing progress cannot
                        // learn of a network error from here.
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        // A null queue means no request and no toast.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface StepShareCallBack {
        void onSucc(JSONObject response);
    }
}
