/*
 * Passes its Context and RequestQueue straight to ChangeInfoVolleyHttp, and ChangeBirthdayCallback
 * adds no methods to Callback.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Note: changes the user's birthday (userId, birthday).
 */
public class ChangeUserBirthdayVolleyHttp extends ChangeInfoVolleyHttp {

    public ChangeUserBirthdayVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue);
    }

    public interface ChangeBirthdayCallback extends Callback {
    }
}
