package com.obtavel.xinghe.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtavel.xinghe.net.volley.Response;
import com.obtavel.xinghe.net.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {

    private HttpServer server;
    private String receivedUri;
    private String receivedBody;
    private JSONObject reply;
    private VolleyError error;

    @After
    public void tearDown() {
        System.clearProperty("api.origin");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void postsThroughApiOriginAndAnswersTheListener() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                receivedUri = exchange.getRequestURI().toString();
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                receivedBody = body.toString("UTF-8");
                byte[] answer = "{\"ResponseID\":0,\"Data\":{\"ok\":true}}".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        System.setProperty("api.origin", "http://127.0.0.1:" + server.getAddress().getPort());

        JSONObject params = new JSONObject();
        params.put("token", "tok-1");
        HttpRequestHelper.postJson("https://api.example/api/X?y=1", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                reply = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                error = volleyError;
            }
        }, params);

        long deadline = System.currentTimeMillis() + 10000;
        while (reply == null && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(null, error);
        assertEquals("/api/X?y=1", receivedUri);
        assertEquals("tok-1", new JSONObject(receivedBody).getString("token"));
        assertTrue(reply.getJSONObject("Data").getBoolean("ok"));
    }
}
