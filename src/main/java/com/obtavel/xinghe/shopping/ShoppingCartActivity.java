/*
 * Shows the user's shopping cart. On every resume it posts the saved token to the cart endpoint,
 * fills a list shared with the recycler adapter, and rebuilds a parallel selection list
 * (selectedItems) with one entry per cart row in the same order. Row actions from the adapter send
 * delete or count-change requests, and each of these can reload the cart. A status view is shown
 * while loading, when the cart is empty or after a failure, and tapping it in the error state
 * repeats the load. The submit button passes rows that are both chosen and buyable to
 * SubmitOrderActivity, and the select-all button toggles every buyable row.
 */
package com.obtavel.xinghe.shopping;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.shopping.adapter.ShoppingListAdapter;
import com.obtavel.xinghe.shopping.api.SelectedItems;
import com.obtavel.xinghe.shopping.model.IsSelectBean;
import com.obtavel.xinghe.shopping.model.ShoppingListBean;
import com.obtavel.xinghe.util.AppUtils;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.customView.FocusedTextView;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerView;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener ,SelectedItems{


    private LRecyclerView recyclerView;
    private ShoppingListAdapter adapter;
    /**
     * The same list object is given to the adapter in initViews, so the request callbacks clear
     * and refill it in place; initData swaps in a new list, so initViews must run after it.
     */
    private ArrayList<ShoppingListBean> shoppingList;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private TextView titleText;
    private ImageView backImage;
    private DisplayImageOptions displayOptions;

    private TextView selectAllText;
    private TextView submitOrderText;
    private FocusedTextView orderMoneyText;
    private TextView orderCountText;
    private DataStatusView statusView;
    /**
     * Mirrors the select-all view's selected state; toggleSelectAll flips it and setAllSelected
     * sets it from outside.
     */
    private boolean allSelected;
    private LinearLayout submitLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart_view);
        statusView = (DataStatusView) findViewById(R.id.data_status);
        // Taps on the status view reach onClick, which retries only when the view shows ERROR.
        statusView.setOnClickListener(this);
        initImageOptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays visible until a non-empty cart arrives, when the success callback hides it.
        statusView.setVisibility(View.VISIBLE);
        // This refreshes the adapter from the previous resume; initViews below replaces it with a
        // new one.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        // Order matters: initData makes a new shoppingList and starts the request, and initViews
        // builds the adapter around that list, which the response callbacks then fill and notify.
        initData();
        initViews();
    }

    private void initImageOptions() {
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving bitmap memory
        // but dropping alpha; both memory and disk caching are on.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void initData() {
        shoppingList = new ArrayList<>();
        // Selection starts empty on each load, so the carry-over in requestCartList finds no
        // earlier choices after a resume.
        selectedItems.clear();
        requestCartList();

    }

    /**
     * 请求购物车列表
     */
    private void requestCartList() {
        // Only shows a toast and sets the ERROR status; the request below is still sent.
        checkNetwork();
        JSONObject object = new JSONObject();
        try {
            object.put("token", TokenHelper.getToken(this));
            // Every cart request sends the token and the app version prefixed with "and".
            object.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://shop.example/api/Cart/GetShoppingCart",
        new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        DebugLog.error("ShoppingCartActivity", "onComplete:=====response= " + response);
                        // The data array is read from the response envelope and mapped to beans; a
                        // null or empty result leaves shoppingList as it was.
                        List<ShoppingListBean> list = JsonUtils.parseArray(ResponseUtils.getDataArray(response.toString()).toString(), ShoppingListBean.class);
                        if (list!=null && list.size() > 0){
                            shoppingList.clear();
                            shoppingList.addAll(list);
                            // A reload (e.g. after a delete) rebuilds the selection, keeping each
                            // product's earlier choice.
                            ArrayList<IsSelectBean> lastSelected = new ArrayList<>(selectedItems);
                            selectedItems.clear();
                            for(int i = 0;i<shoppingList.size();i++){
                                IsSelectBean isSelect = new IsSelectBean();
                                ShoppingListBean bean = shoppingList.get(i);
                                isSelect.setProId(bean.getProId());
                                isSelect.setIsCanBuy(bean.getIsCanBuy());
                                for (IsSelectBean last : lastSelected) {
                                    // Matching is by proId, and a product with no earlier entry
                                    // keeps the default isBuy. For example, earlier {7: chosen}
                                    // and a reload returning products 7 and 9 give 7 chosen and 9
                                    // at the default.
                                    if (last.getProId() == bean.getProId()) {
                                        isSelect.setIsBuy(last.getIsBuy());
                                    }
                                }
                                selectedItems.add(isSelect);
                            }
                        }
                        // Checks shoppingList rather than the parsed list, so the empty layout
                        // appears only when nothing is held locally; the summary bar is zeroed and
                        // hidden.
                        if(shoppingList.size() == 0){
                            if(!statusView.isShown())
                                statusView.setVisibility(View.VISIBLE);
                            statusView.setStatus(DataStatusView.Status.NO_GOODS);
                            orderCountText.setText("0");
                            orderMoneyText.setText("0.00");
                            selectAllText.setSelected(false);
                            submitLayout.setVisibility(View.GONE);
                        }else {
                            int cannotBuyCount = 0;
                            for (int i = 0; i < shoppingList.size(); i++){
                                // Rows with isCanBuy 0 cannot be bought; three rows with flags 1,
                                // 0, 0 give a count of 2 for the adapter.
                                if (shoppingList.get(i).getIsCanBuy() == 0){
                                    cannotBuyCount++;
                                }
                            }
                            submitLayout.setVisibility(View.VISIBLE);
                            adapter.setUselessCount(cannotBuyCount);
                            // The adapter gets the rebuilt selection each time, because
                            // selectedItems was cleared and refilled above.
                            adapter.setSelectList(selectedItems);
                            adapter.notifyDataSetChanged();
                            statusView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(String msg, int type) {
                        // With nothing on screen the failure goes to the status view, where a tap
                        // retries; with rows shown, a toast leaves them in place.
                        if(shoppingList.size() == 0){
                            statusView.setStatus(DataStatusView.Status.ERROR);
                        }else {
                            ToastUtil.showStatusToast(ShoppingCartActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                        }
                        recyclerView.refreshComplete();
                    }
                });
                // Ends the list's refresh state after parsing, whichever callback ran.
                recyclerView.refreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if(shoppingList.size() == 0){
                    statusView.setStatus(DataStatusView.Status.ERROR);
                }else {
                    ToastUtil.showStatusToast(ShoppingCartActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.net_error));
                }
                recyclerView.refreshComplete();
            }
        },object);
    }

    /**
     * 检查网络连接
     */
    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
            statusView.setStatus(DataStatusView.Status.ERROR);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initViews() {
        recyclerView = (LRecyclerView) findViewById(R.id.rv_shopping_list);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        submitOrderText = (TextView) findViewById(R.id.tv_submit_order);
        orderMoneyText = (FocusedTextView) findViewById(R.id.tv_order_money);
        orderCountText = (TextView) findViewById(R.id.tv_order_count);
        submitLayout = (LinearLayout) findViewById(R.id.ll_submit);
        // Offline, the submit bar starts hidden; a later non-empty load makes it visible again.
        if(!NetworkUtil.isNetworkAvailable(this)){
            submitLayout.setVisibility(View.GONE);
        }
        titleText = (TextView) findViewById(R.id.tv_title);
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText.setText(getString(R.string.shopping_cart));
        backImage.setVisibility(View.VISIBLE);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built on each call around the current shoppingList, and the view
        // receives the LRecyclerViewAdapter wrapping it.
        adapter = new ShoppingListAdapter(this, shoppingList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(this,adapter);
        // Pull-to-refresh is off; reloads come from resume, the error retry, deletions and failed
        // count changes.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(lRecyclerViewAdapter);

        submitOrderText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        backImage.setOnClickListener(this);

        bindAdapterListener();
    }
    /**
     * 给rv的adapter绑定监听器
     */
    private void bindAdapterListener() {
        // Listeners are bound to the adapter just created, so this must follow its construction;
        // selecting a row needs no handling here.
        adapter.setOnItemActionListener(new ShoppingListAdapter.OnItemActionListener() {
            @Override
            public void onItemDeleted(int position) {
                deleteCartItem(position);
            }

            @Override
            public void onCountChanged(int selectCount, int proId) {

                modifyCartCount(selectCount, proId);
            }

            @Override
            public void onItemSelected(int position) {

            }
        });
    }

    /**
     * 删除购物车商品
     */
    private void deleteCartItem(final int position) {
        // The row's Id string is sent as Ids, while the local cleanup below matches rows by proId.
        String ids = shoppingList.get(position).getId();
        checkNetwork();
        JSONObject object = new JSONObject();
        try {
            object.put("token", TokenHelper.getToken(this));
            object.put("Version", "and" + MApplication.versionName);
            object.put("Ids", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://shop.example/api/Cart/DeleteCartPro",
        new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showStatusToast(ShoppingCartActivity.this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.shopping_cart_item_delete_success));
                        DebugLog.error("ShoppingCartActivity", "onComplete: ===response=" + response);
                        // position is read again when the response arrives, so it must still point
                        // at the same row; i-- keeps the index on the element that slid into the
                        // removed slot.
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (selectedItems.get(i).getProId() == shoppingList.get(position).getProId()) {
                                selectedItems.remove(i--);
                            }
                        }
                        // Removing locally updates the list at once; requestCartList then reloads
                        // from the server and rebuilds the selection.
                        shoppingList.remove(position);
                        adapter.setSelectList(selectedItems);
                        adapter.notifyDataSetChanged();
                        requestCartList();
                        // Uses the local size after removal, so deleting the last row shows the
                        // empty status without waiting for the reload.
                        if (shoppingList.size() == 0) {
                            if(!statusView.isShown())
                                statusView.setVisibility(View.VISIBLE);
                            statusView.setStatus(DataStatusView.Status.NO_GOODS);
                            submitLayout.setVisibility(View.GONE);
                        }else {
                            statusView.setVisibility(View.GONE);
                            submitLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(String msg, int type) {
                        ToastUtil.showStatusToast(ShoppingCartActivity.this, ToastUtil.Status.REFRESH_SUCCESS, msg);
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                ToastUtil.showStatusToast(ShoppingCartActivity.this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.net_error));

            }
        },object);
    }

    /**
     * 修改购物车某个商品的数量
     */
    private void modifyCartCount(int selectCount,int proId) {
        checkNetwork();
        JSONObject object = new JSONObject();
        try {
            object.put("token", TokenHelper.getToken(this));
            object.put("Version", "and" + MApplication.versionName);
            object.put("ProId",proId);
            object.put("ProCount",selectCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://shop.example/api/Cart/ModifyCartCount",
        new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {

                    @Override
                    public void onSuccess(String response) {

                    }

                    // A refused count is shown, and the cart is reloaded to the count the server holds.
                    @Override
                    public void onError(String msg, int type) {
                        ToastUtil.showStatusToast(ShoppingCartActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                        requestCartList();
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                ToastUtil.showStatusToast(ShoppingCartActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.net_error));
                // Transport failures are handled like refusals: a toast, then a reload from the
                // server.
                requestCartList();
            }
        },object);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_status:
                // Retries only from the error state, so taps during loading or on the empty status
                // do nothing; data and views are rebuilt as in onResume.
                if (statusView.getCurrentStatus() == DataStatusView.Status.ERROR) {
                    initData();
                    initViews();
                }
                break;
            case R.id.tv_submit_order:
                //需要判断所选商品中是否存在不能购买的，在这里再次判断
                ArrayList<ShoppingListBean> list = new ArrayList<ShoppingListBean>();
                // selectedItems is indexed in step with shoppingList, which relies on
                // requestCartList having built it in the same order and size.
                for(int i = 0;i<shoppingList.size();i++){
                    ShoppingListBean bean = shoppingList.get(i);
                    // isCanBuy is checked again so that a chosen row that cannot be bought is
                    // still left out.
                    if(selectedItems.get(i).getIsBuy() && bean.getIsCanBuy() != 0){
                        list.add(bean);
                    }
                }
                Intent intent = new Intent(ShoppingCartActivity.this,SubmitOrderActivity.class);
                if(list.size() == 0){
                    ToastUtil.showStatusToast(this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.shopping_cart_shopping_no_goods));
                }else {
                    // An ArrayList goes through the Serializable overload of putExtra, so each
                    // bean must be serializable.
                    intent.putExtra("ShoppingList", list);
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                    finish();
                break;
            case R.id.tv_select_all:
                // The view is set to the new state before toggleSelectAll flips the flag, so the
                // two end up equal.
                selectAllText.setSelected(!allSelected);
                toggleSelectAll();
                adapter.setSelectList(selectedItems);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void toggleSelectAll() {
        allSelected = !allSelected;
        for (int i = 0; i < shoppingList.size(); i++) {
            ShoppingListBean bean = shoppingList.get(i);
            IsSelectBean isSelectBean = selectedItems.get(i);
            // Rows that cannot be bought keep their state. For example, with allSelected false and
            // flags 1, 0, 1, rows 0 and 2 become chosen and row 1 is untouched.
            if(bean.getIsCanBuy() != 0){
                isSelectBean.setIsBuy(allSelected);
            }
        }
    }

    public void setOrderCount(int count){
        // Concatenating with "" passes a string; setText(int) would look the number up as a string
        // resource.
        orderCountText.setText(""+count);
    }

    public void setOrderMoney(double total){
        orderMoneyText.setText(AppUtils.formatPrice(total));
    }

    /**
     * Keeps the flag and the view in step, so the next select-all tap inverts the current state.
     */
    public void setAllSelected(boolean allSelect){
        this.allSelected = allSelect;
        selectAllText.setSelected(allSelected);
    }

}
