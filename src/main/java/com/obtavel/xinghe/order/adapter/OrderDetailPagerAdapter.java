/*
 * Serves a list of order-detail fragments, with parallel tab titles, to a ViewPager. The page list
 * is used as passed, and titles needs at least as many entries as there are pages.
 */
package com.obtavel.xinghe.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情里面viewpager适配器
 */

public class OrderDetailPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    public OrderDetailPagerAdapter(FragmentManager fm, List<Fragment> pages, String[] titles) {
        super(fm);
        fragments = pages;
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size() > 0 ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * There is no super call, so pages that leave the offscreen range are neither removed nor have
     * their state saved.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面
    }
}
