/*
 * Home screen that hosts five tabs (main, category, shopping cart, order, personal) through a
 * FragmentTabSwitcher and a TabView fragment. onCreate registers a receiver that finishes this
 * activity on a "main_finish" broadcast, runs a one-time logout on app version 104, sets the push
 * alias from the stored user serial, and shows the first tab. Later intents carrying "SelectTab"
 * switch tabs. Handler message 456, result 777 for request 666, or a new intent can make the order
 * fragment refresh its tabs. Back must be pressed twice within 3 seconds to close the screen.
 */
package com.obtavel.xinghe;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obtavel.xinghe.JPush.helper.JPushOperatorHandler;
import com.obtavel.xinghe.category.view.CategoryMainFragment;
import com.obtavel.xinghe.common.FragmentTabSwitcher;
import com.obtavel.xinghe.common.TabView;
import com.obtavel.xinghe.main.view.MainFragment;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.order.view.OrderMainFragment;
import com.obtavel.xinghe.personal.LoginActivity;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.personal.view.PersonalMainFragment;
import com.obtavel.xinghe.shopping.view.ShoppingMainFragment;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.MainCache;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
   /**
    * Passed to the push alias handler as the sequence number; it is 1 and nothing here changes it.
    */
   public static int sequence = 1;
   public FragmentTabSwitcher fragmentSwitcher;
   /**
    * Set by the first back press and cleared by exitResetTask after 3 seconds.
    */
   private boolean backPressedOnce = false;
   public TabView tabView;
   private MApplication app;
   /**
    * Created at field initialisation on the main thread and handed to the tab switcher. The cast
    * for message 456 assumes the ORDER_KEY tab already holds an OrderMainFragment.
    */
   public Handler messageHandler = new Handler() {
      @Override
      public void handleMessage(Message message) {
         super.handleMessage(message);
         switch(message.what) {
         case 456:
            ((OrderMainFragment)MainActivity.this.fragmentSwitcher.tabs.get("ORDER_KEY").fragment).refreshTabs();
         default:
         }
      }
   };
   /**
    * Registered in onCreate and removed in onDestroy. logout sends "main_finish", so logging out
    * also closes this screen.
    */
   private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         switch(intent.getAction()) {
         case "main_finish":
            MainActivity.this.finish();
         default:
         }
      }
   };
   private String userSn;
   private Runnable exitResetTask = new Runnable() {
      @Override
      public void run() {
         MainActivity.this.backPressedOnce = false;
      }
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      IntentFilter filter = new IntentFilter();
      filter.addAction("main_finish");
      // Registration comes before logoutAfterUpgrade because logout broadcasts "main_finish", and
      // this receiver must already exist to catch it.
      this.registerReceiver(this.finishReceiver, filter);
      this.logoutAfterUpgrade();
      this.setPushAlias();
      this.initTabs();
      this.initPush();
   }

   // On version 104 the user is logged out once; the "Z_103" flag marks it as done
   private void logoutAfterUpgrade() {
      if(MApplication.appVersion.equals("104")) {
         // The default of true means a preference file that has never stored "Z_103" also triggers
         // the logout.
         boolean pending = this.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("Z_103", true);
         if(pending) {
            this.logout();
            SharedPreferences.Editor editor = this.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putBoolean("Z_103", false);
            editor.commit();
         }
      }

   }

   private void initPush() {
      String registrationId = JPushInterface.getRegistrationID(this.getApplicationContext());
      DebugLog.error("MainActivity", "initPush: ===regId=" + registrationId);
   }

   private void setPushAlias() {
      this.userSn = TokenHelper.getUserSn(this);
      DebugLog.error("MainActivity", "setPushAlias: ===userSN_r=" + this.userSn);
      // A null or empty serial skips alias registration entirely.
      if(!TextUtils.isEmpty(this.userSn)) {
         JPushOperatorHandler.JPushAliasParams params = new JPushOperatorHandler.JPushAliasParams();
         params.alias = this.userSn;
         params.action = JPushOperatorHandler.ACTION_SET;
         JPushOperatorHandler.getInstance().handleAction(this, sequence, params);
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // All three conditions must hold: request 666, result 777 and a true "RefreshPage" extra.
      if(requestCode == 666 && resultCode == 777 && data.getBooleanExtra("RefreshPage", false)) {
         ((OrderMainFragment)this.fragmentSwitcher.tabs.get("ORDER_KEY").fragment).refreshTabs();
      }

   }

   private void initTabs() {
      // The content view must be set before findFragmentById can locate the fgTab fragment.
      this.setContentView(R.layout.activity_main);
      this.app = (MApplication)this.getApplication();
      this.fragmentSwitcher = new FragmentTabSwitcher(this, R.id.content_frame, this.messageHandler, this.app);
      this.tabView = (TabView)this.getSupportFragmentManager().findFragmentById(R.id.fgTab);
      // The order in which tabs are added matches the indexes 0–4 used by switchTab.
      this.fragmentSwitcher.addTab("MAIN_KEY", MainFragment.class, "MainFragment");
      this.fragmentSwitcher.addTab("CATEGORY_KEY", CategoryMainFragment.class, "CategoryMainFragment");
      this.fragmentSwitcher.addTab("SHOPPING_CART_KEY", ShoppingMainFragment.class, "ShoppingMainFragment");
      this.fragmentSwitcher.addTab("ORDER_KEY", OrderMainFragment.class, "OrderMainFragment");
      this.fragmentSwitcher.addTab("PERSONAL_KEY", PersonalMainFragment.class, "PersonalMainFragment");
      this.switchTab(0);
   }

   private void switchTab(int index) {
      // Every tab is detached before one is shown; an index outside 0–4 leaves them all detached
      // and only changes the tab view's selection.
      this.fragmentSwitcher.detachAll();
      this.tabView.selectTab(index);
      switch(index) {
      case 0:
         this.fragmentSwitcher.showTab("MAIN_KEY");
         break;
      case 1:
         this.fragmentSwitcher.showTab("CATEGORY_KEY");
         break;
      case 2:
         this.fragmentSwitcher.showTab("SHOPPING_CART_KEY");
         break;
      case 3:
         this.fragmentSwitcher.showTab("ORDER_KEY");
         break;
      case 4:
         this.fragmentSwitcher.showTab("PERSONAL_KEY");
      }

   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Defaults to 0. When the current tab is 0 or 1, requests for tab 0 or 3 do not switch. E.g.
      // current tab 1 with SelectTab 3 stays on category and only refreshes the order fragment if
      // it exists, while current tab 2 with SelectTab 3 switches to order.
      int selectedTab = intent.getIntExtra("SelectTab", 0);
      if(MApplication.getInstance().getCurrentTab() != 1 && MApplication.getInstance().getCurrentTab() != 0) {
         this.switchTab(selectedTab);
      } else {
         if(selectedTab != 3 && selectedTab != 0) {
            this.switchTab(selectedTab);
         }

         if(selectedTab == 3 && MApplication.getInstance().getCurrentTab() == 1 && this.fragmentSwitcher.tabs.get("ORDER_KEY").fragment != null) {
            ((OrderMainFragment)this.fragmentSwitcher.tabs.get("ORDER_KEY").fragment).refreshTabs();
         }
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Pairs with the registration in onCreate.
      this.unregisterReceiver(this.finishReceiver);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Returning true for back consumes the key, so the first press shows the toast instead of
      // closing the activity.
      boolean handled = true;
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         if(!this.backPressedOnce) {
            this.backPressedOnce = true;
            Toast.makeText(this, this.getString(R.string.main_exit), Toast.LENGTH_SHORT).show();
            (new Handler()).postDelayed(this.exitResetTask, 3000L);
         } else {
            this.finish();
         }
      } else {
         handled = super.onKeyDown(keyCode, event);
      }

      return handled;
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   private void logout() {
      // Body for the server logout, e.g. version "and104". The response and error listeners are
      // empty, so local cleanup below runs without waiting for the request.
      JSONObject params = new JSONObject();

      try {
         // A JSONException from put skips the remaining field, and the request is still sent with
         // whatever was added.
         params.put("token", TokenHelper.getToken(this));
         params.put("Version", "and" + MApplication.appVersion);
      } catch (JSONException exception) {
         exception.printStackTrace();
      }

      HttpRequestHelper.postJson("https://api.example/api/UserAuth/AppLogOut", new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
         }
      }, params);
      // The token was already copied into params, so clearing the stored user here does not affect
      // the request body.
      TokenHelper.clearUser(this);
      MainCache.clearCache();
      Intent finishIntent = new Intent();
      finishIntent.setAction("main_finish");
      this.sendBroadcast(finishIntent);
      this.startActivity(new Intent(this, LoginActivity.class));
      // createInstance has to be called before CookieSyncManager.getInstance, which sync relies
      // on.
      CookieSyncManager.createInstance(this);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.removeAllCookie();
      CookieSyncManager.getInstance().sync();
   }
}
