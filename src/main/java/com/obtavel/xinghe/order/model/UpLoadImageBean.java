package com.obtavel.xinghe.order.model;

/**
 * 上传图片的应答Data：图片的地址
 */
public class UpLoadImageBean {

    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
