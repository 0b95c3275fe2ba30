/*
 * Runs a phone-number registration screen: the user enters a phone number, requests an SMS
 * verification code, enters a password and the code, then submits. A send click checks the number,
 * calls toGetMsg and starts a 60-second countdown that locks the send button. A register click
 * checks the fields and calls toRegister. On success, toRegister caches the token, phone and
 * password, marks the app logged in, returns result code 10 and finishes, then getUserInfo uses
 * the cached token to fetch and store the profile. The skin and listener hooks use the views
 * looked up in initApplicationView, so that hook must run first.
 */
package com.midenex.mall.controller.account;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.administrator.sxutils.SXBaseApplication;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.MD5;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXSoftKeyBoardManager;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.controller.common.WebActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.model.UserInfoModel;
import com.midenex.mall.receiver.SmsBroadcastReceiver;
import com.midenex.mall.utils.ServerCodeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegisterActivity extends SXBaseActivity {
    private int code = 0;
    private TextView bt_regist;
    private TextView tv_send_msg;
    private TextView bt_usered;
    private EditText et_code;
    private CheckBox cb_ok;
    private SmsBroadcastReceiver mSMSBroadcastReceiver;
    private String phone;
    private EditText et_loginname, et_password;
    private TextView tv_protocol;
    private ImageView iv_pass;
    private RelativeLayout rl_pass;
    /**
     * Password length cap; afterTextChanged cuts any text beyond 19 characters.
     */
    private int mMaxLenth = 19;
    /**
     * True while the password is shown in plain text; each rl_pass click flips it and swaps the
     * transformation and icon to match.
     */
    private boolean isShow = false;

    @Override
    protected void initApplicationView() {
        // The layout is set first so the findViewById lookups below resolve against it.
        setContentView(R.layout.activity_register);
        super.initApplicationView();
        pushActivityToStack(this);
        bt_regist = (TextView) findViewById(R.id.bt_regist);
        tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
        bt_usered = (TextView) findViewById(R.id.bt_usered);
        et_code = (EditText) findViewById(R.id.et_code);
        cb_ok = (CheckBox) findViewById(R.id.cb_ok);
        et_loginname = (EditText) findViewById(R.id.et_loginname);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        iv_pass = (ImageView) findViewById(R.id.iv_pass);
        rl_pass = (RelativeLayout) findViewById(R.id.rl_pass);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
    }

    @Override
    protected void setupApplicationSkin() {
        // The consent box starts ticked, so registering works unless the user unticks it. The
        // keyboard opens on the phone field. The eye icon stays hidden until the password field
        // has text.
        cb_ok.setChecked(true);
        SXSoftKeyBoardManager.getSharedInstance().showInputMethodManager(et_loginname);
        iv_pass.setBackgroundResource(R.drawable.pass_hide);
        iv_pass.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initApplicationData() {
        setTitle("注册");
    }

    @Override
    protected void initApplicationListenner() {
        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        tv_send_msg.setOnClickListener(this);
        rl_pass.setOnClickListener(this);
        bt_regist.setOnClickListener(this);
        bt_usered.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        ibt_top_left.setOnClickListener(this);
        // Filters and caps the password as it is typed or pasted.
        et_password.addTextChangedListener(new TextWatcher() {
            private int length = 0;
            private int selectionEnd = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is passed through MD5.stringFilter, and only a changed result
                // is written back. setText re-enters this callback with the filtered text, which
                // then equals its own filtered form, so the loop stops after one pass. The cursor
                // is moved to the end and the length is saved for afterTextChanged.
                String name = et_password.getText().toString().trim();
                String str = MD5.stringFilter(name);
                if (s.length() > 0) {
                    iv_pass.setVisibility(View.VISIBLE);
                } else {
                    iv_pass.setVisibility(View.INVISIBLE);
                }
                if (!name.equals(str)) {
                    et_password.setText(str);
                }
                et_password.setSelection(et_password.length());
                length = et_password.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because onTextChanged put the cursor at the end, this deletes everything from
                // index 19 onward. For example, pasting 25 characters gives selectionEnd 25, so
                // characters 19 to 24 are removed. The delete re-fires onTextChanged, which
                // records length 19, so the next pass does nothing.
                if (length > mMaxLenth) {
                    selectionEnd = et_password.getSelectionEnd();
                    s.delete(mMaxLenth, selectionEnd);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The phone is re-read on every click and stored in the field because toGetMsg and
        // toRegister read it from there, not from a parameter.
        phone = et_loginname.getText().toString().trim();
        switch (view.getId()) {
            case R.id.ibt_top_nav_left:
                SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(et_loginname);
                finish();
                break;
            case R.id.tv_send_msg:
                if (TextUtils.isEmpty(phone)) {
                    NameToast.show(mContext, "请输入手机号");
                    return;
                }
                if(!MD5.isPhoneNumber(phone)){
                    NameToast.show(mContext, "手机号输入有误");
                    return;
                }
                // The 60000 ms timer ticks every 1000 ms. Its constructor disables the send button
                // at once, so no second request can be sent until onFinish. The countdown runs
                // whatever the request's outcome.
                et_code.requestFocus();
                toGetMsg();
                MyCountDownTimer timer = new MyCountDownTimer(1000 * 60, 1000);
                timer.start();
                break;
            case R.id.rl_pass:
                // isShow describes the state before this click, so the branch switches to the
                // opposite mode.
                if (isShow) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_pass.setBackgroundResource(R.drawable.pass_hide);
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_pass.setBackgroundResource(R.drawable.pass_show);
                }
                isShow = !isShow;
                break;
            case R.id.tv_protocol:
                // Opens the agreement page in WebActivity, passing the page address and the title
                // through the "url" and "title" extras.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "https://api.mall.example/Article/xgfw_1686_3824.html");
                intent.putExtra("title", getResources().getString(R.string.protocol));
                mContext.startActivity(intent);
                break;
            case R.id.bt_regist:
                String password = et_password.getText().toString().trim();
                String msgCode = et_code.getText().toString().trim();
                // The checks run in a fixed order: phone present, password present, password at
                // least 6 characters, consent ticked, code present. The first failure shows a
                // toast and returns. The phone format is checked only in the send case.
                if (TextUtils.isEmpty(phone)) {
                    NameToast.show(mContext, "对不起，手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    NameToast.show(mContext, "对不起，密码不能为空");
                    return;
                }
                if (password.length() < 6) {
                    NameToast.show(RegisterActivity.this, "对不起，密码长度不能小于6位!");
                    return;
                }
                if (!cb_ok.isChecked()) {
                    NameToast.show(mContext, "请确定已阅读协议并同意");
                    return;
                }
                if (TextUtils.isEmpty(msgCode)) {
                    NameToast.show(mContext, "验证码不能为空");
                    return;
                }
                toRegister(password, msgCode);
                break;
            case R.id.bt_usered:
                popToTheActivity(LoginActivity.class);
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message modelMessage) {

    }

    /**
     * Sends the code, phone, password, a device description, the MAC address with colons stripped
     * (for example "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"), the push registration ID and a
     * fixed "2". The loading indicator started here is stopped in both callbacks.
     */
    public void toRegister(final String password, String msgCode) {
        NetworkUtils.toShowNetwork(this);
        startLoad();
        //极光注册ID
        final String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        // The push registration ID is cached only when non-empty, but it is sent with the request
        // even when empty.
        if (!TextUtils.isEmpty(registrationID)) {
            BaseDataCacheManager.getSharedInstance().addString("KEY_USE_PUSH_REGISTERID", registrationID);
        }
        //链接
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建实例
        RequestServer requestServer = retrofit.create(RequestServer.class);
        //发送请求
        Call<MsgModel> call = requestServer.toRegister(msgCode, phone, password,
                "手机厂商：" + SXUtils.getDeviceBrand() + "手机型号:" + SXUtils.getSystemModel() + "Android系统版本号:" + SXUtils.getSystemVersion(),
                SXUtils.getMacAddress(this).replace(":", ""),
                registrationID, "2");
        //异步处理
        call.enqueue(new Callback<MsgModel>() {
            @Override
            //成功返回
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                // The body is null when the HTTP status is not a success or the body could not be
                // parsed. In that case only the HTTP message is logged and the user sees nothing.
                MsgModel msgModel = response.body();
                stopLoad();
                if (msgModel != null) {
                    // err 0 means the account was created. The token must be cached before
                    // getUserInfo runs, because that request reads it back from the cache.
                    if (msgModel.err == 0) {
                        BaseDataCacheManager.getSharedInstance().addString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE", msgModel.token);
                        BaseDataCacheManager.getSharedInstance().addString("COM_YBZC_MALLKEY_LOGIN_USER_NAME", phone);
                        BaseDataCacheManager.getSharedInstance().addString("COM_YBZC_MALLKEY_LOGIN_USER_PASSWORD", password);
                        Applications application = (Applications) SXBaseApplication.getSharedInstance();
                        application.loginApp();
                        // Both branches return result code 10 and finish. They differ only in the
                        // extra: "login" when the caller passed a "key" extra, otherwise "action",
                        // both with the value "login".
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
                        // finish only schedules the close, so the toast, the keyboard hide and the
                        // profile request still run after it.
                        NameToast.show(mContext, "注册成功");
                        SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(et_loginname);
                        getUserInfo();

                    } else {
                        NameToast.show(mContext, msgModel.msg);
                    }
                } else {
                    Log.e("tag", "response" + response.message());
                }
            }

            @Override
            //失败
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });

    }

    /**
     * Asks the server to text a verification code to the phone field, using two fixed request
     * arguments.
     */
    public void toGetMsg() {
        NetworkUtils.toShowNetwork(this);
        startLoad();
        //链接
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建实例
        RequestServer requestServer = retrofit.create(RequestServer.class);
        //发送请求
        Call<MsgModel> msgCode = requestServer.getMsgCode("getmobilecode", "101", phone);
        //异步处理
        msgCode.enqueue(new Callback<MsgModel>() {
            @Override
            //成功返回
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                stopLoad();
                // err 0 confirms the code was sent; any other err shows the server's msg.
                if (msgModel != null) {
                    if (msgModel.err == 0) {
                        NameToast.show(mContext, "验证码发送成功");
                    } else {
                        NameToast.show(mContext, msgModel.msg);
                    }
                } else {
                    /**获取错误提示信息*/
                    ServerCodeUtils.getServerCode(RegisterActivity.this, response.code());
                    NameToast.show(mContext, response.message());
                }
            }

            @Override
            //失败
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                // A failed send only clears the loader; the countdown already started keeps the
                // button locked until it ends.
                stopLoad();
            }
        });
    }

    //    	获取用户信息数据
    private void getUserInfo() {
        // Runs without a loading indicator, after registration has cached the token.
        NetworkUtils.toShowNetwork(this);
        //链接
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建实例
        RequestServer requestServer = retrofit.create(RequestServer.class);
        //发送请求
        Call<UserInfoModel> call = requestServer.getUserInfo(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"));
        //异步处理
        call.enqueue(new Callback<UserInfoModel>() {
            @Override
            //成功返回
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                UserInfoModel msgModel = response.body();
                if (msgModel != null) {
                    if (msgModel.err == 0) {
                        // The profile is cached under the user key before refreshLoginMember is
                        // called, so the refresh can read it.
                        BaseDataCacheManager.getSharedInstance().addObject("COM_YBZC_MALLKEY_LOGIN_USER", msgModel.userinfo);
                        ((Applications) Applications.getSharedInstance()).refreshLoginMember();
                        Log.e("tag", new Gson().toJson(msgModel.userinfo));
                    } else {
                        NameToast.show(mContext, msgModel.msg);
                    }
                }
            }

            @Override
            //失败
            public void onFailure(Call<UserInfoModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });

    }

    /**
     * The constructor disables and restyles the send button before start is called. onFinish is
     * the only place that re-enables it.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            tv_send_msg.setBackground(getResources().getDrawable(R.drawable.text_circle_not_login));
            tv_send_msg.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tv_send_msg.setBackground(getResources().getDrawable(R.drawable.text_circle_code));
            tv_send_msg.setEnabled(true);
            tv_send_msg.setText(getResources().getText(R.string.code));
        }

        @Override    //剩余多少秒
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 59999 ms shows "(59)", and the last tick before
            // finishing can show "(0)".
            long mills = millisUntilFinished / 1000;
            tv_send_msg.setText("重新发送" + "(" + mills + ")");

        }
    }

//    初始化短信文件

    private void initSMSBroadcastReceiver() {
        // Listens for incoming-SMS broadcasts. The maximum priority puts this receiver ahead of
        // lower-priority receivers for ordered delivery. The listener only logs each message body.
        mSMSBroadcastReceiver = new SmsBroadcastReceiver();
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(Integer.MAX_VALUE);
        //注册广播
        this.registerReceiver(mSMSBroadcastReceiver, intentFilter);
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SmsBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String message) {
                android.util.Log.e("tag", "message:" + message);
            }
        });
    }

}
