/*
 * Shows a bundle deal (main product, bound products, bundle price and struck-through original
 * price), lets the user set a quantity no lower than the deal's minimum, and adds the bundle to
 * the cart. loadIntentData reads the ProId, ActivityId, ExtId and Index strings from the Intent
 * and posts them to fetch the bundle info. showBindingInfo then stores the ids and minimum from
 * the response, and addToCart sends those with buyCount. A submitting flag blocks further
 * add-to-cart taps until a callback clears it, and success finishes the activity.
 */
package com.obtavel.xinghe.order;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.order.adapter.BindOrderDetailAdapter;
import com.obtavel.xinghe.order.adapter.BindOrderMainGoodsAdapter;
import com.obtavel.xinghe.order.model.BindOrderDetailBean;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView titleView;
    private RecyclerView mainGoodsList;
    private RecyclerView bindingGoodsList;
    private DataStatusView statusView;
    private BindOrderMainGoodsAdapter mainAdapter;
    private BindOrderDetailAdapter bindingAdapter;
    private TextView countText;
    private ImageView minusView;
    private ImageView addView;
    private TextView goodsCountView;
    private TextView bindGoodsTextView;
    private TextView orderMoneyView;
    private TextView oldMoneyView;
    private TextView submitOrderView;
    /**
     * A list holding the single main product, because the main-goods adapter takes a list. It is
     * recreated on each loadIntentData call.
     */
    private List<BindOrderDetailBean.MainProBean> mainPros;
    /**
     * The ids held in these fields come from the server response, not from the Intent. Until
     * showBindingInfo runs they are 0, and addToCart sends them as they stand.
     */
    private int extId;
    private int activityId;
    private int proId;
    //采购的数量默认为1
    private int buyCount = 1;
    /**
     * Minimum purchase quantity from the response. The minus button never takes buyCount below it.
     */
    private int leastBuyNum = 1;
    /**
     * True from the add-to-cart tap until one of the addToCart callbacks runs.
     */
    private boolean submitting = false;
    private LinearLayout uploadingLayout;
    private TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_order_detail_layout);
        initViews();
        loadIntentData();
    }

    /**
     * 初始化加载组件
     */
    private void initViews() {
        mainGoodsList = findViewById(R.id.rv_main_goods);
        bindingGoodsList = findViewById(R.id.rv_binding_goods_list);
        statusView = findViewById(R.id.data_status);
        countText = findViewById(R.id.tv_but_counts);
        minusView = findViewById(R.id.iv_minus_goods);
        addView = findViewById(R.id.iv_add_goods);
        goodsCountView = findViewById(R.id.tv_goods_count);
        bindGoodsTextView = findViewById(R.id.tv_bind_goods_text);
        orderMoneyView = findViewById(R.id.tv_order_money);
        oldMoneyView = findViewById(R.id.tv_old_money);
        submitOrderView = findViewById(R.id.tv_submit_order);
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        uploadingLayout = findViewById(R.id.ll_uploading);
        progressText = findViewById(R.id.progressbar_text);
        // The overlay's text line is hidden here, so addToCart shows the overlay without it.
        progressText.setVisibility(View.GONE);

        backView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        addView.setOnClickListener(this);
        submitOrderView.setOnClickListener(this);
        bindingGoodsList.setOnClickListener(this);
        statusView.setOnClickListener(this);
        //主商品列表
        mainGoodsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mainAdapter = new BindOrderMainGoodsAdapter(this);
        mainGoodsList.setAdapter(mainAdapter);

        //绑定的商品列表
        bindingGoodsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bindingAdapter = new BindOrderDetailAdapter(this);
        bindingGoodsList.setAdapter(bindingAdapter);
    }

    /**
     * 加载启动当前Activity的时候logo上一个Activity传过来的Intent意图里携带的值
     */
    private void loadIntentData() {
        mainPros = new ArrayList<>();
        // These locals shadow the int fields of the same names, so the Intent strings are used
        // only for the request.
        String proId = getIntent().getStringExtra("ProId");
        String activityId = getIntent().getStringExtra("ActivityId");
        String extId = getIntent().getStringExtra("ExtId");
        String index = getIntent().getStringExtra("Index");
        // The title embeds the Index extra: Index "2" gives "套餐2详情", and a missing extra gives
        // "套餐null详情".
        titleView.setText("套餐" + index + "详情");
        loadBindingInfo(proId, activityId, extId);
    }

    /**
     * Besides the toast, sets statusView to ERROR. Callers still send their request afterwards.
     */
    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
            statusView.setStatus(DataStatusView.Status.ERROR);
        }
    }

    /**
     * 加载组合商品的数据详情
     */
    private void loadBindingInfo(String proId, String activityId, String extId) {
        checkNetwork();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", TokenHelper.getToken(this));
            jsonObject.put("Version", "and" + MApplication.appVersion);
            jsonObject.put("ProId", proId);
            jsonObject.put("ActivityId", activityId);
            jsonObject.put("ExtId", extId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postJson("https://api.shop.example/api/Goods/GetBindingProInfo",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ResponseUtils.parseResponse(jsonObject.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                DebugLog.error("BindOrderDetailActivity", "onComplete: ===response=" + response);
                                BindOrderDetailBean bindOrderDetailBean = JsonUtils
                                        .parseObject(ResponseUtils.getDataObject(response)
                                                .toString(), BindOrderDetailBean.class);
                                // A null parse result shows NO_DATA, which a tap on statusView can
                                // retry.
                                if (bindOrderDetailBean == null) {
                                    // data is null
                                    if (!statusView.isShown()) {
                                        statusView.setVisibility(View.VISIBLE);
                                    }
                                    statusView.setStatus(DataStatusView.Status.NO_DATA);
                                } else {
                                    statusView.setVisibility(View.GONE);

                                    // Posts the view updates to the UI thread queue. The bean is
                                    // captured by the Runnable.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showBindingInfo(bindOrderDetailBean);
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onError(String errorMsg, int errorCode) {
                                // Only a toast is shown here, and statusView keeps its current
                                // state.
                                ToastUtil.showStatusToast(BindOrderDetailActivity.this, ToastUtil.Status.LOG_ERROR, errorMsg);
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        statusView.setStatus(DataStatusView.Status.ERROR);
                    }
                }, jsonObject);
    }

    /**
     * 显示绑定商品的数据
     */
    private void showBindingInfo(BindOrderDetailBean bindOrderDetailBean) {
        orderMoneyView.setText(bindOrderDetailBean.getBindingPrice());
        String oldPrice = getString(R.string.rmb) + bindOrderDetailBean.getOriginalPrice();
        oldMoneyView.setText(oldPrice);
        //加上这一句 跟删除线
        oldMoneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        extId = bindOrderDetailBean.getExtId();
        activityId = bindOrderDetailBean.getActivityId();
        proId = bindOrderDetailBean.getProId();
        leastBuyNum = bindOrderDetailBean.getLeastBuyNum();
        // buyCount is raised only when it is at or below the minimum. For example, a minimum of 3
        // with the default 1 becomes 3 with minus disabled. A count already above the minimum is
        // kept and its text is not rewritten.
        if (buyCount <= leastBuyNum) {
            buyCount = leastBuyNum;
            minusView.setEnabled(false);
            goodsCountView.setText(buyCount + "");
        }
        List<BindOrderDetailBean.BindingProDetailsBean> bindingProDetailsBeans = bindOrderDetailBean.getBindingProDetails();
        BindOrderDetailBean.MainProBean mainProBean = bindOrderDetailBean.getMainPro();
        // A new main product replaces the previous one rather than being added to it.
        if (mainProBean != null) {
            mainPros.clear();
            mainPros.add(mainProBean);
            mainAdapter.setMainGoods(mainPros);
            mainAdapter.notifyDataSetChanged();
        }

        // The bound-goods list and its label are hidden together when the response has no bound
        // products.
        if (bindingProDetailsBeans != null && bindingProDetailsBeans.size() > 0) {
            bindingGoodsList.setVisibility(View.VISIBLE);
            bindGoodsTextView.setVisibility(View.VISIBLE);
            bindingAdapter.setBindingGoods(bindingProDetailsBeans);
            bindingAdapter.notifyDataSetChanged();
        } else {
            bindingGoodsList.setVisibility(View.GONE);
            bindGoodsTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_minus_goods:
                // Decrements, then clamps at the minimum. With a minimum of 2, a count of 4 shows
                // 3, and a count of 3 drops to 2 and disables minus.
                buyCount--;
                if (buyCount > leastBuyNum) {
                    goodsCountView.setText(buyCount + "");
                } else {
                    buyCount = leastBuyNum;
                    minusView.setEnabled(false);
                    goodsCountView.setText(buyCount + "");
                }
                break;
            case R.id.iv_add_goods:
                // There is no upper bound here, and any increase re-enables minus.
                buyCount++;
                minusView.setEnabled(true);
                goodsCountView.setText(buyCount + "");
                break;
            case R.id.data_status:
                if (statusView.getCurrentStatus() == DataStatusView.Status.ERROR || statusView.getCurrentStatus() == DataStatusView.Status.NO_DATA) {
                    statusView.setStatus(DataStatusView.Status.LOADING);
                    // Runs the whole load again, which recreates mainPros and re-reads the Intent.
                    loadIntentData();
                }
                break;
            case R.id.tv_submit_order:
                // Ignores taps while a request is pending. Each callback below sets submitting
                // back to false.
                if (!submitting) {
                    uploadingLayout.setVisibility(View.VISIBLE);
                    submitting = true;
                    addToCart();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 添加到购物车
     */
    private void addToCart() {
        checkNetwork();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", TokenHelper.getToken(this));
            jsonObject.put("Version", "and" + MApplication.appVersion);
            jsonObject.put("ProId", proId);
            jsonObject.put("ActivityId", activityId);
            jsonObject.put("ExtId", extId);
            // The quantity chosen with the plus and minus buttons, never below leastBuyNum once
            // the response has arrived.
            jsonObject.put("ProCount", buyCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postJson("https://api.shop.example/api/Cart/AddToCart",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ResponseUtils.parseResponse(jsonObject.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                uploadingLayout.setVisibility(View.GONE);
                                ToastUtil.showStatusToast(BindOrderDetailActivity.this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.add_to_cart_success));
                                // Cleared before finishing so the flag does not stay set if the
                                // activity is still used.
                                submitting = false;
                                finish();
                            }

                            @Override
                            public void onError(String errorMsg, int errorCode) {
                                uploadingLayout.setVisibility(View.GONE);
                                ToastUtil.showStatusToast(BindOrderDetailActivity.this, ToastUtil.Status.LOG_ERROR, errorMsg);
                                submitting = false;
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        uploadingLayout.setVisibility(View.GONE);
                        // A transport failure shows a fixed error text instead of a server
                        // message.
                        ToastUtil.showStatusToast(BindOrderDetailActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.add_to_cart_error));
                        submitting = false;
                    }
                }, jsonObject);
    }
}
