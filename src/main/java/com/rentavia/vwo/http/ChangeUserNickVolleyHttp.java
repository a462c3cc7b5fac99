/*
 * Passes its Context and RequestQueue straight to ChangeInfoVolleyHttp, and ChangeNickCallback
 * adds no methods to Callback.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Note: changes the user's name (userId, userName).
 */
public class ChangeUserNickVolleyHttp extends ChangeInfoVolleyHttp {

    public ChangeUserNickVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue);
    }

    public interface ChangeNickCallback extends Callback {
    }
}
