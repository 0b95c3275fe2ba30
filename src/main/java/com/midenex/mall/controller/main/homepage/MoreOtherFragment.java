/*
 * Shows one category's products in a two-column grid inside a pull-to-refresh layout, with a
 * header view showing a menu picture. The arguments bundle supplies a JSON-encoded MoreTypeModel,
 * an index into its menu list and a category id, all read in onCreateRootView. On the first lazy
 * load, startLoader wraps an adapter around the shared list plistBeen and calls loadHomePage.
 * loadHomePage fetches a page asynchronously, replaces or appends items in that list, and stores
 * totalPage and currentPage for onLoadMore. A pull-down posts handler message 0, which reloads the
 * first page. startLoader relies on imageLoader and options being set in setupApplicationSkin.
 */
package com.midenex.mall.controller.main.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.administrator.sxutils.controller.SXBaseMoreFragment;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXStringUtils;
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
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.home.IconModel;
import com.midenex.mall.model.home.LikeModel;
import com.midenex.mall.model.home.MenuModel;
import com.midenex.mall.model.home.MoreTypeModel;
import com.midenex.mall.model.mall.MallSlideListModel;
import com.midenex.mall.view.pulltorefresh.PullToFootRefresh;
import com.midenex.mall.view.pulltorefresh.PullToHeaderRefresh;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MoreOtherFragment extends SXBaseMoreFragment {

    private RecyclerView mRecyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private ImageLoader imageLoader;
    private List<MallSlideListModel> plistBeen;
    private DisplayImageOptions options;
    /**
     * Parsed from the "model" argument; supplies the menu, icon and ad data.
     */
    private MoreTypeModel model;
    private String arg = "asda";
    private String position = "0";
    /**
     * Replaced by the argument, and reset to "1714" when the argument converts to 0.
     */
    private String classid = "1714";
    /**
     * Paging state from the last response. Until one arrives, totalPage 0 and currentPage 1 make
     * onLoadMore compute page -1 and report that there is nothing more.
     */
    private int totalPage = 0;
    private int currentPage = 1;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must not be null and must hold the "model", "position" and "classid" keys.
        Bundle mBundle = getArguments();
        model = new Gson().fromJson(mBundle.getString("model"), MoreTypeModel.class);
        arg = mBundle.getString("arg");
        position = mBundle.getString("position");
        classid = mBundle.getString("classid");
        if (SXStringUtils.toInt(classid) == 0) {
            classid = "1714";
        }
        isFragmentVisible = true;
        View view = inflater.inflate(R.layout.fragment_item_more, container, false);
        return view;
    }

    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        //设置样式
        PullToHeaderRefresh headerRefresh = new PullToHeaderRefresh(mContext);
        PullToFootRefresh footRefresh = new PullToFootRefresh(mContext);
        refreshLayout.setHeaderView(headerRefresh);
        refreshLayout.setBottomView(footRefresh);
        //刷新监听
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The reload runs in handlerHandleMessage case 0. Load-more is re-enabled because
                // reaching the end earlier may have turned it off.
                mHandler.sendEmptyMessage(0);
                refreshLayout.setEnableLoadmore(true);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Equal values mean the last page has already been loaded.
                if (currentPage == totalPage) {
                    NameToast.show(mContext, "没有更多!");
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.finishLoadmore();
                } else {
                    // The page number is the count of pages left. For example, totalPage 5 and
                    // currentPage 1 give page 4, which requests product_1714_4.json for classid
                    // 1714.
                    int page = totalPage - currentPage;
                    if (page > 0) {
                        String url = "https://api.shop.example/chanpin/json/" + classid + "/product_" + classid + "_" + page + ".json";
                        loadHomePage(url, false, position);
                    } else {
                        NameToast.show(mContext, "没有更多！");
                        refreshLayout.setEnableLoadmore(false);
                    }
                    //finish
                    refreshLayout.finishLoadmore();
                }
            }
        });
        // Change animations take zero time, so updated items redraw without a fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
    }

    @Override
    protected void setupApplicationSkin() {
        // The singleton loader is configured here, and one options object is shared by the header
        // image and the grid adapter.
        imageLoader = ImageLoader.getInstance();
        /**注意 所有的都是用同一个options*/
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // Three loader threads; LIFO order loads the most recently requested images first; weak
        // references back the memory cache, which keeps one size per image; disk files are named
        // by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(3)
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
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
        // Message 0 comes from a pull-down refresh. It closes the refresh header and reloads the
        // first page with isFirst true, so the list is replaced rather than extended.
        switch (msg.what) {
            case 0:
                refreshLayout.finishRefreshing();
                List<MenuModel> menu = model.getMenu();
                // position is an index into the menu list. A value outside its size makes get
                // throw IndexOutOfBoundsException.
                MenuModel menuModel = menu.get(SXStringUtils.toInt(position));
                View view = View.inflate(mContext, R.layout.fragment_more_other, null);
                ImageView iv_top_icon = (ImageView) view.findViewById(R.id.iv_top_icon);
                imageLoader.displayImage(menuModel.getPic(), iv_top_icon, options);
                // The first page's URL has no page suffix, for example
                // json/1714/product_1714.json.
                String url = "https://api.shop.example/chanpin/json/" + classid + "/product_" + classid + ".json";
                loadHomePage(url, true, position);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the details screen with the ad's target URL and title. The tag is the simple
            // class name of the host context.
            case R.id.iv_ad:
                Intent intent = new Intent(mContext, MallDetailsActivity.class);
                intent.putExtra("url", model.getAd().getGourl().getUrl());
                intent.putExtra("title", model.getAd().getGourl().getHeadName());
                intent.putExtra("tag", mContext.getClass().getSimpleName());
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // The isLoad flag keeps startLoader from running again once it is set.
        if (!isLoad) {
            isLoad = true;
            startLoader();
        }
    }

    /**
     * Opens the details screen for the icon at the given index of the model's icon list, which
     * must be in range.
     */
    private void toDetails(int position) {
        Intent intent = new Intent(mContext, MallDetailsActivity.class);
        intent.putExtra("url", ((IconModel) model.getIcon().get(position)).getGourl().getUrl());
        intent.putExtra("title", ((IconModel) model.getIcon().get(position)).getGourl().getHeadName());
        intent.putExtra("tag", mContext.getClass().getSimpleName());
        startActivity(intent);
    }


    /*开始加载加载数据*/
    public void startLoader() {
        ((MainActivity) mContext).startLoad();
        // The host must be a MainActivity for these casts. Its loading indicator is stopped as
        // soon as the request is queued, before any data arrives.
        Log.e("tag", new Gson().toJson(model));

        List<MenuModel> menu = model.getMenu();
        MenuModel menuModel = menu.get(SXStringUtils.toInt(position));
        // This same list instance is handed to the adapter. loadHomePage mutates it in place and
        // then notifies the wrapper to redraw.
        plistBeen = new ArrayList();
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(manager);
        LikeOtherAdapter likeAdapter = new LikeOtherAdapter(mContext, plistBeen, imageLoader, options);
        final View otherView = View.inflate(mContext, R.layout.fragment_more_other, null);
        ImageView iv_top_icon = (ImageView) otherView.findViewById(R.id.iv_top_icon);
        imageLoader.displayImage(menuModel.getPic(), iv_top_icon, options);
        // The wrapper puts the header at adapter position 0, so product i appears at position i +
        // 1.
        HeaderAndFooterWrapper mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(likeAdapter);
        mHeaderAndFooterWrapper.addHeaderView(otherView);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        String url = "https://api.shop.example/chanpin/json/" + classid + "/product_" + classid + ".json";
        loadHomePage(url, true, position);
        ((MainActivity) mContext).stopLoad();
    }

    /*首页数据*/
    private void loadHomePage(String url, final boolean isFirst, String position) {
        NetworkUtils.toShowNetwork(getActivity());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        Call<LikeModel> call = requestServer.loadHomeLike(url);
        // Retrofit on Android delivers these callbacks on the main thread, so the list and the
        // views can be changed directly.
        call.enqueue(new Callback<LikeModel>() {
            @Override
            public void onResponse(Call<LikeModel> call, Response<LikeModel> response) {
                // The body is null for unsuccessful responses, and in that case the list and the
                // paging state stay unchanged.
                LikeModel msgModel = response.body();
                Log.e("tag", "response:" + new Gson().toJson(msgModel));
                if (msgModel != null) {
                    // A first-page load replaces the list; a load-more call appends to it.
                    if (isFirst && plistBeen.size() > 0) {
                        plistBeen.clear();
                    }
                    plistBeen.addAll(msgModel.getPlist());
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    // These values drive the next onLoadMore decision.
                    totalPage = msgModel.getTotalpage();
                    currentPage = msgModel.getCurpage();
                    Log.e("tag", "totalPage:" + msgModel.getTotalpage());
                    Log.e("tag", "currentPage:" + msgModel.getCurpage());
                }
            }

            @Override
            public void onFailure(Call<LikeModel> call, Throwable throwable) {
                // Failures are only logged, and the list and paging state stay as they were.
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });
    }

    public void smoothScrollToPosition() {
        // Jumps straight to position 0, the header, without animation.
        mRecyclerView.scrollToPosition(0);
    }
}
