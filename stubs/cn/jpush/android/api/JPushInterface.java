/*
 * Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves. JPush is a
 * push service, so this is a plain stand-in with the five methods the app calls: it never registers
 * with a push server, so the registration id stays "", as the real client's does until it has one.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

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
