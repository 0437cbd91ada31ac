package com.obtavel.xinghe.net.volley;

/**
 * 请求应答的回调，交由com.android.volley处理
 */
public class Response {

    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
