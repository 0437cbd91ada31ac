package com.obtavel.xinghe.personal.api;

public interface ApiCallback {

    void onSuccess(String data);

    void onError(String errorMsg, int errorCode);
}
