/*
 * Shows an address picker as a full-width panel pinned to the bottom of the screen. The picker's
 * own view becomes the dialog content in the constructor. Only the close icon inside that view is
 * handled here. Selection results reach callers through setAddressSelectListener, which hands the
 * listener on to the picker.
 */
package com.obtavel.xinghe.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obtavel.xinghe.R;
import com.obtavel.xinghe.personal.api.AddressSelector;
import com.obtavel.xinghe.personal.api.AreaSelectListener;
import com.obtavel.xinghe.util.AppUtils;

/**
 * 地址选择对话框
 */
public class BottomDialog extends Dialog implements View.OnClickListener{

    private View contentView;
    private Context context;
    private AddressSelector selector;
    private ImageView closeButton;

    public BottomDialog(@NonNull Context context) {
        this(context,0);
    }

    public BottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.myShoppingCartDialogStyle);
        initView(context);
    }

    /**
     * Content is built in the constructor, so selector and closeButton are already set before any
     * other method runs.
     */
    private void initView(Context context) {
        this.context=context;

        selector=new AddressSelector(context);
        contentView=selector.getView();
        closeButton= (ImageView) contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        setContentView(contentView);
    }
    @Override
    public void show() {
        super.show();
        Window window=getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        params.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width= WindowManager.LayoutParams.MATCH_PARENT;
        // Height is fixed at 231 dp, turned into pixels through AppUtils.dp2px. The slide
        // animation style is set on the window before the new attributes are applied.
        params.height= AppUtils.dp2px(context,231.0F);
        window.setWindowAnimations(R.style.MyArea_Address_anim_Style);
        window.setAttributes(params);
    }

    public void setAddressSelectListener(AreaSelectListener listener){
       selector.setAddressListener(listener);
    }

    @Override
    public void onClick(View v) {

        // Only the close icon is handled. A click from any other view passed in falls through and
        // does nothing.
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
               break;
        }
    }
}
