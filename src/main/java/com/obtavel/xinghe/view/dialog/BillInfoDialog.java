/*
 * Shows a centered dialog with three actions: close, choose no bill, or go on to fill in bill
 * details. The listener is passed in through the constructor. The views are looked up and wired in
 * onCreate, so they exist only once the dialog has been shown for the first time. Every click goes
 * through one onClick switch, which tells the listener (if one is set) and then dismisses the
 * dialog.
 */
package com.obtavel.xinghe.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavel.xinghe.R;

public class BillInfoDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;
    private TextView noBillButton;
    private TextView fillBillButton;
    private OnBillClickListener listener;

    /**
     * Runs super.show() first, which triggers onCreate on the first show. It then overrides the
     * window's gravity and width so the dialog wraps its content and sits at the screen center.
     */
    @Override
    public void show() {
        super.show();
        Window window=getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        params.gravity=Gravity.CENTER;
        params.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_submit_error_dialog);
        closeButton= (ImageView) findViewById(R.id.iv_close_errorInfo);
        noBillButton= (TextView) findViewById(R.id.tv_set_noBill);
        fillBillButton= (TextView) findViewById(R.id.fill_bill_info);

        closeButton.setOnClickListener(this);
        noBillButton.setOnClickListener(this);
        fillBillButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Both choice buttons call the listener before dismiss(), so the callback runs while the
        // dialog is still showing. The close icon dismisses without any callback.
        switch (v.getId()){
            case R.id.iv_close_errorInfo:
                dismiss();
               break;
            case R.id.tv_set_noBill:
                if (listener!=null){
                    listener.onNoBillClick(v);
                }
                dismiss();
               break;
            case R.id.fill_bill_info:
                if (listener!=null){
                    listener.onFillBillClick(v);
                }
                dismiss();
               break;
        }
    }

    public BillInfoDialog(Context context, OnBillClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public interface OnBillClickListener {
        public void onNoBillClick(View v);
        public void onFillBillClick(View v);
    }
}
