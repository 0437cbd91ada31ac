/*
 * Carries one list entry: a product with its count, prices and activity data, plus a list of
 * bundled product details held in a nested class. Both this class and the nested class are
 * Serializable, so a whole entry, binding list included, can go through Java serialization. All
 * methods are plain get/set except getId, which maps a null id to an empty string. Fields use
 * upper-case names while the accessors use bean names.
 */
package com.obtavel.xinghe.shopping.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also serializes BindingProDetails, so every element type in that list
 * must be Serializable too. No serialVersionUID is declared, so the default one, derived from the
 * class shape, applies, and adding or removing fields changes it.
 */
public class ShoppingListBean implements Serializable {

    private String ActivityEnd;
    /**
     * ActivityId is a String here but an int in SubmitOrderBean.GoodsListBean.
     */
    private String ActivityId;
    private String ActivityPrice;
    private String ActivityRule;
    private String ActivityStart;
    /**
     * Held as a String here, unlike the int ActivityType in GoodsDetailsBean and
     * SubmitOrderBean.GoodsListBean.
     */
    private String ActivityType;
    private String ActivityTypeDesc;
    private String BindingNames;
    private String BindingPrice;
    private String DateAdded;
    private String Discount;
    private int ExtId;
    private String Id;
    /**
     * Prices and Discount are text kept as received; parse them before doing any arithmetic.
     */
    private String OldPrice;
    /**
     * Int fields default to 0 when never set, so an unset ProCount, IsCanBuy or LeastBuyNum reads
     * as zero.
     */
    private int ProCount;
    private int ProId;
    private String ProImage;
    private String ProName;
    private String ProPrice;
    private String Status;
    private String UserSN_R;
    private String UserSN_S;
    private int CannotBuyIndex;
    private String CannotBuyReason;
    private int IsCanBuy;
    private int LeastBuyNum;

    public String getCannotBuyReason() {
        return CannotBuyReason;
    }

    public void setCannotBuyReason(String cannotBuyReason) {
        CannotBuyReason = cannotBuyReason;
    }

    public int getIsCanBuy() {
        return IsCanBuy;
    }

    public void setIsCanBuy(int isCanBuy) {
        IsCanBuy = isCanBuy;
    }

    public int getLeastBuyNum() {
        return LeastBuyNum;
    }

    public void setLeastBuyNum(int leastBuyNum) {
        LeastBuyNum = leastBuyNum;
    }

    /**
     * Declared among the accessors rather than with the other fields. It stays null until
     * setBindingProDetails is called, so code that iterates it must check for null first.
     */
    private List<BindingProDetailsBean> BindingProDetails;

    public String getOldPrice() {
        return OldPrice;
    }

    public void setOldPrice(String oldPrice) {
        OldPrice = oldPrice;
    }

    public int getProCount() {
        return ProCount;
    }

    public void setProCount(int proCount) {
        ProCount = proCount;
    }

    public int getProId() {
        return ProId;
    }

    public void setProId(int proId) {
        ProId = proId;
    }

    public String getProImage() {
        return ProImage;
    }

    public void setProImage(String proImage) {
        ProImage = proImage;
    }

    public String getProName() {
        return ProName;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public String getProPrice() {
        return ProPrice;
    }

    public void setProPrice(String proPrice) {
        ProPrice = proPrice;
    }

    public String getUserSN_R() {
        return UserSN_R;
    }

    public void setUserSN_R(String userSN_R) {
        UserSN_R = userSN_R;
    }

    public String getUserSN_S() {
        return UserSN_S;
    }

    public void setUserSN_S(String userSN_S) {
        UserSN_S = userSN_S;
    }

    public int getCannotBuyIndex() {
        return CannotBuyIndex;
    }

    public void setCannotBuyIndex(int cannotBuyIndex) {
        CannotBuyIndex = cannotBuyIndex;
    }

    public String getBindingNames() {
        return BindingNames;
    }

    public void setBindingNames(String bindingNames) {
        BindingNames = bindingNames;
    }

    public String getBindingPrice() {
        return BindingPrice;
    }

    public void setBindingPrice(String bindingPrice) {
        BindingPrice = bindingPrice;
    }

    public int getExtId() {
        return ExtId;
    }

    public void setExtId(int extId) {
        ExtId = extId;
    }

    public List<BindingProDetailsBean> getBindingProDetails() {
        return BindingProDetails;
    }

    public void setBindingProDetails(List<BindingProDetailsBean> bindingProDetails) {
        BindingProDetails = bindingProDetails;
    }

    public String getActivityEnd() {
        return ActivityEnd;
    }

    public void setActivityEnd(String activityEnd) {
        ActivityEnd = activityEnd;
    }

    public String getActivityId() {
        return ActivityId;
    }

    public void setActivityId(String activityId) {
        ActivityId = activityId;
    }

    public String getActivityPrice() {
        return ActivityPrice;
    }

    public void setActivityPrice(String activityPrice) {
        ActivityPrice = activityPrice;
    }

    public String getActivityRule() {
        return ActivityRule;
    }

    public void setActivityRule(String activityRule) {
        ActivityRule = activityRule;
    }

    public String getActivityStart() {
        return ActivityStart;
    }

    public void setActivityStart(String activityStart) {
        ActivityStart = activityStart;
    }

    public String getActivityType() {
        return ActivityType;
    }

    public void setActivityType(String activityType) {
        ActivityType = activityType;
    }

    public String getActivityTypeDesc() {
        return ActivityTypeDesc;
    }

    public void setActivityTypeDesc(String activityTypeDesc) {
        ActivityTypeDesc = activityTypeDesc;
    }

    public String getDateAdded() {
        return DateAdded;
    }

    public void setDateAdded(String dateAdded) {
        DateAdded = dateAdded;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Unlike every other getter here, this one returns "" for a null Id, so callers can call
     * methods such as isEmpty() on the result without a null check. The stored field itself stays
     * null.
     */
    public String getId() {
        return Id==null?"":Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Static nested, so it can be built and serialized without an outer ShoppingListBean, and it
     * must stay Serializable for the outer list to serialize. It is a separate type from
     * SubmitOrderBean.GoodsListBean.BindingProDetailsBean even though the fields match, so values
     * move between the two only by copying each field.
     */
    public static class BindingProDetailsBean implements Serializable{
        private int IsMainPro;
        private int ProCount;
        private int ProId;
        private String ProImage;
        private String ProName;
        private String ProPrice;

        public int getIsMainPro() {
            return IsMainPro;
        }

        public void setIsMainPro(int isMainPro) {
            IsMainPro = isMainPro;
        }

        public int getProCount() {
            return ProCount;
        }

        public void setProCount(int proCount) {
            ProCount = proCount;
        }

        public int getProId() {
            return ProId;
        }

        public void setProId(int proId) {
            ProId = proId;
        }

        public String getProImage() {
            return ProImage;
        }

        public void setProImage(String proImage) {
            ProImage = proImage;
        }

        public String getProName() {
            return ProName;
        }

        public void setProName(String proName) {
            ProName = proName;
        }

        public String getProPrice() {
            return ProPrice;
        }

        public void setProPrice(String proPrice) {
            ProPrice = proPrice;
        }
    }
}
