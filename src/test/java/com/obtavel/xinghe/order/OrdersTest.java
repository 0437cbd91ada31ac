/*
 * Robolectric tests that drive the app's order, refund and bound-goods screens against the server
 * the base class supplies as `server`. Each test seeds data through the same API paths the screens
 * post to (createOrder, receivedOrder, applyRefund), or scripts answers with `server`. It then
 * launches screens, clicks views by id and polls with AppHost.waitFor until lists or texts change.
 * setUp clears MemoryStore's static map and logs in before every test. Some tests point the
 * `api.origin` system property at port 9 on the local host so a load fails, then put the saved
 * value back and retry.
 */
package com.obtavel.xinghe.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.order.adapter.OrderDetailPagerAdapter;
import com.obtavel.xinghe.util.MemoryStore;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerView;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;
import com.obtavel.xinghe.view.recyleview.view.LoadingFooter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * `server`, used for marking orders paid and shipped, accepting refunds and scripting answers, is
 * inherited from AppHost.WithServer, not declared here.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppHost.WithServer {
    /**
     * The MemoryStore map is cleared before logging in, so the clear cannot drop whatever the
     * login leaves there.
     */
    @Before
    public void setUp() throws Exception {
        // each test is a fresh start of the app, whose screens hand flags on through MemoryStore
        ((Map<?, ?>) ReflectionHelpers.getStaticField(MemoryStore.class, "store")).clear();
        AppHost.login("13800000001", "123456");
    }

    /**
     * Pages the orders list, cancels one order, confirms receipt of another, refunds it and checks
     * that the list shows it again after main comes back.
     */
    @Test
    public void ordersTabPagesCancelsConfirmsReceiptAndReloadsAfterARefund() throws Exception {
        // Fifteen one-unit orders plus the two made next give 17, so the first page holds 15 and
        // the second load brings the last 2.
        for (int i = 0; i < 15; i++) {
            createOrder(1002, 1);
        }
        // The shipped order is marked paid and shipped so its row offers receipt confirmation;
        // `toCancel` stays unpaid, so its row offers cancelling.
        String shipped = createOrder(1004, 2), toCancel = createOrder(1002, 3);
        server.markPaid(shipped);
        server.markShipped(shipped);
        // The controller is kept so main can be paused, stopped and restarted around the refund
        // screen, as the platform does when another activity covers it.
        ActivityController<MainActivity> mainController = launchMain();
        MainActivity main = mainController.get();
        LRecyclerView list = orderPage(main, 0);
        AppHost.waitFor(() -> rows(list) == 15);
        LoadingFooter footer = (LoadingFooter) ((LRecyclerViewAdapter) list.getAdapter()).getFooterView();
        assertEquals(LoadingFooter.State.Normal, footer.getState());
        list.scrollBy(0, 100000);
        // Loading is asserted at once, without waiting, so the footer must switch state during the
        // scroll itself.
        assertEquals(LoadingFooter.State.Loading, footer.getState());
        AppHost.waitFor(() -> rows(list) == 17);
        // Scrolling up and back down is needed to hit the end of the list again; with all 17 rows
        // shown there is nothing more to load, so the footer reads TheEnd.
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        assertEquals(LoadingFooter.State.TheEnd, footer.getState());

        // row() only searches children that are laid out, so the list is taken back to the top and
        // idled before rows are looked up.
        list.scrollToPosition(0);
        AppHost.idle();
        View cancel = row(list, R.id.tv_order_num, toCancel).findViewById(R.id.bt_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // The confirm button of the dialog that the cancel button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        AppHost.waitFor(() -> shows(list, R.id.tv_order_num, toCancel, "已取消"));
        row(list, R.id.tv_order_num, shipped).findViewById(R.id.bt_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        AppHost.waitFor(() -> shows(list, R.id.tv_order_num, shipped, "已完成"));

        // The refund button now on the completed row opens the apply screen; main is paused and
        // stopped to match it being covered.
        row(list, R.id.tv_order_num, shipped).findViewById(R.id.bt_refund_goods).performClick();
        mainController.pause().stop();
        ApplyRefundActivity apply = AppHost.next(main, ApplyRefundActivity.class);
        AppHost.waitFor(() -> ((RecyclerView) apply.findViewById(R.id.rv_refund_list)).getChildCount() == 1);
        // One goods ticked and its plus pressed once, a count the server accepts.
        tickFirstGoods(apply, 1);
        apply.findViewById(R.id.tv_submit).performClick();
        AppHost.waitFor(apply::isFinishing);
        // Restarting and resuming main makes the orders list reload, which the next check depends
        // on.
        mainController.restart().start().resume();
        // the reloaded list shows the order under refund, no longer open to another
        AppHost.waitFor(() -> shows(orderList(main, 0), R.id.tv_order_num, shipped, "已完成")
                && !shows(orderList(main, 0), R.id.tv_order_num, shipped, "申请退货"));
    }

    /**
     * A cancel reloads the list, and the reload must keep as many rows as were loaded, both for a
     * single page and for two.
     */
    @Test
    public void ordersListKeepsItsRowsWhenReloadedAfterACancel() throws Exception {
        String top = null;
        // `top` ends up holding the last order made, the one later cancelled.
        for (int i = 0; i < 12; i++) {
            top = createOrder(1002, 1);
        }
        LRecyclerView single = orderPage(AppHost.launch(MainActivity.class, null), 0);
        AppHost.waitFor(() -> rows(single) == 12);
        cancelOrder(single, top);
        // Checked after cancelOrder has seen the reloaded row, so all 12 rows survive the reload.
        assertEquals(12, rows(single));

        for (int i = 0; i < 20; i++) {
            top = createOrder(1002, 1);
        }
        // A fresh MainActivity shows all 32 orders, 12 earlier and 20 new, of which the first page
        // holds 15.
        LRecyclerView list = orderPage(AppHost.launch(MainActivity.class, null), 0);
        AppHost.waitFor(() -> rows(list) == 15);
        list.scrollBy(0, 100000);
        AppHost.waitFor(() -> rows(list) == 30);
        list.scrollToPosition(0);
        AppHost.idle();
        cancelOrder(list, top);
        // 30, not 15: the reload restores both pages that had been loaded.
        assertEquals(30, rows(list));
        // the page after the reloaded rows
        list.scrollBy(0, 100000);
        // 32 = 12 + 20, the two rows left for the third page.
        AppHost.waitFor(() -> rows(list) == 32);
    }

    /**
     * A failed next-page load must not stop paging; checked on the orders page (0) and the refunds
     * page (4).
     */
    @Test
    public void listsPageOnAfterALoadThatFailed() throws Exception {
        for (int i = 0; i < 16; i++) {
            createOrder(1002, 1);
        }
        // Twenty units give the order enough goods for 16 one-unit refunds.
        String code = receivedOrder(1002, 20);
        for (int i = 0; i < 16; i++) {
            applyRefund(code, 1002, 1);
            // Each refund is cancelled before the next one is applied for, so all 16 can be made
            // on one order.
            AppHost.post("/api/Order/CancelReturnGoods", new JSONObject().put("OrderCode", code));
        }
        MainActivity main = AppHost.launch(MainActivity.class, null);
        String origin = System.getProperty("api.origin");
        // the orders, 17 of them, and the refunds, 16
        for (int page : new int[]{0, 4}) {
            // Page 0 holds the 16 plain orders plus the received one; page 4 holds the 16 refunds.
            int all = page == 0 ? 17 : 16;
            LRecyclerView list = orderPage(main, page);
            AppHost.waitFor(() -> rows(list) == 15);
            LoadingFooter footer = (LoadingFooter) ((LRecyclerViewAdapter) list.getAdapter()).getFooterView();
            // With the origin pointed at port 9 on the local host, the next-page load fails and
            // the footer shows NetWorkError.
            System.setProperty("api.origin", "http://127.0.0.1:9");
            list.scrollBy(0, 100000);
            AppHost.waitFor(() -> footer.getState() == LoadingFooter.State.NetWorkError);
            System.setProperty("api.origin", origin);
            // Once the origin is restored, scrolling up and back down triggers the load again,
            // which brings every row in.
            list.scrollBy(0, -200);
            list.scrollBy(0, 100000);
            AppHost.waitFor(() -> rows(list) == all);
        }
    }

    /**
     * Main is destroyed while the receipt confirmation is still in flight, so the answers arrive
     * for a screen that is gone.
     */
    @Test
    public void receiptConfirmedThenTheAppLeftBeforeTheAnswer() throws Exception {
        String shipped = createOrder(1004, 2);
        server.markPaid(shipped);
        server.markShipped(shipped);
        ActivityController<MainActivity> mainController = launchMain();
        LRecyclerView list = orderPage(mainController.get(), 0);
        AppHost.waitFor(() -> rows(list) == 1);
        row(list, R.id.tv_order_num, shipped).findViewById(R.id.bt_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        mainController.pause().stop().destroy();
        // The server's order detail is polled until IfAllowConfirmGoods is 0, showing that the
        // confirmation was handled.
        AppHost.waitFor(() -> {
            try {
                return AppHost.post("/api/Order/GetRetailerOrderDetail", new JSONObject().put("OrderCode", shipped))
                        .getJSONObject("Data").getJSONObject("OrderInfo").getInt("IfAllowConfirmGoods") == 0;
            } catch (Exception e) {
                // A failing post or a missing field ends the test with an AssertionError that
                // carries the cause, instead of returning false and waiting on.
                throw new AssertionError(e);
            }
        });
        // the answers that follow reach the screen gone
        long settled = System.currentTimeMillis() + 1000;
        AppHost.waitFor(() -> System.currentTimeMillis() > settled);
    }

    /**
     * An order of three units of product 1001 is opened from the list, cancelled in its details,
     * and the list shows it cancelled after the result returns.
     */
    @Test
    public void orderDetailsShowTheOrderAndCancelIt() throws Exception {
        String code = createOrder(1001, 3);
        ActivityController<MainActivity> mainController = launchMain();
        MainActivity main = mainController.get();
        LRecyclerView list = orderPage(main, 0);
        AppHost.waitFor(() -> rows(list) == 1);
        row(list, R.id.tv_order_num, code).performClick();
        // peek leaves the started intent queued, so the details screen can still be opened from it
        // on the next lines.
        assertEquals(666, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        mainController.pause().stop();
        OrderDetailActivity detail = AppHost.next(main, OrderDetailActivity.class);
        // The data_status placeholder is hidden once the details have loaded.
        AppHost.waitFor(() -> detail.findViewById(R.id.data_status).getVisibility() == View.GONE);
        assertEquals("待付款", text(detail, R.id.tv_order_state));
        // 3 × 10.80 = 32.40; endsWith allows text before the amount.
        assertTrue(text(detail, R.id.tv_order_money).endsWith("32.40"));
        assertTrue(AppHost.visibleTexts(detail.findViewById(R.id.rv_goods_list)).containsAll(Arrays.asList("夹心饼干 388g", "10.80", "3")));

        detail.findViewById(R.id.bt_cancel).performClick();
        // The cancel dialog asks for a reason; tapping iv_repeat_order selects one, and that
        // choice is checked before confirming.
        View reason = ShadowDialog.getLatestDialog().findViewById(R.id.iv_repeat_order);
        reason.performClick();
        assertTrue(reason.isSelected());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        AppHost.waitFor(() -> "已取消".equals(text(detail, R.id.tv_order_state)));
        assertEquals(View.GONE, detail.findViewById(R.id.bt_cancel).getVisibility());
        // Going back finishes the details with RefreshPage set to true in the result.
        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("RefreshPage", false));
        mainController.restart().start();
        // The result is delivered after start and before resume, the same order in which the
        // platform calls onActivityResult before onResume.
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        mainController.resume();
        AppHost.waitFor(() -> shows(orderList(main, 0), R.id.tv_order_num, code, "已取消"));
    }

    /**
     * The extras are passed as strings, as they are put on the intent here.
     */
    @Test
    public void boundGoodsShownAndAddedToTheCart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindOrderDetailActivity.class)
                .putExtra("ProId", "1005").putExtra("ActivityId", "501").putExtra("ExtId", "1").putExtra("Index", "1");
        BindOrderDetailActivity bind = AppHost.launch(BindOrderDetailActivity.class, intent);
        RecyclerView bound = bind.findViewById(R.id.rv_binding_goods_list);
        AppHost.waitFor(() -> bound.getChildCount() == 1);
        assertEquals(Arrays.asList("每日坚果 750g", "58.00", "1"), AppHost.visibleTexts(bind.findViewById(R.id.rv_main_goods)));
        assertEquals(Arrays.asList("盐焗腰果 200g", "16.50", "2"), AppHost.visibleTexts(bound));
        // The main goods at 58.00 × 1 plus the bound goods at 16.50 × 2 give 91.00, the old price;
        // 79.00 is the order money shown.
        assertEquals("79.00", text(bind, R.id.tv_order_money));
        assertEquals("¥91.00", text(bind, R.id.tv_old_money));
        // The first iv_add_goods in the layout is pressed once; the cart's first row then holds
        // count 2 under ExtId 1.
        bind.findViewById(R.id.iv_add_goods).performClick();
        bind.findViewById(R.id.tv_submit_order).performClick();
        AppHost.waitFor(bind::isFinishing);
        JSONObject row = AppHost.post("/api/Cart/GetShoppingCart", new JSONObject()).getJSONArray("Data").getJSONObject(0);
        assertEquals(1, row.getInt("ExtId"));
        assertEquals(2, row.getInt("ProCount"));
    }

    @Test
    public void boundGoodsStartAtTheLeastBuyNumber() throws Exception {
        // The server's own bound-goods answer is fetched and given a LeastBuyNum of 2, so the rest
        // of the data stays real.
        JSONObject data = AppHost.post("/api/Goods/GetBindingProInfo", new JSONObject().put("ProId", 1005).put("ActivityId", 501).put("ExtId", 1))
                .getJSONObject("Data").put("LeastBuyNum", 2);
        // With null as the message, the edited data is served as a success; tests further down
        // pass null data with a message to script a failure.
        server.answer("/api/Goods/GetBindingProInfo", com.alibaba.fastjson.JSON.parseObject(data.toString()), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindOrderDetailActivity.class)
                .putExtra("ProId", "1005").putExtra("ActivityId", "501").putExtra("ExtId", "1").putExtra("Index", "1");
        BindOrderDetailActivity bind = AppHost.launch(BindOrderDetailActivity.class, intent);
        View minus = bind.findViewById(R.id.iv_minus_goods);
        AppHost.waitFor(() -> ((RecyclerView) bind.findViewById(R.id.rv_binding_goods_list)).getChildCount() == 1);
        // The count view shares a parent with the minus button; it starts at the least buy number,
        // and minus is disabled there.
        assertEquals("2", ((TextView) ((View) minus.getParent()).findViewById(R.id.tv_goods_count)).getText().toString());
        assertFalse(minus.isEnabled());
        bind.findViewById(R.id.tv_submit_order).performClick();
        AppHost.waitFor(bind::isFinishing);
        assertEquals(2, AppHost.post("/api/Cart/GetShoppingCart", new JSONObject()).getJSONArray("Data").getJSONObject(0).getInt("ProCount"));
    }

    /**
     * A received order of 2 × 1002 and 3 × 1004 has a refund applied for from its details, with a
     * reason and two pictures.
     */
    @Test
    public void applyForARefundFromOrderDetails() throws Exception {
        String code = receivedOrder(1002, 2, 1004, 3);
        OrderDetailActivity detail = AppHost.launch(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("OrderCode", code));
        AppHost.waitFor(() -> detail.findViewById(R.id.bt_refund_goods).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.bt_refund_goods).performClick();
        ApplyRefundActivity apply = AppHost.next(detail, ApplyRefundActivity.class);
        RecyclerView goods = apply.findViewById(R.id.rv_refund_list);
        AppHost.waitFor(() -> goods.getChildCount() == 2);
        assertTrue(AppHost.visibleTexts(goods).containsAll(Arrays.asList("苏打饼干 400g", "2", "原味瓜子 500g", "3")));
        // Tick and two plus presses choose 2 units of the first goods, for which 19.60 is the
        // refund money shown.
        tickFirstGoods(apply, 2);
        assertEquals("19.60", text(apply, R.id.tv_order_money));
        ((EditText) apply.findViewById(R.id.et_pay_remark)).setText("包装破损");

        GridView grid = apply.findViewById(R.id.gv_upLoading_parent);
        // Clicking the grid's first cell starts the picture picker with request code 188.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);
        Intent picked = new Intent();
        // Two pictures are returned as clip data, the way a picker returns several at once.
        picked.setClipData(ClipData.newRawUri("", picture("a")));
        picked.getClipData().addItem(new ClipData.Item(picture("b")));
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // Three cells for the two pictures, one more than there are pictures.
        assertEquals(3, grid.getAdapter().getCount());
        apply.findViewById(R.id.tv_submit).performClick();
        AppHost.waitFor(apply::isFinishing);

        JSONObject refund = refunds().getJSONObject(0);
        assertEquals("包装破损", refund.getString("Message"));
        // Both pictures were uploaded, and their URLs are sent joined by commas.
        assertEquals(2, refund.getString("ImgUrls").split(",").length);
        String rCode = refund.getString("RCode");
        // Page 4 is the refunds list, where the new RCode must show as 退货申请中.
        LRecyclerView list = orderPage(AppHost.launch(MainActivity.class, null), 4);
        AppHost.waitFor(() -> shows(list, R.id.tv_order_refund_num, rCode, "退货申请中"));
    }

    /**
     * Sixteen refunds on one order, 15 of them cancelled and the last one live, fill a first page
     * of 15 and a second load of 1.
     */
    @Test
    public void refundsListPagesCancelsAndOpensDetailsAndOrder() throws Exception {
        String code = receivedOrder(1002, 20);
        for (int i = 0; i < 15; i++) {
            applyRefund(code, 1002, 1);
            AppHost.post("/api/Order/CancelReturnGoods", new JSONObject().put("OrderCode", code));
        }
        String rCode = applyRefund(code, 1002, 2);
        MainActivity main = AppHost.launch(MainActivity.class, null);
        LRecyclerView list = orderPage(main, 4);
        AppHost.waitFor(() -> rows(list) == 15);
        list.scrollBy(0, 100000);
        AppHost.waitFor(() -> rows(list) == 16);
        list.scrollToPosition(0);
        AppHost.idle();
        // The live refund row, found after going back to the top.
        View row = row(list, R.id.tv_order_refund_num, rCode);
        row.findViewById(R.id.bt_refund_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        // Cancelling from the row reloads it with the 已取消 status.
        AppHost.waitFor(() -> shows(list, R.id.tv_order_refund_num, rCode, "已取消"));
        // Clicking the row opens the refund details, and clicking the order number inside the row
        // opens the order details.
        row.performClick();
        RefundDetailActivity refund = AppHost.next(main, RefundDetailActivity.class);
        AppHost.waitFor(() -> rCode.equals(text(refund, R.id.tv_refund_num)));
        assertEquals("已取消", text(refund, R.id.tv_refund_state));
        row.findViewById(R.id.tv_order_num).performClick();
        OrderDetailActivity detail = AppHost.next(main, OrderDetailActivity.class);
        // endsWith because the order-number text carries something before the code.
        AppHost.waitFor(() -> text(detail, R.id.tv_order_num).endsWith(code));
    }

    /**
     * A refund of 2 units of product 1004 is opened while loads fail, reloaded by tapping,
     * cancelled, and a second refund reloads on a broadcast.
     */
    @Test
    public void refundDetailsShowCancelAndReloadOnBroadcast() throws Exception {
        String code = receivedOrder(1002, 2, 1004, 3);
        String rCode = applyRefund(code, 1004, 2);
        String origin = System.getProperty("api.origin");
        // The first load fails, so data_status shows its tap-to-reload text.
        System.setProperty("api.origin", "http://127.0.0.1:9");
        RefundDetailActivity refund = AppHost.launch(RefundDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RefundDetailActivity.class).putExtra("RCode", rCode));
        AppHost.waitFor(() -> AppHost.visibleTexts(refund.findViewById(R.id.data_status)).contains("暂无数据，点击刷新"));
        System.setProperty("api.origin", origin);
        // After the origin is restored, tapping data_status loads the refund.
        refund.findViewById(R.id.data_status).performClick();
        AppHost.waitFor(() -> rCode.equals(text(refund, R.id.tv_refund_num)));
        assertEquals("退货申请中", text(refund, R.id.tv_refund_state));
        assertEquals(code, text(refund, R.id.tv_order_num));
        assertEquals("2", text(refund, R.id.tv_order_count));
        assertTrue(AppHost.visibleTexts(refund.findViewById(R.id.rv_refund_detail_list)).contains("原味瓜子 500g"));
        refund.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        AppHost.waitFor(() -> "已取消".equals(text(refund, R.id.tv_refund_state)));
        assertEquals(View.GONE, refund.findViewById(R.id.tv_cancel).getVisibility());

        // A second refund of one unit of 1002 is opened and then accepted on the server, which the
        // open screen has not seen yet.
        String second = applyRefund(code, 1002, 1);
        RefundDetailActivity other = openRefund(second);
        server.acceptRefund(second);
        // The broadcast carries the OrderCode, not the RCode, and makes the open screen load the
        // accepted state.
        other.sendBroadcast(new Intent("Refund_Detail_Refresh").putExtra("OrderCode", code));
        AppHost.waitFor(() -> "退货完成".equals(text(other, R.id.tv_refund_state)));
        assertEquals("同意退货", text(other, R.id.tv_check_state));
    }

    /**
     * Submitting with no goods ticked, and again with goods ticked at count 0, shows the same
     * toast, and nothing is posted.
     */
    @Test
    public void refundWithNothingChosenIsRefused() throws Exception {
        ApplyRefundActivity apply = openApply(receivedOrder(1002, 2));
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择退货商品和数量", AppHost.toast());
        tickFirstGoods(apply, 0);
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择退货商品和数量", AppHost.toast());
        assertFalse(apply.isFinishing());
        // The server has no refund for the account, so neither submit reached the apply path.
        assertEquals(0, refunds().length());
    }

    @Test
    public void refundCountStopsAtWhatWasBought() throws Exception {
        // Two units bought and three plus presses: the count stops at 2 and plus becomes disabled.
        ApplyRefundActivity apply = openApply(receivedOrder(1002, 2));
        View row = tickFirstGoods(apply, 3);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_goods_count)).getText().toString());
        assertFalse(row.findViewById(R.id.iv_add_goods).isEnabled());
        assertEquals("2", text(apply, R.id.tv_order_count));
    }

    @Test
    public void refundWithoutReasonIsSubmitted() throws Exception {
        ApplyRefundActivity apply = openApply(receivedOrder(1002, 2));
        tickFirstGoods(apply, 1);
        apply.findViewById(R.id.tv_submit).performClick();
        AppHost.waitFor(apply::isFinishing);
        // With no reason typed, the Message field is sent as an empty string.
        assertEquals("", refunds().getJSONObject(0).getString("Message"));
    }

    /**
     * Each of the two steps of a submit, the picture upload and the apply, fails in turn; each
     * time the toast appears, the uploading overlay hides and the screen stays open.
     */
    @Test
    public void refundThatFailsLeavesTheScreenToSendAgain() throws Exception {
        ApplyRefundActivity apply = openApply(receivedOrder(1002, 2));
        tickFirstGoods(apply, 1);
        GridView grid = apply.findViewById(R.id.gv_upLoading_parent);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", picture("a")));
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // Upload fails with a message, but the screen toasts its own net_error string instead.
        server.answer("/api/UploadFile/UploadImage", null, "上传失败");
        apply.findViewById(R.id.tv_submit).performClick();
        AppHost.waitFor(() -> apply.getString(R.string.net_error).equals(AppHost.toast()));
        assertEquals(View.GONE, apply.findViewById(R.id.ll_uploading).getVisibility());

        AppHost.idle();
        // With the picture removed through its close button, the next submit reaches the apply
        // path, whose scripted message is toasted as given.
        grid.getChildAt(0).findViewById(R.id.iv_close).performClick();
        server.answer("/api/Order/ApplyReturnGoods", null, "退货申请失败");
        apply.findViewById(R.id.tv_submit).performClick();
        AppHost.waitFor(() -> "退货申请失败".equals(AppHost.toast()));
        assertEquals(View.GONE, apply.findViewById(R.id.ll_uploading).getVisibility());
        assertFalse(apply.isFinishing());
    }

    /**
     * After the only image is deleted, the delete button opens no dialog, and going back returns
     * an empty list.
     */
    @Test
    public void theLastImageDeletedLeavesNothingToDelete() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        // An 8 × 8 RGB PNG in the cache gives the viewer a real file to show.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlusImageActivity.class)
                .putStringArrayListExtra("img_list", new ArrayList<>(Collections.singletonList(image.getPath()))).putExtra("position", 0);
        PlusImageActivity plus = AppHost.launch(PlusImageActivity.class, intent);
        plus.findViewById(R.id.delete_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        plus.findViewById(R.id.delete_iv).performClick();
        // The latest dialog is still the first one, dismissed by its confirm, so the second press
        // opened none.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        plus.findViewById(R.id.back_iv).performClick();
        assertEquals(0, shadowOf(plus).getResultIntent().getStringArrayListExtra("img_list").size());
    }

    /** The orders tab opened from the tab bar, at the page given (4: refunds); answers that page's list. */
    private static LRecyclerView orderPage(MainActivity main, int page) {
        // The tab bar's orders entry is clicked first; idling lets the orders screen and its
        // TabLayout be built before the page's tab is selected.
        main.tabView.getView().findViewById(R.id.ll_order).performClick();
        AppHost.idle();
        ((TabLayout) main.findViewById(R.id.tb_main_title)).getTabAt(page).select();
        // The second idle lets the selected page's fragment build its list view.
        AppHost.idle();
        return orderList(main, page);
    }

    /**
     * Looked up again on every call through the pager's adapter, so a caller after a reload gets
     * the list the page holds at that time.
     */
    private static LRecyclerView orderList(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.vp_main_content);
        return ((OrderDetailPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rv_order_list);
    }

    /** Rows shown by the list, without its refresh header and loading footer. */
    private static int rows(LRecyclerView list) {
        // Two items are the refresh header and the loading footer; for example, 17 orders give an
        // item count of 19.
        return list.getAdapter().getItemCount() - 2;
    }

    /**
     * Only laid-out children are scanned, and the view with the given id must hold exactly the
     * code; callers scroll the row on screen first.
     */
    private static View row(RecyclerView list, int id, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView num = list.getChildAt(i).findViewById(id);
            if (num != null && code.equals(num.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test instead of returning null, so callers can chain findViewById.
        throw new AssertionError("no row " + code + " shown");
    }

    /** Whether a row with the code in the view id shows the text. */
    private static boolean shows(RecyclerView list, int id, String code, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView num = list.getChildAt(i).findViewById(id);
            // Returns false instead of throwing when no row matches, so it can be polled inside
            // waitFor while the list reloads.
            if (num != null && code.equals(num.getText().toString()) && AppHost.visibleTexts(list.getChildAt(i)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Cancels the order of the row shown as a user does, and waits until the reloaded list shows it cancelled. */
    private static void cancelOrder(LRecyclerView list, String code) throws Exception {
        row(list, R.id.tv_order_num, code).findViewById(R.id.bt_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        AppHost.waitFor(() -> shows(list, R.id.tv_order_num, code, "已取消"));
    }

    /** As AppHost.launch, keeping the controller to take the screen through its life. */
    private static ActivityController<MainActivity> launchMain() {
        // The shadow ActivityManager is given one running task with MainActivity on top before the
        // screen is built.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.idle();
        return controller;
    }

    /** The apply screen with the intent order details sends, its goods loaded. */
    private ApplyRefundActivity openApply(String code) throws Exception {
        // The extras match those the order details send: the order code and a BackList_Refresh
        // flag.
        ApplyRefundActivity apply = AppHost.launch(ApplyRefundActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ApplyRefundActivity.class).putExtra("OrderCode", code).putExtra("BackList_Refresh", "BackList_Refresh"));
        // Waits for at least one goods row, so the screen is ready for tickFirstGoods.
        AppHost.waitFor(() -> ((RecyclerView) apply.findViewById(R.id.rv_refund_list)).getChildCount() > 0);
        return apply;
    }

    /** Ticks the first goods of the apply screen and presses its plus the times given; answers its row. */
    private static View tickFirstGoods(ApplyRefundActivity apply, int adds) {
        // Row 0 must be laid out; ticking comes before the plus presses, matching the order in
        // which a user chooses goods.
        View row = ((RecyclerView) apply.findViewById(R.id.rv_refund_list)).getChildAt(0);
        row.findViewById(R.id.iv_isSelected).performClick();
        for (int i = 0; i < adds; i++) {
            row.findViewById(R.id.iv_add_goods).performClick();
        }
        return row;
    }

    /** The refund details with the intent the refunds list sends, loaded. */
    private RefundDetailActivity openRefund(String rCode) throws Exception {
        RefundDetailActivity refund = AppHost.launch(RefundDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RefundDetailActivity.class).putExtra("RCode", rCode));
        // The screen counts as loaded once the RCode is shown.
        AppHost.waitFor(() -> rCode.equals(text(refund, R.id.tv_refund_num)));
        return refund;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A small PNG offered as a device's picker does, under a content URI. */
    private static Uri picture(String name) throws Exception {
        // The PNG is written under the name given and its stream registered with the shadow
        // ContentResolver, so the app can open the URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        // The name given ends the URI, so picture("a") and picture("b") give distinct URIs.
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        return uri;
    }

    /** Makes an order of the goods (ProId, count, ...) through the server's paths with the bodies SubmitOrderActivity sends. */
    private String createOrder(int... goods) throws Exception {
        // The goods come in pairs: createOrder(1002, 2, 1004, 3) gives two ProInfo entries. An odd
        // count throws at goods[i + 1].
        JSONArray proInfo = new JSONArray();
        for (int i = 0; i < goods.length; i += 2) {
            proInfo.put(new JSONObject().put("ProId", goods[i]).put("ProCount", goods[i + 1]).put("ActivityId", 0).put("ExtId", 0));
        }
        JSONObject preview = AppHost.post("/api/Order/OrderPreview", new JSONObject().put("RN", "").put("ProInfo", proInfo));
        // The order is sent to the first address from the preview; an empty list throws a
        // JSONException.
        int addressId = preview.getJSONObject("Data").getJSONArray("AddressList").getJSONObject(0).getInt("Id");
        JSONObject created = AppHost.post("/api/Order/OrderCreate", new JSONObject().put("RN", "").put("ProInfo", proInfo)
                .put("Message", "").put("AddressId", addressId).put("IsBranch", 0).put("ReceiptType", 0));
        return created.getJSONObject("Data").getString("OrderCode");
    }

    /** An order paid, shipped and received, so that goods of it can be returned. */
    private String receivedOrder(int... goods) throws Exception {
        // Paid, then shipped, then confirmed by the retailer; the receipt confirmation needs the
        // two marks before it.
        String code = createOrder(goods);
        server.markPaid(code);
        server.markShipped(code);
        AppHost.post("/api/Order/RetailerConfirmReceipt", new JSONObject().put("OrderCode", code));
        return code;
    }

    /** Applies for a refund through the server's path with the body ApplyRefundActivity sends; answers its RCode. */
    private String applyRefund(String code, int proId, int count) throws Exception {
        // Each refund uses a fixed ReturnPrice of 1.0; only the goods and count vary.
        JSONArray details = new JSONArray().put(new JSONObject().put("ProId", proId).put("ReturnNum", count).put("ReturnPrice", 1.0));
        AppHost.post("/api/Order/ApplyReturnGoods", new JSONObject().put("OrderCode", code).put("ImgUrls", "").put("Message", "").put("Details", details));
        // The new refund's RCode is read from the first entry, which relies on refunds() listing
        // the newest first.
        return refunds().getJSONObject(0).getString("RCode");
    }

    /** The account's refunds, newest first. */
    private JSONArray refunds() throws Exception {
        // The list sits under Data.Data in the answer.
        return AppHost.post("/api/Order/GetRetailerROrderInfo", new JSONObject()).getJSONObject("Data").getJSONArray("Data");
    }

}
