/*
 * Covers GoodsListActivity as it is reached from a category menu entry and from the home tab's
 * search box. categoryTab opens the category tab and waits for its menu to fill. openFirstCategory
 * taps the first menu entry and returns the goods list that this starts. loaded waits until the
 * status view is gone and returns the recycler view, and footer reads the loading footer from the
 * recycler view's wrapping adapter. The tests check sorting, paging by scrolling, grid mode,
 * adding to the cart, searching, the empty search result, and retrying after going offline.
 */
package com.obtavel.xinghe.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.shopping.ShopHelper;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;
import com.obtavel.xinghe.view.recyleview.view.LoadingFooter;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The goods list from the category tab and the home tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest extends AppHost.WithServer {
    @Before
    public void setUp() throws Exception {
        AppHost.login("13800000001", "123456");
    }

    private static MainActivity categoryTab() throws Exception {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        main.findViewById(R.id.ll_category).performClick();
        ListView menu = main.findViewById(R.id.my_menu_list);
        // The wait makes sure a menu entry exists before openFirstCategory taps position 0.
        AppHost.waitFor(() -> menu.getCount() > 0);
        return main;
    }

    private static GoodsListActivity openFirstCategory(MainActivity main) throws Exception {
        ListView menu = main.findViewById(R.id.my_menu_list);
        menu.performItemClick(null, 0, 0);
        return AppHost.next(main, GoodsListActivity.class);
    }

    private static RecyclerView loaded(GoodsListActivity list) throws Exception {
        AppHost.waitFor(() -> list.findViewById(R.id.data_status).getVisibility() == View.GONE);
        // Idling after the status view hides lets the rows lay out before their texts are read.
        AppHost.idle();
        return list.findViewById(R.id.my_goods_list);
    }

    private static LoadingFooter footer(RecyclerView rv) {
        return (LoadingFooter) ((LRecyclerViewAdapter) rv.getAdapter()).getFooterView();
    }

    @Test
    public void listsByCategoryAndKeywordSortsPagesSwitchesModeAndAddsToCart() throws Exception {
        MainActivity main = categoryTab();
        GoodsListActivity list = openFirstCategory(main);
        RecyclerView rv = loaded(list);
        assertEquals("苏打饼干 400g", AppHost.visibleTexts(rv).get(2));
        assertEquals(4, rv.getAdapter().getItemCount());
        // The first category fits on one page, so the footer is already at its end state.
        assertEquals(LoadingFooter.State.TheEnd, footer(rv).getState());

        // The first tap on price sort puts the soda crackers first; the second tap changes the
        // order so the egg-yolk pies lead.
        list.findViewById(R.id.btn_list_sort_price).performClick();
        assertEquals("苏打饼干 400g", AppHost.visibleTexts(loaded(list)).get(0));
        list.findViewById(R.id.btn_list_sort_price).performClick();
        assertEquals("蛋黄派 12枚", AppHost.visibleTexts(loaded(list)).get(0));

        list.findViewById(R.id.iv_change_list_icon).performClick();
        AppHost.idle();
        assertTrue(TokenHelper.isGridMode(list));
        // The recycler view is looked up again after the mode switch, and in grid mode its count
        // is 5.
        rv = list.findViewById(R.id.my_goods_list);
        assertEquals(5, rv.getAdapter().getItemCount());
        // Tapping add on the item at position 1 opens a count dialog preset to 3. Confirming it
        // adds product 1003 with count 3, and the cart is then read back from the server.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_add_shopping_cart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tv_goods_count)).getText().toString());
        dialog.findViewById(R.id.bt_add_shopping_cart).performClick();
        AppHost.waitFor(() -> !dialog.isShowing());
        assertEquals(list.getString(R.string.add_to_cart_success), AppHost.toast());
        JSONArray cart = (JSONArray) ShopHelper.post("/api/Cart/GetShoppingCart");
        assertEquals(1003, cart.getJSONObject(0).getInt("ProId"));
        assertEquals(3, cart.getJSONObject(0).getInt("ProCount"));

        main.findViewById(R.id.ll_main).performClick();
        AppHost.idle();
        // The home tab's search box opens a goods list that first shows the search history.
        main.findViewById(R.id.tv_search_view).performClick();
        GoodsListActivity search = AppHost.next(main, GoodsListActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_layout).getVisibility());
        ((EditText) search.findViewById(R.id.ed_search_view)).setText("0");
        // The keyword 0 returns a first page. The constant 2 in the count stays fixed while the
        // first term grows from 6 to 7, so page two brings one more item.
        search.findViewById(R.id.btn_search).performClick();
        RecyclerView found = loaded(search);
        assertEquals(6 + 2, found.getAdapter().getItemCount());
        assertEquals(LoadingFooter.State.Normal, footer(found).getState());
        // Scrolling far down puts the footer in Loading at once, and the wait lets that page load
        // before the count is read.
        found.scrollBy(0, 10000);
        assertEquals(LoadingFooter.State.Loading, footer(found).getState());
        AppHost.waitFor(() -> footer(found).getState() != LoadingFooter.State.Loading);
        assertEquals(7 + 2, found.getAdapter().getItemCount());
        // A further scroll reaches the end state without loading another page.
        found.scrollBy(0, 10000);
        assertEquals(LoadingFooter.State.TheEnd, footer(found).getState());

        ((EditText) search.findViewById(R.id.ed_search_view)).setText("不存在");
        // A keyword with no match shows the no-goods status and brings the earlier result's count
        // down to 2.
        search.findViewById(R.id.btn_search).performClick();
        DataStatusView status = search.findViewById(R.id.data_status);
        AppHost.waitFor(() -> status.getCurrentStatus() == DataStatusView.Status.NO_GOODS_DATA);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(2, found.getAdapter().getItemCount());
    }

    @Test
    public void offlineListShowsNetworkErrorAndTapRetries() throws Exception {
        MainActivity main = categoryTab();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Going offline before the list opens makes its first load fail at once. The failure shows
        // as an ERROR status, a network-error footer and the net_error toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GoodsListActivity list = openFirstCategory(main);
        DataStatusView status = list.findViewById(R.id.data_status);
        RecyclerView rv = list.findViewById(R.id.my_goods_list);
        assertEquals(DataStatusView.Status.ERROR, status.getCurrentStatus());
        assertEquals(LoadingFooter.State.NetWorkError, footer(rv).getState());
        assertEquals(list.getString(R.string.net_error), AppHost.toast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, tapping the status view loads the same four-item result as an
        // online open.
        status.performClick();
        assertEquals(4, loaded(list).getAdapter().getItemCount());
        assertEquals(LoadingFooter.State.TheEnd, footer(rv).getState());
    }
}
