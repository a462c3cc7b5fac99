/*
 * Passes its Context and RequestQueue straight to ChangeInfoVolleyHttp, and ChangeSexCallback adds
 * no methods to Callback.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Note: changes the user's sex (userId, sex).
 */
public class ChangeUserSexVolleyHttp extends ChangeInfoVolleyHttp {

    public ChangeUserSexVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue);
    }

    public interface ChangeSexCallback extends Callback {
    }
}
