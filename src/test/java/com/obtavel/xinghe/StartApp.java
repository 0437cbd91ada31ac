package com.obtavel.xinghe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtavel.xinghe.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the stub server on 127.0.0.1, then the app as a device starts it,
 * MApplication and then the launcher activity, with Robolectric as the host, and prints what the first
 * screen shows: with no stored login, the login screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        // The optional first argument is the port; 0 lets the system choose. A non-number argument
        // makes parseInt throw before anything starts.
        StubServer server = StubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // Set before the run so the app inside it sends its requests to this server.
        System.setProperty("api.origin", server.origin());
        System.out.println("Stub server: " + server.origin());
        // Runs the @Test below in this JVM, under the Robolectric runner named by @RunWith.
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        // The exit status is 0 only if the start test passed, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Starts whatever class the manifest names as the launcher, with the launcher intent, as a
        // device does.
        Activity first = AppHost.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        System.out.println(first.getClass().getSimpleName() + ": " + AppHost.visibleTexts(first.getWindow().getDecorView()));
    }
}
