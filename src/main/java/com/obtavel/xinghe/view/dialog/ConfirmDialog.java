/*
 * Shows a centered confirm/cancel dialog with a title that can be set. The layout is inflated and
 * all three buttons are wired in the constructor, so setTitle and setListener can be called before
 * show(). Confirm and cancel only tell the listener and leave the dialog open, so the caller
 * decides when to dismiss it. The close icon dismisses without telling anyone.
 */
package com.obtavel.xinghe.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavel.xinghe.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private ImageView closeIcon;
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private ConfirmListener listener;

    public ConfirmDialog(@NonNull Context context) {
        this(context,0);
    }

    public ConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.myShoppingCartDialogStyle);
        initView();
    }

    /**
     * Runs from the constructor, before onCreate, which is why onCreate adds nothing of its own.
     */
    private void initView() {

        setContentView(R.layout.order_confirm_receipt);
        closeIcon= (ImageView) findViewById(R.id.iv_close_icon);
        titleView =(TextView) findViewById(R.id.tv_title);
        confirmButton= (Button) findViewById(R.id.bt_confirm);
        cancelButton= (Button) findViewById(R.id.bt_cancel);

        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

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


    }

    /**
     * A String argument picks this overload over Dialog's setTitle(CharSequence), so the text goes
     * into the layout's title view rather than the window title. It works right after construction
     * because titleView is looked up in initView.
     */
    public void setTitle(String text){
        titleView.setText(text);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_close_icon:
                dismiss();
               break;
            // Unlike the close icon, cancel and confirm do not dismiss. With no listener set, they
            // do nothing at all.
            case R.id.bt_cancel:
                if (listener!=null){
                    listener.onCancel();
                }
                break;
            case R.id.bt_confirm:
                if (listener!=null){
                    listener.onConfirm();
                }
               break;
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        public void onConfirm();
        public void onCancel();
    }
}
