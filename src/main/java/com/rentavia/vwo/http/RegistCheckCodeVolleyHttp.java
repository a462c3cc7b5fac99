/*
 * Checks an SMS verification code with a POST to a url the caller gives. addJsonObjectRequest
 * builds the request through VolleyJsonUtil and queues it. Both listeners report to the one
 * listener set by setListener, as onSuccess or onFail. Every outcome except a missing listener or
 * queue ends in exactly one of these two calls, so the caller can rely on it to end a wait.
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
 * Note: checks an SMS code. POSTs mobilePhone, type and randomCode to the caller's url
 * (hm/user/SMS/check); "success" true calls onSuccess, false calls onFail, a network error toasts
 * and calls onFail.
 */
public class RegistCheckCodeVolleyHttp {

    private static final int METHOD = Request.Method.POST;

    /**
     * Used only for the network-error toast.
     */
    private Context mContext;
    private RequestQueue mQueue;

    private RegistCheckCodeHttpListener mListener;

    public RegistCheckCodeVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    /**
     * May be set after addJsonObjectRequest, because the listener is read only when the reply
     * arrives.
     */
    public void setListener(RegistCheckCodeHttpListener listener) {
        this.mListener = listener;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without "success" is treated as a wrong code and ends in onFail.
                        boolean code = response.optBoolean("success");
                        // With no listener set, a parsed reply is dropped entirely, since no toast
                        // is shown on this path.
                        if (mListener != null) {
                            if (code) {
                                mListener.onSuccess();
                            } else {
                                mListener.onFail();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast comes first and then the same onFail as for a wrong code, so
                        // only the toast tells the two failures apart.
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                        if (mListener != null) {
                            mListener.onFail();
                        }
                    }
                });
        // If the queue is null the request is never sent and neither listener method is called.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface RegistCheckCodeHttpListener {
        void onSuccess();

        void onFail();
    }
}
