/*
 * Posts a request for an SMS code to a caller-supplied URL and reports the result. success true
 * calls getSmsSuccess, and success false or missing shows the get_sms_code_fail toast. An
 * exception while handling the body shows the faile toast, and a network error shows the
 * network_faile toast.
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

public class GetSmsVolleyHttp {

    /**
     * Every request made by this class uses POST; only the URL and parameters vary per call.
     */
    private static final int METHOD = Request.Method.POST;

    private RequestQueue mQueue;
    private Context mContext;

    private SmsCodeCallBack mCallback;

    public GetSmsVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallback(SmsCodeCallBack callback){
        this.mCallback = callback;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map){
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            boolean code = response.optBoolean("success");
                            if(code){
                                if(mCallback != null){
                                    // The body is not passed on, so callers learn only that the
                                    // server reported success.
                                    mCallback.getSmsSuccess();
                                }
                            }else{
                                ToastUtil.showToast(mContext, R.string.get_sms_code_fail, 3000);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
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
        if(mQueue != null){
            mQueue.add(jsonRequest);
        }
    }

    /**
     * Callback for SMS code requests. It is read at delivery time, so it can be set after queuing
     * as long as that happens before the response arrives.
     */
    public interface SmsCodeCallBack {
        void getSmsSuccess();
        void getSmsFaile();
    }

}
