/*
 * Plain data holder for one product's details and its activity data, with no logic beyond getters
 * and setters. Fields keep an upper-case first letter while the accessors use standard bean names,
 * so a mapper that matches by field name sees the upper-case spelling and one that matches by
 * accessor sees the camel-case one. Prices, dates and labels are held as text; only LeastBuyNum
 * and ActivityType are ints.
 */
package com.obtavel.xinghe.shopping.model;

public class GoodsDetailsBean {
    private String AmountDesc;
    /**
     * Prices are strings, so any arithmetic or numeric comparison needs parsing first; a null or
     * non-numeric value fails at that step, not here.
     */
    private String CusPrice;
    private String DetailsInfo;
    private String Labels;
    /**
     * An int field that is never set reads as 0, so an unset value cannot be told apart from an
     * explicit zero.
     */
    private int LeastBuyNum;
    /**
     * ProId is a String here but an int in IsSelectBean, ShoppingListBean and
     * SubmitOrderBean.GoodsListBean, so matching ids across these classes needs a conversion.
     */
    private String ProId;
    private String ProImage;
    private String ProName;
    private String ProPrice;
    private String ActivityEnd;
    private String ActivityName;
    private String ActivityPrice;
    private String ActivityRule;
    private String ActivityStart;
    /**
     * Int here, while ShoppingListBean stores ActivityType as a String.
     */
    private int ActivityType;

    public String getAmountDesc() {
        return AmountDesc;
    }

    public void setAmountDesc(String amountDesc) {
        AmountDesc = amountDesc;
    }

    public String getCusPrice() {
        return CusPrice;
    }

    public void setCusPrice(String cusPrice) {
        CusPrice = cusPrice;
    }

    public String getDetailsInfo() {
        return DetailsInfo;
    }

    public void setDetailsInfo(String detailsInfo) {
        DetailsInfo = detailsInfo;
    }

    public String getLabels() {
        return Labels;
    }

    public void setLabels(String labels) {
        Labels = labels;
    }

    public int getLeastBuyNum() {
        return LeastBuyNum;
    }

    public void setLeastBuyNum(int leastBuyNum) {
        LeastBuyNum = leastBuyNum;
    }

    public String getProId() {
        return ProId;
    }

    public void setProId(String proId) {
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

    public String getActivityEnd() {
        return ActivityEnd;
    }

    public void setActivityEnd(String activityEnd) {
        ActivityEnd = activityEnd;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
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

    public int getActivityType() {
        return ActivityType;
    }

    public void setActivityType(int activityType) {
        ActivityType = activityType;
    }
}
