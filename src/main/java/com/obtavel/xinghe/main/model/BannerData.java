/*
 * Holds four string values for one banner entry and nothing else; each getter returns its field as
 * stored, so it yields null until the matching setter has run, and no setter checks or trims its
 * input.
 */
package com.obtavel.xinghe.main.model;

public class BannerData {
    private String Title;
    private String ImgOfAdv;
    private String LinkOfProId;
    private String LinkProName;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImgOfAdv() {
        return ImgOfAdv;
    }

    public void setImgOfAdv(String imgOfAdv) {
        ImgOfAdv = imgOfAdv;
    }

    public String getLinkOfProId() {
        return LinkOfProId;
    }

    public void setLinkOfProId(String linkOfProId) {
        LinkOfProId = linkOfProId;
    }

    public String getLinkProName() {
        return LinkProName;
    }

    public void setLinkProName(String linkProName) {
        LinkProName = linkProName;
    }
}
