/*
 * Shows a quantity dialog for one goods item and posts the chosen count to the cart endpoint. When
 * the server accepts the add, the product is recorded in a shared selection list.
 * showAddToCartDialog builds and shows the dialog, and its listener calls requestAddToCart only
 * for a positive count. requestAddToCart runs checkNetwork and then sends a JSON POST through
 * HttpRequestHelper. The Volley error callback and both parsed-response callbacks each end by
 * dismissing the same dialog, so it stays open until the request finishes.
 */
package com.obtavel.xinghe.main.action;

import android.support.v4.app.FragmentActivity;

import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.util.AppUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.main.model.GoodsData;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.shopping.api.SelectedItems;
import com.obtavel.xinghe.shopping.model.IsSelectBean;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.dialog.ShoppingCartDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CartAdder implements SelectedItems {
    private FragmentActivity activity;
    private GoodsData         goods;
    private DataStatusView    statusView;

    public CartAdder(FragmentActivity activity, GoodsData goods, DataStatusView statusView) {
        this.activity = activity;
        this.goods = goods;
        this.statusView = statusView;
    }

    public void showAddToCartDialog() {
        final ShoppingCartDialog dialog = new ShoppingCartDialog(activity);
        String activityTypeDesc = goods.getActivityTypeDesc();
        // The name gets a highlighted prefix from the activity type description, except when that
        // description equals the fixed escaped string; then an empty prefix is passed and only the
        // name is shown. getActivityTypeDesc must not return null here, since equals is called on
        // its result.
        dialog.setName(AppUtils.buildHighlightText(goods.getActivityTypeDesc().equals("\u5957\u9910") ? "" : activityTypeDesc,
                goods.getName()));
        dialog.loadImage(goods.getImage());
        dialog.setPrice(goods.getActivityPrice());
        // The dialog starts at the goods' minimum purchase quantity.
        dialog.setInitialCount(goods.getLeastBuyNum());
        dialog.setListener(new ShoppingCartDialog.OnAddToCartListener() {
            @Override
            public void onAddToCart(final int count) {
                // A count of zero or less sends nothing and leaves the dialog open, showing the
                // no-count message instead.
                if (count > 0) {
                    requestAddToCart(count, dialog);
                } else {
                    ToastUtil.showStatusToast(activity, ToastUtil.Status.REFRESH_SUCCESS,
                            activity.getString(R.string.add_none_counts));
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the body from the stored token, app version, count and product id, then posts it; the
     * network error path, the parsed success and the parsed error each dismiss the dialog passed
     * in.
     */
    private void requestAddToCart(final int itemCount, final ShoppingCartDialog dialog) {
        // checkNetwork only shows a message and marks the status view; it returns nothing, so the
        // request below is built and sent either way.
        checkNetwork();

        final String proId = goods.getProId();
        JSONObject params = new JSONObject();
        // If a put fails, the exception is printed and the request still goes out with the keys
        // added so far.
        try {
            params.put("token", TokenHelper.getToken(MApplication.getInstance()));
            // The version is sent as "and" followed by the app version, so a version of 2.1 gives
            // and2.1.
            params.put("Version", "and" + MApplication.appVersion);
            params.put("ProCount", itemCount);
            params.put("ProId", proId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.shop.example/api/Cart/AddToCart";
        HttpRequestHelper.postJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response that reached the listener still goes through ResponseUtils, which
                // picks onSuccess or onError from the response body.
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        IsSelectBean isSelectBean = new IsSelectBean();
                        isSelectBean.setIsBuy(true);
                        isSelectBean.setIsCanBuy(1);
                        // proId must be a decimal integer string, otherwise parseInt throws here
                        // after the server has already accepted the add.
                        isSelectBean.setProId(Integer.parseInt(proId));
                        // Inserting at index 0 keeps the newest added product first in the shared
                        // list, marked as bought and buyable.
                        SelectedItems.selectedItems.add(0, isSelectBean);
                        ToastUtil.showStatusToast(activity, ToastUtil.Status.REFRESH_SUCCESS,
                                activity.getString(R.string.add_to_cart_success));
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String errorMsg, int errorType) {
                        ToastUtil.showStatusToast(activity, ToastUtil.Status.LOG_ERROR, errorMsg);
                        dialog.dismiss();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败时提示网络错误并关闭对话框
                ToastUtil.showStatusToast(activity, ToastUtil.Status.LOG_ERROR, activity.getString(R.string.net_error));
                dialog.dismiss();
            }
        }, params);
    }

    /**
     * Does nothing when activity is null or the network is available; otherwise shows a network
     * toast and sets the status view to ERROR, so statusView must be non-null in that case.
     */
    private void checkNetwork() {
        if (activity != null && !NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showStatusToast(activity, ToastUtil.Status.NET, activity.getString(R.string.net_error));
            statusView.setStatus(DataStatusView.Status.ERROR);
        }
    }
}
