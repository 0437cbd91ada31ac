/*
 * Sends error logging through one static switch so output can be silenced; it is off by default.
 */
package com.obtavel.xinghe.util;

import android.util.Log;

/**
 * 这个类是用于log输出，用于正式发布前的日志屏蔽
 *
 */
public class DebugLog {

    public static boolean enabled = false;

    public static void error(String tag, String message) {
        if (enabled && message != null)
            Log.e(tag, message);
    }

}
