/*
 * Receives the results that the WeChat SDK delivers back to the app and turns them into a login or
 * a share outcome. onCreate and onNewIntent pass the incoming intent to the IWXAPI, which calls
 * back onReq or onResp, and onReq simply closes the screen. In onResp, a flag on the shared
 * application object selects the login branch, where a successful auth response goes to the server
 * through toLogin; other codes map to a toast string. The login chain shares state through the
 * cache manager: toLogin's callback writes the token that getUserInfo reads, and getUserInfo's
 * result stores the user, refreshes the application's login member and broadcasts a login
 * notification. startLoad and stopLoad manage one loading dialog through a Handler.
 */
package com.midenex.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXUtils;
import com.example.administrator.sxutils.view.SXLoadDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.model.UserInfoModel;
import com.midenex.mall.utils.ServerCodeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 微信
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Holds the single loading dialog. It is null whenever no dialog has been created or stopLoad
     * has dismissed it.
     */
    private SXLoadDialog mDialog;
    private IWXAPI api;
    /**
     * Created during construction on the main thread, so the runnables posted by startLoad and
     * stopLoad run on the UI thread even when they are called from network callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取IWXAPI实例
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        // 处理 WX 发送给第三方的数据，然后触发 onReq() 或 onResp() 回调方法
        api.handleIntent(this.getIntent(), this);
    }

    // 在Activity在运行时如果有了新的Intent，此方法会被执行
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this new one rather than the one
        // the activity was first started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 处理 WX 发送给第三方的数据
    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    // 处理 WX 返回给第三方应用的响应
    @Override
    public void onResp(BaseResp resp) {
        // Zero means no toast. It stays zero only for a successful login, where the outcome is
        // reported by the login requests instead.
        int result = 0;
        Log.e("tag", "resp:" + resp.errCode);

        Applications application = (Applications) Applications.getSharedInstance();
        // A value of 1 treats the response as a login authorization; any other value treats it as
        // a share result.
        if (application.wxCode == 1) {
            // 微信登录
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Assumes that the response in the login branch is the auth response type that
                    // carries the authorization data.
                    SendAuth.Resp authResp = ((SendAuth.Resp) resp);
                    if (authResp != null) {
                        toLogin(authResp);
                        Log.e("tag", "resp:" + authResp.errCode);

                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.errcode_send_deny;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.errcode_send_cancel;
                    break;
                default:
                    result = R.string.errcode_unknown;
                    break;
            }
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 成功
                    result = R.string.errcode_success;
                    SendMessageToWX.Resp wxResp = ((SendMessageToWX.Resp) resp);

                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 用户拒绝授权
                    result = R.string.errcode_deny;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消
                    result = R.string.errcode_cancel;
                    break;
                default:
                    result = R.string.errcode_unknown;
                    break;
            }
        }

        // For example, a cancelled login sets errcode_send_cancel, so that text is shown before
        // the screen closes.
        if (result != 0) {
            Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, including right after toLogin has only queued its request, so the
        // request callbacks complete after finish has been called.
        finish();
    }

    public void toLogin(SendAuth.Resp authResp) {
        // May be empty if push registration has not finished. In that case nothing is cached, but
        // the empty ID is still sent with the login request.
        String registrationID = JPushInterface.getRegistrationID(this.getApplicationContext());
        Log.e("tag", "registrationID:" + registrationID);
        //添加极光推送注册ID到缓存
        if (!TextUtils.isEmpty(registrationID)) {
            BaseDataCacheManager.getSharedInstance().addString("KEY_USE_PUSH_REGISTERID", registrationID);
        }
        NetworkUtils.toShowNetwork(this);
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // Sends the whole auth response as JSON, plus a device description concatenated without
        // separators and the MAC address with its colons stripped, e.g. "AA:BB:CC:DD:EE:FF"
        // becomes "AABBCCDDEEFF".
        Call<MsgModel> call = requestServer.toLogin(new Gson().toJson(authResp), "2", "手机厂商：" + SXUtils.getDeviceBrand() + "手机型号:" + SXUtils.getSystemModel() + "Android系统版本号:" + SXUtils.getSystemVersion(), SXUtils.getMacAddress(this).replace(":", ""), registrationID);
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                Log.e("tag", msgModel == null ? "msgModel:null" : "err:" + msgModel.err);
                // An empty body, such as one from a non-2xx reply, ends the flow with no toast and
                // no follow-up request.
                if (msgModel == null) {
                    return;
                }
                // The token is cached only when err is 0. getUserInfo reads it back from this
                // cache key.
                //登录成功获取用户信息
                if (msgModel.err == 0) {
                    BaseDataCacheManager.getSharedInstance().addString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE", msgModel.token);
                    getUserInfo();
                } else {
                    //调用统一错误处理
                    ServerCodeUtils.getServerCode(WXEntryActivity.this, msgModel.err);
                }
                // The server message is shown on both the success path and the error path.
                NameToast.show(WXEntryActivity.this, msgModel.msg);
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                // A transport failure is only logged, and the user sees nothing.
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        NetworkUtils.toShowNetwork(this);
        // Paired with stopLoad in both callbacks, so the dialog is taken down whether the request
        // succeeds, fails or returns no body.
        startLoad("正在加载...");
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // Uses the token cached by toLogin's success path. This method is only called from that
        // path.
        Call<UserInfoModel> call = requestServer.getUserInfo(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"));
        call.enqueue(new Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                UserInfoModel msgModel = response.body();
                Log.e("tag", "msgModel:" + new Gson().toJson(msgModel));
                if (msgModel != null) {
                    //成功
                    if (msgModel.err == 0) {
                        //存储用户
                        BaseDataCacheManager.getSharedInstance().addObject("COM_YBZC_MALLKEY_LOGIN_USER", msgModel.userinfo);
                        ((Applications) Applications.getSharedInstance()).refreshLoginMember();
                        // Other screens can react to the login through this broadcast action.
                        WXEntryActivity.this.sendBroadcast(new Intent("NOTIFICATION_LOGIN"));
                    } else {//失败的情况
                        //调用统一错误处理
                        ServerCodeUtils.getServerCode(WXEntryActivity.this, msgModel.err);
                        NameToast.show(WXEntryActivity.this, msgModel.msg);
                    }
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });
    }

    /**
     * 开始加载框
     */
    public void startLoad(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once finish has been called, which onResp does right after toLogin, nothing is
                // shown.
                if (!WXEntryActivity.this.isFinishing()) {
                    // The first call builds the dialog with the given message. A later call made
                    // while it is still allocated but hidden re-shows it with an empty message.
                    if (mDialog == null) {
                        mDialog = new SXLoadDialog(WXEntryActivity.this);
                        mDialog.showDialog(message);
                    } else {
                        if (!mDialog.isShow()) {
                            mDialog.showDialog("");
                        }
                    }
                }
            }
        });
    }

    /**
     * 停止加载框
     */
    public void stopLoad() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!WXEntryActivity.this.isFinishing()) {
                    if (mDialog != null) {
                        mDialog.dismissDialog();
                        // Clearing the reference makes the next startLoad build a fresh dialog
                        // that shows its own message.
                        mDialog = null;
                    }
                }
            }
        });
    }

}
