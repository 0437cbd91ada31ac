/*
 * Second step of password recovery: it takes the Id and UserName that FindPswActivity put into the
 * launching Intent, lets the user type a new password twice, and posts it to RESET_PASSWORD_URL.
 * Two text watchers keep nextEnabled in step with whether both fields hold text. onClick checks
 * that flag, then checks that the two entries match, before submitNewPassword runs. A successful
 * reply shows a toast and closes the screen, while a server or network failure leaves it open for
 * another try.
 */
package com.obtavel.xinghe.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.ApiUrls;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPsw2Activity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backView;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private Button nextButton;
    /**
     * Mirrors the look that updateNextButton sets on the button. The button itself stays
     * clickable, so onClick reads this flag to ignore taps while either field is empty.
     */
    private boolean nextEnabled;
    /**
     * Both come from the Intent extras in loadIntentExtras and are sent unchanged with the new
     * password. Either one is null if its extra was not supplied.
     */
    private String userName, userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_find_psw2_view);
        // Extras are read before the views exist, so userId and userName are set before any click
        // can reach submitNewPassword.
        loadIntentExtras();
        initViews();
        addTextWatchers();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("Id");
        userName = intent.getStringExtra("UserName");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        // The ids do not match their roles here: user_name is the new password field and user_code
        // is the confirmation field.
        passwordEdit = (EditText) findViewById(R.id.user_name);
        confirmPasswordEdit = (EditText) findViewById(R.id.user_code);
        nextButton = (Button) findViewById(R.id.btn_next);

        titleView.setText("找回密码2/2");
        backView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Sets the initial look and flag before the watchers are added. With both fields empty on
        // first creation, this picks the unclick background and false.
        updateNextButton();
    }

    /**
     * Each watcher acts only in afterTextChanged, so every keystroke, paste or deletion in either
     * field re-evaluates the button.
     */
    private void addTextWatchers() {
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
    }

    /**
     * The button counts as enabled only when neither field is empty, and the text is not trimmed,
     * so a single space counts as input. For example, "abc" and "" give false, while "abc" and "x"
     * give true even though they differ; equality is checked later in onClick.
     */
    private void updateNextButton() {
        String passwordText = passwordEdit.getText().toString();
        String confirmPasswordText = confirmPasswordEdit.getText().toString();
        if (!TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(confirmPasswordText)) {
            nextButton.setBackgroundResource(R.drawable.login_btn_click);
            nextEnabled = true;
        } else {
            nextButton.setBackgroundResource(R.drawable.login_btn_unclick);
            nextEnabled = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                // Taps while the flag is false are dropped silently, with no message.
                if (nextEnabled) {
                    String password = passwordEdit.getText().toString();
                    String rePassword = confirmPasswordEdit.getText().toString();
                    // The comparison is exact and case-sensitive with no trimming, so "abc " and
                    // "abc" are treated as different and nothing is sent.
                    if (!password.equals(rePassword)) {
                        Toast.makeText(this, getString(R.string.personal_edit_password_input_new_old_diff), Toast.LENGTH_SHORT).show();
                    } else {
                        submitNewPassword();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the network toast itself, so callers only need to return when it gives false.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
            return false;
        }
        return true;
    }

    private void submitNewPassword() {
        if (!checkNetwork()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // The confirmation text is sent; onClick has already required it to equal the password
            // field.
            json.put("NewPwd", confirmPasswordEdit.getText().toString());
            json.put("Id", userId);
            json.put("UserName", userName);
            // Version is the prefix "and" joined directly to MApplication.versionName.
            json.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postJson(ApiUrls.RESET_PASSWORD_URL, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // parseResponse decides from the body whether onSuccess or onError runs, so a
                // reply that arrived fine can still end in onError with the server's message.
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showStatusToast(FindPsw2Activity.this, ToastUtil.Status.REFRESH_SUCCESS, getString(R.string.personal_edit_password_request_net_success));
                        // FindPswActivity finished itself when it launched this screen, so closing
                        // here does not go back to step one.
                        finish();
                    }

                    @Override
                    public void onError(String msg, int code) {
                        ToastUtil.showStatusToast(FindPsw2Activity.this, ToastUtil.Status.LOG_ERROR, msg);
                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures show a fixed message rather than the VolleyError detail, and
                // the screen stays open.
                ToastUtil.showStatusToast(FindPsw2Activity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.log_in_data_error));
            }
        }, json);
    }
}
