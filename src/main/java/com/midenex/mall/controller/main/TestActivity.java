package com.midenex.mall.controller.main;

import android.os.Message;
import android.view.View;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.midenex.mall.R;

public class TestActivity extends SXBaseActivity {

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_main);
        super.initApplicationView();
        pushActivityToStack(this);
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        setTitle("心电图");
    }

    @Override
    protected void initApplicationListenner() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }
}
