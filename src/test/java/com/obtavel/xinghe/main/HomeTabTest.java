/*
 * Tests the home tab of MainActivity. setUp logs in, launches the activity and waits until a known
 * goods name shows, so every test starts with page 1 of the home data on screen. It checks
 * banners, function entries, news, the stored home cache, paging and the grid-or-list toggle. It
 * also checks that a downward pull at the top reloads page 1, that a page without banners keeps
 * the old banners, and that entries open the goods list, details or count dialog. started takes
 * the next started intent from the activity's shadow, one entry per call.
 */
package com.obtavel.xinghe.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.category.GoodsListActivity;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;
import com.obtavel.xinghe.shopping.api.SelectedItems;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab, from the server, paged, kept, and on to the goods list, details and cart. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppHost.WithServer {
    private MainActivity activity;
    private View home;

    @Before
    public void setUp() throws Exception {
        AppHost.login("13800000001", "123456");
        activity = AppHost.launch(MainActivity.class, null);
        home = activity.fragmentSwitcher.tabs.get("MAIN_KEY").fragment.getView();
        AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("苏打饼干 400g"));
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsServerDataPagesOnAndIsCached() throws Exception {
        assertTrue(((ViewPager) home.findViewById(R.id.focusPager)).getAdapter().getCount() > 0);
        assertTrue(AppHost.visibleTexts(home.findViewById(R.id.ll_main_function)).contains("饼干糕点"));
        AppHost.waitFor(() -> AppHost.visibleTexts(home.findViewById(R.id.ll_shop_news)).contains("国庆配送安排"));
        // Loaded home data is stored, so the cache string holds a goods name from page 1.
        assertTrue(TokenHelper.getHomeCache(activity).contains("苏打饼干"));

        LRecyclerView list = (LRecyclerView) home.findViewById(R.id.my_home_list);
        int shown = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        // Scrolling far down must add rows, so a further page was loaded.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > shown);
    }

    @Test
    public void aPullAtTheTopOfTheCachedHomeReloadsPageOne() throws Exception {
        // a start with the home cache standing shows cached page 1 and asks only for page 2; the goods rows
        // are laid out only once a categories answer has cut the header down, and that can come after page 2's
        MainActivity cachedStart = AppHost.launch(MainActivity.class, null);
        View cached = cachedStart.fragmentSwitcher.tabs.get("MAIN_KEY").fragment.getView();
        LRecyclerView list = (LRecyclerView) cached.findViewById(R.id.my_home_list);
        // The page-one count comes from the first activity's list; the cached start is awaited
        // until it holds more rows than that.
        int pageOne = ((LRecyclerView) home.findViewById(R.id.my_home_list)).getAdapter().getItemCount();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > pageOne && AppHost.visibleTexts(cached).contains("苏打饼干 400g"));
        // Taking product 1002 off sale makes a reloaded page 1 differ from the cached page.
        server.setOnSale(1002, false);

        // The touch sequence goes down at y 20, moves to 40, 200 and 400, and lifts at 400, with
        // events 20 ms apart. This is a downward drag that starts at the top of the list.
        float[] pull = {20, 40, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < pull.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 100, pull[i], 0));
        }
        // 蛋黄派 12枚 takes its place beside 夹心饼干, so the row that held it is on screen
        AppHost.waitFor(() -> AppHost.visibleTexts(cached).contains("蛋黄派 12枚") && !AppHost.visibleTexts(cached).contains("苏打饼干 400g"));
    }

    @Test
    public void aFirstPageWithoutBannersKeepsTheBannersShown() throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.focusPager);
        int banners = pager.getAdapter().getCount();
        // This page 1 answer holds one goods entry and an empty BannerList.
        server.answer("/api/APP/GetAppGoodsList", JSON.parseObject("{\"GoodsInfo\":{\"TotalRows\":1,\"TotalPages\":1,\"Data\":[{\"ProId\":\"1009\","
                + "\"Name\":\"矿泉水 550ml\",\"Image\":\"\",\"ActivityPrice\":\"1.50\",\"ActivityTypeDesc\":\"\"}]},\"BannerList\":[]}"), null);
        LRecyclerView list = (LRecyclerView) home.findViewById(R.id.my_home_list);
        float[] pull = {20, 40, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < pull.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 100, pull[i], 0));
        }
        AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("矿泉水 550ml"));
        // The banner pager keeps its earlier count after the reload.
        assertEquals(banners, pager.getAdapter().getCount());
    }

    @Test
    public void gridOrListModeSwitchesAndIsKept() {
        boolean grid = TokenHelper.isGridMode(activity);
        home.findViewById(R.id.iv_change_list_icon).performClick();
        // Each tap flips the stored mode, so two taps restore the starting value.
        assertEquals(!grid, TokenHelper.isGridMode(activity));
        home.findViewById(R.id.iv_change_list_icon).performClick();
        assertEquals(grid, TokenHelper.isGridMode(activity));
    }

    @Test
    public void searchEntriesAndGoodsOpenTheirScreens() {
        home.findViewById(R.id.tv_search_view).performClick();
        Intent search = started();
        assertEquals(GoodsListActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isSearch", false));

        // The first function entry opens the goods list with a non-empty category id.
        home.findViewById(R.id.ll_function_btn1).performClick();
        Intent category = started();
        assertEquals(GoodsListActivity.class.getName(), category.getComponent().getClassName());
        assertFalse(category.getStringExtra("CategoryId").isEmpty());

        // The left goods cell opens details with a positive product id under proIdKey.
        home.findViewById(R.id.goods_left_layout).performClick();
        Intent details = started();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getIntExtra(CommonConstants.proIdKey, 0) > 0);
    }

    @Test
    public void addToCartFromTheListGoesThroughTheCountDialog() throws Exception {
        // Confirming the count dialog must add exactly one entry to SelectedItems.
        int before = SelectedItems.selectedItems.size();
        home.findViewById(R.id.btn_add_shopping_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_add_shopping_cart).performClick();
        AppHost.waitFor(() -> !dialog.isShowing());
        assertEquals(before + 1, SelectedItems.selectedItems.size());
    }
}
