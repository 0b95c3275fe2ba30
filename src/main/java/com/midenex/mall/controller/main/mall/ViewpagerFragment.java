/*
 * Shows a product page in a WebView inside a pull-down refresh layout, as one page of the hosting
 * ViewpagerActivity, whose loading indicator and page switching it drives by casting
 * getActivity(). newInstance stores the URL in the arguments, and initApplicationView reads it
 * back to start loading through WebViewUtils. Pulling down sends message 0 to the inherited
 * handler, which asks the activity to show page 0. The other public methods let the activity run
 * page scripts, move through the WebView history and reload.
 */
package com.midenex.mall.controller.main.mall;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.midenex.mall.R;
import com.midenex.mall.utils.WebViewUtils;
import com.midenex.mall.view.pulltorefresh.PullToViewpageHeadRefresh;

public class ViewpagerFragment extends SXBaseFragment {

    /**
     * Set on the first progress callback below the finished value, so startLoad runs at most once;
     * nothing here clears it, so later loads do not show the indicator again.
     */
    protected boolean isLoadWebview = false;
    private WebViewUtils webViewUtils;
    private WebView mWebview;
    private TwinklingRefreshLayout refreshLayout;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pull_refresh_webview, container, false);

        return view;
    }

    @Override
    protected void initApplicationView() {
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        mWebview = (WebView) rootView.findViewById(R.id.webview);
        PullToViewpageHeadRefresh headRefresh = new PullToViewpageHeadRefresh(mContext);
        refreshLayout.setHeaderView(headRefresh);
        // Only the pull-down header is used, so pulling up does nothing on this page.
        refreshLayout.setEnableLoadmore(false);
        webViewUtils = new WebViewUtils(getActivity(), mWebview);
        // The fragment must be built through newInstance, which is what stores the URL under
        // "url".
        webViewUtils.initWebview(getArguments().getString("url"));
    }

    @Override
    protected void setupApplicationSkin() {
    }

    @Override
    protected void initApplicationData() {
    }

    @Override
    protected void initApplicationListenner() {
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 网页加载完毕后,加载效果消失
                if (newProgress == SXConstants.WEBVIEW_PROGRESS) {
                    ((ViewpagerActivity) getActivity()).stopLoad();
                } else {
                    // Any progress short of the finished value starts the activity's indicator,
                    // but only the first time.
                    if (!isLoadWebview) {
                        ((ViewpagerActivity) getActivity()).startLoad();
                        isLoadWebview = !isLoadWebview;
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The refresh is closed at once because the pull is used only to switch pages,
                // which is queued on the handler rather than done inside the listener.
                refreshLayout.finishRefreshing();
                mHandler.sendEmptyMessage(0);

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });
    }


    @Override
    protected void handlerHandleMessage(Message msg) {
        // Message 0 selects page 0 and message 1 selects page 1; any other value is ignored.
        switch (msg.what) {
            case 0:
                ((ViewpagerActivity) getActivity()).setPage(0);
                break;
            case 1:
                ((ViewpagerActivity) getActivity()).setPage(1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放资源
        if (mWebview != null) {
            // Child views are removed before destroy(), and the null check covers a fragment
            // destroyed before its WebView was found.
            mWebview.removeAllViews();
            mWebview.destroy();
        }
    }

    public static ViewpagerFragment newInstance(String url, int position) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The position is stored as a string, so a reader must use getString rather than getInt.
        bundle.putString("position", position + "");
        ViewpagerFragment model = new ViewpagerFragment();
        model.setArguments(bundle);
        return model;
    }

    protected void initWebView(View rootView) {
        LinearLayout wvContent;
        if (rootView.findViewById(R.id.content) != null)
            wvContent = ((LinearLayout) rootView.findViewById(R.id.content));
        else
            wvContent = null;
        mWebview = new WebView(getActivity().
                getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebview.setLayoutParams(params);
        wvContent.addView(mWebview);
    }

    public void toBuy() {
        // Runs the page's nowBuy function through a javascript: URL; it has an effect only if the
        // loaded page defines that function.
        mWebview.loadUrl("javascript:nowBuy()");
    }

    public void backTop() {
        mWebview.loadUrl("javascript:backTop()");
    }


    public boolean canGoBack() {
        return mWebview.canGoBack();
    }

    public void goBack() {
        mWebview.goBack();
    }

    public void onReload() {
        mWebview.reload();
    }

}
