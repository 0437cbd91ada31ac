/*
 * Holds a user's profile and session values, every one a String, and implements Serializable so an
 * instance can be written out and read back whole. Each getter maps a null field to the empty
 * string. PersonalMainFragment relies on this when it passes the results straight to
 * TextUtils.isEmpty and setText. Setters store whatever they get, null included, so the mapping
 * happens only on read.
 */
package com.obtavel.xinghe.personal.model;

import java.io.Serializable;

public class User implements Serializable {

    private String ImgUrl;
    private String Identity;
    /**
     * UserId, CustomerId and Id are strings here, unlike the int ids in the other beans. Compare
     * them with string equality; an unset one reads back as "" rather than 0.
     */
    private String UserId;
    private String UserName;
    private String Phone;
    private String CompanyName;
    private String SupplierCompanyName;
    private String UserSN_R;
    private String UserSN_S;
    /**
     * Stored and returned verbatim. An unset token reads as "" from getToken, so a caller testing
     * for null never sees the unset case.
     */
    private String Token;
    private String Status;
    private String PId;
    private String ShopDomain;

    public String getLogo() {
        // Null maps to "", and an empty string set by a caller is returned the same way, so the
        // getter cannot tell the two cases apart.
        return Logo == null ? "" : Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getOpenid() {
        return Openid == null ? "" : Openid;
    }

    public void setOpenid(String openid) {
        Openid = openid;
    }

    /**
     * These fields are declared between accessors; where a field is declared in the class has no
     * effect on how its accessors work.
     */
    private String Logo;
    private String Openid;
    private String CustomerId;
    private String Id;
    private String DateAdded;

    public String getImgUrl() {
        return ImgUrl == null ? "" : ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getIdentity() {
        return Identity == null ? "" : Identity;
    }

    public void setIdentity(String identity) {
        Identity = identity;
    }

    public String getUserId() {
        return UserId == null ? "" : UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName == null ? "" : UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPhone() {
        return Phone == null ? "" : Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getCompanyName() {
        return CompanyName == null ? "" : CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getUserSN_R() {
        return UserSN_R == null ? "" : UserSN_R;
    }

    public void setUserSN_R(String userSN_R) {
        UserSN_R = userSN_R;
    }

    public String getUserSN_S() {
        return UserSN_S == null ? "" : UserSN_S;
    }

    public void setUserSN_S(String userSN_S) {
        UserSN_S = userSN_S;
    }


    public String getLevelId() {
        return LevelId == null ? "" : LevelId;
    }

    public void setLevelId(String levelId) {
        LevelId = levelId;
    }

    public String getLevelName() {
        return LevelName == null ? "" : LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }

    private String LevelId;
    private String LevelName;

    public String getSupplierCompanyName() {
        return SupplierCompanyName == null ? "" : SupplierCompanyName;
    }

    public void setSupplierCompanyName(String supplierCompanyName) {
        SupplierCompanyName = supplierCompanyName;
    }

    public String getToken() {
        return Token == null ? "" : Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getStatus() {
        return Status == null ? "" : Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPId() {
        return PId == null ? "" : PId;
    }

    public void setPId(String PId) {
        // Uses this.PId because the parameter shares the field's name. Without it the assignment
        // would only rewrite the parameter and leave the field null.
        this.PId = PId;
    }

    public String getShopDomain() {
        return ShopDomain == null ? "" : ShopDomain;
    }

    public void setShopDomain(String shopDomain) {
        ShopDomain = shopDomain;
    }


    public String getCustomerId() {
        return CustomerId == null ? "" : CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getId() {
        return Id == null ? "" : Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDateAdded() {
        // Returned as raw text; nothing here parses it as a date.
        return DateAdded == null ? "" : DateAdded;
    }

    public void setDateAdded(String dateAdded) {
        DateAdded = dateAdded;
    }
}
