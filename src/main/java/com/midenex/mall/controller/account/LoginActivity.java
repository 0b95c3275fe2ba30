/*
 * Login entry screen: the user can close it, go to phone login in PhoneLoginActivity (started for
 * a result), authorize through the WeChat SDK, or open the user agreement in WebActivity. A
 * finished phone login comes back as result 10 and is passed up with result 291. A
 * "NOTIFICATION_LOGIN" broadcast, heard only while the screen is resumed, posts MSG_LOGIN. That
 * shows the loader and, 500 ms later, finishes with 291 and a "show" or "message" extra taken from
 * the launching intent. toLogin posts a serialized WeiXinModel with device details and the push
 * registration ID, and caches the returned token.
 */
package com.midenex.mall.controller.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.controller.common.WebActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.model.WeiXinModel;
import com.midenex.mall.utils.ServerCodeUtils;
import com.midenex.mall.wxapi.WxUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 登录注册页面
 */
public class LoginActivity extends SXBaseActivity {
    private TextView tv_login;

    private TextView tv_protocol;

    /**
     * Request code for PhoneLoginActivity; onActivityResult branches on resultCode 10 and does not
     * compare the request code.
     */
    private final int INTENT_PHONE = 17;
    /**
     * what value posted by the broadcast receiver; it differs from 1, which handlerHandleMessage
     * uses for the delayed finish.
     */
    private final int MSG_LOGIN = 18;

    private LinearLayout ll_weixin;
    /**
     * Created in initApplicationView, before any listener is attached, so a tap on ll_weixin
     * always finds it set.
     */
    private IWXAPI api;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_login_new);
        super.initApplicationView();
        pushActivityToStack(this);


        // The third argument false turns off the SDK's signature check for this handle.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);


    }

    @Override
    protected void setupApplicationSkin() {
        // The top-left text button is shown with the close label and a blue colour, and the icon
        // button beside it is hidden.
        bt_top_left.setVisibility(View.VISIBLE);
        bt_top_left.setText("关闭");
        ibt_top_left.setVisibility(View.GONE);
        bt_top_left.setTextColor(getResources().getColor(R.color.blue1));
    }

    @Override
    protected void initApplicationData() {
    }

    @Override
    protected void initApplicationListenner() {
        bt_top_left.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_top_nav_left://关闭
                Intent close = new Intent();
                // Closing returns 10 with an empty intent, the same code PhoneLoginActivity
                // returns, so the caller tells them apart only by the extras.
                setResult(10, close);
                finish();
                break;
            case R.id.tv_login://手机登录
                Intent intent = new Intent(mContext, PhoneLoginActivity.class);
                startActivityForResult(intent, INTENT_PHONE);
                break;
            case R.id.tv_protocol://用户协议
                Intent webIntent = new Intent(mContext, WebActivity.class);
                webIntent.putExtra("url", "https://api.mall.example/Article/xgfw_1686_3824.html");
                webIntent.putExtra("title", getResources().getString(R.string.protocol));
                mContext.startActivity(webIntent);
                break;
            case R.id.ll_weixin:
                // Without WeChat installed, only a toast appears. Otherwise the application's
                // wxCode is set to 1 before the SendAuth request with scope snsapi_userinfo goes
                // out.
                if (WxUtil.isWeChatAppInstalled(this)) {
                    ((Applications) Applications.getSharedInstance()).wxCode = 1;
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                } else {
                    NameToast.show(mContext, "未安装微信!");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so registrations stay paired and broadcasts
        // arriving while the screen is paused are not handled.
        SXUtils.registerInnerReceiver(this, receiver, "NOTIFICATION_LOGIN");
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver only posts to the handler, so the loader and finish run in
            // handlerHandleMessage.
            mHandler.sendEmptyMessage(MSG_LOGIN);
        }
    };

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what) {
            // Reached 500 ms after MSG_LOGIN. A "show" extra on the launching intent takes
            // precedence over "message", and with neither the result 291 carries no extra.
            case 1:
                Intent intent1 = new Intent();
                if (getIntent().hasExtra("show")) {
                    intent1.putExtra("show", "show");
                } else if (getIntent().hasExtra("message")) {
                    intent1.putExtra("message", "message");
                }
                setResult(291, intent1);
                finish();
                break;

            case MSG_LOGIN:
                startLoad();
                // Shows the loader, then posts message 1 after 500 ms; that message sets result
                // 291 and finishes.
                mHandler.sendEmptyMessageDelayed(1, 500);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhoneLoginActivity returns 10 both when it is closed and when login succeeds. Its extras
        // are passed on with 291 and this screen closes too; a login asked for by the Messages tab
        // goes back there rather than to "show".
        if (resultCode == 10) {
            if (data != null && data.hasExtra("login") && getIntent().hasExtra("message")) {
                data.putExtra("message", "message").removeExtra("show");
            }
            setResult(291, data);
            finish();
        }
    }

    /**
     * Stores the push registration ID when it is not empty, shows the loader and posts the login
     * through a Retrofit instance built here.
     */
    public void toLogin(WeiXinModel model) {

        //获取注册id
        final String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        Log.e("tag", "registrationID:" + registrationID);
        if (!TextUtils.isEmpty(registrationID)) {
            BaseDataCacheManager.getSharedInstance().addString("KEY_USE_PUSH_REGISTERID", registrationID);
        }

        NetworkUtils.toShowNetwork(this);

        startLoad("正在登录...");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);

        // The model goes as a JSON string. The device string joins brand, model and system
        // version, and the MAC address loses its colons, so "AA:BB" becomes "AABB".
        Call<MsgModel> call = requestServer.toLogin(new Gson().toJson(model),
                "2", "手机厂商：" + SXUtils.getDeviceBrand() + "手机型号:" + SXUtils.getSystemModel() + "Android系统版本号:" + SXUtils.getSystemVersion(), SXUtils.getMacAddress(this).replace(":", ""), registrationID);
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                // Retrofit gives a null body for non-2xx responses; then only the loader is
                // stopped.
                MsgModel msgModel = response.body();
                Log.e("tag", "err:" + (msgModel != null ? msgModel.err : null));
                if (msgModel != null) {
                    // The token is cached only when err is 0, so a refused login keeps the old one.
                    if (msgModel.err == 0) {
                        BaseDataCacheManager.getSharedInstance().addString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE", msgModel.token);
                        NameToast.show(mContext, "登录成功");
                    } else {
                        // A nonzero err is handed to ServerCodeUtils, and the screen stays open.
                        ServerCodeUtils.getServerCode(LoginActivity.this, msgModel.err);
                    }
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                // On a network failure the error is only logged and the loader stopped, with no
                // toast.
                stopLoad();
            }
        });

    }

}
