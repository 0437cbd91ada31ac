/*
 * Shows one order's details and lets the user act on it. On create it registers a refresh
 * broadcast, binds the views, and reads the order code and entry flags from the intent extras. It
 * then posts the order code with the user's token to the detail API and fills the screen from the
 * parsed result. The server's allow flags decide which action buttons appear. Cancel and
 * confirm-receipt post to their own endpoints, and on success the page reloads and marks the
 * result for the list. Pay, proof upload and refund open other screens. Going back writes the
 * latest order state to MemoryStore and, for some entry paths, reopens the main screen.
 */
package com.obtavel.xinghe.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.order.adapter.OrderDetailGoodsAdapter;
import com.obtavel.xinghe.order.adapter.ProofImageAdapter;
import com.obtavel.xinghe.order.adapter.StateFlowAdapter;
import com.obtavel.xinghe.order.api.CancelOrderDialog;
import com.obtavel.xinghe.order.api.ConfirmReceiptDialog;
import com.obtavel.xinghe.order.model.OrderDetailBean;
import com.obtavel.xinghe.pay.H5PayActivity;
import com.obtavel.xinghe.pay.PayOfflineActivity;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.ApiUrls;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.MemoryStore;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.customView.MyExpressInfoLayout;
import com.obtavel.xinghe.view.customView.MyGridView;
import com.obtavel.xinghe.view.customView.MyPayInfoLayout;
import com.obtavel.xinghe.view.customView.TimelineItemDecoration;
import com.obtavel.xinghe.view.customView.TimerStyleLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//订单详情页面
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as OrderCode in every request; stays "" when the activity is started without extras.
     */
    private String orderCode = "";
    //从支付结果页或提交凭证页进入，返回时回到订单列表
    private boolean backList;
    /**
     * Holds the value "Notification" when the page was opened from a push; handleBackNavigation
     * compares against that exact string.
     */
    private String notification;
    private ImageView backButton;
    private TextView titleText, orderStateText, payStateText, orderNumText, orderTimeText, receiverText, phoneText, addressText,
            finalMoneyText, discountText, payMoneyText, paidMoneyText, remarkText, proofDescText;
    private Button cancelButton, payButton, confirmButton, uploadProofButton, refundGoodsButton;
    private TimerStyleLayout currentStateLayout;
    private RecyclerView goodsList, stateFlowList;
    private LinearLayout paySection, payInfoLayout, proofSection, expressInfoLayout;
    private MyGridView proofGrid;
    private DataStatusView statusView;
    private OrderDetailGoodsAdapter goodsAdapter;
    /**
     * Null until the first successful load; handleBackNavigation relies on that to skip saving
     * state.
     */
    private OrderDetailBean.OrderInfoBean orderInfo;

    //=========================================================
    //                      注册广播,初始化视图
    //=========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播，推送点击后刷新订单详情
        IntentFilter filter = new IntentFilter();
        filter.addAction("OrderDetail_Refresh");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        registerReceiver(refreshReceiver, filter);
        setContentView(R.layout.activity_order_detail);
        initViews();
        // Must run after initViews, because it writes into payStateText and orderTimeText, which
        // are null before that.
        loadArguments();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        statusView = (DataStatusView) findViewById(R.id.data_status);
        orderStateText = (TextView) findViewById(R.id.tv_order_state);
        payStateText = (TextView) findViewById(R.id.tv_pay_state);
        currentStateLayout = (TimerStyleLayout) findViewById(R.id.tsl_current_state);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        receiverText = (TextView) findViewById(R.id.tv_receiver);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        finalMoneyText = (TextView) findViewById(R.id.tv_order_money);
        discountText = (TextView) findViewById(R.id.tv_discount);
        payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
        paidMoneyText = (TextView) findViewById(R.id.tv_paid_money);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        proofDescText = (TextView) findViewById(R.id.tv_proof_desc);
        goodsList = (RecyclerView) findViewById(R.id.rv_goods_list);
        stateFlowList = (RecyclerView) findViewById(R.id.rv_state_flow);
        paySection = (LinearLayout) findViewById(R.id.ll_pay_section);
        payInfoLayout = (LinearLayout) findViewById(R.id.ll_pay_info);
        proofSection = (LinearLayout) findViewById(R.id.ll_proof_section);
        expressInfoLayout = (LinearLayout) findViewById(R.id.ll_express_info);
        proofGrid = (MyGridView) findViewById(R.id.gv_proof);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        payButton = (Button) findViewById(R.id.bt_pay);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        uploadProofButton = (Button) findViewById(R.id.bt_upload_proof);
        refundGoodsButton = (Button) findViewById(R.id.bt_refund_goods);

        titleText.setText(R.string.order_detail_page_title);
        backButton.setOnClickListener(this);
        statusView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        uploadProofButton.setOnClickListener(this);
        refundGoodsButton.setOnClickListener(this);

        goodsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        goodsList.setNestedScrollingEnabled(false);
        goodsAdapter = new OrderDetailGoodsAdapter(this);
        goodsList.setAdapter(goodsAdapter);
        stateFlowList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        stateFlowList.setNestedScrollingEnabled(false);
        stateFlowList.addItemDecoration(new TimelineItemDecoration(this));
    }

    private void loadArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderCode = bundle.getString("OrderCode", "");
            backList = bundle.getBoolean("BackList", false);
            notification = bundle.getString("Notification", "");
            //订单列表带入的支付状态和下单时间
            payStateText.setText(bundle.getString("PayStatusDesc", ""));
            // Shows the list's order time until the detail arrives, after which showOrderDetail
            // overwrites it with the server value.
            orderTimeText.setText(getString(R.string.order_detail_page_order_time) + bundle.getString("DateAdded", ""));
        }
        // Runs even without extras, in which case the request carries an empty OrderCode.
        loadOrderDetail();
    }

    /**
     * Only reports the problem with a toast and the error state; the caller still sends its
     * request afterwards.
     */
    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
            statusView.setStatus(DataStatusView.Status.ERROR);
        }
    }

    //=========================================================
    //                      请求订单详情
    //=========================================================
    private void loadOrderDetail() {
        checkNetwork();
        HttpRequestHelper.postJson(ApiUrls.ORDER_DETAIL_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.error("OrderDetailActivity", "onResponse: ===response=" + response);
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Only the data object of the response is parsed; a null bean or a bean
                        // without orderInfo is treated as no data, not as an error.
                        OrderDetailBean orderDetailBean = JsonUtils.parseObject(ResponseUtils.getDataObject(result).toString(), OrderDetailBean.class);
                        if (orderDetailBean == null || orderDetailBean.getOrderInfo() == null) {
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setStatus(DataStatusView.Status.NO_DATA);
                        } else {
                            showOrderDetail(orderDetailBean);
                            // The status view is hidden only after the content is filled, so any
                            // earlier error or loading state stays visible until then.
                            statusView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String errorMsg, int code) {
                        statusView.setStatus(DataStatusView.Status.ERROR);
                        ToastUtil.showStatusToast(OrderDetailActivity.this, ToastUtil.Status.LOG_ERROR, errorMsg);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure leaves the ERROR state, and tapping the status view
                // retries the load.
                statusView.setStatus(DataStatusView.Status.ERROR);
            }
        }, orderParams());
    }

    //订单接口共用的参数
    private JSONObject orderParams() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("token", TokenHelper.getToken(MApplication.getInstance()));
            // The version tag is the app's version name with an "and" prefix, for example "2.1.0"
            // becomes "and2.1.0".
            jsonParams.put("Version", "and" + MApplication.versionName);
            jsonParams.put("OrderCode", orderCode);
        } catch (JSONException e) {
            // A failed put is only printed, so the request may go out without the later keys.
            e.printStackTrace();
        }
        return jsonParams;
    }

    //=========================================================
    //                      显示订单详情
    //=========================================================
    private void showOrderDetail(OrderDetailBean detail) {
        orderInfo = detail.getOrderInfo();
        orderStateText.setText(orderInfo.getOrderStatusDesc());
        orderNumText.setText(getString(R.string.order_detail_page_order_num) + orderInfo.getOrderCode());
        orderTimeText.setText(getString(R.string.order_detail_page_order_time) + orderInfo.getDateAdded());
        receiverText.setText(getString(R.string.personal_receiver) + orderInfo.getReceiver());
        phoneText.setText(getString(R.string.phone) + orderInfo.getPhone());
        addressText.setText(getString(R.string.goods_address) + orderInfo.getAddress());
        String rmb = getString(R.string.rmb);
        finalMoneyText.setText(getString(R.string.order_detail_page_order_money) + rmb + orderInfo.getFinalMoney());
        discountText.setText(getString(R.string.order_detail_page_discount) + rmb + orderInfo.getDiscount());
        payMoneyText.setText(getString(R.string.order_detail_page_pay_money) + rmb + orderInfo.getPayMoney());
        paidMoneyText.setText(getString(R.string.order_detail_page_paid_money) + rmb + orderInfo.getPaySuccessAmount());
        // A null message is replaced by "" because plain concatenation would print "null".
        remarkText.setText(getString(R.string.order_detail_page_remark) + (orderInfo.getMessage() == null ? "" : orderInfo.getMessage()));
        proofDescText.setText(orderInfo.getProofDesc());

        // The allow flags are ints; only the value 1 shows a button, and any other value,
        // including 0, hides it.
        setActionVisible(cancelButton, orderInfo.getIfAllowCancel());
        setActionVisible(payButton, orderInfo.getIfAllowPay());
        setActionVisible(confirmButton, orderInfo.getIfAllowConfirmGoods());
        setActionVisible(uploadProofButton, orderInfo.getIfAllowUploadProof());
        setActionVisible(refundGoodsButton, orderInfo.getIfAllowReturnGoods());

        goodsAdapter.setDetails(detail.getDetails());
        goodsAdapter.notifyDataSetChanged();

        //最新状态显示在顶部，完整的状态流显示在时间轴中
        List<OrderDetailBean.StateFlowBean> stateFlows = detail.getStateFlow();
        if (stateFlows != null && stateFlows.size() > 0) {
            // The last entry is taken as the newest; with three entries, index 2 fills the header.
            OrderDetailBean.StateFlowBean latest = stateFlows.get(stateFlows.size() - 1);
            currentStateLayout.setStateFlowTitle(latest.getDesc());
            currentStateLayout.setStateFlowTime(latest.getTime());
            currentStateLayout.setLineVisiable(View.GONE);
            currentStateLayout.setLine2Visiable(View.GONE);
        }
        // A new adapter is set on every load, even when stateFlows is null.
        stateFlowList.setAdapter(new StateFlowAdapter(this, stateFlows));

        //支付信息及凭证，凭证为逗号拼接的图片地址
        payInfoLayout.removeAllViews();
        List<String> proofUrls = new ArrayList<>();
        if (detail.getPayInfo() != null) {
            for (OrderDetailBean.PayInfoBean payInfo : detail.getPayInfo()) {
                MyPayInfoLayout payLayout = new MyPayInfoLayout(this);
                payLayout.setFirstValue(payInfo.getPayTime());
                payLayout.setSecondValue(payInfo.getPayTypeDesc());
                payLayout.setThirdValue(payInfo.getAmount());
                payInfoLayout.addView(payLayout);
                if (!TextUtils.isEmpty(payInfo.getProof())) {
                    // Proof strings are split on commas and collected across all payments. For
                    // example, "a.jpg,b.jpg" and "c.jpg" give three images.
                    proofUrls.addAll(Arrays.asList(payInfo.getProof().split(",")));
                }
            }
        }
        // The payment section is shown only if at least one payment row was added above.
        paySection.setVisibility(payInfoLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        proofGrid.setAdapter(new ProofImageAdapter(proofUrls.toArray(new String[0]), this));
        proofSection.setVisibility(proofUrls.size() > 0 ? View.VISIBLE : View.GONE);

        //物流信息，标题只在第一条显示
        expressInfoLayout.removeAllViews();
        if (detail.getExpressInfo() != null) {
            for (int i = 0; i < detail.getExpressInfo().size(); i++) {
                OrderDetailBean.ExpressInfoBean express = detail.getExpressInfo().get(i);
                MyExpressInfoLayout expressLayout = new MyExpressInfoLayout(this);
                // Only the first row, index 0, shows the shared header part; the later rows show
                // values only.
                expressLayout.setExpressInfoVisiable(i == 0 ? View.VISIBLE : View.GONE);
                expressLayout.setFirstValue(express.getExpressDate());
                expressLayout.setSecondValue(express.getExpressNum());
                expressLayout.setThirdValue(express.getExpressName());
                expressInfoLayout.addView(expressLayout);
            }
        }
    }

    private void setActionVisible(Button button, int ifAllow) {
        button.setVisibility(ifAllow == 1 ? View.VISIBLE : View.GONE);
    }

    //=========================================================
    //                      点击事件
    //=========================================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Runs before finish so the list sees the updated state and, for push or payment
                // entry paths, the main screen opens again.
                handleBackNavigation();
                finish();
                break;
            case R.id.data_status:
                // A retry is allowed only from ERROR or NO_DATA; switching to LOADING first means
                // further taps do nothing until the request settles.
                if (statusView.getCurrentStatus() == DataStatusView.Status.ERROR || statusView.getCurrentStatus() == DataStatusView.Status.NO_DATA) {
                    statusView.setStatus(DataStatusView.Status.LOADING);
                    loadOrderDetail();
                }
                break;
            case R.id.bt_cancel:
                CancelOrderDialog cancelDialog = new CancelOrderDialog(this, getString(R.string.order_detail_cancel_order_)) {
                    @Override
                    public void onConfirm() {
                        orderActionRequest("https://api.orders.example/api/Order/OrderCancel",
                                getString(R.string.order_detail_cancel_order_success), getString(R.string.order_detail_cancel_order_error));
                        // The dialog closes right after the request is sent; the outcome appears
                        // later as a toast.
                        dismiss();
                    }
                };
                cancelDialog.show();
                break;
            case R.id.bt_confirm:
                final ConfirmReceiptDialog confirmDialog = new ConfirmReceiptDialog(this);
                confirmDialog.show();
                // The listener is attached after show but before any tap can be handled, since
                // both run on the main thread.
                confirmDialog.setOnConfirmListener(new ConfirmReceiptDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        orderActionRequest("https://api.orders.example/api/Order/RetailerConfirmReceipt",
                                getString(R.string.confirm_received_goods), getString(R.string.net_error));
                        confirmDialog.dismiss();
                    }
                });
                break;
            case R.id.bt_pay:
                // Set before leaving, so that when this page finishes, the list gets result 777
                // and reloads even if the user simply comes back.
                setRefreshResult();
                Intent payIntent = new Intent(this, H5PayActivity.class);
                payIntent.putExtra("OrderCode", orderCode);
                startActivity(payIntent);
                break;
            case R.id.bt_upload_proof:
                setRefreshResult();
                Intent proofIntent = new Intent(this, PayOfflineActivity.class);
                proofIntent.putExtra("OrderCode", orderCode);
                startActivity(proofIntent);
                break;
            case R.id.bt_refund_goods:
                setRefreshResult();
                Intent refundIntent = new Intent(this, ApplyRefundActivity.class);
                refundIntent.putExtra("OrderCode", orderCode);
                // Extra read by the refund screen; the code here passes it without any other use.
                refundIntent.putExtra("BackList_Refresh", "BackList_Refresh");
                startActivity(refundIntent);
                break;
            default:
                break;
        }
    }

    //=========================================================
    //                      取消订单、确认收货，网络请求
    //=========================================================
    private void orderActionRequest(String url, final String successMsg, final String errorMsg) {
        checkNetwork();
        HttpRequestHelper.postJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.error("OrderDetailActivity", "onResponse: ===response=" + response);
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showStatusToast(OrderDetailActivity.this, ToastUtil.Status.REFRESH_SUCCESS, successMsg);
                        // After a successful cancel or confirmation, the result is marked and the
                        // detail reloaded, so the buttons follow the order's new allow flags.
                        setRefreshResult();
                        loadOrderDetail();
                    }

                    @Override
                    public void onError(String msg, int code) {
                        ToastUtil.showStatusToast(OrderDetailActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(OrderDetailActivity.this, ToastUtil.Status.LOG_ERROR, errorMsg);
            }
        }, orderParams());
    }

    //订单列表(请求码666)收到777后刷新订单页
    private void setRefreshResult() {
        Intent intent = new Intent();
        intent.putExtra("RefreshPage", true);
        setResult(777, intent);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The OrderCode extra is only logged; any broadcast with this action reloads the order
            // currently shown.
            if ("OrderDetail_Refresh".equals(intent.getAction())) {
                DebugLog.error("OrderDetailActivity", "onReceive: ===" + intent.getStringExtra("OrderCode"));
                loadOrderDetail();
            }
        }
    };

    //=========================================================
    //                      销毁广播及跳转判断
    //=========================================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; calling it without a matching register would
        // throw.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            handleBackNavigation();
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackNavigation() {
        // Skipped when no detail was ever loaded, so the list keeps its own values for this order.
        if (orderInfo != null) {
            //订单列表返回时按此更新该订单的状态
            MemoryStore.put("OrderStatusDesc", orderInfo.getOrderStatusDesc());
            MemoryStore.put("OrderCode", orderInfo.getOrderCode());
            MemoryStore.put("ifAllowCancel", orderInfo.getIfAllowCancel());
            MemoryStore.put("ifAllowConfirmGoods", orderInfo.getIfAllowConfirmGoods());
            MemoryStore.put("ifAllowPay", orderInfo.getIfAllowPay());
            MemoryStore.put("ifAllowReturnGoods", orderInfo.getIfAllowReturnGoods());
            MemoryStore.put("ifAllowUploadProof", orderInfo.getIfAllowUploadProof());
        }
        //支付结果页、提交凭证页或推送进入时，返回订单列表
        if (backList || "Notification".equals(notification)) {
            Intent intent = new Intent(this, MainActivity.class);
            // Tells MainActivity to open the tab at index 3.
            intent.putExtra("SelectTab", 3);
            startActivity(intent);
        }
    }
}
