/*
 * Collects feedback text and posts it to the server. The text watcher shows a prompt while the
 * input is empty, filters the text and caps it at 200 characters. A click on the submit button
 * rejects blank input with a toast, and otherwise calls sendQuestion. sendQuestion enqueues a
 * Retrofit call whose reply either opens a one-button dialog through showTip or is shown as a
 * toast.
 */
package com.midenex.mall.controller.main.user;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.MD5;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.R;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.view.MyDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描    述：意见反馈界面
 */
public class UserQuestionActivity extends SXBaseActivity{
    private EditText et_question;
    private TextView bt_ok;
    /**
     * Shown while the trimmed input is empty; INVISIBLE rather than GONE keeps its space in the
     * layout when it is hidden.
     */
    private LinearLayout mLl_prompt;
    /**
     * Held only while a dialog built by showTip exists; its setdismiss callback resets it to null
     * so that the next showTip builds a new one.
     */
    private MyDialog myDialog;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_user_question);
        super.initApplicationView();
        pushActivityToStack(this);
        et_question = (EditText) findViewById(R.id.et_question);
        bt_ok = (TextView) findViewById(R.id.bt_ok);
        mLl_prompt = (LinearLayout) findViewById(R.id.ll_prompt);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.login),0);
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        setTitle("意见反馈");
    }

    @Override
    protected void initApplicationListenner() {
        bt_ok.setOnClickListener(this);
        et_question.addTextChangedListener(new TextWatcher() {
            private int length =0;
            private int selectionEnd =0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's trimmed text rather than s, so input made only of spaces still
                // counts as empty for the prompt.
                String question = et_question.getText().toString().trim();
                if(TextUtils.isEmpty(question)){
                    mLl_prompt.setVisibility(View.VISIBLE);
                }else{
                    mLl_prompt.setVisibility(View.INVISIBLE);
                }
                String str = MD5.stringFilter(question);
                if(!question.equals(str)){
                    // setText fires this watcher again; the comparison above ends the repetition
                    // once filtering leaves the text unchanged.
                    et_question.setText(str);
                }
                // Moves the cursor to the end on every change, which also makes selectionEnd in
                // afterTextChanged equal the full length.
                et_question.setSelection(et_question.length());
                length = et_question.length();

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Caps the text at 200 characters. Pasting up to 230 gives length 230 and
                // selectionEnd 230, so delete(200,230) removes the excess. The delete fires the
                // watcher again with length 200, which ends the trimming.
                if(length > 200){
                    selectionEnd = et_question.getSelectionEnd();
                    s.delete(200,selectionEnd);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_ok:
                String question = et_question.getText().toString().trim();
                if(TextUtils.isEmpty(question)){
                    NameToast.show(mContext,"对不起,意见或者建议不能为空");
                }else{
                    sendQuestion(question);
                }
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }

    private void showTip(String content){
            // A dialog is built only when none is held, so calls made while one is open are
            // ignored; the left button dismisses it and the right button is hidden.
            if(myDialog == null){
                myDialog = new MyDialog(mContext) {
                    @Override
                    public void setRightClickListener() {

                    }

                    @Override
                    public void setleftClickListener() {
                        dismissDialog();
                    }

                    @Override
                    public void setdismiss() {
                        myDialog = null;
                    }
                };
                myDialog.setContent(content);
                myDialog.setLeftButton("确定");
                myDialog.setRightIsShow(false);
                myDialog.showDialog();

            }
    }

    public void sendQuestion(String content){
        NetworkUtils.toShowNetwork(this);
        // The loading indicator started here is stopped in both onResponse and onFailure.
        startLoad("正在提交...");
        //创建网络请求接口
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // A new Retrofit instance and service proxy are built on every submission, with Gson
        // turning the reply into a MsgModel.
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // The cached login token is passed first; apart from the text and the app version name,
        // the other arguments are fixed strings.
        Call<MsgModel> call = requestServer.sendQuestion(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"),
                "13",content,SXUtils.getAppVersionName()+"","商城","Save");
        // enqueue runs the request off the main thread, and on Android Retrofit delivers these
        // callbacks on the main thread, so the UI calls inside them can run directly.
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                // body() is null for a non-success HTTP status; in that case only the loader is
                // stopped.
                MsgModel msgModel = response.body();
                stopLoad();
                Log.e("tag","msg:"+new Gson().toJson(msgModel));
                // err 0 shows the server message in a dialog, and any other err shows it as a
                // toast.
                if(msgModel!=null&&msgModel.err == 0){
                    showTip(msgModel.msg);
                }else if(msgModel!=null){
                    NameToast.show(mContext, msgModel.msg);
                }
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                // A transport failure is only logged, so the user sees the loader close with no
                // message.
                Log.e("tag","throwable:"+throwable.toString());
                stopLoad();
            }
        });
    }
}
