/*
 * Loads a fixed order page in a web view and bridges data into it. While the page loads, the
 * loading view is started once. When progress equals Constants.WEBVIEW_PROGRESS, loading stops,
 * and the first time only, the "json" extra is passed to the page's getData function. Address
 * results returned under MJavaScriptInterface.REQUEST_ADDRESS are escaped and handed to
 * changeAdress.
 */
package com.midenex.mall.controller.main.mall;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.interfaces.MJavaScriptInterface;
import com.midenex.mall.utils.WebViewUtils;

import java.util.Locale;

public class MallPayMentActivity extends SXBaseActivity {

    private Applications mApplications;
    /**
     * Turns true after getData has been called, so later progress callbacks do not send the data
     * again.
     */
    private boolean isFirst=false;
    /**
     * Cached launch intent. initApplicationData reads its title, so it has to be assigned before
     * that method runs.
     */
    private Intent intent;

    @Override
    protected void initApplicationView() {

        setContentView(R.layout.fragment_main);
        super.initApplicationView();

        pushActivityToStack(this);

        intent = getIntent();

        initWebView();

        mApplications = (Applications)Applications.getSharedInstance();

        WebViewUtils webViewUtils = new WebViewUtils(this,mWebview);
        webViewUtils.initWebview("https://api.mall.example/appinc/dingdan_infoChange.html");

        StatusBarUtil.setColor(this,getResources().getColor(R.color.login),0);
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        // A missing "title" extra gives a null title.
        setTitle(intent.getStringExtra("title"));
    }

    @Override
    protected void initApplicationListenner() {

        mWebview.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // An exact match is needed, so progress must reach the value in
                // Constants.WEBVIEW_PROGRESS for the data to be sent.
                if(newProgress == Constants.WEBVIEW_PROGRESS){
                    stopLoad();

                    // 页面加载完成后只传一次数据
                    if(!isFirst){
                        // The "json" extra is escaped before it goes into the quoted argument. A
                        // missing extra arrives as getData('null').
                        mWebview.loadUrl("javascript:getData('"+toJsString(intent.getStringExtra("json"))+"')");
                        // Inside this branch isFirst is false, so the ternary always sets it to
                        // true.
                        isFirst = isFirst?false:true;
                    }

                }else{
                    // isLoadWebview is inherited, and this class never clears it. startLoad
                    // therefore runs at most once here, even across reloads.
                    if(!isLoadWebview){
                        startLoad();
                        isLoadWebview = isLoadWebview?false:true;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what){
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // The address picked for the page's bridge. Only data is null-checked, so a result
            // without "address" calls changeAdress('null').
            case MJavaScriptInterface.REQUEST_ADDRESS:
                if(data!=null){

                    String address = data.getStringExtra("address");
                    mWebview.loadUrl("javascript:changeAdress('"+toJsString(address)+"')");
                }
                break;
            default:
                break;
        }


    }

    private static String toJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%'
                    || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
