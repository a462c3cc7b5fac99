/*
 * Changes the watch user's sex. Sending and reply handling are inherited from
 * ChangeInfoVolleyHttp; only a named Callback type is added.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Note: changes the watch user's sex (deviceInfoId, sex).
 */
public class ChangeDeviceSexVolleyHttp extends ChangeInfoVolleyHttp {

    public ChangeDeviceSexVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue);
    }

    public interface ChangeSexCallback extends Callback {
    }
}
