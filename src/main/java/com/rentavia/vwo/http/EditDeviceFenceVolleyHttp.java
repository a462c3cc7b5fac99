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
 * Note: changes a fence. POSTs the fence fields and fenceId to the caller's url
 * (hm/device/address/fence); every parsed reply goes to onSuccess (code 36410 changed, 36411
 * failed), a network error to onError.
 */
public class EditDeviceFenceVolleyHttp {

    private static final int METHOD = Request.Method.POST;

    private Context mContext;
    private RequestQueue mQueue;

    private EditDeviceFenceVolleyHttpListener mCallback;

    public EditDeviceFenceVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    /**
     * May be set after addJsonObjectRequest, because it is read only when the reply arrives.
     */
    public void setListener(EditDeviceFenceVolleyHttpListener callback) {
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

    public interface EditDeviceFenceVolleyHttpListener {
        void onSuccess(JSONObject response);

        void onError();
    }
}
