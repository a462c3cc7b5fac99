/*
 * Issues a DELETE through JsonVolleyHttp. Building, queueing and reply handling all live in the
 * parent, and this class only fixes the verb.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Note: deletes a fence. DELETEs the caller's url (hm/device/address/fence/{fenceId});
 * every parsed reply goes to onSuccess (code 36511 deleted, 36513 failed), a network error to
 * onError.
 */
public class DeleteDeviceFenceVolleyHttp extends JsonVolleyHttp {

    public DeleteDeviceFenceVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue, Request.Method.DELETE);
    }

    /**
     * Adds nothing to Listener, so any Listener works with setListener.
     */
    public interface DeleteDeviceFenceVolleyHttpListener extends Listener {
    }
}
