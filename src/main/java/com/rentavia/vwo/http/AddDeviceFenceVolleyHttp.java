/*
 * Adds a device fence. All building, sending and reply routing comes from JsonVolleyHttp; the only
 * thing this class fixes is the POST method.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Note: adds a fence. POSTs the fence fields to the caller's url (hm/device/address/fence);
 * every parsed reply goes to onSuccess (codes 36320/36321 added, 36322 too many fences), a
 * network error to onError.
 */
public class AddDeviceFenceVolleyHttp extends JsonVolleyHttp {

    public AddDeviceFenceVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue, Request.Method.POST);
    }

    /**
     * Adds no methods to Listener.
     */
    public interface AddDeviceFenceVolleyHttpListener extends Listener {
    }
}
