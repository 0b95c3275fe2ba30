/*
 * Shows the category page in a WebView that is built in code and added to the layout's content
 * container, with an rl_net view that is shown when offline and reloads the page when tapped.
 * initApplicationView checks the network, creates the WebView and hands it with the page URL to
 * WebViewUtils; initApplicationListenner then drives the MainActivity loading indicator from page
 * progress. The hosting context must be a MainActivity. The WebView lives in a static field, so
 * all instances of this class share the most recently created one.
 */
package com.midenex.mall.controller.main.assortment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.utils.WebViewUtils;

/**
 * 分类fragment
 */

public class AssortmentFragment extends SXBaseFragment {

    /**
     * Set to true on the first progress update below 100 and never set back, so startLoad runs
     * once and later page loads only reach stopLoad.
     */
    private boolean isLoad = false;
    /**
     * setTitleBar must be called before initApplicationData for its title to replace this default.
     */
    private String title = "信息加载中...";
    protected static WebView webView;
    private RelativeLayout rl_net;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, null);
    }


    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        // rl_net stays null when the layout has no such view; onFailNet, onSuccessNet and the
        // click setup check for that.
        rl_net = (rootView.findViewById(R.id.rl_net) != null) ? (RelativeLayout) rootView.findViewById(R.id.rl_net) : null;
        // This check runs before initWebView creates webView, so onSuccessNet has nothing to reload
        // yet.
        if (NetworkUtils.toShowNetwork(getActivity())) {
            onSuccessNet();
        } else {
            onFailNet();
        }
        initWebView();
        // initWebView must run first so that the WebView passed here is not null.
        new WebViewUtils((MainActivity) mContext, webView).initWebview("https://api.shop.example/appinc/fenlei.html");
    }

    @Override
    protected void setupApplicationSkin() {
        ibt_top_left.setVisibility(View.GONE);
    }

    @Override
    protected void initApplicationData() {
        setTitle(title);
    }

    @Override
    protected void initApplicationListenner() {
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("tag","newProgress:"+newProgress);
                // Progress 100 means the page has finished loading; any lower value starts the
                // indicator at most once.
                if (newProgress==100){
                    ((MainActivity)mContext).stopLoad();
                }else{
                    if (!isLoad){
                        ((MainActivity)mContext).startLoad();
                        isLoad=!isLoad;
                    }
                }
            }
        });
        if (rl_net != null)
            rl_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        webView.reload();
                    }
                }
            });
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
        }
    }

    @Override
    protected void initWebView() {
        LinearLayout layout = (rootView.findViewById(R.id.content) != null) ? (LinearLayout) rootView.findViewById(R.id.content) : null;
        // Building the WebView with the application context keeps it from holding a reference to
        // the activity.
        webView = new WebView(getActivity().getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        layout.addView(webView);
    }

    /**
     * Removes the WebView's children and then destroys it; callers must invoke it explicitly to
     * release the page.
     */
    public void onDestory() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /*网络断开连接*/
    public void onFailNet() {
        if (rl_net != null)
            rl_net.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the offline view and reloads the page once a WebView exists.
     */
    public void onSuccessNet() {
        if (rl_net != null)
            rl_net.setVisibility(View.GONE);
        if (webView != null) {
            webView.reload();
        }
    }

    public void setTitleBar(String title) {
        this.title = title;
    }

    public boolean getVisible() {
        // Returns true when rl_net is GONE or INVISIBLE, and false while the offline view is
        // shown.
        return rl_net.getVisibility() != View.VISIBLE ? true : false;
    }
}
