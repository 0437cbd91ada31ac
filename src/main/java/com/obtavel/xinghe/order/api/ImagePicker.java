/*
 * Opens the PictureSelector gallery for picking several images, with a camera button and
 * compression turned on.
 */
package com.obtavel.xinghe.order.api;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

public class ImagePicker {
    /**
     * maxSelectNum caps how many images one pick may return, and picking none is allowed since
     * minSelectNum is 0.
     */
    public static void openPictureGallery(Activity context, int maxSelectNum) {


        // Results come back to the given Activity's onActivityResult with request code 188, so
        // that Activity has to check for that code.
        PictureSelector
                .create(context)
                .openGallery(PictureMimeType.ofImage()) // 图片
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量，不限制
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(2)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .compressMode(1)// 压缩模式
                .compressGrade(3)
                .glideOverride(160, 160)// 长宽尺寸
                .isGif(false)// 是否显示gif图片
                .circleDimmedLayer(false)// 是否显示圆形模式
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                .forResult(188);
    }
}
