/*
 * Handles push broadcasts: custom messages are only logged, while a tapped notification has its
 * JSON extras parsed and used to open an order detail, refund detail or main screen. onReceive
 * reads the started-activity count from the application's lifecycle callbacks once and passes it
 * to navigateByPageType. When that count is 0, navigateByPageType opens MainActivity first and
 * then the target screen. Each detail navigation also stores a MemoryStore marker and broadcasts a
 * refresh action carrying the code. formatExtras only builds log text.
 */
package com.obtavel.xinghe.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.MemoryStore;
import com.obtavel.xinghe.order.OrderDetailActivity;
import com.obtavel.xinghe.order.RefundDetailActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器 Receiver
 */
public class MyJPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null bundle makes formatExtras throw. Like any other exception here, it is
            // swallowed by the empty catch, so nothing is opened.
            Bundle bundle = intent.getExtras();
            DebugLog.error("JIGUANG-Receiver", "[MyJPushReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));
            DebugLog.error("JIGUANG-Receiver", "onReceive: ===a=" + bundle);

            int activityCounter = MApplication.getInstance().lifecycleCallbacks.getStartedCount();
            DebugLog.error("JIGUANG-Receiver", "onReceive: ======activityCounter==" + activityCounter);

            if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                DebugLog.error("JIGUANG-Receiver", "接收到推送下来的自定义消息");

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // Extras default to an empty string, which is skipped. A non-empty string that is
                // not valid JSON throws and ends handling in the catch below.
                String extras = bundle.getString("cn.jpush.android.EXTRA", "");
                DebugLog.error("JIGUANG-Receiver", "onReceive: 点击通知===extras=" + extras);
                if (!TextUtils.isEmpty(extras)) {
                    JSONObject extraJson = new JSONObject(extras);
                    // extraJson is never null after the constructor, so only the length check
                    // matters: an empty object {} opens nothing.
                    if (extraJson != null && extraJson.length() > 0) {
                        navigateByPageType(context, extraJson, activityCounter);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 根据跳转链接跳转到相应的页面
     */
    private void navigateByPageType(Context context, JSONObject jsonObject, int activityCounter) throws JSONException {
        if (activityCounter == 0) {

            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
        // getString throws if PageType is missing, so no target screen opens, though MainActivity
        // may already have been started above.
        String pageType = jsonObject.getString("PageType");
        if (pageType.equals("OrderCode")) {
            final String orderCode = jsonObject.getString("OrderCode");
            DebugLog.error("JIGUANG-Receiver", "processOrderDetail: ===orderCode=" + orderCode);
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("OrderCode", orderCode);
            intent.putExtra("Notification", "Notification");
            MemoryStore.put("Jpush_OrderCode", "Jpush_OrderCode");
            // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP reuses an
            // OrderDetailActivity already in the task by clearing the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // 发送广播，让订单详情刷新
            Intent refreshIntent = new Intent();
            refreshIntent.putExtra("OrderCode", orderCode);
            refreshIntent.setAction("OrderDetail_Refresh");
            context.sendBroadcast(refreshIntent);
        } else if (pageType.equals("RCode")) {
            final String rCode = jsonObject.getString("RCode");
            Intent intent = new Intent(context, RefundDetailActivity.class);
            intent.putExtra("RCode", rCode);
            MemoryStore.put("Jpush_RCode", "Jpush_RCode");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // 发送广播，让退款详情刷新
            Intent refreshIntent = new Intent();
            // The refund code travels under the OrderCode key, not RCode, so a listener for
            // Refund_Detail_Refresh has to read OrderCode.
            refreshIntent.putExtra("OrderCode", rCode);
            refreshIntent.setAction("Refund_Detail_Refresh");
            context.sendBroadcast(refreshIntent);
            DebugLog.error("JIGUANG-Receiver", "processOrderDetail: ===rCode=" + rCode);
        } else {
            DebugLog.error("JIGUANG-Receiver", "processOrderDetail: ===pageType=");
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        }
    }

    /**
     * 把 extras 拼成日志文本
     */
    private static String formatExtras(Bundle bundle) {
        // Builds one line per key and reads each value with the type the SDK stores for that key;
        // for example, the notification id is read with getInt.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA string is logged and skipped rather than parsed.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    DebugLog.error("JIGUANG-Receiver", "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each JSON field becomes its own line, e.g. {"PageType":"RCode"} yields
                        // key:cn.jpush.android.EXTRA, value: [PageType - RCode].
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed EXTRA string is only logged, and the remaining keys are still
                    // formatted.
                    DebugLog.error("JIGUANG-Receiver", "Get message extra JSON error!");
                }
            } else {
                // Keys not listed above are read with getString, which returns null for non-string
                // values, so those log as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
