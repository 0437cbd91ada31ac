/*
 * Shows a preview of the cart items passed in the launching intent and submits them as an order.
 * On each resume that needs it, setupPage resets the bill choice, rebuilds the list and posts the
 * items to the OrderPreview endpoint. The reply fills in the default address, the totals and the
 * goods list. Tapping the address block opens an address picker; onActivityResult applies its
 * result and sets the flags that decide whether onResume reloads. Submitting reuses the request
 * number and item array from the last preview and posts them with the address, bill type and
 * remark to OrderCreate. On success it drops the ordered items from selectedItems and opens the
 * payment page with the returned order code.
 */
package com.obtavel.xinghe.shopping;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.order.adapter.SubmitOrderAdapter;
import com.obtavel.xinghe.pay.H5PayActivity;
import com.obtavel.xinghe.personal.EditPersonalAddressActivity;
import com.obtavel.xinghe.personal.PersonalSelectAddressActivity;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.shopping.api.SelectedItems;
import com.obtavel.xinghe.shopping.model.OrderCodeBean;
import com.obtavel.xinghe.shopping.model.ShoppingListBean;
import com.obtavel.xinghe.shopping.model.SubmitOrderBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener, SelectedItems {
    private TextView       normalBillButton;
    private TextView       valueBillButton;
    private TextView       noBillButton;
    private ImageView      backButton;
    private TextView       submitButton;

    private TextView       consigneeNameView;
    private TextView       consigneePhoneView;
    private TextView       addressView;
    private FocusedTextView orderMoneyView;
    private TextView       goodsCountView;
    private FocusedTextView saleTotalView;
    private FocusedTextView onSaleView;
    private TextView       titleView;

    private LinearLayout consigneeInfoLayout;
    private LinearLayout submitButtonLayout;

    private LRecyclerView orderRecyclerView;
    private SubmitOrderAdapter  goodsAdapter;
    private LRecyclerViewAdapter recyclerAdapter;

    private EditText remarkInput;

    /**
     * Last parsed preview. The network error listener checks it for null to tell a failure on
     * first load from a failure after data is already shown.
     */
    private SubmitOrderBean               orderPreviewBean;
    private List<SubmitOrderBean.GoodsListBean> goodsList;
    /**
     * Cart rows read from the launching intent's "ShoppingList" extra. If it is null, the preview
     * sends an empty ProInfo array.
     */
    private ArrayList<ShoppingListBean> shoppingList;

    /**
     * Built by each preview request and sent unchanged by submitOrder, so the order covers the
     * same items and counts as the preview did.
     */
    private JSONArray  proInfoArray;

    /**
     * Bill choice sent as ReceiptType: 0 for no bill, 2 for the normal bill button and 1 for the
     * value bill button. It is reset to 0 on every page setup.
     */
    private int    receiptType   = 0;
    /**
     * IsBranch flag of the chosen address, taken from the default address or from the picker's
     * result. It reads as 0 when the picker leaves it out.
     */
    private int    addressIsBranch = 0;
    /**
     * Sent as AddressId on submit. It stays 0 until a default address or a picked one sets it.
     */
    private int    addressId;
    /**
     * Millisecond timestamp made for each preview and sent again as RN with the matching create
     * request.
     */
    private String requestNumber;
    private boolean hasReceipt;
    /**
     * Set true once the picker returns an address, so onResume no longer reloads and the default
     * can't overwrite the picked consignee. Nothing in this class sets it back to false.
     */
    private boolean addressSelected = false;
    /**
     * EmptyList value from the picker's 555 result, and -1 until one arrives. While it is 0,
     * onResume reloads the page on every return.
     */
    private int emptyListCode = -1;
    /**
     * Passed to the picker as "id". Every place that sets addressId sets this to the same value.
     */
    private int selectedAddressId;
    private String orderCode;
    private OrderCodeBean orderCodeResult;
    private DataStatusView statusView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only finds views and reads the cart extra here. Loading is left to onResume, which runs
        // after this on first start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_submit_view);

        submitButton = (TextView) findViewById(R.id.tv_submit_order);
        statusView = (DataStatusView) findViewById(R.id.data_status);
        consigneeInfoLayout = (LinearLayout) findViewById(R.id.ll_consignee_info);
        submitButtonLayout = (LinearLayout) findViewById(R.id.rv_submit_btn);
        orderRecyclerView = (LRecyclerView) findViewById(R.id.rv_order_info);

        noBillButton = (TextView) findViewById(R.id.tv_order_no_bill);
        normalBillButton = (TextView) findViewById(R.id.tv_order_normal_bill);
        valueBillButton = (TextView) findViewById(R.id.tv_order_value_bill);

        consigneeNameView = (TextView) findViewById(R.id.tv_order_consignee_name);
        consigneePhoneView = (TextView) findViewById(R.id.tv_order_consignee_phone);
        addressView = (TextView) findViewById(R.id.tv_order_address);

        remarkInput = (EditText) findViewById(R.id.et_order_remark);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);

        orderMoneyView = (FocusedTextView) findViewById(R.id.tv_order_money);
        goodsCountView = (TextView) findViewById(R.id.tv_order_count);
        saleTotalView = (FocusedTextView) findViewById(R.id.tv_sale_total_money);
        onSaleView = (FocusedTextView) findViewById(R.id.tv_on_sale);
        // Unchecked cast: the extra must have been put as an ArrayList of ShoppingListBean, or a
        // ClassCastException is thrown here.
        shoppingList = (ArrayList<ShoppingListBean>) getIntent().getSerializableExtra("ShoppingList");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Shown again on every resume because the preview's error callback hides it.
        submitButtonLayout.setVisibility(View.VISIBLE);
        // When to reload: if emptyListCode is 0 it always reloads, otherwise only while no address
        // has been picked. Example: on first start it is -1 with nothing picked, so the page
        // loads. After a 333 result an address is picked, so nothing reloads. After a 555 result
        // with 0 it reloads even if an address was picked before.
        if (emptyListCode == 0) {
            setupPage();
        } else if (!addressSelected) {
            setupPage();
            DebugLog.error("SubmitOrderActivity", "onResume: ===1=");
        }
    }



    /**
     * Runs on each resume that reloads, so every call sends a new preview request, builds a new
     * adapter and resets the bill choice to none.
     */
    private void setupPage() {
        titleView.setText(getString(R.string.order_submit));
        beforeDataSetup();
        setupRecyclerView();
        bindClickListeners();
        afterLayoutSetup();

    }

    private void afterLayoutSetup() {
    }

    /**
     * The lines after the listeners reset the bill to none, so a reload drops any bill choice made
     * before it.
     */
    private void bindClickListeners() {
        noBillButton.setOnClickListener(this);
        normalBillButton.setOnClickListener(this);
        valueBillButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        consigneeInfoLayout.setOnClickListener(this);

        // The disabled button marks the current choice, which here is no bill.
        noBillButton.setEnabled(false);
        normalBillButton.setEnabled(true);
        valueBillButton.setEnabled(true);
        receiptType = 0;
    }

    private void beforeDataSetup() {
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void setupRecyclerView() {
        // The request is sent before goodsAdapter is created below. Its success callback uses
        // goodsAdapter, so this relies on the response being delivered after this method returns.
        requestOrderPreview();

        orderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new SubmitOrderAdapter(this);
        orderRecyclerView.setHasFixedSize(true);
        orderRecyclerView.setNestedScrollingEnabled(false);
        recyclerAdapter = new LRecyclerViewAdapter(this, goodsAdapter);
        orderRecyclerView.setPullRefreshEnabled(false);
        orderRecyclerView.setAdapter(recyclerAdapter);
    }


    /*
    *请求用户收货信息以及商品信息
     */
    private void requestOrderPreview() {
        // Reports a missing network with a toast and the ERROR status but does not return, so the
        // request below is still sent.
        checkNetworkState();//检测网络是否可用
        JSONObject params = new JSONObject();
        // The array is rebuilt from scratch on every call, so a reload never adds the same items
        // twice. Each cart row becomes one object with ProId, ProCount, ActivityId and ExtId.
        proInfoArray = new JSONArray();
        try {
            if (shoppingList != null) {
                for (ShoppingListBean item : shoppingList) {
                    JSONObject proInfoItem = new JSONObject();
                    proInfoItem.put("ProId", item.getProId());
                    proInfoItem.put("ProCount", item.getProCount());
                    proInfoItem.put("ActivityId", item.getActivityId());
                    proInfoItem.put("ExtId", item.getExtId());
                    proInfoArray.put(proInfoItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("token",TokenHelper.getToken(this));
            params.put("Version","and"+MApplication.versionName);
            // A new request number is made for each preview, and submitOrder later sends this same
            // value.
            requestNumber = currentTimestamp();
            params.put("RN", requestNumber);
            params.put("ProInfo", proInfoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.error("SubmitOrderActivity", "initData: ===传入的参数=" + proInfoArray.toString());
        HttpRequestHelper.postJson("https://api.example/api/Order/OrderPreview", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseObject) {

                        // ResponseUtils decides from the reply body whether this is a success or
                        // an error, so a reply delivered here can still end up in onError.
                        ResponseUtils.parseResponse(responseObject.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(final String response) {
                                DebugLog.error("SubmitOrderActivity", "onComplete: ====response=" + response);
                                // Only the reply's data object is parsed into a SubmitOrderBean.
                                // On a reload, a null result leaves the earlier goodsList and
                                // summary in place.
                                orderPreviewBean = JsonUtils.parseObject(ResponseUtils.getDataObject(response.toString()).toString(), SubmitOrderBean.class);//解析返回的数据对象
                                if (orderPreviewBean != null) {
                                    goodsList = orderPreviewBean.getGoodsList();
                                    // The summary is filled before the empty check, so the totals
                                    // and address show even when the goods list turns out empty.
                                    showOrderSummary(orderPreviewBean.getAddressList(), goodsList, orderPreviewBean.getTotal(), orderPreviewBean.getDiscount());
                                }
                                // goodsList is only assigned when the parsed bean is non-null. If
                                // the first response fails to parse, goodsList is still null here
                                // and the page shows NO_DATA.
                                if (goodsList == null || goodsList.size() == 0) {
                                    if (!statusView.isShown()) {
                                        statusView.setVisibility(View.VISIBLE);
                                    }
                                    statusView.setStatus(DataStatusView.Status.NO_DATA);
                                } else {
                                    goodsAdapter.setGoodsList(goodsList);
                                    goodsAdapter.notifyDataSetChanged();
                                    statusView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(final String errorMsg, int resultCode) {
                                DebugLog.error("SubmitOrderActivity", "onError: ===errorMsg=" + errorMsg);
                                // Any service error puts its message on the status view and hides
                                // the submit bar until the next resume shows it again.
                                statusView.setStatusMessage(errorMsg);
                                submitButtonLayout.setVisibility(View.GONE);
                                // Only this exact message with code -1 switches to the NO_ADDRESS
                                // state, where a tap opens the add-address screen. Other errors
                                // keep the current status and only change its message.
                                if (errorMsg.equals(getString(R.string.order_no_address)) && resultCode == -1) {
                                    statusView.setStatus(DataStatusView.Status.NO_ADDRESS);
                                    statusView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent addAddressIntent = new Intent(SubmitOrderActivity.this, EditPersonalAddressActivity.class);
                                            addAddressIntent.putExtra("addAddress", "新增收货地址");
                                            addAddressIntent.putExtra("isAddAddress", true);
                                            startActivity(addAddressIntent);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure before any preview has loaded turns the whole page
                        // to ERROR. After one has loaded, the shown data stays and only a toast
                        // appears.
                        if (orderPreviewBean == null) {
                            statusView.setStatus(DataStatusView.Status.ERROR);
                        } else {
                            ToastUtil.showStatusToast(SubmitOrderActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.net_error));
                        }
                    }
                }
                , params);
    }

    /*
    *展示商品和收货信息
     */
    private void showOrderSummary(final List<SubmitOrderBean.AddressListBean> addressList, final List<SubmitOrderBean.GoodsListBean> goodsList, final String moneyCount, final String discount) {
        // runOnUiThread runs the block at once when already on the UI thread, and posts it there
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first address with IsDefault 1 fills the consignee views and ids. If no
                // address is the default, the views keep their old text and addressId keeps its
                // earlier value, which is 0 on first load. A null addressList would throw here.
                for (SubmitOrderBean.AddressListBean givenAddress : addressList) {
                    if (givenAddress.getIsDefault() != 1) continue;
                    consigneeNameView.setText(getString(R.string.personal_receiver) + givenAddress.getReceiver());
                    consigneePhoneView.setText(getString(R.string.phone) + givenAddress.getPhone());
                    addressView.setText(getString(R.string.goods_address) + givenAddress.getAddressDetail());
                    selectedAddressId = givenAddress.getId();
                    addressId = givenAddress.getId();
                    addressIsBranch = givenAddress.getIsBranch();
                    break;
                }
                //订单金额数据
                orderMoneyView.setText(moneyCount);
                onSaleView.setText(discount);
                // Both strings must parse as numbers, or Double.valueOf throws. The shown figure
                // is their sum: a total of "90.00" and a discount of "10.00" give 100.0, which
                // AppUtils.formatPrice then formats.
                double subtotal = Double.valueOf(moneyCount) + Double.valueOf(discount);
                saleTotalView.setText(AppUtils.formatPrice(subtotal));
                // Counts units, not lines: two goods with ProCount 2 and 3 show 5, and a null list
                // shows 0.
                int count = 0;
                if (goodsList != null) {
                    for (SubmitOrderBean.GoodsListBean bean : goodsList) {
                        count += bean.getProCount();
                    }
                }
                goodsCountView.setText(count + "");
            }
        });

    }

    /**
     * Milliseconds since the epoch as decimal digits, so two calls in the same millisecond give
     * the same value.
     */
    private String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Only reports the problem: it shows a toast, sets the ERROR status and ends any refresh.
     * Callers go on to send their request anyway.
     */
    private void checkNetworkState() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
            statusView.setStatus(DataStatusView.Status.ERROR);
            orderRecyclerView.refreshComplete();
        }
    }


    /**
     * Handles every view bound in bindClickListeners. Any other id matches no case and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_order:
                String orderRemark = remarkInput.getText().toString().trim();
                // The length is checked after trimming, so up to 120 characters are accepted. At
                // 121 a toast appears and nothing is sent.
                if (orderRemark.length() > 120) {//限制用户最大输入字符不能超过120
                    //设置用户输入的合法性
                    ToastUtil.showStatusToast(this, ToastUtil.Status.LOG_ERROR, getString(R.string.order_submit_extra_remarks));
                    return;
                }
                submitOrder(orderRemark);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_consignee_info://选择收货地址
                Intent addressIntent = new Intent(SubmitOrderActivity.this, PersonalSelectAddressActivity.class);
                addressIntent.putExtra("SubmitOrder", true);
                // Sends the current address id to the picker along with the "SubmitOrder" flag.
                // The result comes back through onActivityResult under request code 222.
                addressIntent.putExtra("id", selectedAddressId);

                startActivityForResult(addressIntent, 222);
                break;
            case R.id.tv_order_no_bill:
                // Each of the three bill cases disables its own button and enables the other two,
                // so exactly one button is disabled at a time.
                noBillButton.setEnabled(false);
                normalBillButton.setEnabled(true);
                valueBillButton.setEnabled(true);

                hasReceipt = false;
                receiptType = 0;
                break;
            case R.id.tv_order_normal_bill:
                normalBillButton.setEnabled(false);
                noBillButton.setEnabled(true);
                valueBillButton.setEnabled(true);

                hasReceipt = true;
                receiptType = 2;
                break;
            case R.id.tv_order_value_bill:
                valueBillButton.setEnabled(false);
                noBillButton.setEnabled(true);
                normalBillButton.setEnabled(true);

                hasReceipt = true;
                receiptType = 1;
                break;
        }
    }

    private boolean containsId;

    /**
     * Handles only request code 222 from the address picker. A cancelled result (RESULT_CANCELED,
     * 0) matches no case, so data, which may then be null, is never read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222) {
            switch (resultCode) {
                case 333:
                    // Code 333 carries a picked address. It replaces the consignee views,
                    // addressId, selectedAddressId and addressIsBranch, and sets addressSelected
                    // so onResume won't reload the default over it.
                    String receiver = data.getStringExtra("Receiver");
                    String phone = data.getStringExtra("Phone");
                    String addressDetail = data.getStringExtra("AddressDetail");
                    addressId = data.getIntExtra("AddressId", 0);
                    containsId = data.getBooleanExtra("ContainsId", false);
                    selectedAddressId = addressId;
                    addressIsBranch = data.getIntExtra("IsBranch", 0);
                    consigneeNameView.setText(getString(R.string.personal_receiver) + receiver);
                    consigneePhoneView.setText(getString(R.string.phone) + phone);
                    addressView.setText(getString(R.string.goods_address) + addressDetail);

                    addressSelected = true;
                    break;
                case 444:
                    containsId = data.getBooleanExtra("ContainsId", false);
                    break;
                case 555:
                    // Code 555 reports whether the picker's list is empty, and a missing extra
                    // reads as -1. A value of 0 shows NO_ADDRESS with a tap to add an address, and
                    // also makes the next onResume reload.
                    emptyListCode = data.getIntExtra("EmptyList", -1);
                    if (emptyListCode == 0) {
                        statusView.setStatus(DataStatusView.Status.NO_ADDRESS);
                        statusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent addIntent = new Intent(SubmitOrderActivity.this, EditPersonalAddressActivity.class);
                                addIntent.putExtra("addAddress", "新增收货地址");
                                addIntent.putExtra("isAddAddress", true);
                                startActivity(addIntent);
                            }
                        });
                    }
                    DebugLog.error("SubmitOrderActivity", "onActivityResult: ===empt-result" + emptyListCode);
                    break;
            }

        }
    }

    private void submitOrder(String orderRemark){
        // Sends the request number and item array from the last preview, so a preview must have
        // run first. The address, branch flag and bill type are whatever the page holds at the
        // time of the tap.
        checkNetworkState();
        JSONObject params = new JSONObject();
        try {
            params.put("token", TokenHelper.getToken(this));
            params.put("Version", "and" + MApplication.versionName);
            params.put("RN", requestNumber);
            params.put("ProInfo", proInfoArray);
            params.put("Message", orderRemark);
            params.put("AddressId", addressId);
            params.put("IsBranch",addressIsBranch);
            params.put("ReceiptType", receiptType);
            DebugLog.error("SubmitOrderActivity", "initData: ===receiptType=" + receiptType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://api.example/api/Order/OrderCreate", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.error("SubmitOrderActivity", "onResponse: =====response===" + response.toString());
                        ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                DebugLog.error("SubmitOrderActivity", "onComplete:=====onComplete===" + response.toString());
                                // As with the preview, only the data object is parsed. A null
                                // result shows a network-error toast and nothing else happens.
                                orderCodeResult = JsonUtils.parseObject(ResponseUtils.getDataObject(response.toString()).toString(), OrderCodeBean.class);
                                if (orderCodeResult != null) {//当订单提交成功后在进入支付页面
                                    orderCode = orderCodeResult.getOrderCode();
                                    // Removes from selectedItems every entry whose ProId matches
                                    // an item just ordered. Removing at index j shifts the next
                                    // entry down into j, so j steps back to look at it too.
                                    for (int i = 0; i < shoppingList.size() ; i++) {//遍历确认提交订单的条目
                                        for (int j = 0; j < selectedItems.size(); j++) {//遍历所有选中的购物车条目
                                            if (shoppingList.get(i).getProId() == selectedItems.get(j).getProId()){
                                                selectedItems.remove(j--);
                                            }
                                        }
                                    }

                                    // The payment page opens only after the ordered items are
                                    // cleared from selectedItems. This activity is not finished,
                                    // so it stays behind the payment page.
                                    Intent payIntent = new Intent(SubmitOrderActivity.this, H5PayActivity.class);
                                    payIntent.putExtra("OrderCode", orderCode);
                                    startActivity(payIntent);
                                }else {
                                    ToastUtil.showStatusToast(SubmitOrderActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.net_error));
                                }
                            }

                            @Override
                            public void onError(String errorMsg, int resultCode) {
                                // A rejection from the service shows its own message, and the page
                                // and selections stay as they were.
                                ToastUtil.showStatusToast(SubmitOrderActivity.this, ToastUtil.Status.LOG_ERROR, errorMsg);
                            }
                        });
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showStatusToast(SubmitOrderActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.net_error));
                    }
                },params
                );

    }
}
