/*
 * Sends the logout GET to a url the caller builds, and only a confirmed logout reaches the
 * listener. addJsonObjectRequest builds the request through VolleyJsonUtil and queues it. The
 * reply listener checks "success", and both failure paths do nothing but toast. Context and queue
 * are fixed at construction, and the listener may be replaced at any time before the reply.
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
 * Note: logout. GETs the caller's url (hm/user/outLogin/{userId}); only a reply with "success"
 * true calls onSucc, anything else toasts.
 */
public class LogoutVolleyHttp {

    private static final int METHOD = Request.Method.GET;

    private Context mContext;
    private RequestQueue mQueue;

    private LogoutVolleyHttpListener mListener;

    public LogoutVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    /**
     * May be set after addJsonObjectRequest, because the listener is read only when the reply
     * arrives.
     */
    public void setListen(LogoutVolleyHttpListener listener) {
        this.mListener = listener;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing "success" key counts as false, so such a reply is treated as a
                        // refused logout.
                        boolean code = response.optBoolean("success");
                        if (code) {
                            if (mListener != null) {
                                mListener.onSucc();
                            }
                        } else {
                            // A refused logout only toasts; the listener is not told, so whatever
                            // the caller does in onSucc does not happen.
                            ToastUtil.showToast(mContext, R.string.faile, 3000);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors also stop at a toast; the listener has no error method to
                        // call.
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        // With no queue nothing is sent, and neither toast nor onSucc ever happens.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface LogoutVolleyHttpListener {
        void onSucc();
    }
}
