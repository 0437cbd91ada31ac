/*
 * Shows a message dialog in one of two shapes fixed at construction: type 2 shows an OK/cancel
 * pair, and any other type shows a single button. Content text is set later through setContent.
 * Each button click is reported to one listener as the clicked view's id, so the caller tells the
 * buttons apart by id and is also in charge of dismissing.
 */
package com.obtavel.xinghe.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.xinghe.R;

/**
 * 自定义样式
 */

public class MyDialog extends Dialog implements View.OnClickListener{

    private View contentView;
    private TextView okButton,cancelButton,singleButton;
    private Context context;
    /**
     * Read only by initView, inside the constructor, so it decides the button layout once.
     */
    private int type;
    private DialogOnclickListener listener;

    public MyDialog(Context context,int type) {
        super(context,R.style.myDialogTheme);
        this.context=context;
        this.type=type;
        initView();
    }

    private void initView() {

        contentView= LayoutInflater.from(context).inflate(R.layout.my_dialog,null);
        singleButton= (TextView) contentView.findViewById(R.id.my_dialog_button);
        LinearLayout layout= (LinearLayout) contentView.findViewById(R.id.my_dialog_two);
        // Only type 2 looks up okButton and cancelButton. For other types they stay null, and
        // setButtonTexts relies on them being set.
        if (type==2){
            //两个按钮
            okButton= (TextView) contentView.findViewById(R.id.my_dialog_ok);
            okButton.setOnClickListener(this);
            cancelButton= (TextView) contentView.findViewById(R.id.my_dialog_cancel);
            cancelButton.setOnClickListener(this);

            singleButton.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }else{
            //一个按钮
            singleButton.setVisibility(View.VISIBLE);
            singleButton.setOnClickListener(this);
            layout.setVisibility(View.GONE);
        }

        setContentView(contentView);
    }

    /**
     * Looks up the content TextView again on each call rather than keeping it in a field.
     */
    public void setContent(String text){
        TextView textView= (TextView) contentView.findViewById(R.id.my_dialog_content);
        textView.setText(text);
    }

    public void setButtonTexts(String ok,String cancel){
        okButton.setText(ok);
        cancelButton.setText(cancel);
    }

    public void setDialogListener(DialogOnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // All three cases pass on the same id. The switch only filters out clicks from views other
        // than the three buttons.
        switch (v.getId()){
            case R.id.my_dialog_cancel:
                if (listener!=null){
                    listener.onClick(v.getId());
                }
               break;
            case R.id.my_dialog_ok:
                if (listener!=null){
                    listener.onClick(v.getId());
                }
                break;
            case R.id.my_dialog_button:
                if (listener!=null){
                    listener.onClick(v.getId());
                }
               break;
        }
    }

    public interface DialogOnclickListener{
        public void onClick(int id);
    }
}
