package com.obtavel.xinghe.personal.api;

public class ApiUrls {
    private static final String HOST = "https://api.shop.example";

    public static final String checkPhoneUrl = HOST + "/api/UserAuth/CheckPhone";
    public static final String msgCodeUrl = HOST + "/api/Misc/SendPhoneCode";
    public static final String registerUrl = HOST + "/api/UserAuth/Register";

    public static final String checkUserExists = HOST + "/api/UserAuth/CheckUserExists";
    public static final String sendPhoneCode = msgCodeUrl;
    public static final String verifyPhoneCode = HOST + "/api/Misc/VerifyPhoneCode";
    public static final String resetPassword = HOST + "/api/UserAuth/ResetPassword";

    public static final String BUYER_INFO_URL = HOST + "/api/shop/GetBuyerInfo";
    public static final String EDIT_INFO_URL = HOST + "/api/shop/EditBuyerInfo";
    public static final String EDIT_PASSWORD_URL = HOST + "/api/UserAuth/EditPassword";

    public static final String addressListUrl = HOST + "/api/Address/GetAddressList";
    public static final String setDefaultUrl = HOST + "/api/Address/SetDefaultAddress";
    public static final String ADD_ADDRESS_URL = HOST + "/api/Address/AddAddress";
    public static final String EDIT_ADDRESS_URL = HOST + "/api/Address/EditAddress";
    public static final String DELETE_ADDRESS_URL = HOST + "/api/Address/DeleteAddress";
    public static final String deleteAddressUrl = DELETE_ADDRESS_URL;

    public static final String AREA_LIST_URL = HOST + "/api/Misc/GetAreaList";
    public static final String ORDER_DETAIL_URL = HOST + "/api/Order/GetRetailerOrderDetail";
}
