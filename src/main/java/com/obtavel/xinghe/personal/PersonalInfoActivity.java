/*
 * Shows the signed-in user's name and avatar from locally stored data, together with company, bank
 * and tax details fetched from the server, and opens an editor for each field. onResume finds the
 * views again, reloads the local user and requests the details again, so the data is fetched every
 * time the screen returns to the foreground. The server reply becomes a one-element buyerList, and
 * fillViews copies that element into buyerInfo. onClick reads buyerInfo to prefill the editor.
 * Until the first successful load buyerInfo is null, so errors show in dataStatusView; after that
 * they show as a toast.
 */
package com.obtavel.xinghe.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.personal.model.BuyerInfoBean;
import com.obtavel.xinghe.personal.model.User;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private ImageView iconView;
	private TextView titleView;
	private TextView nameView;
	private TextView phoneView;
	private TextView companyNameView;
	private TextView companyAddressView;
	private TextView telNumView;
	private TextView bankNameView;
	private TextView bankAccountView;
	private TextView taxIdView;
	private TextView loginEditView;

	private LinearLayout phoneLayout;// 显示电话栏
	private DataStatusView dataStatusView;// 数据状态显示控制器

	/**
	 * Set only by fillViews; its null state decides how errors are shown and whether editors get a
	 * prefilled "edit" extra.
	 */
	private BuyerInfoBean buyerInfo;

	/**
	 * A new list is made on every load and holds the single parsed bean.
	 */
	private ArrayList<BuyerInfoBean> buyerList;

	private DisplayImageOptions displayOptions;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address_view);

		// Shows the default manager icon while the avatar loads or when its URL is empty; RGB_565
		// halves the memory per pixel.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_zmanager_default)
				.showImageForEmptyUri(R.drawable.icon_zmanager_default)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// initViews must run before both loads, because they write into the view fields it
		// assigns; it runs again on each resume.
		initViews();
		loadUserInfo();
		loadBuyerInfo();
	}

	private void loadBuyerInfo() {
		buyerList = new ArrayList<BuyerInfoBean>();
		// Only reports a missing network; the request below is still sent.
		checkNetwork();
		JSONObject jsonObject = new JSONObject();
		try {
			// The stored token tells the server whose buyer details to return.
			jsonObject.put("token", TokenHelper.getToken(this));
			jsonObject.put("Version", "and" + MApplication.appVersion);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequestHelper.postJson(ApiUrls.BUYER_INFO_URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						DebugLog.error("PersonalInfoActivity", "onResponse: ====="
								+ response.toString());
						ResponseUtils.parseResponse(response.toString(),
								new ApiCallback() {

									@Override
									public void onSuccess(String data) {
										JSONObject dataObject = ResponseUtils
												.getDataObject(data);
										BuyerInfoBean buyerBean = JsonUtils
												.parseObject(dataObject.toString(),
														BuyerInfoBean.class);
										// Clearing before adding keeps exactly one bean in the
										// list, which fillViews reads as element zero.
										buyerList.clear();
										buyerList.add(buyerBean);
										if (buyerList != null
												&& buyerList.size() > 0) {

											// fillViews is posted through runOnUiThread; it runs
											// immediately when the callback is already on the UI
											// thread.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													fillViews();
												}
											});
										}
										if (buyerList.size() == 0) {
											if (!dataStatusView.isShown()) {
												dataStatusView
														.setVisibility(View.VISIBLE);
											}
											dataStatusView
													.setStatus(DataStatusView.Status.NO_DATA);
										} else {
											// With data present, the status overlay is hidden so
											// the filled fields show.
											dataStatusView
													.setVisibility(View.GONE);
										}

									}

									@Override
									public void onError(String msg, int code) {
										// With nothing loaded yet, the screen switches to the
										// error state; with earlier data still shown, only a toast
										// appears and the old values stay.
										if (buyerInfo == null) {
											dataStatusView
													.setStatus(DataStatusView.Status.ERROR);
										} else {
											ToastUtil
													.showStatusToast(
															PersonalInfoActivity.this,
															ToastUtil.Status.LOG_ERROR,
															getString(R.string.net_error));
										}
									}
								});
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures follow the same rule as server errors above.
						if (buyerInfo == null) {
							dataStatusView.setStatus(DataStatusView.Status.ERROR);
						} else {
							ToastUtil
									.showStatusToast(
											PersonalInfoActivity.this,
											ToastUtil.Status.LOG_ERROR,
											getString(R.string.net_error));
						}
					}
				}, jsonObject);

	}

	private void fillViews() {
		// Expects a non-empty buyerList; the chosen bean stays in buyerInfo for onClick to read.
		buyerInfo = buyerList.get(0);

		companyNameView.setText(buyerInfo.getTitle());
		companyAddressView.setText(buyerInfo.getAddress());
		telNumView.setText(buyerInfo.getReceiptPhone());
		bankNameView.setText(buyerInfo.getBankName());
		bankAccountView.setText(buyerInfo.getBankAccount());
		taxIdView.setText(buyerInfo.getTaxId());
		phoneView.setText(buyerInfo.getPhone());
	}

	private void checkNetwork() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showStatusToast(this, ToastUtil.Status.NET,
					getString(R.string.net_error));
			// Puts the status view in its error state, which the later request's result can
			// replace.
			dataStatusView.setStatus(DataStatusView.Status.ERROR);
		}
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.tv_personal_name);
		iconView = (ImageView) findViewById(R.id.iv_personal_icon);

		phoneView = (TextView) findViewById(R.id.tv_edit_phone);
		companyNameView = (TextView) findViewById(R.id.tv_edit_company_name);
		companyAddressView = (TextView) findViewById(R.id.tv_edit_company_address);
		telNumView = (TextView) findViewById(R.id.tv_edit_tel_num);
		bankNameView = (TextView) findViewById(R.id.tv_edit_bank_name);
		bankAccountView = (TextView) findViewById(R.id.tv_edit_bank_account);
		taxIdView = (TextView) findViewById(R.id.tv_edit_tax_id);

		dataStatusView = (DataStatusView) findViewById(R.id.data_status);// 数据状态显示控制器
		loginEditView = (TextView) findViewById(R.id.tv_edit_login);
		phoneLayout = (LinearLayout) findViewById(R.id.ll_show_phone);
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.personal_info);

		backButton.setOnClickListener(this);
		companyNameView.setOnClickListener(this);
		companyAddressView.setOnClickListener(this);
		telNumView.setOnClickListener(this);
		bankNameView.setOnClickListener(this);
		bankAccountView.setOnClickListener(this);
		taxIdView.setOnClickListener(this);
		loginEditView.setOnClickListener(this);
	}

	private void loadUserInfo() {

		// Requires a stored user, because the result is used without a null check.
		User user = TokenHelper.getUser(this);

		// Empty values leave the name text and the avatar image as the layout set them.
		if (!TextUtils.isEmpty(user.getUserName())) {
			nameView.setText(user.getUserName());
		}
		if (!TextUtils.isEmpty(user.getImgUrl())) {
			ImageLoader.getInstance().displayImage(user.getImgUrl(), iconView, displayOptions);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Built before the switch and shared by the six field editors, which differ only by the
		// "title" extra and the optional "edit" prefill.
		Intent intent = new Intent(this, EditPersonalInfoActivity.class);
		switch (v.getId()) {

		case R.id.iv_back:

			finish();
			break;
		case R.id.tv_edit_login:
			Intent editPasswordIntent = new Intent(this, EditPasswordActivity.class);
			startActivity(editPasswordIntent);
			break;
		case R.id.tv_edit_company_name:
			// Without loaded details no "edit" extra is added, and the editor opens with only the
			// title.
			if (buyerInfo != null) {
				intent.putExtra("edit", buyerInfo.getTitle());
			}
			intent.putExtra("title", getString(R.string.personal_edit_company_name));
			startActivity(intent);
			break;
		case R.id.tv_edit_company_address:
			if (buyerInfo != null) {
				intent.putExtra("edit", buyerInfo.getAddress());
			}
			intent.putExtra("title", getString(R.string.edit_company_address));
			startActivity(intent);
			break;
		case R.id.tv_edit_tel_num:
			if (buyerInfo != null) {
				intent.putExtra("edit", buyerInfo.getReceiptPhone());
			}
			intent.putExtra("title", getString(R.string.personal_edit_phone));
			startActivity(intent);
			break;
		case R.id.tv_edit_bank_name:
			if (buyerInfo != null) {
				intent.putExtra("edit", buyerInfo.getBankName());
			}
			intent.putExtra("title", getString(R.string.personal_edit_bank_name));
			startActivity(intent);
			break;
		case R.id.tv_edit_bank_account:
			if (buyerInfo != null) {
				intent.putExtra("edit", buyerInfo.getBankAccount());
			}
			intent.putExtra("title", getString(R.string.personal_edit_bank_account));
			startActivity(intent);
			break;
		case R.id.tv_edit_tax_id:
			if (buyerInfo != null) {
				intent.putExtra("edit", buyerInfo.getTaxId());
			}
			intent.putExtra("title", getString(R.string.personal_edit_taxid));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
