/*
 * Base screen setup shared by the app's activities. On creation it locks portrait orientation and
 * attaches a left-edge swipe-back gesture, unless the running task's top activity is one of a
 * fixed list of screens. On Lollipop and later it also tints the status bar with the main colour
 * on every screen except login. Resume and pause are reported to the analytics agent. Each pause
 * schedules a check 300 ms later that sets wentToBackground once the app's process is no longer in
 * the foreground.
 */
package com.obtavel.xinghe;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.obtavel.xinghe.util.ActivityHelper;
import com.obtavel.xinghe.view.SwipeBackLayout;

import java.util.List;

public class BaseActivity extends FragmentActivity {
   /**
    * Stays null on screens where swipe-back is not enabled, so subclasses must check it before
    * use.
    */
   public SwipeBackLayout swipeBackLayout;
   protected ActivityHelper statusHelper;
   protected Window window;
   /**
    * Only ever set to true here; nothing in this class resets it, so a subclass that reacts to it
    * has to clear it itself.
    */
   public boolean wentToBackground = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.statusHelper = new ActivityHelper(this);
      // The swipe-back exclusion below tests the class name of the task's top activity from
      // getRunningTasks(1), not this instance's class; the status bar check further down uses
      // getClass() instead.
      ActivityManager.RunningTaskInfo topTask = ((ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
      ComponentName topActivity = topTask.topActivity;
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      // Swipe-back is disabled for these top activities
      if(!topActivity.getClassName().equals("com.obtavel.xinghe.MainActivity") && !topActivity.getClassName().equals("com.obtavel.xinghe.pay.H5PayActivity") && !topActivity.getClassName().equals("com.obtavel.xinghe.pay.PayOffLineSuccessActivity") && !topActivity.getClassName().equals("com.obtavel.xinghe.order.SubmitProofActivity") && !topActivity.getClassName().equals("com.obtavel.xinghe.pay.PayOnlineActivity") && !topActivity.getClassName().equals("com.obtavel.xinghe.pay.PayNowActivity") && !topActivity.getClassName().equals("com.obtavel.xinghe.personal.ChooseShopActivity")) {
         this.enableSwipeBack(this);
      }

      // Both LAYOUT_STABLE and setStatusBarColor require API 21, hence the version guard alongside
      // the login exclusion.
      if(!this.getClass().getName().equals("com.obtavel.xinghe.personal.LoginActivity") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
         this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.main_color));
      }

   }

   protected void enableSwipeBack(Activity activity) {
      // The layout is attached to the given activity with left-edge tracking, an edge size of 100
      // and the gesture switched on.
      this.swipeBackLayout = new SwipeBackLayout(activity);
      this.swipeBackLayout.attachToActivity(activity);
      this.swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
      this.swipeBackLayout.setEdgeSize(100);
      this.swipeBackLayout.setEnableGesture(true);
   }

   @Override
   protected void onResume() {
      super.onResume();
      MobclickAgent.onResume(this);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // The Handler binds to the main thread's looper. If another screen of the app comes to the
      // front within 300 ms, the process is foreground again when the check runs, so moving
      // between the app's own screens leaves the flag false.
      Handler handler = new Handler();
      Runnable backgroundCheck = new Runnable() {
         @Override
         public void run() {
            if(BaseActivity.this.isAppInBackground()) {
               BaseActivity.this.wentToBackground = true;
            }

         }
      };
      handler.postDelayed(backgroundCheck, 300L);
      MobclickAgent.onPause(this);
   }

   // Since Android 5.0 the running tasks are only the app's own, so the app's process tells whether it is in front
   private boolean isAppInBackground() {
      List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
      // Starts as true, so an empty list or no foreground entry for this package counts as
      // background. The loop never stops early, and a single matching foreground entry is enough
      // to return false.
      boolean inBackground = true;
      for(ActivityManager.RunningAppProcessInfo process : processes) {
         if(process.processName.equals(this.getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            inBackground = false;
         }
      }

      return inBackground;
   }
}
