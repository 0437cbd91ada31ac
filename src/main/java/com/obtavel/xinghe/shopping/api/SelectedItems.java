/*
 * Holds one IsSelectBean list shared through this interface. Interface fields are implicitly
 * static final, so the reference is fixed but the list's contents can still change.
 */
package com.obtavel.xinghe.shopping.api;

import com.obtavel.xinghe.shopping.model.IsSelectBean;

import java.util.ArrayList;

public interface SelectedItems {

     ArrayList<IsSelectBean> selectedItems =new ArrayList<>();


}
