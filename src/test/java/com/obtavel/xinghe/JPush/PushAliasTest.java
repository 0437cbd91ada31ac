/*
 * Checks that the push alias is set when MainActivity starts and deleted at logout, and that
 * logout also removes posted notifications and ends on LoginActivity. The alias results are read
 * back as log lines under the JPushOperatorHandler tag. setUp switches DebugLog on so these lines
 * are logged at all, and tearDown switches it off again so later tests run without this logging.
 */
package com.obtavel.xinghe.JPush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.personal.LoginActivity;
import com.obtavel.xinghe.util.DebugLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PushAliasTest extends AppHost.WithServer {
    @Before
    public void setUp() throws Exception {
        DebugLog.enabled = true;
    }

    @After
    public void tearDown() {
        DebugLog.enabled = false;
    }

    private static List<String> aliasResults() {
        // Messages come back in the order they were logged: index 0 is the result from the start
        // and index 1 the result from the logout.
        return ShadowLog.getLogsForTag("JPushOperatorHandler").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void aliasIsSetAtStartAndClearedAtLogout() throws Exception {
        AppHost.login("13800000001", "123456");
        MainActivity main = AppHost.launch(MainActivity.class, null);
        // The list must hold exactly this one line, so starting MainActivity sets the alias once
        // and does nothing else under this tag.
        assertEquals(List.of("handleAliasResult: action=2 alias=R1 errorCode=0"), aliasResults());

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted before logout so that the final size check can show logout
        // removed it.
        notifications.notify(1, new Notification());
        main.tabView.getView().findViewById(R.id.ll_personal).performClick();
        AppHost.idle();
        main.findViewById(R.id.tv_personal_exit_account).performClick();
        // The exit only takes effect after the confirm button in the dialog is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok).performClick();
        AppHost.idle();
        // The second result carries alias=null, so the alias was cleared.
        assertEquals("handleAliasResult: action=3 alias=null errorCode=0", aliasResults().get(1));
        assertEquals(0, shadowOf(notifications).size());
        AppHost.next(main, LoginActivity.class);
    }
}
