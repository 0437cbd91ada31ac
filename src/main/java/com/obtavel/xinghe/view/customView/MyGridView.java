/*
 * Lets a GridView show all of its rows when it is placed inside a ScrollView.
 */
package com.obtavel.xinghe.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Gridview嵌套scrollview的问题解决类
 */


public class MyGridView extends GridView{
    public MyGridView(Context context) {
        this(context,null);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
