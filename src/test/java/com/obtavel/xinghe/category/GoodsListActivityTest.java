package com.obtavel.xinghe.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.stubserver.StubServer;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;
import com.obtavel.xinghe.view.recyleview.view.LoadingFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the goods list, by category and by keyword, sorted, paged, in both modes, adding to the cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoryOpensList() throws Exception {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        main.findViewById(R.id.ll_category).performClick();
        ListView menu = main.findViewById(R.id.my_menu_list);
        AppHost.waitFor(() -> menu.getCount() > 0);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        GoodsListActivity list = AppHost.next(main, GoodsListActivity.class);
        RecyclerView rv = list.findViewById(R.id.my_goods_list);
        AppHost.waitFor(() -> rv.getAdapter().getItemCount() > 2);
        System.out.println("ITEMS " + rv.getAdapter().getItemCount() + " " + AppHost.visibleTexts(rv));
        list.findViewById(R.id.btn_list_sort_price).performClick();
        AppHost.waitFor(() -> list.findViewById(R.id.data_status).getVisibility() == View.GONE);
        AppHost.idle();
        System.out.println("SORT1 " + AppHost.visibleTexts(rv));
        list.findViewById(R.id.btn_list_sort_price).performClick();
        AppHost.waitFor(() -> list.findViewById(R.id.data_status).getVisibility() == View.GONE);
        AppHost.idle();
        System.out.println("SORT2 " + AppHost.visibleTexts(rv));
        list.findViewById(R.id.iv_change_list_icon).performClick();
        AppHost.idle();
        RecyclerView rv2 = list.findViewById(R.id.my_goods_list);
        System.out.println("MODE " + rv2.getAdapter().getItemCount() + AppHost.visibleTexts(rv2));
        rv2.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_add_shopping_cart).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + AppHost.visibleTexts(d.getWindow().getDecorView()));
        d.findViewById(R.id.bt_add_shopping_cart).performClick();
        AppHost.waitFor(() -> !d.isShowing());
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.ll_main).performClick();
        AppHost.idle();
        main.findViewById(R.id.tv_search_view).performClick();
        GoodsListActivity search = AppHost.next(main, GoodsListActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.ed_search_view)).setText("0");
        search.findViewById(R.id.btn_search).performClick();
        RecyclerView rv3 = search.findViewById(R.id.my_goods_list);
        AppHost.waitFor(() -> search.findViewById(R.id.data_status).getVisibility() == View.GONE);
        AppHost.idle();
        LoadingFooter footer = (LoadingFooter) ((LRecyclerViewAdapter) rv3.getAdapter()).getFooterView();
        System.out.println("PAGE1 " + rv3.getAdapter().getItemCount() + footer.getState() + AppHost.visibleTexts(rv3));
        rv3.scrollBy(0, 5000);
        System.out.println("SCROLL " + footer.getState());
        AppHost.waitFor(() -> footer.getState() != LoadingFooter.State.Loading);
        System.out.println("PAGE2 " + rv3.getAdapter().getItemCount() + footer.getState());
        rv3.scrollBy(0, 5000);
        System.out.println("END " + footer.getState());
    }
}
