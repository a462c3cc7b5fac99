/*
 * Posts a paged location-history query through JsonVolleyHttp, which queues it and hands the raw
 * reply to the listener; this class fixes only the verb.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Note: the watch's location history of one day. POSTs deviceId, day, pageNum, pageSize,
 * timeZone and mapType to the caller's url (hm/device/address/history); every parsed reply goes
 * to onSuccess, a network error to onError.
 */
public class GetHistoryDeviceLocationVolleyHttp extends JsonVolleyHttp {

    public GetHistoryDeviceLocationVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue, Request.Method.POST);
    }

    /**
     * Empty over Listener; setListener accepts any Listener.
     */
    public interface GetHistoryLocationVolleyHttpListener extends Listener {
    }
}
