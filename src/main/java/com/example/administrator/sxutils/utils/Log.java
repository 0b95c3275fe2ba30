package com.example.administrator.sxutils.utils;

/**
 * 日志: forwards to android.util.Log; a null message is logged as "null".
 */
public class Log {

    private static final String TAG = "SXUtils";

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(TAG, msg);
    }
}
