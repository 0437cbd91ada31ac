/*
 * Describes one refund as plain mutable fields: text totals and counts, date, image and message
 * strings, codes, an integer status and a list of per-product detail rows. The class does no
 * validation or arithmetic; every value is stored and returned as given. The Details list is
 * shared by reference with the caller that set it.
 */
package com.obtavel.xinghe.order.model;

import java.util.List;

public class RefundDetailBean{

    /**
     * ReturnTotal and ReturnCount are both Strings, so even the count needs parsing before any
     * numeric use. Nothing here checks that the count matches the size of Details.
     */
    private String ReturnTotal;
    private String ReturnCount;
    private String DateAdded;
    /**
     * Stored as one String; this class neither splits nor checks it.
     */
    private String ImgUrls;
    private String Message;
    private String OrderCode;
    private String RCode;
    private String ResultDesc;
    /**
     * An int with no constants defined here, so the class does not enforce which values are valid;
     * a status that was never set reads as 0.
     */
    private int Status;
    private List<DetailsBean> Details;

    public String getReturnTotal() {
        return ReturnTotal;
    }

    public void setReturnTotal(String ReturnTotal) {
        this.ReturnTotal = ReturnTotal;
    }

    public String getReturnCount() {
        return ReturnCount;
    }

    public void setReturnCount(String ReturnCount) {
        this.ReturnCount = ReturnCount;
    }

    public String getDateAdded() {
        return DateAdded;
    }

    public void setDateAdded(String DateAdded) {
        this.DateAdded = DateAdded;
    }

    public String getImgUrls() {
        return ImgUrls;
    }

    public void setImgUrls(String ImgUrls) {
        this.ImgUrls = ImgUrls;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public String getRCode() {
        return RCode;
    }

    public void setRCode(String RCode) {
        this.RCode = RCode;
    }

    public String getResultDesc() {
        return ResultDesc;
    }

    public void setResultDesc(String ResultDesc) {
        this.ResultDesc = ResultDesc;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public List<DetailsBean> getDetails() {
        return Details;
    }

    public void setDetails(List<DetailsBean> Details) {
        this.Details = Details;
    }

    /**
     * Each row pairs ProPrice with ProPrice1 and ProCount with ProCount1; the class keeps the two
     * in each pair independent and never relates one to the other.
     */
    public static class DetailsBean {

        private int ProId;
        private String ProImage;
        private String ProName;
        private String ProPrice;
        private String ProPrice1;
        private int ProCount;
        private int ProCount1;
        /**
         * Stored as given and never computed from a price and count. For example, a row with price
         * "10" and count 2 keeps whatever SubTotal was set, not "20".
         */
        private String SubTotal;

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

        public String getProPrice1() {
            return ProPrice1;
        }

        public void setProPrice1(String ProPrice1) {
            this.ProPrice1 = ProPrice1;
        }

        public int getProCount() {
            return ProCount;
        }

        public void setProCount(int ProCount) {
            this.ProCount = ProCount;
        }

        public int getProCount1() {
            return ProCount1;
        }

        public void setProCount1(int ProCount1) {
            this.ProCount1 = ProCount1;
        }

        public String getSubTotal() {
            return SubTotal;
        }

        public void setSubTotal(String SubTotal) {
            this.SubTotal = SubTotal;
        }
    }

}
