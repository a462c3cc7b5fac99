/*
 * Registers a new user with a POST to a fixed address. addJsonObjectRequest builds the request
 * through VolleyJsonUtil and queues it. The reply listener sends a good reply to the one callback.
 * It turns every refusal into one of two toasts chosen by the reply's "code". Failures never reach
 * the callback, so the caller only hears of success.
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
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: registration. POSTs mobilePhone, randomCode, passWord (AES) and type "1";
 * "success" true (code 2210) calls regiestSuccess, code 2214 toasts phone_registed, any other
 * failure toasts cant_create_user, a network error toasts network_faile.
 */
public class RegiestVolleyHttp {

    private static final int METHOD = Request.Method.POST;
    /**
     * The path is fixed and appended to the shared base address; the caller supplies only the
     * parameter map.
     */
    private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/user/register";

    private Context mContext;
    private RequestQueue mQueue;

    private RegiestCallBack mCallBack;

    public RegiestVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallBack(RegiestCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void addJsonObjectRequest(Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                URL, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without "success" counts as a refusal and falls into the code
                        // check below.
                        boolean code = response.optBoolean("success");
                        if (code) {
                            if (mCallBack != null) {
                                mCallBack.regiestSuccess(response);
                            }
                        } else {
                            // optInt gives 0 when "code" is missing or not a number, and 0 falls
                            // to the general cant_create_user toast.
                            int ack = response.optInt("code");
                            // For example, a reply of success false with code 2214 shows
                            // phone_registed; the same reply with code 2213 shows
                            // cant_create_user.
                            if (2214 == ack) {
                                ToastUtil.showToast(mContext, R.string.phone_registed, 3000);
                            } else {
                                ToastUtil.showToast(mContext, R.string.cant_create_user, 3000);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is also reported only by toast; regiestSuccess is the
                        // callback's one method.
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    /**
     * Its single method means a caller that has to reset its screen after a failure gets no signal
     * to do so.
     */
    public interface RegiestCallBack {
        void regiestSuccess(JSONObject response);
    }
}
