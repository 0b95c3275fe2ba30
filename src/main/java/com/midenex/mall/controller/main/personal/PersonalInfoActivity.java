/*
 * Shows the personal info screen with two tappable rows, one opening PersonalAvatarActivity and
 * the other ForgetPasswordActivity. The rows are looked up in initApplicationView, and
 * initApplicationListenner sets the activity itself as their click listener, so every tap is
 * routed through onClick by view id.
 */
package com.midenex.mall.controller.main.personal;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.R;
import com.midenex.mall.controller.account.ForgetPasswordActivity;

public class PersonalInfoActivity extends SXBaseActivity {
    private RelativeLayout rl_person_info;
    private RelativeLayout rl_person_account;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_personal_info);
        super.initApplicationView();
        pushActivityToStack(this);
        rl_person_info = (RelativeLayout) findViewById(R.id.rl_person_info);
        rl_person_account= (RelativeLayout) findViewById(R.id.rl_person_account);
        // Tints the status bar with the login colour, passing 0 as the alpha argument of
        // StatusBarUtil.setColor.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        setTitle("个人信息");
    }

    @Override
    protected void initApplicationListenner() {
        rl_person_info.setOnClickListener(this);
        rl_person_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two rows match no case and are ignored.
        switch (v.getId()) {
            case R.id.rl_person_info:
                Intent intent = new Intent(mContext, PersonalAvatarActivity.class);
                startActivity(intent);
                break;
            // The account row opens ForgetPasswordActivity and passes it no extras.
            case R.id.rl_person_account:
                Intent modifyIntent = new Intent(mContext, ForgetPasswordActivity.class);
                startActivity(modifyIntent);
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }
}
