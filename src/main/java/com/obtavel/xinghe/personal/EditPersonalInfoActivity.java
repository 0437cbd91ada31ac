/*
 * Edits one profile field, chosen by the title passed in, and posts the new value to the info
 * endpoint. onCreate reads the "edit" and "title" extras. initViews fills in the input, switches
 * to a numeric keyboard for the phone title, and watches typing to toggle the clear icon and cap
 * the text at maxLength characters. On save, submitInfo maps the title string to one JSON key and
 * sends the request, and the page is finished right after the request is handed off, without
 * waiting for the reply.
 */
package com.obtavel.xinghe.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.ApiUrls;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改信息页面
 */
public class EditPersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, saveView;
    private ImageView backView, clearView;
    private EditText infoInput;

    /**
     * Read from the "edit" extra; it must be non-null, because initViews calls length() on it.
     */
    private String originalValue; // 未修改之前的值
    /**
     * The title also selects the field: submitInfo and the keyboard choice compare it with string
     * resources, so it must match one of them exactly.
     */
    private String titleText; // 标题

    /**
     * Upper limit on the input length, counted in chars.
     */
    private final int maxLength = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_edit_info);
        originalValue = getIntent().getStringExtra("edit");
        titleText = getIntent().getStringExtra("title");

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        saveView = (TextView) findViewById(R.id.tv_save);
        backView = (ImageView) findViewById(R.id.iv_back);

        infoInput = (EditText) findViewById(R.id.et_edit_info);

        // Only the phone title gets a numeric keyboard; other fields keep the layout's input type.
        if (titleText.equals(getString(R.string.personal_edit_phone))) {
            infoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        clearView = (ImageView) findViewById(R.id.iv_clear);

        saveView.setVisibility(View.VISIBLE);

        titleView.setText(titleText);

        infoInput.setText(originalValue);
        infoInput.setSelection(originalValue.length());

        clearView.setOnClickListener(this);
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);

        infoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hides the clear icon before each change; onTextChanged shows it again if text
                // remains.
                clearView.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 大于0
                if (s.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }

                // Pasting 25 characters, for example, cuts the text to its first 20, shows a toast
                // and moves the cursor to the end. The setText call fires this watcher again with
                // 20 characters, which passes this check.
                if (s.length() > maxLength) {
                    ToastUtil.showStatusToast(EditPersonalInfoActivity.this,
                            ToastUtil.Status.REFRESH_SUCCESS,
                            getString(R.string.personal_edit_limit_20));
                    infoInput.setText(s.subSequence(0, maxLength));
                    infoInput.setSelection(maxLength);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:// 保存到网络数据
                submitInfo();
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the text fires the watcher, which hides the clear icon again.
                infoInput.setText("");
                break;
        }
    }

    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
        }
    }

    /**
     * 上传用户信息到服务器
     */
    private void submitInfo() {
        // The trimmed text is sent, so surrounding spaces are dropped.
        String newInfo = infoInput.getText().toString().trim();

        checkNetwork();

        JSONObject entity = new JSONObject();

        try {
            entity.put("token", TokenHelper.getToken(this));
            entity.put("Version", "and" + MApplication.versionName);

            // A title that matches none of these strings leaves the body with only the token and
            // Version.
            if (titleText.equals(getString(R.string.personal_edit_company_name))) {  // 公司名称
                entity.put("Title", newInfo);
            } else if (titleText.equals(getString(R.string.personal_edit_phone))) { // 电话
                entity.put("Phone", newInfo);
            } else if (titleText.equals(getString(R.string.personal_edit_bank_name))) {// 开户行名称
                entity.put("BankName", newInfo);
            } else if (titleText.equals(getString(R.string.personal_edit_bank_account))) {// 银行账号
                entity.put("BankAccount", newInfo);
            } else if (titleText.equals(getString(R.string.personal_edit_taxid))) { // 税号
                entity.put("TaxId", newInfo);
            } else if (titleText.equals(getString(R.string.edit_company_address))) { // 公司地址
                entity.put("Address", newInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Any toast from these callbacks is shown against an activity that was already finished in
        // onClick.
        HttpRequestHelper.postJson(ApiUrls.EDIT_INFO_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showStatusToast(EditPersonalInfoActivity.this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.personal_edit_success));
                    }

                    @Override
                    public void onError(String error, int code) {
                        // Server errors use the same REFRESH_SUCCESS toast style as success,
                        // showing the server's own message.
                        ToastUtil.showStatusToast(EditPersonalInfoActivity.this, ToastUtil.Status.REFRESH_SUCCESS, error);
                    }

                });

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(EditPersonalInfoActivity.this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.net_error));
            }
        }, entity);
    }


}
