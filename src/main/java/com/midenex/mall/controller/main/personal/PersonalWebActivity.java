/*
 * Shows a web page inside the app, taking its URL and title from the launching Intent's "url" and
 * "title" extras. WebViewUtils loads the URL into mWebview. A WebChromeClient watches load
 * progress: it starts the loading indicator while loading and stops it when progress reaches
 * Constants.WEBVIEW_PROGRESS. The first time that value is reached, the escaped "json" extra is
 * passed to the page's JavaScript getData function.
 */
package com.midenex.mall.controller.main.personal;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.utils.WebViewUtils;

/**
 * 个人信息网页界面
 */
public class PersonalWebActivity extends SXBaseActivity {

    private Intent intent;
    /**
     * Becomes true after the first getData call, so later page completions do not inject the data
     * again.
     */
    private boolean isFirst = false;
    private Applications mApplications;

    //------------------UI初始化，界面跳转，启动服务(必写)-----------------------

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.fragment_main);
        super.initApplicationView();
        pushActivityToStack(this);
        // Kept in a field because initApplicationData and the progress callback read extras from
        // it later.
        intent = getIntent();
        initWebView();
        mApplications = (Applications) Applications.getSharedInstance();
        WebViewUtils webViewUtils = new WebViewUtils(this, mWebview);
        webViewUtils.initWebview(getIntent().getStringExtra("url"));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
    }

    /**
     * skin
     */
    @Override
    protected void setupApplicationSkin() {

    }

    /**
     * 初始化1个元素
     */
    @Override
    protected void initApplicationData() {
        setTitle(intent.getStringExtra("title"));
    }

    /**
     * 1个监听器
     */
    @Override
    protected void initApplicationListenner() {
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("tag", "newProgress:" + newProgress);
                if (newProgress == Constants.WEBVIEW_PROGRESS) {
                    stopLoad();
                    if (!isFirst) {
                        // 转义后作为JS字符串参数传入
                        String json = intent.getStringExtra("json");
                        // Backslashes are doubled first, so the backslashes added for quotes and
                        // line breaks are not doubled again; for example it's becomes it\'s and
                        // stays inside the single-quoted JavaScript string.
                        String safeJson = json == null ? null : json.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                        mWebview.loadUrl("javascript:getData('" + safeJson + "')");
                        isFirst = !isFirst;
                    }
                } else {// 加载中...
                    // Nothing in this class resets isLoadWebview, so this branch calls startLoad
                    // at most once.
                    if (!isLoadWebview) {
                        startLoad();
                        isLoadWebview = !isLoadWebview;
                    }
                }
            }
        });
    }

    /**
     * click事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 接收，并处理handler消息
     */
    @Override
    protected void handlerHandleMessage(Message msg) {

    }

}
