/*
 * Phone-number and SMS-code login. Tapping tv_code checks the phone and calls toGetMsg; a
 * successful send starts a 60-second MyCountDownTimer that keeps tv_code disabled and shows the
 * seconds left. Tapping tv_login checks the phone, the code and the agreement box, then calls
 * toLogin. On success it caches the token and calls getUserInfo, which reads that token back,
 * stores the user object, refreshes the application's login state and finishes with result 10 plus
 * "login" and "show". Each request builds its own Retrofit instance against the same base URL and
 * shows the loader. Each response callback stops it, except a successful login, where
 * getUserInfo's callback stops it.
 */
package com.midenex.mall.controller.account;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.administrator.sxutils.SXBaseApplication;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXSoftKeyBoardManager;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.controller.common.WebActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.model.UserInfoModel;
import com.midenex.mall.model.UserModel;
import com.midenex.mall.utils.ServerCodeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/***
 *手机号登录
 */

public class PhoneLoginActivity extends SXBaseActivity {

    /**
     * The constructor already disables tv_code and sets its colour, so the resend button is
     * blocked as soon as the timer is created; onFinish re-enables it and restores the label.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            tv_code.setTextColor(getResources().getColor(R.color.login));
            tv_code.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tv_code.setTextColor(getResources().getColor(R.color.grayHint1));
            tv_code.setEnabled(true);
            tv_code.setText(getResources().getText(R.string.code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2,500 ms remaining shows "重新发送(2)".
            long mills = (millisUntilFinished) / 1000;
            tv_code.setText("重新发送(" + mills + ")");
        }
    }

    private CheckBox cb_ok;

    private EditText et_loginname, edit_code;
    private TextView tv_code;
    private TextView tv_login;
    private TextView tv_protocol;
    /**
     * Holds the timer from the latest successful code request; onDestroy cancels it so no tick
     * touches tv_code after the screen is destroyed.
     */
    private MyCountDownTimer timer;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_login);
        super.initApplicationView();
        pushActivityToStack(this);

        et_loginname = (EditText) findViewById(R.id.et_loginname);
        edit_code = (EditText) findViewById(R.id.edit_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        cb_ok = (CheckBox) findViewById(R.id.cb_ok);

    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        setTitle("手机登录");
    }

    @Override
    protected void initApplicationListenner() {
        bt_top_left.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed on every click, close included, so a phone made only of spaces counts
        // as empty.
        String phone = et_loginname.getText().toString().trim();
        switch (v.getId()) {
            case R.id.bt_top_nav_left:
                Intent close=new Intent();
                // Closing returns 10 with an empty intent; LoginActivity passes it on as 291 and
                // closes too.
                setResult(10, close);
                finish();
                break;
            case R.id.tv_code://获取验证码
                // Only the phone is checked before a code request, and an empty phone gives a
                // toast and no request.
                if (TextUtils.isEmpty(phone)) {
                    NameToast.show(this, "对不起，手机号不能为空!");
                    return;
                }
                toGetMsg(phone);
                break;
            case R.id.tv_login://登录
                String code = edit_code.getText().toString().trim();
                // The checks run phone, code, then agreement box; the first failure shows its
                // toast and returns before any request is made.
                if (TextUtils.isEmpty(phone)) {
                    NameToast.show(this, "对不起，手机号不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    NameToast.show(this, "对不起，验证码不能为空!");
                    return;
                }
                if (!cb_ok.isChecked()) {
                    NameToast.show(this, "对不起，请确认已阅读协议!");
                    return;
                }
                toLogin(phone, code);
                break;

            case R.id.tv_protocol://用户协议
                Intent webIntent = new Intent(mContext, WebActivity.class);
                webIntent.putExtra("url", "https://api.mall.example/Article/xgfw_1686_3824.html");
                webIntent.putExtra("title", getResources().getString(R.string.protocol));
                mContext.startActivity(webIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls on a destroyed screen.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void request(String password) {

        // Marks the application logged in, hides the keyboard and finishes with 10. The extra is
        // "login" = "login" when the launching intent has "key", and "action" = "login" otherwise.
        UserModel user = new UserModel();
        Applications application = (Applications) SXBaseApplication.getSharedInstance();
        application.loginApp();
        SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(this);
        if (getIntent().hasExtra("key")) {
            Intent intent = new Intent();
            intent.putExtra("login", "login");
            setResult(10, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("action", "login");
            setResult(10, intent);
            finish();
        }

    }

    /**
     * Saves the push registration ID when it is not empty, then shows the loader and sends phone
     * and code. The platform string, device description, colon-free MAC and registration ID are
     * built the same way as in LoginActivity.
     */
    public void toLogin(String phone, String code) {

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

        Call<MsgModel> call = requestServer.toLogin(phone, code,
                "2", "手机厂商：" + SXUtils.getDeviceBrand() + "手机型号:" + SXUtils.getSystemModel() + "Android系统版本号:" + SXUtils.getSystemVersion(), SXUtils.getMacAddress(this).replace(":", ""), registrationID);
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                if (null != msgModel) {
                    // The token is cached only when err is 0. getUserInfo reads it back from
                    // the cache, so this write must stay ahead of that call.
                    if (msgModel.err == 0) {
                        BaseDataCacheManager.getSharedInstance().addString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE", msgModel.token);
                        NameToast.show(mContext, "登录成功");
                        getUserInfo();
                    } else {
                        ServerCodeUtils.getServerCode(PhoneLoginActivity.this, msgModel.err);
                        NameToast.show(mContext, msgModel.msg);
                        stopLoad();
                    }
                } else {
                    // A null body (Retrofit's result for non-2xx responses) just stops the loader
                    // without a message.
                    stopLoad();
                }

            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });

    }

    /**
     * 选取用户资料
     */
    private void getUserInfo() {
        // Sends the token that toLogin cached and, on err 0, stores the returned user object
        // before asking the application to refresh its logged-in member.
        NetworkUtils.toShowNetwork(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        Call<UserInfoModel> call = requestServer.getUserInfo(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"));
        call.enqueue(new Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                UserInfoModel msgModel = response.body();
                if (null != msgModel) {
                    if (msgModel.err == 0) {
                        //保存本地
                        BaseDataCacheManager.getSharedInstance().addObject("COM_YBZC_MALLKEY_LOGIN_USER", msgModel.userinfo);
                        ((Applications)Applications.getSharedInstance()).refreshLoginMember();
                        Log.e("tag", new Gson().toJson(msgModel.userinfo));

                        // Both extras go back with 10. LoginActivity swaps "show" for "message"
                        // when it was itself opened with "message".
                        Intent intent = new Intent();
                        intent.putExtra("login", "login");
                        intent.putExtra("show", "show");
                        setResult(10, intent);
                        finish();
                    } else {
                        // On a nonzero err only the server message is shown; the token stays
                        // cached and the screen stays open.
                        NameToast.show(mContext, msgModel.msg);
                    }
                }
                // Runs on every response, so a null body also ends the loader.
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
     * 获取验证码
     *
     * @param phone 手机号
     */
    public void toGetMsg(String phone) {

        NetworkUtils.toShowNetwork(this);

        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        Call<MsgModel> msgCode = requestServer.getMsgCode("getmobilecode", "103",
                phone);
        msgCode.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                stopLoad();
                if (null != msgModel) {
                    if (msgModel.err == 0) {
                        NameToast.show(mContext, "验证码发送成功");
                        // A 60,000 ms timer ticking every 1,000 ms. It is created only when err is
                        // 0, so a refused request leaves tv_code enabled for another try.
                        timer=new MyCountDownTimer(60*1000,1000);
                        timer.start();
                    } else {
                        NameToast.show(mContext, msgModel.msg);
                    }
                } else {
                    // A null body, as Retrofit returns for non-2xx responses, gets the same
                    // message as a network failure.
                    NameToast.show(mContext, "服务器异常,发送失败!");
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                NameToast.show(mContext, "服务器异常,发送失败!");
                stopLoad();
            }
        });

    }
}
