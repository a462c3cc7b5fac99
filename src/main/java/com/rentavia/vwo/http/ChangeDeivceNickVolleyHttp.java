/*
 * Changes the watch user's name. ChangeInfoVolleyHttp does the POST and reply handling; this class
 * adds only a named Callback type.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Note: changes the watch user's name (deviceInfoId, userName).
 */
public class ChangeDeivceNickVolleyHttp extends ChangeInfoVolleyHttp {

    public ChangeDeivceNickVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue);
    }

    public interface ChangeNickCallback extends Callback {
    }
}
