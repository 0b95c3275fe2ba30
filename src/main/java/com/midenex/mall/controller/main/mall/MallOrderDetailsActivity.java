/*
 * Shows the page named by the "url" extra in a web view. The top-left button steps back through
 * the page history and finishes only when there is none left. When a result with request code
 * REQUEST_ADDRESS returns an "address" extra, the value is escaped and passed to the page's
 * changeAdress function.
 */
package com.midenex.mall.controller.main.mall;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.midenex.mall.R;
import com.midenex.mall.interfaces.MJavaScriptInterface;
import com.midenex.mall.utils.WebViewUtils;

import java.util.Locale;

public class MallOrderDetailsActivity extends SXBaseActivity {

    private MJavaScriptInterface mJavaScriptInterface;

    /**
     * Result code this screen recognises for address picks. It must equal the code used when the
     * picker is started.
     */
    private static final int REQUEST_ADDRESS = 0x111;

    @Override
    protected void initApplicationView() {

        setContentView(R.layout.view_webview);
        super.initApplicationView();

        pushActivityToStack(this);

        initWebView();
        WebViewUtils webViewUtils=new WebViewUtils(this,mWebview);
        webViewUtils.initWebview(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        setTitle("订单详情");
    }

    @Override
    protected void initApplicationListenner() {
        ibt_top_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibt_top_nav_left:
                // Page history is used up before the activity closes, so each tap goes back one
                // page.
                if(mWebview.canGoBack())
                    mWebview.goBack();
                else
                    finish();
                break;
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

        Log.e("tag","result");
        switch (requestCode){
            case REQUEST_ADDRESS:
                // Both checks keep a missing result or a missing extra from reaching the page.
                if(data!=null && data.hasExtra("address")){
                    String address = data.getStringExtra("address");
                    Log.e("address",address);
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
