package com.obtavel.xinghe.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtavel.xinghe.net.volley.Response;
import com.obtavel.xinghe.net.volley.VolleyError;
import com.obtavel.xinghe.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own request helper against the stub server: the reply form, a refusal, and a step only
 * the test takes (the payment).
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.origin", server.origin());
    }

    @After
    public void stopServer() {
        System.clearProperty("api.origin");
        server.stop();
    }

    /** Posts through HttpRequestHelper and idles the main looper until Volley delivered the answer. */
    private JSONObject post(String url, Object... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        final JSONObject[] reply = new JSONObject[1];
        final VolleyError[] error = new VolleyError[1];
        HttpRequestHelper.postJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                reply[0] = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error[0] = e;
            }
        }, body);
        for (int i = 0; i < 1000 && reply[0] == null && error[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(error[0]);
        assertNotNull("no answer from " + url, reply[0]);
        return reply[0];
    }

    @Test
    public void loginIsRefusedWithPictureCodeThenAnswersTheShops() throws Exception {
        String login = "https://api.shop.example/api/UserAuth/XHAppLogin";
        JSONObject refused = post(login, "username", "13800000002", "password", "wrong");
        assertEquals(-1, refused.getInt("ResponseID"));
        assertFalse(refused.getString("Message").isEmpty());
        String identity = refused.getJSONObject("Data").getString("Identity");
        assertFalse(refused.getJSONObject("Data").getString("ImgUrl").isEmpty());

        JSONObject answer = post(login, "username", "13800000002", "password", "654321",
                "identity", identity, "piccode", server.picCode(identity));
        assertEquals(0, answer.getInt("ResponseID"));
        JSONArray shops = answer.getJSONArray("Data");
        assertEquals(2, shops.length());
        assertFalse(shops.getJSONObject(0).getString("Token").isEmpty());
        assertEquals("星河食品批发", shops.getJSONObject(0).getString("SupplierCompanyName"));
    }

    @Test
    public void orderMadeFromTheCartIsPaidOnlyByTheTest() throws Exception {
        String token = post("https://api.shop.example/api/UserAuth/XHAppLogin", "username", "13800000001", "password", "123456")
                .getJSONArray("Data").getJSONObject(0).getString("Token");
        assertEquals(0, post("http://api.mall.example/api/Cart/AddToCart", "token", token, "ProId", "1002", "ProCount", 3)
                .getInt("ResponseID"));
        JSONArray proInfo = new JSONArray().put(new JSONObject().put("ProId", 1002).put("ProCount", 3).put("ActivityId", "0").put("ExtId", 0));
        JSONObject preview = post("https://api.example/api/Order/OrderPreview", "token", token, "RN", "1", "ProInfo", proInfo)
                .getJSONObject("Data");
        assertEquals("29.40", preview.getString("Total"));
        int addressId = preview.getJSONArray("AddressList").getJSONObject(0).getInt("Id");
        String orderCode = post("https://api.example/api/Order/OrderCreate", "token", token, "RN", "1", "ProInfo", proInfo,
                "Message", "", "AddressId", addressId, "IsBranch", 0, "ReceiptType", 0).getJSONObject("Data").getString("OrderCode");
        assertEquals(0, post("http://api.shop.example/api/Cart/GetShoppingCart", "token", token).getJSONArray("Data").length());

        String list = "https://api.orders.example/api/Order/ReatilerOrderList";
        JSONObject order = post(list, "token", token, "bigStatus", "1", "PageIndex", 1, "PageSize", 15)
                .getJSONObject("Data").getJSONArray("Data").getJSONObject(0);
        assertEquals(orderCode, order.getString("OrderCode"));
        assertEquals(1, order.getInt("IfAllowPay"));

        server.markPaid(orderCode);
        assertEquals(0, post(list, "token", token, "bigStatus", "1", "PageIndex", 1, "PageSize", 15)
                .getJSONObject("Data").getInt("TotalRows"));
        JSONObject refused = post("https://api.orders.example/api/Order/OrderCancel", "token", token, "OrderCode", orderCode);
        assertEquals(1, refused.getInt("ResponseID"));
    }
}
