/*
 * Shows the user's order list as a web page and passes results from activities it started back to
 * that page. initApplicationView builds the page URL from the "index" extra and loads it through
 * WebViewUtils, and initApplicationData titles the screen from the "title" extra. onActivityResult
 * either reloads the page after a login result or calls a JavaScript function on it with a
 * serialized "back" extra.
 */
package com.midenex.mall.controller.main.personal;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.google.gson.Gson;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.utils.WebViewUtils;

public class PersonalOrderActivity extends SXBaseActivity {

    private Intent intent;
    private Applications mApplications;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.fragment_main);
        super.initApplicationView();
        pushActivityToStack(this);

        // Kept as a field because initApplicationData reads the "title" extra from it, so it must
        // already be set when that method runs.
        intent = getIntent();


        initWebView();

        mApplications = (Applications) Applications.getSharedInstance();
        WebViewUtils webViewUtils = new WebViewUtils(this, mWebview);

        // 跳转到对于的标签下
        String order = intent.getStringExtra("index") == null ? "" : intent.getStringExtra("index");
        // A null "index" becomes an empty string, so the URL ends in "Order=" rather than
        // "Order=null", and an index of "2" gives my_dingdan.html?Order=2.
        Log.e("tag", "order:" + order);
        webViewUtils.initWebview("https://api.mall.example/appinc/my_dingdan.html?Order=" + order);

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
                // Each progress update is only logged here, and unlike PersonPaySuccessActivity no
                // loading indicator is toggled.
                Log.e("tag", "newProgress:" + newProgress);
                if (newProgress == Constants.WEBVIEW_PROGRESS) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored for every request code, including REQUEST_LOGIN.
        if (data != null) {
            // REQUEST_LOGIN reloads the whole page. REQUEST_ASSESS hands the "back" extra to the
            // page without reloading.
            if (requestCode == SXConstants.REQUEST_LOGIN) {
                mWebview.reload();
            } else if (requestCode == SXConstants.REQUEST_ASSESS) {
                if (data.hasExtra("back")) {
                    // Gson turns the "back" extra into JSON and splices it in as the function
                    // argument, so a map extra {day=3} yields javascript:backChangeDay({"day":3}).
                    mWebview.loadUrl("javascript:backChangeDay(" + new Gson().toJson(data.getSerializableExtra("back")) + ")");
                }
            }
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }
}
