/*
 * Wraps one inflated state-flow row that holds a title, a time and two line images, and exposes
 * setters for their text and visibility. The views are looked up once in the constructor.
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

public class TimerStyleLayout extends LinearLayout {


    private View contentView;
    private ImageView line;
    private ImageView line2;
    private TextView title;
    private TextView time;

    public TimerStyleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerStyleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a root, so the layout's own layout_ attributes are dropped and addView
        // gives it wrap-content params.
        contentView = LayoutInflater.from(context).inflate(R.layout.stateflow_timer_style_layout, null);
        addView(contentView);
        initView();
    }

    private void initView() {
        line = (ImageView) contentView.findViewById(R.id.iv_line);
        line2 = (ImageView) contentView.findViewById(R.id.iv_line2);
        title = (TextView) contentView.findViewById(R.id.tv_title);
        time = (TextView) contentView.findViewById(R.id.tv_time);


    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; this setter and the next let callers hide
     * either line on its own.
     */
    public void setLineVisiable(int visiable){
        line.setVisibility(visiable);
    }
    public void setLine2Visiable(int visiable){
        line2.setVisibility(visiable);
    }

    public void setStateFlowTitle(String stateFlowTitle){
        // Concatenation turns a null title into the text "null".
        title.setText(""+stateFlowTitle);
    }

    public void setStateFlowTime(String stateFlowTime){
        time.setText(stateFlowTime);
    }
}
