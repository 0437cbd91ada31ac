/*
 * Carries one goods record as seventeen string fields with matching getters and setters and no
 * logic between them. Values such as prices, counts and dates stay as text, so any arithmetic,
 * comparison or formatting is left to the caller. Nothing here ties the activity fields to the
 * base fields. Unset fields read back as null.
 */
package com.obtavel.xinghe.main.model;

public class GoodsData {
    private String Name;
    /**
     * Price and CusPrice are independent strings. A caller that parses them must handle null or
     * non-numeric text itself: "12.50" parses as a number, but an empty string does not.
     */
    private String Price;
    private String CusPrice;
    private String ProId;
    private String Image;
    private String IsRecommend;
    private String Labels;
    /**
     * Kept as text, so reading it as a count needs a parse that deals with a null or empty value
     * on its own.
     */
    private String LeastBuyNum;
    private String DetailsInfo;
    private String ActivityType;
    private String ActivityTypeDesc;
    private String ActivityId;
    private String ActivtyName;
    private String ActivityPrice;
    /**
     * Start and end are plain strings with no ordering check. Comparing them as strings gives the
     * right order only if both use one fixed-width format.
     */
    private String ActivityStart;
    private String ActivityEnd;
    private String ActivityRule;

    public String getActivityTypeDesc() {
        return ActivityTypeDesc;
    }

    public void setActivityTypeDesc(String activityTypeDesc) {
        ActivityTypeDesc = activityTypeDesc;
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

    /**
     * The getter and setter keep the field's spelling ActivtyName, so code that sets or reads this
     * value by name must use it exactly as written.
     */
    public String getActivtyName() {
        return ActivtyName;
    }

    public void setActivtyName(String activtyName) {
        ActivtyName = activtyName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getCusPrice() {
        return CusPrice;
    }

    public void setCusPrice(String cusPrice) {
        CusPrice = cusPrice;
    }

    public String getProId() {
        return ProId;
    }

    public void setProId(String proId) {
        ProId = proId;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        IsRecommend = isRecommend;
    }

    public String getLabels() {
        return Labels;
    }

    public void setLabels(String labels) {
        Labels = labels;
    }

    public String getLeastBuyNum() {
        return LeastBuyNum;
    }

    public void setLeastBuyNum(String leastBuyNum) {
        LeastBuyNum = leastBuyNum;
    }

    public String getDetailsInfo() {
        return DetailsInfo;
    }

    public void setDetailsInfo(String detailsInfo) {
        DetailsInfo = detailsInfo;
    }

}
