/*
 * Issues a GET through JsonVolleyHttp. The parent builds and queues the request and hands the raw
 * reply on, and this class only picks the verb.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Note: the watch's fences. GETs the caller's url (hm/device/address/fence/{deviceId});
 * every parsed reply goes to onSuccess (code 36100 = read ok), a network error to onError.
 */
public class GetDeviceFenceVolleyHttp extends JsonVolleyHttp {

    public GetDeviceFenceVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue, Request.Method.GET);
    }

    /**
     * Adds nothing to Listener.
     */
    public interface GetDeviceFenceVolleyHttpListener extends Listener {
    }
}
