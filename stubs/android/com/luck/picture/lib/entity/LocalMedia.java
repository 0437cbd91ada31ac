/*
 * Stand-in for the picture selector's picked item (com.luck.picture.lib.entity.LocalMedia), which is
 * not served: a picked image's file and, when compression was asked for, its compressed copy.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private String compressPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Derived from compressPath here; in the library it is a separate flag.
     */
    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
