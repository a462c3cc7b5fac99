/*
 * Result contract for the shared request class: at most one of the two methods runs per queued
 * request.
 */
package com.rentavia.vwo.http;

import org.json.JSONObject;

/**
 * Callback of CommonVolleyHttp: every parsed reply goes to onSuccess (the caller reads "success"
 * and "code" itself), a network error to onError with the VolleyError.
 */
public interface IVolleyHttpCallBack {
    void onSuccess(JSONObject res);

    /**
     * Typed as Object, so an implementation needs a cast to use the VolleyError.
     */
    void onError(Object object);
}
