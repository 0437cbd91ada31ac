/*
 * Stand-in for the picture selector's mime type codes (com.luck.picture.lib.config.PictureMimeType),
 * which is not served. Images are the only kind the stand-in picks.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
