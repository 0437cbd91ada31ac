/*
 * Shows a paged product list that is fetched either by category id or by a search keyword, with
 * default and price sorting, a toggle between two adapter layouts, and a search history stored in
 * SharedPreferences. onCreate reads the mode from the intent, builds the views and adapters in
 * initViews, attaches scroll and item listeners in setupListeners, then calls loadData. loadGoods
 * posts one page request and appends the result to goodsDataList, which both adapters share.
 * pageIndex and totalPages, kept across calls, decide whether scrolling to the bottom fetches
 * another page. Every new search, sort change or retry resets pageIndex to 1 so the next response
 * replaces the list instead of appending to it.
 */
package com.obtavel.xinghe.category;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.main.action.CartAdder;
import com.obtavel.xinghe.main.adapter.GoodsGridAdapter;
import com.obtavel.xinghe.main.adapter.HomeGoodsAdapter;
import com.obtavel.xinghe.main.model.GoodsData;
import com.obtavel.xinghe.main.model.MainData;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;
import com.obtavel.xinghe.util.AppUtils;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.DataStatusView;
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
 * 商品列表（搜索结果、产品分类进入商品列表）
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView recyclerView;
    private DataStatusView dataStatusView;
    private HomeGoodsAdapter homeGoodsAdapter;
    private GoodsGridAdapter goodsGridAdapter;
    /**
     * Wraps whichever of the two adapters initViews picked; it is rebuilt whenever the layout is
     * toggled.
     */
    private LRecyclerViewAdapter recyclerViewAdapter;
    //商品数据
    private MainData mainData;
    /**
     * The one backing list handed to both adapters, so items survive a layout toggle. It is
     * cleared only when page 1 arrives.
     */
    private List<GoodsData> goodsDataList = new ArrayList<>();
    //第几页
    private int pageIndex = 1;
    //总页数
    private int totalPages;

    private TextView defaultSortButton, priceSortButton;
    private String categoryId;
    /**
     * When true the screen opens on the history panel and makes no request until a keyword is
     * chosen.
     */
    private boolean isSearch;

    //排序方式：0为默认，1、2为价格排序
    private String sortType = "0";
    //是否是Grid模式
    private boolean isGridMode;
    private EditText searchEditText;
    private LinearLayout searchHistoryLayout;
    private List<String> searchHistory;
    // 搜索输入框的ListView
    private ListView searchHistoryListView;
    private ArrayAdapter<String> historyAdapter;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private TextView searchButton;
    private LinearLayout sortLayout;
    private ImageView backButton;
    private ImageView changeListIconView;
    /**
     * Last searched text, trimmed. It stays null in category mode, which makes loadGoods send
     * CategoryId instead of a key.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras and preferences must be ready before initViews and loadData, because
        // loadData reads both isSearch and the stored history.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list_view);
        Intent intent = getIntent();
        if (intent != null) {
            isSearch = intent.getBooleanExtra("isSearch", false);
            categoryId = intent.getStringExtra("CategoryId");
        }
        //历史搜索key-value 用","分隔
        preferences = getSharedPreferences("search_result", Context.MODE_MULTI_PROCESS);
        editor = preferences.edit();
        initViews();
        // Must run after initViews, since it sets listeners on the adapter instance that initViews
        // has just created.
        setupListeners();
        loadData();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        dataStatusView = (DataStatusView) findViewById(R.id.data_status);
        dataStatusView.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.ed_search_view);
        searchButton = (TextView) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        //搜索记录的列表
        searchHistoryListView = (ListView) findViewById(R.id.search_history_lv);
        searchHistoryLayout = (LinearLayout) findViewById(R.id.search_history_layout);
        //商品排序布局
        sortLayout = (LinearLayout) findViewById(R.id.my_list_sort_layout);
        defaultSortButton = (TextView) findViewById(R.id.btn_list_sort_default);
        priceSortButton = (TextView) findViewById(R.id.btn_list_sort_price);
        defaultSortButton.setOnClickListener(this);
        priceSortButton.setOnClickListener(this);
        // 商品列表
        recyclerView = (LRecyclerView) findViewById(R.id.my_goods_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        changeListIconView = (ImageView) findViewById(R.id.iv_change_list_icon);
        changeListIconView.setOnClickListener(this);
        // Read again on every call, so a layout toggle in onClick takes effect when it calls this
        // method again.
        isGridMode = TokenHelper.isGridMode(this);
        if (isGridMode) {
            homeGoodsAdapter = new HomeGoodsAdapter(goodsDataList, this);
            recyclerViewAdapter = new LRecyclerViewAdapter(this, homeGoodsAdapter);
            changeListIconView.setBackgroundResource(R.drawable.icon_home_normal);
        } else {
            goodsGridAdapter = new GoodsGridAdapter(goodsDataList, this);
            recyclerViewAdapter = new LRecyclerViewAdapter(this, goodsGridAdapter);
            changeListIconView.setBackgroundResource(R.drawable.icon_home_list);
        }
        recyclerView.setAdapter(recyclerViewAdapter);
        // Pull-to-refresh is turned off here; paging happens only through the footer and onBottom.
        recyclerView.setPullRefreshEnabled(false);
        RecyclerViewHelper.addFooterViewIfEmpty(recyclerView, new LoadingFooter(this));
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // History is reloaded in both modes, so the list is ready if the user searches from a
        // category screen.
        loadSearchHistory();
        if (isSearch) {
            //如果是搜索，
            dataStatusView.setVisibility(View.GONE);
            searchHistoryLayout.setVisibility(View.VISIBLE);
            sortLayout.setVisibility(View.GONE);
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
            sortLayout.setVisibility(View.VISIBLE);
            // Only category mode checks the network up front. It shows an error state and a
            // NetWorkError footer instead of sending a request.
            boolean network = NetworkUtil.isNetworkAvailable(this);
            if (!network) {
                ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
                dataStatusView.setStatus(DataStatusView.Status.ERROR);
                //刷新控件停止刷新
                recyclerView.refreshComplete();
                //状态改为失败
                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.NetWorkError);
            } else {
                //如果不是搜索，按当前排序方式加载
                loadGoods(null, sortType);
            }
        }
    }

    /**
     * 加载历史记录
     */
    private void loadSearchHistory() {
        // Terms are stored as one comma-joined string, newest first. saveSearchHistory always
        // appends a trailing comma, for example "shoes,bag,", and String.split drops the trailing
        // empty piece, giving ["shoes","bag"].
        String history = preferences.getString("key_search_history_keyword", "");
        searchHistory = new ArrayList<>();
        if (!TextUtils.isEmpty(history)) {
            List<String> list = new ArrayList<>();
            for (String item : history.split(",")) {
                // Keeps at most the first 20 terms, so older entries beyond that are not shown
                // even if they are still stored.
                if (list.size() == 20) {
                    break;
                }
                list.add(item);
            }
            searchHistory = list;
        }
        //如果存在历史记录则显示列表，否则不显示
        if (searchHistory.size() > 0) {
            searchHistoryListView.setVisibility(View.VISIBLE);
        } else {
            searchHistoryListView.setVisibility(View.GONE);
        }
        // The adapter is bound to the searchHistory list object itself, so saveSearchHistory can
        // edit that list and only needs a notify call.
        historyAdapter = new ArrayAdapter<>(this, R.layout.item_search_history, searchHistory);
        searchHistoryListView.setAdapter(historyAdapter);
        searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //历史搜索结果肯定不为空
                searchEditText.setText(searchHistory.get(position));
                //搜索内容
                keyword = searchEditText.getText().toString().trim();
                searchHistoryListView.setVisibility(View.GONE);
                dataStatusView.setVisibility(View.VISIBLE);
                dataStatusView.setStatus(DataStatusView.Status.LOADING);
                searchHistoryLayout.setVisibility(View.GONE);
                // Resets paging so the response replaces the current items. The stored entry is
                // sent as the key while keyword holds its trimmed form.
                pageIndex = 1;
                loadGoods(searchHistory.get(position), sortType);
            }
        });
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 加载商品列表数据
     *
     * @param proName  商品名称
     * @param sortType 商品排序方式(0：默认，1、2：价格排序)
     */
    private void loadGoods(String proName, String sortType) {
        // Every request hides the history panel and shows the sort bar, whatever mode the screen
        // is in.
        searchHistoryLayout.setVisibility(View.GONE);
        sortLayout.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            //token: token, PageIndex:PageIndex,PageSize: 6, Sort: 排序Id 0:默认, CategoryId: 类别Id
            jsonObject.put("token", TokenHelper.getToken(this));
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", 6);
            jsonObject.put("Sort", sortType);
            // A non-empty name searches by "key"; otherwise CategoryId is sent. The two filters
            // are never sent together.
            if (!TextUtils.isEmpty(proName)) {
                jsonObject.put("key", proName);
            } else {
                jsonObject.put("CategoryId", categoryId);
            }
            jsonObject.put("Version", "and" + MApplication.versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.example/api/APP/GetAppGoodsList", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mainData = JsonUtils.parseObject(ResponseUtils.getDataObject(response).toString(), MainData.class);
                        // If TotalPages is empty the whole payload is ignored, and the list, the
                        // status view and pageIndex stay unchanged.
                        if (!TextUtils.isEmpty(mainData.getGoodsInfo().getTotalPages())) {
                            totalPages = Integer.parseInt(mainData.getGoodsInfo().getTotalPages());
                            // Page 1 replaces the list and later pages append. For example, a sort
                            // change sets pageIndex to 1, so the old order is cleared before the
                            // new rows are added.
                            if (pageIndex == 1) {
                                goodsDataList.clear();
                            }
                            goodsDataList.addAll(mainData.getGoodsInfo().getData());
                            if (isGridMode) {
                                homeGoodsAdapter.notifyDataSetChanged();
                            } else {
                                goodsGridAdapter.notifyDataSetChanged();
                            }
                            // An empty result leaves pageIndex where it was and shows
                            // NO_GOODS_DATA, which makes the status view tappable for a retry.
                            if (goodsDataList.size() == 0) {
                                if (!dataStatusView.isShown()) {
                                    dataStatusView.setVisibility(View.VISIBLE);
                                }
                                dataStatusView.setStatus(DataStatusView.Status.NO_GOODS_DATA);
                            } else {
                                dataStatusView.setVisibility(View.GONE);
                                // With totalPages 3, successive loads move pageIndex from 1 to 4.
                                // At 4, onBottom sees 4 > 3 and marks the end.
                                pageIndex++;
                                // A single page ends the list at once. Otherwise the footer stays
                                // Normal until onBottom finds pageIndex past totalPages.
                                if (totalPages <= 1) {
                                    FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.TheEnd);
                                } else {
                                    FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg, int code) {
                        // A failure on the first page replaces the screen with the error state.
                        // Later pages only show a toast, so the items already loaded stay visible.
                        if (pageIndex == 1) {
                            dataStatusView.setStatus(DataStatusView.Status.ERROR);
                        } else {
                            ToastUtil.showStatusToast(GoodsListActivity.this, ToastUtil.Status.LOG_ERROR, errMsg);
                        }
                        recyclerView.refreshComplete();
                    }
                });
                // Runs after parsing whatever the outcome, so the refresh indicator stops even
                // when onSuccess returned early.
                recyclerView.refreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures follow the same split as API errors: the error status on page
                // 1, a toast after that.
                if (pageIndex == 1) {
                    dataStatusView.setStatus(DataStatusView.Status.ERROR);
                } else {
                    ToastUtil.showStatusToast(GoodsListActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.net_error));
                }
                recyclerView.refreshComplete();
            }
        }, jsonObject);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //后退
                finish();
                break;
            case R.id.data_status:
                //提示界面的状态：如果是加载数据出错或者数据为空
                if (dataStatusView.getCurrentStatus() == DataStatusView.Status.ERROR || dataStatusView.getCurrentStatus() == DataStatusView.Status.NO_GOODS_DATA) {
                    dataStatusView.setStatus(DataStatusView.Status.LOADING);
                    pageIndex = 1;
                    loadGoods(keyword, sortType);
                }
                break;
            case R.id.btn_search:
                //搜索内容
                keyword = searchEditText.getText().toString().trim();
                dataStatusView.setStatus(DataStatusView.Status.LOADING);
                dataStatusView.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadGoods(keyword, sortType);
                //隐藏键盘
                AppUtils.hideKeyboard(getApplicationContext(), searchEditText);
                //保存搜索记录
                saveSearchHistory();
                break;
            case R.id.btn_list_sort_default:
                //默认排序
                defaultSortButton.setTextColor(getResources().getColor(R.color.main_color));
                priceSortButton.setTextColor(getResources().getColor(R.color.gray_light));
                // Resets the price cycle, so the next price tap starts again with sortType "1".
                sortType = "0";
                Drawable drawable = getResources().getDrawable(R.drawable.price_defult_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                priceSortButton.setCompoundDrawables(null, null, drawable, null);
                dataStatusView.setStatus(DataStatusView.Status.LOADING);
                dataStatusView.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadGoods(keyword, sortType);
                break;
            case R.id.btn_list_sort_price:
                //修改价格排序
                updatePriceSort();
                dataStatusView.setStatus(DataStatusView.Status.LOADING);
                dataStatusView.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadGoods(keyword, sortType);
                break;
            case R.id.iv_change_list_icon:
                //改变列表样式
                TokenHelper.setGridMode(this, !TokenHelper.isGridMode(this));
                isSearch = false;
                initViews();
                setupListeners();
                break;
            default:
                break;
        }
    }

    /**
     * Cycles the price order. "0" or "2" becomes "1" with the higher icon, and "1" becomes "2"
     * with the lower icon. Any other value keeps the neutral icon and leaves sortType unchanged.
     */
    private void updatePriceSort() {
        defaultSortButton.setTextColor(getResources().getColor(R.color.gray_light));
        priceSortButton.setTextColor(getResources().getColor(R.color.main_color));
        Drawable drawable = getResources().getDrawable(R.drawable.price_defult_icon);
        if (sortType.equals("0") || sortType.equals("2")) {
            sortType = "1";
            drawable = getResources().getDrawable(R.drawable.price_higher_icon);
        } else if (sortType.equals("1")) {
            sortType = "2";
            drawable = getResources().getDrawable(R.drawable.price_lower_icon);
        }
        // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic minimum size
        // is applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        priceSortButton.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 设置监听
     */
    private void setupListeners() {
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
                recyclerView.setRefreshProgressStyle(22);
                recyclerView.setArrowImageView(R.drawable.progress_circle);
                // Resets paging before loadData. In search mode loadData only shows the history
                // panel again and sends no request.
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {
                // pageIndex already points one past the last loaded page, so a value above
                // totalPages means every page has been fetched.
                if (pageIndex > totalPages) {
                    recyclerView.setNoMore(true);
                    FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.TheEnd);
                } else {
                    FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Loading);
                    // Uses keyword, so search results and category lists both page with the same
                    // filter as their first page.
                    loadGoods(keyword, sortType);
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }
        });
        if (isGridMode) {
            homeGoodsAdapter.setItemListener(new HomeGoodsAdapter.OnHomeGoodsClickListener() {
                @Override
                public void onGoodsClick(int position, String proId) {
                    //商品详情
                    int proIdInt = Integer.parseInt(proId);
                    Intent intent = new Intent(GoodsListActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra(CommonConstants.proIdKey, proIdInt);
                    startActivity(intent);
                }

                @Override
                public void onAddCartClick(int position, GoodsData goodsData) {
                    //添加购物车
                    CartAdder cartAdder = new CartAdder(GoodsListActivity.this, goodsData, dataStatusView);
                    cartAdder.showAddToCartDialog();
                }
            });
        } else {
            goodsGridAdapter.setListener(new GoodsGridAdapter.OnGoodsGridActionListener() {
                @Override
                public void onItemClick(int position) {
                    //跳转到商品详情页面
                    GoodsData goodsData = goodsDataList.get(position);
                    int proId = Integer.parseInt(goodsData.getProId());
                    Intent intent = new Intent(GoodsListActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra(CommonConstants.proIdKey, proId);
                    startActivity(intent);
                }

                @Override
                public void onCartClick(int position) {
                    GoodsData goodsData = goodsDataList.get(position);
                    CartAdder cartAdder = new CartAdder(GoodsListActivity.this, goodsData, dataStatusView);
                    cartAdder.showAddToCartDialog();
                }
            });
        }
    }

    //保存搜索记录
    public void saveSearchHistory() {
        String text = searchEditText.getText().toString();
        String history = preferences.getString("key_search_history_keyword", "");
        boolean addHistory = false;
        // Compares the untrimmed text against the in-memory list only, not against the stored
        // string.
        for (int i = 0; i < searchHistory.size(); i++) {
            if (text.equals(searchHistory.get(i))) {
                addHistory = true;
            }
        }
        //不能超过20项
        if (!TextUtils.isEmpty(text) && !addHistory) {
            // When 20 or more terms are held, the one at index 19 is cut from the stored string by
            // matching it between commas. A term that sits at the very start of the string has no
            // leading comma and so is not matched there.
            if (searchHistory.size() > 19) {
                history = history.replace("," + searchHistory.get(19) + ",", ",");
                searchHistory.remove(searchHistory.get(19));
            }
            // The new term is prepended as "text," so the string always ends with a comma. For
            // example, history "bag," with text "shoes" becomes "shoes,bag,".
            editor.putString("key_search_history_keyword", text + "," + history);
            editor.commit();
            // The in-memory list is kept in the same newest-first order as the stored string.
            searchHistory.add(0, text);
        }
        historyAdapter.notifyDataSetChanged();
    }
}
