package com.obtavel.xinghe.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shopping server the app talks to (the real one is not to be had), for the tests
 * and the start command. It answers the app's POST paths in the app's reply form
 * {"ResponseID": 0, "Message": ..., "Data": ...}, a refusal being a non-zero ResponseID with a
 * Message, computed from state held in memory and seeded from seed.json. Accounts and Shop hold the
 * paths' work; this class holds the dispatcher, the images and the calls only a test makes: the
 * steps of the seller or a payment (markPaid, markShipped, acceptRefund, refuseRefund, setOnSale) and
 * the reading of codes sent by SMS or drawn in a picture (smsCode, picCode), and a path's answer set
 * by a test (answer).
 */
public class StubServer {

    static final String UPLOAD_PATH = "/api/UploadFile/UploadImage";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A refusal: the ResponseID, the Message and, where the caller reads one, a Data. */
    static class Refusal extends RuntimeException {
        final int code;
        final Object data;

        Refusal(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    static Refusal refusal(String message) {
        return new Refusal(1, message, null);
    }

    /** One request: its JSON body (empty for an upload), its raw bytes and content type. */
    class Call {
        final JSONObject body;
        final byte[] raw;
        final String type;

        Call(JSONObject body, byte[] raw, String type) {
            this.body = body;
            this.raw = raw;
            this.type = type;
        }

        String str(String key) {
            String value = body.getString(key);
            return value == null ? "" : value.trim();
        }

        int num(String key) {
            return body.getIntValue(key);
        }

        /** The customer the body's token names, or null. */
        Accounts.Customer optionalCustomer() {
            return accounts.tokens.get(str("token"));
        }

        Accounts.Customer customer() {
            Accounts.Customer customer = optionalCustomer();
            if (customer == null) {
                throw refusal("登录已失效，请重新登录");
            }
            return customer;
        }
    }

    private final HttpServer http;
    final JSONObject seed;
    final Accounts accounts;
    final Shop shop;
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Function<Call, Object>> paths = new HashMap<>();
    private int uploads;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        accounts = new Accounts(this);
        shop = new Shop(this);
        for (String key : new String[]{"goods", "banners", "functions", "shops"}) {
            for (Object item : seed.getJSONArray(key)) {
                JSONObject entry = (JSONObject) item;
                String path = entry.containsKey("Logo") ? entry.getString("Logo") : entry.getString("Image");
                images.put(path, png(path.replaceAll("\\D", ""), Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.8f), Color.WHITE));
            }
        }
        on("/api/Misc/CreatePicCode2", c -> accounts.newPicCode());
        on("/api/UserAuth/XHAppLogin", accounts::login);
        on("/api/UserAuth/AppLogOut", accounts::logout);
        on("/api/UserAuth/CheckPhone", accounts::userExists);
        on("/api/UserAuth/CheckUserExists", accounts::userExists);
        on("/api/Misc/SendPhoneCode", accounts::sendPhoneCode);
        on("/api/UserAuth/Register", accounts::register);
        on("/api/Misc/VerifyPhoneCode", accounts::verifyPhoneCode);
        on("/api/UserAuth/ResetPassword", accounts::resetPassword);
        on("/api/UserAuth/EditPassword", accounts::editPassword);
        on("/api/shop/GetBuyerInfo", c -> c.customer().buyer);
        on("/api/shop/EditBuyerInfo", accounts::editBuyerInfo);
        on("/api/Address/GetAddressList", c -> c.customer().addresses);
        on("/api/Address/AddAddress", accounts::addAddress);
        on("/api/Address/EditAddress", accounts::editAddress);
        on("/api/Address/DeleteAddress", accounts::deleteAddress);
        on("/api/Address/SetDefaultAddress", accounts::setDefaultAddress);
        on("/api/Misc/GetAreaList", accounts::areaList);
        on("/api/APP/GetAppGoodsList", shop::goodsList);
        on("/api/shop/GetPersonalCate", shop::personalCate);
        on("/api/Goods/GetAllSupplierCategoryList", c -> shop.categories());
        on("/api/Goods/GetGoodsDetails", shop::goodsDetails);
        on("/api/Goods/GetBindingProInfo", shop::bindingInfo);
        on("/api/Cart/AddToCart", shop::addToCart);
        on("/api/Cart/GetShoppingCart", c -> shop.cart(c.customer()));
        on("/api/Cart/ModifyCartCount", shop::modifyCartCount);
        on("/api/Cart/DeleteCartPro", shop::deleteCartRows);
        on("/api/Order/OrderPreview", shop::preview);
        on("/api/Order/OrderCreate", shop::createOrder);
        on("/api/Order/ReatilerOrderList", shop::orderList);
        on("/api/Order/GetRetailerOrderDetail", shop::orderDetail);
        on("/api/Order/OrderCancel", shop::cancelOrder);
        on("/api/Order/RetailerConfirmReceipt", shop::confirmReceipt);
        on("/api/Order/GetPayOfflineSucessInfo", shop::payOfflineInfo);
        on("/api/Order/UploadProof", shop::uploadProof);
        on("/api/Order/ReturnGoodsBefore", shop::returnGoodsBefore);
        on("/api/Order/ApplyReturnGoods", shop::applyReturnGoods);
        on("/api/Order/GetRetailerROrderInfo", shop::refundList);
        on("/api/Order/GetRetailerROrderInfoByRCode", shop::refundDetail);
        on("/api/Order/CancelReturnGoods", shop::cancelRefund);
        on(UPLOAD_PATH, this::upload);
        http.createContext("/", this::handle);
    }

    private void on(String path, Function<Call, Object> handler) {
        paths.put(path, handler);
    }

    /** Starts a server on 127.0.0.1 at the port given, 0 for a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The start command: java ... com.obtavel.xinghe.stubserver.StubServer PORT */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.origin());
    }

    // ---- what only a test's own call does ----

    public synchronized String smsCode(String phone) {
        return accounts.smsCodes.get(phone);
    }

    public synchronized String picCode(String identity) {
        return accounts.picCodes.get(identity);
    }

    /** The order's payment arrives: the offline proof is accepted if one waits, else it was paid online. */
    public synchronized void markPaid(String orderCode) {
        shop.markPaid(orderCode);
    }

    public synchronized void markShipped(String orderCode, String expressName, String expressNum) {
        shop.markShipped(orderCode, expressName, expressNum);
    }

    public synchronized void markShipped(String orderCode) {
        shop.markShipped(orderCode, "商家配送", "");
    }

    public synchronized void acceptRefund(String rCode) {
        shop.decideRefund(rCode, 2, "同意退货");
    }

    public synchronized void refuseRefund(String rCode, String reason) {
        shop.decideRefund(rCode, 3, reason);
    }

    public synchronized void setOnSale(int proId, boolean onSale) {
        shop.setOnSale(proId, onSale);
    }

    /** From now on the path answers the Data given or, with a message, refuses with it. */
    public synchronized void answer(String path, Object data, String refusal) {
        on(path, c -> {
            if (refusal != null) {
                throw refusal(refusal);
            }
            return data;
        });
    }

    // ---- dispatcher ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] in = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) {
                byte[] image = image(path);
                send(exchange, image == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                        image == null ? new byte[0] : image);
                return;
            }
            Function<Call, Object> handler = paths.get(path);
            if (handler == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JSONObject reply = new JSONObject();
            try {
                String text = new String(in, StandardCharsets.UTF_8).trim();
                JSONObject body = type.startsWith("multipart/") || text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
                reply.put("Data", handler.apply(new Call(body, in, type)));
                reply.put("ResponseID", 0);
                reply.put("Message", "成功");
            } catch (Refusal refusal) {
                reply.put("ResponseID", refusal.code);
                reply.put("Message", refusal.getMessage());
                reply.put("Data", refusal.data);
            } catch (RuntimeException e) {
                reply.put("ResponseID", 1);
                reply.put("Message", "请求有误: " + e);
                reply.put("Data", null);
            }
            send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(reply,
                    SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue)
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- helpers for Accounts and Shop ----

    /** The address the app loads one of the server's images from. */
    String url(String path) {
        return path == null || path.isEmpty() ? "" : origin() + path;
    }

    /** A JSONObject of the keys and values given in turn. */
    static JSONObject obj(Object... keyValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.put((String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A page of a list as the list paths answer it: {TotalRows, TotalPages, Data}. */
    static JSONObject page(List<JSONObject> all, Call call, Function<JSONObject, Object> view) {
        int size = call.num("PageSize") > 0 ? call.num("PageSize") : 10;
        int index = Math.max(1, call.num("PageIndex"));
        JSONArray data = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            data.add(view.apply(all.get(i)));
        }
        return obj("TotalRows", all.size(), "TotalPages", (all.size() + size - 1) / size, "Data", data);
    }

    // ---- images ----

    private Object upload(Call call) {
        byte[] file = call.type.startsWith("multipart/") ? filePart(call.raw, call.type) : call.raw;
        if (file == null || file.length == 0) {
            throw refusal("没有收到图片");
        }
        boolean png = file.length > 4 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
        String path = "/img/upload/" + (++uploads) + (png ? ".png" : ".jpg");
        images.put(path, file);
        return obj("Url", url(path));
    }

    /** The bytes of the first part of a multipart body that carries a file. */
    private static byte[] filePart(byte[] body, String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = content < 0 ? -1 : indexOf(body, boundary, content + 4);
            if (next < 0) {
                return null;
            }
            if (new String(body, start, content - start, StandardCharsets.ISO_8859_1).contains("filename=")) {
                return Arrays.copyOfRange(body, content + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private byte[] image(String path) {
        if (path.startsWith("/img/piccode/")) {
            String code = accounts.picCodes.get(path.substring(13).replace(".png", ""));
            return code == null ? null : png(code, new Color(0xEEEEEE), new Color(0x334466));
        }
        return images.get(path);
    }

    /** Segments a to g (bits 0 to 6) lit for each digit. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** A PNG showing the digits in seven-segment form, so no font is needed. */
    static byte[] png(String digits, Color back, Color fore) {
        int width = Math.max(96, digits.length() * 26 + 16);
        BufferedImage image = new BufferedImage(width, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(back);
        g.fillRect(0, 0, width, 48);
        g.setColor(fore);
        int x = (width - digits.length() * 26) / 2 + 4;
        for (char c : digits.toCharArray()) {
            int s = SEGMENTS[c - '0'];
            int[][] rects = {{0, 0, 18, 4}, {14, 0, 4, 18}, {14, 14, 4, 18}, {0, 28, 18, 4}, {0, 14, 4, 18}, {0, 0, 4, 18}, {0, 14, 18, 4}};
            for (int i = 0; i < 7; i++) {
                if ((s & (1 << i)) != 0) {
                    g.fillRect(x + rects[i][0], 8 + rects[i][1], rects[i][2], rects[i][3]);
                }
            }
            x += 26;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
