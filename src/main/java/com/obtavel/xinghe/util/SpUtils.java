/*
 * Reads and writes string values in one private SharedPreferences file named by prefsName;
 * changing that static field redirects both methods.
 */
package com.obtavel.xinghe.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    public static String prefsName = "user_info";

    /**
     * 获取SharedPreferences,Editor 进行putString操作
     */
    public static boolean putPref(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * 获取SharedPreferences getString操作
     */
    public static String getPref(Context context, String key, String defValue) {
        SharedPreferences pref = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        // Returns defValue when the key is absent.
        return pref.getString(key, defValue);
    }
}
