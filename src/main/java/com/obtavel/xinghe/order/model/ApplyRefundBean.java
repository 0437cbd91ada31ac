/*
 * Carries refund data: an integer count, a message string and a total string, plus a list of
 * per-product lines. Each line mixes values a caller supplies, such as price and count strings,
 * with three working fields (currentCount, totalPrice, isRefund) that nothing here derives from
 * the others. Whoever changes a line's count must therefore also set the matching total. Prices
 * and totals are strings except totalPrice, so any arithmetic on them needs parsing first.
 */
package com.obtavel.xinghe.order.model;

import java.util.List;

public class ApplyRefundBean {

    private int CountTotal;
    private String Message;
    private String Total;
    private List<OrderDetailsBean> OrderDetails;

    public int getCountTotal() {
        return CountTotal;
    }

    public void setCountTotal(int CountTotal) {
        this.CountTotal = CountTotal;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public List<OrderDetailsBean> getOrderDetails() {
        // Returns the stored list itself, so adding or removing lines through the result changes
        // this bean; it is null until setOrderDetails is called.
        return OrderDetails;
    }

    public void setOrderDetails(List<OrderDetailsBean> OrderDetails) {
        this.OrderDetails = OrderDetails;
    }

    public static class OrderDetailsBean {

        private int ProId;
        private String ProName;
        private String ProPrice1;
        private String ProImage;
        private int ProCount;
        private String SubTotal;
        private int ReturnNum;
        private String ReturnPrice;
        private String ReturnSubTotal;
        /**
         * currentCount, totalPrice and isRefund start at 0, 0.0 and false and change only through
         * their setters; no method here keeps totalPrice in step with currentCount or the price
         * strings.
         */
        private int currentCount;
        private double totalPrice;
        private boolean isRefund;

        public int getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        /**
         * With an is-prefixed boolean getter paired with setRefund, bean-style property tools see
         * this property as refund, not isRefund.
         */
        public boolean isRefund() {
            return isRefund;
        }

        public void setRefund(boolean refund) {
            isRefund = refund;
        }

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

        public String getProPrice1() {
            return ProPrice1;
        }

        /**
         * The parameter is named ProPrice but the value is stored in ProPrice1.
         */
        public void setProPrice1(String ProPrice) {
            this.ProPrice1 = ProPrice;
        }

        public int getReturnNum() {
            return ReturnNum;
        }

        public void setReturnNum(int ReturnNum) {
            this.ReturnNum = ReturnNum;
        }

        public String getReturnPrice() {
            return ReturnPrice;
        }

        public void setReturnPrice(String ReturnPrice) {
            this.ReturnPrice = ReturnPrice;
        }

        public String getReturnSubTotal() {
            return ReturnSubTotal;
        }

        public void setReturnSubTotal(String ReturnSubTotal) {
            this.ReturnSubTotal = ReturnSubTotal;
        }

        public String getSubTotal() {
            return SubTotal;
        }

        public void setSubTotal(String SubTotal) {
            this.SubTotal = SubTotal;
        }
    }
}
