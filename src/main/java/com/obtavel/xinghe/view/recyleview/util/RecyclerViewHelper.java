/*
 * Adds header and footer views to a RecyclerView through its LRecyclerViewAdapter wrapper. When
 * the adapter is missing or of another type, both methods do nothing, so the adapter must be set
 * before they are called.
 */
package com.obtavel.xinghe.view.recyleview.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;

/**
 * 用来给RecyclerView添加头部或底部View
 */
public class RecyclerViewHelper {

    /**
     * 添加RecyclerViewHeader
     */
    public static void addHeaderView(RecyclerView recyclerView, View headerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter != null && adapter instanceof LRecyclerViewAdapter) {
            LRecyclerViewAdapter adapterWrapper = (LRecyclerViewAdapter) adapter;

            adapterWrapper.addHeaderView(headerView);
        }
    }

    /**
     * 还没有底部View时才添加
     */
    public static void addFooterViewIfEmpty(RecyclerView recyclerView, View footerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter != null && adapter instanceof LRecyclerViewAdapter) {
            LRecyclerViewAdapter adapterWrapper = (LRecyclerViewAdapter) adapter;
            // Only this zero check stops a second footer being added. If a footer already exists,
            // the given view is not added.
            if (adapterWrapper.getFooterViewsCount() == 0) {
                adapterWrapper.addFooterView(footerView);
            }
        }
    }
}
