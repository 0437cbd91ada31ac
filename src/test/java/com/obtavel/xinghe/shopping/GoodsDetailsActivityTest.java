/*
 * Logs in, opens a category's goods list and taps a goods row to reach the details screen, whose
 * web view loads a page address ending in the login token. Goods are then added through the
 * details button's count dialog and through links the page hands to the web view client. Those are
 * an add-to-cart link, a bound-package link and a cart link. The merged cart is checked on the
 * stub server and again on the cart screen opened by the last link.
 */
package com.obtavel.xinghe.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.category.GoodsListActivity;
import com.obtavel.xinghe.order.BindOrderDetailActivity;
import com.obtavel.xinghe.personal.api.TokenHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Goods details opened from the goods list, its page's links and the count dialog. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest extends AppHost.WithServer {
    @Before
    public void setUp() throws Exception {
        AppHost.login("13800000001", "123456");
    }

    /**
     * Works on whichever dialog was shown last, so it must be called right after the action that
     * opens the count dialog. It waits for the dialog to close before returning.
     */
    private static Dialog addToCart(int clicksOnPlus) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < clicksOnPlus; i++) {
            dialog.findViewById(R.id.iv_add_goods).performClick();
        }
        dialog.findViewById(R.id.bt_add_shopping_cart).performClick();
        AppHost.waitFor(() -> !dialog.isShowing());
        return dialog;
    }

    @Test
    public void detailsLoadAddToCartWithLeastBuyAndRouteThePageLinks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("CategoryId", "11");
        GoodsListActivity list = AppHost.launch(GoodsListActivity.class, intent);
        AppHost.waitFor(() -> list.findViewById(R.id.data_status).getVisibility() == View.GONE);
        AppHost.idle();
        RecyclerView rv = list.findViewById(R.id.my_goods_list);
        // The row at adapter position 1 holds goods 1001, as the page address asserted next shows.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.goods_left_layout).performClick();
        GoodsDetailsActivity details = AppHost.next(list, GoodsDetailsActivity.class);
        WebView web = details.findViewById(R.id.wv_goods_detail);
        // The page address is built from the goods id followed by the current login token.
        assertEquals("https://m.mall.example/site.html#/goods/appgd/1001/" + TokenHelper.getToken(details), shadowOf(web).getLastLoadedUrl());
        AppHost.waitFor(() -> details.findViewById(R.id.data_status).getVisibility() == View.GONE);

        details.findViewById(R.id.tv_add_to_shopping_cart).performClick();
        Dialog bar = ShadowDialog.getLatestDialog();
        // The dialog opens at the least-buy count of 2, not 1, priced 10.80.
        assertEquals("2", ((TextView) bar.findViewById(R.id.tv_goods_count)).getText().toString());
        assertEquals("10.80", ((TextView) bar.findViewById(R.id.tv_price)).getText().toString());
        // One press of plus raises the count to 3 before adding.
        addToCart(1);
        assertEquals(details.getString(R.string.add_to_cart_success), AppHost.toast());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // An add-to-cart link as the page sends it, fields joined by &&&; the title check trims
        // and collapses whitespace so layout spacing between its parts does not matter.
        client.shouldOverrideUrlLoading(web, "addtocart://1001&&&10.80&&&1&&&%E5%A4%B9%E5%BF%83%E9%A5%BC%E5%B9%B2&&&127.0.0.1/img/goods/1001.png&&&%E7%9B%B4%E9%99%8D");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("直降 夹心饼干", ((TextView) dialog.findViewById(R.id.tv_shopping_name)).getText().toString().trim().replaceAll("\\s+", " "));
        // Minus at the least-buy count leaves 2 and disables itself, so the count cannot go below
        // that floor.
        dialog.findViewById(R.id.iv_minus_goods).performClick();
        assertEquals("2", ((TextView) dialog.findViewById(R.id.tv_goods_count)).getText().toString());
        assertFalse(dialog.findViewById(R.id.iv_minus_goods).isEnabled());
        addToCart(0);
        JSONArray cart = (JSONArray) ShopHelper.post("/api/Cart/GetShoppingCart");
        assertEquals(1, cart.length());
        // The first add of 3 and this add of 2 merge into the single cart row for 1001, giving 5.
        assertEquals(3 + 2, cart.getJSONObject(0).getInt("ProCount"));

        // A bound-package link opens the package detail screen with 1005 as ProId and 1 as ExtId,
        // titled after that package.
        client.shouldOverrideUrlLoading(web, "showbindingpro://1005/501/1/1");
        BindOrderDetailActivity bound = AppHost.next(details, BindOrderDetailActivity.class);
        assertEquals("1005", bound.getIntent().getStringExtra("ProId"));
        assertEquals("1", bound.getIntent().getStringExtra("ExtId"));
        assertEquals("套餐1详情", ((TextView) bound.findViewById(R.id.tv_title)).getText().toString());

        client.shouldOverrideUrlLoading(web, "showcart://");
        ShoppingCartActivity cartScreen = AppHost.next(details, ShoppingCartActivity.class);
        RecyclerView cartList = cartScreen.findViewById(R.id.rv_shopping_list);
        // The cart adapter holds one item beyond its goods rows, hence 1 + 1 for the single merged
        // goods.
        AppHost.waitFor(() -> cartList.getAdapter().getItemCount() == 1 + 1);
        AppHost.idle();
        assertEquals("夹心饼干 388g", AppHost.visibleTexts(cartList).get(0));
    }
}
