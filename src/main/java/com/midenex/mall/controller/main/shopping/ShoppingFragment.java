/*
 * A shopping cart page is shown in a web view, and a top-right button opens MallOrderActivity.
 * initWebview hands mWebview to WebViewUtils, which loads the cart URL. onReload reloads that
 * page, and the static onKeyDown steps back through its history. Because a static method refers to
 * mWebview without qualification, mWebview is a static field, shared by every instance.
 */
package com.midenex.mall.controller.main.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.example.administrator.sxutils.utils.Log;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.mall.MallOrderActivity;
import com.midenex.mall.interfaces.MJavaScriptInterface;
import com.midenex.mall.utils.WebViewUtils;

public class ShoppingFragment extends SXBaseFragment {

    public static MJavaScriptInterface mJavaScriptInterface;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container supplies no layout params.
        return inflater.inflate(R.layout.fragment_main, null);
    }

    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        initWebView();
        // Runs after the base setup call above, because it passes mWebview to WebViewUtils.
        initWebview();
    }

    @Override
    protected void setupApplicationSkin() {
    }

    @Override
    protected void initApplicationData() {
    }

    @Override
    protected void initApplicationListenner() {
        // onClick acts only when the clicked view's id is R.id.bt_top_nav_right.
        bt_top_right.setOnClickListener(this);
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Logs each progress step reported while the page loads.
                Log.e("tag", "newProgress:" + newProgress);
                if (newProgress == Constants.WEBVIEW_PROGRESS) {
                }
            }
        });
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        int what = msg.what;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_top_nav_right:
                // Opens the order screen from the top-right button.
                Intent intent = new Intent(mContext, MallOrderActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns true after going back one page; it returns false at the start of the history,
     * leaving the key for the caller to handle.
     */
    public static boolean onKeyDown() {
        boolean flag = false;
        if (mWebview.canGoBack()) {
            mWebview.goBack();
            flag = true;
        }
        return flag;
    }

    public void initWebview() {
        // The cast requires the host activity to be a MainActivity.
        WebViewUtils mWebViewUtils = new WebViewUtils((MainActivity)mContext,mWebview);
        mWebViewUtils.initWebview("https://api.mall.example/appinc/gouwuche.html");
    }

    public void onReload() {
        // Reloads whatever page the web view currently shows, which may differ from the cart URL
        // after navigation.
        mWebview.reload();
    }

}
