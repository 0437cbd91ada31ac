package com.obtavel.xinghe.util;

import android.app.Activity;

/**
 * BaseActivity为每个界面持有一个
 */
public class ActivityHelper {

    private Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
