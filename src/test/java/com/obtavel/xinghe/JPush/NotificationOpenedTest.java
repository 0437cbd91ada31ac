/*
 * Checks that a broadcast of the notification-opened action, carrying a JSON string in its extra,
 * makes the app start the page named by the string's PageType field. The helper open builds and
 * sends that broadcast, runs AppHost.idle, and takes the next started intent from the
 * application's shadow, so each call consumes one entry of that queue. Before MainActivity has
 * been launched, opening an order notification starts the order page and then MainActivity. After
 * MainActivity is launched and the queue is cleared, a refund notification starts only its own
 * page.
 */
package com.obtavel.xinghe.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.order.OrderDetailActivity;
import com.obtavel.xinghe.order.RefundDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationOpenedTest extends AppHost.WithServer {
    /**
     * Broadcasts are sent through this application, and started activities are read back from its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent open(String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // setPackage limits delivery to the app's own package. A receiver matches only if its
        // filter lists every category the intent carries, so the package-name category is needed
        // as well.
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        // A null argument sends no extra at all, which is a different case from an empty string;
        // the last two checks cover both cases and expect nothing to start.
        if (extra != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app.sendBroadcast(intent);
        AppHost.idle();
        // Returns null when the broadcast started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationOpensItsPage() throws Exception {
        Intent order = open("{\"PageType\":\"OrderCode\",\"OrderCode\":\"D001\"}");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("D001", order.getStringExtra("OrderCode"));
        // A second pop of the same queue shows that MainActivity was started after the order page.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppHost.launch(MainActivity.class, null);
        // Clearing after the launch keeps any leftover entries out of the refund checks below.
        shadowOf(app).clearNextStartedActivities();
        Intent refund = open("{\"PageType\":\"RCode\",\"RCode\":\"R001\"}");
        assertEquals(RefundDetailActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals("R001", refund.getStringExtra("RCode"));
        // With MainActivity already launched, the refund notification must start nothing beyond
        // its detail page.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A PageType that has no detail page falls back to starting MainActivity.
        assertEquals(MainActivity.class.getName(), open("{\"PageType\":\"News\"}").getComponent().getClassName());
        assertNull(open(null));
        assertNull(open(""));
    }
}
