/*
 * Shared POST sender for changes to a single field, used unchanged by the Change* subclasses.
 * addStringRequest builds a JSON request through VolleyJsonUtil from the caller's url and map and
 * adds it to the queue. Only a reply with "success" true reaches the callback. Failures end in a
 * toast here, so callers hear nothing about them.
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
 * Note: changes one field of the user or the watch user. POSTs the map to the caller's url; "success" true calls
 * onSuccess, false toasts myset_updateinfo_fale, a network error toasts network_faile.
 */
public class ChangeInfoVolleyHttp {

    private static final int METHOD = Request.Method.POST;

    private Context mContext;
    private RequestQueue mQueue;

    /**
     * Read only when a reply arrives, so it may be set after the request is added.
     */
    private Callback mCallback;

    public ChangeInfoVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void addStringRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        boolean code = response.optBoolean("success");
                        // A missing "success" reads as false and gets the failure toast.
                        if (code) {
                            if (mCallback != null) {
                                mCallback.onSuccess();
                            }
                        } else {
                            ToastUtil.showToast(mContext, R.string.myset_updateinfo_fale, 3000);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        // With a null queue nothing is sent, and neither the callback nor a toast ever follows.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    /**
     * onSuccess carries no data, so callers update their local state with the value they sent.
     */
    public interface Callback {
        void onSuccess();
    }
}
