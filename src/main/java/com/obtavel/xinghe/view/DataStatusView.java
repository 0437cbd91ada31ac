/*
 * Switches between a loading panel and an error panel, which holds an image and a message, inside
 * the inflated data_status layout. initView must run before any setter, because it finds the child
 * views that the other methods change. setStatus picks the text and image for each Status value
 * and sets both panels' visibility. setTip, setErrorText and setStatusMessage change what is shown
 * but leave the stored status as it was, so getCurrentStatus reports only what setStatus last set.
 */
package com.obtavel.xinghe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.xinghe.R;

/**
 * 一个简易的数据状态显示和转换控件
 */
public class DataStatusView extends LinearLayout {
    private TextView progressText, errorText;
    private ImageView errorImage;
    /**
     * Set to LOADING in initView and changed only by setStatus.
     */
    private Status status;
    private LinearLayout progressLayout, errorLayout;
    private Context context;

    /**
     * Every value except LOADING shows the error panel. The values differ only in the string and
     * image that setStatus picks.
     */
    public enum Status {
        /*显示进度条和文字*/
        LOADING,
        /*显示错误文字*/
        ERROR,
        /*显示网络错误文字*/
        NET_ERROR,
        /*显示提示文字*/
        NO_DATA,
        /*显示无商品提示文字*/
        NO_GOODS_DATA,

        /*显示无可用地址*/
        NO_ADDRESS,
        /*显示选择商品错误*/
        NO_GOODS_LIST,
        /*显示无商品*/
        NO_GOODS
    }

    public DataStatusView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public DataStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @SuppressLint("NewApi")
    public DataStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with a null root, so the root element's layout params are not applied. The
        // inflated tree becomes this view's only child.
        addView(LayoutInflater.from(context).inflate(R.layout.data_status, null));

        errorText = (TextView) findViewById(R.id.error_show_text);
        progressText = (TextView) findViewById(R.id.progressbar_text);
        errorImage = (ImageView) findViewById(R.id.error_show_img);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        // Only records LOADING. Panel visibility stays as the layout file declares it until
        // setStatus is first called.
        status = Status.LOADING;
    }

    public void setStatus(Status status) {
        this.status = status;
        // The status is stored before this switch, and a null status throws NullPointerException
        // here. Each case sets both panels, so the result never depends on the previous status.
        // NET_ERROR is the only case that uses the net_error image; the rest use loading_error.
        switch (status) {
            case LOADING://显示进度条和文字
                progressLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                break;
            case ERROR://显示错误文字
                progressLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                errorText.setText(context.getString(R.string.loading_error_tip));
                errorImage.setBackgroundResource(R.drawable.loading_error);
                break;
            case NET_ERROR://显示错误网络文字
                progressLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                errorText.setText(context.getString(R.string.net_error_tip));
                errorImage.setBackgroundResource(R.drawable.net_error);
                break;
            case NO_DATA://显示提示文字
                progressLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                errorText.setText(context.getString(R.string.my_order_no_data));
                errorImage.setBackgroundResource(R.drawable.loading_error);
                break;
            case NO_GOODS_DATA://显示无商品提示文字
                progressLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                errorText.setText(context.getString(R.string.my_order_no_goods_data));
                errorImage.setBackgroundResource(R.drawable.loading_error);
                break;
            case NO_ADDRESS:
                progressLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                errorText.setText(context.getString(R.string.my_order_no_address));
                errorImage.setBackgroundResource(R.drawable.loading_error);
                break;
            case NO_GOODS_LIST:
                progressLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                errorText.setText(context.getString(R.string.my_order_no_goods_list));
                errorImage.setBackgroundResource(R.drawable.loading_error);
                break;
            case NO_GOODS:
                progressLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                errorText.setText(context.getString(R.string.my_order_no_goods_list_empty));
                errorImage.setBackgroundResource(R.drawable.loading_error);
                break;
        }
    }

    public Status getCurrentStatus() {
        return status;
    }

    public void setTip(String info) {
        // Changes only the loading panel's text and does not switch panels.
        progressText.setText(info);
    }

    public void setErrorText(String info) {
        // A later setStatus call that shows the error panel replaces this text with that status's
        // own string.
        errorText.setText(info);
    }

    public void setStatusMessage(String text) {
        // Shows the error panel with the caller's text and the loading_error image, as the NO_
        // cases do.
        errorLayout.setVisibility(VISIBLE);
        progressLayout.setVisibility(GONE);
        errorText.setText(text);
        errorImage.setBackgroundResource(R.drawable.loading_error);
    }
}
