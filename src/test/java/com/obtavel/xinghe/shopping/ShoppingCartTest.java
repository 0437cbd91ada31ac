/*
 * Tests the main screen's cart tab against a cart seeded on the stub server in setUp: four goods,
 * one then taken off sale. The list holds one more adapter item than goods rows, with rows newest
 * first. Helpers give the footer's money and count as one string, a goods' count as the server
 * holds it, and a click inside a row followed by idling. The tests cover selection and totals,
 * count changes and deletes reaching the server, and selections surviving reloads after changes
 * made elsewhere. They also cover a refused count, a failed first load, an empty submit and the
 * least-buy floor.
 */
package com.obtavel.xinghe.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.shopping.model.ShoppingListBean;
import com.obtavel.xinghe.view.DataStatusView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The cart tab: select, counts, delete, goods that can't be bought, on to submit order. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest extends AppHost.WithServer {
    /**
     * Set in setUp and shared by every test and helper; list is the cart tab's goods list inside
     * it.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppHost.login("13800000001", "123456");
        ShopHelper.post("/api/Cart/AddToCart", "ProId", 1010, "ProCount", 2);
        ShopHelper.post("/api/Cart/AddToCart", "ProId", 1001, "ProCount", 2);
        ShopHelper.post("/api/Cart/AddToCart", "ProId", 1002, "ProCount", 1);
        ShopHelper.post("/api/Cart/AddToCart", "ProId", 1005, "ProCount", 1);
        // Taking 1010 off sale moves it to the invalid row and keeps it out of the totals: 1001×2
        // + 1002×1 + 1005×1 gives the starting count of 4.
        server.setOnSale(1010, false);
        main = AppHost.launch(MainActivity.class, null);
        main.findViewById(R.id.ll_shopping_cart).performClick();
        AppHost.idle();
        list = main.findViewById(R.id.rv_shopping_list);
        // Four goods rows plus the adapter's one extra item.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4 + 1);
        AppHost.idle();
    }

    private String total() {
        return total(main);
    }

    /**
     * Joins the money and count views as "money / count", e.g. "89.40 / 4", so one assertion
     * covers both.
     */
    private static String total(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_order_money)).getText() + " / " + ((TextView) screen.findViewById(R.id.tv_order_count)).getText();
    }

    /**
     * Returns 0 when the goods is not in the server cart.
     */
    private int serverCount(int proId) throws Exception {
        JSONArray cart = (JSONArray) ShopHelper.post("/api/Cart/GetShoppingCart");
        for (int i = 0; i < cart.length(); i++) {
            if (cart.getJSONObject(i).getInt("ProId") == proId) {
                return cart.getJSONObject(i).getInt("ProCount");
            }
        }
        return 0;
    }

    /**
     * Idles after the click so the row's change and any footer update have been handled before the
     * next assertion.
     */
    private void click(int position, int id) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        AppHost.idle();
    }

    @Test
    public void selectsChangesCountsDeletesAndSubmitsTheBuyableSelection() throws Exception {
        assertEquals("89.40 / 4", total());
        // The off-sale row at position 4 is bound only after scrolling to it; its 35.00 stays out
        // of the 89.40 total.
        list.scrollToPosition(4);
        AppHost.idle();
        assertEquals(List.of("失效商品1件", "抽纸 3层100抽*24", "商品已下架", "35.00", "2"),
                AppHost.visibleTexts(list.findViewHolderForAdapterPosition(4).itemView));
        list.scrollToPosition(0);
        AppHost.idle();
        // The first tap clears every selection and the second restores all, as the two totals
        // show.
        main.findViewById(R.id.tv_select_all).performClick();
        AppHost.idle();
        assertEquals("0.00 / 0", total());
        main.findViewById(R.id.tv_select_all).performClick();
        AppHost.idle();
        assertEquals("89.40 / 4", total());
        // Row 1 is 1005 at one unit: deselecting it takes 58.00 and one unit off, giving 31.40 /
        // 3.
        click(1, R.id.iv_isSelected);
        assertEquals("31.40 / 3", total());
        assertFalse(main.findViewById(R.id.tv_select_all).isSelected());

        // Row 2 is 1002 at 9.80: one more unit gives 41.20 / 4.
        click(2, R.id.iv_add_goods);
        assertEquals("41.20 / 4", total());
        // Polls the server, up to 200 × 20 ms, until 1002's new count has landed, so the delete's
        // reload below cannot race it.
        for (int i = 0; i < 200 && serverCount(1002) != 2; i++) {
            Thread.sleep(20);
        }
        AppHost.idle();
        // Deleting 1001 (2 × 10.80) leaves 1002 × 2 = 19.60 / 2, with 1005 still deselected and
        // 1010 still invalid.
        click(3, R.id.iv_delete_goods);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3 + 1 && total().equals("19.60 / 2"));
        JSONArray cart = (JSONArray) ShopHelper.post("/api/Cart/GetShoppingCart");
        assertEquals(3, cart.length());
        assertEquals(2, cart.getJSONObject(1).getInt("ProCount"));

        main.findViewById(R.id.tv_submit_order).performClick();
        SubmitOrderActivity submit = AppHost.next(main, SubmitOrderActivity.class);
        // Only 1002 is handed on: 1005 was deselected and 1010 is off sale.
        List<ShoppingListBean> chosen = (ArrayList<ShoppingListBean>) submit.getIntent().getSerializableExtra("ShoppingList");
        assertEquals(1, chosen.size());
        assertEquals(1002, chosen.get(0).getProId());
        assertEquals(2, chosen.get(0).getProCount());
    }

    /** Another device adds 1004 (newest first) while 1005 is left out; the delete's reload keeps each choice on its goods. */
    @Test
    public void aReloadKeepsEachSelectionOnItsGoods() throws Exception {
        // Here 1005 is deselected and 1001 deleted while 1004 arrives on top. After the reload
        // 1004 (11.20) and 1002 (9.80) are selected, giving 21.00 / 2, and 1005 stays out.
        click(1, R.id.iv_isSelected);
        ShopHelper.post("/api/Cart/AddToCart", "ProId", 1004, "ProCount", 1);
        click(3, R.id.iv_delete_goods);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4 + 1 && total().equals("21.00 / 2"));
        main.findViewById(R.id.tv_submit_order).performClick();
        List<ShoppingListBean> chosen = (ArrayList<ShoppingListBean>) AppHost.next(main, SubmitOrderActivity.class).getIntent().getSerializableExtra("ShoppingList");
        assertEquals(List.of(1004, 1002), List.of(chosen.get(0).getProId(), chosen.get(1).getProId()));

        // A separate cart screen repeats the case. Row 2 there is 1005, deselected; 1001 is
        // re-added while 1004 is deleted. After reload 1001 (21.60, two units) and 1002 (9.80)
        // give 31.40 / 3.
        ShoppingCartActivity cart = AppHost.launch(ShoppingCartActivity.class, null);
        RecyclerView cartList = cart.findViewById(R.id.rv_shopping_list);
        AppHost.waitFor(() -> cartList.getAdapter().getItemCount() == 4 + 1);
        AppHost.idle();
        cartList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_isSelected).performClick();
        ShopHelper.post("/api/Cart/AddToCart", "ProId", 1001, "ProCount", 2);
        cartList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete_goods).performClick();
        AppHost.waitFor(() -> cartList.getAdapter().getItemCount() == 4 + 1 && total(cart).equals("31.40 / 3"));
    }

    /** A count the server refuses (the row went on another device) is said, and the cart comes back as the server holds it. */
    @Test
    public void aRefusedCountIsShownAndTheCartReloaded() throws Exception {
        JSONArray cart = (JSONArray) ShopHelper.post("/api/Cart/GetShoppingCart");
        // Server row 1 is 1002; removing it behind the screen makes the plus on that row fail.
        ShopHelper.post("/api/Cart/DeleteCartPro", "Ids", cart.getJSONObject(1).getString("Id"));
        click(2, R.id.iv_add_goods);
        // After the refusal the cart reloads without 1002: 1005 (58.00) + 1001 (21.60) = 79.60
        // over 3 units.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3 + 1 && total().equals("79.60 / 3"));
        assertEquals("购物车中没有该商品", AppHost.toast());
    }

    /** The cart screen's first load failing on the network offers the tap to retry. */
    @Test
    public void aFailedCartLoadOffersTheRetry() throws Exception {
        // Stopping the stub before launch makes the screen's first load fail, which must leave the
        // status view showing the error state.
        server.stop();
        ShoppingCartActivity cart = AppHost.launch(ShoppingCartActivity.class, null);
        DataStatusView status = cart.findViewById(R.id.data_status);
        AppHost.waitFor(() -> status.getCurrentStatus() == DataStatusView.Status.ERROR);
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    public void nothingSelectedIsNotSubmitted() throws Exception {
        main.findViewById(R.id.tv_select_all).performClick();
        AppHost.idle();
        // Drops screens started so far so the null check below sees only what the submit tap
        // starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_submit_order).performClick();
        assertEquals(main.getString(R.string.shopping_cart_shopping_no_goods), AppHost.toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void countStopsAtTheLeastBuyNumber() throws Exception {
        // Row 3 is 1001, already at its least-buy count of 2, so minus starts disabled.
        View minus = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_minus_goods);
        assertFalse(minus.isEnabled());
        click(3, R.id.iv_minus_goods);
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_goods_count)).getText().toString());
        assertEquals("89.40 / 4", total());
        JSONArray cart = (JSONArray) ShopHelper.post("/api/Cart/GetShoppingCart");
        // Server row 2 is 1001; its count must still be 2 after the ignored click.
        assertEquals(2, cart.getJSONObject(2).getInt("ProCount"));
    }
}
