/*
 * Drives the main screen's personal tab against the stub server after logging in. The tab shows
 * the account's phone as the name. Its icon opens the info screen and its address row opens the
 * address screen. The exit button asks through a dialog: cancelling keeps the stored token.
 * Confirming clears the stored user and home cache, finishes the main screen for login, and makes
 * the server refuse the old token.
 */
package com.obtavel.xinghe.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.personal.api.TokenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** The personal tab shows the user, links to info and addresses, and logs out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest extends AppHost.WithServer {
    @Test
    public void tabShowsUserLinksAndLogsOut() throws Exception {
        AppHost.login("13800000001", "123456");
        MainActivity main = AppHost.launch(MainActivity.class, null);
        // Kept so the test can later show that cancelling leaves it unchanged and that the server
        // no longer accepts it once logged out.
        String token = TokenHelper.getToken(main);
        // Waits until the home tab has filled its cache before switching tabs, so the empty cache
        // asserted after logout proves a clear rather than a load that never happened.
        AppHost.waitFor(() -> !TokenHelper.getHomeCache(main).isEmpty());
        main.findViewById(R.id.ll_personal).performClick();
        AppHost.idle();
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_personal_name)).getText().toString());
        main.findViewById(R.id.iv_personal_icon).performClick();
        AppHost.next(main, PersonalInfoActivity.class);
        main.findViewById(R.id.tv_personal_address).performClick();
        AppHost.next(main, PersonalSelectAddressActivity.class);

        main.findViewById(R.id.tv_personal_exit_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.personal_logout_content),
                ((TextView) dialog.findViewById(R.id.my_dialog_content)).getText().toString());
        // Cancel must close the dialog without touching the stored login, which the next two
        // assertions check.
        dialog.findViewById(R.id.my_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(token, TokenHelper.getToken(main));

        main.findViewById(R.id.tv_personal_exit_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok).performClick();
        AppHost.idle();
        // Confirming clears both the stored user and the home cache, and the main screen finishes
        // in favour of the login screen.
        assertNull(TokenHelper.getUser(main));
        assertEquals("", TokenHelper.getHomeCache(main));
        assertTrue(main.isFinishing());
        AppHost.next(main, LoginActivity.class);
        // Asks the server directly with the old token. waitFor repeats the request until the
        // answer carries the session-expired message, so the check does not hang on when the app's
        // logout reaches the server.
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.origin() + "/api/shop/GetBuyerInfo"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"token\":\"" + token + "\"}")).build();
        AppHost.waitFor(() -> {
            try {
                return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body().contains("登录已失效");
            } catch (Exception e) {
                // Any send failure ends the wait with an assertion error instead of being treated
                // as a not-yet answer.
                throw new AssertionError(e);
            }
        });
    }
}
