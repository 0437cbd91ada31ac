/*
 * Drives MainActivity as a logged-in user, since setUp stores a login before each test. Tab state
 * is read from the FragmentTabSwitcher's tabs map by key, to see which fragment is visible and
 * which is hidden. The running-process state comes from the shadow ActivityManager. Back-key
 * handling and the launcher's choice of screen are also checked through Robolectric shadows.
 */
package com.obtavel.xinghe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obtavel.xinghe.category.view.CategoryMainFragment;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.common.FragmentTabSwitcher;
import com.obtavel.xinghe.main.view.MainFragment;
import com.obtavel.xinghe.order.view.OrderMainFragment;
import com.obtavel.xinghe.personal.LoginActivity;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.personal.view.PersonalMainFragment;
import com.obtavel.xinghe.shopping.view.ShoppingMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The app starts at login or, with a stored login, at its five tabs, switches them, and leaves on a second back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHost.WithServer {
    @Before
    public void setUp() throws Exception {
        AppHost.login("13800000001", "123456");
    }

    @Test
    public void startShowsFiveTabsSwitchesThemAndLeavesOnSecondBack() throws Exception {
        MainActivity activity = AppHost.launch(MainActivity.class, null);
        MApplication app = MApplication.getInstance();
        // Start-up must have measured the screen, set the version name and counted at least one
        // started activity.
        assertTrue(CommonConstants.screenWidth > 0);
        assertEquals("1.0.5", MApplication.versionName);
        assertTrue(app.lifecycleCallbacks.getStartedCount() > 0);
        // The five tab labels must appear in this order in the tab bar.
        assertEquals(Arrays.asList("首页", "分类", "购物车", "订单", "我的"), AppHost.visibleTexts(activity.tabView.getView()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);

        int selected = activity.getResources().getColor(R.color.main_color);
        // These are parallel arrays, where index i gives the tab view to click, its label, its
        // switcher key and its fragment class. Main comes last because it is already shown at
        // start, so every click is a real switch.
        int[] tabs = {R.id.ll_category, R.id.ll_shopping_cart, R.id.ll_order, R.id.ll_personal, R.id.ll_main};
        int[] texts = {R.id.tv_category, R.id.tv_shopping_cart, R.id.tv_order, R.id.tv_personal, R.id.tv_main};
        String[] keys = {"CATEGORY_KEY", "SHOPPING_CART_KEY", "ORDER_KEY", "PERSONAL_KEY", "MAIN_KEY"};
        Class<?>[] fragments = {CategoryMainFragment.class, ShoppingMainFragment.class, OrderMainFragment.class,
                PersonalMainFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            AppHost.idle();
            Fragment shown = activity.fragmentSwitcher.tabs.get(keys[i]).fragment;
            assertTrue(fragments[i].isInstance(shown) && shown.isVisible());
            // keys[(i + 4) % 5] is the tab clicked just before. For i = 0 that is MAIN_KEY, and
            // for i = 1 it is CATEGORY_KEY, so the tab left behind must now be hidden.
            assertTrue(activity.fragmentSwitcher.tabs.get(keys[(i + 4) % keys.length]).fragment.isHidden());
            assertEquals(selected, ((TextView) activity.findViewById(texts[i])).getCurrentTextColor());
            // texts[(i + 1) % 5] is a label not yet selected; for i = 4 it is tv_category. Its
            // color must differ from the selected color.
            assertFalse(selected == ((TextView) activity.findViewById(texts[(i + 1) % texts.length])).getCurrentTextColor());
        }

        // The first back press only shows the exit toast. The second, sent with no clock advance
        // between them, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.main_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertNotNull(app);
    }

    @Test
    public void theTabSwitcherShowsATabAgainAfterADetachAndAfterARestore() throws Exception {
        MainActivity activity = AppHost.launch(MainActivity.class, null);
        // After every tab is detached, showTab must bring the main tab back as a visible fragment.
        activity.fragmentSwitcher.detachAll();
        activity.fragmentSwitcher.showTab("MAIN_KEY");
        Fragment shown = activity.fragmentSwitcher.tabs.get("MAIN_KEY").fragment;
        assertTrue(shown != null && shown.isVisible());

        // a switcher made over the fragments the manager holds, as a recreated activity makes it
        FragmentTabSwitcher restored = new FragmentTabSwitcher(activity, R.id.content_frame, activity.messageHandler, MApplication.getInstance());
        // The fresh switcher is given the same key, class and tag, and showTab on it must end with
        // a visible fragment.
        restored.addTab("MAIN_KEY", MainFragment.class, "MainFragment");
        restored.showTab("MAIN_KEY");
        assertTrue(restored.tabs.get("MAIN_KEY").fragment.isVisible());
    }

    @Test
    public void leavingTheAppMarksItAsGoneToTheBackground() throws Exception {
        MainActivity activity = AppHost.launch(MainActivity.class, null);
        // another app comes to the front; the running tasks are still only the app's own
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), Process.myPid(), null);
        // A cached importance marks the app's own process as no longer in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        new Instrumentation().callActivityOnPause(activity);
        // Advancing the main looper by 300 ms lets delayed work posted during the pause run before
        // wentToBackground is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(activity.wentToBackground);
    }

    @Test
    public void launcherShowsMainWithAStoredLoginAndTheLoginScreenWithNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher entry is LoginActivity.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        LoginActivity forwarding = AppHost.launch(LoginActivity.class, launcher);
        // With the stored login from setUp, LoginActivity finishes at once and forwards to
        // MainActivity.
        assertTrue(forwarding.isFinishing());
        AppHost.next(forwarding, MainActivity.class);

        // Once the stored user is cleared, the same launch stays on the login form, which is told
        // apart by its forgot-password text.
        TokenHelper.clearUser(context);
        LoginActivity login = AppHost.launch(LoginActivity.class, launcher);
        assertFalse(login.isFinishing());
        assertTrue(AppHost.visibleTexts(login.getWindow().getDecorView()).contains("忘记密码"));
    }
}
