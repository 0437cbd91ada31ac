package com.obtavel.xinghe.shopping;

import com.obtavel.xinghe.AppHost;

import org.json.JSONObject;

/** What the shopping tests read or set up beside the screens: the server's answer to a path. */
public final class ShopHelper {

    /**
     * Static helpers only.
     */
    private ShopHelper() {
    }

    /** Posts to the stub server with the logged-in token and answers its Data. */
    public static Object post(String path, Object... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        // keyValues alternate String key and value. An odd count throws on the missing value; a
        // non-String key fails the cast.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return AppHost.post(path, body).get("Data");
    }
}
