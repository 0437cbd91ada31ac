package com.obtavel.xinghe.personal.api;

public class ApiUrls {
    private static final String HOST = "https://api.shop.example";

    public static final String CHECK_PHONE_URL = HOST + "/api/UserAuth/CheckPhone";
    public static final String SEND_PHONE_CODE_URL = HOST + "/api/Misc/SendPhoneCode";
    public static final String REGISTER_URL = HOST + "/api/UserAuth/Register";

    public static final String CHECK_USER_EXISTS_URL = HOST + "/api/UserAuth/CheckUserExists";
    public static final String VERIFY_PHONE_CODE_URL = HOST + "/api/Misc/VerifyPhoneCode";
    public static final String RESET_PASSWORD_URL = HOST + "/api/UserAuth/ResetPassword";

    public static final String BUYER_INFO_URL = HOST + "/api/shop/GetBuyerInfo";
    public static final String EDIT_INFO_URL = HOST + "/api/shop/EditBuyerInfo";
    public static final String EDIT_PASSWORD_URL = HOST + "/api/UserAuth/EditPassword";

    public static final String ADDRESS_LIST_URL = HOST + "/api/Address/GetAddressList";
    public static final String SET_DEFAULT_ADDRESS_URL = HOST + "/api/Address/SetDefaultAddress";
    public static final String ADD_ADDRESS_URL = HOST + "/api/Address/AddAddress";
    public static final String EDIT_ADDRESS_URL = HOST + "/api/Address/EditAddress";
    public static final String DELETE_ADDRESS_URL = HOST + "/api/Address/DeleteAddress";

    public static final String AREA_LIST_URL = HOST + "/api/Misc/GetAreaList";
    public static final String ORDER_DETAIL_URL = HOST + "/api/Order/GetRetailerOrderDetail";
}
