/*
 * Base application that stores itself in a static field in onCreate, sets up the CrashHandler
 * singleton with the application context, and then calls the launchApplication hook for subclasses
 * to override. Messages sent to mHandler are passed to the overridable handlerHandleMessage.
 * brightScreen turns the display on with a wake lock, but only when the screen is off.
 */
package com.example.administrator.sxutils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.multidex.MultiDexApplication;

import com.example.administrator.sxutils.utils.CrashHandler;

public class SXBaseApplication extends MultiDexApplication {

    /**
     * Set only in onCreate, so getSharedInstance returns null until the framework has created the
     * application; the cache manager checks for that null before touching preferences.
     */
    private static Application         shareInstance;

    protected Handler                    mHandler;

    public static Application getSharedInstance() {
        return shareInstance;
    }

    public void launchApplication() {
    }

    protected void handlerHandleMessage(Message msg) {
        switch (msg.what) {
            case SXConstants.MSG_WHAT_BUG: {

            }
            break;
        }
    }

    public SXBaseApplication() {
        super();
        // Created in the constructor with the no-argument Handler constructor, so it is bound to
        // the looper of the thread that builds the application.
        mHandler = new BaseHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        shareInstance = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        launchApplication();
    }

    public void brightScreen() {
        //获取电源管理器对象
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Returning early here means no wake lock is taken while the display is already on.
        if (pm.isScreenOn()){
            return;
        }
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                                                          PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                                          PowerManager.ON_AFTER_RELEASE, "");
        //点亮屏幕
        wl.acquire(5000);

        wl.release();
    }

    class BaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handlerHandleMessage(msg);
        }
    }

}
