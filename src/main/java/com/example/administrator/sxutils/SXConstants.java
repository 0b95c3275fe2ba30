/*
 * Shared constants: a request base address, notification name strings, a preference key for the
 * last version check, and integer codes used as permission request codes, handler message what
 * values and activity request codes.
 */
package com.example.administrator.sxutils;

public class SXConstants {

    public static final String REQUEST_BASE_DOMAIN          = "https://api.domain.example/";

    public static final String NOTIFICATION_BLOOD_START_ONCE_MEASURE = "NOTIFICATION_BLOOD_START_ONCE_MEASURE";
    public static final String NOTIFICATION_HEART_START_ONCE_MEASURE = "NOTIFICATION_HEART_START_ONCE_MEASURE";
    public static final String NOTIFICATION_HEART_STOP_ONCE_MEASURE = "NOTIFICATION_HEART_STOP_ONCE_MEASURE";

    public static final String SX_VERSION_LAST_CHECK_TIME = "SX_VERSION_LAST_CHECK_TIME";

    public static final int PERMISSION_ACCESS_FINE_LOCATION = 0x1000;
    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 0x1001;
    public static final int PERMISSION_CAMERA = 0x1002;
    public static final int PERMISSION_READ_ACCESS_PHONE_STATE = 0x1003;
    public static final int PERMISSION_READ_PHONE_STATE = 0x1004;
    public static final int PERMISSION_CALL_PHONE = 0x1005;

    /**
     * SXBaseApplication.handlerHandleMessage switches on this value.
     */
    public static final int MSG_WHAT_BUG = 0x9997;
    public static final int MSG_LODING_START = 0x9999;
    public static final int MSG_LODING_STOP  = 0x9998;

    public static final int REQUEST_LOGIN = 0x11;
    public static final int REQUEST_SIGN = 0x13;
    public static final int REQUEST_SHOPCART = 0x12;
    public static final int REQUEST_ASSESS = 0x14;

    /**
     * Unlike every other member here, this is not final, so any code can reassign it at runtime.
     */
    public static int WEBVIEW_PROGRESS = 100;



}
