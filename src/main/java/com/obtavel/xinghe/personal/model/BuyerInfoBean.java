/*
 * Holds text fields for a title, tax id, bank name and account, an address and two phone numbers,
 * plus three int ids, an added-date string and two UserSN strings, each exposed by a plain getter
 * and setter. No value is checked or converted. Ints read as 0 until set, and getters return null
 * for unset text, unlike User, whose getters turn null into an empty string.
 */
package com.obtavel.xinghe.personal.model;

public class BuyerInfoBean {
    private String Address;
    private String Attach1;
    private String BankAccount;
    private String BankName;
    /**
     * CustId and UserId are separate ints; neither is derived from the other, so the caller must
     * fill both.
     */
    private int CustId;
    private String DateAdded;
    private int Id;
    private String Phone;
    private String ReceiptPhone;

    /**
     * Declared between the field groups. Member order has no effect in Java, so this accessor pair
     * behaves like the others.
     */
    public String getReceiptPhone() {
        return ReceiptPhone;
    }

    public void setReceiptPhone(String receiptPhone) {
        ReceiptPhone = receiptPhone;
    }

    private String TaxId;
    private String Title;
    private int UserId;
    /**
     * Same names as the UserSN fields in User, but an unset value reads back here as null, not as
     * an empty string.
     */
    private String UserSN_R;
    private String UserSN_S;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAttach1() {
        return Attach1;
    }

    public void setAttach1(String attach1) {
        Attach1 = attach1;
    }

    public String getBankAccount() {
        return BankAccount;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public int getCustId() {
        return CustId;
    }

    public void setCustId(int custId) {
        CustId = custId;
    }

    public String getDateAdded() {
        return DateAdded;
    }

    public void setDateAdded(String dateAdded) {
        DateAdded = dateAdded;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getTaxId() {
        return TaxId;
    }

    public void setTaxId(String taxId) {
        TaxId = taxId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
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
}
