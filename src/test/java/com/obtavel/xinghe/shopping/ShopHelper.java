package com.obtavel.xinghe.shopping;

import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.obtavel.xinghe.personal.api.TokenHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the shopping tests read or set up beside the screens: the server's answer to a path, the app's toast. */
public final class ShopHelper {

    private ShopHelper() {
    }

    /** Posts to the stub server with the logged-in token and answers its Data. */
    public static Object post(String path, Object... keyValues) throws Exception {
        JSONObject body = new JSONObject().put("token", TokenHelper.getToken(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        JSONObject[] reply = new JSONObject[1];
        HttpRequestHelper.postJson("http://api.example" + path, r -> reply[0] = r, e -> { }, body);
        AppHost.waitFor(() -> reply[0] != null);
        return reply[0].get("Data");
    }

    /** The text of the app's last toast (ToastUtil shows it in its own view). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_show_info)).getText().toString();
    }
}
