/*
 * A Dialog styled with myDialogTheme whose content is the inflated loading_dialog layout. The
 * constructor finds the text view before returning, so setMessage can be called at any time
 * afterwards.
 */
package com.obtavel.xinghe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obtavel.xinghe.R;

/**
 * 自定义的Dialog,用于显示加载中的提示文字
 */
public class LoadingDialog extends Dialog {
    private Context context;
    private View contentView;
    private TextView loadingText;

    public LoadingDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        initView();
    }


    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        loadingText = (TextView) contentView.findViewById(R.id.loading_dialog_text);
        setContentView(contentView);
    }

    public void setMessage(String message) {
        loadingText.setText(message);
    }

}
