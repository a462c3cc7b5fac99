package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.view.NetLoadingDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: the watches online in the chat room. GETs the caller's url
 * (hm/device/online/{deviceId}/{page}/20); every parsed reply goes to onSuccess, a network error
 * to onError. With showDialog a loading dialog is shown until the reply arrives.
 */
public class LiaoBaOnlineListVolleyHttp {

    private static final int METHOD = Request.Method.GET;

    private Context mContext;
    private RequestQueue mQueue;

    private boolean mShowDialog = false;

    private LiaoBaOnlineListCallBack mCallBack;

    public LiaoBaOnlineListVolleyHttp(Context context, RequestQueue requestQueue, boolean showDialog) {
        this.mContext = context;
        this.mQueue = requestQueue;
        this.mShowDialog = showDialog;
    }

    public void setCallBack(LiaoBaOnlineListCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map) {
        final NetLoadingDialog dialog = mShowDialog ? new NetLoadingDialog(mContext) : null;
        if (dialog != null) {
            dialog.show();
        }
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (mCallBack != null) {
                            mCallBack.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (mCallBack != null) {
                            mCallBack.onError();
                        }
                    }
                });
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface LiaoBaOnlineListCallBack {
        void onSuccess(JSONObject response);

        void onError();
    }
}
