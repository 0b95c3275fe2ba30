/*
 * Hosts the shopping cart web page and relays results from other screens into it. The page is
 * loaded in initApplicationView. An address result is passed to the page's getappaddress
 * JavaScript function, and a login result reloads the page. The top-left button and the back key
 * both step back through web history first and close the screen only when no history is left.
 * getOrderInfos queues a separate order request through its own Retrofit instance.
 */
package com.midenex.mall.controller.main.mall;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.midenex.mall.R;
import com.midenex.mall.interfaces.MJavaScriptInterface;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.utils.WebViewUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 购物车界面
 */
public class MallShoppingCartActivity extends SXBaseActivity {

    /**
     * Request code matched in onActivityResult for an address result: 0x111, which is 273 in
     * decimal.
     */
    private static final int REQUEST_ADDRESS = 0x111;
    private MJavaScriptInterface mJavaScriptInterface;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.view_webview);
        super.initApplicationView();
        this.pushActivityToStack(this);
        this.initWebView();
         new WebViewUtils(this, this.mWebview).initWebview("https://api.mall.example/appinc/gouwuche.html");
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        this.setTitle("购物车");
    }

    @Override
    protected void initApplicationListenner() {
        // Installs a chrome client whose progress callback does nothing, so page progress drives
        // no loading indicator on this screen.
        mWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        ibt_top_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ibt_top_nav_left:
                // Steps back one page when the web view has history, for example after following a
                // link inside the cart. Otherwise the screen closes.
                if(mWebview.canGoBack()){
                    mWebview.goBack();
                }else{
                    finish();
                }
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("tag", "requestCode:" + requestCode);
        // The address and login checks are independent, so each result is tested against both
        // request codes.
        if (requestCode == REQUEST_ADDRESS) {

            if (data != null && data.hasExtra("address")){

                // JSONObject.quote escapes quotes and backslashes. For example, id 12 runs
                // getappaddress("12"), and a"b is passed as "a\"b".
                String id=data.getStringExtra("address");

                // 转义为JS字符串字面量后再传入页面
                mWebview.loadUrl("javascript:getappaddress(" + JSONObject.quote(id) + ")");
            }
        }

        // REQUEST_LOGIN with a "login" extra reloads the page so it reflects the new login
        // state.
        if(requestCode == SXConstants.REQUEST_LOGIN){
            if(data != null && data.hasExtra("login")){
                mWebview.reload();
            }
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys other than back go on as usual. With web history the back key goes back a page and
        // is consumed; without it, it finishes the screen and returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mWebview.canGoBack()){
                mWebview.goBack();
                return true;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Builds a Retrofit instance with Gson conversion on each call and queues the request. The
     * callback runs later, after this method has returned.
     */
    public void getOrderInfos() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://dev.mall.example:33963/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestServer service = retrofit.create(RequestServer.class);
        Call<MsgModel> call = service.getOrderInfo("http://dev.mall.example:33963/alipay/");
        call.enqueue(new retrofit2.Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel model = response.body();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                android.util.Log.e("tag", "throwable:" + throwable.toString());
            }
        });
    }
}
