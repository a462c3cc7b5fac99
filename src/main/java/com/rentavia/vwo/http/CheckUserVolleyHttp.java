/*
 * Asks the server how a user stands towards a watch's family group and fans the numeric reply code
 * out to one of five callback methods. Unlike the classes here that take a url, it always posts to
 * one fixed endpoint built from Constats.RENTAVIA_HTTP_URL, so callers pass only the map. The
 * callback is read when the reply arrives, not when the request is queued.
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
 * Note: after a watch is found bound, checks how the user stands to its family group. POSTs
 * userId and groupId; "code" 23341 may apply, 23342 application pending, 23343 already a member,
 * 23344 family full, 23345 the user bound the watch. Any other code toasts faile, a network error
 * toasts network_faile.
 */
public class CheckUserVolleyHttp {

    private static final int METHOD = Request.Method.POST;
    private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/group/check/user";

    private Context mContext;
    private RequestQueue mQueue;

    private CheckUserCallBack mCallBack;

    public CheckUserVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallBack(CheckUserCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Each call queues one request, and the map goes unchanged to VolleyJsonUtil together with the
     * fixed URL.
     */
    public void addJsonObjectRequest(Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                URL, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt without a default gives 0 for a missing or non-numeric code, and
                        // 0 matches no case, so such a reply ends in the default toast.
                        int ack = response.optInt("code");
                        // Checked before the switch, so with no callback even an unknown code
                        // shows no toast, while the network-error toast still appears.
                        if (mCallBack == null) {
                            return;
                        }
                        // One method per code and no fall-through: for example 23344 calls
                        // contactsFull alone, and each reply triggers at most one call.
                        switch (ack) {
                            case 23341:
                                mCallBack.gotoAssociate();
                                break;
                            case 23342:
                                mCallBack.isChecking();
                                break;
                            case 23343:
                                mCallBack.hadAssociate();
                                break;
                            case 23344:
                                mCallBack.contactsFull();
                                break;
                            case 23345:
                                mCallBack.bindSelf();
                                break;
                            default:
                                ToastUtil.showToast(mContext, R.string.faile, 3000);
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        // A null queue means the request is dropped unsent, with no callback and no toast.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    public interface CheckUserCallBack {
        void isChecking();

        void hadAssociate();

        void gotoAssociate();

        void contactsFull();

        void bindSelf();
    }
}
