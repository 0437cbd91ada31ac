/*
 * Drives three server calls and a picture fetch. loadPicCode gets a picture code image and its
 * identity; requestMsgCode checks the phone and hands off to sendMsgCode; submitPhone verifies the
 * SMS code before opening FindPsw2Activity. The identity field is state shared between them:
 * loadPicCode writes it and sendMsgCode reads it, so a picture must have loaded before an SMS
 * request can carry a matching identity. Three text watchers keep nextEnabled equal to whether all
 * three inputs are non-empty. The SMS link is locked during a CountdownHelper countdown, which
 * onDestroy cancels.
 */
package com.obtavel.xinghe.personal;

import android.content.Intent;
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

/**
 * First step of password recovery. The user enters a phone number, the text of a picture code and
 * an SMS code. A successful check by VERIFY_PHONE_CODE_URL yields the Id that is handed to
 * FindPsw2Activity.
 */
public class FindPswActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backView;
    private EditText phoneEdit;
    private EditText picCodeEdit;
    private EditText msgCodeEdit;
    private Button nextButton;
    private TextView msgCodeView;
    private ImageView picCodeView;
    /**
     * Tracks the look set by updateNextButton. The button still receives taps, and onClick uses
     * this flag to drop them.
     */
    private boolean nextEnabled;
    /**
     * Holds the URL of the last picture code and is used only to display that image right after it
     * is received.
     */
    private String imgUrl;
    /**
     * Token from the last CreatePicCode2 reply, sent together with the typed picture code in
     * sendMsgCode. Each reload of the picture replaces it, so the typed text must match the newest
     * image.
     */
    private String identity;
    private DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_find_psw_view);
        initViews();
        addTextWatchers();

        // The placeholder shows while the picture code downloads and when imgUrl is empty. RGB_565
        // keeps no alpha channel and uses two bytes per pixel.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_bg)
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        phoneEdit = (EditText) findViewById(R.id.user_name);
        picCodeEdit = (EditText) findViewById(R.id.user_code);
        // user_name is the phone field, user_code is the picture code text, and user_code_view is
        // the tappable image that fetches a new picture code.
        picCodeView = (ImageView) findViewById(R.id.user_code_view);
        msgCodeEdit = (EditText) findViewById(R.id.user_msg_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        msgCodeView = (TextView) findViewById(R.id.tv_msg_code);

        titleView.setText("找回密码1/2");
        backView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        msgCodeView.setOnClickListener(this);
        picCodeView.setOnClickListener(this);

        // A picture code is requested as soon as the screen opens, so that identity can be set
        // before the user asks for an SMS code.
        loadPicCode();
        // All fields start empty, so this gives the unclick background and a false flag.
        updateNextButton();
    }

    /**
     * Shared guard for every request in this class; when it gives false, the toast has already
     * been shown.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
            return false;
        }
        return true;
    }

    /**
     * Posts only the Version. On success, the stored identity and image URL are replaced and the
     * image is shown. Without a network it returns after the toast, and the old picture and
     * identity stay.
     */
    private void loadPicCode() {
        if (!checkNetwork()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postJson("https://apir.service.example/api/Misc/CreatePicCode2", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The Data part of the parsed result is mapped onto User only to read its
                        // identity and imgUrl fields.
                        User user = JsonUtils.parseObject(ResponseUtils.getDataObject(result).toString(), User.class);
                        identity = user.getIdentity();
                        imgUrl = user.getImgUrl();
                        ImageLoader.getInstance().displayImage(imgUrl, picCodeView, imageOptions);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        ToastUtil.showStatusToast(FindPswActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(FindPswActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.log_in_data_error));
            }
        }, json);
    }

    /**
     * Each watcher re-evaluates the button in afterTextChanged; the phone watcher also limits the
     * length.
     */
    private void addTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // cut the phone number down to 11 characters
                if (s.length() > 11) {
                    // setText re-enters this watcher, and the nested call sees exactly 11
                    // characters and does nothing more. Pasting 13 digits keeps the first 11 and
                    // puts the cursor at index 11, after the last one.
                    phoneEdit.setText(s.subSequence(0, 11));
                    phoneEdit.setSelection(s.subSequence(0, 11).length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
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
                updateNextButton();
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
                updateNextButton();
            }
        });
    }

    /**
     * Only emptiness is checked, on untrimmed text; the phone format is checked on click. For
     * example, phone "1", picture "a" and SMS "b" enable the button.
     */
    private void updateNextButton() {
        String phoneText = phoneEdit.getText().toString();
        String picText = picCodeEdit.getText().toString();
        String msgCodeText = msgCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(phoneText) && !TextUtils.isEmpty(picText) && !TextUtils.isEmpty(msgCodeText)) {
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
            // Tapping the image fetches a new picture code and identity, replacing the old ones.
            case R.id.user_code_view:
                loadPicCode();
                break;
            case R.id.btn_next:
                if (nextEnabled) {
                    // The phone format is checked only here and for the SMS link, so the button
                    // can look enabled with an invalid number; a bad number just gets a toast.
                    if (!AppUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                        Toast.makeText(this, getString(R.string.login_input_right_num), Toast.LENGTH_SHORT).show();
                    } else {
                        submitPhone();
                    }
                }
                break;
            // The SMS link does not depend on nextEnabled. It needs a valid phone number and a
            // non-blank picture code, checked in that order, so only the first problem is
            // reported.
            case R.id.tv_msg_code:
                if (!AppUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(this, getString(R.string.login_input_right_num), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(picCodeEdit.getText().toString().trim())) {
                    Toast.makeText(this, getString(R.string.login_input_pic_code), Toast.LENGTH_SHORT).show();
                } else {
                    requestMsgCode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The trimmed phone is sent as both username and phone, together with the trimmed SMS code.
     */
    private void submitPhone() {
        if (!checkNetwork()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("username", phoneEdit.getText().toString().trim());
            json.put("phone", phoneEdit.getText().toString().trim());
            json.put("phonecode", msgCodeEdit.getText().toString().trim());
            json.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postJson(ApiUrls.VERIFY_PHONE_CODE_URL, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                DebugLog.error("FindPswActivity", "next: ===onResponse==" + response.toString());
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Data is read as a String and becomes the Id extra. UserName is the
                            // trimmed phone, and these are the two extras FindPsw2Activity reads
                            // back.
                            String data = (String) jsonObject.get("Data");
                            Intent intent = new Intent(FindPswActivity.this, FindPsw2Activity.class);
                            intent.putExtra("Id", data);
                            intent.putExtra("UserName", phoneEdit.getText().toString().trim());
                            startActivity(intent);
                            // This screen closes once the second step opens, so going back from
                            // there does not return here.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg, int code) {
                        ToastUtil.showStatusToast(FindPswActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(FindPswActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.log_in_data_error));
            }
        }, json);
    }

    /**
     * First asks CHECK_USER_EXISTS_URL about the phone number. A Data value of "0" means there is no
     * account, and only any other value leads on to sendMsgCode.
     */
    private void requestMsgCode() {
        if (!checkNetwork()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phoneEdit.getText().toString().trim());
            json.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postJson(ApiUrls.CHECK_USER_EXISTS_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString gives Data as text even when the server sends a number, so
                            // a numeric 0 also matches "0".
                            String data = jsonObject.getString("Data");
                            if ("0".equals(data)) {
                                Toast.makeText(FindPswActivity.this, "用户名不存在!", Toast.LENGTH_SHORT).show();
                            } else {
                                // msgCodeView is passed on so the countdown can lock and relabel
                                // the link that was tapped.
                                sendMsgCode(msgCodeView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg, int code) {
                        ToastUtil.showStatusToast(FindPswActivity.this, ToastUtil.Status.LOG_ERROR, msg);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(FindPswActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.log_in_data_error));
            }
        }, json);
    }

    private void sendMsgCode(TextView view) {
        if (!checkNetwork()) {
            return;
        }
        // The picture code is sent as typed, without trimming, while the phone is trimmed; the
        // onClick check trimmed the picture code only to test it for blankness.
        String codeInput = picCodeEdit.getText().toString();
        String phoneInput = phoneEdit.getText().toString().trim();

        JSONObject json = new JSONObject();
        try {
            json.put("phone", phoneInput);
            json.put("piccode", codeInput);
            // identity ties this request to the last loaded image; the field is still null if no
            // picture code reply has succeeded yet.
            json.put("identity", identity);
            json.put("Version", "and" + MApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The countdown starts before the response arrives; a failed send stops it and frees the link.
        startCountdown(view);

        DebugLog.error("FindPswActivity", "getMsgCode: ===" + json);
        HttpRequestHelper.postJson(ApiUrls.SEND_PHONE_CODE_URL, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLog.error("FindPswActivity", "onResponse ===" + jsonObject.toString());
                ResponseUtils.parseResponse(jsonObject.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(FindPswActivity.this, getString(R.string.login_reset_please_receive_msg_code), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String msg, int code) {
                        Toast.makeText(FindPswActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(FindPswActivity.this, ToastUtil.Status.LOG_ERROR, getString(R.string.log_in_data_error));
                // Only a transport failure stops the countdown here. A reply that parseResponse
                // routes to onError shows its message and lets the countdown run to its end.
                CountdownHelper.finish();
            }
        }, json);
    }

    /**
     * Disables the SMS link for 90 * 1000 = 90000 ms and updates its text every 1000 ms. onFinish
     * re-enables it and restores the main colour.
     */
    private void startCountdown(final TextView view) {
        view.setEnabled(false);
        CountdownHelper.start(90 * 1000, 1000, new CountdownHelper.TimerCallback() {

            @Override
            public void onTick(long secondsLeft) {
                // For example, with 45 seconds left the link shows the login_get_msg_code2 text,
                // then 45, then the seconds unit, in gray.
                String text = getString(R.string.login_get_msg_code2) + secondsLeft + "秒";
                view.setText(text);
                view.setTextColor(getResources().getColor(R.color.gray_bright));
            }

            @Override
            public void onFinish() {
                view.setEnabled(true);
                view.setText(getString(R.string.login_reset_get_msg_code_again));
                view.setTextColor(getResources().getColor(R.color.main_color));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CountdownHelper is used through static calls, so the countdown is not bound to this
        // activity by itself; cancelling here ends it along with the screen.
        CountdownHelper.cancel();
    }
}
