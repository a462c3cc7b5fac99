/*
 * Issues a POST through JsonVolleyHttp, which builds the request from the caller's map and passes
 * the raw reply on; this class only fixes the verb.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Note: changes a fence. POSTs the fence fields and fenceId to the caller's url
 * (hm/device/address/fence); every parsed reply goes to onSuccess (code 36410 changed, 36411
 * failed), a network error to onError.
 */
public class EditDeviceFenceVolleyHttp extends JsonVolleyHttp {

    public EditDeviceFenceVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue, Request.Method.POST);
    }

    /**
     * Empty marker over Listener; setListener takes any Listener.
     */
    public interface EditDeviceFenceVolleyHttpListener extends Listener {
    }
}
