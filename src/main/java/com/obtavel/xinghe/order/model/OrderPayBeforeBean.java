/*
 * Holds payment-option data as plain mutable fields with no logic: a final money string plus two
 * lists, one of primary pay entries (an id and a type name) and one of other pay entries, each
 * carrying its own list of account detail records. Every getter returns the stored reference and
 * every setter stores the one passed in, so the lists are shared with callers rather than copied.
 * Every reference field stays null until it is set.
 */
package com.obtavel.xinghe.order.model;

import java.io.Serializable;
import java.util.List;

public class OrderPayBeforeBean {

    /**
     * Kept as a String, so no parsing or rounding happens here. The nested Amount below is a
     * double, so a caller comparing the two must convert one of them first.
     */
    private String FinalMoney;
    private List<PrimaryPayInfoBean> PrimaryPayInfo;
    private List<OtherPayInfoBean> OtherPayInfo;

    public String getFinalMoney() {
        return FinalMoney;
    }

    public void setFinalMoney(String FinalMoney) {
        this.FinalMoney = FinalMoney;
    }

    /**
     * Returns the same list instance that was set, so adding to it or removing from it changes
     * this object's contents.
     */
    public List<PrimaryPayInfoBean> getPrimaryPayInfo() {
        return PrimaryPayInfo;
    }

    public void setPrimaryPayInfo(List<PrimaryPayInfoBean> PrimaryPayInfo) {
        this.PrimaryPayInfo = PrimaryPayInfo;
    }

    public List<OtherPayInfoBean> getOtherPayInfo() {
        return OtherPayInfo;
    }

    public void setOtherPayInfo(List<OtherPayInfoBean> OtherPayInfo) {
        this.OtherPayInfo = OtherPayInfo;
    }

    public static class PrimaryPayInfoBean {

        private int PayId;
        private String PayTypeName;

        public int getPayId() {
            return PayId;
        }

        public void setPayId(int PayId) {
            this.PayId = PayId;
        }

        public String getPayTypeName() {
            return PayTypeName;
        }

        public void setPayTypeName(String PayTypeName) {
            this.PayTypeName = PayTypeName;
        }
    }

    public static class OtherPayInfoBean {

        private String AccountName;
        private List<AccountDetailsBean> AccountDetails;

        public String getAccountName() {
            return AccountName;
        }

        public void setAccountName(String AccountName) {
            this.AccountName = AccountName;
        }

        public List<AccountDetailsBean> getAccountDetails() {
            return AccountDetails;
        }

        public void setAccountDetails(List<AccountDetailsBean> AccountDetails) {
            this.AccountDetails = AccountDetails;
        }

        /**
         * Only this nested type implements Serializable, so its instances can go through Java
         * object serialization on their own, while the enclosing beans cannot.
         */
        public static class AccountDetailsBean implements Serializable{

            private int Id;
            private String BillCode;
            private int AccountType;
            /**
             * If never set, this reads as 0.0, so a missing amount cannot be told apart from a
             * real zero.
             */
            private double Amount;
            private String AccountName;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getBillCode() {
                return BillCode;
            }

            public void setBillCode(String BillCode) {
                this.BillCode = BillCode;
            }

            public int getAccountType() {
                return AccountType;
            }

            public void setAccountType(int AccountType) {
                this.AccountType = AccountType;
            }

            public double getAmount() {
                return Amount;
            }

            public void setAmount(double Amount) {
                this.Amount = Amount;
            }

            public String getAccountName() {
                return AccountName;
            }

            public void setAccountName(String AccountName) {
                this.AccountName = AccountName;
            }
        }
    }
}
