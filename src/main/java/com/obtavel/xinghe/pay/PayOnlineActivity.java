/*
 * Shows the outcome page after an online payment, using the order code passed in the intent. The
 * boolean "Error" extra chooses between the paid-and-awaiting-check texts and the
 * paid-and-awaiting-shipment texts. The check-order button opens the order detail, and the
 * back-home button opens MainActivity on tab 0. The back icon and the hardware back key both clear
 * a MemoryStore entry and open MainActivity on tab 3.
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
import com.obtavel.xinghe.order.OrderDetailActivity;
import com.obtavel.xinghe.util.MemoryStore;

/**
 * 在线支付成功页面
 */
public class PayOnlineActivity extends BaseActivity implements View.OnClickListener {

    private Button checkOrderButton;
    private Button backHomeButton;
    private TextView orderCodeView;
    private TextView statusTextView;
    private TextView detailTextView;
    private TextView titleView;
    private String orderCode;
    private ImageView backView;
    private ImageView iconView;
    /**
     * Read from the "Error" extra and false when it is absent, so a plain launch shows the
     * payment-success texts.
     */
    private boolean awaitingCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_submit_success_page);
        initViews();
    }

    private void initViews() {
        orderCode = getIntent().getStringExtra("OrderCode");
        awaitingCheck = getIntent().getBooleanExtra("Error", false);
        orderCodeView = (TextView) findViewById(R.id.tv_order_code);
        statusTextView = (TextView) findViewById(R.id.tv_text1);
        detailTextView = (TextView) findViewById(R.id.tv_text2);
        checkOrderButton = (Button) findViewById(R.id.bt_check_order);
        backHomeButton = (Button) findViewById(R.id.bt_back_home);
        backView = (ImageView) findViewById(R.id.iv_back);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        orderCodeView.setText(orderCode);
        if (awaitingCheck) {
            titleView.setText(R.string.pay_online_pay_done);
            statusTextView.setText(R.string.pay_online_pay_done);
            detailTextView.setText(R.string.pay_online_wait_check);
        } else {
            titleView.setText(R.string.submit_pay_success);
            statusTextView.setText(R.string.pay_success);
            detailTextView.setText(R.string.pay_online_wait_send_goods);
        }
        backHomeButton.setText(getString(R.string.back_home));

        checkOrderButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                returnToOrderList();
                break;
            case R.id.bt_check_order:
                Intent orderDetail = new Intent(this, OrderDetailActivity.class);
                orderDetail.putExtra("OrderCode", orderCode);
                // BackList true is passed along with the order code to the order detail screen.
                orderDetail.putExtra("BackList", true);
                startActivity(orderDetail);
                break;
            case R.id.bt_back_home:
                Intent home = new Intent(this, MainActivity.class);
                home.putExtra("SelectTab", 0);
                startActivity(home);
                break;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the order list is opened, the key is still passed to super, so the default back
        // handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToOrderList();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnToOrderList() {
        // Removes the stored entry keyed by these two strings before the switch to the order list.
        MemoryStore.remove("BackList", "SubmitProofActivity");
        Intent orderList = new Intent(this, MainActivity.class);
        // Tab 3 is the one opened on leaving this page, whereas the back-home button selects tab
        // 0.
        orderList.putExtra("SelectTab", 3);
        startActivity(orderList);
    }


}
