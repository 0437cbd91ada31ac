/*
 * Shows a form for adding a delivery address or editing one passed in, and sends it, or a delete
 * request, to the server. readIntentData fills the receiver, phone, detail and area fields from
 * extras and chooses add or edit mode. The area is picked in a BottomDialog that calls back
 * onAreaSelected, which updates the area text and areaCode. Saving checks the fields, then
 * saveAddress builds one JSON body and posts it to the add URL when addressId is -1, or to the
 * edit URL with the Id otherwise. Leaving through the back icon or back key goes through
 * confirmExit, which asks first only when the fields differ from the values passed in.
 */
package com.obtavel.xinghe.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.order.api.CancelOrderDialog;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.ApiUrls;
import com.obtavel.xinghe.personal.api.AreaSelectListener;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.personal.model.AddressAreaListBean;
import com.obtavel.xinghe.util.MemoryStore;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.dialog.BottomDialog;
import com.obtavel.xinghe.view.dialog.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收货信息
 */
public class EditPersonalAddressActivity extends BaseActivity implements
        View.OnClickListener,
        AreaSelectListener {
    /*===================== ui 控件 ==============================*/
    private EditText receiverInput, phoneInput, detailAddressInput;
    private TextView defaultAddressView, saveView, deleteView, titleView,
            areaView;
    private ImageView backView;

    /**
     * False means the address is sent with IsDefault = 1, true means IsDefault = 0.
     */
    private boolean notDefault = false; // 为 false 时保存为默认地址
    /*===================== 数据 ==============================*/
    /**
     * 收货地址id
     */
    private int addressId;

    /**
     * 详细的修改的收货信息
     */
    private String receiver, phone, address, addAddress, areaName;
    private boolean isAddMode = false; // 是不是添加收货地址
    private BottomDialog areaDialog;
    /**
     * The stored address's code from the "AreaCode" extra (0 when adding), replaced by onAreaSelected.
     */
    private int areaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_edit_address);
        // Views must be bound before readIntentData, which writes into them.
        initViews();
        readIntentData();
    }

    private void initViews() {
        receiverInput = (EditText) findViewById(R.id.et_personal_receiver);
        phoneInput = (EditText) findViewById(R.id.et_personal_phone);
        detailAddressInput = (EditText) findViewById(R.id.et_personal_detail_address);
        defaultAddressView = (TextView) findViewById(R.id.tv_def_address);
        deleteView = (TextView) findViewById(R.id.tv_delete_address);
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        saveView = (TextView) findViewById(R.id.tv_save);
        areaView = (TextView) findViewById(R.id.tv_choose_address);

        saveView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        defaultAddressView.setOnClickListener(this);
        areaView.setOnClickListener(this);
    }

    private void readIntentData() {
        // Is -1 when there is no "id" extra; this value selects the add URL in saveAddress and
        // makes delete just close the page.
        addressId = getIntent().getIntExtra("id", -1);

        receiver = getIntent().getStringExtra("receiver");
        phone = getIntent().getStringExtra("phone");
        address = getIntent().getStringExtra("address");

        // Only 1 counts as default; a missing extra or any other value is treated as not default.
        int isDefaultAddress = getIntent().getIntExtra("IsDefault", 0);

        // 添加的详细地址
        addAddress = getIntent().getStringExtra("addAddress");
        // 地区
        areaName = getIntent().getStringExtra("addressArea");
        areaCode = getIntent().getIntExtra("AreaCode", 0);

        // This flag only changes the title and the delete button; the URL choice in saveAddress
        // depends on addressId, not on this flag.
        isAddMode = getIntent().getBooleanExtra("isAddAddress", false);

        if (isAddMode) {
            titleView.setText(R.string.edit_personal_add_address);
            //  添加地址可以把删除按钮去掉
            deleteView.setVisibility(View.GONE);

        } else {
            titleView.setText(R.string.personal_edit_receiver_address);
            //  编辑收货地址页面
            deleteView.setVisibility(View.VISIBLE);
        }

        // A null or empty extra clears the field; otherwise the cursor is put at the end of the
        // filled-in text.
        if (!TextUtils.isEmpty(receiver)) {
            receiverInput.setText(receiver);
            receiverInput.setSelection(receiver.length());
        } else {
            receiverInput.setText("");
        }

        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
        } else {
            phoneInput.setText("");
        }

        if (!TextUtils.isEmpty(address)) {
            detailAddressInput.setText(address);
            detailAddressInput.setSelection(address.length());
        } else {
            detailAddressInput.setText("");
        }

        // With no area passed in, the placeholder string is shown; the save check later treats
        // that exact text as no area chosen.
        if (!TextUtils.isEmpty(areaName)) {
            areaView.setText(areaName);
        } else {
            areaView.setText(getString(R.string.personal_select_area));
        }

        // The view's selected state and notDefault are kept opposite. See the note on notDefault.
        if (isDefaultAddress == 1) {
            defaultAddressView.setSelected(true);// 是默认地址
            notDefault = false;
        } else {
            defaultAddressView.setSelected(false);// 不是默认地址
            notDefault = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 返回键
                confirmExit();
                break;
            case R.id.tv_save:// 保存
                // Fields are trimmed before the check, and all three text fields must be
                // non-empty.
                String receiverName = receiverInput.getText().toString().trim();
                String phoneNumber = phoneInput.getText().toString().trim();
                String addressDetail = detailAddressInput.getText().toString()
                        .trim();
                if (TextUtils.isEmpty(receiverName)
                        || TextUtils.isEmpty(phoneNumber)
                        || TextUtils.isEmpty(addressDetail)) {
                    ToastUtil.showStatusToast(EditPersonalAddressActivity.this,
                            ToastUtil.Status.REFRESH_SUCCESS,
                            getString(R.string.personal_complement_address_info));
                    return;
                }
                String areaStr =
                        areaView.getText().toString().trim();
                // The area is checked by its text: if the area view still reads the
                // personal_select_area string, saving is refused.
                if (areaStr.equals(getString(R.string.personal_select_area))) {
                    ToastUtil.showStatusToast(EditPersonalAddressActivity.this,
                            ToastUtil.Status.REFRESH_SUCCESS,
                            getString(R.string.personal_select_address_area));
                    return;
                }

                // The trimmed display text of the area is sent as AddressAreaDetail, next to the
                // numeric areaCode.
                saveAddress(receiverName, phoneNumber, areaStr, addressDetail);

                break;
            case R.id.tv_choose_address: // 选择地址
                // The dialog is created on the first tap and reused afterwards, keeping this
                // activity as its listener.
                if (null == areaDialog) {
                    areaDialog = new BottomDialog(this);
                    areaDialog.setAddressSelectListener(this);
                }

                areaDialog.show();

                break;
            case R.id.tv_def_address:

                // Applies the pre-toggle value as the new selected state, then flips it, so
                // selected stays equal to the new !notDefault.
                defaultAddressView.setSelected(notDefault);
                notDefault = !notDefault;

                break;
            case R.id.tv_delete_address:// 删除地址

                // A new ConfirmDialog is made on each tap; its listener is set right after show,
                // on the same thread, before a button can be pressed.
                final ConfirmDialog dialog = new ConfirmDialog(this);

                dialog.setTitle(getString(R.string.personal_address_confirm_delete));
                dialog.show();

                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // With no stored id there is nothing on the server to delete, so the page
                        // just closes.
                        if (addressId == -1) {
                            dialog.dismiss();
                            finish();
                        } else {
                            dialog.dismiss();
                            deleteAddress();
                        }
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });

                break;
        }
    }

    private void confirmExit() {
        // Compares the trimmed current values with the intent values using equals. When an extra
        // was missing, the stored value is null and equals is false. For example, adding an
        // address with no "receiver" extra always shows the abandon dialog on exit.
        String receiverName = receiverInput.getText().toString().trim();
        String phoneNumber = phoneInput.getText().toString().trim();
        String addressDetail = detailAddressInput.getText().toString().trim();
        String areaStr = areaView.getText().toString().trim();

        if (receiverName.equals(receiver) && phoneNumber.equals(phone)
                && addressDetail.equals(address) && areaStr.equals(areaName)) {
            // Both exit paths store the "EditPersonalAddress" marker in MemoryStore before
            // finishing.
            MemoryStore.put("EditPersonalAddress", "EditPersonalAddress");
            finish();
        } else {
            // CancelOrderDialog is subclassed inline; only onConfirm is overridden here, and it
            // finishes the page and then dismisses the dialog.
            CancelOrderDialog dialog = new CancelOrderDialog(
                    this,
                    getString(R.string.personal_edit_abandoned_edit)) {
                @Override
                public void onConfirm() {
                    MemoryStore.put("EditPersonalAddress", "EditPersonalAddress");
                    EditPersonalAddressActivity.this.finish();
                    dismiss();
                }
            };
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 返回键
                // The back key is consumed here, so only confirmExit or its dialog closes the page.
                confirmExit();
                return true;
        }
        // Other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 删除地址
     */
    private void deleteAddress() {
        checkNetwork();

        // The delete body carries only the token, the version string and the address Id.
        JSONObject entity = new JSONObject();
        try {
            entity.put("token", TokenHelper.getToken(this));
            entity.put("Version", "and" + MApplication.versionName);
            entity.put("Id", addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every outcome finishes the page: success, a server error and a transport error each show
        // a toast and then call finish.
        HttpRequestHelper.postJson(ApiUrls.DELETE_ADDRESS_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtil
                                .showStatusToast(EditPersonalAddressActivity.this,
                                        ToastUtil.Status.REFRESH_SUCCESS,
                                        getString(R.string.personal_edit_delete_success));
                        finish();
                    }

                    @Override
                    public void onError(String error, int code) {
                        // The server's error text is not shown here; a fixed delete-failure
                        // message is used instead.
                        ToastUtil.showStatusToast(EditPersonalAddressActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.personal_edit_delete_error));
                        finish();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(EditPersonalAddressActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.personal_edit_delete_error));
                finish();
            }
        }, entity);
    }

    /**
     * Shows a network toast when no connection is reported; it returns no result, so the caller
     * goes on with its request.
     */
    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET,
                    getString(R.string.net_error));
        }
    }

    /**
     * 保存地址 包括添加收货地址和修改以存在的地址
     *
     * @param receiverName 收件人
     * @param phoneNumber  手机
     * @param areaStr      地区
     * @param addressDetail 地址详情
     */
    private void saveAddress(String receiverName, String phoneNumber,
                             String areaStr, String addressDetail) {
        checkNetwork();

        JSONObject entity = new JSONObject();
        String url = null;

        try {
            entity.put("token", TokenHelper.getToken(this));
            entity.put("Version", "and" + MApplication.versionName);
            entity.put("Receiver", receiverName);
            entity.put("Phone", phoneNumber);
            entity.put("AddressDetail", addressDetail);
            entity.put("AddressAreaDetail", areaStr);// 地区

            // The code of the last area picked in this visit, or the stored address's code.
            entity.put("AreaCode", this.areaCode); // 收货地址code码

            // The flag is inverted into the field; for example, toggling an address that started
            // as default once sets notDefault to true and sends 0.
            if (!notDefault) {
                entity.put("IsDefault", 1);
            } else {
                entity.put("IsDefault", 0);
            }
            // 添加收货地址 否则修改收货地址
            if (addressId == -1) {
                url = ApiUrls.ADD_ADDRESS_URL;
            } else {
                url = ApiUrls.EDIT_ADDRESS_URL;
                entity.put("Id", addressId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtil
                                .showStatusToast(EditPersonalAddressActivity.this,
                                        ToastUtil.Status.REFRESH_SUCCESS,
                                        getString(R.string.personal_edit_success));
                        // Success closes the page; on either error the page stays open with the
                        // entered values, so saving can be tried again.
                        finish();
                    }

                    @Override
                    public void onError(String error, int code) {
                        ToastUtil
                                .showStatusToast(EditPersonalAddressActivity.this,
                                        ToastUtil.Status.LOG_ERROR,
                                        getString(R.string.personal_edit_error));
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil
                        .showStatusToast(EditPersonalAddressActivity.this,
                                ToastUtil.Status.LOG_ERROR,
                                getString(R.string.personal_edit_error));
            }
        }, entity);
    }

    /**
     * 处理选择的地址
     */
    @Override
    public void onAreaSelected(AddressAreaListBean province, AddressAreaListBean city,
                               AddressAreaListBean area) {
        // Closes the picker before showing the result; the null check covers a callback when no
        // dialog was created.
        if (null != areaDialog) {
            areaDialog.dismiss();
        }

        // The three names are joined with no separator, so parts "A", "B" and "C" give "ABC". This
        // joined text is what is saved, and what confirmExit compares with areaName.
        areaView.setText(province.getName() + city.getName() + area.getName());

        // Only the last level's code is kept; province and city codes are not sent.
        this.areaCode = area.getCode();
    }

}
