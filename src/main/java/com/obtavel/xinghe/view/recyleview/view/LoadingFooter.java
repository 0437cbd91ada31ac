package com.obtavel.xinghe.view.recyleview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtavel.xinghe.util.AppUtils;

/**
 * 列表底部的加载状态：Normal 时不显示内容，其余状态显示对应的提示
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State state = State.Normal;
    private ProgressBar progressBar;
    private TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // A fixed 40dp row across the parent's width. Only the children change with the state, so
        // the footer keeps this height even in Normal, when it shows nothing.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(context, 40.0F)));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(AppUtils.dp2px(context, 20.0F), AppUtils.dp2px(context, 20.0F)));
        textView = new TextView(context);
        textView.setPadding(AppUtils.dp2px(context, 8.0F), 0, 0, 0);
        addView(textView);
        // Runs after both children exist, since setState touches both. A new footer starts blank
        // with the spinner gone.
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // Only Loading shows the spinner. Every other state leaves just the text.
        progressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        switch (state) {
            case Loading:
                textView.setText("正在加载...");
                break;
            case TheEnd:
                textView.setText("没有更多了");
                break;
            case NetWorkError:
                textView.setText("网络不给力，请稍后再试");
                break;
            default:
                // Normal clears the text instead of hiding the footer, so the row's space stays.
                textView.setText("");
                break;
        }
    }
}
