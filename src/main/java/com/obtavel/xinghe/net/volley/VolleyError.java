package com.obtavel.xinghe.net.volley;

public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(com.android.volley.VolleyError error) {
        super(error.getMessage(), error);
    }
}
