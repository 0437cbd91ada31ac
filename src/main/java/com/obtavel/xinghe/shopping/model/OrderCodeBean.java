/*
 * Wraps a single order code string with a getter and a setter.
 */
package com.obtavel.xinghe.shopping.model;

public class OrderCodeBean {
    private String OrderCode;

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }
}
