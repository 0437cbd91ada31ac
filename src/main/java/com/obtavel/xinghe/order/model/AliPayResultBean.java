/*
 * Holds one payment result as an integer flag plus a string of form HTML, both read and written
 * through plain accessors.
 */
package com.obtavel.xinghe.order.model;

public class AliPayResultBean {

    private int PaySuccess;
    private String FormHtml;

    public int getPaySuccess() {
        return PaySuccess;
    }

    public void setPaySuccess(int PaySuccess) {
        this.PaySuccess = PaySuccess;
    }

    public String getFormHtml() {
        return FormHtml;
    }

    public void setFormHtml(String FormHtml) {
        this.FormHtml = FormHtml;
    }
}
