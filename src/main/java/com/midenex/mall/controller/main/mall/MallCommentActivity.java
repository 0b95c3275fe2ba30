/*
 * Shows a comment-detail web page from the "url" extra, titled with the "title" extra. Once load
 * progress reaches Constants.WEBVIEW_PROGRESS, it calls the page's getDingdanIndex function with
 * the "index" extra as a quoted string argument.
 */
package com.midenex.mall.controller.main.mall;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.utils.WebViewUtils;

/**
 * 积分商城的评论详情
 */
public class MallCommentActivity extends SXBaseActivity {
    private Applications mApplications;
    //传递过来的数据
    private Intent intent;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.fragment_main);
        super.initApplicationView();
        pushActivityToStack(this);
        intent = getIntent();
        initWebView();
        mApplications = (Applications) Applications.getSharedInstance();
        // The helper loads the page from the intent's URL and then clears the WebView cache.
        WebViewUtils webViewUtils = new WebViewUtils(this, mWebview);
        //加载网页
        webViewUtils.initWebview(getIntent().getStringExtra("url"));
        //清除缓存数据
        webViewUtils.clearWebViewCache();

    }

    @Override
    protected void setupApplicationSkin() {
    }

    @Override
    protected void initApplicationData() {
        setTitle(intent.getStringExtra("title"));
    }

    @Override
    protected void initApplicationListenner() {
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("tag", "newProgress:" + newProgress);
                // The script runs each time progress reports exactly this value; an "index" of 3
                // produces javascript:getDingdanIndex('3').
                if (newProgress == Constants.WEBVIEW_PROGRESS) {
                    mWebview.loadUrl("javascript:getDingdanIndex('" + intent.getStringExtra("index") + "')");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    @Override
    protected void handlerHandleMessage(Message msg) {
    }



}
