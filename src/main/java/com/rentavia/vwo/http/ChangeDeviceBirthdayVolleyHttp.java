/*
 * Changes the watch user's birthday. The request and its reply go through ChangeInfoVolleyHttp;
 * this class only gives the callback its own name.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Note: changes the watch user's birthday (deviceInfoId, birthday).
 */
public class ChangeDeviceBirthdayVolleyHttp extends ChangeInfoVolleyHttp {

    public ChangeDeviceBirthdayVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue);
    }

    public interface ChangeBirthdayCallback extends Callback {
    }
}
