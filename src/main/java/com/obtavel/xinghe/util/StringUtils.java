/*
 * Returns true for a null or zero-length string; whitespace counts as content.
 */
package com.obtavel.xinghe.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String str){
        return TextUtils.isEmpty(str);
    }

}
