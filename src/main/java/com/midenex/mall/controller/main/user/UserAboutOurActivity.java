/*
 * Shows a static about-us screen. It sets its layout before running the base-class view setup,
 * registers itself on the activity stack and sets the title, while the skin, listener, click and
 * message hooks do nothing.
 */
package com.midenex.mall.controller.main.user;

import android.os.Message;
import android.view.View;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.midenex.mall.R;

/**
 * 描    述：关于我们
 */
public class UserAboutOurActivity extends SXBaseActivity{

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_user_about_our);
        super.initApplicationView();
        pushActivityToStack(this);
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        setTitle("关于我们");
    }

    @Override
    protected void initApplicationListenner() {

    }

    @Override
    public void onClick(View v) {
        // No view ids are matched, so every click is ignored.
        switch (v.getId()){

        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }
}
