/*
 * Lets a user reset the account password with a phone number, an SMS code and a new password, and
 * doubles as the modify-password screen when opened with the PersonalInfoActivity extra. The
 * base-class hooks build the views, set the hidden-password icon, choose the title and attach
 * listeners; setupApplicationSkin relies on iv_pass found in initApplicationView. onClick reads
 * the phone field on every tap and dispatches to sending a code, toggling password visibility or
 * submitting. Sending a code starts a 60-second MyCountDownTimer that disables the send button. A
 * successful reset clears the cached password, logs the app out and closes the screen.
 */
package com.midenex.mall.controller.account;

import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.MD5;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.utils.ServerCodeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends SXBaseActivity {

    private EditText et_loginname;
    private EditText et_password;
    private EditText et_code;
    private TextView bt_ok;
    private TextView tv_send_msg;
    private ImageView iv_pass;
    /**
     * True while the password is shown in plain text; flipped on each tap of rl_pass.
     */
    private boolean isShow = false;
    private RelativeLayout rl_pass;
    /**
     * Refreshed from the phone field at the start of every onClick; toGetMsg and toResetPassword
     * read this field rather than the view.
     */
    private String phone;
    /**
     * Created anew for each code request; onDestroy cancels only the latest one.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Longest password kept; afterTextChanged trims anything past 19 characters.
     */
    private int mMaxLenth = 19;//密码最大长度

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_forgetpassword);
        super.initApplicationView();
        pushActivityToStack(this);
        et_loginname = (EditText) findViewById(R.id.et_loginname);
        et_password = (EditText) findViewById(R.id.et_password);
        et_code = (EditText) findViewById(R.id.et_code);
        bt_ok = (TextView) findViewById(R.id.bt_ok);
        tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
        iv_pass = (ImageView) findViewById(R.id.iv_pass);
        rl_pass = (RelativeLayout) findViewById(R.id.rl_pass);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
    }

    @Override
    protected void setupApplicationSkin() {
        // Starts with the hide icon to match isShow being false, and invisible until onTextChanged
        // sees some text.
        iv_pass.setBackgroundResource(R.drawable.pass_hide);
        iv_pass.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initApplicationData() {
        // Only the presence of this extra matters, not its value.
        if (getIntent().hasExtra("PersonalInfoActivity")) {
            setTitle(getResources().getString(R.string.my_modify_password));
        } else {
            setTitle("忘记密码");
        }
    }

    @Override
    protected void initApplicationListenner() {
        bt_ok.setOnClickListener(this);
        tv_send_msg.setOnClickListener(this);
        rl_pass.setOnClickListener(this);
        // Filters each edit through MD5.stringFilter, keeps the cursor at the end and caps the
        // length at mMaxLenth.
        et_password.addTextChangedListener(new TextWatcher() {
            private int length = 0;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String name = et_password.getText().toString().trim();
                String newstring = MD5.stringFilter(name);
                if (s.length() > 0) {
                    iv_pass.setVisibility(View.VISIBLE);
                } else {
                    iv_pass.setVisibility(View.INVISIBLE);
                }
                // Rewrites the field only when filtering changed the text; setText fires this
                // listener again for the new text.
                if (!name.equals(newstring)) {
                    et_password.setText(newstring);
                }
                // Moves the cursor to the end after every change, so trimming in afterTextChanged
                // works from the end.
                et_password.setSelection(et_password.length());
                length = et_password.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing a 20th character gives length 20 > 19 with the cursor at 20, so
                // delete(19, 20) removes it and leaves 19.
                if (length > mMaxLenth) {
                    selectionEnd = et_password.getSelectionEnd();
                    s.delete(mMaxLenth, selectionEnd);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so both the send and submit branches use the current phone text.
        phone = et_loginname.getText().toString().trim();//账号
        switch (v.getId()) {
            case R.id.tv_send_msg:
                if (TextUtils.isEmpty(phone)) {
                    NameToast.show(mContext, "请输入手机号");
                } else if (!MD5.isPhoneNumber(phone)) {
                    NameToast.show(mContext, "手机号输入有误");
                } else {
                    et_code.requestFocus();
                    toGetMsg();
                    // Starts right after the request is enqueued, whatever the server answers, so
                    // the button stays disabled for 60 seconds even if sending fails.
                    myCountDownTimer = new MyCountDownTimer(60000, 1000);
                    myCountDownTimer.start();
                }
                break;
            case R.id.rl_pass:
                if (isShow) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_pass.setBackgroundResource(R.drawable.pass_hide);
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_pass.setBackgroundResource(R.drawable.pass_show);
                }
                isShow = !isShow;
                break;
            case R.id.bt_ok:
                String password = et_password.getText().toString().trim();//密码
                String msgCode = et_code.getText().toString().trim();
                // Checks run in order and stop at the first failure: phone present, password
                // present, at least 6 characters, then SMS code; the phone format is checked only
                // when sending a code.
                if (TextUtils.isEmpty(phone)) {
                    NameToast.show(mContext, "对不起，手机号不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    NameToast.show(mContext, "对不起，密码不能为空");
                } else if (password.length() < 6) {
                    NameToast.show(this, "对不起，密码长度不能小于6位!");
                } else if (TextUtils.isEmpty(msgCode)) {
                    NameToast.show(mContext, "验证码不能为空");
                } else {
                    toResetPassword(password, msgCode);
                }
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
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating views of a destroyed activity; the
        // field is null when no code was ever requested.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }


    /**
     * 获取短信
     */
    private void toGetMsg() {
        NetworkUtils.toShowNetwork(this);
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestServer RequestServer = retrofit.create(RequestServer.class);
        Call<MsgModel> call = RequestServer.getMsgCode("getmobilecode", "102", phone);
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call1, Response<MsgModel> response) {
                // A null body, as Retrofit gives for a non-2xx response, falls to ServerCodeUtils
                // with the HTTP status code.
                MsgModel msgModel = response.body();
                stopLoad();
                if (msgModel != null) {
                    // An err of 0 means the code was sent; any other value shows the server's msg
                    // as it is.
                    if (msgModel.err == 0) {
                        NameToast.show(mContext, "验证码发送成功");
                    } else {
                        NameToast.show(mContext, msgModel.msg);
                    }
                } else {
                    ServerCodeUtils.getServerCode(ForgetPasswordActivity.this, response.code());
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable t) {
                // A network failure only hides the loader; the countdown keeps running.
                stopLoad();
            }
        });
    }

    /**
     * @param password 密码
     * @param msgCode  验证码
     */
    private void toResetPassword(String password, String msgCode) {
        NetworkUtils.toShowNetwork(this);
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestServer RequestServer = retrofit.create(RequestServer.class);
        Call<MsgModel> call = RequestServer.toResetPassWord(phone, msgCode, password);
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call1, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                stopLoad();
                if (msgModel != null) {
                    if (msgModel.err == 0) {
                        NameToast.show(mContext, "密码重置,请重新登录");
                        // On success, the cached password under this key is removed, the app is
                        // logged out and the screen closes, so the user must sign in with the new
                        // password.
                        BaseDataCacheManager.getSharedInstance().removeObject("COM_YBZC_MALLKEY_LOGIN_USER_PASSWORD");
                        ((Applications) Applications.getSharedInstance()).logoutApp();
                        finish();
                    } else {
                        NameToast.show(mContext, msgModel.msg);
                    }
                } else {
                    ServerCodeUtils.getServerCode(ForgetPasswordActivity.this, response.code());
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable t) {
                stopLoad();
            }
        });
    }


    /**
     * 计时器
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            tv_send_msg.setBackground(getResources().getDrawable(R.drawable.text_circle_not_login));
            tv_send_msg.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // After the full 60 seconds, restores the send button's background, enabled state and
            // original label.
            tv_send_msg.setBackground(getResources().getDrawable(R.drawable.text_circle_code));
            tv_send_msg.setEnabled(true);
            tv_send_msg.setText(getResources().getText(R.string.code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms left shows 重新发送(59).
            long temp = millisUntilFinished / 1000;
            tv_send_msg.setText("重新发送(" + temp + ")");
        }
    }


}
