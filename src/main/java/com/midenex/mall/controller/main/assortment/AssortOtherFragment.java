/*
 * Shows one subcategory's products as a two-column grid with pull-to-refresh and load-more,
 * fetching JSON pages from URLs built from classid. Nothing loads until lazyLoad runs startLoader,
 * which installs the adapter over plistBeen and requests the first page. loadHomePage is the
 * single fetch path: a first-page response replaces the list, a later page appends, and both
 * update totalPage and currentPage, which onLoadMore compares to decide whether to fetch more. The
 * hosting context must be an AssortmentActivity, because both the response and the failure
 * callback stop its loading indicator.
 */
package com.midenex.mall.controller.main.assortment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.sxutils.controller.SXBaseMoreFragment;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.midenex.mall.R;
import com.midenex.mall.adapter.main.LikeOtherAdapter;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.home.LikeModel;
import com.midenex.mall.model.mall.MallSlideListModel;
import com.midenex.mall.view.pulltorefresh.PullToFootRefresh;
import com.midenex.mall.view.pulltorefresh.PullToHeaderRefresh;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AssortOtherFragment extends SXBaseMoreFragment {

    private RecyclerView mRecyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private List<MallSlideListModel> plistBeen;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * These defaults are replaced in onCreateRootView by the argument Bundle, where a missing key
     * yields null rather than the default.
     */
    private String arg="asda";
    private String position="0";
    private String classid="1714";

    /**
     * Both counters are overwritten by each response; before the first one they stay 0 and 1, so
     * an early load-more computes page -1, shows the no-more toast and disables load-more.
     */
    private int totalPage = 0;
    private int currentPage = 1;
    private int pageIndex = 1;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        arg = mBundle.getString("arg");
        position = mBundle.getString("position");
        classid = mBundle.getString("classid");
        isFragmentVisible = true;
        View view = inflater.inflate(R.layout.fragment_item_more, container, false);
        return view;
    }

    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        PullToHeaderRefresh headerRefresh=new PullToHeaderRefresh(mContext);
        PullToFootRefresh footRefresh=new PullToFootRefresh(mContext);
        refreshLayout.setHeaderView(headerRefresh);
        refreshLayout.setBottomView(footRefresh);
        // Pull-down refresh posts message 0 so the reload runs in handlerHandleMessage, and it
        // re-enables load-more, which reaching the last page turns off.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mHandler.sendEmptyMessage(0);
                refreshLayout.setEnableLoadmore(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // When the last response reported the final page, load-more stays off until the
                // next pull-down refresh.
                if (currentPage==totalPage){
                    NameToast.show(mContext,"没有更多!");
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.finishLoadmore();
                }else{
                    // The requested page number is totalPage minus currentPage as last reported;
                    // for example, totalPage 5 and currentPage 2 request product_<classid>_3.json,
                    // and that response then sets currentPage from its own curpage.
                    int page = totalPage-currentPage;
                    if (page>0){
                        loadHomePage("http://api.shop.example/chanpin/json/"+classid+"/product_"+classid+"_"+page+".json",false,position);
                    }else{
                        NameToast.show(mContext,"没有更多！");
                        refreshLayout.setEnableLoadmore(false);
                    }
                    // The request is asynchronous, so the footer closes right away and the new
                    // items arrive afterwards.
                    refreshLayout.finishLoadmore();
                }
            }
        });

        // Change animations run for zero time, so rebound items are redrawn without a fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0);

    }

    @Override
    protected void setupApplicationSkin() {
        // The options stretch each image to its target size and allow disk caching. The LIFO queue
        // loads the most recently requested images first, which are usually the ones just scrolled
        // into view.
        imageLoader = ImageLoader.getInstance();

        // 使用DisplayImageOption.Builder()创建DisplayImageOptions

        // 显示图片的配置

        options = new DisplayImageOptions.Builder()

                .cacheOnDisc(true)

                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)

                .build();

        // ImageLoader配置

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(

                mContext).threadPriority(Thread.NORM_PRIORITY - 2)

                .threadPoolSize(3).memoryCache(new WeakMemoryCache())

                .denyCacheImageMultipleSizesInMemory()

                .diskCacheFileNameGenerator(new Md5FileNameGenerator())

                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        // Universal Image Loader applies only the first init call in a process; later instances of
        // this fragment keep that configuration.
        imageLoader.init(config);
    }

    @Override
    protected void initApplicationData() {
    }

    @Override
    protected void initApplicationListenner() {

    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what) {
            // Message 0 comes from pull-down refresh: it closes the header at once and reloads the
            // first page with isFirst true, so the response replaces the list rather than
            // appending.
            case 0:
                refreshLayout.finishRefreshing();
                View.inflate(mContext, R.layout.fragment_more_other, null);
                loadHomePage("http://api.shop.example/chanpin/json/"+classid+"/product_"+classid+".json",true,position);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    protected void lazyLoad() {
        // isLoad limits the initial load to once per fragment instance, however often lazyLoad is
        // called.
        if (!isLoad) {
            isLoad = true;
            startLoader();
        }
    }

    /**
     * mContext must be an AssortmentActivity, or the cast throws. Loading ends when the first page
     * answers or fails.
     */
    public void startLoader() {
        ((AssortmentActivity)mContext).startLoad();
        // plistBeen is the adapter's backing list; loadHomePage mutates this same list and then
        // notifies the adapter, so it must not be reassigned after the adapter is built.
        plistBeen=new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(manager);
        LikeOtherAdapter likeAdapter =new LikeOtherAdapter(mContext,plistBeen,imageLoader,options);

        View.inflate(mContext, R.layout.fragment_more_other, null);
        mRecyclerView.setAdapter(likeAdapter);
        loadHomePage("http://api.shop.example/chanpin/json/"+classid+"/product_"+classid+".json",true,position);
    }

    private void loadHomePage(String url, final boolean isFirst, final String position) {
        NetworkUtils.toShowNetwork(getActivity());


        String baseURL = "https://api.shop.example/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // A new Retrofit client and service proxy are built on every call.
        RequestServer requestServer = retrofit.create(RequestServer.class);

        retrofit2.Call<LikeModel> call = requestServer.loadHomeLike(url);
        call.enqueue(new retrofit2.Callback<LikeModel>() {
            @Override
            public void onResponse(retrofit2.Call<LikeModel> call, Response<LikeModel> response) {
                // body() is null for a non-success HTTP status, which skips the update but still
                // stops the loader.
                LikeModel msgModel = response.body();
                ((AssortmentActivity)mContext).stopLoad();
                com.example.administrator.sxutils.utils.Log.e("tag", "response:" + new Gson().toJson(msgModel));
                if (msgModel != null) {
                    // A first-page load clears the list before adding; a load-more appends to what
                    // is already shown.
                    if (isFirst) {
                        if (plistBeen.size() > 0)
                            plistBeen.clear();
                    }
                    // getPlist must be non-null here, since addAll throws on a null collection.
                    plistBeen.addAll(msgModel.getPlist());
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    // These are the counters onLoadMore reads on the next pull-up.
                    totalPage = msgModel.getTotalpage();
                    currentPage =msgModel.getCurpage();
                    com.example.administrator.sxutils.utils.Log.e("tag", "totalPage:" + msgModel.getTotalpage());
                    com.example.administrator.sxutils.utils.Log.e("tag", "currentPage:" + msgModel.getCurpage());
                }
            }

            // On failure the list and the page counters keep their previous values.
            @Override
            public void onFailure(retrofit2.Call<LikeModel> call, Throwable throwable) {
                com.example.administrator.sxutils.utils.Log.e("tag", "throwable:" + throwable.toString());
                ((AssortmentActivity)mContext).stopLoad();
            }
        });
    }

}
