package com.obtavel.xinghe.shopping;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.AppUtils;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.obtavel.xinghe.order.BindOrderDetailActivity;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.shopping.api.SelectedItems;
import com.obtavel.xinghe.shopping.model.GoodsDetailsBean;
import com.obtavel.xinghe.shopping.model.IsSelectBean;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.dialog.ShoppingCartDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * 类描述：商品详情界面
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener, SelectedItems {
    /**
     * Serves as the loading cover while a page loads, as the error or no-data screen otherwise,
     * and as the retry button when clicked.
     */
    private DataStatusView dataStatusView;
    /**
     * Created anew by each initData call; after a successful details reply it holds that one bean.
     */
    private ArrayList<GoodsDetailsBean> goodsList;
    private TextView titleView;
    private ImageView backButton;
    private TextView addToCartButton;
    private WebView webView;
    /**
     * Product id from the Intent, 0 when the extra is missing; both the page URL and the details
     * request are built from it.
     */
    private int proId;
    /**
     * Null until the details reply is bound, so until then the bottom bar does nothing and the
     * dialog gets no initial count from it.
     */
    private GoodsDetailsBean goodsDetails;
    /**
     * Minimum purchase count from the details reply, 0 before it arrives; the bottom bar passes it
     * to the dialog as the count.
     */
    private int leastBuyNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_webview);
        Intent intent = getIntent();
        // proId must be read before initViews and initData, since both build requests from it.
        proId = intent.getIntExtra(CommonConstants.proIdKey, 0);
        DebugLog.error("GoodsDetailsActivity", "onCreate: =====mProId=" + proId);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on the JavaScript timers of every WebView in the
        // process, not only this one, so the page's scripts stop while the screen is hidden.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        // Cookies are removed through the process-wide CookieManager, so every WebView of the app
        // loses its cookies when this screen closes; the CookieSyncManager calls sync that
        // removal.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // The clients are detached and scripts turned off before destroy, so the page no longer
        // calls into this Activity's clients; destroy runs before super.onDestroy.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        ((ViewGroup) getWindow().getDecorView()).removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    private void initData() {
        // A fresh list per call, so a retry starts empty until the new request answers.
        goodsList = new ArrayList<>();
        requestGoodsDetails();
    }

    private void initViews() {
        dataStatusView = (DataStatusView) findViewById(R.id.data_status);
        webView = (WebView) findViewById(R.id.wv_goods_detail);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        addToCartButton = (TextView) findViewById(R.id.tv_add_to_shopping_cart);
        titleView.setText(R.string.goods_details);
        // The bar, back button and status view all route to onClick; a retry calls initViews
        // again, which re-registers them and reloads the page.
        addToCartButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dataStatusView.setOnClickListener(this);
        setupWebView();
    }

    private void setupWebView() {
        // Without a network the page is not loaded at all and only the error status shows; a retry
        // click calls this again through initViews.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            dataStatusView.setStatus(DataStatusView.Status.ERROR);
        } else {
            String token = TokenHelper.getToken(this);
            // The page is a hash route that takes the product id and the token as path segments,
            // e.g. proId 25 gives .../appgd/25/ followed by the token.
            String url = "https://m.mall.example/site.html#/goods/appgd/" + proId + "/" + token;
            DebugLog.error("GoodsDetailsActivity", "setWebView: ===proId=" + proId);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            // App cache off and LOAD_NO_CACHE make every load fetch the page fresh; DOM storage is
            // on for the page's scripts.
            webSettings.setAppCacheEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.loadUrl(url);
            webView.setWebViewClient(new DetailWebViewClient());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history and leaves the screen only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void requestGoodsDetails() {
        // The check only shows the toast and the error status; the request below is sent either
        // way.
        checkNetworkAndShowError();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", TokenHelper.getToken(this));
            // Version is "and" followed by the app's version name.
            jsonObject.put("Version", "and" + MApplication.versionName);
            jsonObject.put(CommonConstants.proIdKey, proId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.mall.example/api/Goods/GetGoodsDetails", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLog.error("GoodsDetailsActivity", "onResponse: =====" + jsonObject.toString());
                ResponseUtils.parseResponse(jsonObject.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The reply's data object is parsed into one bean, which replaces any
                        // earlier one in goodsList.
                        Object result = ResponseUtils.getDataObject(response.toString());
                        GoodsDetailsBean goodsDetailsBean = JsonUtils.parseObject(result.toString(), GoodsDetailsBean.class);
                        goodsList.clear();
                        goodsList.add(goodsDetailsBean);
                        if (goodsList != null && goodsList.size() > 0) {
                            // bindGoodsDetails goes through runOnUiThread, so goodsDetails and
                            // leastBuyNum are written on the UI thread, where onClick reads them.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bindGoodsDetails();
                                }
                            });
                        }
                        if (goodsList.size() == 0) {
                            if (!dataStatusView.isShown()) {
                                dataStatusView.setVisibility(View.VISIBLE);
                            }
                            dataStatusView.setStatus(DataStatusView.Status.NO_DATA);
                        } else {
                            dataStatusView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String errorMessage, int code) {
                        // For a server-reported error, the message is toasted and the screen
                        // closes once goodsList exists; the error status is used only when there
                        // is no list.
                        if (goodsList == null) {
                            dataStatusView.setStatus(DataStatusView.Status.ERROR);
                        } else {
                            ToastUtil.showStatusToast(GoodsDetailsActivity.this, ToastUtil.Status.LOG_ERROR, errorMessage);
                            finish();
                        }

                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A transport failure keeps the screen open and shows the error status, and
                // clicking it retries.
                dataStatusView.setStatus(DataStatusView.Status.ERROR);

            }
        }, jsonObject);
    }

    private void bindGoodsDetails() {
        // Takes the single bean from the list and copies out leastBuyNum for the bottom bar and
        // the dialog.
        goodsDetails = goodsList.get(0);
        leastBuyNum = goodsDetails.getLeastBuyNum();
    }

    /**
     * Shared by both requests to report a missing network with a toast and the error status.
     */
    private void checkNetworkAndShowError() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
            dataStatusView.setStatus(DataStatusView.Status.ERROR);
        }
    }

    /**
     * proId is a String because it comes from a decoded page link or from the details bean; the
     * success path parses it with Integer.parseInt, which throws NumberFormatException for a
     * non-numeric id such as an empty one.
     */
    private void addToShoppingCart(int count, String proId,final ShoppingCartDialog dialog) {
        checkNetworkAndShowError();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", TokenHelper.getToken(this));
            jsonObject.put("Version", "and" + MApplication.versionName);
            // ProCount is always above 0, because the only caller is the dialog listener, which
            // filters out zero and less.
            jsonObject.put("ProCount", count);
            jsonObject.put("ProId", proId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.error("GoodsDetailsActivity", "addToShoppingCart: ====ProCount=" + count + " ProId=" + proId);
        HttpRequestHelper.postJson("https://api.mall.example/api/Cart/AddToCart", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ResponseUtils.parseResponse(jsonObject.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // A success records the product as bought and buyable at index 0 of
                        // selectedItems, a static field of the SelectedItems interface, so the
                        // entry outlives this screen.
                        IsSelectBean isSelectBean = new IsSelectBean();
                        isSelectBean.setIsBuy(true);
                        isSelectBean.setIsCanBuy(1);
                        isSelectBean.setProId(Integer.parseInt(proId));
                        SelectedItems.selectedItems.add(0, isSelectBean);
                        ToastUtil.showStatusToast(GoodsDetailsActivity.this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.add_to_cart_success));
                        // The dialog closes on both the success outcome and the server-error
                        // outcome.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String errorMessage, int code) {
                        ToastUtil.showStatusToast(GoodsDetailsActivity.this, ToastUtil.Status.LOG_ERROR, errorMessage);
                        dialog.dismiss();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure only shows a toast and leaves the dialog open, so the user
                // can press add again.
                ToastUtil.showStatusToast(GoodsDetailsActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.add_to_cart_error));
            }
        }, jsonObject);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.data_status:
                // Retry reruns the details request first and then rebinds the views, which also
                // reloads the page through setupWebView.
                initData();
                initViews();
                break;
            case R.id.tv_add_to_shopping_cart:
                // the bar adds the goods of the server's details, as the page's addtocart:// link does
                if (goodsDetails != null) {
                    showAddToCartDialog(goodsDetails.getProId(), goodsDetails.getActivityPrice(), "" + leastBuyNum,
                            goodsDetails.getProName(), goodsDetails.getProImage().replaceFirst("^https?://", ""), "");
                }
                break;
        }
    }

    /**
     * Maps page loading onto dataStatusView and turns the page's custom-scheme links into native
     * actions.
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The status view covers the WebView from each page start until that page finishes.
            dataStatusView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dataStatusView.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.error("GoodsDetailsActivity", "shouldOverrideUrlLoading: ===url=" + url);
            if (url.startsWith("addtocart://")) {
                String[] parts = url.split("&&&");
                String proId = "";
                String price = "";
                String count = "";
                String name = "";
                String img = "";
                String desc = "";
                try {
                    // Only UnsupportedEncodingException is caught, so a link with fewer than six
                    // parts throws ArrayIndexOutOfBoundsException, and a bad % escape throws
                    // IllegalArgumentException out of this method.
                    proId = URLDecoder.decode(parts[0].split("://")[1], "UTF-8");
                    price = URLDecoder.decode(parts[1], "UTF-8");
                    count = URLDecoder.decode(parts[2], "UTF-8");
                    name = URLDecoder.decode(parts[3], "UTF-8");
                    img = URLDecoder.decode(parts[4], "UTF-8");
                    String decodedDesc = URLDecoder.decode(parts[5], "UTF-8");
                    // A description of exactly 无 is treated as no description.
                    if (decodedDesc.equals("无")) {
                        desc = "";
                    } else {
                        desc = decodedDesc;
                    }
                } catch (UnsupportedEncodingException e) {
                }
                showAddToCartDialog(proId, price, count, name, img, desc);
            } else if (url.startsWith("showcart://")) {
                Intent cartIntent = new Intent(GoodsDetailsActivity.this, ShoppingCartActivity.class);
                startActivity(cartIntent);
            } else if (url.startsWith("showbindingpro://")) {
                Intent bindingIntent = new Intent(GoodsDetailsActivity.this, BindOrderDetailActivity.class);
                String[] urlParts = url.split("//");
                String[] pathSegments = urlParts[1].split("/");
                String proId = pathSegments[0];
                String activityId = pathSegments[1];
                String extId = pathSegments[2];
                String index = pathSegments[3];
                bindingIntent.putExtra("ProId", proId);
                bindingIntent.putExtra("ActivityId", activityId);
                bindingIntent.putExtra("ExtId", extId);
                bindingIntent.putExtra("Index", index);
                startActivity(bindingIntent);
            }
            // an ordinary web link is left to the WebView to open
            return !url.startsWith("http");
        }

    }

    /**
     * Builds the quantity dialog for both the page link and the bottom bar; the name text comes
     * from AppUtils.buildHighlightText with the description and the name.
     */
    private void showAddToCartDialog(String proId, String price, String count, String name, String img, String desc) {
        DebugLog.error("GoodsDetailsActivity", "addToCart: ====params=id" + proId + "price" + price + "count" + count + "name" + name + "img" + img + "desc" + desc);
        final ShoppingCartDialog dialog = new ShoppingCartDialog(this);
        dialog.setName(AppUtils.buildHighlightText(desc, name));
        dialog.loadImage("http://" + img);
        dialog.setPrice(price);
        // The count from the link or the bar is set first; once details have arrived,
        // setInitialCount also receives the server's minimum purchase count.
        dialog.setCurrentCount(count);
        if (goodsDetails != null) {
            dialog.setInitialCount("" + goodsDetails.getLeastBuyNum());
        }
        dialog.setListener(new ShoppingCartDialog.OnAddToCartListener() {
            @Override
            public void onAddToCart(int buyNum) {
                // Only a positive count posts the request; zero or less shows a toast and leaves
                // the dialog open.
                if (buyNum > 0) {
                    addToShoppingCart(buyNum, proId, dialog);
                } else {
                    ToastUtil.showStatusToast(GoodsDetailsActivity.this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.add_none_counts));
                }
            }
        });

        // With no network the dialog is built but never shown, and the screen's error status
        // appears instead.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
            dataStatusView.setStatus(DataStatusView.Status.ERROR);
        } else {
            dialog.show();
        }
    }

}
