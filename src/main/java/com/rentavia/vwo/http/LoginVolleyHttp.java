/*
 * Sends the login POST to a fixed address and splits the outcome across two listener types.
 * addJsonObjectRequest queues a request built by VolleyJsonUtil. Its reply listener reads the
 * boolean "success", and its error listener handles transport failures. A good login goes to
 * LoginCallBack. A refused login and a network failure both toast and then go to
 * LoginErrorCallBack, through loginError and netError. Both callbacks are read only when the
 * answer comes back, so they may be set before or after the request is queued.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: login. POSTs mobilePhone and the AES password; a reply with "success" true (code 2201)
 * goes to loginSuccess with the whole reply (data: userId, token, mobilePhone), any other reply
 * (code 2202 failed) toasts and calls loginError, a network error toasts and calls netError.
 */
public class LoginVolleyHttp {
    private static final String TAG = "LoginVolleyHttp";

    private static final int METHOD = Request.Method.POST;
    /**
     * The path is fixed and appended to the shared base address, so unlike most requests here the
     * caller passes only the parameter map.
     */
    private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/user/login";

    private Context mContext;
    private RequestQueue mQueue;

    private LoginCallBack mCallBack;
    private LoginErrorCallBack mErrorCallBack;

    public LoginVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallBack(LoginCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setLoginErrorCallBack(LoginErrorCallBack errorCallBack) {
        this.mErrorCallBack = errorCallBack;
    }

    public void addJsonObjectRequest(Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                URL, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i(TAG, "response = " + response);
                        // optBoolean gives false when the key is missing or holds neither a
                        // boolean nor the text "true", so such a reply counts as a refused login.
                        boolean code = response.optBoolean("success");
                        if (code) {
                            if (mCallBack != null) {
                                // The whole reply is passed on, not just its data, so the caller
                                // reads userId and token out of it.
                                mCallBack.loginSuccess(response);
                            }
                        } else {
                            // The toast is shown whether or not an error callback is set, so the
                            // user is told even if no listener handles the refusal.
                            ToastUtil.showToast(mContext, R.string.faile, 3000);
                            if (mErrorCallBack != null) {
                                mErrorCallBack.loginError();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The transport-failure path toasts a different string and calls netError
                        // instead of loginError, so the caller can tell an unreachable server from
                        // a refused login.
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                        if (mErrorCallBack != null) {
                            mErrorCallBack.netError();
                        }
                    }
                });
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    /**
     * Kept apart from LoginErrorCallBack so a caller may listen for success only.
     */
    public interface LoginCallBack {
        void loginSuccess(JSONObject response);
    }

    public interface LoginErrorCallBack {
        void netError();

        void loginError();
    }
}
