/*
 * Process-wide setup, run once when the app starts. It starts push, stores screen metrics in
 * CommonConstants, and reads device and package version data into static fields. It then creates
 * the app's file directories, configures the image loader and analytics, writes the user-info
 * clear flag, and registers an activity counter for lifecycle callbacks. The static instance is
 * assigned inside onCreate, so getInstance returns null before then. Other code reads the statics
 * such as appVersion and deviceId, and records the selected tab through currentTab.
 */
package com.obtavel.xinghe;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.obtavel.xinghe.util.ActivityCounter;
import com.obtavel.xinghe.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MApplication extends Application {
   /**
    * Filled in by initVersionInfo and initDeviceInfo during onCreate; each stays at its default (0
    * or null) until then.
    */
   public static int versionCode;
   public static String versionName;
   public static String deviceId;
   public static String deviceBrand;
   public static String osVersion;
   /**
    * The "105" default is overwritten with versionName minus its dots, e.g. "1.0.4" becomes "104";
    * it is kept only when the package lookup fails.
    */
   public static String appVersion = "105";
   /**
    * The preferences file and key behind setUserInfoCleared and isUserInfoCleared.
    */
   public static String userInfoPrefsName = "user_info";
   public static String clearUserInfoKey = "clear_user_info";
   public ActivityCounter lifecycleCallbacks;
   private static MApplication instance;
   /**
    * -1 means no tab has been recorded yet; MainActivity compares this value with 0 and 1 when a
    * new intent arrives.
    */
   public int currentTab = -1;
   private boolean refreshPending = false;

   public static MApplication getInstance() {
      return instance;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      JPushInterface.setDebugMode(false);
      JPushInterface.init(this);
      // Assigned before the remaining setup, so code reached from initDeviceInfo onward can
      // already use getInstance.
      instance = this;
      // Also runs initVersionInfo, so appVersion holds its final value before any activity reads
      // it.
      this.initDeviceInfo();
      FileUtils.ensureDir(FileUtils.getImageDir());
      FileUtils.ensureDir(FileUtils.getUserInfoDir());
      FileUtils.ensureDir(FileUtils.getChatPicDir());
      FileUtils.ensureDir(FileUtils.getRefusePicDir());
      FileUtils.ensureDir(FileUtils.getCameraDir());
      this.initImageLoader(this.getApplicationContext());
      TelephonyManager telephonyManager = (TelephonyManager)this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
      // getDeviceId can return null on devices without telephony, and that null is stored as is.
      deviceId = telephonyManager.getDeviceId();
      this.initAnalytics();
      // When the flag is absent it is written as true, and on later launches the check finds it
      // already true and skips the write; either way the flag reads true after onCreate.
      if(!isUserInfoCleared(this)) {
         setUserInfoCleared(this);
      }

      this.lifecycleCallbacks = new ActivityCounter();
      // The counter receives lifecycle callbacks for every activity created in this process from
      // here on.
      this.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
   }

   private void initAnalytics() {
      MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
   }

   public int getCurrentTab() {
      return this.currentTab;
   }

   public void setCurrentTab(int currentTab) {
      this.currentTab = currentTab;
   }

   public void setRefreshPending(boolean refreshPending) {
      this.refreshPending = refreshPending;
   }

   private void initDeviceInfo() {
      DisplayMetrics metrics = new DisplayMetrics();
      WindowManager windowManager = (WindowManager)this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
      windowManager.getDefaultDisplay().getMetrics(metrics);
      CommonConstants.screenWidth = metrics.widthPixels;
      CommonConstants.screenHeight = metrics.heightPixels;
      CommonConstants.density = metrics.density;
      CommonConstants.statusBarHeight = this.getStatusBarHeight();
      deviceBrand = Build.BRAND;
      osVersion = Build.VERSION.RELEASE;
      this.initVersionInfo();
   }

   public int getStatusBarHeight() {
      // Looks up the platform's status_bar_height dimen by name; an id of 0 means the resource was
      // not found, and 0 px is returned.
      int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
      int height;
      if(resourceId > 0) {
         height = this.getResources().getDimensionPixelSize(resourceId);
      } else {
         height = 0;
      }

      return height;
   }

   @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
   public void initImageLoader(Context context) {
      // Worked sizes: 2097152 bytes is 2 MB and 104857600 bytes is 100 MB. The LruMemoryCache is
      // sized as maxMemory / 1024 bytes, e.g. a 256 MB heap gives 262144 bytes. LIFO makes the
      // most recently requested image load first, and the downloader uses a 5 s connect and 30 s
      // read timeout.
      File cacheDir = StorageUtils.getOwnCacheDirectory(context, "ZManager/image");
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache((int)(Runtime.getRuntime().maxMemory() / 1024L))).memoryCacheSize(2097152).diskCacheSize(104857600).diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(1000).diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(context, 5000, 30000) {
         // 图片与接口同一服务器，地址同样经api.origin设置
         @Override
         protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            // Only the URI is replaced; the constructor's timeouts and the base stream handling
            // still apply to the rewritten address.
            return super.getStreamFromNetwork(HttpRequestHelper.mapUrl(imageUri), extra);
         }
      }).writeDebugLogs().build();
      // Must run before any ImageLoader display call, which is why it sits in
      // Application.onCreate.
      ImageLoader.getInstance().init(config);
   }

   public void initVersionInfo() {
      PackageManager packageManager = this.getPackageManager();

      try {
         PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
         versionName = packageInfo.versionName;
         versionCode = packageInfo.versionCode;
         // E.g. versionName "2.1.0" gives appVersion "210"; MainActivity compares this value
         // against "104".
         appVersion = versionName.replace(".", "");
      } catch (PackageManager.NameNotFoundException exception) {
         // Only versionName falls back here; versionCode and appVersion keep their earlier values
         // (0 and "105").
         versionName = "1.0.0";
         exception.printStackTrace();
      }

   }

   public static void setUserInfoCleared(Context context) {
      SharedPreferences preferences = context.getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE);
      // commit writes synchronously, so the flag is persisted before this method returns.
      preferences.edit().putBoolean(clearUserInfoKey, true).commit();
   }

   public static boolean isUserInfoCleared(Context context) {
      SharedPreferences preferences = context.getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE);
      // An absent key reads as false, which is what makes onCreate write the flag on first launch.
      return preferences.getBoolean(clearUserInfoKey, false);
   }
}
