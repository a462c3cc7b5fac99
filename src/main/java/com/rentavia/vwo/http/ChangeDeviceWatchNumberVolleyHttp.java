/*
 * Changes the watch's phone number. ChangeInfoVolleyHttp does the POST and shows the failure
 * toasts; this class adds just a named callback type.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Note: changes the watch's phone number (deviceInfoId, mobilePhone).
 */
public class ChangeDeviceWatchNumberVolleyHttp extends ChangeInfoVolleyHttp {

    public ChangeDeviceWatchNumberVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue);
    }

    public interface ChangeDeviceWatchNumberCallback extends Callback {
    }
}
