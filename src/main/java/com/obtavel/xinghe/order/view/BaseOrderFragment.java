/*
 * Shows one tab's paged list of orders, filtered by bigStatus, and loads them by posting page
 * requests to the order list endpoint. Pull-to-refresh and reaching the bottom both go through
 * initData, and each response either replaces the rows (page 1) or appends to them. On resume, and
 * when the tab becomes visible, flags that other screens left in MemoryStore trigger a reload or
 * patch rows in place, and a shared refreshCount decides when those flags are removed. Cancelling
 * or confirming an order posts a request, then reloads every page already seen in one request
 * through the Handler and scrolls back.
 */
package com.obtavel.xinghe.order.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.MemoryStore;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.order.adapter.AllOrderAdapter;
import com.obtavel.xinghe.order.api.CancelOrderDialog;
import com.obtavel.xinghe.order.api.ConfirmReceiptDialog;
import com.obtavel.xinghe.order.model.OrderListBean;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.recyleview.util.FooterStateHelper;
import com.obtavel.xinghe.view.recyleview.util.RecyclerViewHelper;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerView;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;
import com.obtavel.xinghe.view.recyleview.view.LoadingFooter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's action listener for cancel and confirm, and as click listener for the
 * status view, whose taps retry loading.
 */
public class BaseOrderFragment extends Fragment implements View.OnClickListener, AllOrderAdapter.OrderActionListener, Serializable {

    private View rootView;
    private AllOrderAdapter orderAdapter;
    private List<OrderListBean.DataBean> orderList;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * Rows per request, 15 by default; a scroll restore multiplies it, and the larger value is
     * kept for later requests.
     */
    private int pageSize = 15;
    /**
     * Next page to request. After a successful response it is the requested page plus one, and
     * several entry points reset it to 1 before loading.
     */
    private int currentPage = 1;

    /**
     * Total page count from the latest response; onBottom compares currentPage with it to decide
     * whether more pages exist.
     */
    private int totalPages;
    private OrderListBean orderListBean;
    private DataStatusView dataStatusView;
    private int tabPosition = 0;//当前Fragment 标识
    private int currentTab = 0;//当前Tab 标识
    /**
     * Gate for the Handler: only the first message runs initData, until reloadAfterOrderChange
     * clears the flag again.
     */
    private boolean messageHandled = false;
    /**
     * Lets onCreateView start the first load once per fragment instance, not on every view
     * recreation.
     */
    private boolean pendingFirstLoad = true;
    /**
     * Sent as the bigStatus filter of each list request; empty unless setBigStatus was called.
     */
    private String bigStatus = "";
    /**
     * One-shot switch read by initData: false suppresses the full-screen loading state for the
     * next call only.
     */
    private boolean showLoading = true;
    /**
     * Holds the distanceY of the latest onScrolled callback, which a restore passes to scrollTo.
     */
    private int scrollY;
    /**
     * Set by reloadAfterOrderChange; makes the next list request fetch every loaded page at once,
     * and makes its outcome scroll back.
     */
    private boolean restoreScroll = false;

    /**
     * Created without a Looper, so it binds to the looper of the thread that builds the fragment,
     * and initData runs there after the current callback returns.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!messageHandled) {
                messageHandled = true;
                initData();
            }
        }
    };
    /**
     * Counter shared by all four return checks; each check that finds its flag adds one, so the
     * thresholds count combined hits.
     */
    private int refreshCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across view recreation, and initViews runs only with it, so the
        // adapter and orderList keep the rows already loaded.
        if (rootView == null) {
            rootView =  LayoutInflater.from(getContext()).inflate(R.layout.order_list_recycler, container, false);
            initViews();
        }
        // Every view creation restarts paging, so the next load asks for page 1 and replaces the
        // list.
        currentPage = 1;
        // Only the fragment whose tab position equals the current tab starts loading here; both
        // values must be set before the view is created.
        if (pendingFirstLoad && tabPosition == currentTab) {
            pendingFirstLoad = false;
            sendMessage();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // setScrollListener runs on every start and installs a new listener over the old one.
        currentPage = 1;
        setScrollListener();
    }

    @Override
    public void onResume() {
        // Three checks run in this order, and each may call initData or patch rows, so one resume
        // can send up to three list requests.
        super.onResume();
        DebugLog.error("BaseOrderFragment", "onResume: ===resume==");
        //获取详情返回
        applyOrderStatusBack();
        //获取提交凭证返回
        checkSubmitProofBack();
        //获取申请退款返回
        checkBackListRefresh();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Checks only when the tab becomes visible; hiding a tab triggers nothing.
        if (isVisibleToUser) {
            checkRefreshList();
        }
    }

    private void checkRefreshList() {
        // Two values of the flag are accepted; both lead to a silent reload of page 1 without the
        // loading screen.
        String refreshList = (String) MemoryStore.get("RefreshList");
        DebugLog.error("BaseOrderFragment", "onRefresh: ===RefreshList=" + refreshList);
        if (!TextUtils.isEmpty(refreshList) && (refreshList.equals("RefreshList") || refreshList.equals("RefreshList2"))) {
            // refreshCount is shared by all the return checks. This flag is removed once the
            // shared count reaches 4, even when the other checks took it past 4, and the count then
            // restarts at 0.
            refreshCount++;
            currentPage = 1;
            showLoading = false;
            initData();
            if (refreshCount >= 4) {
                refreshCount = 0;
                MemoryStore.remove("RefreshList");
            }
        }
    }

    private void checkBackListRefresh() {
        String backListRefresh = (String) MemoryStore.get("BackList_Refresh");
        DebugLog.error("BaseOrderFragment", "applyRefundBack: ===BackList_Refresh=" + backListRefresh);
        if (!TextUtils.isEmpty(backListRefresh) && backListRefresh.equals("BackList_Refresh")) {
            refreshCount++;
            currentPage = 1;
            showLoading = false;
            initData();

            // The key is removed once the shared count reaches 5, even when the other checks took
            // it past 5, and the count then restarts at 0.
            if (refreshCount >= 5) {
                refreshCount = 0;
                MemoryStore.remove("BackList_Refresh");
            }
        }
    }


    private void checkSubmitProofBack() {
        String backList = (String) MemoryStore.get("BackList");
        DebugLog.error("BaseOrderFragment", "submitProofBack: ===backlist=" + backList);
        if (!TextUtils.isEmpty(backList) && backList.equals("SubmitProofActivity")) {
            refreshCount++;
            currentPage = 1;
            showLoading = false;
            initData();

            if (refreshCount >= 5) {
                refreshCount = 0;
                MemoryStore.remove("BackList");
            }
        }
    }

    /**
     * 订单详情返回刷新状态
     */
    private void applyOrderStatusBack() {
        // Both the status text and the order code must be present; otherwise no row is touched and
        // the counter stays as it is.
        String orderStatusDesc = (String) MemoryStore.get("OrderStatusDesc");
        String orderCode = (String) MemoryStore.get("OrderCode");
        if (!TextUtils.isEmpty(orderStatusDesc) && !TextUtils.isEmpty(orderCode)) {
            refreshCount++;
            DebugLog.error("BaseOrderFragment", "orderDetailBack: ===aaa==" + orderStatusDesc + "---" + orderCode);

            //赋值操作状态
            int ifAllowCancel = (int) MemoryStore.get("ifAllowCancel");
            int ifAllowConfirmGoods = (int) MemoryStore.get("ifAllowConfirmGoods");
            int ifAllowPay = (int) MemoryStore.get("ifAllowPay");
            int ifAllowReturnGoods = (int) MemoryStore.get("ifAllowReturnGoods");
            int ifAllowUploadProof = (int) MemoryStore.get("ifAllowUploadProof");
            // Updates rows in memory only, without a server request. Every row with a matching
            // code is changed, so duplicate codes are all updated, and only their positions are
            // redrawn.
            for (int i = 0; i < orderList.size(); i++) {
                OrderListBean.DataBean dataBean = orderList.get(i);
                if (dataBean.getOrderCode().equals(orderCode)) {
                    dataBean.setOrderStatusDesc(orderStatusDesc);

                    dataBean.setIfAllowCancel(ifAllowCancel);
                    dataBean.setIfAllowConfirmGoods(ifAllowConfirmGoods);
                    dataBean.setIfAllowPay(ifAllowPay);
                    dataBean.setIfAllowReturnGoods(ifAllowReturnGoods);
                    dataBean.setIfAllowUploadProof(ifAllowUploadProof);

                    orderAdapter.notifyItemChanged(i);
                }
            }

            //多次刷新后，清空缓存
            if (refreshCount >= 5) {
                refreshCount = 0;
                MemoryStore.remove("OrderStatusDesc", "OrderCode", "ifAllowCancel",
                        "ifAllowConfirmGoods", "ifAllowPay",
                        "ifAllowReturnGoods", "ifAllowUploadProof");
            }

        }
    }


    private void initViews() {
        // Builds the list once per inflated view: the order adapter is wrapped in
        // LRecyclerViewAdapter, which is what the list shows, and a loading footer is added only
        // if none exists.
        recyclerView = (LRecyclerView) rootView.findViewById(R.id.rv_order_list);
        dataStatusView = (DataStatusView) rootView.findViewById(R.id.data_status);
        dataStatusView.setOnClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Passes this fragment to the adapter's constructor and registers it again below as the
        // action listener, so the cancel and confirm callbacks arrive here.
        orderAdapter = new AllOrderAdapter(this);
        // Starts empty; the adapter receives the list only through setOrders after a non-empty
        // response.
        orderList = new ArrayList<>();
        wrapperAdapter = new LRecyclerViewAdapter(getActivity(), orderAdapter);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.setPullRefreshEnabled(true);
        //添加尾部
        RecyclerViewHelper.addFooterViewIfEmpty(recyclerView, new LoadingFooter(getActivity()));
        orderAdapter.setOrderActionListener(this);
    }

    public void initData() {
        // The full-screen status view appears only for a first-page load with showLoading still
        // true; load-more and pull-to-refresh keep the list visible.
        if (currentPage == 1
                && showLoading) {
            dataStatusView.setVisibility(View.VISIBLE);
        }
        // Resets the switch right after reading it, so a false set by a caller affects only this
        // one call.
        showLoading = true;
        requestOrderList();
    }

    private void checkNetwork() {
        //判断网络是否连接
        if (getActivity() != null
                && !NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showStatusToast(getActivity(),
                    ToastUtil.Status.NET, getString(R.string.net_error));
            dataStatusView.setStatus(DataStatusView.Status.ERROR);
            recyclerView.refreshComplete();
            FooterStateHelper.setFooterState(recyclerView, LoadingFooter
                    .State.NetWorkError);
        }
    }


    /**
     * 请求数据
     */
    private void requestOrderList() {
        // Runs the offline check first, but the request below is built and sent regardless of its
        // result.
        checkNetwork();

        JSONObject jsonParams = new JSONObject();
        // Restore path: e.g., three pages of 15 loaded makes currentPage 4, so pageIndex is 3, one
        // request for page 1 with 45 rows, and 60 saved when nothing is stored yet.
        if (restoreScroll) {
            // at least the first page, also when a single page put currentPage back to 1
            int pageIndex = Math.max(currentPage - 1, 1);
            currentPage = 1;
            // The multiplication uses the current pageSize, which an earlier restore may already
            // have enlarged, so repeated restores can grow it quickly.
            pageSize = pageIndex * pageSize;
            // LastPageSize keeps the largest size asked for in this fragment's life. With nothing
            // stored, 45 is saved for a size of 30. If 45 is stored, the next restore requests the
            // larger of its own size and 45, and saves that.
            if (MemoryStore.get("LastPageSize") != null) {
                pageSize = Math.max(pageSize, (int) MemoryStore.get("LastPageSize"));
                MemoryStore.put("LastPageSize", pageSize);
            } else {
                MemoryStore.put("LastPageSize", pageSize + 15);
            }

            DebugLog.error("BaseOrderFragment", "onComplete: ===currentPage=" + pageIndex + "==pageSize=" + pageSize);

        }


        try {
            jsonParams.put("token", TokenHelper.getToken(MApplication.getInstance()));
            jsonParams.put("Version", "and" + MApplication.versionName);
            jsonParams.put("orderCode", "");
            jsonParams.put("start", "");
            jsonParams.put("end", "");
            jsonParams.put("status", "");
            jsonParams.put("bigStatus", bigStatus);
            // During a restore this is always 1, since currentPage was reset just above.
            jsonParams.put("PageIndex", currentPage);
            jsonParams.put("PageSize", pageSize);
            DebugLog.error("BaseOrderFragment", "onComplete: ===mPage-1=" + (currentPage - 1) + "==pageSize=" + pageSize);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 应答按所请求的页处理，同时发出的两次首页请求不会叠加
        final int requestedPage = currentPage;
        // Two listeners: the first handles any HTTP response and splits it into API success and
        // API error through parseResponse; the second handles transport failure.
        HttpRequestHelper.postJson("https://api.orders.example/api/Order/ReatilerOrderList", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        DebugLog.error("BaseOrderFragment", "onComplete: ===response=" + result);
                        // Parses the response's data object into the bean, which carries the page
                        // rows and the total page count.
                        orderListBean = JsonUtils.parseObject(
                                ResponseUtils.getDataObject(result).toString(), OrderListBean.class);
                        if (!TextUtils.isEmpty(orderListBean.getTotalPages() + "")) {
                            totalPages = orderListBean.getTotalPages();
                            // Only a first-page response clears the rows; later pages append,
                            // which is how load-more builds the list.
                            if (requestedPage == 1) {
                                orderList.clear();
                            }
                            orderList.addAll(orderListBean.getData());
                            //若无数据，显示“暂无数据”
                            if (orderList.size() == 0) {
                                if (!dataStatusView.isShown()) {
                                    dataStatusView.setVisibility(View.VISIBLE);
                                }
                                dataStatusView.setStatus(DataStatusView.Status.NO_DATA);
                                return;
                            }
                            // Hands the same list instance to the adapter again and redraws every
                            // row, since a first page may have replaced all of them.
                            orderAdapter.setOrders(orderList);
                            orderAdapter.notifyDataSetChanged();
                            dataStatusView.setVisibility(View.GONE);

                            // Derived from the page this response answers, not from currentPage,
                            // which other calls may have reset meanwhile.
                            currentPage = requestedPage + 1;

                            // With one page or fewer, the footer shows the end and paging restarts
                            // at 1; otherwise it returns to its idle state for the next bottom
                            // event.
                            if (totalPages <= 1) {
                                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.TheEnd);
                                currentPage = 1;
                            } else {
                                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
                            }
                        }
                        dataStatusView.setVisibility(View.GONE);
                        if (restoreScroll) {
                            restoreScroll = false;
                            recyclerView.scrollTo(0, scrollY);
                            // pageSize stays at the size just restored, so later load-more pages
                            // follow the rows reloaded; a failed restore ends with pageSize at 5.
                        }
                    }


                    @Override
                    public void onError(String errorMsg, int code) {
                        // An API-level error keeps the rows already shown and only switches the
                        // status view to error.
                        dataStatusView.setStatus(DataStatusView.Status.ERROR);
                        if (restoreScroll) {
                            restoreScroll = false;
                            recyclerView.scrollTo(0, scrollY);
                            pageSize = 5;
                        }
                    }
                });

                // Runs after parseResponse returns, so the pull-to-refresh indicator is stopped on
                // API success and API error alike.
                recyclerView.refreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Transport failure sets the error state, stops the refresh indicator and marks
                // the footer with a network error, then ends any pending restore the same way as
                // an API error.
                dataStatusView.setStatus(DataStatusView.Status.ERROR);
                recyclerView.refreshComplete();
                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.NetWorkError);
                if (restoreScroll) {
                    restoreScroll = false;
                    recyclerView.scrollTo(0, scrollY);
                    pageSize = 5;
                }
            }
        }, jsonParams);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the saved restore size when the fragment is destroyed, so a new instance starts
        // without it.
        MemoryStore.remove("LastPageSize");
    }

    private void setScrollListener() {
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // A manual refresh drops the saved restore size, so a later restore is sized only
                // from what is loaded afterwards.
                MemoryStore.remove("LastPageSize");
                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
                recyclerView.setRefreshProgressStyle(22);
                recyclerView.setArrowImageView(R.drawable.progress_circle);
                // Restarts at page 1 without the full-screen loading view; the response then
                // replaces all rows.
                currentPage = 1;
                showLoading = false;//下拉刷新，不显示loading
                initData();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // e.g., totalPages 3: after page 3 loads, currentPage is 4, so the footer shows
                // the end and no request is sent.
                if (currentPage > totalPages) {
                    recyclerView.setNoMore(true);
                    FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.TheEnd);
                } else {
                    FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Loading);
                    showLoading = false;
                    // Requests currentPage, which the last success set to the page after the one
                    // loaded; the response appends its rows.
                    initData();
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                DebugLog.error("BaseOrderFragment", "onScrolled: scrolled=x=" + distanceX + "=Y=" + distanceY);
                // Overwritten on every scroll event, so it holds only the latest change, not a
                // running total.
                scrollY = distanceY;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_status:
                // Retries only from the error or no-data state, so taps while loading or with data
                // shown send nothing.
                if (dataStatusView.getCurrentStatus() == DataStatusView.Status.ERROR
                        || dataStatusView.getCurrentStatus() == DataStatusView.Status.NO_DATA) {
                    dataStatusView.setStatus(DataStatusView.Status.LOADING);
                    currentPage = 1;
                    initData();
                }
                break;
        }
    }


    /**
     * Compared with currentTab in onCreateView; it must be set before the view is created to take
     * part in the first load.
     */
    public void setTabPosition(int position) {
        tabPosition = position;
    }

    /**
     * 发送Message
     */
    public void sendMessage() {
        // Queues an empty message; the handler's gate decides whether it leads to initData.
        messageHandler.obtainMessage().sendToTarget();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
    }

    /**
     * Applies from the next list request on; rows already shown are not filtered again.
     */
    public void setBigStatus(String bigStatus) {
        this.bigStatus = bigStatus;
    }

    @Override
    public void cancelOrder(final String orderCode) {
        // The cancel request is sent only from the dialog's confirm button; dismissing the dialog
        // any other way sends nothing.
        final CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(getActivity()
                , getString(R.string.order_detail_cancel_order_)) {
            @Override
            public void onConfirm() {
                cancelOrderRequest(orderCode);
                dismiss();
            }
        };
        cancelOrderDialog.show();
    }

    @Override
    public void confirmOrder(String orderCode) {
        // The listener is attached after show; the receipt request is sent only when it fires, and
        // the dialog is then dismissed.
        final ConfirmReceiptDialog dialog = new ConfirmReceiptDialog(getActivity());
        dialog.show();
        dialog.setOnConfirmListener(new ConfirmReceiptDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                confirmReceiptRequest(orderCode);
                dialog.dismiss();
            }
        });
    }

    private void reloadAfterOrderChange(String orderCode) {
        // Clearing the gate lets the queued message run initData again, and restoreScroll makes
        // that request reload every page seen so far.
        messageHandled = false;
        restoreScroll = true;
        sendMessage();

        //找到当前订单的位置
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getOrderCode().equals(orderCode)) {
                break;
            }
        }
    }

    private void cancelOrderRequest(final String orderCode) {
        // The offline check does not stop the cancel request, which is sent either way.
        checkNetwork();
        //初始化JsonObject
        JSONObject jsonParams = new JSONObject();
        try {
            // The body is the login token, the app version with an "and" prefix, and the order
            // code.
            jsonParams.put("token", TokenHelper.getToken(MApplication.getInstance()));
            jsonParams.put("Version", "and" + MApplication.versionName);
            jsonParams.put("OrderCode", orderCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.orders.example/api/Order/OrderCancel",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.error("BaseOrderFragment", "onResponse: ===response=" + response);
                        ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // The list reloads before the toast is shown, and only when the
                                // server accepts the cancel.
                                reloadAfterOrderChange(orderCode);
                                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.REFRESH_SUCCESS,
                                        MApplication.getInstance().getString(R.string.order_detail_cancel_order_success));
                            }

                            @Override
                            public void onError(String errorMsg, int code) {
                                // The server's own error message is logged and shown; the list is
                                // left unchanged.
                                DebugLog.error("BaseOrderFragment", "onError: ===" + errorMsg);
                                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR, errorMsg);
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Transport failure shows a fixed cancel-failed text instead of any server
                // message.
                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR,
                        MApplication.getInstance().getString(R.string.order_detail_cancel_order_error));
            }
        }, jsonParams);
    }

    private void confirmReceiptRequest(final String orderCode) {
        // Same steps as cancelOrderRequest: the offline check, then the same three body fields for
        // the receipt endpoint.
        checkNetwork();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("token", TokenHelper.getToken(MApplication.getInstance()));
            jsonParams.put("Version", "and" + MApplication.versionName);
            jsonParams.put("OrderCode", orderCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.orders.example/api/Order/RetailerConfirmReceipt",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String result) {
                                reloadAfterOrderChange(orderCode);
                                // The text is read from the application, so a fragment no longer
                                // attached when the response arrives shows no toast.
                                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.REFRESH_SUCCESS,
                                        MApplication.getInstance().getString(R.string.confirm_received_goods));
                            }

                            @Override
                            public void onError(String errorMsg, int code) {
                                // The server's message is shown and the list stays as it is.
                                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR, errorMsg);
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Transport failure shows the generic network-error text, unlike the cancel
                // request's specific message.
                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR,
                        MApplication.getInstance().getString(R.string.net_error));
            }
        }, jsonParams);
    }
}
