/*
 * Shows the map layout under a fixed title and keeps a reference to the shared Applications
 * object, with no behavior of its own.
 */
package com.midenex.mall.controller.common;

import android.os.Message;
import android.view.View;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.midenex.mall.Applications;
import com.midenex.mall.R;

/**
 * 百度地图
 */
public class MapViewActivity extends SXBaseActivity {

    private Applications applications;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_map_view);
        super.initApplicationView();
        pushActivityToStack(this);
        applications = (Applications) Applications.getSharedInstance();

    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        setTitle("百度地图");

    }

    @Override
    protected void initApplicationListenner() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
    }

    /**
     * These lifecycle overrides only call through to the base class and add nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
