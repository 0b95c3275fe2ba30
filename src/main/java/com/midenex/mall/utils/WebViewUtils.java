/*
 * Wires one WebView to its activity: the constructor sets the settings, the client and the
 * JavaScript bridge, after which initWebview loads pages and clearWebViewCache wipes them. The
 * client and the bridge share the URL to retry through setFailUrl.
 */
package com.midenex.mall.utils;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midenex.mall.R;
import com.midenex.mall.interfaces.MJavaScriptInterface;

/**
 * 网页设置: JavaScript on, links open in the same view, the app's JavaScript bridge registered
 * under R.string.html_name. A page that fails to load is replaced by a bar whose button asks the
 * bridge to reload it. Callers set their own WebChromeClient.
 */
public class WebViewUtils {

    private final Activity mActivity;
    private final WebView mWebView;
    private final MJavaScriptInterface mJavaScriptInterface;

    public WebViewUtils(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays a page out at its declared width and zooms out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this view
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stores the failing URL under the activity's class name before the error page
                // replaces it, so the bridge's reload knows what to load again.
                mJavaScriptInterface.setFailUrl(mActivity.getClass().getName(), failingUrl);
                String bridge = mActivity.getString(R.string.html_name);
                // The button calls the bridge by the same string resource the bridge is registered
                // under below; renaming one without the other breaks the retry.
                view.loadDataWithBaseURL(null, "<html><body style=\"text-align:center;padding-top:40%\">"
                        + "<p>网络连接失败</p><button onclick=\"" + bridge + ".onReload()\">点击重试</button>"
                        + "</body></html>", "text/html", "utf-8", null);
            }
        });
        mJavaScriptInterface = new MJavaScriptInterface(activity, this, webView);
        webView.addJavascriptInterface(mJavaScriptInterface, activity.getString(R.string.html_name));
    }

    public void initWebview(String url) {
        // Records the requested URL first; onReceivedError may later replace it with the URL that
        // actually failed.
        mJavaScriptInterface.setFailUrl(mActivity.getClass().getName(), url);
        mWebView.loadUrl(url);
    }

    public void clearWebViewCache() {
        // Passing true also deletes the cached files on disk, not only the in-memory cache.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
    }
}
