/*
 * Shows one category: the fragment's arguments carry an image URL and a JSON string, which
 * initApplicationData loads into the header image with Glide and parses with Gson into a
 * ClasslistBean for a three-column grid adapter. initApplicationData depends on the fields set in
 * onCreateRootView and the views found in initApplicationView, so it must run after both.
 */
package com.midenex.mall.controller.main.assortment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.google.gson.Gson;
import com.midenex.mall.R;
import com.midenex.mall.adapter.assort.AssortItemAdapter;
import com.midenex.mall.model.AssortmentModel;

/**
 * 分类
 */

public class AssortItemFragment extends SXBaseFragment {

    private ImageView iv_icon;
    private RecyclerView recycleview;
    private String url;
    private String classid;
    private String model;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null when no Bundle was set, so the creator must always pass one; a
        // missing key only leaves its field null.
        Bundle mBundle = getArguments();
        url = mBundle.getString("url");
        classid = mBundle.getString("classid");
        model = mBundle.getString("model");
        // With a null parent, the inflated root gets no layout parameters from a container.
        return inflater.inflate(R.layout.fragment_assort_item, null);
    }

    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        recycleview = (RecyclerView) rootView.findViewById(R.id.recycleview);


    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {

        // DiskCacheStrategy.SOURCE caches the downloaded original rather than the resized result,
        // so other sizes can be decoded from disk later.
        Glide.with(this).load(url)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_icon);

        Gson gson=new Gson();

        // model must hold the JSON of a single ClasslistBean; a null model makes fromJson return
        // null, and that null goes to the adapter.
        AssortmentModel.ClasslistBean smallclassesBean=gson.fromJson(model,AssortmentModel.ClasslistBean.class);

        // Three columns per row, so seven items fill rows of 3, 3 and 1.
        recycleview.setLayoutManager(new GridLayoutManager(getActivity(),3));

        recycleview.setAdapter(new AssortItemAdapter(mContext,smallclassesBean));


    }

    @Override
    protected void initApplicationListenner() {

    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        int what=msg.what;
        switch (what){
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

}
