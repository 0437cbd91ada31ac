/*
 * Lets a user sign in with a username and password, plus a picture captcha when the server asks
 * for one. onCreate skips straight to MainActivity when TokenHelper already holds a user. Text
 * watchers keep loginEnabled and the button background in step with whether both fields have text.
 * doLogin posts the credentials as JSON and acts on how many User records come back: one is stored
 * before MainActivity opens, and several go to ChooseShopActivity. An error with code -1, or a tap
 * on the captcha image, fills identity and imgUrl, and once identity is set each later login
 * request also carries the captcha text and identity.
 */
package com.obtavel.xinghe.personal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.personal.model.User;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.MemoryStore;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.LoadingDialog;
import com.obtavel.xinghe.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onTouch returns false, so touches on the two text fields are never consumed and the fields keep
 * their normal focus and keyboard handling.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private EditText userNameInput;
	private EditText passwordInput;
	private EditText captchaInput;

	private ImageButton clearPassButton;
	private ImageButton passLookButton;
	private TextView loginButton;
	private TextView findPswView;
	private TextView registerView;
	private ImageView captchaImage;

	/**
	 * Starts false, so the password is masked as the layout defines it, and it flips on each
	 * pass_look tap.
	 */
	private boolean passwordVisible;
	/**
	 * Set only by updateLoginButton from the untrimmed field text; doLogin reads it to tell
	 * whitespace-only input apart from empty input.
	 */
	private boolean loginEnabled;

	private RelativeLayout captchaLayout;
	private LoadingDialog loadingDialog;

	private DisplayImageOptions captchaOptions;

	/**
	 * Captcha session data from the server, replaced on each captcha reply; while identity is
	 * empty, login requests carry no captcha fields.
	 */
	private String imgUrl;
	private String identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已登录：直接进入首页
		if (TokenHelper.getUser(this) != null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.login_view);

		initViews();
		bindListeners();

		// Shows the placeholder while the captcha loads or when its URL is empty; RGB_565 uses two
		// bytes per pixel instead of four.
		captchaOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_bg)
				.showImageForEmptyUri(R.drawable.placeholder_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every onStart, so the screen also closes when it returns to the foreground;
		// the marker is removed first so it triggers only one finish.
		if ("FINISH_LOGIN_PAGE".equals(MemoryStore.get("FINISH_LOGIN_PAGE"))) {
			MemoryStore.remove("FINISH_LOGIN_PAGE");
			finish();
		}
	}

	private void initViews() {
		userNameInput = (EditText) findViewById(R.id.user_name);
		userNameInput.setOnTouchListener(this);

		passwordInput = (EditText) findViewById(R.id.user_pass);
		passwordInput.setOnTouchListener(this);

		loginButton = (TextView) findViewById(R.id.log_in_btn);
		clearPassButton = (ImageButton) findViewById(R.id.clear_pass);
		passLookButton = (ImageButton) findViewById(R.id.pass_look);

		captchaInput = (EditText) findViewById(R.id.user_code);
		captchaLayout = (RelativeLayout) findViewById(R.id.user_code_layout);
		// The captcha row stays hidden until the server supplies a captcha image.
		captchaLayout.setVisibility(View.GONE);

		captchaImage = (ImageView) findViewById(R.id.user_code_view);

		findPswView = (TextView) findViewById(R.id.tv_find_psw);
		registerView = (TextView) findViewById(R.id.tv_register);
		findPswView.setOnClickListener(this);
		registerView.setOnClickListener(this);

		// Sets the button's starting look from the current field contents, so it appears
		// unclickable when both fields start empty.
		updateLoginButton();
	}

	private void bindListeners() {
		userNameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateLoginButton();
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Changes visibility only when it actually differs, so the clear button shows for
				// any non-empty password and hides when the field is emptied.
				int visibility = clearPassButton.getVisibility();
				if (s.length() > 0 && visibility != View.VISIBLE) {
					clearPassButton.setVisibility(View.VISIBLE);
				} else if (s.length() == 0 && visibility != View.GONE) {
					clearPassButton.setVisibility(View.GONE);
				}
				// Both watchers call this because a change to either field can change the result.
				updateLoginButton();
			}
		});

		loginButton.setOnClickListener(this);
		clearPassButton.setOnClickListener(this);
		passLookButton.setOnClickListener(this);
		captchaImage.setOnClickListener(this);
	}

	private void moveCursorToEnd(EditText editText) {
		Editable editable = editText.getText();
		// Selection.setSelection works only on Spannable text, so the check guards the cast.
		if (editable instanceof Spannable) {
			Selection.setSelection((Spannable) editable, editable.length());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clear_pass:
				passwordInput.setText("");
				clearPassButton.setVisibility(View.GONE);
				break;
			case R.id.pass_look:
				// Masked mode needs TYPE_CLASS_TEXT combined with the password variation; visible
				// mode sets the visible-password variation alone.
				if (passwordVisible) {
					passwordInput.setInputType(
							InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passLookButton.setBackgroundResource(R.drawable.icon_login_look_pass);
					passwordVisible = false;
				} else {
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passLookButton.setBackgroundResource(R.drawable.icon_login_look_pass_normal);
					passwordVisible = true;
				}
				// After the input type changes, the cursor is moved to the end so typing continues
				// after the last character; with empty text there is nothing to move past.
				if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
					moveCursorToEnd(passwordInput);
				}
				break;
			case R.id.user_code_view:
				refreshCaptcha();
				break;
			case R.id.tv_find_psw:
				startActivity(new Intent(this, FindPswActivity.class));
				break;
			case R.id.tv_register:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.log_in_btn:
				doLogin();
				break;
			default:
				break;
		}
	}

	/**
	 * Uses untrimmed text, so a username of "  " counts as filled: the button looks active, but
	 * doLogin trims it to empty and shows the wrong-input toast.
	 */
	private void updateLoginButton() {
		String username = userNameInput.getText().toString();
		String password = passwordInput.getText().toString();

		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			loginButton.setBackgroundResource(R.drawable.login_btn_click);
			loginEnabled = true;
		} else {
			loginButton.setBackgroundResource(R.drawable.login_btn_unclick);
			loginEnabled = false;
		}
	}

	private void doLogin() {
		final String username = userNameInput.getText().toString().trim();
		final String password = passwordInput.getText().toString().trim();
		String captcha = captchaInput.getText().toString().trim();
		// The button is never actually disabled, so a click with empty fields reaches this method
		// and does nothing unless loginEnabled is true.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.showStatusToast(this, ToastUtil.Status.NET, getString(R.string.net_error));
				return;
			}

			// A new dialog is made on each attempt, and the field holds the latest one so both
			// response callbacks can close it.
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(getString(R.string.login_loading));
			loadingDialog.show();

			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("username", username);
				jsonObj.put("password", password);
				// Captcha fields are sent only after a captcha identity has arrived; the typed
				// captcha may still be empty and is sent as it is.
				if (!TextUtils.isEmpty(identity)) {
					jsonObj.put("piccode", captcha);
					jsonObj.put("identity", identity);
				}
				// With an appVersion of 2.1 this field reads "and2.1"; misc is built the same way
				// from osVersion.
				jsonObj.put("Version", "and" + MApplication.appVersion);
				jsonObj.put("misc", "android " + MApplication.osVersion);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			DebugLog.error("LoginActivity", "userLogin: ===username=" + username);
			HttpRequestHelper.postJson("https://api.shop.example/api/UserAuth/XHAppLogin", new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(final JSONObject response) {
					DebugLog.error("LoginActivity", "onComplete: ===response=" + response);
					ResponseUtils.parseResponse(response.toString(), new ApiCallback() {

						@Override
						public void onSuccess(String data) {
							// One record is taken as the account and saved, several mean the user
							// must pick a shop, and an empty list leaves the screen as it is apart
							// from closing the dialog.
							JSONArray dataArray = ResponseUtils.getDataArray(data);
							List<User> shopList = JsonUtils.parseArray(dataArray.toString(), User.class);
							if (shopList.size() == 1) {
								TokenHelper.saveUser(LoginActivity.this, shopList.get(0));
						        // commit() writes synchronously, so the Z_103 value is stored
						        // before MainActivity starts.
						        SharedPreferences settings = getSharedPreferences("user_info", MODE_PRIVATE);
						        SharedPreferences.Editor editor = settings.edit();
						        editor.putBoolean("Z_103", false);
						        editor.commit();
						        
								startActivity(new Intent(LoginActivity.this, MainActivity.class));
								finish();
							} else if (shopList.size() > 1) {
								// Copying into an ArrayList lets the list pass through the
								// Serializable putExtra overload, which a List-typed value would
								// not match; this screen is not finished, so it stays on the back
								// stack.
								ArrayList<User> chooseShopList = new ArrayList<User>();
								chooseShopList.addAll(shopList);
								Intent chooseIntent = new Intent(LoginActivity.this, ChooseShopActivity.class);
								chooseIntent.putExtra("Users", chooseShopList);
								startActivity(chooseIntent);
							}
						}

						@Override
						public void onError(String msg, int code) {
							ToastUtil.showStatusToast(LoginActivity.this, ToastUtil.Status.LOG_ERROR, msg);
							// For code -1 the captcha data is read from the original response's
							// data object, not from msg; identity is updated even when no image
							// URL comes back, and any parse failure is swallowed so only the toast
							// remains.
							if (code == -1) {
								try {
									JSONObject captchaObject = ResponseUtils.getDataObject(response.toString());
									User user = JsonUtils.parseObject(captchaObject.toString(), User.class);
									identity = user.getIdentity();
									imgUrl = user.getImgUrl();
									if (!TextUtils.isEmpty(imgUrl)) {
										ImageLoader.getInstance().displayImage(imgUrl, captchaImage, captchaOptions);
										captchaLayout.setVisibility(View.VISIBLE);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});

					// Closes the dialog for every server reply, whether login succeeded or failed.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On transport failure only the dialog and a generic toast are handled; the
					// captcha state stays as it was.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					ToastUtil.showStatusToast(LoginActivity.this, ToastUtil.Status.LOG_ERROR,
							getString(R.string.log_in_data_error));
				}
			}, jsonObj);
		} else if (loginEnabled) {
			ToastUtil.showStatusToast(this, ToastUtil.Status.LOG_ERROR, getString(R.string.log_in_wrong));
		}

	}

	/**
	 * Requests a new captcha with only the version field; on success it replaces identity and
	 * imgUrl and shows the row, and with an empty URL the placeholder appears.
	 */
	private void refreshCaptcha() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("Version", "and" + MApplication.appVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestHelper.postJson("http://api.shop.example/api/Misc/CreatePicCode2", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ResponseUtils.parseResponse(response.toString(), new ApiCallback() {

					@Override
					public void onSuccess(String data) {
						JSONObject dataObj = ResponseUtils.getDataObject(data);
						User user = JsonUtils.parseObject(dataObj.toString(), User.class);
						identity = user.getIdentity();
						imgUrl = user.getImgUrl();
						ImageLoader.getInstance().displayImage(imgUrl, captchaImage, captchaOptions);
						captchaLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError(String msg, int code) {
						ToastUtil.showStatusToast(LoginActivity.this, ToastUtil.Status.LOG_ERROR, msg);
					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showStatusToast(LoginActivity.this, ToastUtil.Status.LOG_ERROR,
						getString(R.string.log_in_data_error));
			}
		}, jsonObj);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
