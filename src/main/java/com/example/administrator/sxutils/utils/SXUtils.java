/*
 * Gives app version and device details, registers receivers, maps permission request codes to
 * denial messages, and reports screen size and SIM state. It also shows a popup only while its
 * activity is still alive. The version values come from the instance returned by
 * SXBaseApplication.getSharedInstance, so that instance has to exist before they are asked for.
 */
package com.example.administrator.sxutils.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;

import com.example.administrator.sxutils.SXBaseApplication;
import com.example.administrator.sxutils.SXConstants;

/**
 * 设备与应用信息
 */
public class SXUtils {

    /**
     * Flag 0 asks for no extra sections; any failed lookup gives null, which the two callers turn
     * into 0 or an empty string.
     */
    private static PackageInfo getPackageInfo() {
        Context context = SXBaseApplication.getSharedInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The Wi-Fi MAC address, "aa:bb:…"; never null.
     */
    public static String getMacAddress(Context context) {
        // The application context is used because a Wi-Fi service taken from an activity context
        // can hold on to that activity on older Android versions.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // When the Wi-Fi service, the connection info or the address is missing, the fixed
        // placeholder comes back; newer Android versions also hand apps this same placeholder
        // instead of the real address.
        return mac == null ? "02:00:00:00:00:00" : mac;
    }

    /**
     * Registers a receiver for the app's own broadcasts; from Android 13 other apps cannot send to it.
     */
    public static void registerInnerReceiver(Context context, BroadcastReceiver receiver, String action) {
        // RECEIVER_NOT_EXPORTED exists only from API 33, so earlier versions use the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /**
     * The text shown when the permission asked for with this request code is denied.
     */
    public static String getPermission(int requestCode) {
        // Each message says that the location, storage, camera, phone-state or calling permission
        // was refused and should be turned on in settings; the two phone-state codes share one
        // message, and any other code gets the general refusal text.
        switch (requestCode) {
            case SXConstants.PERMISSION_ACCESS_FINE_LOCATION:
                return "定位权限被拒绝，请在设置中开启";
            case SXConstants.PERMISSION_WRITE_EXTERNAL_STORAGE:
                return "存储权限被拒绝，请在设置中开启";
            case SXConstants.PERMISSION_CAMERA:
                return "相机权限被拒绝，请在设置中开启";
            case SXConstants.PERMISSION_READ_ACCESS_PHONE_STATE:
            case SXConstants.PERMISSION_READ_PHONE_STATE:
                return "读取手机状态权限被拒绝，请在设置中开启";
            case SXConstants.PERMISSION_CALL_PHONE:
                return "拨打电话权限被拒绝，请在设置中开启";
            default:
                return "权限被拒绝";
        }
    }

    public static int getScreenWidth() {
        // Resources.getSystem() gives the display metrics without a context, so width and height
        // follow the current orientation.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static boolean hasSimer(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getSimState();
        // Only the absent and unknown states count as no SIM; locked states, such as PIN required,
        // count as present.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static void showAtLocation(Activity activity, PopupWindow popupWindow, View parent, int gravity) {
        // A popup shown on a finishing activity's window can fail with a bad token, so the call is
        // skipped in that case; otherwise the popup is placed by gravity with no offset.
        if (!activity.isFinishing()) {
            popupWindow.showAtLocation(parent, gravity, 0, 0);
        }
    }
}
