/*
 * Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface), which is not served.
 * Only the members the app calls. The registration id is made on the device and kept in the app's
 * preferences; alias operations keep the alias there and answer through the app's
 * JPushMessageReceiver with the RECEIVE_MESSAGE broadcast, as the client does.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static final String PREFS = "jpush_stand_in";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("registration_id")) {
            // Made locally at random here; the JPush client has its server assign it.
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /**
     * Empty until init has run, as with the client before registration.
     */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        sendAliasResult(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("alias").apply();
        sendAliasResult(context, sequence, null);
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static void sendAliasResult(Context context, int sequence, String alias) {
        if (debugMode) {
            Log.d("JPushInterface", "alias operation " + sequence + ": " + alias);
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra("operation", "alias");
        intent.putExtra("sequence", sequence);
        intent.putExtra("alias", alias);
        // Always 0 here; the real client can report alias failures with a nonzero code.
        intent.putExtra("errorCode", 0);
        context.sendBroadcast(intent);
    }
}
