package com.obtavel.xinghe.personal.api;

import android.content.Context;
import android.text.TextUtils;

import com.obtavel.xinghe.personal.model.User;
import com.obtavel.xinghe.util.SerializeUtils;
import com.obtavel.xinghe.util.SpUtils;

/**
 * 登录用户、首页缓存和列表样式，存于"user_info"
 */
public class TokenHelper {

    private static final String USER_KEY = "user";
    private static final String HOME_CACHE_KEY = "home_cache";
    private static final String GRID_MODE_KEY = "grid_mode";

    public static void saveUser(Context context, User user) {
        SpUtils.putPref(context, USER_KEY, SerializeUtils.serialize(user));
    }

    /**
     * 未登录时返回null
     */
    public static User getUser(Context context) {
        String userStr = SpUtils.getPref(context, USER_KEY, "");
        return TextUtils.isEmpty(userStr) ? null : SerializeUtils.<User>deserialize(userStr, null);
    }

    public static void clearUser(Context context) {
        SpUtils.putPref(context, USER_KEY, "");
    }

    public static String getToken(Context context) {
        User user = getUser(context);
        return user == null ? "" : user.getToken();
    }

    public static String getUserSn(Context context) {
        User user = getUser(context);
        return user == null ? "" : user.getUserSN_R();
    }

    public static void saveHomeCache(Context context, String data) {
        SpUtils.putPref(context, HOME_CACHE_KEY, data);
    }

    public static String getHomeCache(Context context) {
        return SpUtils.getPref(context, HOME_CACHE_KEY, "");
    }

    public static boolean isGridMode(Context context) {
        return Boolean.parseBoolean(SpUtils.getPref(context, GRID_MODE_KEY, "false"));
    }

    public static void setGridMode(Context context, boolean isGrid) {
        SpUtils.putPref(context, GRID_MODE_KEY, String.valueOf(isGrid));
    }
}
