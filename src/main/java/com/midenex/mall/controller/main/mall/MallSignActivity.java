/*
 * Shows the web page named by the launching intent's "url" extra. It uses an optional "title"
 * extra and hides the top-left button when "tag" is "AdvertWebActivity". Page progress drives the
 * loading indicator. toSign records a value and switches the screen into sign mode. After that,
 * leaving through the top-left button or the back key with no web history left sets result 101,
 * carrying the value under "sign", before finishing.
 */
package com.midenex.mall.controller.main.mall;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.jaeger.library.StatusBarUtil;
import com.tencent.tauth.Tencent;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.utils.WebViewUtils;

/**
 * 签到界面
 */
public class MallSignActivity extends SXBaseActivity {


    private LinearLayout ll_content;
    private Tencent mTencent;
    /**
     * Set once the loading indicator has started and never cleared, so startLoad runs at most once
     * per screen.
     */
    private boolean isLoad = false;
    /**
     * Becomes "sign" only inside toSign, and the exit result is set only while it holds that
     * value.
     */
    private String tag = "";
    /**
     * Value recorded by toSign and returned under the "sign" extra. It is empty until then.
     */
    private String sign = "";

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.view_webview);
        super.initApplicationView();
        this.pushActivityToStack(this);
        this.initWebView();
        WebViewUtils webViewUtils = new WebViewUtils(this,this.mWebview);

        ll_content = (LinearLayout) findViewById(R.id.content);

        Log.e("tag","url:" + getIntent().getStringExtra("url"));
        webViewUtils.initWebview(getIntent().getStringExtra("url"));
        StatusBarUtil.setColor(MallSignActivity.this, getResources().getColor(R.color.login), 0);

        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        if(getIntent().hasExtra("title")){
            this.setTitle(getIntent().getStringExtra("title"));
        }
        // The button is hidden only for an exact "AdvertWebActivity" tag. Any other tag, or no
        // tag, keeps it visible.
        if(getIntent().hasExtra("tag") && getIntent().getStringExtra("tag").equals("AdvertWebActivity")){
            ibt_top_left.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initApplicationListenner() {

        ibt_top_left.setOnClickListener(this);
        mWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress equal to Constants.WEBVIEW_PROGRESS stops the indicator. Any other
                // value starts it only the first time, so progress 10 then 50 calls startLoad
                // once.
                if(newProgress == Constants.WEBVIEW_PROGRESS){
                    stopLoad();
                }else{
                    if(!isLoad){
                        startLoad();
                        isLoad = !isLoad;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ibt_top_nav_left:
                if(mWebview.canGoBack()){
                    mWebview.goBack();
                }else{

                    // With no web history, sign mode sets result code 101 with the recorded value
                    // before finishing. Outside sign mode the screen finishes without setting a
                    // result here.
                    if(tag.equals("sign")){
                        Intent intent = new Intent();
                        intent.putExtra("sign", sign);

                        setResult(101,intent);
                    }

                    finish();
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Empty override, so results from screens started from here are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        super.handlerHandleMessage(msg);
        switch (msg.what){

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go on as usual. Web history takes the back key first; only when
        // there is none is the sign result set and the screen closed.
        if(keyCode != KeyEvent.KEYCODE_BACK){
            return super.onKeyDown(keyCode, event);
        }
        if(mWebview.canGoBack()){
            mWebview.goBack();
            return true;
        }
        if(tag.equals("sign")){
            Intent intent = new Intent();
            intent.putExtra("sign", sign);

            setResult(101,intent);
        }
        finish();
        return false;
    }


    /**
     * Stores json as the sign value and sets tag, so the next exit with no web history returns it
     * with code 101. A later call overwrites the earlier value.
     */
    public void toSign(String json){
        tag = "sign";
        sign = json;
        Log.e("tag",json);
    }

    /**
     * Returns the last value given to toSign, or an empty string if toSign has not been called.
     */
    public String getSign(){
        return sign;
    }
}
