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

public class PayErrorActivity extends BaseActivity implements View.OnClickListener{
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
	 * Set from the "Error" extra, with false as the default when the extra is missing.
	 */
	private boolean isError;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_submit_success_page);
		initViews();
	}

	private void initViews() {
		orderCode = getIntent().getStringExtra("OrderCode");
		String msg = getIntent().getStringExtra("Message");
		isError = getIntent().getBooleanExtra("Error", false);
		orderCodeView = (TextView) findViewById(R.id.tv_order_code);
		statusTextView = (TextView) findViewById(R.id.tv_text1);
		detailTextView = (TextView) findViewById(R.id.tv_text2);
		checkOrderButton = (Button) findViewById(R.id.bt_check_order);
		backHomeButton = (Button) findViewById(R.id.bt_back_home);
		backView = (ImageView) findViewById(R.id.iv_back);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		titleView = (TextView) findViewById(R.id.tv_title);
		orderCodeView.setText(orderCode);
		// The title and status use fixed text here, unlike the other fields, which take string
		// resources or extras.
		titleView.setText("支付失败");
		checkOrderButton.setText(R.string.check_order_proof);
		backHomeButton.setText(getString(R.string.back_home));
		statusTextView.setText("支付失败");
		iconView.setImageResource(R.drawable.order_error_icon);
		// A missing "Message" extra leaves the detail text empty.
		detailTextView.setText(msg);
		checkOrderButton.setOnClickListener(this);
		backHomeButton.setOnClickListener(this);
		backView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_check_order:
			Intent intent = new Intent(PayErrorActivity.this, OrderDetailActivity.class);
			intent.putExtra("OrderCode", orderCode);
			// BackList=true goes to OrderDetailActivity along with the order code.
			intent.putExtra("BackList", true);
			startActivity(intent);
			break;
		case R.id.bt_back_home:
			Intent homeIntent = new Intent(PayErrorActivity.this, MainActivity.class);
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
		// The key event is still handed to super afterwards, so the default Back handling runs
		// after MainActivity has been started.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			returnToMainTab();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shared by the back icon and the Back key. It passes "BackList" and "SubmitProofActivity" to
	 * MemoryStore.remove, then opens MainActivity on tab 3, the same tab H5PayActivity opens on
	 * Back.
	 */
	private void returnToMainTab() {
		MemoryStore.remove("BackList", "SubmitProofActivity");
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("SelectTab", 3);
		startActivity(intent);
	}
}
