/*
 * Lets the user pick a payment row and, when the Alipay radio is checked, requests payment data
 * for the "orderId" extra and passes it to AliPay. Pressing pay starts the loading view and
 * disables the pay button. getPayMent posts MSG_STOPLOAD one second after queuing its request, and
 * handlerHandleMessage uses it to stop loading and re-enable the button. The top-left button asks
 * for confirmation, then broadcasts NOTIFICATION_MALL_CART_PAY_FAIL and finishes. The hardware
 * back key neither asks nor broadcasts.
 */
package com.midenex.mall.controller.main.mall;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.R;
import com.midenex.mall.alipay.pay.AliPay;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.view.MyDialog;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MallOrderActivity extends SXBaseActivity {

    /**
     * Message code handled by handlerHandleMessage. getPayMent posts it after a delay so the pay
     * button becomes usable again.
     */
    private final int MSG_STOPLOAD = 17;

    private LinearLayout ll_alipay;
    private LinearLayout ll_wechat;

    private RadioButton radio_alipay;
    private RadioButton radio_wechat;

    private RadioGroup radio_tab;//选择
    private TextView bt_pay;

    @Override
    protected void initApplicationView() {

        setContentView(R.layout.activity_personal_order);
        super.initApplicationView();

        pushActivityToStack(this);

        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);

        radio_tab = (RadioGroup) findViewById(R.id.radio_tab);
        radio_alipay = (RadioButton)findViewById(R.id.radio_alipay);
        radio_wechat = (RadioButton)findViewById(R.id.radio_wechat);

        bt_pay = (TextView) findViewById(R.id.bt_pay);

        // The cast requires the first child of radio_tab to be a RadioButton, or it throws
        // ClassCastException. Checking it makes that option the default.
        RadioButton button = (RadioButton)radio_tab.getChildAt(0);
        button.setChecked(true);

        // 更改状态栏颜色
        StatusBarUtil.setColor(this,getResources().getColor(R.color.login),0);
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {

        setTitle("在线支付");
    }

    @Override
    protected void initApplicationListenner() {

        ll_alipay.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);

        bt_pay.setOnClickListener(this);

        ibt_top_left.setOnClickListener(this);

        // A tap on an already checked radio re-checks it, so a second tap cannot leave it
        // unchecked.
        radio_alipay.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                radio_alipay.setChecked(true);
            }
        });
        radio_wechat.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                radio_wechat.setChecked(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibt_top_nav_left:
                // Both buttons close the dialog. Only the right one also reports the payment as
                // abandoned and leaves the screen.
                MyDialog myDialog = new MyDialog(this) {
                    @Override
                    public void setdismiss() {

                    }

                    @Override
                    public void setleftClickListener() {
                        dismissDialog();
                    }

                    @Override
                    public void setRightClickListener() {
                        dismissDialog();
                        // The broadcast happens before finish(), so it is sent even though this
                        // activity is about to close.
                        MallOrderActivity.this.sendBroadcast(new Intent("NOTIFICATION_MALL_CART_PAY_FAIL"));
                        MallOrderActivity.this.finish();
                    }
                };

                myDialog.setContent("是否退出支付");
                myDialog.setLeftButton("取消");
                myDialog.setRightIsShow(true);
                myDialog.setRightButton("去意已决");
                myDialog.setRightButtonColor(getResources().getColor(R.color.login));
                myDialog.showDialog();
                break;
            // Tapping the whole row selects its radio, the same as tapping the radio itself.
            case R.id.ll_alipay:
                radio_alipay.setChecked(true);
                break;
            case R.id.ll_wechat:
                radio_wechat.setChecked(true);
                break;
            case R.id.bt_pay:
            	// 支付宝请求服务器
            	
            	startLoad();
                // The button is greyed and disabled to block repeat taps while a request is
                // pending. The MSG_STOPLOAD branch undoes both.
                bt_pay.setBackgroundColor(getResources().getColor(R.color.edittext));
                bt_pay.setEnabled(false);
                // Only the Alipay choice sends a request. With the other choice checked, nothing
                // here posts MSG_STOPLOAD.
                if(radio_alipay.isChecked()){
                	getPayMent();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what){

            case MSG_STOPLOAD:
            	stopLoad();
            	bt_pay.setBackgroundColor(getResources().getColor(R.color.login));
                bt_pay.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the pay button is disabled, the first back press only re-enables it. A second press,
        // with the button enabled, finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!bt_pay.isEnabled()){
                bt_pay.setEnabled(true);
            }else {
                finish();
            }
        }
        return false;
    }
    
    private void getPayMent(){
    	 // A new Retrofit client is built on every pay tap. The Gson converter maps the response
    	 // JSON onto MsgModel.
    	 Retrofit retrofit = new Retrofit.Builder()
                 .baseUrl("https://api.mall.example/")
                 .addConverterFactory(GsonConverterFactory.create())
                 .build();

         RequestServer requestServer = retrofit.create(RequestServer.class);
         // getStringExtra returns null if the starting intent has no "orderId" extra.
         retrofit2.Call<MsgModel> call = requestServer.getPayment(getIntent().getStringExtra("orderId"));
         // enqueue runs the request off the main thread. On Android, Retrofit delivers these
         // callbacks on the main thread, so the toast and AliPay can touch the UI.
         call.enqueue(new retrofit2.Callback<MsgModel>() {
         
         	@Override
             public void onResponse(retrofit2.Call<MsgModel> call, Response<MsgModel> response) {
     
         		MsgModel msgModel = response.body();
         		Gson gson = new Gson();
                 Log.e("tag", "response.body():" + gson.toJson(msgModel));
         		
         		// A null body, from an error status or an empty response, is ignored without any
         		// message to the user.
         		if(msgModel != null){
         			
         			// err == 0 means success, and data carries the payload handed to AliPay.pay.
         			// Any other value shows the server's msg as a toast.
         			if(msgModel.err == 0){
         				// 调用 支付宝
         				AliPay aliPay = new AliPay(MallOrderActivity.this, getIntent().getStringExtra("orderId"));
         				aliPay.pay(msgModel.data, "");
         			}else{
         				NameToast.show(mContext,msgModel.msg);
         			}
         			Log.e("tag", "msgModel:" + msgModel.msg);
         			
         		}
         	}
     
         	@Override
             public void onFailure(retrofit2.Call<MsgModel> call, Throwable throwable) {
         		// Failures are only logged. Restoring the button depends on the delayed message
         		// posted below.
         		Log.e("tag", "throwable:" + throwable.toString());
             }
         });
         
         // The delay counts from queuing the request, not from its reply. Loading stops after 1000
         // ms even if the server has not answered yet.
         mHandler.sendEmptyMessageDelayed(MSG_STOPLOAD, 1000);
    }
}
