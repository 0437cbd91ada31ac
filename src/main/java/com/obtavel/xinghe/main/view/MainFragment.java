/*
 * Drives the shop's home screen: a banner pager with dots, up to eight category buttons, a
 * shop-news strip and a paged goods list with pull-to-refresh and load-more, all except the list
 * living in one header view. onCreateView builds the views and adapters, and onStart reads the
 * cached home payload once, while mainData is still null, then asks the server for goods.
 * requestGoodsList and its callbacks share pageIndex, totalPages, goodsList and bannerList: page 1
 * resets the lists and rewrites the cache, each non-empty page advances pageIndex, and
 * pull-to-refresh or the retry tap set it back to 1. A second request fills the category buttons
 * and news strip and hides those blocks when it fails. Every click goes through one onClick switch
 * on view ids.
 */
package com.obtavel.xinghe.main.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.category.GoodsListActivity;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.main.action.CartAdder;
import com.obtavel.xinghe.main.adapter.BannerPagerAdapter;
import com.obtavel.xinghe.main.adapter.GoodsListAdapter;
import com.obtavel.xinghe.main.model.BannerData;
import com.obtavel.xinghe.main.model.GoodsData;
import com.obtavel.xinghe.main.model.MainData;
import com.obtavel.xinghe.main.model.MainModuleBean;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;
import com.obtavel.xinghe.util.AppUtils;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.CircleImageView;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.NestableViewPager;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.customView.HorizontalScrollLayout;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerView;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;
import com.obtavel.xinghe.view.recyleview.util.FooterStateHelper;
import com.obtavel.xinghe.view.recyleview.util.RecyclerViewHelper;
import com.obtavel.xinghe.view.recyleview.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * 滚动图片
     */
    private NestableViewPager focusPager;
    /**
     * 焦点图片下方的点
     */
    private RadioGroup focusPoint;
    /**
     * Root inflated in onCreateView; the status view, list and search box are looked up in it.
     */
    private View rootView;
    /**
     * Kept from onCreateView so the header and the banner dots can be inflated later.
     */
    private LayoutInflater layoutInflater;
    private TextView searchView;
    /**
     * 列表页
     */
    private LRecyclerView recyclerView;
    /**
     * 列表包装适配器
     */
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * 页头
     */
    private View topPagerView;

    /**
     * 切换列表显示方式
     */
    ImageView changeListIcon;
    /**
     * Built in initTopPager over bannerList; refreshBanners later hands it each new list through
     * setBanners.
     */
    private BannerPagerAdapter bannerAdapter;
    /**
     * Inner list adapter, wrapped by wrapperAdapter; its view type follows the stored grid-mode
     * flag.
     */
    private GoodsListAdapter goodsAdapter;
    /**
     * Backing list for the goods shown: page 1 clears it, later pages append, and item clicks
     * index into it by position.
     */
    private List<GoodsData> goodsList = new ArrayList<>();
    /**
     * Banner list; swapped for the server's list on page 1 only when that list is non-empty, and
     * its size is the modulus in onPageSelected.
     */
    private List<BannerData> bannerList = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    /**
     * Next page to request, starting at 1; it advances only after a page that leaves goodsList
     * non-empty and goes back to 1 on refresh or retry.
     */
    private int pageIndex = 1;
    private DataStatusView dataStatusView;
    /**
     * Last parsed home payload; once non-null, onStart no longer reads the cache.
     */
    private MainData mainData;
    private LinearLayout mainFunctionLayout;
    private LinearLayout functionBtnLayout;
    private LinearLayout shopNewsLayout;
    private CircleImageView functionBtn1Icon;
    private CircleImageView functionBtn2Icon;
    private CircleImageView functionBtn3Icon;
    private CircleImageView functionBtn4Icon;
    private CircleImageView functionBtn5Icon;
    private CircleImageView functionBtn6Icon;
    private CircleImageView functionBtn7Icon;
    private CircleImageView functionBtn8Icon;
    private TextView functionBtn1Text;
    private TextView functionBtn2Text;
    private TextView functionBtn3Text;
    private TextView functionBtn4Text;
    private TextView functionBtn5Text;
    private TextView functionBtn6Text;
    private TextView functionBtn7Text;
    private TextView functionBtn8Text;
    /**
     * Categories from the last successful category response; button i+1 opens
     * personalCates.get(i).
     */
    private List<MainModuleBean.PersonalCateBean> personalCates;
    private LinearLayout functionBtn1Layout;
    private LinearLayout functionBtn2Layout;
    private LinearLayout functionBtn3Layout;
    private LinearLayout functionBtn4Layout;
    private LinearLayout functionBtn5Layout;
    private LinearLayout functionBtn6Layout;
    private LinearLayout functionBtn7Layout;
    private LinearLayout functionBtn8Layout;
    private LinearLayout functionPart1Layout;
    private LinearLayout functionPart2Layout;
    private HorizontalScrollLayout shopNewsScroll;
    /**
     * Page count from the last goods response; it stays 0 until one arrives, so onBottom then sees
     * pageIndex 1 > 0 and ends paging.
     */
    private int totalPages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        // Inflated without a parent and returned as the fragment's own view.
        rootView = layoutInflater.inflate(R.layout.main_fragment_layout, null);
        // The image options must exist before initTopPager hands them to the banner adapter.
        initImageOptions();
        initViews();
        // Needs initViews first, since focusPager lives inside the header initViews inflates;
        // setupRecyclerListeners likewise needs goodsAdapter to exist.
        initTopPager();
        setupRecyclerListeners();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but loadCachedData does nothing once mainData has been set by the
        // cache or a response.
        loadCachedData();
    }


    /**
     * 读取缓存的数据
     */
    private void loadCachedData() {

        // Skipped when detached or when data is already held, so returning to the screen does not
        // reload.
        if (getActivity() != null && mainData == null) {
            String response = TokenHelper.getHomeCache(getActivity());
            // With no cache the status view is shown and control falls through to the network
            // request below.
            if (TextUtils.isEmpty(response)) {
                dataStatusView.setVisibility(View.VISIBLE);
            } else {
                // The cache holds the data object that a page-1 success stored, so it parses into
                // the same MainData shape.
                mainData = JsonUtils.parseObject(response, MainData.class);
                goodsList = mainData.getGoodsInfo().getData();
                bannerList = mainData.getBannerList();
                goodsAdapter.notifyDataSetChanged();
                // An empty cached list shows NO_DATA and returns without a request; a tap on the
                // status view then starts one.
                if (goodsList.size() == 0) {
                    //无数据
                    if (!dataStatusView.isShown()) {
                        dataStatusView.setVisibility(View.VISIBLE);
                    }
                    dataStatusView.setStatus(DataStatusView.Status.NO_DATA);
                    return;
                } else {
                    //设置商品列表
                    goodsAdapter.setGoodsList(goodsList);
                    dataStatusView.setVisibility(View.GONE);
                    // The cached goods count as page 1, so the request below asks for the next
                    // page, for example 1 becomes 2.
                    pageIndex++;
                    refreshBanners();
                }

            }
            requestGoodsList();
        }
    }


    /**
     * 初始化控件
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initViews() {
        dataStatusView = (DataStatusView) rootView.findViewById(R.id.data_status);
        dataStatusView.setOnClickListener(this);
        recyclerView = (LRecyclerView) rootView.findViewById(R.id.my_home_list);

        topPagerView = layoutInflater.inflate(R.layout.home_top_viewpager, null);

        // The stored flag picks one of two adapter view types here and the matching header icon
        // below; onClick flips and saves the same flag.
        boolean isListMode = TokenHelper.isGridMode(getActivity());
        //列表数据
        goodsAdapter = new GoodsListAdapter(goodsList, getActivity());
        if (isListMode) {
            goodsAdapter.setViewType(272);
        } else {
            goodsAdapter.setViewType(288);
        }
        // The wrapper adds header and footer support around the goods adapter.
        wrapperAdapter = new LRecyclerViewAdapter(getActivity(), goodsAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setPullRefreshEnabled(true);
        // The loading footer shows load-more and end states; the header added next holds banners,
        // buttons and news.
        RecyclerViewHelper.addFooterViewIfEmpty(recyclerView, new LoadingFooter(getActivity()));
        RecyclerViewHelper.addHeaderView(recyclerView, topPagerView);
        // These views sit inside the header, not rootView, so they must be found through
        // topPagerView.
        focusPager = (NestableViewPager) topPagerView.findViewById(R.id.focusPager);
        focusPoint = (RadioGroup) topPagerView.findViewById(R.id.focusPoint);
        changeListIcon = (ImageView) topPagerView.findViewById(R.id.iv_change_list_icon);
        //假设是双列列表
        if (isListMode) {
            changeListIcon.setBackgroundResource(R.drawable.icon_home_normal);
        } else {
            changeListIcon.setBackgroundResource(R.drawable.icon_home_list);
        }
        changeListIcon.setOnClickListener(this);
        bindFunctionViews(topPagerView);
    }
    //================================================功能区按钮的绑定================================================================
    /**
     * 绑定功能区的相关控件
     *
     * @param view
     */
    public void bindFunctionViews(View view) {
        // Buttons 1–4 sit in the first row and 5–8 in the second, and each button has a layout, a
        // round icon and a label.
        mainFunctionLayout = (LinearLayout) view.findViewById(R.id.ll_main_function);
        functionBtnLayout = (LinearLayout) view.findViewById(R.id.ll_function_btn);
        functionPart1Layout = (LinearLayout) view.findViewById(R.id.ll_function_part_1);
        functionBtn1Layout = (LinearLayout) view.findViewById(R.id.ll_function_btn1);
        functionBtn1Icon = (CircleImageView) view.findViewById(R.id.iv_function_btn_1);
        functionBtn1Text = (TextView) view.findViewById(R.id.tv_function_btn_1);
        functionBtn2Layout = (LinearLayout) view.findViewById(R.id.ll_function_btn2);
        functionBtn2Icon = (CircleImageView) view.findViewById(R.id.iv_function_btn_2);
        functionBtn2Text = (TextView) view.findViewById(R.id.tv_function_btn_2);
        functionBtn3Layout = (LinearLayout) view.findViewById(R.id.ll_function_btn3);
        functionBtn3Icon = (CircleImageView) view.findViewById(R.id.iv_function_btn_3);
        functionBtn3Text = (TextView) view.findViewById(R.id.tv_function_btn_3);
        functionBtn4Layout = (LinearLayout) view.findViewById(R.id.ll_function_btn4);
        functionBtn4Icon = (CircleImageView) view.findViewById(R.id.iv_function_btn_4);
        functionBtn4Text = (TextView) view.findViewById(R.id.tv_function_btn_4);

        functionPart2Layout = (LinearLayout) view.findViewById(R.id.ll_function_part_2);
        functionBtn5Layout = (LinearLayout) view.findViewById(R.id.ll_function_btn5);
        functionBtn5Icon = (CircleImageView) view.findViewById(R.id.iv_function_btn_5);
        functionBtn5Text = (TextView) view.findViewById(R.id.tv_function_btn_5);
        functionBtn6Layout = (LinearLayout) view.findViewById(R.id.ll_function_btn6);
        functionBtn6Icon = (CircleImageView) view.findViewById(R.id.iv_function_btn_6);
        functionBtn6Text = (TextView) view.findViewById(R.id.tv_function_btn_6);
        functionBtn7Layout = (LinearLayout) view.findViewById(R.id.ll_function_btn7);
        functionBtn7Icon = (CircleImageView) view.findViewById(R.id.iv_function_btn_7);
        functionBtn7Text = (TextView) view.findViewById(R.id.tv_function_btn_7);
        functionBtn8Layout = (LinearLayout) view.findViewById(R.id.ll_function_btn8);
        functionBtn8Icon = (CircleImageView) view.findViewById(R.id.iv_function_btn_8);
        functionBtn8Text = (TextView) view.findViewById(R.id.tv_function_btn_8);
        //商铺资讯模块
        shopNewsLayout = (LinearLayout) view.findViewById(R.id.ll_shop_news);
        shopNewsScroll = (HorizontalScrollLayout) view.findViewById(R.id.main_shop_news);

        // All eight layouts share onClick, which maps each id to a category index from 0 to 7.
        functionBtn1Layout.setOnClickListener(this);
        functionBtn2Layout.setOnClickListener(this);
        functionBtn3Layout.setOnClickListener(this);
        functionBtn4Layout.setOnClickListener(this);
        functionBtn5Layout.setOnClickListener(this);
        functionBtn6Layout.setOnClickListener(this);
        functionBtn7Layout.setOnClickListener(this);
        functionBtn8Layout.setOnClickListener(this);
    }
    //================================================功能区按钮的绑定================================================================

    /**
     * 初始化焦点
     */
    @SuppressWarnings("deprecation")
    private void initTopPager() {
        ViewGroup.LayoutParams params = focusPager.getLayoutParams();
        // Width is the screen width plus 4 and height two fifths of it, divided first: a 1080 px
        // screen gives 1084 by 432.
        params.width = CommonConstants.screenWidth + 4;
        params.height = CommonConstants.screenWidth / 5 * 2;
        focusPager.setLayoutParams(params);

        // The adapter is given bannerList, still empty here; refreshBanners fills it after data
        // arrives.
        bannerAdapter = new BannerPagerAdapter(layoutInflater, bannerList,
                imageOptions, getActivity());
        focusPager.setAdapter(bannerAdapter);
        focusPager.setOnPageChangeListener(this);

        // The search box is in rootView rather than the header and opens the search list in
        // onClick.
        searchView = (TextView) rootView.findViewById(R.id.tv_search_view);
        searchView.setOnClickListener(this);
    }

    /**
     * 获取商品列表
     */
    private void requestGoodsList() {
        if (getActivity() != null) {
            // Offline, nothing is sent: a toast, the error status, a stopped spinner and a
            // NetWorkError footer are shown instead.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.NET, getString(R.string.net_error));
                dataStatusView.setStatus(DataStatusView.Status.ERROR);
                recyclerView.refreshComplete();
                FooterStateHelper.setFooterState(recyclerView
                        , LoadingFooter.State.NetWorkError);
                return;
            }
            // Categories and news are fetched alongside each goods request, so each refresh and
            // each next page also refreshes the buttons.
            requestPersonalCategories();
            // put only fails on a null key or a non-finite number, so the catch just prints.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", TokenHelper.getToken(MApplication.getInstance()));
                jsonObject.put("PageIndex", pageIndex);
                // Six goods per page.
                jsonObject.put("PageSize", 6);
                jsonObject.put("Version", "and" + MApplication.versionName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The page this request asks for, captured so a late answer can be matched against the
            // current pageIndex.
            final int requestedPage = pageIndex;
            HttpRequestHelper.postJson("https://api.shop.example/api/APP/GetAppGoodsList",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    DebugLog.error("MainFragment", "onComplete: ===response=" + response);
                                    // An answer for a page no longer asked for, as a pull to
                                    // refresh came meanwhile, is dropped.
                                    if (requestedPage != pageIndex) {
                                        return;
                                    }
                                    mainData = JsonUtils.parseObject(
                                            ResponseUtils.getDataObject(response).toString(), MainData.class);

                                    // An empty TotalPages skips the whole update, leaving lists,
                                    // pageIndex and footer as they were.
                                    if (!TextUtils.isEmpty(mainData.getGoodsInfo().getTotalPages())) {
                                        // parseInt throws NumberFormatException if the server
                                        // sends non-numeric text.
                                        totalPages = Integer.parseInt(mainData.getGoodsInfo().getTotalPages());
                                        // Page 1 replaces the banners and goods and rewrites the
                                        // cache with the raw data object. Later pages only append
                                        // goods. The banner adapter holds bannerList, so it is kept
                                        // when the answer has no banners, as refreshBanners keeps
                                        // the pager then.
                                        if (pageIndex == 1) {
                                            boolean hasBanners = mainData.getBannerList() != null && mainData.getBannerList().size() > 0;
                                            if (bannerList != null && hasBanners) {
                                                bannerList.clear();
                                            }
                                            if (goodsList != null) {
                                                goodsList.clear();
                                            }
                                            if (hasBanners) {
                                                bannerList = mainData.getBannerList();
                                            }
                                            refreshBanners();
                                            // The cache is written only for page 1, so
                                            // loadCachedData always restores a first page.
                                            TokenHelper.saveHomeCache(getActivity(), ResponseUtils.getDataObject(response)
                                                    .toString());
                                        }

                                        // Page 1 appends to the list just cleared; later pages
                                        // append to what is already shown.
                                        goodsList.addAll(mainData.getGoodsInfo().getData());//设置商品列表
                                        if (goodsList.size() == 0) {
                                            //无数据
                                            if (!dataStatusView.isShown()) {
                                                dataStatusView.setVisibility(View.VISIBLE);
                                            }
                                            dataStatusView.setStatus(DataStatusView.Status.NO_DATA);
                                        } else {
                                            goodsAdapter.setGoodsList(goodsList);
                                            goodsAdapter.notifyDataSetChanged();
                                            dataStatusView.setVisibility(View.GONE);
                                            // pageIndex advances only here, after a non-empty
                                            // result.
                                            pageIndex++;
                                            // With totalPages 1 the footer shows TheEnd; with 3 it
                                            // stays Normal and onBottom keeps loading until
                                            // pageIndex reaches 4.
                                            if (totalPages <= 1) {
                                                FooterStateHelper.setFooterState(recyclerView
                                                        , LoadingFooter.State.TheEnd);
                                            } else {
                                                FooterStateHelper.setFooterState(recyclerView
                                                        , LoadingFooter.State.Normal);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMsg, int errorCode) {
                                    DebugLog.error("MainFragment", "onError: ===errorMsg=" + errorMsg);
                                    // A failing first page is shown in the status view, while a
                                    // failure on a later page only toasts, leaving the shown goods
                                    // in place.
                                    if (pageIndex == 1) {
                                        dataStatusView.setStatus(DataStatusView.Status.ERROR);
                                    } else {
                                        ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR
                                                , errorMsg);
                                    }
                                    recyclerView.refreshComplete();
                                }
                            });
                            // Stops the pull-refresh spinner whatever parseResponse decided,
                            // including after onSuccess returned early.
                            recyclerView.refreshComplete();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Transport errors follow the same split as server errors: page 1 goes
                            // to the status view, later pages to a toast.
                            if (pageIndex == 1) {
                                dataStatusView.setStatus(DataStatusView.Status.ERROR);
                            } else {
                                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR
                                        , MApplication.getInstance().getString(R.string.net_error));
                            }
                            recyclerView.refreshComplete();
                        }
                    }, jsonObject);
            requestPersonalCategories();
        }
    }

    /**
     * 获取功能模块、常用分类数据
     */
    private void requestPersonalCategories() {
        // Only the token and version are sent; this request is not paged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", TokenHelper.getToken(MApplication.getInstance()));
            jsonObject.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.shop.example/api/shop/GetPersonalCate",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.error("MainFragment", "onResponse ===" + response.toString());
                        ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                MainModuleBean mainModuleBean =
                                        JsonUtils.parseObject(ResponseUtils.getDataObject(response).toString(), MainModuleBean.class);
                                personalCates = mainModuleBean.getPersonalCate();
                                List<MainModuleBean.ShopNewsBean> shopNewsList = mainModuleBean.getShopNews();

                                // An empty category list hides the button block; otherwise the
                                // rows are sized and the buttons bound.
                                if (personalCates.size() == 0) {
                                    functionBtnLayout.setVisibility(View.GONE);
                                } else {
                                    functionBtnLayout.setVisibility(View.VISIBLE);
                                    showPersonalCates(personalCates);
                                }
                                // The news strip is hidden when there is nothing to show and
                                // filled otherwise.
                                if (shopNewsList.size() == 0) {
                                    shopNewsLayout.setVisibility(View.GONE);
                                } else {
                                    shopNewsLayout.setVisibility(View.VISIBLE);
                                    showShopNews(shopNewsList);
                                }
                            }

                            @Override
                            public void onError(String errorMsg, int errorCode) {
                                // On a server error all three blocks are hidden; the null checks
                                // cover views not yet bound.
                                if (mainFunctionLayout != null) {
                                    mainFunctionLayout.setVisibility(View.GONE);
                                }
                                if (functionBtnLayout != null) {
                                    functionBtnLayout.setVisibility(View.GONE);
                                }
                                if (shopNewsLayout != null) {
                                    shopNewsLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error hides the same three blocks as a server error.
                if (mainFunctionLayout != null) {
                    mainFunctionLayout.setVisibility(View.GONE);
                }
                if (functionBtnLayout != null) {
                    functionBtnLayout.setVisibility(View.GONE);
                }
                if (shopNewsLayout != null) {
                    shopNewsLayout.setVisibility(View.GONE);
                }
            }
        }, jsonObject);
    }

    /**
     * 显示商铺资讯
     *
     * @param shopNewsList
     */
    private void showShopNews(List<MainModuleBean.ShopNewsBean> shopNewsList) {
        // Passes a fresh empty list as the first argument and the news beans as the second.
        shopNewsScroll.setData(new ArrayList<>(), shopNewsList);
        shopNewsScroll.setOnNewsClickListener(new HorizontalScrollLayout.OnNewsClickListener() {
            @Override
            public void onNewsClick(int position, String picture) {
            }
        });
    }

    /**
     * 设置功能模块、常用分类数据
     *
     * @param personalCates
     */
    private void showPersonalCates(List<MainModuleBean.PersonalCateBean> personalCates) {
        // Layout runs first so unused slots are hidden before binding; item i goes to button i+1
        // and items past the eighth match no branch.
        layoutFunctionButtons(personalCates.size());
        for (int i = 0; i < personalCates.size(); i++) {
            MainModuleBean.PersonalCateBean personalCate = personalCates.get(i);
            if (i == 0) {
                bindCategoryItem(functionBtn1Icon, functionBtn1Text, personalCate);
            }
            if (i == 1) {
                bindCategoryItem(functionBtn2Icon, functionBtn2Text, personalCate);
            }
            if (i == 2) {
                bindCategoryItem(functionBtn3Icon, functionBtn3Text, personalCate);
            }
            if (i == 3) {
                bindCategoryItem(functionBtn4Icon, functionBtn4Text, personalCate);
            }
            if (i == 4) {
                bindCategoryItem(functionBtn5Icon, functionBtn5Text, personalCate);
            }
            if (i == 5) {
                bindCategoryItem(functionBtn6Icon, functionBtn6Text, personalCate);
            }
            if (i == 6) {
                bindCategoryItem(functionBtn7Icon, functionBtn7Text, personalCate);
            }
            if (i == 7) {
                bindCategoryItem(functionBtn8Icon, functionBtn8Text, personalCate);
            }
        }
    }

    /**
     * 根据分类数量调整功能区按钮
     *
     * @param itemCount
     */
    private void layoutFunctionButtons(int itemCount) {
        // More than four items: the whole block is sized to 160/640 of screen height, so a 1280 px
        // screen gives 320 px.
        if (itemCount > 4) {
            //全显示
            ViewGroup.LayoutParams params = functionBtnLayout.getLayoutParams();
            params.width = CommonConstants.screenWidth;
            params.height = CommonConstants.screenHeight * 160 / 640;
            functionBtnLayout.setLayoutParams(params);
        } else {
            //只显示一行四个按钮
            ViewGroup.LayoutParams params = functionPart1Layout.getLayoutParams();
            params.width = CommonConstants.screenWidth;
            params.height = CommonConstants.screenHeight * 78 / 640;
            functionPart1Layout.setLayoutParams(params);

            functionPart2Layout.setVisibility(View.GONE);
        }
        // Unused slots become INVISIBLE rather than GONE, so the remaining buttons keep their
        // places in the row; 4 and 8 or more hide nothing, and 0 hides the whole block.
        switch (itemCount) {
            case 7:
                functionBtn8Layout.setVisibility(View.INVISIBLE);
                break;
            case 6:
                functionBtn7Layout.setVisibility(View.INVISIBLE);
                functionBtn8Layout.setVisibility(View.INVISIBLE);
                break;
            case 5:
                functionBtn6Layout.setVisibility(View.INVISIBLE);
                functionBtn7Layout.setVisibility(View.INVISIBLE);
                functionBtn8Layout.setVisibility(View.INVISIBLE);
                break;

            case 4:
                break;
            case 3:
                functionBtn4Layout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                functionBtn3Layout.setVisibility(View.INVISIBLE);
                functionBtn4Layout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                functionBtn2Layout.setVisibility(View.INVISIBLE);
                functionBtn3Layout.setVisibility(View.INVISIBLE);
                functionBtn4Layout.setVisibility(View.INVISIBLE);
                break;
            case 0:
                functionBtnLayout.setVisibility(View.GONE);
                break;

        }
    }

    private void bindCategoryItem(ImageView icon, TextView text, MainModuleBean.PersonalCateBean bean) {
        // The image path goes through mapUrl before Glide loads it into the icon.
        Glide.with(getActivity()).load(HttpRequestHelper.mapUrl(bean.getImage())).into(icon);
        text.setText(bean.getCategoryName());
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // Icons are square at 42/360 of screen width, multiplied first to keep precision: a 1080
        // px screen gives 126 px.
        params.height = 42 * CommonConstants.screenWidth / 360;
        params.width = 42 * CommonConstants.screenWidth / 360;
        icon.setLayoutParams(params);
    }


    /**
     * 刷新顶部焦点图
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void refreshBanners() {
        // With no banners the method returns, leaving the pager and dots as they were.
        if (bannerList == null || bannerList.size() <= 0) {
            return;
        }
        //焦点
        if (bannerAdapter == null) {
            // Creates the adapter if none exists; otherwise the same adapter gets the new list and
            // is told its data changed.
            bannerAdapter = new BannerPagerAdapter(getActivity()
                    .getLayoutInflater(), bannerList, imageOptions, getActivity());
            focusPager.setAdapter(bannerAdapter);
        } else {
            bannerAdapter.setBanners(bannerList);
            bannerAdapter.notifyDataSetChanged();
        }
        if (bannerList.size() >= 1) {
            // Dots are rebuilt for every refresh; a single banner gets no dots.
            addFocusDots(bannerList.size());
        }
        if (bannerList.size() > 1) {
            // Starts at item size × 250, which modulo size is 0, so it lines up with the first dot
            // checked just after.
            focusPager.setCurrentItem(bannerList.size() * 250);
            if (null != focusPoint && null != focusPoint.getChildAt(0)) {
                focusPoint.check(focusPoint.getChildAt(0).getId());
            }
        }
    }

    private void addFocusDots(int count) {
        focusPoint.removeAllViews();
        // One banner or none leaves the group empty once it has been cleared.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                RadioButton dot = (RadioButton) layoutInflater.inflate(R.layout.focus_radio_button, focusPoint, false);
                RadioGroup.MarginLayoutParams layoutParams = (RadioGroup.MarginLayoutParams) dot.getLayoutParams();
                layoutParams.leftMargin = AppUtils.dp2px(getActivity(), 5.0f);
                layoutParams.rightMargin = AppUtils.dp2px(getActivity(), 5.0f);
                layoutParams.setMargins(5, 0, 5, 0);
                focusPoint.addView(dot, layoutParams);
            }
        }
    }

    private void selectFocusDot(int position) {
        // Checks the dot at position; a position past the last dot changes nothing.
        int count = focusPoint.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton) focusPoint.getChildAt(i);
            if (i == position) {
                focusPoint.check(button.getId());
            }
        }
    }

    //=======================================列表的相关设置=================================================

    /**
     * 设置列表相关监听
     */
    private void setupRecyclerListeners() {
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                FooterStateHelper.setFooterState(recyclerView
                        , LoadingFooter.State.Normal);
                recyclerView.setRefreshProgressStyle(22);
                recyclerView.setArrowImageView(R.drawable.progress_circle);
                pageIndex = 1;
                requestGoodsList();
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {
                // For example, with totalPages 3, pageIndex is 4 after three pages, so no more is
                // loaded and the footer shows TheEnd.
                if (pageIndex > totalPages) {
                    recyclerView.setNoMore(true);
                    FooterStateHelper.setFooterState(recyclerView
                            , LoadingFooter.State.TheEnd);
                } else {
                    FooterStateHelper.setFooterState(recyclerView
                            , LoadingFooter.State.Loading);
                    // Requests pageIndex, the page after the last one shown.
                    requestGoodsList();
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }

        });
        goodsAdapter.setListener(new GoodsListAdapter.OnGoodsListActionListener() {
            @Override
            public void onItemDetailClick(int position, String proId) {
                // The product id arrives as text and is parsed to int for the detail screen;
                // non-numeric text throws.
                int id = Integer.parseInt(proId);
                Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                intent.putExtra(CommonConstants.proIdKey, id);
                startActivity(intent);
            }

            @Override
            public void onItemCartClick(int position, GoodsData goodsData) {
                // A new CartAdder and dialog are built on every cart tap.
                CartAdder cartAdder = new CartAdder(getActivity(), goodsData, dataStatusView);
                cartAdder.showAddToCartDialog();
            }

            @Override
            public void onItemClick(int position) {
                //商品详情部分内容
                String proId = goodsList.get(position).getProId();
                int id = Integer.parseInt(proId);
                Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                intent.putExtra(CommonConstants.proIdKey, id);
                startActivity(intent);
            }

            @Override
            public void onCartClick(int position) {
                GoodsData goodsData = goodsList.get(position);
                CartAdder cartAdder = new CartAdder(getActivity(), goodsData, dataStatusView);
                cartAdder.showAddToCartDialog();
            }
        });
    }
    //=======================================列表的相关设置=================================================

    private void initImageOptions() {
        // Missing image URIs show a placeholder; images are cached in memory and on disk, and
        // RGB_565 stores 2 bytes per pixel instead of 4.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.replace)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_status:
                // Retry works only from ERROR or NO_DATA: it shows LOADING and reloads from page
                // 1.
                if (dataStatusView.getCurrentStatus() == DataStatusView.Status.ERROR
                        || dataStatusView.getCurrentStatus() == DataStatusView.Status.NO_DATA) {
                    dataStatusView.setStatus(DataStatusView.Status.LOADING);
                    pageIndex = 1;
                    requestGoodsList();
                }
                break;
            case R.id.tv_search_view:
                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                intent.putExtra("isSearch", true);
                startActivity(intent);
                break;
            case R.id.iv_change_list_icon:
                // Flips the stored flag, then updates the icon and view type together and saves
                // the new value.
                boolean isListMode = TokenHelper.isGridMode(getActivity());
                isListMode = !isListMode;
                if (isListMode) {
                    changeListIcon.setBackgroundResource(R.drawable.icon_home_normal);
                    goodsAdapter.setViewType(272);
                } else {
                    changeListIcon.setBackgroundResource(R.drawable.icon_home_list);
                    goodsAdapter.setViewType(288);
                }
                TokenHelper.setGridMode(getActivity(), isListMode);
                break;
            // Buttons 1 to 8 map to category indices 0 to 7.
            case R.id.ll_function_btn1:
                openCategory(0);
                break;
            case R.id.ll_function_btn2:
                openCategory(1);
                break;
            case R.id.ll_function_btn3:
                openCategory(2);
                break;
            case R.id.ll_function_btn4:
                openCategory(3);
                break;
            case R.id.ll_function_btn5:
                openCategory(4);
                break;
            case R.id.ll_function_btn6:
                openCategory(5);
                break;
            case R.id.ll_function_btn7:
                openCategory(6);
                break;
            case R.id.ll_function_btn8:
                openCategory(7);
                break;
        }
    }

    /**
     * 打开商品列表页
     *
     * @param position
     */
    private void openCategory(int position) {
        Intent intent = new Intent(getActivity(), GoodsListActivity.class);
        // Before categories load, the list screen opens without a CategoryId extra.
        if (personalCates != null) {
            intent.putExtra("CategoryId", personalCates.get(position).getCategoryId());
        }
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the pager position to a dot: with 3 banners, position 1001 gives 1001 % 3 = 2, the
        // third dot.
        selectFocusDot(position % bannerList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
