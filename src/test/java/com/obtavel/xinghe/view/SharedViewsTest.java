/*
 * Robolectric tests for three shared views, each built on a plain Activity set up as its context.
 * The first gives the news scroll one titled item and checks the row it builds and that it starts
 * flipping. The second checks that the bill dialog calls the tapped button's listener method and
 * then closes. The third checks that the scroller keeps its fixed duration.
 */
package com.obtavel.xinghe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obtavel.xinghe.R;
import com.obtavel.xinghe.main.model.MainModuleBean;
import com.obtavel.xinghe.view.customView.HorizontalScrollLayout;
import com.obtavel.xinghe.view.dialog.BillInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    /**
     * Set by the dialog listener's callbacks and read by the assertion; it is a field because the
     * anonymous listener cannot assign a local variable.
     */
    private String clicked;

    @Test
    public void newsScrollBuiltInCodeShowsItsItems() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HorizontalScrollLayout scroll = new HorizontalScrollLayout(activity);
        List<MainModuleBean.ShopNewsBean> news = new ArrayList<>();
        MainModuleBean.ShopNewsBean item = new MainModuleBean.ShopNewsBean();
        item.setTitle("新品上架");
        news.add(item);
        // The view list is empty, so the one expected child can only come from the single news
        // item.
        scroll.setData(new ArrayList<View>(), news);
        assertEquals(1, scroll.getChildCount());
        assertEquals("新品上架", ((TextView) scroll.getChildAt(0).findViewById(R.id.tv_1)).getText().toString());
        assertTrue(scroll.isFlipping());
    }

    @Test
    public void billDialogTellsItsListenerWhichButtonWasTapped() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BillInfoDialog dialog = new BillInfoDialog(activity, new BillInfoDialog.OnBillClickListener() {
            public void onNoBillClick(View v) {
                clicked = "noBill";
            }

            public void onFillBillClick(View v) {
                clicked = "fillBill";
            }
        });
        dialog.show();
        // Only the fill-bill button is tapped, so "fillBill" shows which callback ran, and the
        // dialog is expected to be dismissed afterwards.
        dialog.findViewById(R.id.fill_bill_info).performClick();
        assertEquals("fillBill", clicked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fixedDurationScrollerScrollsForItsDuration() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FixedDurationScroller scroller = new FixedDurationScroller(activity, 600);
        scroller.startScroll(0, 0, 100, 0);
        assertEquals(600, scroller.getDuration());
        // A caller's own duration of 50 is expected to be overridden by the 600 given to the
        // constructor, just as the default was in the previous call.
        scroller.startScroll(0, 0, 100, 0, 50);
        assertEquals(600, scroller.getDuration());
    }
}
