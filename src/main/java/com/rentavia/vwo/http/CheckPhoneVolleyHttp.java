/*
 * Asks the server whether a phone number is already known and turns the reply into one of two
 * callback calls or a toast. A caller builds it with a context and a Volley queue, sets the
 * callback, then calls addJsonObjectRequest with the full url. Both anonymous listeners read
 * mContext and mCallBack only when the reply comes back, so the callback may be set or replaced
 * until then.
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
 * Note: is this phone number registered. GETs the caller's url (hm/user/logincheck/{phone});
 * "code" 0 = not registered, 1 = registered, as UserService.findBackCheckPhone reads the same
 * reply. Any other code toasts faile, a network error toasts network_faile.
 */
public class CheckPhoneVolleyHttp {

    private static final int METHOD = Request.Method.GET;

    private Context mContext;
    private RequestQueue mQueue;

    private CheckPhoneCallBack mCallBack;

    public CheckPhoneVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallBack(CheckPhoneCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Each call queues one independent request, and replies to several calls all go to the same
     * callback.
     */
    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The -1 default sends a reply with no usable code to the toast branch
                        // instead of reading it as 0, not registered.
                        int code = response.optInt("code", -1);
                        if (code == 0) {
                            if (mCallBack != null) {
                                mCallBack.checkPhoneNoExist();
                            }
                        } else if (code == 1) {
                            if (mCallBack != null) {
                                mCallBack.checkPhoneExist();
                            }
                        } else {
                            // This toast shows even with no callback set, while codes 0 and 1 are
                            // dropped silently without one.
                            ToastUtil.showToast(mContext, R.string.faile, 3000);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        // With no queue the request is built but never sent, so no listener, toast or callback
        // runs.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface CheckPhoneCallBack {
        void checkPhoneNoExist();

        void checkPhoneExist();
    }
}
