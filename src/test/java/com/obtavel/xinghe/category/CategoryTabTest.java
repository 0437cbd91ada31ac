/*
 * Tests the category tab, where a left list of categories drives a right menu list of sub-entries,
 * both filled from the server's category answer. It checks that tapping a category swaps the menu,
 * that a menu entry opens GoodsListActivity with its id, and that the search box opens the same
 * screen in search mode. It also checks that a refused answer leaves the data-status view in
 * ERROR, and that tapping that view asks again.
 */
package com.obtavel.xinghe.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.category.model.MenuData;
import com.obtavel.xinghe.view.DataStatusView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The category tab's menu comes from the server, and a category or the search box opens the goods list. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest extends AppHost.WithServer {
    @Before
    public void setUp() throws Exception {
        AppHost.login("13800000001", "123456");
    }

    @Test
    public void categoryMenuFromServerOpensTheGoodsList() throws Exception {
        MainActivity activity = AppHost.launch(MainActivity.class, null);
        activity.findViewById(R.id.ll_category).performClick();
        View tab = activity.fragmentSwitcher.tabs.get("CATEGORY_KEY").fragment.getView();
        ListView cates = (ListView) tab.findViewById(R.id.my_cate_list);
        ListView menu = (ListView) tab.findViewById(R.id.my_menu_list);
        // The test waits for more than one category so that position 1 exists for the tap below.
        AppHost.waitFor(() -> cates.getAdapter().getCount() > 1 && menu.getAdapter().getCount() > 0);

        MenuData first = (MenuData) menu.getAdapter().getItem(0);
        // Tapping the second category must replace the menu, which shows up as a different id on
        // the first entry.
        cates.performItemClick(null, 1, 1);
        MenuData other = (MenuData) menu.getAdapter().getItem(0);
        assertFalse(first.getId().equals(other.getId()));

        menu.performItemClick(null, 0, 0);
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        // The goods list receives the id of the menu entry that was tapped, as the CategoryId
        // extra.
        assertEquals(other.getId(), goods.getStringExtra("CategoryId"));

        tab.findViewById(R.id.tv_search_view).performClick();
        // The search box opens the goods list with isSearch set.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isSearch", false));
    }

    @Test
    public void aRefusedMenuCanBeRetriedAndACategoryWithoutSubEntriesShows() throws Exception {
        // Passing null data with a message makes the category endpoint refuse. The tab shows that
        // message as a toast and puts its status view in ERROR.
        server.answer("/api/Goods/GetAllSupplierCategoryList", null, "系统繁忙");
        MainActivity activity = AppHost.launch(MainActivity.class, null);
        activity.findViewById(R.id.ll_category).performClick();
        View tab = activity.fragmentSwitcher.tabs.get("CATEGORY_KEY").fragment.getView();
        DataStatusView status = (DataStatusView) tab.findViewById(R.id.data_status);
        AppHost.waitFor(() -> "系统繁忙".equals(AppHost.toast()));
        assertEquals(DataStatusView.Status.ERROR, status.getCurrentStatus());

        // the first category comes without its Child list
        server.answer("/api/Goods/GetAllSupplierCategoryList", JSON.parseArray("[{\"Id\":\"1\",\"PId\":\"0\",\"Category\":\"休闲食品\",\"Level\":\"1\"},"
                + "{\"Id\":\"2\",\"PId\":\"0\",\"Category\":\"酒水饮料\",\"Level\":\"1\",\"Child\":[{\"Id\":\"21\",\"PId\":\"2\",\"Category\":\"饮用水\",\"Level\":\"2\"}]}]"), null);
        // Tapping the status view retries the request, which now gets the answer set above.
        status.performClick();
        ListView cates = (ListView) tab.findViewById(R.id.my_cate_list);
        ListView menu = (ListView) tab.findViewById(R.id.my_menu_list);
        // Both categories are laid out as rows once the status view is gone, so an entry without a
        // Child list does not block the list from loading.
        AppHost.waitFor(() -> status.getVisibility() == View.GONE && cates.getChildCount() == 2);
        assertEquals(Arrays.asList("酒水饮料"), AppHost.visibleTexts(cates));
        cates.performItemClick(null, 1, 1);
        // The second category's single child, id 21, becomes the first menu entry.
        assertEquals("21", ((MenuData) menu.getAdapter().getItem(0)).getId());
    }
}
