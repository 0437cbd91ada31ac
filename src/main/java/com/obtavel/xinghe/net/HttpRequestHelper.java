/*
 * Sends JSON POST requests through one shared Volley queue, created lazily from the application
 * context. Before sending, every URL goes through mapUrl. When the api.origin system property is
 * set, mapUrl swaps the scheme, host and port for that origin and keeps the path and query.
 */
package com.obtavel.xinghe.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obtavel.xinghe.MApplication;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpRequestHelper {

    /**
     * Shared by all callers; it stays null until the first post.
     */
    private static RequestQueue requestQueue;

    /**
     * POST提交JSON，应答交给listener，失败交给errorListener
     */
    public static void postJson(String url, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener, JSONObject params) {
        if (requestQueue == null) {
            // The application instance is used as context, so the queue does not hold on to any
            // single screen.
            requestQueue = Volley.newRequestQueue(MApplication.getInstance());
        }
        // Responses and errors are delivered to the given listeners by Volley; nothing is retried
        // or handled here.
        requestQueue.add(new JsonObjectRequest(Request.Method.POST, mapUrl(url), params, listener,
                errorListener));
    }

    /**
     * 设置了系统属性api.origin时，地址换到该源，路径和参数不变
     */
    public static String mapUrl(String url) {
        String origin = System.getProperty("api.origin");
        // Returns the URL unchanged when no override is set, when the URL is null, or when it does
        // not start with "http".
        if (origin == null || url == null || !url.startsWith("http")) {
            return url;
        }
        try {
            return origin + new URL(url).getFile();
        } catch (MalformedURLException e) {
            // A URL that cannot be parsed is sent as it was given.
            return url;
        }
    }
}
