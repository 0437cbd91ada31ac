/*
 * Shows an order screen with a fixed title, a hidden back button and a tab strip over a ViewPager
 * of five order lists. The first four pages are BaseOrderFragment instances, each given one status
 * filter, and the last page is a RefundOrderFragment. onCreateView inflates the layout once and
 * keeps it, while onStart finds the views and rebuilds the pages each time it runs. Selecting a
 * page asks that page to load, and onResume consumes one-shot MemoryStore flags that send the user
 * back to the first tab. setTabMargin reaches the TabLayout's private indicator strip by
 * reflection to give every tab an equal width and dip margins.
 */
package com.obtavel.xinghe.order.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.xinghe.R;
import com.obtavel.xinghe.order.adapter.OrderDetailPagerAdapter;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.MemoryStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OrderMainFragment extends Fragment{

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    private ImageView backView;
    private Context context;
    private OrderDetailPagerAdapter pagerAdapter;
    private int currentTab = 0;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = container.getContext();
        // The inflated view is kept in a field, so a view recreated after the fragment returns
        // from the back stack reuses the same layout.
        if(rootView == null){
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.order_list_layout,container,false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initViews();
        setupTabs();
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        backView = (ImageView) rootView.findViewById(R.id.iv_back);
        titleView.setText(R.string.order_list_order);
        backView.setVisibility(View.GONE);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tb_main_title);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_main_content);
        // Keeps one page on each side of the current one alive, so neighbouring lists are not torn
        // down on every swipe.
        viewPager.setOffscreenPageLimit(1);

    }

    private void setupTabs(){
        String category[] = {getString(R.string.order_list_all_order),getString(R.string.order_list_obligation),getString(R.string.order_list_wait_received)
                ,getString(R.string.order_list_finish_order),getString(R.string.order_list_refund)};
        // Only four filters exist for the five titles, because the last title is always given to
        // the refund fragment and never reads this array.
        String bigStatuses [] = {"","1","2","3"};
        BaseOrderFragment baseOrderFragment;
        RefundOrderFragment refundOrderFragment;
        List<Fragment> tabContents = new ArrayList<Fragment>();
        for(int i = 0 ; i < category.length; i++){
            if(i != category.length-1) {
                baseOrderFragment = new BaseOrderFragment();
                baseOrderFragment.setBigStatus(bigStatuses[i]);
                // Each page gets both the starting tab and its own index, so a page can compare
                // them when it is created and load only if it is the starting page.
                baseOrderFragment.setCurrentTab(currentTab);
                baseOrderFragment.setTabPosition(i);
                tabContents.add(baseOrderFragment);
            }else{
                refundOrderFragment = new RefundOrderFragment();
                refundOrderFragment.setCurrentTab(currentTab);
                refundOrderFragment.setTabPosition(i);
                tabContents.add(refundOrderFragment);
            }
        }
        // The adapter pairs the fragments with the titles by index, and setupWithViewPager then
        // builds one tab per title.
        pagerAdapter = new OrderDetailPagerAdapter(getChildFragmentManager(),tabContents,category);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSmoothScrollingEnabled(true);
        tabLayout.setTabTextColors(getResources().getColor(R.color.gray_dark),getResources().getColor(R.color.main_color));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_color));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Deferred with post so the margin change runs after the tabs just created by
        // setupWithViewPager are in the strip.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabMargin(tabLayout,15,15);
            }
        });

        /**
         * 页面未滑动之前设置默认的fragment
         */
        viewPager.setCurrentItem(currentTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 4 is the refund page (the fifth of five), so both casts depend on the
                // order in which setupTabs filled tabContents.
                if(position != 4){
                    ((BaseOrderFragment)pagerAdapter.getItem(position)).sendMessage();
                }else{
                    ((RefundOrderFragment)pagerAdapter.getItem(position)).sendLoadMessage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.error("OrderMainFragment", "onResume: ====" + getUserVisibleHint());
        // Does nothing while the fragment is flagged as not visible, so the flags stay in
        // MemoryStore until a visible resume.
        if(!getUserVisibleHint())return;
        String refundTab = (String) MemoryStore.get("RefundTab");
        String jpushOrderCode = (String) MemoryStore.get("Jpush_OrderCode");
        // The flag must hold exactly the string "RefundTab". It is removed after use so the jump
        // to the first tab happens once per flag.
        if(!TextUtils.isEmpty(refundTab)&&refundTab.equals("RefundTab")){
            //刷新全部列表
            viewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
            if(tabLayout!=null){
                setTabMargin(tabLayout,15,15);
            }
            DebugLog.error("OrderMainFragment", "onResume: ===RefundTab=");
            MemoryStore.remove("RefundTab");
        }

        if(!TextUtils.isEmpty(jpushOrderCode)&&jpushOrderCode.equals("Jpush_OrderCode")){
            viewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
            if(tabLayout!=null){
                setTabMargin(tabLayout,15,15);
            }
            DebugLog.error("OrderMainFragment", "onResume: ===Jpush_OrderCode=");
            MemoryStore.remove("Jpush_OrderCode");
        }
    }

    public void selectTab(int position){
        // Notifying the adapter after the jump lets the pager and tabs redraw for the selected
        // page.
        viewPager.setCurrentItem(position);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 设置tab的间距
     * @param tabs
     */
    public static void setTabMargin(TabLayout tabs, int left, int right){
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // The strip that holds the tab views is a private field, so it is read by name through
            // reflection.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels with the system display metrics, then truncates to int. For
        // example, 15 dip at density 2.0 gives 30 px.
        int leftPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, Resources.getSystem().getDisplayMetrics());

        int rightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 makes all tabs share the strip's width equally, and the
            // margins come on top of that.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftPx;
            params.rightMargin = rightPx;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 刷新适配器
     */
    public void refreshTabs(){
        // Both checks let this be called before onStart has built the pager and tabs.
        if(pagerAdapter!=null){
            pagerAdapter.notifyDataSetChanged();
        }
        if(tabLayout!=null){
            setTabMargin(tabLayout,15,15);
        }
    }
}
