/*
 * Builds the personal center screen. onCreateView inflates the layout, makes this fragment the
 * click listener for the avatar, address and exit views, and fills name and avatar from the User
 * returned by TokenHelper. Tapping the avatar or the address row opens another activity. Tapping
 * the exit item opens a two-button dialog whose confirm button runs logout, but only when a
 * network is available. logout sends a logout request whose result is ignored. It then clears the
 * stored user, the cache, the JPush alias and notifications, broadcasts main_finish, opens
 * LoginActivity and removes cookies.
 */
package com.obtavel.xinghe.personal.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.JPush.helper.JPushOperatorHandler;
import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.LoginActivity;
import com.obtavel.xinghe.personal.PersonalInfoActivity;
import com.obtavel.xinghe.personal.PersonalSelectAddressActivity;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.personal.model.User;
import com.obtavel.xinghe.util.MainCache;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.dialog.MyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心主界面
 */
public class PersonalMainFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView nameView;
    private TextView exitAccountView;
    private ImageView avatarView;
    private DisplayImageOptions avatarOptions;
    private TextView addressView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes have no container
        // to resolve against and are ignored.
        rootView = inflater.inflate(R.layout.personal_fragment_view, null);
        nameView = (TextView) rootView.findViewById(R.id.tv_personal_name);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_personal_icon);
        addressView = (TextView) rootView.findViewById(R.id.tv_personal_address);
        exitAccountView = (TextView) rootView.findViewById(R.id.tv_personal_exit_account);

        addressView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        exitAccountView.setOnClickListener(this);

        // The default icon shows both while loading and when the URL is empty. Images are cached
        // in memory and on disk, and RGB_565 decodes at two bytes per pixel instead of four.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_zmanager_default)
                .showImageForEmptyUri(R.drawable.icon_zmanager_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Must run after the views and avatarOptions are set, since loadUserInfo writes to
        // nameView and hands avatarOptions to the image loader.
        loadUserInfo();
        return rootView;
    }

    /**
     * 显示用户名和头像
     */
    private void loadUserInfo() {
        User user = TokenHelper.getUser(getActivity());
        // A null user only triggers the error toast, and the name and avatar keep what the layout
        // defines. Because User getters turn null into "", isEmpty covers both missing and empty
        // values.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUserName())) {
                nameView.setText(user.getUserName());
            }
            if (!TextUtils.isEmpty(user.getImgUrl())) {
                ImageLoader.getInstance().displayImage(user.getImgUrl(), avatarView, avatarOptions);
            }
        } else {
            ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR, "服务器异常");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_personal_icon:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.tv_personal_address:
                startActivity(new Intent(getContext(), PersonalSelectAddressActivity.class));
                break;
            case R.id.tv_personal_exit_account:
                // Declared final so the anonymous listener below can dismiss this same dialog.
                final MyDialog dialog = new MyDialog(getActivity(), 2);
                dialog.setContent(getString(R.string.personal_logout_content));
                dialog.setButtonTexts(getString(R.string.personal_confirm_logout), getString(R.string.personal_logout_cancel));
                dialog.setDialogListener(new MyDialog.DialogOnclickListener() {

                    @Override
                    public void onClick(int button) {
                        switch (button) {
                            case R.id.my_dialog_ok:
                                // With no network the listener returns before dismiss, so the
                                // dialog stays open and the user can retry or cancel.
                                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                                    ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.NET, getString(R.string.net_error));
                                    return;
                                }
                                // logout runs first and the dialog is dismissed only after logout
                                // has broadcast main_finish and started LoginActivity.
                                logout();
                                dialog.dismiss();
                                break;

                            case R.id.my_dialog_cancel:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Both request listeners are empty, so neither success nor failure of the server call affects
     * anything. The local cleanup that follows does not wait for or depend on that result.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void logout() {
        // 往服务器发送请求退出登录
        JSONObject postData = new JSONObject();
        // If put throws, the exception is only printed and the request still goes out with the
        // fields added so far. Version is "and" joined to appVersion, so an appVersion of 2.1
        // would send "and2.1".
        try {
            postData.put("token", TokenHelper.getToken(MApplication.getInstance()));
            postData.put("Version", "and" + MApplication.appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson("https://service.example/api/UserAuth/AppLogOut", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, postData
        );
        // postData already holds the token string, so clearing the stored user here does not
        // change what was put into the request.
        TokenHelper.clearUser(getActivity());
        MainCache.clearCache();
        JPushOperatorHandler.JPushAliasParams params = new JPushOperatorHandler.JPushAliasParams();
        // The action and the sequence passed next are read by JPushOperatorHandler
        // and must match what it expects.
        params.action = JPushOperatorHandler.ACTION_DELETE;
        JPushOperatorHandler.getInstance().handleAction(getActivity(), 1, params);
        JPushInterface.clearAllNotifications(MApplication.getInstance());

        Intent intent = new Intent();
        // main_finish is a plain string action; any receiver registered for it must use the same
        // literal.
        intent.setAction("main_finish");
        // getActivity is used without a null check here and throughout the cleanup, so logout
        // requires the fragment to still be attached.
        getActivity().sendBroadcast(intent);

        // 进入登陆界面
        startActivity(new Intent(getActivity(), LoginActivity.class));

        //清除cookies
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // CookieSyncManager.getInstance works only because createInstance ran above; without it
        // this call throws IllegalStateException. sync then flushes the cookie removal to
        // persistent storage.
        CookieSyncManager.getInstance().sync();
    }
}
