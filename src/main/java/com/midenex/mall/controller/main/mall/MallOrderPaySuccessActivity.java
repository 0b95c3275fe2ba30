/*
 * Closing screen after a successful payment, with two ways out. One unwinds the activity stack to
 * MainActivity. The other unwinds to ViewpagerActivity and then opens PersonalOrderActivity on its
 * first tab, titled 我的订单.
 */
package com.midenex.mall.controller.main.mall;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.personal.PersonalOrderActivity;

public class MallOrderPaySuccessActivity extends SXBaseActivity {

    private TextView bt_back_main;
    private TextView bt_order;

    @Override
    protected void initApplicationView() {

        setContentView(R.layout.activity_mall_order_pay_success);
        super.initApplicationView();

        pushActivityToStack(this);

        bt_back_main = (TextView) findViewById(R.id.bt_back_main);
        bt_order = (TextView) findViewById(R.id.bt_order);

        StatusBarUtil.setColor(this,getResources().getColor(R.color.login),0);
    }

    @Override
    protected void setupApplicationSkin() {

        // The top-left button is hidden, so leaving goes through the two buttons or the system
        // back key.
        ibt_top_left.setVisibility(View.GONE);
    }

    @Override
    protected void initApplicationData() {

        setTitle("在线支付");
    }

    @Override
    protected void initApplicationListenner() {
        bt_back_main.setOnClickListener(this);
        bt_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back_main:
                popToTheActivity(MainActivity.class);
                break;
            case R.id.bt_order:

                // Unwinding comes before startActivity, so the order list opens above
                // ViewpagerActivity rather than above this screen.
                popToTheActivity(ViewpagerActivity.class);

                Intent intent = new Intent(mContext,PersonalOrderActivity.class);
                // index is passed as the string "0", not an int, so the receiver must read it with
                // getStringExtra.
                intent.putExtra("index","0");
                intent.putExtra("title","我的订单");
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what){
            default:
                break;
        }
    }
}
