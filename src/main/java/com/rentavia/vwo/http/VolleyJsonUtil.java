/*
 * Builds Volley JSON requests that take their body from a string map and their headers from
 * getCommonHeaders. createJsonObjectRequest chooses the body by HTTP method. It then wraps a
 * JsonObjectRequest whose getHeaders reads the locale and the saved token from the application
 * Context.
 */
package com.rentavia.vwo.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.AndroidUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the Volley JSON requests of the app: the map goes out as a JSON object body (POST/PUT),
 * and every request carries the headers "language" and "authorization" like the uploads do.
 */
public class VolleyJsonUtil {

    /**
     * Only static methods; the private constructor keeps the class from being instantiated.
     */
    private VolleyJsonUtil() {
    }

    /**
     * GET and DELETE carry no body (Volley writes none for them), so their map is dropped and the
     * ids travel in the url.
     */
    public static JsonRequest<JSONObject> createJsonObjectRequest(int method, String url,
            Map<String, String> map, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        JSONObject body = null;
        if (method != Request.Method.GET && method != Request.Method.DELETE) {
            // For other methods a null map still yields an empty JSON object, so POST and PUT send
            // at least "{}"; each entry becomes a string-valued property.
            body = map == null ? new JSONObject() : new JSONObject(map);
        }
        return new JsonObjectRequest(method, url, body, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Runs when Volley asks for headers, not when the request is built, so a token
                // saved in between is still sent.
                return getCommonHeaders();
            }
        };
    }

    /**
     * language: zh_EN for English, zh_TC for Chinese in HK/TW, zh_CN for other Chinese; other
     * languages send none. authorization: the saved token, when there is one.
     */
    public static Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        Context context = MyApplication.getContext();
        String country = AndroidUtil.getCountry(context);
        String language = AndroidUtil.getLanguage(context);
        if ("en".equals(language)) {
            headers.put("language", "zh_EN");
        } else if ("zh".equals(language)) {
            // Matching is exact and case-sensitive; language "zh" with a null or any other country
            // gives zh_CN.
            if ("HK".equals(country) || "TW".equals(country)) {
                headers.put("language", "zh_TC");
            } else {
                headers.put("language", "zh_CN");
            }
        }
        String token = context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE)
                .getString("token", "");
        // A missing preference returns the "" default, so the header is left out rather than sent
        // empty.
        if (!TextUtils.isEmpty(token)) {
            headers.put("authorization", token);
        }
        return headers;
    }
}
