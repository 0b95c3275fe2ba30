/*
 * Hosts a web page from the "url" extra under the app's title bar, with a one-time loading
 * indicator and back navigation through the page history. Results from the login, sign and review
 * screens are passed into the page, either by reloading it or by calling its backChangeDay script.
 * setShareData turns a JSON string into a share popup at the bottom that dims the window while it
 * is open. Activity results also go to the Tencent SDK while that popup exists.
 */
package com.midenex.mall.controller.main.mall;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.tencent.tauth.Tencent;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.model.ShareModel;
import com.midenex.mall.utils.WebViewUtils;
import com.midenex.mall.view.ShareMallPopwindow;

public class MallDetailsActivity extends SXBaseActivity {
    private LinearLayout ll_content;
    //分享的窗口对象
    private ShareMallPopwindow mPopupWindow;
    //QQ空间
    private Tencent mQQTencent;
    //微信
    private Tencent mTencent;
    private boolean isLoad = false;
    @Override
    protected void initApplicationView() {
        setContentView(R.layout.view_webview);
        super.initApplicationView();
        pushActivityToStack(this);
        initWebView();
        WebViewUtils webViewUtils = new WebViewUtils(this, mWebview);
        ll_content = (LinearLayout) findViewById(R.id.content);
        Log.e("tag", "url:" + getIntent().getStringExtra("url"));
        webViewUtils.initWebview(getIntent().getStringExtra("url"));
        //得到系统通知的样式
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
        // Two SDK instances are created with different app ids, and both are handed to the share
        // popup in setShareData.
        mTencent = Tencent.createInstance("WX_APP_ID_PLACEHOLDER", getApplicationContext());
        mQQTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", getApplicationContext());

    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
        }
        //返回按钮是否显示
        if (getIntent().hasExtra("tag")) {
            // When opened with the tag "AdvertWebActivity", the page hides its back button.
            if (getIntent().getStringExtra("tag").equals("AdvertWebActivity")) {
                ibt_top_left.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initApplicationListenner() {
        ibt_top_left.setOnClickListener(this);
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loader starts only on the first progress update below the threshold, because
                // isLoad flips to true and is never reset, so later loads show no loader. Every
                // update that reaches the threshold calls stopLoad.
                if (newProgress == Constants.WEBVIEW_PROGRESS) {
                    //关闭加载
                    stopLoad();
                } else {
                    if (!isLoad) {
                        startLoad();
                        isLoad = !isLoad;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_top_nav_left:
                // Back steps through the WebView history first and leaves the activity only when
                // no earlier page remains.
                if (mWebview.canGoBack()) {
                    //回退
                    mWebview.goBack();
                } else {
                    //退出
                    popActivity(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理消息
     */
    @Override
    protected void handlerHandleMessage(Message msg) {
        super.handlerHandleMessage(msg);
        switch (msg.what) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK sees each result first, but only while a popup with a listener exists.
        // Then, if data is present, a login result reloads the page. A sign result puts the raw
        // "sign" string unquoted into backChangeDay. A review result passes the "back" extra to
        // backChangeDay as JSON, such as the model MallAssessActivity returns after a successful
        // post.
        if (mPopupWindow != null && mPopupWindow.getListener() != null)
            Tencent.onActivityResultData(requestCode, resultCode, data, mPopupWindow.getListener());
        if (data != null) {
            if (requestCode == SXConstants.REQUEST_LOGIN) {
                //刷新界面
                mWebview.reload();
            } else if (requestCode == SXConstants.REQUEST_SIGN) {
                if (data.hasExtra("sign")) {
                    mWebview.loadUrl("javascript:backChangeDay(" + data.getStringExtra("sign") + ")");
                }
            } else if (requestCode == SXConstants.REQUEST_ASSESS) {
                if (data.hasExtra("back")) {
                    mWebview.loadUrl("javascript:backChangeDay(" + new Gson().toJson(data.getSerializableExtra("back")) + ")");
                }
            }
        }
    }

    /**
     * 设置分享内容
     */
    public void setShareData(String key) {
        Log.e("tag", "json:" + key);
        // The key is parsed as JSON into ShareModel. The window is dimmed to half alpha through a
        // posted runnable, and the popup is shown at the bottom of the content layout.
        ShareModel model = new Gson().fromJson(key, ShareModel.class);

        mPopupWindow = new ShareMallPopwindow(this, model, mTencent, mQQTencent, mHandler);
        mPopupWindow.setFocusable(true);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                backgroundAlpha(0.5f);

            }
        });
        SXUtils.showAtLocation(this, mPopupWindow, ll_content, Gravity.BOTTOM);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clearing the field on dismiss stops onActivityResult from forwarding results to
                // this popup's listener, and the posted runnable restores full alpha.
                mPopupWindow = null;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        backgroundAlpha(1f);
                    }
                });
            }
        });
    }
}
