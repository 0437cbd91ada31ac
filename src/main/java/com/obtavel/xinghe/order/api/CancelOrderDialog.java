/*
 * Lets the user tick any of five cancellation reasons, type a reason, and then confirm or dismiss.
 * Each reason icon toggles a checked flag, which drives its selected state, and bumps a click
 * counter; on confirm the counters' parity gives submitAllowed, which goes with the trimmed text
 * to OnCancelConfirmListener before the onConfirm hook runs. Close and cancel dismiss the dialog,
 * while confirm leaves it open. The title text is the message given to the constructor.
 */
package com.obtavel.xinghe.order.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavel.xinghe.R;

public class CancelOrderDialog extends Dialog implements View.OnClickListener{
    private ImageView closeIcon;
    private ImageView repeatOrderIcon;
    private ImageView shoppingErrorIcon;
    private ImageView billInfoErrorIcon;
    private ImageView addressErrorIcon;
    private ImageView othersIcon;
    private Button cancelButton;
    private Button confirmButton;
    private EditText reasonInput;
    private OnCancelConfirmListener listener;
    /**
     * Set in the constructor and shown in the title view when onCreate builds the layout.
     */
    private String message;

    /**
     * This value is recomputed on each confirm from the parity of the click counters: true when at
     * least one reason is chosen.
     */
    private boolean submitAllowed;
    /**
     * Each click on a reason flips its checked flag and adds one to its counter, so an odd count
     * matches a checked reason: three clicks on repeatOrderIcon leave count 3 and the icon
     * selected, four leave it clear. Counters and flags persist across shows of the same dialog
     * instance.
     */
    private int repeatOrderClicks;
    private int shoppingErrorClicks;
    private int billInfoErrorClicks;
    private int addressErrorClicks;
    private int othersClicks;

    private boolean repeatOrderChecked;
    private boolean shoppingErrorChecked;
    private boolean billInfoErrorChecked;
    private boolean addressErrorChecked;
    private boolean othersChecked;

    @Override
    public void show() {
        // Gravity and width are set after super.show(), on every show, to center the dialog and
        // size it to its content.
        super.show();
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_cancel_reason);
        closeIcon = (ImageView) findViewById(R.id.iv_close_icon);
        repeatOrderIcon = (ImageView) findViewById(R.id.iv_repeat_order);
        shoppingErrorIcon = (ImageView) findViewById(R.id.iv_shopping_error);
        billInfoErrorIcon = (ImageView) findViewById(R.id.iv_billInfo_error);
        addressErrorIcon = (ImageView) findViewById(R.id.iv_address_error);
        othersIcon = (ImageView) findViewById(R.id.iv_others);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        reasonInput = (EditText) findViewById(R.id.et_reason);
        ((TextView) findViewById(R.id.tv_title)).setText(message);

        closeIcon.setOnClickListener(this);
        repeatOrderIcon.setOnClickListener(this);
        shoppingErrorIcon.setOnClickListener(this);
        billInfoErrorIcon.setOnClickListener(this);
        addressErrorIcon.setOnClickListener(this);
        othersIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Reason icons only toggle state; close and cancel share one branch that dismisses.
        switch (v.getId()){
            case R.id.iv_close_icon:
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_confirm:
                // submitAllowed is true when at least one reason has an odd click count, meaning
                // it is toggled on. With no reason chosen submitting is not allowed.
                if(repeatOrderClicks%2 != 0 ||
                    shoppingErrorClicks%2 != 0 ||
                    billInfoErrorClicks%2 != 0 ||
                    addressErrorClicks%2 != 0 ||
                    othersClicks%2 != 0 ){
                    submitAllowed = true;
                }else{
                    submitAllowed = false;
                }
                if(listener!=null){
                    // The listener is called even when no reason is chosen, in which case it
                    // receives submitAllowed false and decides what to do.
                    listener.onCancelConfirm(submitAllowed,reasonInput.getText().toString().trim());
                }
                // onConfirm runs after the listener whether or not one is set and whatever
                // submitAllowed is.
                onConfirm();
                break;
            case R.id.iv_repeat_order:
                repeatOrderChecked = !repeatOrderChecked;
                repeatOrderIcon.setSelected(repeatOrderChecked);
                    repeatOrderClicks++;
                break;
            case R.id.iv_shopping_error:
                shoppingErrorChecked = !shoppingErrorChecked;
                shoppingErrorIcon.setSelected(shoppingErrorChecked);
                shoppingErrorClicks++;
                break;
            case R.id.iv_billInfo_error:
                billInfoErrorChecked = !billInfoErrorChecked;
                billInfoErrorIcon.setSelected(billInfoErrorChecked);
                billInfoErrorClicks++;
                break;
            case R.id.iv_address_error:
                addressErrorChecked = !addressErrorChecked;
                addressErrorIcon.setSelected(addressErrorChecked);
                addressErrorClicks++;
                break;
            case R.id.iv_others:
                othersChecked = !othersChecked;
                othersIcon.setSelected(othersChecked);
                othersClicks++;
                break;
        }
    }
    public interface OnCancelConfirmListener{
        void onCancelConfirm(boolean submitAllowed,String reason);
    }

    public void setOnCancelConfirmListener(OnCancelConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Called on confirm; users override it and dismiss the dialog themselves.
     */
    public void onConfirm() {
    }

    /**
     * Only stores the message; views are looked up later in onCreate, so the message must be given
     * here before the dialog is first shown.
     */
    public CancelOrderDialog(Context context, String message) {
        super(context, R.style.myShoppingCartDialogStyle);
        this.message = message;
    }
}
