/*
 * Clears cached main-screen data. It deletes the files in the cache folder under the app root,
 * then resets the home data held by TokenHelper to an empty string.
 */
package com.obtavel.xinghe.util;

import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.personal.api.TokenHelper;

public class MainCache {

    private static String cacheDirName = "main_cache";

    private static String getCachePath(){
        String path = FileUtils.getRootDir() + FileNameUtils.toFileName(cacheDirName);
        return path;
    }

    public static void clearCache(){
        FileUtils.deleteFiles(getCachePath());
        // 首页数据由TokenHelper保存
        TokenHelper.saveHomeCache(MApplication.getInstance(), "");
    }


}
