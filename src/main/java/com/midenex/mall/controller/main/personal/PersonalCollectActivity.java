/*
 * Shows the user's saved-items list as a web page loaded into this activity's WebView, titled
 * "我的收藏", with a status bar tinted to the login color. It has no native controls and no click or
 * message handling.
 */
package com.midenex.mall.controller.main.personal;

import android.os.Message;
import android.view.View;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.utils.WebViewUtils;

public class PersonalCollectActivity extends SXBaseActivity {
    private Applications mApplications;

    @Override
    protected void initApplicationView() {
        this.setContentView(R.layout.fragment_main);
        super.initApplicationView();
        this.pushActivityToStack(this);

        // Runs before the next line reads this.mWebview and hands it to WebViewUtils.
        this.initWebView();
        mApplications = (Applications) Applications.getSharedInstance();
        new WebViewUtils(this,this.mWebview).initWebview("https://api.mall.example/appinc/my_shoucang.html");

        // The last argument 0 is the status bar alpha passed to StatusBarUtil.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        this.setTitle("我的收藏");
    }

    @Override
    protected void initApplicationListenner() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }
}
