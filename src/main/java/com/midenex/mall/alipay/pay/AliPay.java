/*
 * Runs Alipay payment and account authorization for a host activity and reports each payment
 * outcome to the mall server. pay and authV2 each start a new thread that calls the blocking SDK
 * task, then hand the returned map to mHandler. That handler was created with the no-argument
 * Handler constructor, so it delivers on the thread that built this object. For payments, the
 * handler stops the loading indicator, broadcasts success and opens the success page when a url
 * was given, and in both outcomes posts the result through toUploadResult. The orderId from the
 * constructor and the url stored by pay are read later by the handler and the upload, so they must
 * be set before the result arrives.
 */
package com.midenex.mall.alipay.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.example.administrator.sxutils.controller.SXActivityStackManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.midenex.mall.controller.main.personal.PersonPaySuccessActivity;
import com.midenex.mall.interfaces.RequestServer;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 支付宝支付
 */

public class AliPay {
    /**
     * Host activity; the SDK tasks are built on it, and the pay handler casts it to
     * SXBaseActivity, so it must be one.
     */
    private Activity mActivity;
    /**
     * Success-page address stored by pay; when empty, no page is opened after a successful
     * payment.
     */
    private String url = "";

    public AliPay(Activity activity) {
        mActivity = activity;
    }

    /**
     * Use this constructor when payments should be reported, because with the one-argument form
     * orderId stays null when passed to uploadPayResult.
     */
    public AliPay(Activity activity, String orderId) {
        mActivity = activity;
        this.orderId = orderId;
    }

    private String orderId;
    /**
     * Message codes that tell the handler which SDK call produced msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Moves SDK results from the worker threads back onto the creating thread for UI work, so this
     * object must be built on a thread with a Looper, normally the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.e("tag", "resultStatus:" + resultStatus);
                    Log.e("tag", "memo:" + payResult.getMemo());
                    ((SXBaseActivity) mActivity).stopLoad();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        mActivity.sendBroadcast(new Intent("NOTIFICATION_MALL_CART_PAY_SUCCESS"));
                        // Without a url the paying activity stays open, and only the broadcast
                        // signals success.
                        if (!TextUtils.isEmpty(url)) {
                            Intent payIntent = new Intent(mActivity, PersonPaySuccessActivity.class);
                            payIntent.putExtra("url", url);
                            mActivity.startActivity(payIntent);
                            // Hands the paying activity to the stack manager's popActivity once
                            // the success page has been started.
                            SXActivityStackManager.getSharedInstance().popActivity(mActivity);
                        }
                    } else {
                        Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        Log.e("tag", "pay:支付失败");
                    }
                    try {
                        // Runs for success and failure alike, so the server is told of every
                        // payment result.
                        toUploadResult(payResult);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(mActivity, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(mActivity, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //支付宝回调成功或者失败后发给服务器
    private void toUploadResult(PayResult payResult) throws InterruptedException {
        // Builds a fresh Retrofit client for each upload; the call is enqueued so the handler's
        // thread is not blocked, and its outcome is only logged, never retried or shown.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestServer RequestServer = retrofit.create(RequestServer.class);
        Log.e("tag", "orderId:" + orderId);
        Call<ResponseBody> call = RequestServer.uploadPayResult(payResult.getMemo(), orderId, payResult.getResult(), payResult.getResultStatus());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("tag", "response" + response.toString());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag", t.getMessage());
            }
        });
    }

    /**
     * 支付宝支付业务
     */
    public void pay(final String orderInfo, String url) {
        if (TextUtils.isEmpty("ALIPAY_APP_ID")) {
            new AlertDialog.Builder(mActivity).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            mActivity.finish();
                        }
                    }).show();
            return;
        }

        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.e("tag", "result:" + result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // Stored before the thread starts, so the handler sees it when the result arrives.
        this.url = url;
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝账户授权业务
     *
     * @param authInfo 请求授权参数Str
     */
    public void authV2(final String authInfo) {
        // Same thread-then-handler pattern as pay; authorization results are only shown as toasts,
        // not uploaded.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(mActivity);
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

}
