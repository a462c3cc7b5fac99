/*
 * Issues a GET through JsonVolleyHttp, which queues it and passes the reply unread to the
 * listener; this class only fixes the verb.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Note: the watch's current location. GETs the caller's url
 * (hm/device/address/current/{deviceId}/{mapType}/{tz}); every parsed reply goes to onSuccess,
 * which reads "success" and "data"; a network error goes to onError.
 */
public class GetCurrentDeviceLocationVolleyHttp extends JsonVolleyHttp {

    public GetCurrentDeviceLocationVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue, Request.Method.GET);
    }

    /**
     * Empty over Listener; any Listener can be given to setListener.
     */
    public interface GetCurrentLocationVolleyHttpListener extends Listener {
    }
}
