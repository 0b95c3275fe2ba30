/*
 * Fetches the home menu over HTTP and builds one child page per menu entry, a MoreFragment first
 * and a MoreOtherFragment for each later entry, then binds them to a ViewPager and a sliding tab
 * strip. Alongside, it checks the server for a newer app version. A newer version opens a dialog
 * whose confirm button asks for storage permission, and the permission callback starts or reuses
 * an APK download. The download's progress feeds both a notification and a progress dialog through
 * the handler. A downloaded package is installed only if its package name and signatures match the
 * running app, and the host activity's network callbacks toggle a retry banner that re-runs the
 * version check and the home load.
 */
package com.midenex.mall.controller.main.homepage;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.administrator.sxutils.SXConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.example.administrator.sxutils.utils.FileUtil;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.example.administrator.sxutils.utils.SXUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.adapter.HomeFragmentAdapter;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.UpdateAppModel;
import com.midenex.mall.model.home.MoreTypeModel;
import com.midenex.mall.view.VersionDialog;
import com.midenex.mall.view.VersionProgressDialog;
import com.midenex.mall.view.main.MallJumpadPopwindow;
import com.midenex.mall.view.main.MallVerSionPopwindow;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/***
 * 描述：首页
 */
public class HomePageFragment extends SXBaseFragment {
    /**
     * Tab strip that loadHomePage binds to mPage with the menu titles after each successful load.
     */
    private SlidingTabLayout tabLayout;
    private NotificationManager nm;
    /**
     * Created in the download's onStarted and set back to null in onError.
     * requestPermissionSuccess reads a non-null builder as a download that has already begun.
     */
    private NotificationCompat.Builder builder;
    private boolean isLoad = false;
    private boolean isStop = false;
    private HomeFragmentAdapter adapter;
    private ViewPager mPage;
    private RelativeLayout rl_net;
    private static int num = 0;
    private TabLayout mPagerSlidingTabStrip;
    private List<String> titles;
    private List<Fragment> fragments;
    /**
     * BAIDU_LOCATION_STATE and PROGRESSBAR_STATE are the message codes that handlerHandleMessage
     * acts on.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    private static final int BAIDU_LOCATION_STATE = 101;
    private static final int PROGRESSBAR_STATE = 102;
    /**
     * Holds "latitude,longitude" text, filled when a location message arrives with a non-zero
     * latitude.
     */
    private String locaData = "";
    private Applications mApplications;
    /**
     * url is the download address from the update response; path is the saved APK location that
     * the download's onSuccess records.
     */
    private String url = "", path = "";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day. It spaces out optional update prompts and the
     * cleanup of the download folder.
     */
    public long checkVersionInterval = 1000 * 60 * 60 * 24;
    /**
     * Server version string. It is part of the APK file name ybzc<version>.apk and is compared as
     * an int with the installed version code.
     */
    private String appVersionCode = "";
    /**
     * Writing "0" here makes the next optional check prompt again, because now minus 0 always
     * exceeds one day; writing the current time holds the prompt off for a day.
     */
    private static final String SX_VERSION_LAST_CHECK_TIME = "SX_VERSION_LAST_CHECK_TIME";//弹框弹出时间
    private VersionProgressDialog progressDialog;
    /**
     * Percent from 0 to 100, written in onLoading and read by the handler when it updates the
     * progress dialog.
     */
    private int progress = 0;
    private VersionDialog versionDialog;
    private MallVerSionPopwindow verSionPopwindow;
    private MallJumpadPopwindow mallJumpadPopwindow;//广告窗
    /**
     * Static, so it outlives this fragment instance; onSuccessNet reloads the home page only while
     * it is still null.
     */
    public static MoreTypeModel moreTypeModel = null;//首页数据模型


    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homepage, null);
    }


    /**
     * Starts the version check before the views are looked up. Its response lands later through
     * the Retrofit callback, so the view fields are set by then.
     */
    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        mApplications = (Applications) Applications.getSharedInstance();
        nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        checkVersion();
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.slidtab);
        mPage = (ViewPager) rootView.findViewById(R.id.viewpager);
        rl_net = rootView.findViewById(R.id.rl_net) == null ? null : (RelativeLayout) rootView.findViewById(R.id.rl_net);
    }

    @Override
    protected void setupApplicationSkin() {
        ibt_top_left.setVisibility(View.GONE);

    }

    /**
     * Shows a placeholder title, starts the permission chain with phone state, builds the pager
     * adapter and then requests the home data.
     */
    @Override
    protected void initApplicationData() {
        setTitle("信息加载中...");
        requestPermission(SXConstants.PERMISSION_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
        // Seeded only when absent, so it first measures from the first launch; installApk
        // refreshes it later. newVersionNotify wipes the /mall/ folder once this time is more than
        // a day old.
        if (!BaseDataCacheManager.getSharedInstance().hasObject("SX_VERSION_SAVE_CHECK_TIME"))
            BaseDataCacheManager.getSharedInstance().addString("SX_VERSION_SAVE_CHECK_TIME", System.currentTimeMillis() + "");
        titles = new ArrayList<>();
        adapter = new HomeFragmentAdapter(getChildFragmentManager());
        mPage.setAdapter(adapter);
        loadHomePage();
        // Removes any leftover /mall/down directory on each start.
        if (FileUtil.isDir(Environment.getExternalStorageDirectory() + "/mall/down"))
            FileUtil.deleteDirectory(Environment.getExternalStorageDirectory() + "/mall/down");
    }


    @Override
    public void requestPermissionSuccess(int requestCode) {
        super.requestPermissionSuccess(requestCode);
        // Permissions are requested in a chain: phone state leads to location, which starts
        // location. Storage starts the update download.
        switch (requestCode) {
            case SXConstants.PERMISSION_ACCESS_FINE_LOCATION://百度定位
                ((Applications) Applications.getSharedInstance()).startLocation();
                break;
            case SXConstants.PERMISSION_WRITE_EXTERNAL_STORAGE:
                if (versionDialog != null)
                    versionDialog.dismissDialog();
                // The left button resets the last-check time to "0" so the next check prompts
                // again. The right button installs the APK for this version if it already sits at
                // /mall/ybzc<version>.apk.
                progressDialog = new VersionProgressDialog(getActivity()) {
                    @Override
                    public void setleftClickListener() {
                        BaseDataCacheManager.getSharedInstance().addString(SX_VERSION_LAST_CHECK_TIME, "0");
                    }

                    @Override
                    public void setRightClickListener() {
                        if (FileUtil.isExists(Environment.getExternalStorageDirectory() + "/mall/ybzc" + appVersionCode + ".apk"))
                            installApk(new File(Environment.getExternalStorageDirectory() + "/mall/ybzc" + appVersionCode + ".apk"));
                    }

                    @Override
                    public void setdismiss() {

                    }
                };
                progressDialog.setProgressText("正在进行下载,请稍后...");
                progressDialog.setOnKeyListener();
                progressDialog.showDialog();
                // builder is null before any download starts, and again after a failed one. In
                // that case a file already saved for this version is installed rather than
                // downloaded again.
                if (builder == null) {
                    // For example, appVersionCode "12" looks for ybzc12.apk under /mall on
                    // external storage, the same name start() saves to.
                    if (FileUtil.isExists(Environment.getExternalStorageDirectory() + "/mall/ybzc" + appVersionCode + ".apk")) {
                        progressDialog.setProgressText("下载完成,点击立即安装!");
                        progressDialog.setProgress(100);
                        installApk(new File(Environment.getExternalStorageDirectory() + "/mall/ybzc" + appVersionCode + ".apk"));
                    } else {
                        start();
                    }
                } else {
                    // A download has already started, so no second one is begun; a finished one is
                    // installed.
                    NameToast.show(mContext, "正在下载安装请稍后...");
                    // Checks path, the location onSuccess recorded, because the download was saved
                    // with auto-rename enabled.
                    if (FileUtil.isExists(path)) {
                        installApk(new File(path));
                    }
                }
                break;
            case SXConstants.PERMISSION_READ_PHONE_STATE://获取手机信息权限
                requestPermission(SXConstants.PERMISSION_ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
        }
    }


    /**
     * Both tab selection and page swipes to index 0 ask the first page to re-lay itself out. The
     * cast to MoreFragment holds because loadHomePage always puts a MoreFragment at index 0.
     */
    @Override
    protected void initApplicationListenner() {
        rl_net.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int posion) {
                Log.e("tag", "onTabSelect" + posion);
                if (posion == 0) {
                    if (fragments.size() > 0) {
                        MoreFragment fragment = (MoreFragment) fragments.get(0);
                        fragment.requestLayout();
                    }
                }
            }

            @Override
            public void onTabReselect(int posion) {
                Log.e("tag", "onTabReselect" + posion);
            }
        });
        mPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    Log.e("tag", "scroll");
                    if (fragments.size() > 0) {
                        MoreFragment fragment = (MoreFragment) fragments.get(0);
                        fragment.requestLayout();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * PROGRESSBAR_STATE is sent from the download's onLoading, so the progress dialog is updated
     * here rather than in the download callback.
     */
    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what) {
            case BAIDU_LOCATION_STATE:
                Applications applications = (Applications) Applications.getSharedInstance();
                // A latitude of 0 is taken as no fix yet, and locaData keeps its previous value.
                if (applications.latitude != 0) {
                    locaData = applications.latitude + "," + applications.longitude;
                }
                break;
            case PROGRESSBAR_STATE:
                progressDialog.setProgress(progress);
                break;
        }
    }

    /**
     * Tapping the offline banner re-runs only the version check; the home reload happens in
     * onSuccessNet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_net://网络状态点击
                checkVersion();
                break;
        }
    }


    /**
     * Clears and destroys the inherited web view when one exists.
     */
    public void onDestory() {
        if (mWebview != null) {
            mWebview.removeAllViews();
            mWebview.destroy();
        }
    }


    /**
     * Shows the advertising popup from the loaded model unless there is no model, the popup is
     * already showing, or its showtime interval has not yet passed.
     */
    private void showJumpad(MoreTypeModel moreTypeModel) {
        if (moreTypeModel != null){
            if (mallJumpadPopwindow != null && mallJumpadPopwindow.isShowing())
                return;
        }else {
            return;
        }
        if (BaseDataCacheManager.getSharedInstance().hasObject("SX_HOME_JUMPAD_CHECK_TIME")) {
            String lastTime = BaseDataCacheManager.getSharedInstance().getCachedString("SX_HOME_JUMPAD_CHECK_TIME");
            // The millisecond difference is divided as a long, so 90,500 ms gives 90. With a
            // showtime of 120, that returns without showing.
            double time = Math.ceil((System.currentTimeMillis() - SXStringUtils.toLong(lastTime)) / 1000);
            if (time < moreTypeModel.jumpad.getShowtime())
                return;
        }
        // The popup is created first but shown only once its picture has loaded as a bitmap. The
        // timestamp is stored at show time, so a picture that never loads does not start the
        // waiting interval.
        mallJumpadPopwindow = new MallJumpadPopwindow(mContext,moreTypeModel.jumpad);
        Glide.with(this).load(moreTypeModel.jumpad.getPic()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ImageView imageView = mallJumpadPopwindow.getView();
                imageView.setImageBitmap(resource);
                mallJumpadPopwindow.setFocusable(false);
                SXUtils.showAtLocation(getActivity(),mallJumpadPopwindow,rootView.findViewById(R.id.ll_home),Gravity.CENTER);
                ((MainActivity)mContext).backgroundAlpha(0.5f);
                mallJumpadPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mallJumpadPopwindow = null;
                        ((MainActivity)mContext).backgroundAlpha(1.0f);
                    }
                });
                BaseDataCacheManager.getSharedInstance().addString("SX_HOME_JUMPAD_CHECK_TIME",System.currentTimeMillis() + "");
            }
        });
    }


    /**
     * Kept so onDestroy can cancel a version request that is still in flight.
     */
    private Call<UpdateAppModel> versionCall;

    /**
     * 检查新版本
     */
    public void checkVersion() {
        NetworkUtils.toShowNetwork(getActivity());
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl("https://api.mall.example/").
                addConverterFactory(GsonConverterFactory.create()).build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        versionCall = requestServer.checkVersion();
        versionCall.enqueue(new retrofit2.Callback<UpdateAppModel>() {
            @Override
            public void onResponse(Call<UpdateAppModel> call, retrofit2.Response<UpdateAppModel> response) {
                final UpdateAppModel updateAppModel = response.body();
                Log.e("tag", "updateAppModel:" + new Gson().toJson(updateAppModel));
                if (updateAppModel != null) {
                    if (updateAppModel != null) {
                        url = updateAppModel.downurl;
                        appVersionCode = updateAppModel.version;
                        if (updateAppModel.mustupload == 0) {
                            long nowTime = System.currentTimeMillis();
                            long lastCheckTime = SXStringUtils.toLong(BaseDataCacheManager.getSharedInstance().getCachedString(SX_VERSION_LAST_CHECK_TIME));
                            Log.e("version", "nowTime:" + nowTime + "----lastCheckTime:" + lastCheckTime);
                            // Example: a stored "0" gives nowTime - 0, which is far above
                            // 86,400,000, so the prompt is shown.
                            if (nowTime - lastCheckTime > checkVersionInterval) {
                                newVersionNotify(updateAppModel);
                            }
                        } else {
                            newVersionNotify(updateAppModel);
                        }
                        // The server's app title replaces the screen title and is passed to
                        // MainActivity as well.
                        setTitle(updateAppModel.apptitle);
                        ((MainActivity)mContext).setAssortTitle(updateAppModel.apptitle);
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateAppModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });
        // Runs right after enqueue, before any response. The fallback title therefore appears only
        // while the title is empty, and a later response overwrites it.
        if (TextUtils.isEmpty(tv_top_title.getText().toString().trim()))
            setTitle("一步之城-同城购物 急速送达");

    }

    /**
     * 提示更新
     *
     * @param appModel
     */
    public void newVersionNotify(UpdateAppModel appModel) {
        if (SXStringUtils.toInt(appModel.version) > SXUtils.getAppVersionCode()) {
            String message = appModel.content;
            long nowTime = System.currentTimeMillis();
            long saveCheckTime = SXStringUtils.toLong(BaseDataCacheManager.getSharedInstance().getCachedString("SX_VERSION_SAVE_CHECK_TIME"));
            // Once a day has passed since the first launch or the last install, the whole /mall/
            // folder is deleted, which drops older downloaded APKs before a new one is fetched.
            if (nowTime - saveCheckTime > checkVersionInterval) {
                FileUtil.deleteDirectory(Environment.getExternalStorageDirectory() + "/mall/");
            }
            versionDialog = new VersionDialog(getActivity()) {
                @Override
                public void setleftClickListener() {
                    // Cancelling resets the last-check time to "0", so the optional prompt appears
                    // again on the next check.
                    BaseDataCacheManager.getSharedInstance().addString(SX_VERSION_LAST_CHECK_TIME, "0");
                }

                @Override
                public void setRightClickListener() {
                    // The download begins only after storage permission is granted, under
                    // PERMISSION_WRITE_EXTERNAL_STORAGE in requestPermissionSuccess.
                    requestPermission(SXConstants.PERMISSION_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                @Override
                public void setdismiss() {

                }
            };
            versionDialog.addContent(message);
            versionDialog.setSize(appModel.size);
            versionDialog.setVersion(appModel.versionnum);
            versionDialog.setOnKeyListener();

            // An optional update keeps the cancel button. A forced update hides it and makes the
            // dialog not cancellable, so the user can only proceed to download.
            if (appModel.mustupload == 0) {
                versionDialog.isCancleShow(true);

            } else {
                versionDialog.isCancleShow(false);
                versionDialog.setIsCancle(false);
            }
            versionDialog.showDialog();
        } else {
            BaseDataCacheManager.getSharedInstance().addString(SX_VERSION_LAST_CHECK_TIME, System.currentTimeMillis() + "");
        }
    }


    /**
     * Refuses and deletes a file whose package name or signatures differ from this app's.
     * Otherwise it records the install time in SX_VERSION_SAVE_CHECK_TIME and launches the system
     * package installer.
     */
    protected void installApk(File file) {
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            NameToast.show(mContext, "安装包校验失败,请重新下载");
            return;
        }
        BaseDataCacheManager.getSharedInstance().addString("SX_VERSION_SAVE_CHECK_TIME", System.currentTimeMillis() + "");
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            installIntent.setDataAndType(FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.midenex.mall.fileprovider", file), "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // When a download notification was built, its text and tap action are pointed at the
        // install intent.
        if (builder != null) {
            PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), 0, installIntent, 0);//点击的意图ACTION是跳转到Intent
            builder.setContentText("下载完成,请点击安装");
            builder.setContentIntent(mPendingIntent);
            nm.notify(-1, builder.build());
            nm.cancel(-1);
        }
        startActivity(installIntent);
    }


    /**
     * Reads the signatures from the archive itself and requires a non-empty set plus the same
     * package name as the running app. It then compares them, element by element and in order,
     * with the installed package's signatures; an app that cannot be found yields false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName))
            return false;
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Downloads url with xUtils to /mall/ybzc<version>.apk. onStarted posts the notification,
     * onLoading updates it along with the dialog, onSuccess records path and installs, and onError
     * clears the builder so a later tap can start over.
     */
    private void start() {
        RequestParams params = new RequestParams(url);
        params.clearParams();
        params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/mall/" + "ybzc" + appVersionCode + ".apk");
        params.setAutoRename(true);
        org.xutils.x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File file) {
                Log.e("tag", "onSuccess");

                progressDialog.setProgressText("下载完成,点击立即安装!");
                path = file.getPath();
                installApk(file);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e("tag", "throwable:" + throwable.toString());
                progressDialog.setProgressText("下载过程中出现错误!");
                // The failed download's notice goes, and the next tap starts a new one.
                nm.cancel(-1);
                builder = null;
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e("tag", "onCancelled");

            }

            @Override
            public void onFinished() {
                Log.e("tag", "onFinished");

            }

            @Override
            public void onWaiting() {
                Log.e("tag", "onWaiting");

            }

            @Override
            public void onStarted() {
                // The notification uses the fixed id -1, which the progress updates, installApk
                // and onError all reuse, so there is only ever one download notice.
                builder = new NotificationCompat.Builder(getActivity());
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setTicker("正在下载新版本");
                builder.setContentTitle(getResources().getString(R.string.app_name));
                builder.setContentText("正在下载,请稍后...");
                builder.setAutoCancel(true);
                builder.setOngoing(true);
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.build().flags = Notification.FLAG_NO_CLEAR;
                nm.notify(-1, builder.build());

            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                Log.e("tag", "current：" + current + "，total：" + total);
                // The ratio is rounded half up to two decimals. Example: 3,145,728 of 10,485,760
                // bytes gives 0.30, shown as 30%.
                float i = new BigDecimal((float) current / (float) total).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                builder.setContentInfo(FileUtil.FormetFileSize(current, 3) + "MB/" + FileUtil.FormetFileSize(total, 3) + "MB");
                builder.setContentText("下载进度:" + (int) (i * 100) + "%");
                progress = (int) (i * 100);
                builder.setProgress(100, (int) (i * 100), false);
                nm.notify(-1, builder.build());
                // Passes the new percent to the progress dialog through the handler, which reads
                // the progress field under PROGRESSBAR_STATE.
                mHandler.sendEmptyMessage(PROGRESSBAR_STATE);
            }
        });
    }


    /**
     * Kept so onDestroy can cancel a home-page request that is still in flight.
     */
    private Call<MoreTypeModel> homePageCall;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Home and update requests still on their way are dropped with the screen.
        if (homePageCall != null) {
            homePageCall.cancel();
        }
        if (versionCall != null) {
            versionCall.cancel();
        }
    }

    /**
     * Tells MainActivity that loading has started, then requests the home model from its full URL.
     * On success it stores the model in the static field, may show the advertisement, and rebuilds
     * the pages and tab titles.
     */
    private void loadHomePage() {//加载主页数据
        ((MainActivity) mContext).startLoad();
        NetworkUtils.toShowNetwork(getActivity());
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl("https://api.mall.example/").
                addConverterFactory(GsonConverterFactory.create()).build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        homePageCall = requestServer.loadHomePage("https://api.mall.example/" + Constants.HTML_MALL_HOME_PAGE);
        homePageCall.enqueue(new retrofit2.Callback<MoreTypeModel>() {
            @Override
            public void onResponse(Call<MoreTypeModel> call, retrofit2.Response<MoreTypeModel> response) {
                MoreTypeModel msgModel = response.body();
                Log.e("home", "response:" + new Gson().toJson(msgModel));
                if (msgModel != null) {
                    moreTypeModel = msgModel;
                    showJumpad(moreTypeModel);
                    if (titles.size() != 0) {
                        titles.clear();
                    }
                    // The list is replaced on every successful load. It stays null until the first
                    // one: backTop does nothing until then, and the tab listeners assume it is set.
                    fragments = new ArrayList<>();
                    // Each menu entry becomes one page. An empty menu hands empty title and page
                    // lists to the tab strip.
                    int size = msgModel.getMenu().size();
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        Bundle args = new Bundle();
                        // Every page gets the whole model as JSON, together with its own class
                        // name, class id and position as text.
                        args.putString("model", new Gson().toJson(msgModel));
                        args.putString("arg", msgModel.getMenu().get(i).getClassname());
                        args.putString("classid", msgModel.getMenu().get(i).getClassid());
                        args.putString("position", i + "");
                        // Index 0 is always a MoreFragment, which the tab listeners and backTop
                        // rely on when they cast.
                        if (i == 0) {
                            MoreFragment moreFragment = new MoreFragment();
                            moreFragment.setArguments(args);
                            fragments.add(moreFragment);
                        } else {
                            MoreOtherFragment moreOtherFragment = new MoreOtherFragment();
                            moreOtherFragment.setArguments(args);
                            fragments.add(moreOtherFragment);
                        }
                        names.add(msgModel.getMenu().get(i).getClassname());
                    }
                    String[] array = names.toArray(new String[names.size()]);
                    // Binds the titles and the new page list to the pager in one call, replacing
                    // what the previous load showed.
                    tabLayout.setViewPager(mPage, array, (MainActivity) mContext, (ArrayList<Fragment>) fragments);
                }
            }

            @Override
            public void onFailure(Call<MoreTypeModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });
    }


    /**
     * Re-requests the home data; the existing pages remain until the new response replaces them.
     */
    public void onReload() {
        loadHomePage();
        Log.e("tag", "onReload");
    }


    //联网失败
    public void onFailNet() {
        // Shows the offline banner; tapping it re-runs the version check.
        rl_net.setVisibility(View.VISIBLE);
    }


    //联网成功
    public void onSuccessNet() {
        // Hides the banner and re-checks the version. The home page reloads only while the shared
        // model is still null, so a screen that already has data is not rebuilt.
        rl_net.setVisibility(View.GONE);
        checkVersion();
        if (moreTypeModel==null)
            loadHomePage();

    }

    /**
     * True when the offline banner is hidden.
     */
    public boolean getVisible() {
        if (rl_net.getVisibility() == View.VISIBLE) {
            return false;
        }
        return true;
    }

    public void backTop() {
        // No home pages have loaded yet, so there is nothing to scroll back to.
        if (fragments == null) {
            return;
        }
        // Page 0 holds a MoreFragment and every other page a MoreOtherFragment, so the cast
        // follows the current index.
        if (mPage.getCurrentItem() == 0) {
            MoreFragment fragment = (MoreFragment) fragments.get(0);
            fragment.smoothScrollToPosition();
        } else {
            MoreOtherFragment fragment = (MoreOtherFragment) fragments.get(mPage.getCurrentItem());
            fragment.smoothScrollToPosition();
        }
    }
}
