/*
 * Lets the user attach proof images for an offline payment of an order and submit them together
 * with a remark. onCreate binds the views and reads the order code from the intent. It starts an
 * asynchronous request for the order's final amount and then wires the proof grid to
 * proofImagePaths, the list that the picker result, the image viewer result, item removal and
 * submission all read or change. On submit, a background thread uploads each image in turn and
 * joins the returned URLs. The joined URLs are then posted with the remark on the UI thread, and
 * success opens SubmitProofActivity.
 */
package com.obtavel.xinghe.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.obtavel.xinghe.order.PlusImageActivity;
import com.obtavel.xinghe.order.SubmitProofActivity;
import com.obtavel.xinghe.order.adapter.OrderProofAdapter;
import com.obtavel.xinghe.order.api.ImagePicker;
import com.obtavel.xinghe.order.model.OrderPayBeforeBean;
import com.obtavel.xinghe.order.model.PayOfflineBean;
import com.obtavel.xinghe.order.model.UpLoadImageBean;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.util.UploadUtil;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下支付上传凭证
 */
public class PayOfflineActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PayOfflineActivity";
    private TextView orderNumView;
    private TextView totalMoneyView;
    private GridView proofGridView;
    private EditText remarkInput;
    private TextView submitView;
    private TextView titleView;
    private ImageView backView;
    private LinearLayout uploadingLayout;
    private DataStatusView statusView;
    private OrderProofAdapter proofAdapter;
    /**
     * The same list object is handed to the proof adapter, and every change made here is followed
     * by notifyDataSetChanged so the grid redraws from it.
     */
    private ArrayList<String> proofImagePaths = new ArrayList<>();
    private String orderCode;
    /**
     * Filled only by a successful pay-info response; only its final money is shown.
     */
    private PayOfflineBean payOfflineInfo;
    private Context context;
    private ArrayList<OrderPayBeforeBean.OtherPayInfoBean.AccountDetailsBean> otherPayInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_offline);
        // Stored before bindViews and setupAdapter, because setupAdapter builds the adapter and
        // the click intents with it.
        context = this;
        bindViews();
        readIntentAndLoad();
        setupAdapter();

    }

    private void setupAdapter() {
        proofAdapter = new OrderProofAdapter(context, proofImagePaths);
        proofGridView.setAdapter(proofAdapter);
        proofGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add-image cell follows the held images and shows only while fewer than
                // five are held, so only that position opens the picker; the other cells are
                // proof thumbnails.
                if (position == proofImagePaths.size()) {
                    // The picker limit is what is left of five, e.g. with 2 images held the picker
                    // may return at most 3.
                    pickProofImages(5 - proofImagePaths.size());
                } else {
                    Intent intent = new Intent(context, PlusImageActivity.class);
                    intent.putStringArrayListExtra("img_list", proofImagePaths);
                    intent.putExtra("position", position);
                    // Request code 10 pairs with the result code 11 check in onActivityResult,
                    // which takes back the list the viewer returns.
                    startActivityForResult(intent, 10);
                }
            }
        });
        proofAdapter.setOnProofRemoveListener(new OrderProofAdapter.OnProofRemoveListener() {
            @Override
            public void onProofRemoved(int position) {
                // Positions match list indexes, so the path is removed directly before the grid is
                // refreshed.
                proofImagePaths.remove(position);
                refreshProofGrid();
            }
        });
    }

    private void refreshProofGrid() {
        proofAdapter.notifyDataSetChanged();
    }

    /**
     * 从相册选图
     */
    private void pickProofImages(int maxChooseCount) {
        // The picked images come back through onActivityResult, where addCompressedImages appends
        // them.
        ImagePicker.openPictureGallery(this, maxChooseCount);
    }

    private void addCompressedImages(List<LocalMedia> pictureList) {
        for (LocalMedia localMedia : pictureList) {
            // Only entries the picker compressed are kept, and their compressed path is stored, so
            // an uncompressed selection is dropped without notice.
            if (localMedia.isCompressed()) {
                String compressPath = localMedia.getCompressPath();//压缩图片的路径
                proofImagePaths.add(compressPath);
                proofAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Picker results arrive under this request code and are appended to the images
                // already held.
                case 188:
                    // onResult Callback
                    List<LocalMedia> pictureList = PictureSelector.obtainMultipleResult(data);
                    addCompressedImages(pictureList);
                    break;
            }
        }
        // Checked outside the RESULT_OK block because 11 is a custom result code and RESULT_OK is
        // -1; the returned list replaces the held one wholesale, so removals made in the viewer
        // carry over.
        if (requestCode == 10 && resultCode == 11) {
            ArrayList<String> imgList = data.getStringArrayListExtra("img_list");
            proofImagePaths.clear();
            proofImagePaths.addAll(imgList);
            proofAdapter.notifyDataSetChanged();
        }

    }

    private void bindViews() {
        statusView = findViewById(R.id.data_status);
        orderNumView = findViewById(R.id.tv_order_num);
        totalMoneyView = findViewById(R.id.tv_total_money);
        proofGridView = findViewById(R.id.gv_upLoading_parent);
        remarkInput = findViewById(R.id.et_pay_remark);
        submitView = findViewById(R.id.tv_submit);
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        uploadingLayout = findViewById(R.id.ll_uploading);

        titleView.setText(getString(R.string.upload_proof));
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    private void readIntentAndLoad() {
        Intent intent = getIntent();
        orderCode = intent.getStringExtra("OrderCode");
        otherPayInfoList = (ArrayList<OrderPayBeforeBean.OtherPayInfoBean.AccountDetailsBean>) intent
                .getSerializableExtra("OtherPayInfo");
        // The order number comes from the intent and shows at once, before any network reply.
        orderNumView.setText(orderCode);
        requestPayOfflineInfo();
    }

    /**
     * 检查网络连接
     */
    private void checkNetwork() {
        // Only warns and marks the status view as an error; callers still go on to send their
        // request.
        if (!NetworkUtil.isNetworkAvailable(PayOfflineActivity.this)) {
            ToastUtil.showStatusToast(PayOfflineActivity.this, ToastUtil.Status.NET,
                    getString(R.string.net_error));
            statusView.setStatus(DataStatusView.Status.ERROR);
        }
    }

    private void requestPayOfflineInfo() {
        checkNetwork();
        JSONObject params = new JSONObject();
        try {
            params.put("token", TokenHelper.getToken(PayOfflineActivity.this));
            // The version sent is the app version name prefixed with "and", the same form
            // uploadProof sends.
            params.put("Version", "and" + MApplication.versionName);
            params.put("OrderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.example/api/Order/GetPayOfflineSucessInfo", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.error(TAG, "onResponse: =====" + response.toString());
                //解析response
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The reply's data object is parsed into PayOfflineBean; if parsing yields
                        // null, the status view stays visible and no amount is shown.
                        payOfflineInfo = JsonUtils.parseObject(ResponseUtils.getDataObject(data.toString()).toString(), PayOfflineBean.class);
                        if (payOfflineInfo != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showFinalMoney();
                                }
                            });
                            statusView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String msg, int status) {
                        // A server-reported error only shows a toast, leaving the status view as
                        // it was.
                        ToastUtil.showStatusToast(PayOfflineActivity.this, ToastUtil.Status.LOG_ERROR, msg);

                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure leaves the amount empty and switches the status view to its
                // error state.
                statusView.setStatus(DataStatusView.Status.ERROR);

            }
        }, params);
    }

    private void showFinalMoney() {
        String finalMoney = payOfflineInfo.getFinalMoney();
        totalMoneyView.setText(finalMoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                DebugLog.error(TAG, "onClick: =====size=" + proofImagePaths.size());
                // Submitting with no image stops here with a toast, so no upload thread starts and
                // nothing is sent.
                if (proofImagePaths.size() == 0) {
                    ToastUtil.showStatusToast(PayOfflineActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.pay_offline_none_proof));
                    return;
                }
                // The uploading overlay stays visible until the proof request succeeds or one of
                // the failure paths hides it.
                uploadingLayout.setVisibility(View.VISIBLE);
                // The thread reads a copy, so images removed or added meanwhile don't shift the loop.
                final ArrayList<String> uploadPaths = new ArrayList<>(proofImagePaths);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < uploadPaths.size(); i++) {
                            //逐张上传图片，拼接返回的url
                            // A failed upload that yields no data object or no bean stops here: the
                            // uploading view is hidden and the failure shown, and no proof is sent.
                            UpLoadImageBean upLoadImageBean = UploadUtil.uploadImage(new File(uploadPaths.get(i)), "https://api.example/api/UploadFile/UploadImage");
                            if (upLoadImageBean == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadingLayout.setVisibility(View.GONE);
                                        ToastUtil.showStatusToast(PayOfflineActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.net_error));
                                    }
                                });
                                return;
                            }
                            String imageUrl = upLoadImageBean.getUrl();
                            // A comma follows every URL except the last, e.g. three uploads a, b,
                            // c give "a,b,c", and one upload gives just its URL.
                            if (i != uploadPaths.size() - 1) {
                                sb.append(imageUrl + ",");
                            } else {
                                sb.append(imageUrl);
                            }
                        }
                        // uploadProof touches views and toasts, so it runs on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadProof(sb.toString());
                            }
                        });

                    }
                }).start();
                break;
        }
    }

    /**
     * proofImageUrls is the comma-joined list of uploaded image URLs, sent as ProofImgUrls.
     */
    private void uploadProof(String proofImageUrls) {
        // The remark is trimmed, and an empty remark is sent as an empty string.
        String description = remarkInput.getText().toString().trim();
        checkNetwork();
        JSONObject params = new JSONObject();
        try {
            params.put("token", TokenHelper.getToken(PayOfflineActivity.this));
            params.put("Version", "and" + MApplication.versionName);
            params.put("OrderCode", orderCode);
            params.put("Description", description);
            params.put("ProofImgUrls", proofImageUrls);
            DebugLog.error(TAG, "upLoadingProof: =====haha=" + proofImageUrls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.example/api/Order/UploadProof", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.error(TAG, "onResponse: =====" + response.toString());
                //解析response
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Both overlays are hidden before SubmitProofActivity opens with the order
                        // code; this activity is not finished, so it stays on the back stack.
                        statusView.setVisibility(View.GONE);
                        uploadingLayout.setVisibility(View.GONE);
                        DebugLog.error(TAG, "onComplete: ======onComplete=" + data.toString());
                        Intent intent = new Intent(PayOfflineActivity.this, SubmitProofActivity.class);
                        intent.putExtra("OrderCode", orderCode);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(String msg, int status) {
                        // Status 2 is shown as the proof-already-exists message in the success
                        // toast style, while any other status shows the server message as an
                        // error; both paths hide the overlay.
                        if (status == 2) {
                            uploadingLayout.setVisibility(View.GONE);
                            ToastUtil.showStatusToast(PayOfflineActivity.this, ToastUtil.Status.REFRESH_SUCCESS,
                                    getString(R.string.pay_offline_proof_already_exist));
                        } else {
                            uploadingLayout.setVisibility(View.GONE);
                            ToastUtil.showStatusToast(PayOfflineActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                        }
                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error marks the status view, hides the uploading view and says so.
                statusView.setStatus(DataStatusView.Status.ERROR);
                uploadingLayout.setVisibility(View.GONE);
                ToastUtil.showStatusToast(PayOfflineActivity.this, ToastUtil.Status.NET, getString(R.string.net_error));

            }
        }, params);
    }
}
