/*
 * Asks the user to confirm receipt of an order in a centered dialog. Close and cancel dismiss it,
 * while confirm calls the OnConfirmListener set through setOnConfirmListener and leaves dismissing
 * to that listener.
 */
package com.obtavel.xinghe.order.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavel.xinghe.R;

public class ConfirmReceiptDialog extends Dialog implements View.OnClickListener {
    private ImageView closeIcon;
    private TextView titleText;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Null until setOnConfirmListener is called; onClick checks for null before use.
     */
    private OnConfirmListener listener;

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Applied after super.show() on every show so the dialog is centered and sized to its
        // content.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_confirm_receipt);
        titleText = (TextView) findViewById(R.id.tv_title);
        closeIcon = (ImageView) findViewById(R.id.iv_close_icon);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close_icon:
            case R.id.bt_cancel:
                dismiss();
                break;
            case  R.id.bt_confirm:
                if(listener != null){
                    // Confirm does not dismiss the dialog here, and with no listener set the
                    // button does nothing.
                    listener.onConfirm();
                }
                break;
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener){
        this.listener = listener;
    }
    public interface OnConfirmListener{
        void onConfirm();
    }

    public ConfirmReceiptDialog(@NonNull Context context) {
        // Passes 0 as the theme, but the two-argument constructor always uses
        // myShoppingCartDialogStyle, so both constructors give the same style.
        this(context, 0);
    }

    public ConfirmReceiptDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.myShoppingCartDialogStyle);
    }
}
