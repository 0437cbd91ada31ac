/*
 * Shows an address title above a divider image whose width follows the title text. The constructor
 * inflates the layout and keeps the text and divider views. Each measure pass then resizes the
 * divider from the text's measured width, and setAddressTitle changes the text that drives it.
 */
package com.obtavel.xinghe.view.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.xinghe.R;
import com.obtavel.xinghe.util.AppUtils;

public class AddressTitleLayout extends LinearLayout {

    private View contentView;
    private TextView chooseText;
    private ImageView divider;
    private Context context;

    public AddressTitleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // With a null root the layout's own layout_ attributes are not applied, and addView then
        // gives it LinearLayout's default wrap-content params.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_address_title, null);
        addView(contentView);
        chooseText = (TextView) contentView.findViewById(R.id.tv_choose);
        divider = (ImageView) contentView.findViewById(R.id.iv_div);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = chooseText.getMeasuredWidth();
        // This runs after super.onMeasure so the text width is already known; text 120 px wide on
        // a 2x screen gives a divider 132 px wide and 2 px high.
        setLineWidth(width);
    }

    private void setLineWidth(int width) {
        LinearLayout.LayoutParams lineParams = new LayoutParams(LayoutParams.WRAP_CONTENT, AppUtils.dp2px(context,1));
        lineParams.width = width + AppUtils.dp2px(context,6);
        divider.setLayoutParams(lineParams);
    }

    public void setAddressTitle(String addressTitle) {
        // Concatenation turns a null title into the text "null".
        chooseText.setText("" + addressTitle);
    }
}
