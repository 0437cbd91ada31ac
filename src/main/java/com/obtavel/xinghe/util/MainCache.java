package com.obtavel.xinghe.util;

public class MainCache {

    private static String cacheDirName = "main_cache";

    private static String getCachePath(){
        String path = FileUtils.getRootDir() + FileNameUtils.toFileName(cacheDirName);
        return path;
    }

    public static void clearCache(){
        FileUtils.deleteFiles(getCachePath());
    }


}
