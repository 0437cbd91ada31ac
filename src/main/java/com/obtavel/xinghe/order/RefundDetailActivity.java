/*
 * Displays one refund record fetched from the server by the refund code in the intent extras, and
 * lets the user cancel a pending refund. onCreate registers a receiver for
 * "Refund_Detail_Refresh", builds the views, then reads the code and posts the detail request; a
 * successful response fills the text fields and the item list through showRefundDetail. Cancelling
 * posts the order code that showRefundDetail stored, so it depends on a detail response having
 * arrived first; on success the page reloads and the cancelled flag is set. On leaving,
 * handleBackNavigation may open the main screen on tab 3 when a push marker is stored, and records
 * status and order code in MemoryStore after a successful cancel.
 */
package com.obtavel.xinghe.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.order.adapter.RefundDetailAdapter;
import com.obtavel.xinghe.order.api.CancelOrderDialog;
import com.obtavel.xinghe.order.model.RefundDetailBean;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.MemoryStore;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//退款单详情页面
public class RefundDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as "RCode" in the detail request and shown as the refund number; stays empty when the
     * intent has no extras.
     */
    private String rCode = "";
    private TextView titleText, cancelText, refundStateText, checkStateText, refundNumText, orderNumText, applyTimeText, applyRemarkText,
            orderMoneyText, orderCountText;
    private ImageView backButton;
    private RecyclerView refundList;
    private DataStatusView statusView;
    private RefundDetailAdapter refundAdapter;
    /**
     * Single backing list given to the adapter; each successful load clears and refills it instead
     * of replacing it.
     */
    private List<RefundDetailBean.DetailsBean> details;
    /**
     * Set only from a detail response; cancelRefund sends it and handleBackNavigation stores it
     * after a cancel.
     */
    private String orderCode;
    //取消退货标识
    private boolean cancelled = false;
    /**
     * Last status from the server; showRefundDetail maps 1 to applying, 2 to done, 3 to refused
     * and -1 to cancelled, and only 1 shows the cancel button.
     */
    private int status;

    //=========================================================
    //                      注册广播,初始化视图
    //=========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播，动态更新取消退货单等处理结果
        IntentFilter filter = new IntentFilter();
        filter.addAction("Refund_Detail_Refresh");
        // Each registration here needs the matching unregisterReceiver in onDestroy.
        registerReceiver(refreshReceiver, filter);
        setContentView(R.layout.order_refund_detail);
        initViews();
        loadArguments();
    }

    //=========================================================
    //                      初始化视图
    //=========================================================
    private void initViews() {
        //initialize views
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        refundStateText = (TextView) findViewById(R.id.tv_refund_state);
        checkStateText = (TextView) findViewById(R.id.tv_check_state);
        refundNumText = (TextView) findViewById(R.id.tv_refund_num);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        applyTimeText = (TextView) findViewById(R.id.tv_apply_time);
        applyRemarkText = (TextView) findViewById(R.id.tv_apply_remark);
        refundList = (RecyclerView) findViewById(R.id.rv_refund_detail_list);
        orderMoneyText = (TextView) findViewById(R.id.tv_order_money);
        orderCountText = (TextView) findViewById(R.id.tv_order_count);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        statusView = (DataStatusView) findViewById(R.id.data_status);

        //initialize views info
        titleText.setText(R.string.refund_detail);
        backButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // The status view doubles as a retry button; onClick reloads only when it shows ERROR or
        // NO_DATA.
        statusView.setOnClickListener(this);

        refundList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refundAdapter = new RefundDetailAdapter(this);
        refundList.setAdapter(refundAdapter);

        details = new ArrayList<>();
    }

    //=========================================================
    //                      检查网络
    //=========================================================
    private void checkNetwork() {
        // Only shows the toast and error state; the caller still goes on to send its request.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
            statusView.setStatus(DataStatusView.Status.ERROR);
        }
    }

    //=========================================================
    //                      加载参数
    //=========================================================
    private void loadArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key or missing extras leave the code empty, and the request is still sent
            // with an empty "RCode".
            rCode = bundle.getString("RCode", "");
        }
        loadRefundDetail();
    }

    //=========================================================
    //                      请求退货详情
    //=========================================================
    private void loadRefundDetail() {
        checkNetwork();
        // The body carries the token, the app version prefixed with "and" and the refund code; a
        // JSONException from put is only printed, so the request goes out with whatever fields
        // were added.
        JSONObject param = new JSONObject();
        try {
            param.put("token", TokenHelper.getToken(this));
            param.put("Version", "and" + MApplication.appVersion);
            param.put("RCode", rCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postJson("https://service.example/api/Order/GetRetailerROrderInfoByRCode",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.error("RefundDetailActivity","onResponse: ===response="+response);
                        ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // The data part of the result is parsed into the bean; a null bean
                                // makes the status view visible with NO_DATA, otherwise the detail
                                // is shown and the status view hidden.
                                RefundDetailBean refundDetailBean = JsonUtils.parseObject(ResponseUtils.getDataObject(result).toString(), RefundDetailBean.class);

                                if (refundDetailBean == null) {
                                    if (!statusView.isShown()) {
                                        statusView.setVisibility(View.VISIBLE);
                                    }
                                    statusView.setStatus(DataStatusView.Status.NO_DATA);
                                } else {
                                    showRefundDetail(refundDetailBean);
                                    statusView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(String errorMsg, int code) {
                                ToastUtil.showStatusToast(RefundDetailActivity.this, ToastUtil.Status.LOG_ERROR, errorMsg);
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure shows NO_DATA rather than ERROR; tapping the status
                        // view retries in both states.
                        statusView.setStatus(DataStatusView.Status.NO_DATA);
                    }
                }, param);
    }


    //=========================================================
    //                      显示退货详情信息
    //=========================================================
    private void showRefundDetail(RefundDetailBean refundDetailBean) {
        String applyTime = refundDetailBean.getDateAdded();
        orderCode = refundDetailBean.getOrderCode();
        String applyRemark = refundDetailBean.getMessage();
        String checkState = refundDetailBean.getResultDesc();
        String orderCount = refundDetailBean.getReturnCount();
        String orderMoney = refundDetailBean.getReturnTotal();
        status = refundDetailBean.getStatus();

        // A status other than 1, 2, 3 or -1 leaves the state text and cancel button as they were.
        switch (status) {
            case 1:
                refundStateText.setText(getString(R.string.apply_refund_applying));
                cancelText.setVisibility(View.VISIBLE);
                break;
            case 2:
                refundStateText.setText(getString(R.string.apply_refund_done));
                cancelText.setVisibility(View.GONE);
                break;
            case 3:
                refundStateText.setText(getString(R.string.apply_refund_refuse));
                cancelText.setVisibility(View.GONE);
                break;
            case -1:
                refundStateText.setText(getString(R.string.order_list_canceled));
                cancelText.setVisibility(View.GONE);
                break;
        }

        applyTimeText.setText(applyTime);
        checkStateText.setText(checkState);
        refundNumText.setText(rCode);
        orderNumText.setText(orderCode);
        applyRemarkText.setText(applyRemark);
        orderCountText.setText(orderCount);
        orderMoneyText.setText(orderMoney);

        List<RefundDetailBean.DetailsBean> detailsBeanList = refundDetailBean.getDetails();

        // A null or empty detail list keeps the previous rows, so a reload that returns no items
        // still shows the old list.
        if (detailsBeanList != null && detailsBeanList.size() > 0) {
            //刷新时替换旧数据
            details.clear();
            details.addAll(detailsBeanList);
            refundAdapter.setRefundList(details);
            refundAdapter.notifyDataSetChanged();
        }
    }

    //=========================================================
    //                      点击事件
    //=========================================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Runs before finish so any main screen it starts is already requested when this
                // page closes.
                handleBackNavigation();
                finish();
                break;
            case R.id.data_status:
                if (statusView.getCurrentStatus() == DataStatusView.Status.ERROR || statusView.getCurrentStatus() == DataStatusView.Status.NO_DATA) {
                    statusView.setStatus(DataStatusView.Status.LOADING);
                    loadRefundDetail();
                }
                break;
            case R.id.tv_cancel:
                CancelOrderDialog dialog = new CancelOrderDialog(this, "确认取消退货?") {
                    @Override
                    public void onConfirm() {
                        // Dismisses right after sending; the outcome arrives later through the
                        // request callbacks.
                        cancelRefund();
                        dismiss();
                    }
                };
                dialog.show();
                break;
            default:
                break;
        }
    }

    //=========================================================
    //                      取消退货，网络请求
    //=========================================================
    private void cancelRefund() {
        checkNetwork();
        JSONObject param = new JSONObject();
        try {
            param.put("token", TokenHelper.getToken(this));
            param.put("Version", "and" + MApplication.appVersion);
            // Uses orderCode from the last detail response, which is null if none has been shown
            // yet.
            param.put("OrderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postJson("https://service.example/api/Order/CancelReturnGoods",

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.error("RefundDetailActivity","onResponse: ===response="+response);
                        ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String result) {
                                ToastUtil.showStatusToast(RefundDetailActivity.this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.apply_refund_success));
                                //刷新页面
                                loadArguments();
                                cancelled = true;
                            }

                            @Override
                            public void onError(String errorMsg, int code) {
                                ToastUtil.showStatusToast(RefundDetailActivity.this, ToastUtil.Status.LOG_ERROR, errorMsg);
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showStatusToast(RefundDetailActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.apply_refund_cancel_error));
                    }
                }, param);
    }


    /**
     * Reloads the detail for every "Refund_Detail_Refresh" broadcast; the "OrderCode" extra is
     * only logged, never compared with this page's order.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "Refund_Detail_Refresh":
                    String refreshOrderCode = intent.getStringExtra("OrderCode");
                    DebugLog.error("RefundDetailActivity","onReceive: ==="+refreshOrderCode);
                    loadRefundDetail();
                    break;
            }
        }
    };

    //=========================================================
    //                      销毁广播及跳转判断
    //=========================================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            handleBackNavigation();
        // The back key runs the same bookkeeping as the back icon, then the default handling
        // closes the page.
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackNavigation(){
        // The marker counts only when its value is the string "Jpush_RCode"; it is removed after
        // use so a later back press does not reopen the main screen.
        String pushRCode = (String) MemoryStore.get("Jpush_RCode");
        if (pushRCode != null && pushRCode.equals("Jpush_RCode")) {
            //存储退货标志
            MemoryStore.put("RefundTab", "RefundTab");
            Intent intent = new Intent(RefundDetailActivity.this, MainActivity.class);
            intent.putExtra("SelectTab", 3);
            // CLEAR_TOP brings an existing main screen forward and closes the activities above it
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //推送标志位使用后移除
            startActivity(intent);
            MemoryStore.remove("Jpush_RCode");
        }

        if (cancelled) {
            //更新订单状态
            MemoryStore.put("Status", "" + status);
            MemoryStore.put("OrderCode", orderCode);
        }
    }
}
