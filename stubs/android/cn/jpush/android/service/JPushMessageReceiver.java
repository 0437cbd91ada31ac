/*
 * Stand-in for the JPush Android client's receiver base (cn.jpush.android.service.JPushMessageReceiver),
 * which is not served. It takes the RECEIVE_MESSAGE broadcast that the stand-in JPushInterface sends
 * and hands alias results to onAliasOperatorResult.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())
                && "alias".equals(intent.getStringExtra("operation"))) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra("sequence", 0),
                    intent.getStringExtra("alias"), intent.getIntExtra("errorCode", 0)));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /**
     * Never called by this stub; the JPush receiver gets it after setMobileNumber.
     */
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
