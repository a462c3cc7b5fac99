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
 * Note: pushes the phone book to the watch. POSTs to the caller's url
 * (hm/device/sync/contacts/{deviceId}); every parsed reply goes to onSuccess (code 31401 synced,
 * 31402 failed, 31403 watch offline), a network error to onError.
 */
public class GoldYearSyncContactsVolleyHttp {

    private static final int METHOD = Request.Method.POST;

    private Context mContext;
    private RequestQueue mQueue;

    private SyncContactsVolleyHttpListener mCallback;

    public GoldYearSyncContactsVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    /**
     * May be set after addJsonObjectRequest, because it is read only when the reply arrives.
     */
    public void setListener(SyncContactsVolleyHttpListener callback) {
        this.mCallback = callback;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Every parsed reply is handed on; the caller reads "success" and "code".
                        if (mCallback != null) {
                            mCallback.onSuccess(response);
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
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface SyncContactsVolleyHttpListener {
        void onSuccess(JSONObject response);

        void onError();
    }
}
