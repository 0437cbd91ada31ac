/*
 * Shows a success page with the order code from the intent's "OrderCode" extra and offers three
 * exits: that order's detail page with "BackList" set, the main screen on tab 0, or, through the
 * back icon or back key, the main screen on tab 3 after a "BackList" marker is stored in
 * MemoryStore. This page does not finish itself on any button, so it stays beneath whatever it
 * starts.
 */
package com.obtavel.xinghe.order;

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

public class SubmitProofActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText, orderCodeText;
    private Button checkOrderButton, backHomeButton;
    private ImageView backButton;
    private String orderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_submit_success_page);
        initViews();
    }

    private void initViews() {
        //initialize views
        orderCode = getIntent().getStringExtra("OrderCode");
        orderCodeText = (TextView) findViewById(R.id.tv_order_code);
        checkOrderButton = (Button) findViewById(R.id.bt_check_order);
        backHomeButton = (Button) findViewById(R.id.bt_back_home);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        //Initialize views info
        titleText.setText(R.string.submit_proof_success);
        orderCodeText.setText(orderCode);
        checkOrderButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    //=========================================================
    //                      点击事件
    //=========================================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                returnToOrderList();
                break;
            case R.id.bt_check_order:
                //查看订单
                Intent detailIntent = new Intent(SubmitProofActivity.this, OrderDetailActivity.class);
                detailIntent.putExtra("OrderCode", orderCode);
                // Flag passed to the detail page alongside the order code it should show.
                detailIntent.putExtra("BackList", true);
                startActivity(detailIntent);
                break;
            case R.id.bt_back_home:
                //返回首页
                Intent intent = new Intent(SubmitProofActivity.this, MainActivity.class);
                intent.putExtra("SelectTab", 0);
                // Unlike returnToOrderList, this path stores no marker in MemoryStore.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            returnToOrderList();
        // After storing the marker and starting the main screen, the default handling closes this
        // page.
        return super.onKeyDown(keyCode, event);
    }

    private void returnToOrderList() {
        //存储返回标志
        MemoryStore.put("BackList", "SubmitProofActivity");
        Intent intent = new Intent(SubmitProofActivity.this, MainActivity.class);
        intent.putExtra("SelectTab", 3);
        startActivity(intent);
    }

}
