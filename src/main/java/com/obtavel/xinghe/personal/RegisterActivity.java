/*
 * Registers a new account from a form with company name, phone, picture captcha, SMS code,
 * password twice and an optional referral code. Opening the screen fetches a captcha image
 * together with its identity. The SMS button first checks that the phone is not yet registered,
 * then requests a code using the phone, the typed captcha and that identity, while a 90-second
 * countdown locks the button. Text watchers on six fields keep formValid and the register button's
 * look up to date. The register tap runs further local checks before posting the form and closing
 * the screen on success.
 */
package com.obtavel.xinghe.personal;

import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.ApiUrls;
import com.obtavel.xinghe.personal.model.User;
import com.obtavel.xinghe.util.AppUtils;
import com.obtavel.xinghe.util.CountdownHelper;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    //公司名称
    private EditText companyNameEdit;
    //用户名
    private EditText phoneEdit;
    //图片验证码
    private EditText picCodeEdit;
    //短信验证码
    private EditText msgCodeEdit;
    //密码
    private EditText passwordEdit;
    //确认密码
    private EditText confirmPasswordEdit;
    //推荐码
    private EditText recommendCodeEdit;
    //验证码图片
    private ImageView captchaView;
    private String captchaUrl;

    /**
     * Set only by updateRegisterButton. It is true when all six watched fields are non-blank after
     * trimming, and the register tap does nothing while it is false.
     */
    private boolean formValid;
    private Button registerButton;
    //获取短信验证码
    private TextView msgCodeButton;
    /**
     * Server id for the captcha image now shown. sendMsgCode sends it with the typed code, and it
     * is replaced whenever the image is reloaded.
     */
    private String captchaIdentity;
    private DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_register_view);
        initViews();
        // The watchers are attached after initViews, because they need the EditText fields it
        // looks up.
        setupTextWatchers();
        // RGB_565 uses two bytes per pixel, half of ARGB_8888. The placeholder shows while the
        // captcha loads or when its URL is empty.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_bg)
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setupTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts input to 11 characters. Example: pasting 13 digits keeps the first 11.
                // setText fires this watcher again, but the text is then exactly 11 characters, so
                // the second pass does nothing. The cursor is then placed at the end.
                if (s.length() > 11) {
                    phoneEdit.setText(s.subSequence(0, 11));
                    phoneEdit.setSelection(s.subSequence(0, 11).length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every watched field re-checks the whole form after each edit.
                updateRegisterButton();
            }
        });
        companyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
        picCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
        msgCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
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
                updateRegisterButton();
            }
        });
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        captchaView = (ImageView) findViewById(R.id.user_code_view);

        companyNameEdit = (EditText) findViewById(R.id.et_company_name);
        phoneEdit = (EditText) findViewById(R.id.user_name);
        picCodeEdit = (EditText) findViewById(R.id.user_code);
        msgCodeEdit = (EditText) findViewById(R.id.user_msg_code);
        passwordEdit = (EditText) findViewById(R.id.user_pass);
        confirmPasswordEdit = (EditText) findViewById(R.id.user_pass2);
        // The referral code has no watcher and is left out of the validity check, so it may stay
        // blank.
        recommendCodeEdit = (EditText) findViewById(R.id.et_recommend_code);

        registerButton = (Button) findViewById(R.id.log_in_btn);
        msgCodeButton = (TextView) findViewById(R.id.tv_msg_code); //获取短信按钮

        titleView.setText(getString(R.string.login_register));
        backView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        msgCodeButton.setOnClickListener(this);
        captchaView.setOnClickListener(this);

        // The first captcha is requested as soon as the views are bound. updateRegisterButton then
        // shows the greyed button, because the form starts empty.
        loadCaptcha();
        updateRegisterButton();
    }

    private void loadCaptcha() {
        // A missing network only brings a toast; the captcha request is still sent.
        checkNetwork();
        JSONObject jsonObject = new JSONObject();
        String version = "and" + MApplication.versionName;
        try {
            jsonObject.put("Version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("http://api.example/api/Misc/CreatePicCode2", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String dataObject) {
                        // Identity and image URL come from the same response and are kept
                        // together. A later SMS request sends this identity, so it must match the
                        // picture the user typed from.
                        User user = JsonUtils.parseObject(ResponseUtils.getDataObject(dataObject).toString(), User.class);
                        captchaIdentity = user.getIdentity();
                        captchaUrl = user.getImgUrl();
                        ImageLoader.getInstance().displayImage(captchaUrl, captchaView, imageOptions);
                    }

                    @Override
                    public void onError(String msg, int errCode) {
                        ToastUtil.showStatusToast(RegisterActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(RegisterActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.log_in_data_error));
            }
        }, jsonObject);
    }

    /**
     * Only checks that the fields are non-blank. Length, password match and phone format are
     * checked when register is tapped.
     */
    private void updateRegisterButton() {
        String companyName = companyNameEdit.getText().toString().trim();
        String userName = phoneEdit.getText().toString().trim();
        String picCode = picCodeEdit.getText().toString().trim();
        String msgCode = msgCodeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(companyName) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(picCode) || TextUtils.isEmpty(msgCode) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            registerButton.setBackgroundResource(R.drawable.login_btn_unclick);
            formValid = false;
        } else {
            registerButton.setBackgroundResource(R.drawable.login_btn_click);
            formValid = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.user_code_view:
                loadCaptcha();
                break;
            case R.id.log_in_btn:
                // A tap on the greyed button is ignored.
                if (formValid) {
                    String password = passwordEdit.getText().toString().trim();
                    String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                    String userName = phoneEdit.getText().toString().trim();
                    // The checks run in order, each with its own toast: both passwords have at
                    // least 6 characters, they are equal, then the phone format is valid. Example:
                    // 12345 typed twice fails the first check even though the two match.
                    if (password.length() < 6 || confirmPassword.length() < 6) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.login_input_num_length), Toast.LENGTH_SHORT).show();
                    } else if (!password.equals(confirmPassword)) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.personal_edit_password_input_new_old_diff), Toast.LENGTH_SHORT).show();
                    } else if (!AppUtils.isPhoneNumber(userName)) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.login_input_right_num), Toast.LENGTH_SHORT).show();
                    } else {
                        register();
                    }
                }
                break;
            case R.id.tv_msg_code:
                // An SMS is requested only with a valid phone and a non-blank captcha, because the
                // server request needs both together with captchaIdentity.
                if (!AppUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.login_input_right_num), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(picCodeEdit.getText().toString().trim())) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.login_input_pic_code), Toast.LENGTH_SHORT).show();
                } else {  //这里先检查手机号是否注册过，没注册就发送短信
                    checkPhoneRegistered();
                }
                break;
        }
    }

    //注册验证 -- 手机号是否已注册
    private void checkPhoneRegistered() {
        checkNetwork();

        // Only the trimmed phone and the app version are sent; the captcha is not part of this
        // check.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("phone", phoneEdit.getText().toString().trim());
            jsonObj.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson(ApiUrls.CHECK_PHONE_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String dataObject) {
                        try {
                            JSONObject response = new JSONObject(dataObject);
                            // A Data value of "1" stops here with a toast, and any other value
                            // goes on to send the SMS. If Data is missing, the JSONException is
                            // caught and printed, so neither happens.
                            if ("1".equals(response.getString("Data"))) {
                                Toast.makeText(RegisterActivity.this, "用户名已存在!", Toast.LENGTH_SHORT).show();
                            } else {
                                // msgCodeButton itself is passed in, so the button that was tapped
                                // shows the countdown.
                                sendMsgCode(msgCodeButton); //正常流程走发短信
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg, int errCode) {
                        ToastUtil.showStatusToast(RegisterActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(RegisterActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.log_in_data_error));
            }
        }, jsonObj);
    }

    /**
     * Shows a toast only; callers go on with their request either way.
     */
    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(RegisterActivity.this, ToastUtil.Status.NET, getString(R.string.net_error));
        }
    }

    private void sendMsgCode(final TextView countDownView) {
        checkNetwork();

        final String picCode = picCodeEdit.getText().toString();
        final String userName = phoneEdit.getText().toString().trim();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("phone", userName);
            jsonObject.put("piccode", picCode);
            // The identity from the last loadCaptcha call ties the typed code to the image that
            // was shown.
            jsonObject.put("identity", captchaIdentity);
            jsonObject.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The countdown starts before the request is sent; a failed request stops it and frees the button.
        startCountDown(countDownView);

        DebugLog.error("RegisterActivity", "getMsgCode: ===" + jsonObject);
        HttpRequestHelper.postJson(ApiUrls.SEND_PHONE_CODE_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.error("RegisterActivity", "onResponse ===" + response.toString());
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String dataObject) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.login_reset_please_receive_msg_code), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String msg, int errCode) {
                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(RegisterActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.log_in_data_error));
                // Only a transport failure ends the countdown early. A server-reported error shows
                // its message and leaves the countdown running.
                CountdownHelper.finish();
            }
        }, jsonObject);
    }

    /**
     * Sends the trimmed fields, and recommendCode may be empty. confirmPassword is not sent,
     * because onClick has already checked that it equals password.
     */
    private void register() {
        checkNetwork();
        String userName = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String companyName = companyNameEdit.getText().toString().trim();
        String msgCode = msgCodeEdit.getText().toString().trim();
        String recommendCode = recommendCodeEdit.getText().toString().trim();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("phone", userName);
            jsonObj.put("Password", password);
            jsonObj.put("Name", companyName);
            jsonObj.put("phonecode", msgCode);
            jsonObj.put("regCode", recommendCode);
            jsonObj.put("Version", "and" + MApplication.versionName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the request body holds the password, so only the phone is logged
        DebugLog.error("RegisterActivity", "register: ===phone=" + userName);
        HttpRequestHelper.postJson(ApiUrls.REGISTER_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.error("RegisterActivity", "register:=====response= " + response);
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String dataObject) {
                        ToastUtil.showStatusToast(RegisterActivity.this, ToastUtil.Status.REFRESH_SUCCESS, "注册成功");
                        // On success the screen just closes; the response data is not read.
                        finish();
                    }

                    @Override
                    public void onError(String msg, int errCode) {
                        ToastUtil.showStatusToast(RegisterActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(RegisterActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.log_in_data_error));
            }
        }, jsonObj);
    }

    /**
     * 90000 ms total at 1000 ms per tick gives about 90 ticks. The button is disabled until
     * onFinish enables it again and resets the label and color.
     */
    private void startCountDown(final TextView countDownView) {
        countDownView.setEnabled(false);
        CountdownHelper.start(90000, 1000,
                new CountdownHelper.TimerCallback() {
                    @Override
                    public void onTick(long secondsLeft) {
                        // Example: with 42 seconds left, the label reads the login_get_msg_code2
                        // text followed by 42秒, in grey.
                        String text = getString(R.string.login_get_msg_code2) + secondsLeft + "秒";
                        countDownView.setText(text);
                        countDownView.setTextColor(RegisterActivity.this
                                .getResources().getColor(
                                        R.color.gray_bright));
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables the button that startCountDown disabled, and switches the
                        // label to the get-again text in the main color.
                        countDownView.setEnabled(true);
                        countDownView.setText(getString(R.string.login_reset_get_msg_code_again));
                        countDownView.setTextColor(RegisterActivity.this
                                .getResources().getColor(R.color.main_color));
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CountdownHelper is driven through static calls, so the timer started from this screen is
        // cancelled here when the screen is destroyed.
        CountdownHelper.cancel();
    }

}
