/*
 * Shows the user's shopping cart and lets them select, delete, re-count and submit cart lines.
 * Each time the fragment is resumed or shown again, the cart list and the selection list are
 * rebuilt, the cart is fetched from the server and the list views are wired up. Each server reply
 * refills shoppingList and rebuilds selectedItems in the same order, so index i in one list always
 * refers to the same product as index i in the other. The select-all toggle, the submit button and
 * the adapter callbacks all read or change these two lists. Deletes and count changes go to the
 * server and then fetch the cart again.
 */
package com.obtavel.xinghe.shopping.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.util.AppUtils;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.shopping.SubmitOrderActivity;
import com.obtavel.xinghe.shopping.adapter.ShoppingListAdapter;
import com.obtavel.xinghe.shopping.api.SelectedItems;
import com.obtavel.xinghe.shopping.model.IsSelectBean;
import com.obtavel.xinghe.shopping.model.ShoppingListBean;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.customView.FocusedTextView;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerView;
import com.obtavel.xinghe.view.recyleview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 购物车页面
 */
public class ShoppingMainFragment extends Fragment implements View.OnClickListener,SelectedItems {
    private View rootView;
    private LRecyclerView recyclerView;
    private TextView titleText, orderCountText, selectAllText, submitOrderText;
    private ImageView backImage;
    private DataStatusView dataStatusView;
    private LinearLayout submitLayout;
    private FocusedTextView orderMoneyText;
    private ShoppingListAdapter adapter;
    private LRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Cart lines from the last fetch; the adapter holds this same list object, so it must be
     * refilled in place rather than replaced after initViews.
     */
    private ArrayList<ShoppingListBean> shoppingList;
    /**
     * Mirrors the select-all view's selected state; toggleSelectAll flips it, and setAllSelected
     * lets outside code set it.
     */
    private boolean allSelected;
    private DisplayImageOptions displayOptions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the status view is looked up here, because checkNetwork and the fetch callbacks
        // need it; the other views are bound in initViews on each resume.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.shopping_cart_view, container, false);
        dataStatusView = (DataStatusView) rootView.findViewById(R.id.data_status);
        // A tap on the empty or error status view opens MainActivity on tab 0 (see onClick).
        dataStatusView.setOnClickListener(this);
        initImageOptions();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status view stays visible until a fetch returns a non-empty cart, which hides it.
        dataStatusView.setVisibility(View.VISIBLE);
        // resetCart must run before initViews, because initViews builds the adapter on the fresh
        // shoppingList that resetCart creates.
        resetCart();
        initViews();
    }

    /**
     * 初始化网络图片加载用的参数
     */
    private void initImageOptions() {
        // Memory and disk caching with RGB_565 decoding, which uses 2 bytes per pixel instead of
        // 4.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();
    }

    /**
     * 重新获取数据
     */
    private void resetCart() {
        shoppingList = new ArrayList<>();
        // Clearing here drops all earlier selections, so a resume or re-show starts with no
        // carried-over choices, unlike the merge done inside fetchCart.
        selectedItems.clear();
        fetchCart();
    }

    private void fetchCart() {
        // checkNetwork only warns and shows the error state; the request below is still sent when
        // offline.
        checkNetwork();

        //请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            // Every cart request sends the user token and an "and"-prefixed app version; a
            // JSONException is only printed, and the request still goes out.
            jsonObject.put("token", TokenHelper.getToken(MApplication.getInstance()));
            jsonObject.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.shop.example/api/Cart/GetShoppingCart", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // ResponseUtils decides from the reply body whether onSuccess or onError
                        // runs.
                        ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                DebugLog.error("ShoppingMainFragment", "onComplete:=====response= " + response);
                                // The data array of the reply is mapped to ShoppingListBean
                                // objects; a null or empty result leaves shoppingList as it was.
                                List<ShoppingListBean> list = JsonUtils.parseArray(ResponseUtils.getDataArray(response.toString()).toString(), ShoppingListBean.class);

                                if (list != null && list.size() > 0) {
                                    // clear and addAll keep the same list object the adapter was
                                    // built on.
                                    shoppingList.clear();
                                    shoppingList.addAll(list);
                                    // 重新加载时重建选中列表，保留各商品原先的选中状态
                                    ArrayList<IsSelectBean> lastSelected = new ArrayList<>(selectedItems);
                                    selectedItems.clear();
                                    for (int i = 0; i < shoppingList.size(); i++) {
                                        IsSelectBean bean =new IsSelectBean();
                                        ShoppingListBean shoppingListBean = shoppingList.get(i);
                                        bean.setProId(shoppingListBean.getProId());
                                        bean.setIsCanBuy(shoppingListBean.getIsCanBuy());
                                        // The whole old list is scanned; if proId appears more
                                        // than once, the last match wins.
                                        for (IsSelectBean last : lastSelected) {
                                            if (last.getProId() == bean.getProId()) {
                                                bean.setIsBuy(last.getIsBuy());
                                            }
                                        }
                                        // One entry is added per cart line in the same order,
                                        // which keeps selectedItems index-aligned with
                                        // shoppingList for onClick and toggleSelectAll.
                                        selectedItems.add(bean);
                                    }
                                }
                                // This size check runs even when the reply held no list, so an
                                // empty reply after an earlier fill keeps the old lines on screen.
                                if (shoppingList.size() == 0) {
                                    if (!dataStatusView.isShown()) {
                                        dataStatusView.setVisibility(View.VISIBLE);
                                    }
                                    dataStatusView.setStatus(DataStatusView.Status.NO_GOODS_LIST);
                                    // An empty cart resets the totals and select-all state and
                                    // hides the submit bar.
                                    orderCountText.setText("0");
                                    orderMoneyText.setText("0.00");
                                    selectAllText.setSelected(false);
                                    submitLayout.setVisibility(View.GONE);
                                } else {
                                    // Counts lines whose IsCanBuy is 0 so the adapter knows how
                                    // many rows cannot be bought; for example, 4 lines with flags
                                    // 1,0,1,0 give 2.
                                    int unbuyableCount = 0;
                                    for (int i = 0; i < shoppingList.size(); i++) {
                                        if (shoppingList.get(i).getIsCanBuy() == 0) {
                                            unbuyableCount = unbuyableCount + 1;
                                        }
                                    }
                                    submitLayout.setVisibility(View.VISIBLE);

                                    adapter.setUselessCount(unbuyableCount);
                                    // The adapter gets the rebuilt selection list before it
                                    // redraws.
                                    adapter.setSelectList(selectedItems);
                                    adapter.notifyDataSetChanged();
                                    dataStatusView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(String error, int errorCode) {
                                // With nothing loaded the error shows in the status view;
                                // otherwise the loaded list stays and only a toast is shown.
                                if (shoppingList.size() == 0) {
                                    dataStatusView.setStatus(DataStatusView.Status.ERROR);
                                } else {
                                    ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR, error);
                                }
                                recyclerView.refreshComplete();
                            }

                        });
                        // Ends the list's refresh state after any parsed reply, whether it led to
                        // onSuccess or onError.
                        recyclerView.refreshComplete();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is handled like a parsed error: the status view if the
                        // list is empty, a toast if it is not.
                        if (shoppingList.size() == 0) {
                            dataStatusView.setStatus(DataStatusView.Status.ERROR);
                        } else {
                            ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR, getString(R.string.net_error));
                        }
                        recyclerView.refreshComplete();
                    }
                }, jsonObject);
    }

    private void checkNetwork() {
        // Skipped when the fragment is not attached, since getActivity is then null.
        if (getActivity() != null && !NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.NET, getString(R.string.net_error));
            dataStatusView.setStatus(DataStatusView.Status.ERROR);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initViews() {
        recyclerView = (LRecyclerView) rootView.findViewById(R.id.rv_shopping_list);
        selectAllText = (TextView) rootView.findViewById(R.id.tv_select_all);
        submitOrderText = (TextView) rootView.findViewById(R.id.tv_submit_order);
        orderMoneyText = (FocusedTextView) rootView.findViewById(R.id.tv_order_money);
        orderCountText = (TextView) rootView.findViewById(R.id.tv_order_count);
        submitLayout = (LinearLayout) rootView.findViewById(R.id.ll_submit);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        backImage = (ImageView) rootView.findViewById(R.id.iv_back);
        titleText.setText(getString(R.string.shopping_cart));
        backImage.setVisibility(View.GONE);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置ItemAnimator
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//设置布局管理器
        // The adapter gets this fragment, which it can use as the SelectedItems host and for the
        // public setters below.
        adapter = new ShoppingListAdapter(this, shoppingList);
        recyclerViewAdapter = new LRecyclerViewAdapter(getContext(), adapter);
        // Pull-to-refresh is turned off; the list reloads only on resume, on re-show, after a
        // delete or after a failed count change.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(recyclerViewAdapter);
        submitOrderText.setOnClickListener(this);

        selectAllText.setOnClickListener(this);
        // Wiring runs on each initViews call because a new adapter is created each time.
        setAdapterListener();
    }

    private void setAdapterListener() {
        adapter.setOnItemActionListener(new ShoppingListAdapter.OnItemActionListener() {
            @Override
            public void onItemDeleted(int pos) {
                deleteCartItem(pos);
            }

            // Selection of a single item is not handled here.
            @Override
            public void onItemSelected(int pos) {

            }

            @Override
            public void onCountChanged(int count, int proId) {
                // The new count goes to the server; on success nothing is refreshed locally.
                modifyCartCount(count, proId);
            }
        });

    }

    private void deleteCartItem(final int position) {
        // The line's id is read when the delete is requested; position is also reused in the
        // callback to find the proId.
        String id = shoppingList.get(position).getId();

        checkNetwork();
        //请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", TokenHelper.getToken(MApplication.getInstance()));
            jsonObject.put("Version", "and" + MApplication.versionName);
            // Ids carries a single line id.
            jsonObject.put("Ids", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.shop.example/api/Cart/DeleteCartPro", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.REFRESH_SUCCESS,
                                        getString(R.string.shopping_cart_item_delete_success));
                                DebugLog.error("ShoppingMainFragment", "onComplete: ===response=" + response);

                                // Removes every selection entry with this line's proId; j-- moves
                                // the index back after each removal so the entry that shifted into
                                // slot j is checked too.
                                for (int j = 0; j < selectedItems.size(); j++) {
                                    if (selectedItems.get(j).getProId() == shoppingList.get(position).getProId()) {
                                        selectedItems.remove(j--);
                                     }
                                }
                                // The line is removed after the selection scan, because the scan
                                // reads its proId through position.
                                shoppingList.remove(position);
                                adapter.setSelectList(selectedItems);
                                adapter.notifyDataSetChanged();
                                // A new fetch is sent to reload the server's cart; the checks
                                // below use the local list as it is after the removal, before that
                                // reply is handled.
                                fetchCart();
                                // For example, deleting the only line leaves the list empty, so
                                // the empty-cart status shows and the submit bar is hidden.
                                if (shoppingList.size() == 0) {
                                    if (!dataStatusView.isShown()) {
                                        dataStatusView.setVisibility(View.VISIBLE);
                                    }
                                    dataStatusView.setStatus(DataStatusView.Status.NO_GOODS_LIST);
                                    submitLayout.setVisibility(View.GONE);
                                } else {
                                    dataStatusView.setVisibility(View.GONE);
                                    submitLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(String errorMessage, int errorCode) {
                                    // A failed delete changes nothing locally and only shows the
                                    // server's message.
                                    ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.REFRESH_SUCCESS,
                                            errorMessage);
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.REFRESH_SUCCESS,
                                getString(R.string.net_error));
                    }
                }, jsonObject);
    }

    private void modifyCartCount(int count, int proId) {
         checkNetwork();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", TokenHelper.getToken(MApplication.getInstance()));
            jsonObject.put("Version", "and" + MApplication.versionName);
            // ProId and ProCount give the product and the new quantity to store.
            jsonObject.put("ProId", proId);
            jsonObject.put("ProCount", count);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.shop.example/api/Cart/ModifyCartCount", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {

                            }

                            //修改失败时提示，并重新获取购物车，显示服务器保存的数量
                            @Override
                            public void onError(String error, int errorCode) {
                                ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR, error);
                                fetchCart();
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR, getString(R.string.net_error));
                        // A network failure also refetches, so the shown count goes back to what
                        // the server has stored.
                        fetchCart();
                    }
                }, jsonObject);
     }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty or error status view leads to MainActivity on tab 0.
            case R.id.data_status:
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("SelectTab", 0);
                startActivity(intent);
                break;
            case R.id.tv_select_all:
                // The view takes the new state before toggleSelectAll flips the flag, so both end
                // up equal.
                selectAllText.setSelected(!allSelected);
                toggleSelectAll();
                adapter.setSelectList(selectedItems);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_submit_order:
                ArrayList<ShoppingListBean> buyList = new ArrayList<>();
                // Relies on selectedItems being aligned with shoppingList by index.
                for (int i = 0; i < shoppingList.size(); i++) {
                    ShoppingListBean shoppingListBean = shoppingList.get(i);
                    // A line goes to the order only if it is selected and its IsCanBuy is not 0.
                    if (selectedItems.get(i).getIsBuy() && shoppingListBean.getIsCanBuy() != 0) {
                        buyList.add(shoppingListBean);
                    }
                }
                Intent submitIntent = new Intent(getContext(), SubmitOrderActivity.class);
                // If nothing qualifies, a toast is shown instead of opening the order screen;
                // otherwise the chosen lines are passed as the "ShoppingList" extra.
                if (buyList.size() == 0) {
                    ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.REFRESH_SUCCESS,
                            getString(R.string.shopping_cart_shopping_no_goods));
                } else {
                    submitIntent.putExtra("ShoppingList", buyList);
                    startActivity(submitIntent);
                }
                break;
        }
    }

    private void toggleSelectAll() {
        allSelected = !allSelected;
        // Walks both lists by the same index, since they are built in the same order.
        for (int i = 0; i < shoppingList.size(); i++) {
            ShoppingListBean shoppingListBean = shoppingList.get(i);
            IsSelectBean isSelectBean = selectedItems.get(i);
            // Lines with IsCanBuy 0 keep their old isBuy value; for example, after select-all on
            // flags 1,0,1 only the first and third lines change to selected.
            if (shoppingListBean.getIsCanBuy() != 0) {
                isSelectBean.setIsBuy(allSelected);
            }

        }
    }

    /**
     * Shows the count as plain decimal text.
     */
    public void setOrderCount(int count) {
        orderCountText.setText(count + "");
    }

    /**
     * Formatting is done by AppUtils.formatPrice.
     */
    public void setOrderMoney(double sumPrice) {
        orderMoneyText.setText(AppUtils.formatPrice(sumPrice));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again does a full reset like onResume: new lists, new fetch and a
        // new adapter.
        if (!hidden) {
            dataStatusView.setVisibility(View.VISIBLE);
            resetCart();
            initViews();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag and the select-all view together so the next tap toggles from the right state.
     */
    public void setAllSelected(boolean isSelectedAll) {
        allSelected = isSelectedAll;
        selectAllText.setSelected(isSelectedAll);
    }
}
