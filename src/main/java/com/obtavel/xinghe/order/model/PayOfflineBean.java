/*
 * Carries offline payment data as plain mutable fields: a final money string, an integer offline
 * amount, an order code and a list of per-payment-type detail entries. Getters and setters pass
 * references straight through, so the detail list is shared with whoever set it.
 */
package com.obtavel.xinghe.order.model;

import java.util.List;

public class PayOfflineBean {

    private String FinalMoney;
    /**
     * Unlike FinalMoney and the detail Amount strings, this is an int, so it holds whole numbers
     * only and reads as 0 when it was never set.
     */
    private int OfflineAmount;
    private String OrderCode;
    private List<PayDetailsBean> PayDetails;

    public String getFinalMoney() {
        return FinalMoney;
    }

    public void setFinalMoney(String FinalMoney) {
        this.FinalMoney = FinalMoney;
    }

    public int getOfflineAmount() {
        return OfflineAmount;
    }

    public void setOfflineAmount(int OfflineAmount) {
        this.OfflineAmount = OfflineAmount;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public List<PayDetailsBean> getPayDetails() {
        return PayDetails;
    }

    public void setPayDetails(List<PayDetailsBean> PayDetails) {
        this.PayDetails = PayDetails;
    }

    public static class PayDetailsBean {

        private String Amount;
        private int PayType;
        private String PayTypeName;

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        public int getPayType() {
            return PayType;
        }

        public void setPayType(int PayType) {
            this.PayType = PayType;
        }

        public String getPayTypeName() {
            return PayTypeName;
        }

        public void setPayTypeName(String PayTypeName) {
            this.PayTypeName = PayTypeName;
        }
    }
}
