/*
 * Passes the push SDK's alias and mobile-number operation results to the shared
 * JPushOperatorHandler singleton, then lets the base receiver do its own handling.
 */
package com.obtavel.xinghe.JPush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.obtavel.xinghe.JPush.helper.JPushOperatorHandler;

/**
 * 自定义接收器
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The handler sees each result before the superclass does, and mobile-number results below
        // keep the same order.
        JPushOperatorHandler.getInstance().handleAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushOperatorHandler.getInstance().handleMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
