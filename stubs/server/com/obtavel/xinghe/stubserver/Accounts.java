package com.obtavel.xinghe.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static com.obtavel.xinghe.stubserver.StubServer.obj;
import static com.obtavel.xinghe.stubserver.StubServer.refusal;

/**
 * The stub server's users and what belongs to them: logins and tokens, picture and SMS codes,
 * registering, passwords, buyer info, addresses and the area lists. A user is a customer of one or
 * several shops; each (user, shop) is a Customer, which a token names.
 */
class Accounts {

    /** One user at one shop: the unit a token names, and carts, addresses and orders belong to. */
    static class Customer {
        final String id;
        final JSONObject user;
        final JSONObject shop;
        final JSONObject membership;
        final JSONObject buyer = new JSONObject();
        final List<JSONObject> addresses = new ArrayList<>();
        final List<JSONObject> cart = new ArrayList<>();

        Customer(JSONObject user, JSONObject shop, JSONObject membership) {
            this.id = membership.getString("CustomerId");
            this.user = user;
            this.shop = shop;
            this.membership = membership;
        }
    }

    private final StubServer server;
    private final List<JSONObject> users = new ArrayList<>();
    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, Customer> tokens = new HashMap<>();
    final Map<String, String> picCodes = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> needPicCode = new HashSet<>();
    private final Set<String> phoneVerified = new HashSet<>();
    private final Map<Integer, JSONObject> areas = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    Accounts(StubServer server) {
        this.server = server;
        addAreas(server.seed.getJSONArray("areas"), 0);
        for (Object u : server.seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) u;
            users.add(user);
            for (Object m : user.getJSONArray("Shops")) {
                JSONObject membership = (JSONObject) m;
                Customer customer = join(user, membership);
                if (membership.containsKey("Buyer")) {
                    customer.buyer.putAll(membership.getJSONObject("Buyer"));
                }
                for (Object a : membership.getJSONArray("Addresses") == null ? new JSONArray() : membership.getJSONArray("Addresses")) {
                    JSONObject seeded = (JSONObject) a;
                    JSONObject in = obj("Receiver", seeded.getString("Receiver"), "Phone", seeded.getString("Phone"),
                            "AreaCode", seeded.getIntValue("AreaCode"), "AddressDetail", seeded.getString("Street"), "IsDefault", seeded.getIntValue("IsDefault"));
                    customer.addresses.add(saveAddress(customer, newAddress(customer), in));
                }
            }
        }
    }

    private void addAreas(JSONArray list, int parent) {
        for (Object item : list) {
            JSONObject area = (JSONObject) item;
            areas.put(area.getIntValue("Code"), obj("Code", area.getIntValue("Code"), "Name", area.getString("Name"), "PCode", parent));
            if (area.containsKey("Child")) {
                addAreas(area.getJSONArray("Child"), area.getIntValue("Code"));
            }
        }
    }

    private Customer join(JSONObject user, JSONObject membership) {
        JSONObject shop = null;
        for (Object s : server.seed.getJSONArray("shops")) {
            if (((JSONObject) s).getString("UserSN_S").equals(membership.getString("UserSN_S"))) {
                shop = (JSONObject) s;
            }
        }
        Customer customer = new Customer(user, shop, membership);
        customer.buyer.putAll(obj("Id", Integer.parseInt(customer.id), "CustId", Integer.parseInt(customer.id),
                "UserId", Integer.parseInt(user.getString("UserId")), "UserSN_R", "R" + user.getString("UserId"),
                "UserSN_S", membership.getString("UserSN_S"), "DateAdded", user.getString("DateAdded"), "Title", user.getString("CompanyName"),
                "Phone", user.getString("UserName"), "ReceiptPhone", user.getString("UserName"), "Address", "", "BankName", "",
                "BankAccount", "", "TaxId", "", "Attach1", ""));
        customers.put(customer.id, customer);
        return customer;
    }

    private JSONObject user(String userName) {
        for (JSONObject user : users) {
            if (user.getString("UserName").equals(userName)) {
                return user;
            }
        }
        return null;
    }

    // ---- picture and SMS codes ----

    /** A new picture code: its Identity and the ImgUrl its picture is served at. */
    JSONObject newPicCode() {
        String identity = UUID.randomUUID().toString().replace("-", "");
        picCodes.put(identity, String.format("%04d", random.nextInt(10000)));
        return obj("Identity", identity, "ImgUrl", server.url("/img/piccode/" + identity + ".png"));
    }

    /** A code is used up once it matched. */
    private static boolean matches(Map<String, String> codes, String key, String code) {
        if (code.isEmpty() || !code.equalsIgnoreCase(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    Object sendPhoneCode(StubServer.Call call) {
        String phone = call.str("phone");
        if (!phone.matches("1\\d{10}")) {
            throw refusal("请输入正确的手机号");
        }
        if (!matches(picCodes, call.str("identity"), call.str("piccode"))) {
            throw refusal("图片验证码错误");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return "";
    }

    // ---- login and users ----

    /** Refused with -1 and a new picture code; after a refusal the same name needs a picture code. */
    Object login(StubServer.Call call) {
        String name = call.str("username");
        if (needPicCode.contains(name) && !matches(picCodes, call.str("identity"), call.str("piccode"))) {
            throw new StubServer.Refusal(-1, "图片验证码错误", newPicCode());
        }
        JSONObject user = user(name);
        if (user == null || !user.getString("Password").equals(call.str("password"))) {
            needPicCode.add(name);
            throw new StubServer.Refusal(-1, "用户名或密码错误", newPicCode());
        }
        needPicCode.remove(name);
        JSONArray shops = new JSONArray();
        for (Customer customer : customers.values()) {
            if (customer.user == user) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, customer);
                shops.add(userReply(customer, token));
            }
        }
        return shops;
    }

    /** The User the app keeps for one shop. */
    private JSONObject userReply(Customer customer, String token) {
        return obj("UserId", customer.user.getString("UserId"), "Id", customer.id, "CustomerId", customer.id,
                "UserName", customer.user.getString("UserName"), "Phone", customer.user.getString("UserName"),
                "CompanyName", customer.user.getString("CompanyName"), "DateAdded", customer.user.getString("DateAdded"),
                "SupplierCompanyName", customer.shop.getString("Name"), "Logo", server.url(customer.shop.getString("Logo")),
                "ShopDomain", customer.shop.getString("Domain"), "UserSN_R", "R" + customer.user.getString("UserId"),
                "UserSN_S", customer.shop.getString("UserSN_S"), "LevelId", customer.membership.getString("LevelId"),
                "LevelName", customer.membership.getString("LevelName"), "PId", "0", "Status", "1", "Token", token);
    }

    Object logout(StubServer.Call call) {
        tokens.remove(call.str("token"));
        return "";
    }

    /** "1" when the phone is registered, else "0". */
    Object userExists(StubServer.Call call) {
        return user(call.str("phone")) == null ? "0" : "1";
    }

    /** The recommend code, if given, names the shop to join; else the first shop. Answers the UserId. */
    Object register(StubServer.Call call) {
        String phone = call.str("phone");
        String shopCode = call.str("regCode").isEmpty()
                ? server.seed.getJSONArray("shops").getJSONObject(0).getString("UserSN_S") : call.str("regCode");
        if (user(phone) != null) {
            throw refusal("该手机号已注册");
        }
        if (call.str("Password").isEmpty() || call.str("Name").isEmpty()) {
            throw refusal("请填写公司名称和密码");
        }
        if (server.seed.getJSONArray("shops").stream().noneMatch(s -> ((JSONObject) s).getString("UserSN_S").equals(shopCode))) {
            throw refusal("推荐码无效");
        }
        if (!matches(smsCodes, phone, call.str("phonecode"))) {
            throw refusal("短信验证码错误");
        }
        JSONObject membership = obj("UserSN_S", shopCode, "CustomerId", String.valueOf(++nextId), "LevelId", "1", "LevelName", "普通会员");
        JSONObject user = obj("UserId", String.valueOf(++nextId), "UserName", phone, "Password", call.str("Password"),
                "CompanyName", call.str("Name"), "DateAdded", StubServer.now(), "Shops", new JSONArray(List.of(membership)));
        users.add(user);
        join(user, membership);
        return user.getString("UserId");
    }

    /** Answers the UserId, and lets that user reset the password once. */
    Object verifyPhoneCode(StubServer.Call call) {
        JSONObject user = user(call.str("phone"));
        if (user == null) {
            throw refusal("用户不存在");
        }
        if (!matches(smsCodes, call.str("phone"), call.str("phonecode"))) {
            throw refusal("短信验证码错误");
        }
        phoneVerified.add(user.getString("UserId"));
        return user.getString("UserId");
    }

    Object resetPassword(StubServer.Call call) {
        JSONObject user = user(call.str("UserName"));
        if (user == null || !user.getString("UserId").equals(call.str("Id")) || !phoneVerified.contains(call.str("Id"))) {
            throw refusal("请先验证手机号");
        }
        if (call.str("NewPwd").isEmpty()) {
            throw refusal("请输入新密码");
        }
        phoneVerified.remove(call.str("Id"));
        user.put("Password", call.str("NewPwd"));
        return "";
    }

    Object editPassword(StubServer.Call call) {
        JSONObject user = call.customer().user;
        if (!user.getString("Password").equals(call.str("OldPwd"))) {
            throw refusal("原密码错误");
        }
        if (call.str("NewPwd").isEmpty()) {
            throw refusal("请输入新密码");
        }
        user.put("Password", call.str("NewPwd"));
        return "";
    }

    /** Sets whichever of the buyer's fields the body carries; its Phone is the contact phone, ReceiptPhone. */
    Object editBuyerInfo(StubServer.Call call) {
        Customer customer = call.customer();
        boolean changed = false;
        for (String key : new String[]{"Title", "Phone", "BankName", "BankAccount", "TaxId", "Address"}) {
            if (call.body.containsKey(key)) {
                customer.buyer.put(key.equals("Phone") ? "ReceiptPhone" : key, call.str(key));
                changed = true;
            }
        }
        if (!changed) {
            throw refusal("没有要修改的内容");
        }
        return customer.buyer;
    }

    // ---- addresses and areas ----

    private JSONObject newAddress(Customer customer) {
        return obj("Id", ++nextId, "CustomerId", Integer.parseInt(customer.id), "IsBranch", 0, "DateAdded", StubServer.now());
    }

    /** Fills an address from a body; an AreaCode of 0 keeps the area it had. The first address is the default. */
    private JSONObject saveAddress(Customer customer, JSONObject address, JSONObject in) {
        int code = in.getIntValue("AreaCode") != 0 ? in.getIntValue("AreaCode") : address.getIntValue("AreaCode");
        String receiver = in.getString("Receiver"), phone = in.getString("Phone"), street = in.getString("AddressDetail");
        if (receiver == null || receiver.trim().isEmpty() || phone == null || phone.trim().isEmpty() || street == null || street.trim().isEmpty()) {
            throw refusal("请填写完整的收货信息");
        }
        if (!areas.containsKey(code) || areas.values().stream().anyMatch(a -> a.getIntValue("PCode") == code)) {
            throw refusal("请选择所在地区");
        }
        String areaName = "";
        for (JSONObject a = areas.get(code); a != null; a = areas.get(a.getIntValue("PCode"))) {
            areaName = a.getString("Name") + areaName;
        }
        address.putAll(obj("Receiver", receiver.trim(), "Phone", phone.trim(), "AreaCode", code, "AddressAreaDetail", areaName,
                "AddressStreetDetail", street.trim(), "AddressDetail", areaName + street.trim(), "IsDefault", 0));
        if (in.getIntValue("IsDefault") == 1 || customer.addresses.isEmpty()) {
            customer.addresses.forEach(a -> a.put("IsDefault", 0));
            address.put("IsDefault", 1);
        }
        return address;
    }

    private JSONObject address(StubServer.Call call) {
        for (JSONObject address : call.customer().addresses) {
            if (address.getIntValue("Id") == call.num("Id")) {
                return address;
            }
        }
        throw refusal("收货地址不存在");
    }

    Object addAddress(StubServer.Call call) {
        Customer customer = call.customer();
        JSONObject address = saveAddress(customer, newAddress(customer), call.body);
        customer.addresses.add(address);
        return address;
    }

    Object editAddress(StubServer.Call call) {
        return saveAddress(call.customer(), address(call), call.body);
    }

    Object deleteAddress(StubServer.Call call) {
        call.customer().addresses.remove(address(call));
        return "";
    }

    Object setDefaultAddress(StubServer.Call call) {
        JSONObject address = address(call);
        call.customer().addresses.forEach(a -> a.put("IsDefault", 0));
        address.put("IsDefault", 1);
        return address;
    }

    /** The areas under ParentCode ("0" for the provinces). */
    Object areaList(StubServer.Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject area : areas.values()) {
            if (area.getIntValue("PCode") == call.num("ParentCode")) {
                list.add(area);
            }
        }
        return list;
    }
}
