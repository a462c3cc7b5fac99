/*
 * Base of the fixed-verb request classes: each subclass passes its verb to the constructor, then
 * callers set a Listener and call addJsonObjectRequest with url and map. The reply is handed to
 * the listener unread, and a network failure becomes a bare onError with no detail.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: sends the map to the caller's url with the subclass's method; every parsed reply goes to
 * onSuccess (the caller reads "success" and "code"), a network error to onError.
 */
public class JsonVolleyHttp {

    /**
     * Final, so an instance sends every request with the verb it was built with.
     */
    private final int mMethod;

    private RequestQueue mQueue;

    private Listener mCallback;

    public JsonVolleyHttp(Context context, RequestQueue requestQueue, int method) {
        this.mQueue = requestQueue;
        this.mMethod = method;
    }

    /**
     * May be set after addJsonObjectRequest, because it is read only when the reply arrives.
     */
    public void setListener(Listener callback) {
        this.mCallback = callback;
    }

    /**
     * Each call queues one independent request, and all of them report to the same listener.
     */
    public void addJsonObjectRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(mMethod,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (mCallback != null) {
                            mCallback.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mCallback != null) {
                            // The VolleyError is dropped here; listeners learn only that the
                            // request failed.
                            mCallback.onError();
                        }
                    }
                });
        // Without a queue the request is never sent and the listener never hears of it.
        if (mQueue != null) {
            mQueue.add(jsonRequest);
        }
    }

    /**
     * Subclasses declare empty sub-interfaces of this one, and setListener accepts any Listener.
     */
    public interface Listener {
        void onSuccess(JSONObject response);

        void onError();
    }
}
