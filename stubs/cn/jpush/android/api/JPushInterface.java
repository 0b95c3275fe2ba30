/*
 * Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves. JPush is a
 * push service, so this is a plain stand-in with the five methods the app calls: it never registers
 * with a push server, so the registration id stays "", as the real client's does until it has one.
 * A push the user opens reaches the app as the broadcast ACTION_NOTIFICATION_OPENED, its payload
 * (JSON) under EXTRA_EXTRA; whoever plays the push service sends it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }
}
