/*
 * Static helpers that show a short, centered Toast with a custom view. showStatusToast inflates
 * toast_view, puts the message in its text view with an icon above it chosen by Status, and passes
 * the layout to showView, which builds and shows the Toast.
 */
package com.obtavel.xinghe.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavel.xinghe.R;

/**
 * 自定议Toast显示
 */
public class ToastUtil {

    /**
     * Each value picks the drawable placed above the message text.
     */
    public static enum Status {
        //网络异常
        NET,
        //请求失败
        LOG_ERROR,
        //刷新成功
        REFRESH_SUCCESS
    }

    /**
     * 显示View
     *
     * @param context Conext
     * @param view View
     */
    public static void showView(Context context, View view) {
        // A Toast built with its constructor has no view of its own, so setView must run before
        // show.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * 显示消息提示
     *
     * @param context Conext
     * @param status 消息状态
     * @param strMessage 提示消息
     */
    public static void showStatusToast(Context context, Status status, String strMessage) {
        // A null context returns with nothing shown. showView itself has no such check.
        if (context == null) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        TextView showText = (TextView) layout.findViewById(R.id.toast_show_info);
        showText.setText(strMessage);
        // status must not be null, because the switch throws on null. Each listed value sets a top
        // icon.
        switch (status) {
            case NET:
                showText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.toast_net_error), null, null);
                break;
            case LOG_ERROR:
                showText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.toast_loading_error), null, null);
                break;
            case REFRESH_SUCCESS:
                showText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.toast_loading_success), null, null);
                break;
        }
        showView(context, layout);
    }

}
