/*
 * Checks through ConnectivityManager whether the active network is connected. isConnectInternet
 * runs the same check, and toShowNetwork also shows a toast through NameToast when there is no
 * connection.
 */
package com.example.administrator.sxutils.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectInternet(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Tells the user when there is no network; returns whether there is one.
     */
    public static boolean toShowNetwork(Activity activity) {
        boolean connected = isNetworkAvailable(activity);
        if (!connected) {
            // The toast says the network is unavailable and asks the user to check the network
            // settings.
            NameToast.show(activity, "当前网络不可用，请检查网络设置");
        }
        return connected;
    }
}
