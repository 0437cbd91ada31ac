/*
 * Per-product selection record keyed by an int ProId, which starts out selected.
 */
package com.obtavel.xinghe.shopping.model;

public class IsSelectBean {
    /**
     * Starts true, so a new record counts as selected until setIsBuy(false) is called.
     */
    private boolean IsBuy=true;
    private int IsCanBuy;
    private int ProId;

    public boolean getIsBuy() {
        return IsBuy;
    }

    public void setIsBuy(boolean isBuy) {
        IsBuy = isBuy;
    }

    public int getIsCanBuy() {
        return IsCanBuy;
    }

    public void setIsCanBuy(int isCanBuy) {
        IsCanBuy = isCanBuy;
    }

    public int getProId() {
        return ProId;
    }

    public void setProId(int proId) {
        ProId = proId;
    }
}
