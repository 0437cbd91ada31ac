/*
 * Shows the home screen: a paged feed of goods under a swipeable banner header, in one of two
 * layouts chosen from a stored flag. onCreateView builds the views, and onStart first shows a
 * cached copy of the last first-page answer, then asks the server for a page through requestGoods.
 * Server answers fill the shared goodsList and bannerList, which the adapters and the banner pager
 * display. pageIndex and totalPages drive paging: pull to refresh resets pageIndex to 1, and
 * reaching the bottom requests the next page until pageIndex passes totalPages. Tapping the layout
 * icon flips the stored flag and rebuilds the views, listeners and banner in that order.
 */
package com.obtavel.xinghe.main.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.main.action.CartAdder;
import com.obtavel.xinghe.main.adapter.BannerPagerAdapter;
import com.obtavel.xinghe.main.adapter.GoodsGridAdapter;
import com.obtavel.xinghe.main.adapter.HomeGoodsAdapter;
import com.obtavel.xinghe.main.model.BannerData;
import com.obtavel.xinghe.main.model.GoodsData;
import com.obtavel.xinghe.main.model.MainData;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;
import com.obtavel.xinghe.category.GoodsListActivity;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.util.AppUtils;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.NestableViewPager;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.recyleview.util.FooterStateHelper;
import com.obtavel.xinghe.view.recyleview.util.RecyclerViewHelper;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerView;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;
import com.obtavel.xinghe.view.recyleview.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own banner page-change listener and as the click listener for the status view, the
 * search box and the layout icon, so onClick dispatches on the view id.
 */
public class MainFragment2 extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private View rootView;
    private View headerView;

    private DataStatusView dataStatusView;
    private TextView searchView;
    private LRecyclerView listView;
    private LRecyclerView gridView;
    private LRecyclerViewAdapter recyclerAdapter;
    private HomeGoodsAdapter listAdapter;
    private GoodsGridAdapter gridAdapter;

    private NestableViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private RadioGroup pointGroup;
    /**
     * Layout toggle icon in the header; its background shows which layout is active, and it is
     * rebuilt by each initViews call.
     */
    ImageView listIcon;

    /**
     * Goods shown by the active adapter; a first-page answer clears and refills it, and later
     * pages are appended to it.
     */
    private List<GoodsData> goodsList = new ArrayList<GoodsData>();
    /**
     * Banners for the header pager; on a first-page answer it is replaced only when that answer
     * carries at least one banner.
     */
    private List<BannerData> bannerList = new ArrayList<BannerData>();
    /**
     * Last parsed home answer, from cache or network; it stays null until one is parsed, and
     * loadCache only runs while it is null.
     */
    private MainData mainData;
    private LayoutInflater inflater;

    private DisplayImageOptions imageOptions;

    /**
     * One-based number of the next page to request; it is incremented after each answer that
     * yields goods and reset to 1 by refresh and retry.
     */
    private int pageIndex = 1;
    /**
     * Page count from the last answer; onBottom stops loading once pageIndex exceeds it.
     */
    private int totalPages;
    /**
     * Copied from TokenHelper.isGridMode; when true the linear feed with HomeGoodsAdapter is used,
     * otherwise the gridView path with GoodsGridAdapter.
     */
    private boolean isListMode;

    /**
     * True while the header fade-in runs; onClick ignores the layout icon during that time.
     */
    private boolean isAnimating;

    /**
     * The order matters: initViews creates the header that holds bannerPager, initBanner then
     * sizes that pager, and bindListeners needs the adapter built for the chosen layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable
                                     ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so layout params of the root element are not applied from a
        // container.
        rootView = this.inflater.inflate(R.layout.main_fragment_view, null);
        initImageOptions();
        initViews();
        initBanner();
        bindListeners();
        return rootView;
    }

    /**
     * Shows cached data on each start, but loadCache does nothing once mainData is set, so it only
     * acts before the first parse.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadCache();
    }

    /**
     * Fills the screen from the cached home answer, if any, then always requests a page; with no
     * cache it shows the status view and requests page 1.
     */
    private void loadCache() {
        if (getActivity() != null && mainData == null) {
            if (TextUtils.isEmpty(TokenHelper.getHomeCache(getActivity()))) {
                dataStatusView.setVisibility(View.VISIBLE);
            } else {
                // Parsing sets mainData, which blocks this method on later onStart calls.
                mainData = JsonUtils.parseObject(TokenHelper.getHomeCache(getActivity()), MainData.class);
                goodsList = mainData.getGoodsInfo().getData();
                bannerList = mainData.getBannerList();
                if (isListMode) {
                    listAdapter.notifyDataSetChanged();
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
                // An empty cached list shows the no-data state and returns before requesting, so
                // no network call is made in that case.
                if (goodsList.size() == 0) {
                    if (!dataStatusView.isShown()) {
                        dataStatusView.setVisibility(View.VISIBLE);
                    }
                    dataStatusView
                            .setStatus(DataStatusView.Status.NO_DATA);
                    return;
                } else {
                    if (isListMode) {
                        listAdapter.setGoodsList(goodsList);
                    } else {
                        gridAdapter.setGoodsList(goodsList);
                    }
                    dataStatusView.setVisibility(View.GONE);
                    // The cache counts as page 1, so after it pageIndex is 2 and the request below
                    // fetches the following page.
                    pageIndex++;
                    refreshBanner();
                }
            }
            // Reached when the cache was empty, where pageIndex is still 1, or after a non-empty
            // cache.
            requestGoods();
        }
    }

    /**
     * Builds only the view for the active layout and hides the other; it is called again from
     * onClick when the layout flips.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initViews() {
        dataStatusView = (DataStatusView) rootView.findViewById(R.id.data_status);
        dataStatusView.setOnClickListener(this);
        listView = (LRecyclerView) rootView.findViewById(R.id.my_home_list);
        gridView = (LRecyclerView) rootView.findViewById(R.id.my_home_grid);
        headerView = inflater.inflate(R.layout.home_top_viewpager, null);
        // Starts the header fully transparent and fades it in over 500 ms; the listener keeps
        // isAnimating true for that span.
        headerView.setAlpha(0f);
        ViewCompat.animate(headerView).alphaBy(1f).setDuration(500).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(View view) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(View view) {
            }
        }).start();

        // Read each time this runs, so a flag saved in onClick takes effect here.
        isListMode = TokenHelper.isGridMode(getActivity());
        if (isListMode) {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            listAdapter = new HomeGoodsAdapter(goodsList, getActivity());
            recyclerAdapter = new LRecyclerViewAdapter(getActivity(), listAdapter);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setAdapter(recyclerAdapter);
            listView.setPullRefreshEnabled(true);
            // Adds a loading footer, which the paging code switches between Normal, Loading,
            // TheEnd and NetWorkError states.
            RecyclerViewHelper.addFooterViewIfEmpty(listView, new LoadingFooter(getActivity()));
            RecyclerViewHelper.addHeaderView(listView, headerView);
        } else {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridAdapter = new GoodsGridAdapter(goodsList, getActivity());
            recyclerAdapter = new LRecyclerViewAdapter(getActivity(), gridAdapter);
            gridView.setItemAnimator(new DefaultItemAnimator());
            gridView.setLayoutManager(new LinearLayoutManager(getActivity()));
            gridView.setAdapter(recyclerAdapter);
            gridView.setPullRefreshEnabled(true);
            RecyclerViewHelper.addFooterViewIfEmpty(gridView, new LoadingFooter(getActivity()));
            RecyclerViewHelper.addHeaderView(gridView, headerView);
        }

        // The banner pager and its indicator group live inside the header, so they are looked up
        // from headerView, not rootView.
        bannerPager = (NestableViewPager) headerView.findViewById(R.id.focusPager);
        pointGroup = (RadioGroup) headerView.findViewById(R.id.focusPoint);

        listIcon = (ImageView) headerView.findViewById(R.id.iv_change_list_icon);
        // The icon picks the drawable for the currently active layout.
        if (isListMode) {
            listIcon.setBackgroundResource(R.drawable.icon_home_normal);
        } else {
            listIcon.setBackgroundResource(R.drawable.icon_home_list);
        }
        listIcon.setOnClickListener(this);
    }

    /**
     * Sizes the banner pager to the screen width and attaches a fresh adapter over bannerList;
     * bannerPager must already exist, so initViews runs first.
     */
    private void initBanner() {
        ViewGroup.LayoutParams linearParams = bannerPager.getLayoutParams();
        linearParams.width = CommonConstants.screenWidth;
        // Integer division comes first: for a width of 1080, 1080 / 5 = 216, times 2 is 432, plus
        // 4 gives a height of 436.
        linearParams.height = CommonConstants.screenWidth / 5 * 2 + 4;
        bannerPager.setLayoutParams(linearParams);
        bannerAdapter = new BannerPagerAdapter(inflater, bannerList, imageOptions, getActivity());
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(this);

        searchView = (TextView) rootView.findViewById(R.id.tv_search_view);
        searchView.setOnClickListener(this);
    }


    /**
     * Posts one page request with the current pageIndex; success fills the lists and paging state,
     * and each failure path ends the pull-refresh indicator.
     */
    private void requestGoods() {
        if (getActivity() != null) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.NET,
                        getString(R.string.net_error));
                // Without a network no request is sent, and the status view and footer both switch
                // to their error states.
                dataStatusView.setStatus(DataStatusView.Status.ERROR);
                if (isListMode) {
                    listView.refreshComplete();
                    FooterStateHelper.setFooterState(listView, LoadingFooter.State.NetWorkError);
                } else {
                    gridView.refreshComplete();
                    FooterStateHelper.setFooterState(gridView, LoadingFooter.State.NetWorkError);
                }
            } else {
                // Request body: the stored token, the page number, a page size of 6, and the app
                // version prefixed with "and". A JSONException here is only printed, and the
                // request still goes out.
                JSONObject object = new JSONObject();
                try {
                    object.put("token", TokenHelper.getToken(getActivity()));
                    object.put("PageIndex", pageIndex);
                    object.put("PageSize", 6);
                    object.put("Version", "and" + MApplication.versionName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Captured at send time so the answer can be matched against pageIndex when it
                // arrives.
                final int requestedPage = pageIndex;
                HttpRequestHelper.postJson("https://api.shop.example/api/APP/GetAppGoodsList", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        ResponseUtils.parseResponse(jsonResponse.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                DebugLog.error("MainFragment", "onComplete: ===response="
                                        + response);
                                // An answer for a page no longer asked for, as a pull to refresh
                                // came meanwhile, is dropped.
                                if (requestedPage != pageIndex) {
                                    return;
                                }
                                // Only the data part of the answer is parsed into MainData; if its
                                // total-pages field is empty, nothing else below runs.
                                mainData = JsonUtils.parseObject(
                                        ResponseUtils.getDataObject(response)
                                                .toString(), MainData.class);
                                // totalPages is parsed as an int, so a non-numeric value throws
                                // NumberFormatException.
                                if (!TextUtils.isEmpty(mainData
                                        .getGoodsInfo().getTotalPages())) {
                                    totalPages = Integer
                                            .parseInt(mainData
                                                    .getGoodsInfo().getTotalPages());
                                    if (pageIndex == 1) {
                                        // The old lists are cleared before being replaced, so any
                                        // adapter still holding the previous list object also sees
                                        // it emptied. The banners are kept when the answer has
                                        // none, as refreshBanner keeps the pager then.
                                        boolean hasBanners = mainData.getBannerList() != null && mainData.getBannerList().size() > 0;
                                        if (hasBanners) {
                                            bannerList.clear();
                                        }
                                        goodsList.clear();
                                        if (hasBanners) {
                                            bannerList = mainData.getBannerList();
                                        }
                                        refreshBanner();
                                        TokenHelper.saveHomeCache(getActivity(),
                                                ResponseUtils.getDataObject(response)
                                                        .toString());
                                    }
                                    // For page 1 this refills the just-cleared list, and for later
                                    // pages it appends, so goodsList grows by up to 6 items per
                                    // page.
                                    goodsList.addAll(mainData.getGoodsInfo().getData());
                                    // An empty result after appending means no goods at all;
                                    // pageIndex is then left unchanged.
                                    if (goodsList.size() == 0) {
                                        if (!dataStatusView.isShown()) {
                                            dataStatusView.setVisibility(View.VISIBLE);
                                        }
                                        dataStatusView
                                                .setStatus(DataStatusView.Status.NO_DATA);
                                    } else {
                                        if (isListMode) {
                                            listAdapter.setGoodsList(goodsList);
                                            listAdapter.notifyDataSetChanged();
                                        } else {
                                            gridAdapter.setGoodsList(goodsList);
                                            gridAdapter.notifyDataSetChanged();
                                        }
                                        dataStatusView.setVisibility(View.GONE);
                                        // Advances only after goods were shown, so the next
                                        // onBottom asks for the page after this one.
                                        pageIndex++;
                                        if (isListMode) {
                                            // The footer shows the end marker right away when the
                                            // whole feed fits in one page; otherwise it stays
                                            // ready for more.
                                            if (totalPages <= 1) {
                                                FooterStateHelper.setFooterState(listView, LoadingFooter.State.TheEnd);
                                            } else {
                                                FooterStateHelper.setFooterState(listView, LoadingFooter.State.Normal);
                                            }
                                        } else {
                                            if (totalPages <= 1) {
                                                FooterStateHelper.setFooterState(gridView, LoadingFooter.State.TheEnd);
                                            } else {
                                                FooterStateHelper.setFooterState(gridView, LoadingFooter.State.Normal);
                                            }
                                        }
                                    }
                                }
                            }

                            // Called for answers that ResponseUtils reports as errors; on the
                            // first page the full-screen error state is shown, and on later pages
                            // only a toast.
                            @Override
                            public void onError(String errorMsg,
                                                int errCode) {
                                DebugLog.error("MainFragment", "onError: ===errorMsg=" + errorMsg);
                                if (pageIndex == 1) {
                                    dataStatusView.setStatus(DataStatusView.Status.ERROR);
                                } else {
                                    ToastUtil.showStatusToast(getActivity(),
                                            ToastUtil.Status.LOG_ERROR,
                                            MApplication.getInstance().getString(R.string.net_error));
                                }
                                if (isListMode) {
                                    listView.refreshComplete();
                                } else {
                                    gridView.refreshComplete();
                                }
                            }
                        });
                        // Runs after parseResponse returns, whichever callback it invoked, so the
                        // pull-refresh indicator is always ended here.
                        if (isListMode) {
                            listView.refreshComplete();
                        } else {
                            gridView.refreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Transport-level failure, handled like an API error: error state on page 1, a
                    // toast otherwise.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pageIndex == 1) {
                            dataStatusView.setStatus(DataStatusView.Status.ERROR);
                        } else {
                            ToastUtil.showStatusToast(getActivity(),
                                    ToastUtil.Status.LOG_ERROR,
                                    MApplication.getInstance().getString(R.string.net_error));
                        }
                        if (isListMode) {
                            listView.refreshComplete();
                        } else {
                            gridView.refreshComplete();
                        }
                    }
                }, object);
            }
        }
    }

    /**
     * Pushes bannerList into the pager and rebuilds the indicators; with an empty or null list
     * nothing changes, so the old banners stay.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void refreshBanner() {
        if (bannerList != null && bannerList.size() > 0) {
            if (bannerAdapter == null) {
                bannerAdapter = new BannerPagerAdapter(getActivity()
                        .getLayoutInflater(), bannerList, imageOptions, getActivity());
                bannerPager.setAdapter(bannerAdapter);
            } else {
                bannerAdapter.setBanners(bannerList);
                bannerAdapter.notifyDataSetChanged();
            }
            // buildIndicators adds buttons only for more than one banner, so a single banner ends
            // with an empty indicator group.
            if (bannerList.size() >= 1) {
                buildIndicators(bannerList.size());
            }
            if (bannerList.size() > 1) {
                // start far from the edges so the banner can be swiped both ways
                bannerPager.setCurrentItem(bannerList.size() * 250);
                // Checks the first dot, matching the start item, because the start position is a
                // multiple of the banner count.
                if (pointGroup != null && pointGroup.getChildAt(0) != null) {
                    pointGroup.check(pointGroup.getChildAt(0).getId());
                }
            }
        }
    }

    /**
     * Removes all old dots and inflates one radio button per banner when there are at least two;
     * the dot ids are later used by check().
     */
    private void buildIndicators(int pagerSize) {
        pointGroup.removeAllViews();
        // With a single banner no dots are added, so the group stays empty.
        if (pagerSize > 1) {
            for (int i = 0; i < pagerSize; i++) {
                RadioButton radio = (RadioButton) this.inflater.inflate(
                        R.layout.focus_radio_button, this.pointGroup, false);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) radio
                        .getLayoutParams();
                params.leftMargin = AppUtils.dp2px(getActivity(), 5.0f);
                params.rightMargin = AppUtils.dp2px(getActivity(), 5.0f);
                params.setMargins(5, 0, 5, 0);
                this.pointGroup.addView(radio, params);
            }
        }
    }

    /**
     * Checks the dot at index; any index past the last dot leaves the checked dot unchanged.
     */
    private void selectIndicator(final int index) {
        int count = pointGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton) pointGroup.getChildAt(i);
            if (i == index) {
                pointGroup.check(button.getId());
            }
        }
    }

    /**
     * Wires paging and item clicks for the active layout only; it must follow initViews, which
     * creates the adapter it uses.
     */
    private void bindListeners() {
        if (isListMode) {
            listView.setLScrollListener(new LRecyclerView.LScrollListener() {
                @Override
                public void onRefresh() {
                    FooterStateHelper.setFooterState(listView, LoadingFooter.State.Normal);
                    listView.setRefreshProgressStyle(22);
                    listView.setArrowImageView(R.drawable.progress_circle);
                    // Refresh restarts from page 1; an answer still pending for another page is
                    // later dropped by the requestedPage check.
                    pageIndex = 1;
                    requestGoods();
                }

                @Override
                public void onScrollUp() {

                }

                @Override
                public void onScrollDown() {

                }

                @Override
                public void onBottom() {
                    // With totalPages 3, pages 1 to 3 load, pageIndex becomes 4, and the next
                    // bottom reach shows the end footer.
                    if (pageIndex > totalPages) {
                        listView.setNoMore(true);
                        FooterStateHelper.setFooterState(listView, LoadingFooter.State.TheEnd);
                    } else {
                        FooterStateHelper.setFooterState(listView, LoadingFooter.State.Loading);
                        requestGoods();
                    }
                }

                @Override
                public void onScrolled(int dx, int dy) {

                }
            });

            listAdapter.setItemListener(new HomeGoodsAdapter.OnHomeGoodsClickListener() {
                @Override
                public void onGoodsClick(int position, String proId) {
                    // The product id arrives as a string and is sent as an int extra; a
                    // non-numeric id throws NumberFormatException.
                    int id = Integer.parseInt(proId);
                    Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                    intent.putExtra(CommonConstants.proIdKey, id);
                    startActivity(intent);
                }

                @Override
                public void onAddCartClick(int position, GoodsData data) {
                    new CartAdder(getActivity(), data, dataStatusView).showAddToCartDialog();
                }
            });
        } else {
            gridView.setLScrollListener(new LRecyclerView.LScrollListener() {
                @Override
                public void onRefresh() {
                    FooterStateHelper.setFooterState(gridView, LoadingFooter.State.Normal);
                    gridView.setRefreshProgressStyle(22);
                    gridView.setArrowImageView(R.drawable.progress_circle);
                    pageIndex = 1;
                    requestGoods();
                }

                @Override
                public void onScrollUp() {

                }

                @Override
                public void onScrollDown() {

                }

                @Override
                public void onBottom() {
                    if (pageIndex > totalPages) {
                        gridView.setNoMore(true);
                        FooterStateHelper.setFooterState(gridView, LoadingFooter.State.TheEnd);
                    } else {
                        FooterStateHelper.setFooterState(gridView, LoadingFooter.State.Loading);
                        requestGoods();
                    }
                }

                @Override
                public void onScrolled(int dx, int dy) {

                }
            });

            gridAdapter.setListener(new GoodsGridAdapter.OnGoodsGridActionListener() {
                @Override
                public void onItemClick(int position) {
                    // The grid adapter reports only a position, so the item is looked up in
                    // goodsList, which must match the adapter's data.
                    int id = Integer.parseInt(goodsList.get(position).getProId());
                    Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                    intent.putExtra(CommonConstants.proIdKey, id);
                    startActivity(intent);
                }

                @Override
                public void onCartClick(int position) {
                    GoodsData data = goodsList.get(position);
                    new CartAdder(getActivity(), data, dataStatusView).showAddToCartDialog();
                }
            });
        }
    }

    /**
     * Banner images use a placeholder for empty links, memory and disk caching, and RGB_565
     * bitmaps, which take less memory than ARGB_8888 and have no alpha.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.replace).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Dispatches by view id among the status view, the search box and the layout icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_status:
                // Tapping the status view retries from page 1, but only in the error or no-data
                // states; in others the tap is ignored.
                if (dataStatusView.getCurrentStatus() == DataStatusView.Status.ERROR
                        || dataStatusView.getCurrentStatus() == DataStatusView.Status.NO_DATA) {
                    dataStatusView
                            .setStatus(DataStatusView.Status.LOADING);
                    pageIndex = 1;
                    requestGoods();
                }
                break;
            case R.id.tv_search_view:
                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                // The boolean extra asks GoodsListActivity to open in search mode.
                intent.putExtra("isSearch", true);
                startActivity(intent);
                break;
            case R.id.iv_change_list_icon:
                if (!isAnimating) {
                    // Stores the opposite of the current flag; initViews reads it back into
                    // isListMode, so the other view and adapter are built, then banner and
                    // listeners are set up again.
                    boolean isList = !TokenHelper.isGridMode(getActivity());
                    TokenHelper.setGridMode(getActivity(), isList);
                    initViews();
                    initBanner();
                    bindListeners();
                    refreshBanner();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The banner pager position runs far past the banner count, so the modulo maps it back to a
     * dot: with 4 banners, position 1001 selects dot 1.
     */
    @Override
    public void onPageSelected(int position) {
        selectIndicator(position % bannerList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only passes the result to the Fragment implementation; it adds no handling of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
