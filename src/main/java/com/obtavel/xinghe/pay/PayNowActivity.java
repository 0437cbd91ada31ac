/*
 * Shows the payment-result screen for one order in the shared order result layout, choosing its
 * texts from the "PayType" extra. H5PayActivity sends PayType 0 or 1 for a result-1 link and
 * PayType 4 for a result-4 link. Click handling matches PayErrorActivity: check the order, go to
 * MainActivity tab 0, or through returnToMainTab go to tab 3.
 */
package com.obtavel.xinghe.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.util.MemoryStore;
import com.obtavel.xinghe.order.OrderDetailActivity;

public class PayNowActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private ImageView backView;
	private TextView orderCodeView;
	private TextView statusTextView;
	private TextView detailTextView;
	private Button checkOrderButton;
	private Button backHomeButton;
	
	private ImageView iconView;
	
	private String orderCode;
	/**
	 * Read once in initViews, with 0 as the default when the extra is absent. So a launch without
	 * PayType shows the case-0 texts.
	 */
	private int payType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_submit_success_page);
		initViews();
	}

	private void initViews() {
		orderCode = getIntent().getStringExtra("OrderCode");
		payType = getIntent().getIntExtra("PayType", 0);
		orderCodeView = (TextView) findViewById(R.id.tv_order_code);
		statusTextView = (TextView) findViewById(R.id.tv_text1);
		detailTextView = (TextView) findViewById(R.id.tv_text2);
		checkOrderButton = (Button) findViewById(R.id.bt_check_order);
		backHomeButton = (Button) findViewById(R.id.bt_back_home);
		backView = (ImageView) findViewById(R.id.iv_back);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		titleView = (TextView) findViewById(R.id.tv_title);
		orderCodeView.setText(orderCode);
		// Case 0 is a result-1 link with type 1, case 1 is a result-1 link with any other type,
		// and case 4 is a result-4 link. Any other value leaves the layout's own texts and icon
		// unchanged.
		switch (payType) {
		case 0:
			titleView.setText(R.string.submit_pay_success);
			statusTextView.setText(R.string.pay_success);
			detailTextView.setText(R.string.wait_for_check);
			break;
		case 1:
			titleView.setText(getString(R.string.pay_online_pay_done));
			statusTextView.setText(getString(R.string.pay_online_pay_done));
			detailTextView.setText(getString(R.string.pay_online_wait_check));
			// Only case 1 replaces the layout's icon, and it uses the error icon while showing the
			// paid-and-awaiting-check texts.
			iconView.setImageResource(R.drawable.order_error_icon);
			break;
		case 4:
			titleView.setText(R.string.submit_pay_success);
			statusTextView.setText(R.string.pay_online_goods_received);
			detailTextView.setText(R.string.pay_online_hurry_send_goods);
			break;
		default:
			break;
		}
		// The back-home label is set after the switch, so it is the same for every PayType.
		backHomeButton.setText(getString(R.string.back_home));
		checkOrderButton.setOnClickListener(this);
		backHomeButton.setOnClickListener(this);
		backView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_check_order:
			Intent intent = new Intent(PayNowActivity.this, OrderDetailActivity.class);
			intent.putExtra("OrderCode", orderCode);
			intent.putExtra("BackList", true);
			startActivity(intent);
			break;
		case R.id.bt_back_home:
			Intent homeIntent = new Intent(PayNowActivity.this, MainActivity.class);
			homeIntent.putExtra("SelectTab", 0);
			startActivity(homeIntent);
			break;
		case R.id.iv_back:
			returnToMainTab();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is still handed to super after returnToMainTab, so the default handling also runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			returnToMainTab();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Identical to the helpers in PayErrorActivity and PayOffLineSuccessActivity: it passes
	 * "BackList" and "SubmitProofActivity" to MemoryStore.remove, then opens MainActivity on tab
	 * 3.
	 */
	private void returnToMainTab() {
		MemoryStore.remove("BackList", "SubmitProofActivity");
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("SelectTab", 3);
		startActivity(intent);
	}
}
