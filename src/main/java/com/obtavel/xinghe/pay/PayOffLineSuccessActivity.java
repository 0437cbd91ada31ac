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

public class PayOffLineSuccessActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private ImageView backView;
	private TextView orderCodeView;
	private TextView statusTextView;
	private TextView detailTextView;
	private Button checkOrderButton;
	/**
	 * Bound to the bt_back_home view, so the bt_back_home case in onClick is the upload action,
	 * not a return home.
	 */
	private Button uploadProofButton;
	
	private String orderCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_submit_success_page);
		initViews();
	}

	private void initViews() {
		orderCode = getIntent().getStringExtra("OrderCode");
		orderCodeView = (TextView) findViewById(R.id.tv_order_code);
		statusTextView = (TextView) findViewById(R.id.tv_text1);
		detailTextView = (TextView) findViewById(R.id.tv_text2);
		checkOrderButton = (Button) findViewById(R.id.bt_check_order);
		uploadProofButton = (Button) findViewById(R.id.bt_back_home);
		backView = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		// All texts here are fixed resources. Only the order code comes from the intent.
		titleView.setText(R.string.submit_proof_success);
		statusTextView.setText(R.string.choose_pay_offline);
		detailTextView.setText(R.string.remark_upload_proof);
		orderCodeView.setText(orderCode);
		uploadProofButton.setText(R.string.upload_proof);
		checkOrderButton.setOnClickListener(this);
		uploadProofButton.setOnClickListener(this);
		backView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_check_order:
			Intent intent = new Intent(PayOffLineSuccessActivity.this, OrderDetailActivity.class);
			intent.putExtra("OrderCode", orderCode);
			intent.putExtra("BackList", true);
			startActivity(intent);
			break;
		case R.id.bt_back_home:
			// The order code is passed on so PayOfflineActivity uploads the proof for the same
			// order.
			Intent offlineIntent = new Intent(PayOffLineSuccessActivity.this, PayOfflineActivity.class);
			offlineIntent.putExtra("OrderCode", orderCode);
			startActivity(offlineIntent);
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
		// super.onKeyDown still runs after returnToMainTab, so the default Back handling follows.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			returnToMainTab();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Passes "BackList" and "SubmitProofActivity" to MemoryStore.remove, then opens MainActivity
	 * on tab 3, the same as the back helpers in the other result screens.
	 */
	private void returnToMainTab() {
		MemoryStore.remove("BackList", "SubmitProofActivity");
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("SelectTab", 3);
		startActivity(intent);
	}
}
