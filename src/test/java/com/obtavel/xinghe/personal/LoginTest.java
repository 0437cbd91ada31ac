/*
 * Drives the login screen against the test server. A good login stores the user with its shop
 * number and moves on to the main screen. A wrong password is refused and brings up the
 * picture-code field, after which the right password plus the server's picture code gets through.
 * An account with two shops opens a chooser, and the shop picked there becomes the stored user's
 * shop.
 */
package com.obtavel.xinghe.personal;

import static com.obtavel.xinghe.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.personal.api.TokenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Login, the picture code after a refusal, and the choice of shop. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHost.WithServer {
    /**
     * Shared with the other personal-screen tests by static import; setText fires the field's text
     * watchers as typing would.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void clickLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.user_name, phone);
        type(login, R.id.user_pass, password);
        login.findViewById(R.id.log_in_btn).performClick();
    }

    @Test
    public void goodLoginSavesUserAndOpensMain() throws Exception {
        LoginActivity login = AppHost.login("13800000001", "123456");
        assertEquals("S1001", TokenHelper.getUser(login).getUserSN_S());
        assertTrue(login.isFinishing());
        AppHost.next(login, MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsMessageThenPictureCodeLetsLoginThrough() throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        clickLogin(login, "13800000001", "");
        // An empty password is refused before any request, with neither toast nor dialog.
        assertTrue(ShadowToast.getLatestToast() == null && ShadowDialog.getLatestDialog() == null);
        clickLogin(login, "13800000001", "000000");
        // The picture-code row appears only after the server refuses the login.
        View codeLayout = login.findViewById(R.id.user_code_layout);
        AppHost.waitFor(() -> codeLayout.getVisibility() == View.VISIBLE);
        assertEquals("用户名或密码错误", toast());
        assertTrue(TokenHelper.getUser(login) == null);

        // The identity field holds the key the server issued the picture code for.
        type(login, R.id.user_code, server.picCode(ReflectionHelpers.getField(login, "identity")));
        clickLogin(login, "13800000001", "123456");
        AppHost.waitFor(() -> TokenHelper.getUser(login) != null);
        AppHost.next(login, MainActivity.class);
    }

    @Test
    public void severalShopsOpenChooserWhereTheChosenShopIsKept() throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        clickLogin(login, "13800000002", "654321");
        AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ChooseShopActivity choose = AppHost.next(login, ChooseShopActivity.class);
        RecyclerView list = choose.findViewById(R.id.rv_shop_list);
        assertEquals(Arrays.asList("星河食品批发", "南城日用百货"), AppHost.visibleTexts(list));
        choose.findViewById(R.id.btn_order_goods).performClick();
        // Ordering with no shop chosen is refused with a toast.
        assertEquals("请选择商家", ShadowToast.getTextOfLatestToast());
        // Picking the second row makes its shop, S1002, the stored user's shop.
        list.getChildAt(1).performClick();
        choose.findViewById(R.id.btn_order_goods).performClick();
        assertEquals("S1002", TokenHelper.getUser(choose).getUserSN_S());
        assertTrue(choose.isFinishing());
        AppHost.next(choose, MainActivity.class);
        // Once a user is stored, the login screen finishes itself on start.
        login.onStart();
        assertTrue(login.isFinishing());
    }
}
