/*
 * Hosts the subcategory tabs for one top-level category passed in as a serialized WebViewModel
 * extra. initApplicationView reads the extra and finds the tab strip and pager, then
 * initApplicationData sets the title, attaches an empty pager adapter and fetches the category
 * menu JSON. The response is scanned for the entry whose topclassid matches the model's
 * topClassId, and onLoad turns its subcategories into one AssortOtherFragment each, handing them
 * to the SlidingTabLayout with their names. The child fragments call startLoad and stopLoad on
 * this activity to drive its loading indicator.
 */
package com.midenex.mall.controller.main.assortment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.sxutils.controller.SXBaseFragmentActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.R;
import com.midenex.mall.adapter.HomeFragmentAdapter;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.AssortmentModel;
import com.midenex.mall.model.WebViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AssortmentActivity extends SXBaseFragmentActivity {

    private HomeFragmentAdapter adapter;
    private SlidingTabLayout tabLayout;
    private ViewPager mPage;
    private AssortmentModel msgModel;
    private WebViewModel model;
    private static final int REQUEST_ADDRESS = 0x111;
    private static final int REQUEST_LOGIN = 0x112;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_assortment);
        super.initApplicationView();
        pushActivityToStack(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
        // model is required: initApplicationData and the response handler read its title,
        // topClassId and classId without null checks.
        model = (WebViewModel) getIntent().getSerializableExtra("model");
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidtab);
        mPage = (ViewPager) findViewById(R.id.viewpager);
        Log.e("home", new Gson().toJson(model));
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        setTitle(model.title);

        adapter = new HomeFragmentAdapter(getSupportFragmentManager());

        mPage.setAdapter(adapter);
        loadAssortment();
    }

    @Override
    protected void initApplicationListenner() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        super.handlerHandleMessage(msg);
        int what = msg.what;
        switch (what) {

        }
    }

    private void loadAssortment() {
        NetworkUtils.toShowNetwork(this);
        // The indicator started here is stopped in both the response and the failure callback.
        startLoad();
        String baseURL = "https://api.shop.example/";

        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseURL).addConverterFactory(GsonConverterFactory.create()).build();
        retrofit2.Call<AssortmentModel> call = retrofit.create(RequestServer.class).loadAssortment(baseURL + "html/json/app_menu.json");
        call.enqueue(new retrofit2.Callback<AssortmentModel>() {
            @Override
            public void onResponse(retrofit2.Call<AssortmentModel> call, Response<AssortmentModel> response) {
                msgModel = response.body();
                Log.e("home", "response:" + new Gson().toJson(msgModel));
                if (msgModel != null) {
                    // Every entry whose topclassid equals model.topClassId triggers onLoad; if
                    // several match, the last one's tabs replace the earlier ones.
                    for (AssortmentModel.ClasslistBean bean : msgModel.getClasslist()) {
                        if (bean.getTopclassid().equals(model.topClassId))
                            onLoad(bean);
                    }
                }
                stopLoad();
            }

            @Override
            public void onFailure(retrofit2.Call<AssortmentModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });
    }

    private void onLoad(AssortmentModel.ClasslistBean bean) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> list = new ArrayList<>();
        // Fragment i and tab title i come from the same subcategory. position is i as a string,
        // for example "2" for the third tab, and classid builds that fragment's product URLs.
        for (int i = 0; i < bean.getSmallclasses().size(); i++) {
            Bundle args = new Bundle();
            args.putString("arg", bean.getSmallclasses().get(i).getS_classname());
            args.putString("classid", bean.getSmallclasses().get(i).getS_clasid());
            args.putString("position", i+"");
            AssortOtherFragment moreOtherFragment = new AssortOtherFragment();
            moreOtherFragment.setArguments(args);
            fragments.add(moreOtherFragment);
            list.add(bean.getSmallclasses().get(i).getS_classname());
        }
        // The titles array has the same length and order as the fragment list because the loop
        // fills both together.
        String[] array = list.toArray(new String[list.size()]);
        // The cast holds because fragments was created as an ArrayList.
        tabLayout.setViewPager(mPage, array, this, (ArrayList<Fragment>) fragments);
        // Selects the tab whose subcategory id equals model.classId; with no match the first tab
        // stays selected, and with several matches the last one wins.
        for (int i = 0; i < bean.getSmallclasses().size(); i++) {
            if (bean.getSmallclasses().get(i).getS_clasid().equals(model.classId))
                tabLayout.setCurrentTab(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
