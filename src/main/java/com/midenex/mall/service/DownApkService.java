/*
 * Downloads an update APK from a URL given in the start intent and shows its progress in a
 * notification. It opens the system installer only when the downloaded archive has this app's
 * package name and signatures. onStartCommand runs first on the main thread: it stores the URL and
 * posts the first notification. IntentService then hands the intent to a worker thread, where
 * onHandleIntent calls downApp. downApp writes the file and updates the shared lenth percentage,
 * while the run task on the handler's thread reads lenth and refreshes the notification once a
 * second. On failure it stops the refresh, removes the notification and deletes the file.
 */
package com.midenex.mall.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.example.administrator.sxutils.utils.Log;
import com.midenex.mall.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

//func:app更新下载Apk
public class DownApkService extends IntentService {


    // 消息常量
    private static final int UPDATE = 2, PROGRESS_MAX = 1;
    private NotificationCompat.Builder builder;

    private final int NotificationID = 0x10000;
    private NotificationManager mNotificationManager = null;
    private final IBinder mBinder = new LocalBinder();

    /**
     * Fixed target path in the external storage root; FileOutputStream truncates an existing file,
     * so each download replaces the previous one.
     */
    private String apk_url = Environment.getExternalStorageDirectory() + "/updata.apk";

    private String downUrl;


    /**
     * Last computed download percentage, 0 to 100; downApp writes it on the worker thread and run
     * reads it on the handler's thread.
     */
    private int lenth = 0;

    /**
     * Created during construction with no looper argument, so it is bound to that thread's looper
     * and run executes there, not on the download thread.
     */
    private Handler handler = new Handler() {

    };

    public class LocalBinder extends Binder {
        DownApkService getService() {
            return DownApkService.this;
        }
    }

    public DownApkService() {
        super("DownApkService");
    }

    public DownApkService(String name) {
        super(name);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no binder, so the service works only through start intents and mBinder
        // is not exposed here.
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Runs on the IntentService worker thread, so the blocking network and file work stays off
        // the main thread; downApp takes its URL from the downUrl field, not from this intent.
        downApp();
    }

    public void onCreate() {
        super.onCreate();
        // 获取消息框
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(getApplicationContext());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand");
        // 获取下载地址
        downUrl = intent.getStringExtra("url");

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker("正在下载新版本");
        builder.setContentTitle(this.getApplicationName());
        builder.setContentText("正在下载,请稍后...");
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.build().flags = Notification.FLAG_NO_CLEAR;

        // Shows the notification without a progress bar; the setProgress call below only appears
        // at the next notify.
        mNotificationManager.notify(NotificationID, builder.build());

        // 进度条显示
        builder.setProgress(100, 0, false);

        // The superclass call is what queues the intent for onHandleIntent on the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }


    private boolean isHasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the installer activity is started from a service
     * context. Progress callbacks are removed first so a pending run cannot overwrite the
     * completion text. The notification then gets the installer intent, the service stops itself,
     * the installer is launched and the notification is cancelled.
     */
    public void installApk(File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri mUri = Uri.fromFile(file);
        i.setDataAndType(mUri, "application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, i, 0);

        // 停止进度更新
        handler.removeCallbacks(run);
        builder.setContentText("下载完成,请点击安装");
        builder.setContentIntent(mPendingIntent);
        mNotificationManager.notify(NotificationID, builder.build());
        // 关闭服务
        this.stopSelf();

        startActivity(i);
        // 卸载消息框和进度条

        mNotificationManager.cancel(NotificationID);

    }

    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // The label comes from the app's manifest entry through PackageManager and is used as the
        // notification title.
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    public void downApp() {


        URL url = null;
        HttpURLConnection conn = null;
        File file = null;
        boolean downloaded = false;
        try {
            //建立文件下载流
            url = new URL(downUrl);
            conn = (HttpURLConnection) url.openConnection();
            file = new File(apk_url);
            //获取文件总大小
            int contentLength = conn.getContentLength();
            builder.setProgress(100, 0, false);
            mNotificationManager.notify(NotificationID, builder.build());
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Only a 200 response is copied; any other code leaves downloaded false, so the
            // cleanup branch below deletes the file.
            if (conn.getResponseCode() == 200) {
                // Starts the once-a-second notification refresh, which keeps reposting itself
                // until removeCallbacks stops it.
                handler.post(run);
                byte[] eachread = new byte[1024];          //用来存储每次读取到的字节数组.
                int len = 0;
                int total = 0;
                Log.e("tag", "contentLength:" + contentLength);
                while ((len = bis.read(eachread)) != -1) {
                    bos.write(eachread, 0, len);
                    total += len;
                    bos.flush();//每次读取后刷新一次缓存
                    // Integer percent of bytes received, for example 512000 of 1024000 bytes gives
                    // 50. The division truncates; an unknown length shows 0.
                    lenth = contentLength > 0 ? (int) (total * 100L / contentLength) : 0;
                    Log.e("tag", "length:" + lenth);
                    Log.e("tag", "total:" + total);
                }
                bos.close();
                bis.close();
                // Set only after the whole body is written and both streams are closed; an
                // exception anywhere earlier skips this line.
                downloaded = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Installing needs all three: a file, a completed 200 download, and a package name and
        // signatures that match the installed app.
        if (file != null && downloaded && isSignedLikeThisApp(file)) {
            installApk(file);
        } else {
            // The refresh is stopped before the cancel, so no pending run posts the notification
            // again after it is removed.
            handler.removeCallbacks(run);
            mNotificationManager.cancel(NotificationID);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        // Reads the package name and signatures straight from the APK file; it fails with false if
        // the archive cannot be parsed, has no signatures or names another package.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so the archive must carry the same
            // signatures as the installed package, in the same count and order.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Runnable run = new Runnable() {

        @Override
        public void run() {

            // Uses the latest lenth from downApp; for example, 37 draws the bar at 37 of 100 and
            // ends the text with "37%".
            builder.setProgress(100, lenth, false);
            // 更新文字
            builder.setContentText("下载进度:" + lenth + "%");
            mNotificationManager.notify(NotificationID, builder.build());
            // 每秒更新UI
            handler.postDelayed(run, 1000);
        }
    };

    public void onDestroy() {
        super.onDestroy();
    }


}
