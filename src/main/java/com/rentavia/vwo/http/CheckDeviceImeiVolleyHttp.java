/*
 * Checks a watch by IMEI. JsonVolleyHttp does the building, sending and routing of replies; this
 * class only fixes the POST method and names the listener.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Note: checks a watch by IMEI. POSTs userId and deviceCode to the caller's url
 * (hm/user/check/IMEI); every parsed reply goes to onSuccess (codes 23321 no such watch, 23323
 * bound, with the groups in "data", 23326 not bound), a network error to onError.
 */
public class CheckDeviceImeiVolleyHttp extends JsonVolleyHttp {

    public CheckDeviceImeiVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue, Request.Method.POST);
    }

    /**
     * Adds no methods to Listener.
     */
    public interface CheckDeviceImeiVolleyHttpListener extends Listener {
    }
}
