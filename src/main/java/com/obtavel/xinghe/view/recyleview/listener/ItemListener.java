/*
 * Callback for item clicks and long clicks, giving the view and its position.
 */
package com.obtavel.xinghe.view.recyleview.listener;

import android.view.View;

public interface ItemListener {

    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);

}
