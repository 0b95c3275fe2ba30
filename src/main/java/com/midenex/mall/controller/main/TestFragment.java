package com.midenex.mall.controller.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.midenex.mall.R;

public class TestFragment extends SXBaseFragment {


    public TestFragment() {
        // Required empty public constructor
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test,null);
        return view;
    }

    @Override
    protected void initApplicationView() {

    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {

    }

    @Override
    protected void initApplicationListenner() {

    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what){

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }
}
