package com.obtavel.xinghe.util;

public class FileNameUtils {

    /**
     * 去掉文件名中不能使用的字符
     */
    public static String toFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
