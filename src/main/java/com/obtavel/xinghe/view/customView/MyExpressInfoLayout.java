/*
 * Shows three labelled shipping values (send time, express number and express way) plus a separate
 * express info view whose visibility callers control. The constructor inflates the order info
 * layout into this view, sets the three labels from string resources and adjusts the second
 * label's spacing. Callers then fill in the values through the three setters.
 */
package com.obtavel.xinghe.view.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.xinghe.R;
import com.obtavel.xinghe.util.AppUtils;

public class MyExpressInfoLayout extends LinearLayout {

    private TextView firstValue;
    private TextView secondValue;
    private TextView thirdValue;
    private TextView firstName;
    private TextView secondName;
    private TextView thirdName;
    private TextView expressInfo;

    public MyExpressInfoLayout(Context context) {
        this(context,null);
    }

    public MyExpressInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyExpressInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children here and returns this view, so
        // the lookups below search this layout.
        View customView = inflate(context, R.layout.order_detail_orderinfo_layout, this);
        firstValue = (TextView) customView.findViewById(R.id.tv_firstValue);
        secondValue = (TextView) customView.findViewById(R.id.tv_secondValue);
        thirdValue = (TextView) customView.findViewById(R.id.tv_thirdValue);
        firstName = (TextView) customView.findViewById(R.id.tv_firstName);
        secondName = (TextView) customView.findViewById(R.id.tv_secondName);
        thirdName = (TextView) customView.findViewById(R.id.tv_thirdName);
        expressInfo = (TextView) customView.findViewById(R.id.tv_express_info);
        firstName.setText(R.string.order_detail_send_time);
        secondName.setText(R.string.order_detail_express_num);
        thirdName.setText(R.string.order_detail_express_way);
        // These params replace the second label's size and margins from the layout file with wrap
        // content and a 14 dp left margin, for example 28 px on a 2x screen.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = AppUtils.dp2px(getContext(),14);
        secondName.setLayoutParams(layoutParams);
    }
    public void setExpressInfoVisiable(int  visiable){
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE; GONE also frees the space the view
        // took.
        expressInfo.setVisibility(visiable);
    }

    public void setFirstValue(String str){
        firstValue.setText(str);
    }
    public void setSecondValue(String str){
        secondValue.setText(str);
    }
    public void setThirdValue(String str){
        thirdValue.setText(str);
    }
}
