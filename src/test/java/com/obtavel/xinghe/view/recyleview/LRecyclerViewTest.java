/*
 * A Robolectric test of paging in LRecyclerView. It fills the view with 30 rows of 100 pixels
 * inside an 800-pixel window, so the content is taller than the view. It lays the view out by
 * hand, then scrolls it to the bottom, and counts how many times the listener's onBottom runs.
 */
package com.obtavel.xinghe.view.recyleview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerView;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LRecyclerViewTest {

    /**
     * Counts onBottom calls. It is a field so that the anonymous listener can increase it.
     */
    private int bottomCalls;

    /** While a page is under way, a second bottom must not ask for the same page again. */
    @Test
    public void noSecondPageIsAskedWhileOneLoads() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final LRecyclerView recyclerView = new LRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The plain adapter is wrapped in LRecyclerViewAdapter, which is the type LRecyclerView is
        // given here. 30 rows at 100 pixels make 3000 pixels of content.
        recyclerView.setAdapter(new LRecyclerViewAdapter(activity, new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // A fixed height of 100 makes the total content height known: 30 times 100 is 3000
                // pixels.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        }));
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            public void onRefresh() {
            }

            public void onScrollUp() {
            }

            public void onScrollDown() {
            }

            public void onBottom() {
                bottomCalls++;
            }

            public void onScrolled(int distanceX, int distanceY) {
            }
        });
        activity.setContentView(recyclerView);
        // The view is measured and laid out at 480 by 800 before any scrolling, so it has a size
        // and child rows to scroll through.
        layout(recyclerView);

        // A distance of 100000 is far past the 3000-pixel content, so this scroll reaches the last
        // row and is expected to call onBottom once.
        recyclerView.scrollBy(0, 100000);
        assertEquals(1, bottomCalls);
        // The view moves up 200 pixels and then back to the bottom. Nothing in the test ends the
        // first load, so reaching the bottom again must not call onBottom a second time.
        recyclerView.scrollBy(0, -200);
        recyclerView.scrollBy(0, 200);
        assertEquals(1, bottomCalls);
    }

    /**
     * Measures the view with EXACTLY specs and lays it out at the origin, so its size is fixed at
     * 480 by 800.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
