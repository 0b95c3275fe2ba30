/*
 * Abstract Activity base that gives each screen a fixed startup sequence, a top navigation bar, a
 * loading dialog, back-stack helpers and runtime permission handling. onCreate locks portrait,
 * registers the crash handler, binds the nav views and tints the status bar. It then calls the
 * hooks in this order: initApplicationView(Bundle), setupApplicationSkin, initApplicationData,
 * initApplicationListenner. The loading dialog is only created, shown and dismissed inside
 * runnables posted to mHandler, so mDialog is handled on the handler's thread. The back key and
 * the left nav button unwind through SXActivityStackManager. onDestroy releases the dialog, the
 * WebView and the network receiver.
 */
package com.example.administrator.sxutils.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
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
import com.jaeger.library.StatusBarUtil;

/**
 * Activity的基类
 */
public abstract class SXBaseActivity extends Activity implements View.OnClickListener {

    //context,activity,mhandler这些成员变量都在初始化的时候，被赋值
    protected Context mContext = this;
    protected Activity mActivity = this;
    /**
     * Built when the object is constructed; BaseHandler forwards every message to
     * handlerHandleMessage.
     */
    protected Handler mHandler = new BaseHandler();
    protected SXLoadDialog mDialog;
    /**
     * Static, so a single flag is shared by every screen derived from this class, not one per
     * instance.
     */
    protected static boolean isExit = false;//判断是否退出

    /**
     * When this is non-null, onDestroy unregisters it from the application context.
     */
    protected NetworkConnectedReceiver networkConnectedReceiver;
    protected WebView mWebview;
    /**
     * Set to true the first time WebView progress is reported below the finish value. This class
     * never sets it back to false, so only that first report calls startLoad.
     */
    protected boolean isLoadWebview = false;
    protected String title;

    protected ImageView ibt_top_left;
    protected ImageView ibt_top_right;
    protected TextView bt_top_left;
    protected TextView bt_top_right;
    protected TextView tv_top_title;
    protected RelativeLayout rl_net;

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        // Binds the nav views from whatever content view is set at this moment; any id that is not
        // found leaves its field null.
        initApplicationView();
        //设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);

        // Subclasses set their layout and views here before skin, data and listeners are set up,
        // so those later hooks can rely on the views.
        initApplicationView(savedBundle);
        setupApplicationSkin();
        initApplicationData();
        initApplicationListenner();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load dialog still shown goes with the screen.
        if (mDialog != null) {
            mDialog.dismissDialog();
        }
        // Child views are removed before destroy so the WebView lets go of them before it is torn
        // down.
        if (mWebview != null) {
            mWebview.removeAllViews();
            mWebview.destroy();
        }
        // Unregistering uses the application context, so the receiver must have been registered on
        // that same context, or Android throws IllegalArgumentException.
        if (networkConnectedReceiver != null)
            getApplicationContext().unregisterReceiver(networkConnectedReceiver);
    }
    /**
     * 网络连接失败时显示提示
     */
    public void OnFailNet() {
        if(rl_net != null)
            rl_net.setVisibility(View.VISIBLE);
    }
    public void onSuccessNet(){
        // Hides the network-error banner, then reloads by calling initApplicationData again, so
        // that hook must cope with being run more than once.
        if(rl_net != null)
            rl_net.setVisibility(View.GONE);
        initApplicationData();
    }

    /**
     * 初始化控件
     */
    protected void initApplicationView() {
        // Each id is looked up twice, once to test for null and once to cast. A missing view
        // leaves its field null, and the checks below depend on that.
        ibt_top_left = findViewById(R.id.ibt_top_nav_left) !=null ? (ImageView) findViewById(R.id.ibt_top_nav_left) : null;
        bt_top_left =  findViewById(R.id.bt_top_nav_left) !=null ? (TextView) findViewById(R.id.bt_top_nav_left) : null;
        ibt_top_right =  findViewById(R.id.ibt_top_nav_right) !=null ? (ImageView) findViewById(R.id.ibt_top_nav_right) : null;
        bt_top_right =  findViewById(R.id.bt_top_nav_right) !=null ? (TextView) findViewById(R.id.bt_top_nav_right) : null;
        tv_top_title =  findViewById(R.id.tv_top_nav_title) !=null ? (TextView) findViewById(R.id.tv_top_nav_title) : null;
        rl_net =  findViewById(R.id.rl_net) !=null ? (RelativeLayout) findViewById(R.id.rl_net) : null;

        // ibt_top_left is not given this listener; setTopNavLeftButton gives it its own. The
        // listener set on rl_net below is also replaced there, because a View keeps only the last
        // OnClickListener it was given.
        if(bt_top_left != null) {
            bt_top_left.setOnClickListener(this);
        }
        if(ibt_top_right != null) {
            ibt_top_right.setOnClickListener(this);
        }
        if(bt_top_right != null) {
            bt_top_right.setOnClickListener(this);
        }
        if(rl_net != null) {
            rl_net.setOnClickListener(this);
        }
        setTopNavLeftButton();
    }

    /**
     * 初始化控件
     * @param savedInstanceState
     */
    protected void initApplicationView(Bundle savedInstanceState) {

    }

    protected void setTitle(String title){
        this.title = title;
        // Requires the nav title view to have been found; if tv_top_title is null this throws
        // NullPointerException.
        tv_top_title.setText(this.title);
    }

    /**
     * 初始化WebView
     */
    protected void initWebView() {
        // The layout must contain R.id.content; if it does not, content is null and addView
        // throws.
        LinearLayout content = findViewById(R.id.content) !=null ?  (LinearLayout) findViewById(R.id.content) : null;
        mWebview = new WebView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebview.setLayoutParams(params);
        content.addView(mWebview);
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("tag", "newProgress:" + newProgress);
                // Progress equal to SXConstants.WEBVIEW_PROGRESS hides the dialog. Other values
                // start it only while isLoadWebview is still false.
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

    /**
     * 设置activity透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    protected abstract void initApplicationData();

    protected abstract void initApplicationListenner();

    protected abstract void setupApplicationSkin();

    /**
     * title is used only when a new dialog is built. An existing dialog that is hidden is shown
     * again with empty text. Posting lets callers on any thread ask for the dialog.
     */
    public  void startLoad(final String title) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialog == null) {
                    mDialog = new SXLoadDialog(mContext);
                    mDialog.showDialog(title);
                } else if (!mDialog.isShow()) {
                    mDialog.showDialog("");
                }
            }
        });
    }

    public void startLoad() {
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

    public  void stopLoad() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is done while the activity is finishing. Setting mDialog to null makes
                // the next startLoad build a fresh dialog.
                if (!isFinishing()){
                    if (mDialog != null) {
                        mDialog.dismissDialog();
                        mDialog = null;
                    }
                }
            }
        });
    }

    public boolean isShowLoad() {
        // This is true whenever a dialog object exists, even if it is hidden. Because stopLoad is
        // posted, it stays true until that runnable has actually run.
        return !(mDialog == null);
    }

    /**
     * Empty by default; subclasses override it to handle the views that were given this as their
     * listener.
     */
    @Override
    public void onClick(View v) {}

    /**
     * 双击退出程序
     */
    private void Exit() {
        // The first call sets the shared flag, shows a toast and queues a message with what 0 for
        // 2000 ms later. A call made while the flag is true finishes the activity.
        if (!isExit) {
            isExit = true;
            NameToast.show(mContext, "再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isTrue = false;
        // The back key always finishes this screen through the stack manager and is consumed.
        // Other keys return false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popActivity(this);
            isTrue = true;
        }
        return isTrue;
    }

    /**
     * 处理Message
     */
    class BaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handlerHandleMessage(msg);
        }
    }

    /**
     * 处理handler
     *
     * @param msg
     */
    protected void handlerHandleMessage(Message msg) {
        // MSG_LODING_START shows the loading dialog and MSG_LODING_STOP hides it. Any other value,
        // including the 0 sent by Exit, is ignored.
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
        // The left image button is made visible and sends its clicks to onClickLeftButtonHandler.
        // A tap on the network banner reruns initApplicationData.
        if(ibt_top_left != null) {
            ibt_top_left.setVisibility(View.VISIBLE);
            ibt_top_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLeftButtonHandler(v);
                }
            });
        }
        if(rl_net != null) {
            rl_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initApplicationData();
                }
            });
        }
    }

    protected void onClickLeftButtonHandler(View view){
        // Hides the soft keyboard before finishing, so it does not stay up over the previous
        // screen.
        SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(this);
        popActivity(this);
    }
    /**
     * 结束编辑时收起键盘
     */
    protected void onHideInputManagerHandler() {
        SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(this);
    }
    protected void onClickRightButtonHandler(View view){}

    //返回栈相关操作
    public void pushActivityToStack(Activity activity) {
        SXActivityStackManager.getSharedInstance().pushActivity(activity);
    }

    public void popActivity(Activity activity) {
        SXActivityStackManager.getSharedInstance().popActivity(activity);
    }

    public void popToTheActivity(Class cls){
        // A null class means the stack is unwound down to this activity's own class.
        if(cls == null)
            cls = this.getClass();
        SXActivityStackManager.getSharedInstance().popTopActivitys(cls);
    }

    public void popAllActivity(){
        SXActivityStackManager.getSharedInstance().popAllActivitys();
    }


    /**
     * 申请权限
     */
    public void requestPermission(int id,String permission){
        // Below API 23 permissions are granted at install time, so success is reported at once.
        // When a request is made, its result reaches onRequestPermissionsResult with id as the
        // requestCode.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED){
                if(ActivityCompat.shouldShowRequestPermissionRationale(this,permission)){
                    //请求权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{permission},id);
                }else{
                    //请求权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{permission},id);
                }
            }else{
                //已有权限
                requestPermissionSuccess(id);
            }
        }else{
            requestPermissionSuccess(id);
        }
    }
    public void requestPermissionSuccess(int id){}
    public void requestPermissionFail(int id){}
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because exactly one permission is requested. An empty
        // array, as on a cancelled request, counts as a failure, which shows a toast and calls
        // requestPermissionFail.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            requestPermissionSuccess(requestCode);
        }else{
            NameToast.show(mContext, SXUtils.getPermission(requestCode));
            requestPermissionFail(requestCode);
        }
    }

    /**
     * 打开文件夹
     */
    public void performDirectoryChoose() {

        // Opens the system folder picker; its result comes back to onActivityResult with request
        // code 0.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        startActivityForResult(intent, 0);
    }
}
