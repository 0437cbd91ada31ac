/*
 * Builds paths under one app folder on external storage, each ending in a separator so names can
 * be appended to it, and offers helpers to create a directory or delete its files.
 */
package com.obtavel.xinghe.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static String getRootDir(){
        String storageDir = Environment.getExternalStorageDirectory() + File.separator + "ZMan" + File.separator;
        return storageDir;
    }

    public static String getImageDir(){
        String storageDir = getRootDir() + "image" + File.separator;
        return storageDir;
    }

    public static String getUserInfoDir(){
        String storageDir = getRootDir() + "userinfo" + File.separator;
        return storageDir;
    }

    public static String getChatPicDir(){
        String storageDir = getRootDir() + "chat_pic" + File.separator;
        return storageDir;
    }

    public static String getRefusePicDir(){
        String storageDir = getRootDir() + "refuse_pic" + File.separator;
        return storageDir;
    }

    public static String getCameraDir(){
        String storageDir = getRootDir() + "image_camera" + File.separator;
        return storageDir;
    }

    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // Returns true when anything already exists at the path; otherwise it returns the mkdirs
        // result, which also creates missing parents.
        if (!dir.exists())
            return dir.mkdirs();

        return true;
    }

    public static void deleteFiles(String path) {
        try {
            File dir = new File(path);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                // Deletes only direct children, and the directory itself stays; File.delete
                // removes a subdirectory only if it is empty. files is null when listing fails,
                // and the loop's NullPointerException is swallowed by the catch below.
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            } else {
                dir.delete();
            }
        } catch (NullPointerException e) {
            // 空指针无需处理
        }
    }

}
