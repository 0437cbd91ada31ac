package com.obtavel.xinghe.personal.api;

import com.obtavel.xinghe.personal.model.AddressAreaListBean;

/**
 * 地址选择器选完省、市、区后的回调
 */
public interface AreaSelectListener {

    void onAreaSelected(AddressAreaListBean province, AddressAreaListBean city, AddressAreaListBean area);
}
