/*
 * Shows three payment values in the same order info layout the express view uses, and leaves the
 * labels as the layout file sets them. The third value is shown as an amount with a currency
 * prefix.
 */
package com.obtavel.xinghe.view.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.xinghe.R;

public class MyPayInfoLayout extends LinearLayout {

    private TextView firstValue;
    private TextView secondValue;
    private TextView thirdValue;

    public MyPayInfoLayout(Context context) {
        this(context,null);
    }

    public MyPayInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPayInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the layout's children to this view, so the lookups below search this layout.
        View customView = inflate(context, R.layout.order_detail_orderinfo_layout, this);
        firstValue = (TextView) customView.findViewById(R.id.tv_firstValue);
        secondValue = (TextView) customView.findViewById(R.id.tv_secondValue);
        thirdValue = (TextView) customView.findViewById(R.id.tv_thirdValue);
    }

    public void setFirstValue(String str){
        firstValue.setText(str);
    }
    public void setSecondValue(String str){
        secondValue.setText(str);
    }
    public void setThirdValue(String str){
        // The rmb string is put in front, so "12.50" appears after that prefix, and a null amount
        // shows as the prefix followed by "null".
        thirdValue.setText(getContext().getString(R.string.rmb)+str);
    }
}
