/*
 * Pushes a loading state into the footer of a RecyclerView whose adapter is an
 * LRecyclerViewAdapter. Other adapters, and lists with no footer, are left unchanged.
 */
package com.obtavel.xinghe.view.recyleview.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;
import com.obtavel.xinghe.view.recyleview.view.LoadingFooter;

public class FooterStateHelper {

    /**
     * 设置RecyclerView的底部状态
     */
    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.State state) {

        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter != null && adapter instanceof LRecyclerViewAdapter) {
            LRecyclerViewAdapter adapterWrapper = (LRecyclerViewAdapter) adapter;
            int count = adapterWrapper.getFooterViewsCount();
            if (count > 0) {
                // The footer from getFooterView is cast to LoadingFooter, so a footer of any other
                // type throws ClassCastException here.
                View footerView = adapterWrapper.getFooterView();
                ((LoadingFooter) footerView).setState(state);
            }
        }
    }
}
