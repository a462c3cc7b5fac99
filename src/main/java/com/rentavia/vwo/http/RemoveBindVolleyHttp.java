/*
 * Unbinds a watch from the user with a DELETE to a url the caller builds. addStringRequest builds
 * a JSON request through VolleyJsonUtil, despite its name, and queues it. When a parsed reply
 * arrives, onPre runs first for every reply, and only then is "success" checked. The callback has
 * three methods because the parsed-reply and network-error paths end differently: onPre and
 * onSuccess for a parsed reply, onError for a transport failure.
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
 * Note: unbinds the watch. DELETEs the caller's url (hm/user/device/{userId}/{deviceId}); when the
 * reply arrives onPre is called first, then onSuccess if "success" is true, otherwise a faile
 * toast. A network error toasts network_faile and calls onError.
 */
public class RemoveBindVolleyHttp {

    /**
     * The method differs from the other requests here; the map is still passed to VolleyJsonUtil
     * with it.
     */
    private static final int METHOD = Request.Method.DELETE;

    private Context mContext;
    private RequestQueue mQueue;

    private RemoveBindCallback mCallback;

    public RemoveBindVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallback(RemoveBindCallback callback) {
        this.mCallback = callback;
    }

    public void addStringRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // onPre runs for every parsed reply, success or not, so whatever the
                        // caller does there happens once per answer.
                        if (mCallback != null) {
                            mCallback.onPre();
                        }
                        // A reply without "success" counts as a refused unbind.
                        boolean code = response.optBoolean("success");
                        if (code) {
                            if (mCallback != null) {
                                mCallback.onSuccess();
                            }
                        } else {
                            // A refused unbind only toasts after onPre; neither onSuccess nor
                            // onError is called.
                            ToastUtil.showToast(mContext, R.string.faile, 3000);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This path skips onPre, so onError alone must undo anything the caller
                        // started before sending.
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                        if (mCallback != null) {
                            mCallback.onError();
                        }
                    }
                });
        // With a null queue nothing is sent and no callback method runs.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface RemoveBindCallback {
        void onSuccess();

        void onPre();

        void onError();
    }
}
