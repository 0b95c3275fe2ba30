/*
 * Shows a shop's product categories as a vertical tab strip, with one child fragment per top-level
 * category. Setup looks up the tab layout and an optional network-error panel; the data step sets
 * the title, starts a menu download and shows or hides that panel depending on connectivity. The
 * download runs through Retrofit, and its callback builds the fragments and binds them to the
 * tabs. The host context must be a MainActivity, because its loading indicator is started before
 * each request and stopped on either outcome.
 */
package com.midenex.mall.controller.main.assortment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.google.gson.Gson;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.AssortmentModel;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AssortmentTestFragment extends SXBaseFragment {
    private VerticalTabLayout mvtb;
    private RelativeLayout rl_net;

    private boolean isLoad = false;

    private List<Fragment> fragments;

    /**
     * Placeholder title; setTitleBar replaces it, and the new value is applied on the next call to
     * initApplicationData.
     */
    private String title = "信息加载中...";

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assort, null);
        return view;
    }


    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        // The error panel may be absent from the layout, so every later use is guarded by a null
        // check.
        rl_net = rootView.findViewById(R.id.rl_net) != null ? (RelativeLayout) rootView.findViewById(R.id.rl_net) : null;
        mvtb = (VerticalTabLayout) rootView.findViewById(R.id.mvtb);

    }

    @Override
    protected void setupApplicationSkin() {
        ibt_top_left.setVisibility(View.GONE);
    }

    @Override
    protected void initApplicationData() {
        setTitle(title);
        // A fresh list on each run, so a retry from the error panel does not keep fragments from
        // the previous load.
        fragments = new ArrayList<Fragment>();
        loadAssortment();


        // The panel is shown or hidden from a connectivity check only, independent of whether the
        // download below later succeeds.
        if (NetworkUtils.toShowNetwork(getActivity())) {
            onSuccessNet();
        } else {
            onFailNet();
        }


    }

    @Override
    protected void initApplicationListenner() {
        if(rl_net != null ) {
            rl_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error panel reruns the whole data step: title, new fragment list
                    // and a new request.
                    initApplicationData();
                }
            });
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        int what = msg.what;
    }

    public void onFailNet() {
        if(rl_net != null ) {
            rl_net.setVisibility(View.VISIBLE);
        }
    }

    public void onSuccessNet() {
        if(rl_net != null ) {
            rl_net.setVisibility(View.GONE);
        }
    }

    public void setTitleBar(String title) {
        this.title = title;
    }

    /**
     * True when the error panel is not showing.
     */
    public boolean getVisible() {
        return rl_net.getVisibility() != View.VISIBLE;
    }


    /**
     * Holds only the most recent request; each load replaces it, so onDestroy cancels just that
     * one.
     */
    private Call<AssortmentModel> menuCall;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A menu request still on its way is dropped with the screen.
        if (menuCall != null) {
            menuCall.cancel();
        }
    }

    private void loadAssortment() {

        ((MainActivity) mContext).startLoad();
        NetworkUtils.toShowNetwork(getActivity());

        Retrofit retrofit;

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The call is kept in menuCall so it can be cancelled if the fragment is destroyed before
        // the response arrives.
        menuCall = retrofit.create(RequestServer.class).loadAssortment("https://api.mall.example/html/json/app_menu.json");
        menuCall.enqueue(new retrofit2.Callback<AssortmentModel>() {
            @Override
            public void onResponse(Call<AssortmentModel> call, final Response<AssortmentModel> response) {
                // The body is null when the server answers without a usable payload, and then no
                // tabs are built.
                final AssortmentModel msgModel = response.body();

                Log.e("home", "response:" + new Gson().toJson(msgModel));
                if (msgModel != null) {

                    // One child fragment per top-level category
                    for (int position = 0; position < msgModel.getClasslist().size(); position++) {
                        // Each child gets the category's picture url, its id and the whole
                        // category serialized as JSON under "model".
                        Bundle args = new Bundle();
                        args.putString("url", msgModel.getClasslist().get(position).getTopclasspic());
                        args.putString("classid", msgModel.getClasslist().get(position).getTopclassid());
                        args.putString("model", new Gson().toJson(msgModel.getClasslist().get(position)));
                        AssortItemFragment moreFragment = new AssortItemFragment();
                        moreFragment.setArguments(args);
                        fragments.add(moreFragment);
                    }
                    // With a class list of three categories, three AssortItemFragments are added
                    // and getCount returns 3, so tab i shows fragment i in fragment_container.
                    mvtb.setupWithFragment(getChildFragmentManager(), R.id.fragment_container, fragments, new TabAdapter() {
                        @Override
                        public int getCount() {
                            return msgModel.getClasslist().size();
                        }

                        @Override
                        public ITabView.TabBadge getBadge(int position) {
                            // No badge or icon, so tabs carry text only.
                            return null;
                        }

                        @Override
                        public ITabView.TabIcon getIcon(int position) {
                            return null;
                        }

                        @Override
                        public ITabView.TabTitle getTitle(int position) {

                            // The tab text is the category's name, colored with red3 and
                            // titlerightcolor as the tab's two text colors.
                            return new ITabView.TabTitle.Builder()
                                    .setTextColor(getActivity().getResources().getColor(R.color.red3), getActivity().getResources().getColor(R.color.titlerightcolor))
                                    .setContent(msgModel.getClasslist().get(position).getTopclassname())
                                    .build();
                        }

                        @Override
                        public int getBackground(int position) {
                            // Zero supplies no background resource for the tab.
                            return 0;
                        }
                    });


                }
                ((MainActivity) mContext).stopLoad();

            }

            @Override
            public void onFailure(Call<AssortmentModel> call, Throwable throwable) {
                // On failure no tabs are built; the loading indicator is still stopped so it does
                // not stay on screen.
                Log.e("tag", "throwable:" + throwable.toString());
                ((MainActivity) mContext).stopLoad();
            }
        });
    }


}
