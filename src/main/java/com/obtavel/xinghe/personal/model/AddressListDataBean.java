/*
 * Holds one address entry: three address text parts, receiver and phone, numeric ids and an area
 * code, two int flags and an added-date string, each behind a plain getter and setter. Nothing is
 * validated or converted. Ints read as 0 and strings as null until set.
 */
package com.obtavel.xinghe.personal.model;

public class AddressListDataBean {

    /**
     * Public, mutable selection state kept outside the getter/setter set. It starts false for
     * every new instance, and nothing in this class ever changes it.
     */
    public boolean isCheck = false;


    private String AddressAreaDetail;
    private String AddressDetail;
    private String AddressStreetDetail;
    private int AreaCode;
    private int CustomerId;
    /**
     * Kept as raw text; the class never parses or formats it.
     */
    private String DateAdded;
    private int Id;
    /**
     * This flag and IsDefault are held as int rather than boolean. The class gives no meaning to
     * their values, so callers must agree on the encoding.
     */
    private int IsBranch;
    private int IsDefault;
    private String Phone;
    private String Receiver;

    public String getAddressDetail() {
        return AddressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        AddressDetail = addressDetail;
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(int customerId) {
        CustomerId = customerId;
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

    public int getIsBranch() {
        return IsBranch;
    }

    public void setIsBranch(int isBranch) {
        IsBranch = isBranch;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String receiver) {
        Receiver = receiver;
    }

    public String getAddressAreaDetail() {
        return AddressAreaDetail;
    }

    public void setAddressAreaDetail(String addressAreaDetail) {
        AddressAreaDetail = addressAreaDetail;
    }

    public String getAddressStreetDetail() {
        return AddressStreetDetail;
    }

    public void setAddressStreetDetail(String addressStreetDetail) {
        AddressStreetDetail = addressStreetDetail;
    }

    public int getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(int areaCode) {
        AreaCode = areaCode;
    }
}
