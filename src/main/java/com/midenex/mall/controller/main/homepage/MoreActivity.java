/*
 * Sets up a screen titled with a fixed string, holding a vertical RecyclerView, and builds an
 * in-memory list of type-tagged MoreTypeModel entries. The base activity's hooks split the work:
 * initApplicationView binds the views and initApplicationData fills the list and sets the layout
 * manager.
 */
package com.midenex.mall.controller.main.homepage;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.midenex.mall.R;
import com.midenex.mall.model.home.MoreTypeModel;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends SXBaseActivity {

    private RecyclerView mRecyclerView;
    private List<MoreTypeModel> mData;

    @Override
    protected void initApplicationView() {
        // The layout is set first so that the findViewById call below resolves against it.
        setContentView(R.layout.activity_test);
        super.initApplicationView();
        pushActivityToStack(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        setTitle("同城购物 极速送达");
        // The list ends with 32 entries: index 0 has type 0, index 1 has type 1, and indexes 2 to
        // 31 have type 2.
        mData = new ArrayList<>();
        MoreTypeModel more1 = new MoreTypeModel();
        more1.type = 0;
        mData.add(more1);
        MoreTypeModel more2 = new MoreTypeModel();
        more2.type = 1;
        mData.add(more2);
        for (int i = 0; i < 30; i++) {
            MoreTypeModel more3 = new MoreTypeModel();
            more3.type = 2;
            mData.add(more3);
        }
        // A LinearLayoutManager built with only a context lays items out vertically.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initApplicationListenner() {

    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
