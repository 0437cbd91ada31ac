/*
 * Shows a paged, pull-to-refresh list of refund orders loaded by JSON POST, and lets the user
 * cancel a refund after a confirm dialog. Data flows from loadData through requestOrderList to the
 * response callback, which replaces or extends orderList and hands it to the adapter. pageIndex
 * holds the next page to request: pull-to-refresh, the retry tap and the stored refresh flag reset
 * it, and scrolling to the bottom fetches the next page. A Handler behind sendLoadMessage starts
 * the first load, and MemoryStore keys exchange status changes with other screens.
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
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.order.adapter.RefundOrderAdapter;
import com.obtavel.xinghe.order.api.CancelOrderDialog;
import com.obtavel.xinghe.order.model.RefundOrderBean;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.MemoryStore;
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

public class RefundOrderFragment extends Fragment implements View.OnClickListener,RefundOrderAdapter.RefundCancelListener {

    private LRecyclerViewAdapter wrapperAdapter;
    private View rootView;
    private LRecyclerView recyclerView;
    private RefundOrderAdapter adapter;

    /**
     * Set by the first handled load message. The shown code never clears it, so later
     * sendLoadMessage calls do not load again.
     */
    private boolean messagePending = false;
    /**
     * Lets only the first onCreateView of the starting page trigger the initial load.
     */
    private boolean pendingLoad = true;
    private int currentTab = 0;
    private int tabPosition = 0;
    private List<RefundOrderBean.DataBean> orderList;
    private RefundOrderBean orderResult;
    /**
     * Next page to request, starting at 1. A value above totalPages means every page has been
     * loaded.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private int totalPages;
    /**
     * One-shot switch that loadData reads and then sets back to true. Callers clear it to skip
     * showing the status view for that load.
     */
    private boolean showStatusOnLoad = true;
    private DataStatusView statusView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.order_list_recycler,container,false);
            // This runs only with the first inflation, so a recreated view keeps orderList and the
            // adapter with the rows already loaded.
            initViews();
        }
        if(pendingLoad) {
            // Only the page that is the starting tab loads at creation. Other pages wait for the
            // pager's onPageSelected call to sendLoadMessage.
            if(tabPosition == currentTab){
                pendingLoad = false;
                sendLoadMessage();
            }
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start resets paging to page 1 and registers the scroll listener again.
        pageIndex = 1;
        setScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        String status = (String) MemoryStore.get("Status");
        String orderCode = (String) MemoryStore.get("OrderCode");
        // Both keys must be set. The first row with the matching code gets the new numeric status
        // and only that row is redrawn, then both keys are removed so the update applies once.
        if(!TextUtils.isEmpty(status) && !TextUtils.isEmpty(orderCode)) {
            int statusValue = Integer.parseInt(status);
            for(int i = 0 ; i < orderList.size(); i++){
                RefundOrderBean.DataBean bean = orderList.get(i);
                if(bean.getOrderCode().equals(orderCode)){
                    bean.setStatus(statusValue);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            MemoryStore.remove("Status", "OrderCode");
        }
        DebugLog.error("RefundOrderFragment", "onResume: ===status=" + status);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser)return;
        checkRefreshFlag();
    }

    private void checkRefreshFlag() {
        String refreshFlag = (String) MemoryStore.get("RefreshList");
        DebugLog.error("RefundOrderFragment", "onRefresh: ===RefreshList=" + refreshFlag);
        // Reloads page 1 without showing the status view, but only when the stored value is
        // exactly "RefreshList2". The key is then removed.
        if(!TextUtils.isEmpty(refreshFlag)&&refreshFlag.equals("RefreshList2")){
            pageIndex = 1;
            showStatusOnLoad = false;
            loadData();
            MemoryStore.remove("RefreshList");
        }
    }

    private void initViews() {
        recyclerView = (LRecyclerView) rootView.findViewById(R.id.rv_order_list);
        statusView = (DataStatusView) rootView.findViewById(R.id.data_status);
        statusView.setOnClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RefundOrderAdapter(getActivity());
        orderList = new ArrayList<RefundOrderBean.DataBean>();
        wrapperAdapter = new LRecyclerViewAdapter(getActivity(), adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setPullRefreshEnabled(true);
        // Adds the loading footer only when the list has none, because the pager also relies on it
        // for paging state.
        RecyclerViewHelper.addFooterViewIfEmpty(recyclerView,new LoadingFooter(getActivity()));

        adapter.setCancelListener(this);
    }

    public void loadData(){
        // For example, pull-to-refresh clears showStatusOnLoad, so the status view stays hidden
        // for that page 1 load. The flag is then restored so the next page 1 load shows it.
        if(pageIndex == 1&&showStatusOnLoad){
            statusView.setVisibility(View.VISIBLE);
        }
        showStatusOnLoad = true;
        requestOrderList();
    }

    private void checkNetwork(){
        // Only marks the UI as offline: error status, refresh ended and a network-error footer.
        // The caller still goes on to send the request.
        if(getActivity()!=null&&!NetworkUtil.isNetworkAvailable(getContext())){
            ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.NET,getString(R.string.net_error));
            statusView.setStatus(DataStatusView.Status.ERROR);
            recyclerView.refreshComplete();
            FooterStateHelper.setFooterState(recyclerView,LoadingFooter.State.NetWorkError);
        }
    }


    private void requestOrderList(){
        checkNetwork();
        JSONObject postData = new JSONObject();
        try {
            postData.put("token", TokenHelper.getToken(MApplication.getInstance()));
            postData.put("Version", "and"+ MApplication.versionName);
            // Filters are sent empty, so the list depends only on the token and the page index and
            // size (15 rows per page).
            postData.put("Status", "");
            postData.put("Start", "");
            postData.put("End", "");
            postData.put("RCode", "");
            postData.put("OrderCode", "");
            postData.put("PageIndex", pageIndex);
            postData.put("PageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.shop.example/api/Order/GetRetailerROrderInfo", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.error("RefundOrderFragment", "onResponse: ===response=" + response);
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        orderResult = JsonUtils.parseObject(ResponseUtils.getDataObject(result).toString(),RefundOrderBean.class);
                        if(TextUtils.isEmpty(orderResult.getTotalPages()+"")) return;
                        totalPages = orderResult.getTotalPages();
                        // Page 1 replaces the list, and any later page appends to it.
                        if(pageIndex == 1){
                            orderList.clear();
                        }
                        orderList.addAll(orderResult.getData());
                        // An empty result shows the no-data state and returns before pageIndex
                        // advances, so the next load asks for the same page.
                        if(orderList.size() == 0){
                            if(!statusView.isShown()){
                                statusView.setVisibility(View.VISIBLE);
                            }
                            statusView.setStatus(DataStatusView.Status.NO_DATA);
                            return;
                        }
                        adapter.setOrders(orderList);
                        adapter.notifyDataSetChanged();
                        statusView.setVisibility(View.GONE);
                        pageIndex++;

                        // With a single page, the footer shows the end and pageIndex returns to 1.
                        // Otherwise pageIndex now points at the next page. For example, with 3
                        // pages it is 2 after the first load and 4 after the third, which makes
                        // onBottom stop.
                        if(totalPages<=1){
                            FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.TheEnd);
                            pageIndex = 1;
                        }else{
                            FooterStateHelper.setFooterState(recyclerView,LoadingFooter.State.Normal);
                        }
                        statusView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(String errorMsg,int type) {
                        statusView.setStatus(DataStatusView.Status.ERROR);
                    }
                });
                // Ends the pull-to-refresh animation after parsing, whether the parse reported
                // success or error.
                recyclerView.refreshComplete();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                statusView.setStatus(DataStatusView.Status.ERROR);
                recyclerView.refreshComplete();
                FooterStateHelper.setFooterState(recyclerView,LoadingFooter.State.NetWorkError);
            }
        }, postData);
    }


    private void setScrollListener() {
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                FooterStateHelper.setFooterState(recyclerView,LoadingFooter.State.Normal);
                recyclerView.setRefreshProgressStyle(22);
                recyclerView.setArrowImageView(R.drawable.progress_circle);
                // A pull restarts at page 1, and onSuccess then replaces the list instead of
                // appending to it.
                pageIndex = 1;
                showStatusOnLoad = false;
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
                // Stops paging once pageIndex has passed totalPages. Otherwise it shows the
                // loading footer and fetches the next page without the full status view.
                if(pageIndex>totalPages){
                    recyclerView.setNoMore(true);
                    FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.TheEnd);
                }else {
                    FooterStateHelper.setFooterState(recyclerView,LoadingFooter.State.Loading);
                    showStatusOnLoad = false;
                    loadData();
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.data_status:
                // A tap retries only from the error or no-data state, so tapping while loading
                // starts no second request.
                if(statusView.getCurrentStatus() == DataStatusView.Status.ERROR
                        ||statusView.getCurrentStatus() == DataStatusView.Status.NO_DATA){
                    statusView.setStatus(DataStatusView.Status.LOADING);
                    pageIndex = 1;
                    loadData();
                }
                break;
        }
    }

    public void setTabPosition(int tabPosition){
        this.tabPosition = tabPosition;
    }

    public void sendLoadMessage(){
        // Posts an empty message to the handler field, which runs loadData on the handler's
        // thread, guarded by messagePending.
        handler.obtainMessage().sendToTarget();
    }

    /**
     * 记录当前的tab
     * @param currentTab
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(!messagePending){
                messagePending = true;
                loadData();
            }
        }
    };

    @Override
    public void onCancelRefund(final String orderCode) {
        // The dialog's confirm action sends the cancel request and dismisses the dialog.
        // Dismissing without confirming sends nothing.
        new CancelOrderDialog(getActivity(),getString(R.string.apply_refund_confirm_cancel)){
            @Override
            public void onConfirm() {
                confirmCancel(orderCode);
                dismiss();
            }
        }.show();
    }

    private void confirmCancel(final String orderCode){
        checkNetwork();
        JSONObject postData = new JSONObject();
        try {
            postData.put("token", TokenHelper.getToken(MApplication.getInstance()));
            postData.put("Version", "and"+ MApplication.versionName);
            postData.put("OrderCode", orderCode);
            DebugLog.error("RefundOrderFragment", "confirmCancel: aaa===" + orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.shop.example/api/Order/CancelReturnGoods", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.error("RefundOrderFragment", "onResponse: ===response=" + response);
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.REFRESH_SUCCESS,MApplication.getInstance().getString(R.string.apply_refund_success));
                        for(int i = 0 ; i < orderList.size(); i++){
                            RefundOrderBean.DataBean bean = orderList.get(i);
                            // Only the first row with this order code is updated and redrawn
                            // locally, so the list is not reloaded from the server.
                            if(bean.getOrderCode().equals(orderCode)){
                                //刚取消退货后状态为已取消
                                bean.setStatus(-1);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                        //通知订单列表刷新
                        MemoryStore.put("RefreshList","RefreshList");
                    }

                    @Override
                    public void onError(String errorMsg,int type) {
                        ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR,MApplication.getInstance().getString(R.string.apply_refund_cancel_error));
                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure gives the same error toast as a server-side error, and the
                // row's status is left unchanged.
                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR,MApplication.getInstance().getString(R.string.apply_refund_cancel_error));
            }
        }, postData);
    }
}
