/*
 * Groups a GoodsInfo page with a list of BannerData entries; both fields stay null until set, so
 * callers must check before using either.
 */
package com.obtavel.xinghe.main.model;

import java.util.List;

public class MainData {
    private GoodsInfo GoodsInfo;
    private List<BannerData> BannerList;

    public GoodsInfo getGoodsInfo() {
        return GoodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        GoodsInfo = goodsInfo;
    }

    public List<BannerData> getBannerList() {
        return BannerList;
    }

    public void setBannerList(List<BannerData> bannerList) {
        BannerList = bannerList;
    }
}
