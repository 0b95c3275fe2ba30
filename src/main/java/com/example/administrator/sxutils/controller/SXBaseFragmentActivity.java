/*
 * Base activity for portrait screens without a title bar. onCreate registers the crash handler,
 * then calls initApplicationView, setupApplicationSkin, initApplicationListenner and
 * initApplicationData in that order, so the later hooks can use the view fields filled in first.
 * The top-bar views and the rl_net banner are found by id and may be null, so most uses check them
 * first. The single load dialog is opened and closed only through Runnables posted to mHandler,
 * which keeps start and stop calls in order. Runtime permission requests report back through
 * requestPermissionSuccess and requestPermissionFail, which subclasses override.
 */
package com.example.administrator.sxutils.controller;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.sxutils.R;
import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.net.NetworkConnectedReceiver;
import com.example.administrator.sxutils.utils.CrashHandler;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.SXSoftKeyBoardManager;
import com.example.administrator.sxutils.utils.SXUtils;
import com.example.administrator.sxutils.view.SXLoadDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @use 本类作为基类，所有需要继承FragmentActivity的类必须继承本类
 * 本类继承FragmentActivity 主要用于一些对话框的显示与隐藏。
 * 本类主要用于控制对话框的显示、关闭等等
 */
public abstract class SXBaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    protected SXLoadDialog mDialog;
    protected int currentFragmentIndex;
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<>();
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<>();
    /**
     * Set at construction and again in onCreate; used as the context for the load dialog and for
     * the permission-failure toast.
     */
    protected Context mContext = this;
    protected ImageView ibt_top_left, ibt_top_right;
    protected TextView bt_top_left, tv_top_title, bt_top_right;
    protected RelativeLayout rl_net;
    private NetworkConnectedReceiver networkConnectedReceiver;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper;
     * everything posted or sent to it runs there in arrival order.
     */
    protected Handler mHandler = new BaseHandler();
    protected FragmentManager fragmentManager;
    protected String title;
    /**
     * Makes the WebView progress callback call startLoad only once; nothing in this class sets it
     * back to false.
     */
    private boolean isLoadWebview = false;
    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set on the window, so it comes ahead of the hooks
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CrashHandler handler = CrashHandler.getInstance();
        // 注册crashHandler
        handler.init(getApplicationContext());
        fragmentManager = getSupportFragmentManager();
        currentFragmentIndex = 0;
        // Views are resolved first, so the skin, listener and data hooks can use the fields filled
        // in there.
        initApplicationView();
        setupApplicationSkin();
        initApplicationListenner();
        initApplicationData();
    }

    /**
     * 应用程序事件监听
     */
    protected abstract void initApplicationListenner();

    /**
     * 设置应用程序皮肤 字体大小等
     */
    protected abstract void setupApplicationSkin();

    /**
     * 初始化所有需要的数据、网络、本地数据库
     */
    protected abstract void initApplicationData();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 网络状态广播只注册一次，在onDestroy中注销
        if (networkConnectedReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            networkConnectedReceiver = new NetworkConnectedReceiver();
            registerReceiver(networkConnectedReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load dialog still shown goes with the screen.
        if (mDialog != null) {
            mDialog.dismissDialog();
        }
        // The WebView is cleared of child views, then destroyed, and must not be used after this.
        if (mWebview != null) {
            mWebview.removeAllViews();
            mWebview.destroy();
        }
        // Null only if onResume never ran, in which case nothing was registered.
        if (networkConnectedReceiver != null)
            unregisterReceiver(networkConnectedReceiver);
    }

    /**
     * Shows the no-network banner; if the layout has no banner, nothing happens.
     */
    public void OnFailNet() {
        if (rl_net != null)
            rl_net.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the banner and reruns initApplicationData so the screen reloads once the network is
     * back.
     */
    public void onSuccessNet() {
        if (rl_net != null)
            rl_net.setVisibility(View.GONE);
        initApplicationData();
    }

    /**
     * 初始化应用程序view
     */
    protected void initApplicationView() {
        // Each view is looked up by id and left null when the current layout lacks it; the content
        // view must already be set, or every lookup finds nothing.
        this.ibt_top_left = (findViewById(R.id.ibt_top_nav_left) == null ? null : (ImageView) findViewById(R.id.ibt_top_nav_left));
        this.bt_top_left = (findViewById(R.id.bt_top_nav_left) == null ? null : (TextView) findViewById(R.id.bt_top_nav_left));
        this.ibt_top_right = (findViewById(R.id.ibt_top_nav_right) == null ? null : (ImageView) findViewById(R.id.ibt_top_nav_right));
        this.bt_top_right = (findViewById(R.id.bt_top_nav_right) == null ? null : (TextView) findViewById(R.id.bt_top_nav_right));
        this.tv_top_title = (findViewById(R.id.tv_top_nav_title) == null ? null : (TextView) findViewById(R.id.tv_top_nav_title));
        this.rl_net = (findViewById(R.id.rl_net) == null ? null : (RelativeLayout) findViewById(R.id.rl_net));
        // The left image button is not wired to onClick here; setTopNavLeftButton gives it its own
        // listener when there is a back target.
        if (bt_top_left != null)
            bt_top_left.setOnClickListener(this);
        if (ibt_top_right != null)
            ibt_top_right.setOnClickListener(this);
        if (bt_top_right != null)
            bt_top_right.setOnClickListener(this);
        if (rl_net != null)
            rl_net.setOnClickListener(this);
        // Runs last because it replaces the rl_net listener set just above: a view keeps one click
        // listener, so tapping the banner reruns initApplicationData instead of calling onClick.
        setTopNavLeftButton();
    }

    /**
     * Throws NullPointerException when the layout has no tv_top_nav_title view.
     */
    protected void setTitle(String title) {
        this.title = title;
        tv_top_title.setText(this.title);
    }


    /**
     * Adds a full-size WebView to the LinearLayout with id content, which must exist in the
     * layout, and ties the load dialog to page progress.
     */
    protected void initWebView() {
        LinearLayout content = (findViewById(R.id.content) == null ? null : (LinearLayout) findViewById(R.id.content));
        mWebview = new WebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebview.setLayoutParams(params);
        content.addView(mWebview);
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("tag", "newProgress:" + newProgress);
                // Reaching SXConstants.WEBVIEW_PROGRESS closes the dialog; any other value opens
                // it, but only the first time, because isLoadWebview then stays true.
                if (newProgress == SXConstants.WEBVIEW_PROGRESS) {
                    stopLoad();
                } else {
                    if (!isLoadWebview) {
                        startLoad();
                        isLoadWebview = !isLoadWebview;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sets the whole window's alpha from 0.0 (transparent) to 1.0 (opaque); for example, 0.5 makes
     * the window half transparent and 1.0 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Forwards every message to handlerHandleMessage, so subclasses extend message handling by
     * overriding that method.
     */
    class BaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handlerHandleMessage(msg);
        }
    }

    /**
     * 开始加载数据
     *
     * @param str
     */
    public void startLoad(final String str) {
        // Posting lets callers on any thread use this and keeps start and stop calls in the order
        // made. The str text is used only when a new dialog is created; an existing hidden dialog
        // is shown again with empty text.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialog == null) {
                    mDialog = new SXLoadDialog(mContext);
                    mDialog.showDialog(str);
                } else if (!mDialog.isShow()) {
                    mDialog.showDialog("");
                }
            }
        });
    }

    /**
     * 开始加载数据
     */
    public void startLoad() {
        // Same as startLoad(String) with empty text; calling it while the dialog is showing does
        // nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialog == null) {
                    mDialog = new SXLoadDialog(mContext);
                    mDialog.showDialog("");
                } else if (!mDialog.isShow()) {
                    mDialog.showDialog("");
                }
            }
        });
    }

    /**
     * 停止加载数据
     */
    public void stopLoad() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped while the activity is finishing, since onDestroy closes any remaining
                // dialog. Clearing mDialog makes the next startLoad build a fresh one.
                if (!isFinishing() && mDialog != null) {
                    mDialog.dismissDialog();
                    mDialog = null;
                }
            }
        });
    }

    protected void handlerHandleMessage(Message msg) {
        // These two codes let code holding only mHandler drive the dialog; each case posts again,
        // so the dialog changes on a later turn of the queue. Other codes are ignored unless a
        // subclass overrides this.
        switch (msg.what) {
            case SXConstants.MSG_LODING_START:
                startLoad();
                break;
            case SXConstants.MSG_LODING_STOP:
                stopLoad();
                break;

            default:
                break;
        }
    }

    protected void setTopNavLeftButton() {
        // The back image is shown only when SXActivityStackManager reports at least one entry;
        // otherwise it keeps its layout visibility and gets no listener.
        if (ibt_top_left != null && SXActivityStackManager.getSharedInstance().getBackStackEntryCount() > 0) {
            ibt_top_left.setVisibility(View.VISIBLE);
            ibt_top_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLeftButtonHandler(v);
                }
            });
        }
        if (rl_net != null)
            rl_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initApplicationData();
                }
            });
    }

    /**
     * 处理返回按钮的点击事件
     *
     * @param view
     */
    protected void onClickLeftButtonHandler(View view) {
        // The soft keyboard is hidden before the activity finishes.
        SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(this);
        finish();
    }

    /**
     * pop到需要的class
     *
     * @param cls
     */
    public void popToTheActivity(Class cls) {
        // Null means this activity's own class.
        if (cls == null)
            cls = this.getClass();
        SXActivityStackManager.getSharedInstance().popTopActivitys(cls);
    }

    protected void onClickRightButtonHandler(View view) {

    }

    /**
     * 将Activity加入到堆栈中管理
     *
     * @param activity 被管理的activity
     */
    public void pushActivityToStack(Activity activity) {
        SXActivityStackManager.getSharedInstance().pushActivity(activity);
    }

    /**
     * android6.0 之后需要动态获取权限
     *
     * @param permissionId
     */
    public void requestPermission(final int permissionId, String str_permission) {
        // One permission per call; permissionId becomes the request code returned in
        // onRequestPermissionsResult and must fit in the low 16 bits, or the early return there
        // drops the result.
        String[] permissions = new String[1];
        permissions[0] = str_permission;
        // Below Android 6.0 permissions are granted at install, so success is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // 需要提供基本的理由说明为什么需要用户授权?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // Both branches request the permission the same way; no rationale is shown.
                    ActivityCompat.requestPermissions(this, permissions, permissionId);
                } else {
                    ActivityCompat.requestPermissions(this, permissions, permissionId);
                }
            } else {
                // Already granted: no system dialog, and success is reported synchronously.
                requestPermissionSuccess(permissionId);
            }
        } else {
            requestPermissionSuccess(permissionId);
        }
    }

    /**
     * 权限申请成功 子类重写该 方法
     *
     * @param permissionId
     */
    public void requestPermissionSuccess(int permissionId) {

    }

    /**
     * 权限申请失败 子类重写该 方法
     *
     * @param permissionId
     */
    public void requestPermissionFail(int permissionId) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // For example, code 5 sent by the first fragment arrives as 0x10005 and is skipped below;
        // code 5 sent by this activity has zero high bits and is handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A fragment's request carries its index in the high bits; the fragment has answered it.
        if ((requestCode & 0xffff0000) != 0) return;
        // 申请被中断时grantResults为空，按失败处理
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 申请的权限
            requestPermissionSuccess(requestCode);
        } else {
            // The toast text comes from SXUtils.getPermission for this request code; the subclass
            // failure hook runs afterwards.
            NameToast.show(mContext, SXUtils.getPermission(requestCode));
            requestPermissionFail(requestCode);
        }
    }
}
