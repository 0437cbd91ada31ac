package com.obtavel.xinghe.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.category.model.MenuData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the category tab's menu comes from the server, and a category or the search box opens the goods list. */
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
        AppHost.waitFor(() -> cates.getAdapter().getCount() > 1 && menu.getAdapter().getCount() > 0);

        MenuData first = (MenuData) menu.getAdapter().getItem(0);
        cates.performItemClick(null, 1, 1);
        MenuData other = (MenuData) menu.getAdapter().getItem(0);
        assertFalse(first.getId().equals(other.getId()));

        menu.performItemClick(null, 0, 0);
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(other.getId(), goods.getStringExtra("CategoryId"));

        tab.findViewById(R.id.tv_search_view).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isSearch", false));
    }
}
