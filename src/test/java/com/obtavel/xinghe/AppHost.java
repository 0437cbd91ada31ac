package com.obtavel.xinghe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obtavel.xinghe.net.HttpRequestHelper;
import com.obtavel.xinghe.personal.LoginActivity;
import com.obtavel.xinghe.personal.api.TokenHelper;

import com.obtavel.xinghe.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run under Robolectric, as a device does it: the stub server behind the api.origin
 * setting, the running task whose top is the screen being started, screens started from the intents the
 * app sends, and the main looper run until an answer has arrived.
 */
public final class AppHost {

    private AppHost() {
    }

    /** A test that runs against a fresh stub server of its own, stopped after it. */
    public abstract static class WithServer {
        protected StubServer server;

        @Before
        public void startServer() throws Exception {
            // JUnit runs this superclass @Before before a subclass's own @Before. That is why a
            // subclass setUp can already log in against the server.
            server = AppHost.startServer();
        }

        @After
        public void stopServer() {
            server.stop();
        }
    }

    /** Starts a fresh stub server on a free loopback port and points the app at it. */
    public static StubServer startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, so repeated or parallel runs don't
        // clash.
        StubServer server = StubServer.start(0);
        // Must be set before the app sends any request, so every screen's calls reach this server.
        System.setProperty("api.origin", server.origin());
        return server;
    }

    /** Starts a screen as the system does: it becomes the running task's top activity, then is created and shown. */
    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        if (intent == null) {
            intent = new Intent(context, activityClass);
        }
        // The task list is replaced with one task whose top and base are this screen. Code that
        // asks ActivityManager for the running task then sees the screen being started, not one
        // left by an earlier launch.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, activityClass);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // setup() takes the screen through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // One pass of the main looper runs work the screen posted while starting. Server answers
        // need waitFor instead.
        idle();
        return activity;
    }

    /** Starts the screen that {@code from} asked for last, with the intent it sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // Starts made from the activity are recorded on it. Starts made through the application
        // context are recorded on the application, so that is checked second.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // A missing start fails here too; the message then reads "got null".
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return launch(expected, intent);
    }

    /** Logs in through the login screen as a user does, for an account with one shop; answers the screen. */
    public static LoginActivity login(String phone, String password) throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.user_pass)).setText(password);
        login.findViewById(R.id.log_in_btn).performClick();
        // Login counts as done once a user is stored, not when the next screen appears.
        waitFor(() -> TokenHelper.getUser(login) != null);
        return login;
    }

    /**
     * Posts to the stub server through the app's own HttpRequestHelper with the logged-in token, as the screens do,
     * and answers the reply, which must be a success.
     */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        // Adds the token and Version the screens send. The caller's body is changed in place.
        body.put("token", TokenHelper.getToken(RuntimeEnvironment.getApplication())).put("Version", "and" + MApplication.versionName);
        // A one-slot array lets the callback hand the reply out of the lambda.
        JSONObject[] reply = new JSONObject[1];
        HttpRequestHelper.postJson("https://api.example" + path, r -> reply[0] = r, e -> { throw new AssertionError(e); }, body);
        waitFor(() -> reply[0] != null);
        // ResponseID 0 is the success answer. The whole reply is the failure message so a refusal
        // is readable.
        assertEquals(reply[0].toString(), 0, reply[0].getInt("ResponseID"));
        return reply[0];
    }

    /** The text of the app's last toast, in ToastUtil's own view or a plain one. */
    public static String toast() {
        // When there is no toast, or it has no view of its own, the text Robolectric recorded is
        // used instead.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_show_info)).getText().toString();
    }

    /** Runs the main looper once. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it), for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of 10 000 ms. The looper always runs and the condition is always
        // checked at least once before the deadline is looked at.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // The short sleep gives network threads time to post their answers before the next
            // looper pass.
            Thread.sleep(10);
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing; a LoadingFooter in Normal, for example, contributes no
        // entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
