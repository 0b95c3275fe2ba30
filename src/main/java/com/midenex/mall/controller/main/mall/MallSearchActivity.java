/*
 * Shows a search page in a web view. The address comes from the launching intent's "url" extra and
 * is loaded through WebViewUtils after initWebView prepares mWebview. Clicks on the top-right
 * button and handler messages are received but change nothing.
 */
package com.midenex.mall.controller.main.mall;

import android.os.Message;
import android.view.View;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.utils.WebViewUtils;

public class MallSearchActivity extends SXBaseActivity {

    private Applications mApplications;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.fragment_main);
        super.initApplicationView();
        this.pushActivityToStack(this);

        // initWebView has to come before WebViewUtils is built, because the helper is given
        // this.mWebview.
        this.initWebView();

        mApplications = (Applications) Applications.getSharedInstance();

        WebViewUtils webViewUtils = new WebViewUtils(this,this.mWebview);
        webViewUtils.initWebview(getIntent().getStringExtra("url"));
        StatusBarUtil.setColor(MallSearchActivity.this, getResources().getColor(R.color.login), 0);
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        this.setTitle("商品搜索");
    }

    @Override
    protected void initApplicationListenner() {


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ibt_top_nav_right:

                break;

        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }
}
