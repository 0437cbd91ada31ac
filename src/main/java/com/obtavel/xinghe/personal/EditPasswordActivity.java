/*
 * Collects the old password and the new one typed twice, checks them locally, and posts them with
 * the session token to the password-change endpoint. The checks in onClick stop at the first
 * failing rule and show a toast. submitPasswordChange is reached only when all three fields are
 * non-empty and the two new entries match. The reply goes to ResponseUtils.parseResponse: its
 * onSuccess closes the page and its onError shows the server's message. A Volley transport error
 * shows the generic network toast.
 */
package com.obtavel.xinghe.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.ClearEditText;
import com.obtavel.xinghe.view.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, confirmView;
    private ImageView backView;
    private ClearEditText oldPasswordInput, newPasswordInput, confirmPasswordInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_edit_password);

        initViews();

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        oldPasswordInput = (ClearEditText) findViewById(R.id.et_input_old);
        newPasswordInput = (ClearEditText) findViewById(R.id.et_input_new_one);
        confirmPasswordInput = (ClearEditText) findViewById(R.id.et_input_new_two);
        confirmView = (TextView) findViewById(R.id.tv_confirm_edit_psw);

        titleView.setText(getString(R.string.personal_login_password_fixed2));

        backView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_confirm_edit_psw:
                // Each field is trimmed, so leading or trailing spaces are neither checked nor
                // sent.
                String oldPassword = oldPasswordInput.getText().toString().trim();
                String newPassword = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();

                // When all three fields are blank, the old-password message is shown, the same one
                // as the next check.
                if (TextUtils.isEmpty(oldPassword) && TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(confirmPassword)) {
                    ToastUtil.showStatusToast(this, ToastUtil.Status.LOG_ERROR, getString(R.string.personal_edit_password_input_old_word_none));
                    return;
                }

                if (TextUtils.isEmpty(oldPassword)) {// 如果旧密码为空
                    ToastUtil.showStatusToast(this, ToastUtil.Status.LOG_ERROR, getString(R.string.personal_edit_password_input_old_word_none));
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {// 新密码
                    ToastUtil.showStatusToast(this, ToastUtil.Status.LOG_ERROR, getString(R.string.personal_edit_password_input_new_word_none));
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {// 确认新密码
                    ToastUtil.showStatusToast(this, ToastUtil.Status.LOG_ERROR, getString(R.string.personal_edit_password_input_new_word_again_none));
                    return;
                }
                // The comparison is exact and case-sensitive; for example "abc1" and "Abc1" are
                // rejected as different.
                if (!newPassword.equals(confirmPassword)) {// 新密码和再次输入的新密码不一致
                    ToastUtil.showStatusToast(this, ToastUtil.Status.LOG_ERROR, getString(R.string.personal_edit_password_input_new_old_diff));
                    return;
                }

                submitPasswordChange(oldPassword, newPassword);

                break;
        }
    }

    /**
     * Shows a network toast when no connection is reported; it returns no result, and the caller
     * goes on to build and send the request either way.
     */
    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
        }
    }

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    private void submitPasswordChange(String oldPassword, final String newPassword) {

        checkNetwork();

        JSONObject entity = new JSONObject();

        // The user name comes from the user stored by TokenHelper, not from this form.
        String userName = TokenHelper.getUser(this).getUserName();

        // A JSONException here is printed, and the request is still posted with the fields put
        // before the failure.
        try {
            entity.put("token", TokenHelper.getToken(this));
            // The version string is the app's version name prefixed with "and".
            entity.put("Version", "and" + MApplication.versionName);
            entity.put("UserName", userName);// 用户名

            entity.put("OldPwd", oldPassword);// 旧密码

            entity.put("NewPwd", newPassword);//  新密码

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the JSON body; the success listener handles the server's reply, and the error
        // listener handles Volley failures.
        HttpRequestHelper.postJson(ApiUrls.EDIT_PASSWORD_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Logs the raw response at error level under the activity's tag.
                DebugLog.error("EditPasswordActivity", "onResponse: =====" + response.toString());

                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Success ends the page; on onError the page stays open, so the user can
                        // correct the input and try again.
                        ToastUtil.showStatusToast(EditPasswordActivity.this, ToastUtil.Status.REFRESH_SUCCESS,
                                getString(R.string.personal_edit_password_request_net_success));

                        finish();
                    }

                    @Override
                    public void onError(String error, int code) {
                        ToastUtil.showStatusToast(EditPasswordActivity.this, ToastUtil.Status.LOG_ERROR, error);
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures never reach parseResponse, so no server message is available
                // and the generic network string is shown.
                ToastUtil.showStatusToast(EditPasswordActivity.this, ToastUtil.Status.NET, getString(R.string.net_error));
            }
        }, entity);

    }


}
