/*
 * Posts a contact-sync order through JsonVolleyHttp, which sends it and hands the raw reply to the
 * listener, leaving the reply codes to the caller; this class fixes only the verb.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Note: pushes the phone book to the watch. POSTs to the caller's url
 * (hm/device/sync/contacts/{deviceId}); every parsed reply goes to onSuccess (code 31401 synced,
 * 31402 failed, 31403 watch offline), a network error to onError.
 */
public class GoldYearSyncContactsVolleyHttp extends JsonVolleyHttp {

    public GoldYearSyncContactsVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue, Request.Method.POST);
    }

    public interface SyncContactsVolleyHttpListener extends Listener {
    }
}
