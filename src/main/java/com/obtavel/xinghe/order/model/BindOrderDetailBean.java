/*
 * Holds a main product record, a list of further product records, and offer-level ints and price
 * strings. The outer ProId and MainPro's ProId are stored separately, and nothing here checks that
 * they agree. The two nested types hold the same five fields but are distinct classes. One cannot
 * be passed where the other is expected without copying it field by field.
 */
package com.obtavel.xinghe.order.model;

import java.util.List;

public class BindOrderDetailBean {

    private int LeastBuyNum;
    private int ActivityId;
    /**
     * BindingPrice and OriginalPrice are strings, so comparing or summing them needs parsing,
     * while the ids and LeastBuyNum are plain ints that default to 0 when never set.
     */
    private String BindingPrice;
    private int ExtId;
    private String OriginalPrice;
    private int ProId;
    private MainProBean MainPro;
    private List<BindingProDetailsBean> BindingProDetails;

    public int getLeastBuyNum() {
        return LeastBuyNum;
    }

    public void setLeastBuyNum(int LeastBuyNum) {
        this.LeastBuyNum = LeastBuyNum;
    }

    public int getActivityId() {
        return ActivityId;
    }

    public void setActivityId(int ActivityId) {
        this.ActivityId = ActivityId;
    }

    public String getBindingPrice() {
        return BindingPrice;
    }

    public void setBindingPrice(String BindingPrice) {
        this.BindingPrice = BindingPrice;
    }

    public int getExtId() {
        return ExtId;
    }

    public void setExtId(int ExtId) {
        this.ExtId = ExtId;
    }

    public MainProBean getMainPro() {
        return MainPro;
    }

    public void setMainPro(MainProBean MainPro) {
        this.MainPro = MainPro;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String OriginalPrice) {
        this.OriginalPrice = OriginalPrice;
    }


    public int getProId() {
        return ProId;
    }

    public void setProId(int ProId) {
        this.ProId = ProId;
    }

    /**
     * Returns the stored list itself, not a copy, and null until a list has been set.
     */
    public List<BindingProDetailsBean> getBindingProDetails() {
        return BindingProDetails;
    }

    public void setBindingProDetails(List<BindingProDetailsBean> BindingProDetails) {
        this.BindingProDetails = BindingProDetails;
    }

    /**
     * Keeps ProId and ProCount as ints and the name, image and price as strings; the price string
     * is not tied to ProCount, so any line total has to be computed by the caller.
     */
    public static class MainProBean {

        private int ProId;
        private int ProCount;
        private String ProName;
        private String ProImage;
        private String ProPrice;

        public int getProCount() {
            return ProCount;
        }

        public void setProCount(int ProCount) {
            this.ProCount = ProCount;
        }

        public int getProId() {
            return ProId;
        }

        public void setProId(int ProId) {
            this.ProId = ProId;
        }

        public String getProImage() {
            return ProImage;
        }

        public void setProImage(String ProImage) {
            this.ProImage = ProImage;
        }

        public String getProName() {
            return ProName;
        }

        public void setProName(String ProName) {
            this.ProName = ProName;
        }

        public String getProPrice() {
            return ProPrice;
        }

        public void setProPrice(String ProPrice) {
            this.ProPrice = ProPrice;
        }
    }

    /**
     * Same field set as MainProBean, but a separate class, so changing one type's fields does not
     * change the other.
     */
    public static class BindingProDetailsBean {

        private int ProCount;
        private int ProId;
        private String ProName;
        private String ProImage;
        private String ProPrice;

        public int getProCount() {
            return ProCount;
        }

        public void setProCount(int ProCount) {
            this.ProCount = ProCount;
        }

        public int getProId() {
            return ProId;
        }

        public void setProId(int ProId) {
            this.ProId = ProId;
        }

        public String getProImage() {
            return ProImage;
        }

        public void setProImage(String ProImage) {
            this.ProImage = ProImage;
        }

        public String getProName() {
            return ProName;
        }

        public void setProName(String ProName) {
            this.ProName = ProName;
        }

        public String getProPrice() {
            return ProPrice;
        }

        public void setProPrice(String ProPrice) {
            this.ProPrice = ProPrice;
        }
    }
}
