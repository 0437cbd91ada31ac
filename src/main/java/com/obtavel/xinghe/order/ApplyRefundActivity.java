/*
 * Lets the user choose which items of an order to return, attach proof images, and submit a return
 * request. onCreate sets up the views, reads the order code from the Intent extras and posts a
 * request for the order's returnable items, which fill the refund list. updateSummary recomputes
 * the count and money totals from the items marked for refund. Submitting uploads each chosen
 * image one at a time on a background thread and joins the returned URLs with commas. Then, on the
 * UI thread, it posts the refund with every marked item. On success it leaves flags in MemoryStore
 * and finishes.
 */
package com.obtavel.xinghe.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.order.adapter.ApplyRefundAdapter;
import com.obtavel.xinghe.order.adapter.OrderProofAdapter;
import com.obtavel.xinghe.order.api.ImagePicker;
import com.obtavel.xinghe.order.model.ApplyRefundBean;
import com.obtavel.xinghe.order.model.UpLoadImageBean;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.util.AppUtils;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.UploadUtil;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.MemoryStore;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private RecyclerView refundListView;
    private TextView orderMoneyView;
    private TextView orderCountView;
    private TextView submitView;
    private EditText remarkEdit;
    private GridView uploadGrid;
    /**
     * Local paths of the chosen proof images. The same list object is handed to OrderProofAdapter,
     * so edits here appear in the grid after notifyDataSetChanged.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private OrderProofAdapter imageAdapter;
    private DataStatusView statusView;
    private LinearLayout uploadingLayout;

    /**
     * Taken from the "OrderCode" extra, or "" when that key is absent. It stays null when the
     * Intent carries no extras bundle. It is sent in both the load request and the submit request.
     */
    private String orderCode;
    /**
     * Compared with "BackList_Refresh" after a successful submit to decide whether the previous
     * list gets a refresh flag.
     */
    private String backListRefresh;
    private TextView orderNumView;
    private ApplyRefundAdapter refundAdapter;
    /**
     * Items from the load response. submitRefund and updateSummary walk this list and use only the
     * entries whose isRefund is true.
     */
    private ArrayList<ApplyRefundBean.OrderDetailsBean> orderDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_apply_refund);
        initViews();
        // Must run after initViews because it writes orderNumView, and the load it starts touches
        // statusView and refundAdapter.
        getIntentData();
        //初始化选择图片操作
        initImageGrid();
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        orderNumView = findViewById(R.id.tv_order_num);
        refundListView = findViewById(R.id.rv_refund_list);
        orderMoneyView = findViewById(R.id.tv_order_money);
        orderCountView = findViewById(R.id.tv_order_count);
        submitView = findViewById(R.id.tv_submit);
        remarkEdit = findViewById(R.id.et_pay_remark);
        statusView = findViewById(R.id.data_status);
        uploadGrid = findViewById(R.id.gv_upLoading_parent);
        uploadingLayout = findViewById(R.id.ll_uploading);

        titleView.setText(R.string.apply_refund);

        statusView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        backView.setOnClickListener(this);
        refundListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refundAdapter = new ApplyRefundAdapter(this);
        refundListView.setAdapter(refundAdapter);
        orderDetails = new ArrayList<>();
    }

    /**
     * 获得从其他Activity传递过来的Intent意图的值。
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderCode = extras.getString("OrderCode", "");
            backListRefresh = extras.getString("BackList_Refresh", "");
            orderNumView.setText(orderCode);
        }
        //加载商品数据
        loadOrderDetails();
    }

    /**
     * Only shows a toast. Callers still send their request when this reports no network.
     */
    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
        }
    }

    /**
     * 加载退货订单中的商品数据
     */
    private void loadOrderDetails() {
        checkNetwork();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", TokenHelper.getToken(this));
            // The server gets the app version with an "and" prefix.
            jsonObject.put("Version", "and" + MApplication.appVersion);
            jsonObject.put("OrderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.shop.example/api/Order/ReturnGoodsBefore",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ResponseUtils.parseResponse(jsonObject.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                DebugLog.error("ApplyRefundActivity", "onComplete: ===response=" + response);
                                // The response's data object is mapped onto ApplyRefundBean, and
                                // its item list decides which branch is shown.
                                ApplyRefundBean applyRefundBean = JsonUtils.parseObject(ResponseUtils.getDataObject(response).toString(), ApplyRefundBean.class);
                                // An empty item list leaves statusView showing NO_DATA, a state
                                // that onClick treats as retryable.
                                if (applyRefundBean.getOrderDetails().size() == 0) {
                                    // no order details
                                    if (!statusView.isShown()) {
                                        statusView.setVisibility(View.VISIBLE);
                                    }
                                    statusView.setStatus(DataStatusView.Status.NO_DATA);
                                } else {
                                    showOrderDetails(applyRefundBean);
                                    statusView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(String errorMsg, int errorCode) {
                                // Setting NO_DATA here also lets a tap on statusView start a
                                // reload.
                                statusView.setStatus(DataStatusView.Status.NO_DATA);
                                ToastUtil.showStatusToast(ApplyRefundActivity.this, ToastUtil.Status.LOG_ERROR, errorMsg);
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        statusView.setStatus(DataStatusView.Status.NO_DATA);
                    }
                }, jsonObject);
    }

    /**
     * 显示每个订单的数据
     */
    private void showOrderDetails(ApplyRefundBean applyRefundBean) {
        // Resets the totals to "0" and "0.00". These exact strings are what the submit check in
        // onClick compares against.
        orderCountView.setText("0");
        orderMoneyView.setText("0.00");
        List<ApplyRefundBean.OrderDetailsBean> orderDetailsBean = applyRefundBean.getOrderDetails();
        // orderDetails gets the same bean objects that the adapter receives. State set on a bean
        // is therefore seen by submitRefund and updateSummary.
        orderDetails.addAll(orderDetailsBean);
        if (orderDetails != null && orderDetails.size() > 0) {
            refundAdapter.setOrderDetails(orderDetailsBean);
            refundAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化选择图片GridView
     */
    private void initImageGrid() {
        imageAdapter = new OrderProofAdapter(this, imagePaths);
        uploadGrid.setAdapter(imageAdapter);
        uploadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last visible cell acts, and only while fewer than five images
                // are chosen. The picker is asked for the rest: with 3 images it may return at
                // most 2.
                if (position == parent.getChildCount() - 1
                        && imagePaths.size() != 5) {
                    pickImages(5 - imagePaths.size());
                }
            }
        });
        imageAdapter.setOnProofRemoveListener(new OrderProofAdapter.OnProofRemoveListener() {
            @Override
            public void onProofRemoved(int position) {
                // Removes the path at the adapter position the listener reports, then redraws the
                // grid.
                imagePaths.remove(position);
                refreshImageGrid();
            }
        });
    }

    /**
     * 选择图片
     */
    private void pickImages(int maxImages) {
        // The gallery's result comes back through onActivityResult.
        ImagePicker.openPictureGallery(this, maxImages);
    }

    private void refreshImageGrid() {
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps only media the picker compressed and stores the compressed path. Entries that were not
     * compressed are skipped.
     */
    private void addSelectedImages(List<LocalMedia> images) {
        for (LocalMedia localMedia : images) {
            if (localMedia.isCompressed()) {
                String compressPath = localMedia.getCompressPath();
                imagePaths.add(compressPath);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // A requestCode of 188 with RESULT_OK appends the selected media to the paths already
            // held.
            case 188:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(intent);
                    addSelectedImages(images);
                }
                break;
        }

        // This separate result pair replaces the whole path list with the "img_list" extra instead
        // of appending.
        if (requestCode == 10 && resultCode == 11) {
            ArrayList<String> selectedUriList = intent.getStringArrayListExtra("img_list");
            imagePaths.clear();
            imagePaths.addAll(selectedUriList);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_status:
                // Retries only from ERROR or NO_DATA. LOADING is set first so repeated taps do
                // nothing until the status changes again.
                if (statusView.getCurrentStatus() == DataStatusView.Status.ERROR || statusView.getCurrentStatus() == DataStatusView.Status.NO_DATA) {
                    statusView.setStatus(DataStatusView.Status.LOADING);
                    loadOrderDetails();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                //上传数据
                String orderMoney = orderMoneyView.getText().toString().trim();
                String orderCount = orderCountView.getText().toString().trim();
                // Refuses to submit while either displayed total still equals its reset text. The
                // check depends on updateSummary writing the totals in the same form.
                if (orderMoney.equals("0.00") || orderCount.equals("0")) {
                    ToastUtil.showStatusToast(ApplyRefundActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.apply_refund_info_reminder));
                } else {
                    // The uploading overlay stays visible until an upload fails or a submitRefund
                    // callback hides it.
                    uploadingLayout.setVisibility(View.VISIBLE);
                    // Uploads run one after another on a new thread. Each call to
                    // UploadUtil.uploadImage returns its result directly.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < imagePaths.size(); i++) {
                                // a failed upload hides the uploading view and shows the failure, and no refund is sent
                                UpLoadImageBean upLoadImageBean = UploadUtil.uploadImage(new File(imagePaths.get(i)), "https://api.shop.example/api/UploadFile/UploadImage");
                                if (upLoadImageBean == null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadingLayout.setVisibility(View.GONE);
                                            ToastUtil.showStatusToast(ApplyRefundActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.net_error));
                                        }
                                    });
                                    return;
                                }
                                String upLoadImgUrl = upLoadImageBean.getUrl();
                                // Commas go between URLs only, so three uploads give "a,b,c". With
                                // no images the builder stays empty and imgUrls is "".
                                if (i != imagePaths.size() - 1) {
                                    sb.append(upLoadImgUrl + ",");
                                } else {
                                    sb.append(upLoadImgUrl);
                                }
                            }
                            // Declared final so the UI-thread Runnable can capture it.
                            final String imgUrls = sb.toString();
                            // submitRefund reads the views and may toast, so it runs on the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    submitRefund(imgUrls);
                                }
                            });
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * 上传退货票据
     */
    private void submitRefund(String imgUrls) {
        String payRemark = remarkEdit.getText().toString().trim();
        // TextUtils.isEmpty is also true for null, so "ImgUrls" is sent as an empty string in both
        // cases.
        if (TextUtils.isEmpty(imgUrls)) {
            imgUrls = "";
        }
        checkNetwork();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", TokenHelper.getToken(this));
            jsonObject.put("Version", "and" + MApplication.appVersion);
            jsonObject.put("OrderCode", orderCode);
            jsonObject.put("ImgUrls", imgUrls);
            jsonObject.put("Message", payRemark);
            JSONArray detailsArray = new JSONArray();
            // Only items marked for refund go into "Details". An order with none marked sends an
            // empty array.
            for (int i = 0; i < orderDetails.size(); i++) {
                ApplyRefundBean.OrderDetailsBean orderDetailsBean = orderDetails.get(i);
                if (orderDetailsBean.isRefund()) {
                    JSONObject detailsObject = new JSONObject();
                    detailsObject.put("ProId", orderDetailsBean.getProId());
                    detailsObject.put("ReturnNum", orderDetailsBean.getCurrentCount());
                    // The unit price is derived as total divided by quantity. For example, a total
                    // of 30 for 3 items gives 10.
                    detailsObject.put("ReturnPrice", orderDetailsBean.getTotalPrice() / orderDetailsBean.getCurrentCount());
                    detailsObject.put("ProName", orderDetailsBean.getProName());
                    detailsObject.put("ProCount", orderDetailsBean.getProCount());
                    detailsObject.put("ProPrice1", orderDetailsBean.getProPrice1());
                    detailsArray.put(detailsObject);
                }
            }
            jsonObject.put("Details", detailsArray);
            // the token is left out of the log
            DebugLog.error("ApplyRefundActivity", "upLoadingProof: =====jsonObject=" + detailsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.shop.example/api/Order/ApplyReturnGoods",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLog.error("ApplyRefundActivity", "onResponse: =====" + jsonObject.toString());
                        ResponseUtils.parseResponse(jsonObject.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                statusView.setVisibility(View.GONE);
                                uploadingLayout.setVisibility(View.GONE);
                                DebugLog.error("ApplyRefundActivity", "onComplete: ======onComplete=" + response);
                                ToastUtil.showStatusToast(ApplyRefundActivity.this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.apply_refund_apply_success));
                                // The "BackList_Refresh" flag is stored only when the activity was
                                // opened with that extra value. The "RefreshList" flag is set on
                                // every success.
                                if (backListRefresh.equals("BackList_Refresh")) {
                                    //携带一个标识 当返回到之前的列表的时候重新刷新数据
                                    MemoryStore.put("BackList_Refresh", "BackList_Refresh");
                                }
                                MemoryStore.put("RefreshList", "RefreshList2");
                                finish();
                            }

                            @Override
                            public void onError(String errorMsg, int errorCode) {
                                uploadingLayout.setVisibility(View.GONE);
                                ToastUtil.showStatusToast(ApplyRefundActivity.this, ToastUtil.Status.LOG_ERROR, errorMsg);
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Marks statusView ERROR. A tap on it then reloads the order items, not
                        // the submission.
                        uploadingLayout.setVisibility(View.GONE);
                        statusView.setStatus(DataStatusView.Status.ERROR);
                    }
                }, jsonObject);
    }

    /**
     * 更新退货商品数量和退货金额
     */
    public void updateSummary() {
        // Sums currentCount and totalPrice over the marked items. For example, marked items with
        // counts 2 and 1 and totals 20.0 and 5.5 show "3" and the formatted 25.5.
        int count = 0;
        double summary = 0;
        for (int i = 0; i < orderDetails.size(); i++) {
            ApplyRefundBean.OrderDetailsBean orderDetailsBean = orderDetails.get(i);
            if (orderDetailsBean.isRefund()) {
                count = count + orderDetailsBean.getCurrentCount();
                summary = summary + orderDetailsBean.getTotalPrice();
            }
        }
        orderCountView.setText(count + "");
        orderMoneyView.setText(AppUtils.formatPrice(summary));
    }
}
