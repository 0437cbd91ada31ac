/*
 * Runs push-service alias operations and matches their asynchronous results back to the request
 * that started them. A single shared instance keeps a map from each sequence number to its
 * parameters. handleAction records the entry and then calls the push API. handleAliasResult later
 * looks the entry up by the sequence echoed in the result message and removes it. Results are only
 * logged.
 */
package com.obtavel.xinghe.JPush.helper;

import android.content.Context;
import android.util.SparseArray;

import com.obtavel.xinghe.util.DebugLog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 推送别名操作：按sequence发出设置/删除别名，并接收MyJPushMessageReceiver转来的结果
 */
public class JPushOperatorHandler {

    private static final String TAG = "JPushOperatorHandler";
    /**
     * 设置别名
     */
    public static final int ACTION_SET = 2;
    /**
     * 删除别名
     */
    public static final int ACTION_DELETE = 3;

    private static JPushOperatorHandler instance;
    /**
     * Holds operations that are in flight, keyed by sequence; entries are removed when their
     * result arrives or when the action is rejected.
     */
    private SparseArray<JPushAliasParams> pendingActions = new SparseArray<>();

    public static synchronized JPushOperatorHandler getInstance() {
        if (instance == null) {
            instance = new JPushOperatorHandler();
        }
        return instance;
    }

    public void handleAction(Context context, int sequence, JPushAliasParams params) {
        // Stored before the push call so that a result for this sequence can find its parameters.
        // Reusing a sequence that is still pending overwrites the earlier entry.
        pendingActions.put(sequence, params);
        switch (params.action) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, params.alias);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                // Rejected actions are taken out again at once, so no result lookup will ever
                // match them.
                pendingActions.remove(sequence);
                DebugLog.error(TAG, "handleAction: unsupported action=" + params.action);
                break;
        }
    }

    /**
     * 别名操作的结果，errorCode为0表示成功
     */
    public void handleAliasResult(Context context, JPushMessage message) {
        // An unknown or already handled sequence gives null, and the log then shows an empty
        // action.
        JPushAliasParams params = pendingActions.get(message.getSequence());
        pendingActions.remove(message.getSequence());
        DebugLog.error(TAG, "handleAliasResult: action=" + (params == null ? "" : params.action)
                + " alias=" + message.getAlias() + " errorCode=" + message.getErrorCode());
    }

    /**
     * Only logs the sequence and error code; no pending entry is involved.
     */
    public void handleMobileNumberResult(Context context, JPushMessage message) {
        DebugLog.error(TAG, "handleMobileNumberResult: sequence=" + message.getSequence()
                + " errorCode=" + message.getErrorCode());
    }

    public static class JPushAliasParams {
        /**
         * Must be ACTION_SET or ACTION_DELETE; other values are rejected by handleAction.
         */
        public int action;
        /**
         * Read only for ACTION_SET; a delete ignores it.
         */
        public String alias;
    }
}
