package com.obtavel.xinghe.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.obtavel.xinghe.stubserver.StubServer.obj;
import static com.obtavel.xinghe.stubserver.StubServer.refusal;

/**
 * The stub server's catalogue (categories, goods, bound sets, banners, function entries), carts,
 * orders made from them and refunds. An order's Status: 1 to pay, 2 paid, 3 shipped, 4 received,
 * -1 cancelled; its ProofStatus: 0 none, 1 waiting for the seller, 2 accepted. A refund's Status:
 * 1 applying, 2 accepted, 3 refused, -1 cancelled.
 */
class Shop {

    private static final Map<Integer, String> ORDER_STATUS = Map.of(1, "待付款", 2, "待发货", 3, "待收货", 4, "已完成", -1, "已取消");

    private final StubServer server;
    private final Map<Integer, JSONObject> goods = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> bindings = new LinkedHashMap<>();
    private final Map<String, String> parentCategory = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> refunds = new LinkedHashMap<>();
    private int serial;

    Shop(StubServer server) {
        this.server = server;
        for (Object g : server.seed.getJSONArray("goods")) {
            goods.put(((JSONObject) g).getIntValue("ProId"), (JSONObject) g);
        }
        for (Object b : server.seed.getJSONArray("bindings")) {
            bindings.put(((JSONObject) b).getIntValue("ExtId"), (JSONObject) b);
        }
        for (Object c : server.seed.getJSONArray("categories")) {
            for (Object child : ((JSONObject) c).getJSONArray("Child")) {
                parentCategory.put(((JSONObject) child).getString("Id"), ((JSONObject) c).getString("Id"));
            }
        }
        for (Object u : server.seed.getJSONArray("users")) {
            for (Object m : ((JSONObject) u).getJSONArray("Shops")) {
                JSONObject membership = (JSONObject) m;
                Accounts.Customer customer = server.accounts.customers.get(membership.getString("CustomerId"));
                for (Object r : membership.getJSONArray("Cart") == null ? new JSONArray() : membership.getJSONArray("Cart")) {
                    JSONObject row = (JSONObject) r;
                    cartRow(customer, row.getIntValue("ProId"), row.getIntValue("ExtId")).put("ProCount", row.getIntValue("ProCount"));
                }
            }
        }
    }

    private static BigDecimal money(String value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    private static String text(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal sum(List<JSONObject> items, String key) {
        return items.stream().map(i -> money(i.getString(key))).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private JSONObject goods(int proId) {
        JSONObject g = goods.get(proId);
        if (g == null) {
            throw refusal("商品不存在");
        }
        return g;
    }

    private static boolean onSale(JSONObject g) {
        return !Boolean.FALSE.equals(g.getBoolean("OnSale"));
    }

    private static BigDecimal unitPrice(JSONObject g) {
        return money(g.containsKey("Activity") ? g.getJSONObject("Activity").getString("Price") : g.getString("Price"));
    }

    void setOnSale(int proId, boolean onSale) {
        goods(proId).put("OnSale", onSale);
    }

    // ---- catalogue ----

    /** The goods the key (in the name) or the category (its own or its parent's) finds; Sort 1 cheapest first, 2 dearest first. */
    Object goodsList(StubServer.Call call) {
        String key = call.str("key"), category = call.str("CategoryId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : goods.values()) {
            if (onSale(g) && g.getString("Name").contains(key) && (category.isEmpty()
                    || category.equals(g.getString("CategoryId")) || category.equals(parentCategory.get(g.getString("CategoryId"))))) {
                found.add(g);
            }
        }
        if (call.str("Sort").equals("1") || call.str("Sort").equals("2")) {
            found.sort(Comparator.comparing(Shop::unitPrice));
            if (call.str("Sort").equals("2")) {
                Collections.reverse(found);
            }
        }
        JSONArray banners = new JSONArray();
        for (Object b : server.seed.getJSONArray("banners")) {
            JSONObject banner = (JSONObject) b;
            banners.add(obj("Title", banner.getString("Title"), "ImgOfAdv", server.url(banner.getString("Image")),
                    "LinkOfProId", banner.getString("ProId"), "LinkProName", goods(banner.getIntValue("ProId")).getString("Name")));
        }
        return obj("GoodsInfo", StubServer.page(found, call, this::goodsData), "BannerList", banners);
    }

    private JSONObject goodsData(JSONObject g) {
        JSONObject line = line(g.getIntValue("ProId"), 0, 1);
        return obj("ProId", g.getString("ProId"), "Name", g.getString("Name"), "Price", g.getString("Price"),
                "CusPrice", g.getString("CusPrice"), "Image", line.getString("ProImage"), "IsRecommend", g.getString("IsRecommend"),
                "Labels", g.getString("Labels"), "LeastBuyNum", g.getString("LeastBuyNum"), "DetailsInfo", g.getString("DetailsInfo"),
                "ActivityId", line.getString("ActivityId"), "ActivityType", line.getString("ActivityType"),
                "ActivityTypeDesc", line.getString("ActivityTypeDesc"), "ActivtyName", line.getString("ActivityName"),
                "ActivityPrice", line.getString("BuyPrice"), "ActivityRule", line.getString("ActivityRule"),
                "ActivityStart", line.getString("ActivityStart"), "ActivityEnd", line.getString("ActivityEnd"));
    }

    /** Company, logo, function entries and news of the token's shop (the first shop without a token). */
    Object personalCate(StubServer.Call call) {
        Accounts.Customer customer = call.optionalCustomer();
        JSONObject shop = customer != null ? customer.shop : server.seed.getJSONArray("shops").getJSONObject(0);
        JSONArray cates = new JSONArray(), news = new JSONArray();
        for (Object f : server.seed.getJSONArray("functions")) {
            JSONObject entry = ((JSONObject) f).clone();
            entry.put("Image", server.url(entry.getString("Image")));
            cates.add(entry);
        }
        for (Object n : server.seed.getJSONArray("news")) {
            JSONObject entry = ((JSONObject) n).clone();
            entry.put("UserSN_S", shop.getString("UserSN_S"));
            news.add(entry);
        }
        return obj("Company", shop.getString("Name"), "Logo", server.url(shop.getString("Logo")), "PersonalCate", cates, "ShopNews", news);
    }

    Object categories() {
        JSONArray list = new JSONArray();
        for (Object c : server.seed.getJSONArray("categories")) {
            JSONObject seeded = (JSONObject) c;
            JSONArray children = new JSONArray();
            for (Object m : seeded.getJSONArray("Child")) {
                JSONObject menu = ((JSONObject) m).clone();
                menu.put("PId", seeded.getString("Id"));
                menu.put("Level", "2");
                children.add(menu);
            }
            list.add(obj("Id", seeded.getString("Id"), "PId", "0", "Category", seeded.getString("Category"), "Level", "1", "Child", children));
        }
        return list;
    }

    Object goodsDetails(StubServer.Call call) {
        JSONObject g = goods(call.num("ProId")), line = line(call.num("ProId"), 0, 1);
        return obj("ProId", g.getString("ProId"), "ProName", g.getString("Name"), "ProImage", line.getString("ProImage"),
                "ProPrice", g.getString("Price"), "CusPrice", g.getString("CusPrice"), "AmountDesc", g.getString("Unit"),
                "DetailsInfo", g.getString("DetailsInfo"), "Labels", g.getString("Labels"), "LeastBuyNum", g.getIntValue("LeastBuyNum"),
                "ActivityType", line.getIntValue("ActivityType"), "ActivityName", line.getString("ActivityName"),
                "ActivityPrice", line.getString("BuyPrice"), "ActivityRule", line.getString("ActivityRule"),
                "ActivityStart", line.getString("ActivityStart"), "ActivityEnd", line.getString("ActivityEnd"));
    }

    Object bindingInfo(StubServer.Call call) {
        JSONObject binding = bindings.get(call.num("ExtId"));
        if (binding == null) {
            throw refusal("套餐不存在");
        }
        JSONObject line = line(call.num("ProId"), call.num("ExtId"), 1);
        JSONArray parts = line.getJSONArray("BindingProDetails");
        return obj("ProId", binding.getIntValue("ProId"), "ActivityId", binding.getIntValue("ActivityId"), "ExtId", binding.getIntValue("ExtId"),
                "LeastBuyNum", binding.getIntValue("LeastBuyNum"), "BindingPrice", line.getString("BuyPrice"),
                "OriginalPrice", line.getString("ProPrice"), "MainPro", parts.get(0),
                "BindingProDetails", new JSONArray(parts.subList(1, parts.size())));
    }

    // ---- priced lines: one goods, or a bound set (ExtId not 0) whose ProId is its main goods ----

    private JSONObject line(int proId, int extId, int count) {
        JSONObject main = goods(proId);
        BigDecimal regular = money(main.getString("Price")), unit = unitPrice(main);
        JSONObject activity = main.containsKey("Activity") ? main.getJSONObject("Activity") : new JSONObject();
        JSONArray parts = new JSONArray();
        boolean onSale = onSale(main);
        int leastBuyNum = main.getIntValue("LeastBuyNum");
        String names = "";
        if (extId != 0) {
            JSONObject binding = bindings.get(extId);
            if (binding == null || binding.getIntValue("ProId") != proId) {
                throw refusal("套餐不存在");
            }
            List<JSONObject> items = new ArrayList<>();
            items.add(binding);
            binding.getJSONArray("Items").forEach(i -> items.add((JSONObject) i));
            regular = BigDecimal.ZERO;
            for (JSONObject item : items) {
                JSONObject g = goods(item.getIntValue("ProId"));
                parts.add(obj("IsMainPro", item == binding ? 1 : 0, "ProId", g.getIntValue("ProId"), "ProCount", item.getIntValue("ProCount"),
                        "ProName", g.getString("Name"), "ProImage", server.url(g.getString("Image")), "ProPrice", g.getString("Price")));
                regular = regular.add(money(g.getString("Price")).multiply(BigDecimal.valueOf(item.getIntValue("ProCount"))));
                names = names.isEmpty() ? g.getString("Name") : names + "+" + g.getString("Name");
                onSale &= onSale(g);
            }
            unit = money(binding.getString("BindingPrice"));
            leastBuyNum = binding.getIntValue("LeastBuyNum");
            activity = obj("ActivityId", binding.getIntValue("ActivityId"), "Type", 104, "Desc", "套餐", "Name", binding.getString("Name"),
                    "Rule", binding.getString("Rule"), "Start", binding.getString("Start"), "End", binding.getString("End"));
        }
        return obj("ProId", proId, "ExtId", extId, "ProName", main.getString("Name"), "ProImage", server.url(main.getString("Image")),
                "ProCount", count, "LeastBuyNum", leastBuyNum, "OnSale", onSale, "ActivityId", activity.getIntValue("ActivityId"),
                "ActivityType", activity.getIntValue("Type"), "ActivityTypeDesc", activity.containsKey("Desc") ? activity.getString("Desc") : "",
                "ActivityName", activity.getString("Name"), "ActivityRule", activity.getString("Rule"),
                "ActivityStart", activity.getString("Start"), "ActivityEnd", activity.getString("End"),
                "BindingNames", names, "BindingProDetails", parts, "ProPrice", text(regular), "OriginalPrice", text(regular),
                "BuyPrice", text(unit), "ProPrice1", text(unit), "SubTotal", text(unit.multiply(BigDecimal.valueOf(count))),
                "Discount", text(regular.subtract(unit).multiply(BigDecimal.valueOf(count))));
    }

    private static JSONObject buyable(JSONObject line) {
        String name = line.getString("BindingNames").isEmpty() ? line.getString("ProName") : line.getString("BindingNames");
        if (!line.getBooleanValue("OnSale")) {
            throw refusal(name + " 已下架");
        }
        if (line.getIntValue("ProCount") <= 0 || line.getIntValue("ProCount") < line.getIntValue("LeastBuyNum")) {
            throw refusal(name + " 起订量为" + line.getIntValue("LeastBuyNum"));
        }
        return line;
    }

    private List<JSONObject> lines(JSONArray proInfo) {
        if (proInfo == null || proInfo.isEmpty()) {
            throw refusal("请选择要购买的商品");
        }
        List<JSONObject> lines = new ArrayList<>();
        for (int i = 0; i < proInfo.size(); i++) {
            JSONObject item = proInfo.getJSONObject(i);
            lines.add(buyable(line(item.getIntValue("ProId"), item.getIntValue("ExtId"), item.getIntValue("ProCount"))));
        }
        return lines;
    }

    // ---- cart: rows {Id, ProId, ExtId, ProCount, DateAdded}, newest first ----

    private JSONObject cartRow(Accounts.Customer customer, int proId, int extId) {
        for (JSONObject row : customer.cart) {
            if (row.getIntValue("ProId") == proId && row.getIntValue("ExtId") == extId) {
                return row;
            }
        }
        JSONObject row = obj("Id", String.valueOf(++serial), "ProId", proId, "ExtId", extId, "ProCount", 0, "DateAdded", StubServer.now());
        customer.cart.add(0, row);
        return row;
    }

    /** Adds the count to the goods' (or bound set's) row. */
    Object addToCart(StubServer.Call call) {
        Accounts.Customer customer = call.customer();
        int proId = call.num("ProId"), extId = call.num("ExtId");
        JSONObject existing = customer.cart.stream().filter(r -> r.getIntValue("ProId") == proId && r.getIntValue("ExtId") == extId).findFirst().orElse(null);
        if (call.num("ProCount") <= 0) {
            throw refusal("请选择购买数量");
        }
        int count = call.num("ProCount") + (existing == null ? 0 : existing.getIntValue("ProCount"));
        buyable(line(proId, extId, count));
        cartRow(customer, proId, extId).put("ProCount", count);
        return cart(customer);
    }

    /** The rows that can be bought, then those that can't, numbered by CannotBuyIndex. */
    JSONArray cart(Accounts.Customer customer) {
        JSONArray buyable = new JSONArray(), unbuyable = new JSONArray();
        for (JSONObject row : customer.cart) {
            JSONObject line = line(row.getIntValue("ProId"), row.getIntValue("ExtId"), row.getIntValue("ProCount"));
            JSONObject item = line.clone();
            item.putAll(obj("Id", row.getString("Id"), "DateAdded", row.getString("DateAdded"), "ActivityType", line.getString("ActivityType"),
                    "ActivityId", line.getString("ActivityId"), "ActivityPrice", line.getString("BuyPrice"), "BindingPrice", line.getString("BuyPrice"),
                    "OldPrice", line.getString("ProPrice"), "Status", "1", "UserSN_R", "R" + customer.user.getString("UserId"),
                    "UserSN_S", customer.shop.getString("UserSN_S"), "IsCanBuy", line.getBooleanValue("OnSale") ? 1 : 0));
            if (!line.getBooleanValue("OnSale")) {
                item.putAll(obj("CannotBuyIndex", unbuyable.size(), "CannotBuyReason", "商品已下架"));
            }
            (line.getBooleanValue("OnSale") ? buyable : unbuyable).add(item);
        }
        buyable.addAll(unbuyable);
        return buyable;
    }

    /** Sets the count of the first row of the ProId (the app sends no row Id). */
    Object modifyCartCount(StubServer.Call call) {
        Accounts.Customer customer = call.customer();
        JSONObject row = customer.cart.stream().filter(r -> r.getIntValue("ProId") == call.num("ProId")).findFirst()
                .orElseThrow(() -> refusal("购物车中没有该商品"));
        buyable(line(row.getIntValue("ProId"), row.getIntValue("ExtId"), call.num("ProCount")));
        row.put("ProCount", call.num("ProCount"));
        return cart(customer);
    }

    /** Ids: the rows' Ids, comma-separated. */
    Object deleteCartRows(StubServer.Call call) {
        Accounts.Customer customer = call.customer();
        List<String> ids = List.of(call.str("Ids").split(","));
        if (!customer.cart.removeIf(r -> ids.contains(r.getString("Id")))) {
            throw refusal("购物车中没有该商品");
        }
        return cart(customer);
    }

    // ---- orders ----

    Object preview(StubServer.Call call) {
        Accounts.Customer customer = call.customer();
        if (customer.addresses.isEmpty()) {
            throw new StubServer.Refusal(-1, "请添加收货地址", null);
        }
        List<JSONObject> lines = lines(call.body.getJSONArray("ProInfo"));
        return obj("Total", text(sum(lines, "SubTotal")), "Discount", text(sum(lines, "Discount")),
                "AddressList", customer.addresses, "GoodsList", lines);
    }

    /** The same RN from the same customer answers the order it made before. Ordered rows leave the cart. */
    Object createOrder(StubServer.Call call) {
        Accounts.Customer customer = call.customer();
        for (JSONObject order : orders.values()) {
            if (order.getString("Cust").equals(customer.id) && !call.str("RN").isEmpty() && call.str("RN").equals(order.getString("RN"))) {
                return obj("OrderCode", order.getString("OrderCode"));
            }
        }
        JSONObject address = customer.addresses.stream().filter(a -> a.getIntValue("Id") == call.num("AddressId")).findFirst()
                .orElseThrow(() -> refusal("请选择收货地址"));
        List<JSONObject> lines = lines(call.body.getJSONArray("ProInfo"));
        String code = "XH" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++serial);
        int receiptType = call.num("ReceiptType");
        JSONObject order = obj("OrderCode", code, "Cust", customer.id, "RN", call.str("RN"), "Status", 1, "DateAdded", StubServer.now(),
                "Lines", lines, "FinalMoney", text(sum(lines, "SubTotal")), "Discount", text(sum(lines, "Discount")),
                "Message", call.str("Message"), "Receiver", address.getString("Receiver"), "Phone", address.getString("Phone"),
                "Address", address.getString("AddressDetail"), "Supplier", customer.shop.getString("Name"),
                "receiptType", String.valueOf(receiptType), "ProofStatus", 0, "ProofDesc", "", "ProofImgUrls", "",
                "PayInfo", new JSONArray(), "ExpressInfo", new JSONArray(), "StoreOutInfo", new JSONArray(), "StateFlow", new JSONArray());
        String[][] receipt = {{"receiptTitle", "Title"}, {"receiptTaxId", "TaxId"}, {"receiptBankName", "BankName"},
                {"receiptBankAccount", "BankAccount"}, {"receiptAddress", "Address"}};
        for (String[] field : receipt) {
            order.put(field[0], receiptType == 0 ? "" : customer.buyer.getString(field[1]));
        }
        flow(order, "订单已提交");
        orders.put(code, order);
        customer.cart.removeIf(r -> lines.stream().anyMatch(l -> l.getIntValue("ProId") == r.getIntValue("ProId")
                && l.getIntValue("ExtId") == r.getIntValue("ExtId")));
        return obj("OrderCode", code);
    }

    private static void flow(JSONObject order, String desc) {
        order.getJSONArray("StateFlow").add(obj("Desc", desc, "Time", StubServer.now()));
    }

    private JSONObject order(StubServer.Call call) {
        JSONObject order = orders.get(call.str("OrderCode"));
        if (order == null || !order.getString("Cust").equals(call.customer().id)) {
            throw refusal("订单不存在");
        }
        return order;
    }

    private JSONObject order(String orderCode, int status) {
        JSONObject order = orders.get(orderCode);
        if (order == null || order.getIntValue("Status") != status) {
            throw new IllegalStateException("no order " + orderCode + " with status " + status);
        }
        return order;
    }

    /** The fields the order list and the order details share, with what the retailer may do now. */
    private JSONObject summary(JSONObject order) {
        int status = order.getIntValue("Status");
        boolean proofWaiting = order.getIntValue("ProofStatus") == 1;
        JSONArray payments = order.getJSONArray("PayInfo");
        JSONObject pending = pendingRefund(order);
        int returnable = returnable(order).values().stream().mapToInt(r -> r.getIntValue("ProCount")).sum();
        int canPay = status == 1 && !proofWaiting ? 1 : 0;
        return obj("OrderCode", order.getString("OrderCode"), "Status", status, "OrderStatusDesc", ORDER_STATUS.get(status),
                "DateAdded", order.getString("DateAdded"), "FinalMoney", order.getString("FinalMoney"), "Discount", order.getString("Discount"),
                "PayStatusDesc", !payments.isEmpty() ? "已付款" : proofWaiting ? "凭证审核中" : "未付款",
                "DeliverGoodsDesc", status >= 3 ? "已发货" : "未发货", "OutstockDesc", status >= 3 ? "已出库" : "未出库",
                "ProofStatus", order.getIntValue("ProofStatus"), "ProofDesc", order.getString("ProofDesc"),
                "CSStatus", pending != null ? 1 : refunds.values().stream().anyMatch(r -> r.getString("OrderCode")
                        .equals(order.getString("OrderCode")) && r.getIntValue("Status") == 2) ? 2 : 0,
                "IfAllowPay", canPay, "IfAllowCancel", canPay, "IfAllowUploadProof", canPay,
                "IfAllowShowProof", order.getString("ProofImgUrls").isEmpty() ? 0 : 1, "IfAllowConfirmGoods", status == 3 ? 1 : 0,
                "IfAllowReturnGoods", status == 4 && pending == null && returnable > 0 ? 1 : 0);
    }

    /** bigStatus: "" all, "1" to pay, "2" paid or shipped, "3" received; newest first. */
    Object orderList(StubServer.Call call) {
        String customerId = call.customer().id, big = call.str("bigStatus");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            int status = order.getIntValue("Status");
            if (order.getString("Cust").equals(customerId) && order.getString("OrderCode").contains(call.str("orderCode"))
                    && (call.str("status").isEmpty() || call.str("status").equals(String.valueOf(status)))
                    && (big.isEmpty() || big.equals("1") && status == 1 || big.equals("2") && (status == 2 || status == 3)
                    || big.equals("3") && status == 4)) {
                found.add(0, order);
            }
        }
        return StubServer.page(found, call, order -> {
            JSONObject item = summary(order);
            item.put("Details", order.getJSONArray("Lines"));
            item.put("ExpressInfo", order.getJSONArray("ExpressInfo"));
            JSONArray payTypes = new JSONArray();
            order.getJSONArray("PayInfo").forEach(p -> payTypes.add(((JSONObject) p).getString("PayTypeDesc")));
            item.put("PayTypeDesc", payTypes);
            return item;
        });
    }

    Object orderDetail(StubServer.Call call) {
        JSONObject order = order(call);
        JSONObject info = summary(order);
        for (String key : new String[]{"Receiver", "Phone", "Address", "Message", "Supplier", "receiptType", "receiptTitle",
                "receiptTaxId", "receiptBankName", "receiptBankAccount", "receiptAddress"}) {
            info.put(key, order.getString(key));
        }
        List<JSONObject> lines = order.getJSONArray("Lines").toJavaList(JSONObject.class);
        info.put("IsActivity", lines.stream().anyMatch(l -> l.getIntValue("ActivityType") != 0) ? 1 : 0);
        info.put("PayMoney", order.getString("FinalMoney"));
        info.put("PaySuccessAmount", text(sum(order.getJSONArray("PayInfo").toJavaList(JSONObject.class), "Amount")));
        JSONObject data = obj("OrderInfo", info, "Details", lines);
        for (String key : new String[]{"ExpressInfo", "PayInfo", "StateFlow", "StoreOutInfo"}) {
            data.put(key, order.getJSONArray(key));
        }
        return data;
    }

    Object cancelOrder(StubServer.Call call) {
        JSONObject order = order(call);
        if (order.getIntValue("Status") != 1 || order.getIntValue("ProofStatus") == 1) {
            throw refusal("该订单不能取消");
        }
        order.put("Status", -1);
        flow(order, "订单已取消");
        return summary(order);
    }

    Object confirmReceipt(StubServer.Call call) {
        JSONObject order = order(call);
        if (order.getIntValue("Status") != 3) {
            throw refusal("该订单不能确认收货");
        }
        order.put("Status", 4);
        flow(order, "已确认收货");
        return summary(order);
    }

    /** OfflineAmount: the whole yuan paid offline so far. */
    Object payOfflineInfo(StubServer.Call call) {
        JSONObject order = order(call);
        if (order.getIntValue("Status") != 1) {
            throw refusal("该订单无需付款");
        }
        List<JSONObject> payments = order.getJSONArray("PayInfo").toJavaList(JSONObject.class);
        payments.removeIf(p -> !p.getString("PayType").equals("2"));
        return obj("OrderCode", order.getString("OrderCode"), "FinalMoney", order.getString("FinalMoney"),
                "OfflineAmount", sum(payments, "Amount").intValue(), "PayDetails", payments);
    }

    /** A second proof while one waits is refused with 2. */
    Object uploadProof(StubServer.Call call) {
        JSONObject order = order(call);
        if (order.getIntValue("Status") != 1) {
            throw refusal("该订单不能上传凭证");
        }
        if (order.getIntValue("ProofStatus") == 1) {
            throw new StubServer.Refusal(2, "凭证已提交，请等待审核", null);
        }
        if (call.str("ProofImgUrls").isEmpty()) {
            throw refusal("请上传支付凭证");
        }
        order.putAll(obj("ProofImgUrls", call.str("ProofImgUrls"), "ProofDesc", call.str("Description"), "ProofStatus", 1));
        flow(order, "已上传支付凭证");
        return summary(order);
    }

    void markPaid(String orderCode) {
        JSONObject order = order(orderCode, 1);
        boolean offline = order.getIntValue("ProofStatus") == 1;
        order.getJSONArray("PayInfo").add(obj("Amount", order.getString("FinalMoney"), "PayType", offline ? "2" : "1",
                "PayTypeDesc", offline ? "线下支付" : "在线支付", "PayTypeName", offline ? "线下支付" : "在线支付", "PayAccount", "",
                "PayTime", StubServer.now(), "Proof", offline ? order.getString("ProofImgUrls") : ""));
        if (offline) {
            order.put("ProofStatus", 2);
        }
        order.put("Status", 2);
        flow(order, "付款成功");
    }

    void markShipped(String orderCode, String expressName, String expressNum) {
        JSONObject order = order(orderCode, 2);
        order.getJSONArray("ExpressInfo").add(obj("ExpressName", expressName, "ExpressNum", expressNum, "ExpressDate", StubServer.now()));
        order.getJSONArray("StoreOutInfo").add(obj("StoreOutCode", "CK" + orderCode.substring(2), "StoreOutDate", StubServer.now()));
        order.put("Status", 3);
        flow(order, "商家已发货");
    }

    // ---- refunds ----

    private JSONObject pendingRefund(JSONObject order) {
        return refunds.values().stream().filter(r -> r.getString("OrderCode").equals(order.getString("OrderCode"))
                && r.getIntValue("Status") == 1).findFirst().orElse(null);
    }

    /** By ProId: what was bought (ProCount1) and what is left to return (ProCount) after accepted or pending refunds. */
    private Map<Integer, JSONObject> returnable(JSONObject order) {
        Map<Integer, JSONObject> left = new LinkedHashMap<>();
        for (Object l : order.getJSONArray("Lines")) {
            JSONObject line = (JSONObject) l;
            JSONObject item = left.computeIfAbsent(line.getIntValue("ProId"), id -> obj("ProId", id, "ProName",
                    line.getString("BindingNames").isEmpty() ? line.getString("ProName") : line.getString("BindingNames"),
                    "ProImage", line.getString("ProImage"), "ProPrice1", line.getString("BuyPrice")));
            item.put("ProCount1", item.getIntValue("ProCount1") + line.getIntValue("ProCount"));
            item.put("ProCount", item.getIntValue("ProCount") + line.getIntValue("ProCount"));
        }
        for (JSONObject refund : refunds.values()) {
            if (refund.getString("OrderCode").equals(order.getString("OrderCode")) && (refund.getIntValue("Status") == 1 || refund.getIntValue("Status") == 2)) {
                for (Object d : refund.getJSONArray("Details")) {
                    JSONObject item = left.get(((JSONObject) d).getIntValue("ProId"));
                    item.put("ProCount", item.getIntValue("ProCount") - ((JSONObject) d).getIntValue("ProCount"));
                }
            }
        }
        return left;
    }

    private Map<Integer, JSONObject> returnableOf(JSONObject order) {
        if (order.getIntValue("Status") != 4) {
            throw refusal("确认收货后才能申请退货");
        }
        if (pendingRefund(order) != null) {
            throw refusal("该订单已有退货申请在处理中");
        }
        Map<Integer, JSONObject> left = returnable(order);
        left.values().removeIf(r -> r.getIntValue("ProCount") <= 0);
        if (left.isEmpty()) {
            throw refusal("该订单没有可退的商品");
        }
        return left;
    }

    Object returnGoodsBefore(StubServer.Call call) {
        JSONObject order = order(call);
        List<JSONObject> details = new ArrayList<>(returnableOf(order).values());
        for (JSONObject item : details) {
            BigDecimal subTotal = money(item.getString("ProPrice1")).multiply(BigDecimal.valueOf(item.getIntValue("ProCount")));
            item.putAll(obj("SubTotal", text(subTotal), "ReturnNum", 0, "ReturnPrice", item.getString("ProPrice1"), "ReturnSubTotal", "0.00"));
        }
        return obj("OrderDetails", details, "CountTotal", details.stream().mapToInt(d -> d.getIntValue("ProCount")).sum(),
                "Total", text(sum(details, "SubTotal")), "Message", "");
    }

    /** Details: ProId, ReturnNum and ReturnPrice (each at most the bought price) of each goods returned. */
    Object applyReturnGoods(StubServer.Call call) {
        JSONObject order = order(call);
        Map<Integer, JSONObject> left = returnableOf(order);
        JSONArray asked = call.body.getJSONArray("Details");
        if (asked == null || asked.isEmpty()) {
            throw refusal("请选择退货商品");
        }
        List<JSONObject> details = new ArrayList<>();
        for (int i = 0; i < asked.size(); i++) {
            JSONObject ask = asked.getJSONObject(i), item = left.get(ask.getIntValue("ProId"));
            int count = ask.getIntValue("ReturnNum");
            if (item == null || count <= 0 || count > item.getIntValue("ProCount")) {
                throw refusal("退货数量不正确");
            }
            BigDecimal price = ask.getBigDecimal("ReturnPrice").setScale(2, RoundingMode.HALF_UP);
            if (price.signum() < 0 || price.compareTo(money(item.getString("ProPrice1"))) > 0) {
                throw refusal("退货单价不正确");
            }
            details.add(obj("ProId", item.getIntValue("ProId"), "ProName", item.getString("ProName"), "ProImage", item.getString("ProImage"),
                    "ProPrice1", item.getString("ProPrice1"), "ProCount1", item.getIntValue("ProCount1"), "ProPrice", text(price),
                    "ProCount", count, "SubTotal", text(price.multiply(BigDecimal.valueOf(count)))));
        }
        String total = text(sum(details, "SubTotal"));
        int count = details.stream().mapToInt(d -> d.getIntValue("ProCount")).sum();
        JSONObject refund = obj("RCode", "TH" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++serial),
                "OrderCode", order.getString("OrderCode"), "Cust", order.getString("Cust"), "Status", 1, "ResultDesc", "待审核",
                "DateAdded", StubServer.now(), "ImgUrls", call.str("ImgUrls"), "Message", call.str("Message"), "Details", details,
                "Total", total, "ReturnTotal", total, "CountTotal", count, "ReturnCount", String.valueOf(count));
        refunds.put(refund.getString("RCode"), refund);
        flow(order, "申请退货");
        return obj("RCode", refund.getString("RCode"));
    }

    /** Status, RCode and OrderCode filter when given; newest first. */
    Object refundList(StubServer.Call call) {
        String customerId = call.customer().id;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject refund : refunds.values()) {
            if (refund.getString("Cust").equals(customerId) && refund.getString("RCode").contains(call.str("RCode"))
                    && refund.getString("OrderCode").contains(call.str("OrderCode"))
                    && (call.str("Status").isEmpty() || call.str("Status").equals(refund.getString("Status")))) {
                found.add(0, refund);
            }
        }
        return StubServer.page(found, call, refund -> refund);
    }

    Object refundDetail(StubServer.Call call) {
        JSONObject refund = refunds.get(call.str("RCode"));
        if (refund == null || !refund.getString("Cust").equals(call.customer().id)) {
            throw refusal("退货单不存在");
        }
        return refund;
    }

    /** Cancels the order's refund that is being applied for (the one RCode names, if given). */
    Object cancelRefund(StubServer.Call call) {
        JSONObject order = order(call), refund = pendingRefund(order);
        if (refund == null || !call.str("RCode").isEmpty() && !call.str("RCode").equals(refund.getString("RCode"))) {
            throw refusal("没有可取消的退货申请");
        }
        refund.putAll(obj("Status", -1, "ResultDesc", "已取消"));
        flow(order, "取消退货");
        return refund;
    }

    void decideRefund(String rCode, int status, String resultDesc) {
        JSONObject refund = refunds.get(rCode);
        if (refund == null || refund.getIntValue("Status") != 1) {
            throw new IllegalStateException("no refund " + rCode + " being applied for");
        }
        refund.putAll(obj("Status", status, "ResultDesc", resultDesc));
        flow(orders.get(refund.getString("OrderCode")), status == 2 ? "退货已同意" : "退货被拒绝");
    }
}
