/*
 * Sends the answer to a family join request to the fixed hm/group/examine address and turns the
 * reply into one of two callbacks. A reply with "success" true calls checkContactsSucess; any
 * other parsed reply calls checkContactsFaile. Transport errors only show a toast and call neither
 * callback.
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
 * Note: approves ("2") or refuses ("3") a request to join a family. POSTs coutactId, userId,
 * groupId and examineStatus; "success" true calls checkContactsSucess, false calls
 * checkContactsFaile, a network error toasts network_faile.
 */
public class CheckContactsVolleyHttp {

    private static final int METHOD = Request.Method.POST;
    /**
     * Built once from Constats.RENTAVIA_HTTP_URL and fixed for the life of the class.
     */
    private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/group/examine";

    private Context mContext;
    private RequestQueue mQueue;

    private CheckContactsCallBack mCallBack;

    public CheckContactsVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallBack(CheckContactsCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * The map is sent as the request body as given; nothing here checks its keys or values.
     */
    public void addJsonObjectRequest(Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                URL, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing "success" reads as false, so such a reply goes to
                        // checkContactsFaile.
                        boolean code = response.optBoolean("success");
                        // With no callback set, parsed replies are dropped, while network errors
                        // still show the toast.
                        if (mCallBack != null) {
                            if (code) {
                                mCallBack.checkContactsSucess();
                            } else {
                                mCallBack.checkContactsFaile();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        // With a null queue nothing is sent and neither callback runs.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface CheckContactsCallBack {
        void checkContactsSucess();

        void checkContactsFaile();
    }
}
