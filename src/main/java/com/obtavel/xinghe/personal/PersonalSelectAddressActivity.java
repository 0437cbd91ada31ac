/*
 * Shows the user's shipping addresses in a list and lets the user pick one. The list is loaded
 * from the server each time the screen resumes. When started with the SubmitOrder extra set, a tap
 * returns that address to the caller and closes the screen. Otherwise a tap, or the adapter's
 * default action, asks the server to make that address the default and then updates the isDefault
 * flags locally. The addressList field is the shared state: loadAddressList replaces it, initViews
 * hands it to a new adapter, and the response callbacks fill it in place.
 */
package com.obtavel.xinghe.personal;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.adapter.AddressListAdapter;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.ApiUrls;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.personal.model.AddressListDataBean;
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

public class PersonalSelectAddressActivity extends BaseActivity implements View.OnClickListener {
    //确认订单地址列表
    private RecyclerView addressListView;
    //确认订单-新增收货地址
    private TextView addAddressView;
    private DataStatusView statusView;
    private TextView titleView;
    private ImageView backView;
    private AddressListAdapter adapter;
    private ArrayList<AddressListDataBean> addressList;
    /**
     * Read from the SubmitOrder extra. When true, taps and the back key return a result to the
     * caller instead of only changing the default address.
     */
    private boolean submitOrder = false;
    /**
     * Id from the id extra, 0 when absent. returnResult looks for the list entry with this id when
     * the user leaves.
     */
    private int addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_choose_address);
        // refreshData runs before initViews on resume and may show the status view.
        statusView = (DataStatusView) findViewById(R.id.data_status);
        submitOrder = getIntent().getBooleanExtra("SubmitOrder", false);
        addressId = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadAddressList inside refreshData creates a fresh addressList before initViews builds
        // the adapter on it, so the adapter and the response callback share one list instance.
        // Swapping these two calls would hand the adapter the previous list, which is null on the
        // first resume.
        refreshData();
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initViews() {
        addressListView = (RecyclerView) findViewById(R.id.rv_address_list);
        addAddressView = (TextView) findViewById(R.id.tv_add_address);
        statusView = (DataStatusView) findViewById(R.id.data_status);
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);


        // initViews runs on every resume and on each retry, so a new adapter replaces the old one
        // each time.
        titleView.setText(R.string.personal_select_address);

        addressListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AddressListAdapter(this, addressList, submitOrder);
        addressListView.setAdapter(adapter);
        addAddressView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // The status view also acts as the retry button; see the data_status case in onClick.
        statusView.setOnClickListener(this);


    }

    private void refreshData() {
        String result = getIntent().getStringExtra("EditPersonalAddress");
        // The extra must equal the string EditPersonalAddress exactly. A null or empty extra skips
        // this block and leaves MemoryStore untouched.
        if (!TextUtils.isEmpty(result) && result.equals("EditPersonalAddress")) {
            statusView.setVisibility(View.VISIBLE);
            MemoryStore.remove("EditPersonalAddress");
        }
        // checkNetwork only shows a toast, so the list request is still sent with no network.
        checkNetwork();
        loadAddressList();
    }

    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
        }
    }

    public void loadAddressList() {

        // A new, empty list on every load means entries from an earlier load never stay behind
        // when the new response has none.
        addressList = new ArrayList<>();

        final JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("token", TokenHelper.getToken(this));
            jsonObj.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postJson(ApiUrls.ADDRESS_LIST_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String dataObject) {
                        DebugLog.error("PersonalSelectAddressAc", "onComplete: ===response120=" + dataObject);
                        addAddressView.setVisibility(View.VISIBLE);

                        // The response's data array is parsed into beans. This list is only the
                        // parsed copy; addressList is what the adapter shows.
                        List<AddressListDataBean> model = JsonUtils.parseArray(ResponseUtils.getDataArray(dataObject).toString(), AddressListDataBean.class);

                        // A null or empty result leaves addressList empty, which leads into the
                        // no-address state below.
                        if (model != null && model.size() > 0) {
                            addressList.clear();
                            addressList.addAll(model);
                        }

                        if (addressList.size() == 0) {
                            if (!statusView.isShown()) {
                                statusView.setVisibility(View.VISIBLE);
                            }
                            statusView.setStatus(DataStatusView.Status.NO_ADDRESS);
                        } else {
                            statusView.setVisibility(View.GONE);
                            //设置默认收货地址
                            adapter.setOnAddressActionListener(new AddressListAdapter.OnAddressActionListener() {
                                @Override
                                public void onDefaultAddressChosen(int id, int position) {
                                    setDefaultAddress(id, position);
                                }

                                @Override
                                public void onAddressClick(ArrayList<AddressListDataBean> list, int position) {
                                    // In order mode the tapped address goes back to the caller and
                                    // the screen closes. Otherwise the tap makes that address the
                                    // default.
                                    if (submitOrder) {
                                        returnSelectedAddress(list, position);
                                        finish();
                                    } else {
                                        setDefaultAddress(list.get(position).getId(), position); //设置点击地址为默认地址
                                    }
                                }
                            });
                            // The adapter holds this same addressList instance, so a notify is all
                            // it needs to show the new entries.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String msg, int errCode) {
                        if (addressList == null) {
                            statusView.setStatus(DataStatusView.Status.ERROR);
                        } else {
                            ToastUtil.showStatusToast(PersonalSelectAddressActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // addressList is assigned before the request is sent, so this callback runs with a
                // non-null list.
                if (addressList == null) {
                    //网络错误
                    statusView.setStatus(DataStatusView.Status.ERROR);
                } else {
                    statusView.setStatus(DataStatusView.Status.ERROR);
                    addAddressView.setVisibility(View.GONE);
                }
            }
        }, jsonObj);
    }

    /**
     * Puts the tapped entry's receiver, phone, address, id and branch flag into the result under
     * code 333. The caller must finish the activity for Android to deliver it.
     */
    private void returnSelectedAddress(ArrayList<AddressListDataBean> list, int position) {
        AddressListDataBean data = list.get(position);

        Intent intent = new Intent();
        intent.putExtra("Receiver", data.getReceiver());
        intent.putExtra("Phone", data.getPhone());
        intent.putExtra("AddressDetail", data.getAddressDetail());
        intent.putExtra("AddressId", data.getId());
        intent.putExtra("IsBranch", data.getIsBranch());
        setResult(333, intent);
    }

    /**
     * On success the entry at position, not the id argument, becomes the default, so both must
     * refer to the same row.
     */
    private void setDefaultAddress(int id, final int position) {
        checkNetwork();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", TokenHelper.getToken(this));
            jsonObject.put("Version", "and" + MApplication.versionName);
            jsonObject.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postJson(ApiUrls.SET_DEFAULT_ADDRESS_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.error("PersonalSelectAddressAc", "onResponse: =====" + response.toString());
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String dataObject) {

                        // Example: with ids 3, 8 and 11 and position 1, entry 8 gets isDefault 1,
                        // and 3 and 11 get 0. The flags change only after the server accepts the
                        // request.
                        int defaultId = addressList.get(position).getId();
                        for (AddressListDataBean data : addressList) {
                            if (defaultId == data.getId()) {
                                data.setIsDefault(1);
                            } else {
                                data.setIsDefault(0);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, int errCode) {

                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, jsonObject);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_status:
                // Retry runs the same order as onResume: reload first, then rebuild the adapter on
                // the new list.
                refreshData();
                initViews();
                break;
            case R.id.iv_back:
                // In order mode the result is set before finishing, so the caller learns which
                // address applies.
                if (submitOrder) {
                    returnResult();
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.tv_add_address:
                checkNetwork();
                Intent intent = new Intent(PersonalSelectAddressActivity.this, EditPersonalAddressActivity.class);
                // These extras open the edit screen in add mode. The new address shows up when
                // this screen resumes and reloads.
                intent.putExtra("addAddress", "新增收货地址");
                intent.putExtra("isAddAddress", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In order mode the result is set before super handles the back key, so it is in place
        // when the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (submitOrder) {
                returnResult();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The last setResult call wins. Code 555 means the list is empty. Code 333 with address extras
     * means some entry has addressId. Code 444 with ContainsId means no entry matches.
     */
    private void returnResult() {
        Intent intent = new Intent();
        // The EmptyList extra always holds 0 here, because this branch runs only for an empty
        // list.
        if (addressList.size() == 0) {
            intent.putExtra("EmptyList", addressList.size());
            DebugLog.error("PersonalSelectAddressAc", "onKeyDown: ===size=" + addressList.size());
            setResult(555, intent);
        } else {
            // Example: with ids 5 and 7 and addressId 7, entry 5 sets 444 because AddressId is not
            // yet present. Entry 7 then adds the extras and sets 333, and the later check finds
            // AddressId and skips 444. With no match, 444 remains.
            for (AddressListDataBean data : addressList) {
                if (data.getId() == addressId) {
                    intent.putExtra("Receiver", data.getReceiver());
                    intent.putExtra("Phone", data.getPhone());
                    intent.putExtra("AddressDetail", data.getAddressDetail());
                    intent.putExtra("AddressId", data.getId());
                    intent.putExtra("IsBranch", data.getIsBranch());
                    setResult(333, intent);
                }

                boolean isContains = intent.hasExtra("AddressId");
                if (!isContains) {
                    intent.putExtra("ContainsId", !isContains);
                    setResult(444, intent);
                }
            }
        }
    }

}
