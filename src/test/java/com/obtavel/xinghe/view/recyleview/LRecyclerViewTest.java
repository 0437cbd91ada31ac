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
import com.obtavel.xinghe.view.recyleview.util.FooterStateHelper;
import com.obtavel.xinghe.view.recyleview.util.RecyclerViewHelper;
import com.obtavel.xinghe.view.recyleview.view.LoadingFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LRecyclerViewTest {

    private int bottomCalls;

    @Test
    public void scrollingToTheEndLoadsMoreAndTheFooterShowsItsState() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final LRecyclerView recyclerView = new LRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new LRecyclerViewAdapter(activity, new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        }));
        LoadingFooter footer = new LoadingFooter(activity);
        RecyclerViewHelper.addHeaderViewIfEmpty(recyclerView, footer);
        // As the list screens do: on the bottom, show Loading and ask for the next page.
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            public void onRefresh() {
            }

            public void onScrollUp() {
            }

            public void onScrollDown() {
            }

            public void onBottom() {
                bottomCalls++;
                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Loading);
            }

            public void onScrolled(int distanceX, int distanceY) {
            }
        });
        activity.setContentView(recyclerView);
        layout(recyclerView);

        recyclerView.scrollBy(0, 500);
        assertEquals(0, bottomCalls);

        recyclerView.scrollBy(0, 100000);
        assertEquals(1, bottomCalls);
        assertEquals(LoadingFooter.State.Loading, footer.getState());

        // While the page loads, more scrolling does not ask again.
        recyclerView.scrollBy(0, -200);
        recyclerView.scrollBy(0, 200);
        assertEquals(1, bottomCalls);

        // The page came back: the next bottom asks again; at the end the footer says so.
        recyclerView.refreshComplete();
        recyclerView.scrollBy(0, -200);
        recyclerView.scrollBy(0, 200);
        assertEquals(2, bottomCalls);

        FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.TheEnd);
        assertEquals(LoadingFooter.State.TheEnd, footer.getState());
        FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.NetWorkError);
        assertEquals(LoadingFooter.State.NetWorkError, footer.getState());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
