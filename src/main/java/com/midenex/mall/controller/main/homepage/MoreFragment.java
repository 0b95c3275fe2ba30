/*
 * Shows one home-page tab as a scrolling list topped by a header with a banner, a city-news
 * ticker, an ad image, four animated icon tiles and version labels. The page model comes in as
 * JSON in the fragment arguments. lazyLoad runs startLoadData once, which builds the header, fills
 * the shared row list and attaches the adapter. Refresh and load-more both need that list and
 * adapter to exist. Retrofit callbacks append product rows and update the page counters that
 * onLoadMore reads, while pull-to-refresh goes through handler message 0 to rebuild the rows from
 * the current model.
 */
package com.midenex.mall.controller.main.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.sxutils.controller.SXBaseMoreFragment;
import com.example.administrator.sxutils.dao.SXBaseModel;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.Px2Dip;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.adapter.main.LikeAdapter;
import com.midenex.mall.adapter.main.RecyclerAdapter;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.home.HomeModel;
import com.midenex.mall.model.home.HotmailModel;
import com.midenex.mall.model.home.ITuijianModel;
import com.midenex.mall.model.home.IconModel;
import com.midenex.mall.model.home.LikeModel;
import com.midenex.mall.model.home.MoreTypeModel;
import com.midenex.mall.model.home.SlideModel;
import com.midenex.mall.model.home.ZhuanTiModel;
import com.midenex.mall.model.mall.MallSlideListModel;
import com.midenex.mall.net.MyGlideImageLoader;
import com.midenex.mall.utils.GlideRoundTransform;
import com.midenex.mall.view.FastScrollLinearLayoutManager;
import com.midenex.mall.view.GifDownUtils;
import com.midenex.mall.view.main.CityNewsView;
import com.midenex.mall.view.pulltorefresh.PullToFootRefresh;
import com.midenex.mall.view.pulltorefresh.PullToHeaderRefresh;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MoreFragment extends SXBaseMoreFragment {
    /**
     * Overwritten from the "arg" argument in onCreateRootView; it is only written to the log.
     */
    private String arg = "asda";
    /**
     * The value "0" selects the full path that builds the header, the rows and the adapter; any
     * other value skips all of that in startLoadData.
     */
    private String position = "0";
    /**
     * Category id that is placed twice in every product JSON URL, as the folder and as part of the
     * file name.
     */
    private String classid = "1714";

    private RecyclerView mRecyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private CityNewsView cityview;
    private ImageView iv_citynews, iv_ad;
    private TextView tv_more;
    private LinearLayout ll_version;
    private ImageView roundfirst, roundsecond, roundthird, roundfourth;
    /**
     * Rows shared with RecyclerAdapter: creatData and the product callback append to it, and a
     * refresh clears it. It stays null until startLoadData runs with a non-null model.
     */
    private List<HomeModel> list;
    /** The slides the banner shows now; its click listener reads them. */
    private List<SlideModel> slide;
    private FastScrollLinearLayoutManager linearLayoutManager;
    /**
     * Product entries are appended here instead of to list when the position is not "0".
     */
    private List<MallSlideListModel> plistBeen;
    /**
     * Set from the latest product response; onLoadMore compares it with currentPage to decide
     * whether more pages exist.
     */
    private int totalPage = 0;
    private int currentPage = 1;
    private boolean sIsScrolling = false;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    private View headerView;
    private LikeAdapter likeAdapter;
    private Banner mSlideShowView;
    private Applications applications;
    /**
     * Starts as the model parsed from the arguments; the background fetch in the no-argument
     * loadHomePage replaces it.
     */
    private MoreTypeModel model;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        // Gson returns null for a missing "model" string, and startLoadData then builds nothing.
        model = new Gson().fromJson(mBundle.getString("model"), MoreTypeModel.class);
        arg = mBundle.getString("arg");
        position = mBundle.getString("position");
        classid = mBundle.getString("classid");
        // Falls back to the default category when the argument converts to 0, for example when it
        // is missing or not numeric.
        if (SXStringUtils.toInt(classid) == 0) {
            classid = "1714";
        }
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        // Inflated without a parent because HeaderAndFooterWrapper later attaches it as the list's
        // first row.
        headerView = View.inflate(mContext, R.layout.fragment_more_header, null);
        mSlideShowView = (Banner) headerView.findViewById(R.id.slideshow);
        cityview = (CityNewsView) headerView.findViewById(R.id.cityview);
        ll_version = (LinearLayout) headerView.findViewById(R.id.ll_version);
        roundfirst = (ImageView) headerView.findViewById(R.id.roundfirst);
        roundsecond = (ImageView) headerView.findViewById(R.id.roundsecond);
        roundthird = (ImageView) headerView.findViewById(R.id.roundthird);
        roundfourth = (ImageView) headerView.findViewById(R.id.roundfourth);
        iv_citynews = (ImageView) headerView.findViewById(R.id.iv_citynews);
        iv_ad = (ImageView) headerView.findViewById(R.id.iv_ad);
        tv_more = (TextView) headerView.findViewById(R.id.tv_more);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        applications = (Applications) Applications.getSharedInstance();

        PullToHeaderRefresh headerRefresh = new PullToHeaderRefresh(mContext);
        PullToFootRefresh footRefresh = new PullToFootRefresh(mContext);
        refreshLayout.setHeaderView(headerRefresh);
        refreshLayout.setBottomView(footRefresh);
        // With auto load-more on, onLoadMore also fires when the list reaches its bottom, not only
        // on a pull.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setOverScrollBottomShow(false); // 隐藏越界回弹布局
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The rebuild runs in handlerHandleMessage. Load-more is switched back on here
                // because onLoadMore turns it off once the last page is reached.
                mHandler.sendEmptyMessage(0);
                refreshLayout.setEnableLoadmore(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Equal counters mean the last response reported its own page as the final one, so
                // load-more is shut off.
                if (currentPage == totalPage) {
                    NameToast.show(mContext, "没有更多！");
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.finishLoadmore();
                } else {
                    // 剩余页数作为下一页的页码
                    int page = totalPage - currentPage;
                    if (page > 0) {
                        loadHomePage("https://api.mall.example/chanpin/json/" + classid + "/product_" + classid + "_" + page + ".json", false, position);
                    } else {
                        NameToast.show(mContext, "没有更多！");
                        refreshLayout.setEnableLoadmore(false);
                    }
                    // Called right after the request is queued, so the footer closes before the
                    // response arrives.
                    refreshLayout.finishLoadmore();
                }
            }
        });
        // A zero change duration keeps notifyDataSetChanged from cross-fading rows that are
        // rebuilt in place.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void setupApplicationSkin() {
        // Makes the banner and the ticker visible whatever their layout defaults are.
        mSlideShowView.setVisibility(View.VISIBLE);
        cityview.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initApplicationData() {

    }

    private void initIcon() {
        // The code reads entries 0 to 3 directly, so a non-null list needs at least four icons or
        // an IndexOutOfBoundsException is thrown.
        List<IconModel> icon = model.getIcon();
        if (icon != null) {
            Log.e("icon", new Gson().toJson(icon));
            // Each tile gets a static picture with a rounded transform. The default icon shows
            // while it loads and also replaces it on error.
            Glide.with(this).load(icon.get(0).getPic()).crossFade().transform(new GlideRoundTransform(mContext, 10)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.icon_defealut).error(R.drawable.icon_defealut).into((ImageView) headerView.findViewById(R.id.roundfirst));
            Glide.with(this).load(icon.get(1).getPic()).crossFade().transform(new GlideRoundTransform(mContext, 10)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.icon_defealut).error(R.drawable.icon_defealut).into((ImageView) headerView.findViewById(R.id.roundsecond));
            Glide.with(this).load(icon.get(2).getPic()).crossFade().transform(new GlideRoundTransform(mContext, 10)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.icon_defealut).error(R.drawable.icon_defealut).into((ImageView) headerView.findViewById(R.id.roundthird));
            Glide.with(this).load(icon.get(3).getPic()).crossFade().transform(new GlideRoundTransform(mContext, 10)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.icon_defealut).error(R.drawable.icon_defealut).into((ImageView) headerView.findViewById(R.id.roundfourth));
            // Each GIF slot has its own GifDownUtils. All four setUrl calls share one try, so an
            // IOException in an earlier slot skips the later ones.
            GifDownUtils utils = new GifDownUtils(mContext);
            GifDownUtils utils1 = new GifDownUtils(mContext);
            GifDownUtils utils2 = new GifDownUtils(mContext);
            GifDownUtils utils3 = new GifDownUtils(mContext);
            try {
                utils.setUrl((GifImageView) headerView.findViewById(R.id.iv_gif_first), icon.get(0).getGif());
                utils1.setUrl((GifImageView) headerView.findViewById(R.id.iv_gif_second), icon.get(1).getGif());
                utils2.setUrl((GifImageView) headerView.findViewById(R.id.iv_gif_third), icon.get(2).getGif());
                utils3.setUrl((GifImageView) headerView.findViewById(R.id.iv_gif_fourth), icon.get(3).getGif());
            } catch (IOException e) {
                e.printStackTrace();
            }
            ((TextView) headerView.findViewById(R.id.tv_first_name)).setText(icon.get(0).getGourl().getHeadName());
            ((TextView) headerView.findViewById(R.id.tv_second_name)).setText(icon.get(1).getGourl().getHeadName());
            ((TextView) headerView.findViewById(R.id.tv_third_name)).setText(icon.get(2).getGourl().getHeadName());
            ((TextView) headerView.findViewById(R.id.tv_fourth_name)).setText(icon.get(3).getGourl().getHeadName());
        }
    }

    @Override
    protected void initApplicationListenner() {
        ((LinearLayout) headerView.findViewById(R.id.ll_gif_first)).setOnClickListener(this);
        ((LinearLayout) headerView.findViewById(R.id.ll_gif_second)).setOnClickListener(this);
        ((LinearLayout) headerView.findViewById(R.id.ll_gif_third)).setOnClickListener(this);
        ((LinearLayout) headerView.findViewById(R.id.ll_gif_fourth)).setOnClickListener(this);
        tv_more.setOnClickListener(this);
        iv_ad.setOnClickListener(this);
        // Glide image requests pause while the list moves and resume once it settles, so rows
        // being flung past do not start downloads.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 当屏幕停止滚动，加载图片
                        Glide.with(getActivity()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Dragging and settling both pause requests, and only the idle state resumes
                    // them.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 当屏幕滚动，停止加载图片
                        Glide.with(getActivity()).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    @Override
    protected void handlerHandleMessage(Message msg) {
        // Only message 0 is handled. It is sent by pull-to-refresh.
        switch (msg.what) {
            case 0:
                // The spinner is closed at once; the rebuild below does not wait for any network
                // reply.
                refreshLayout.finishRefreshing();
                // The fresh page model arrives asynchronously, so this pass still renders the
                // model that is current now.
                loadHomePage();
                // Needs list to be non-null, which holds only after startLoadData ran with a
                // model. For positions other than "0" the list is left empty.
                if (list.size() > 0) {
                    list.clear();
                }
                Log.e("tag", new Gson().toJson(model));
                if (position.equals("0")) {
                    slide = model.getSlide();
                    // Updating the slide field as well keeps the banner click listener indexing
                    // the same slides the banner shows.
                    mSlideShowView.update(slide);
                    mSlideShowView.requestLayout();
                    mSlideShowView.start();
                    cityview.setSlideList(model.getCitynews().getList());
                    cityview.requestLayout();
                    Glide.with(this).load(model.getCitynews().getPic()).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) headerView.findViewById(R.id.iv_citynews));
                    Glide.with(this).load(model.getAd().getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().placeholder(R.drawable.ad_defealut).error(R.drawable.ad_defealut).into(iv_ad);
                    // One type-0 row is added per zhuanti entry, and each of those rows carries
                    // the whole page model rather than the entry itself.
                    for (ZhuanTiModel model : model.getZhuanti()) {
                        creatData(this.model, 0);
                    }
                    // Row order becomes the type-0 rows, one type-1 row and the ituijian type-3
                    // row. The product callback then appends a type-4 row and a titled type-2 row.
                    creatData(this.model, 1);
                    creatData(this.model.ituijian, 3);
                    // The adapter is notified before the product request, so the rebuilt rows
                    // appear while products load.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    loadHomePage("https://api.mall.example/chanpin/json/" + classid + "/product_" + classid + ".json", true, position);
                    // The icons, GIFs and labels are reloaded from the current model. Version
                    // labels are not rebuilt, so they are not duplicated.
                    initIcon();
                }
                ((MainActivity) mContext).stopLoad();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                Intent moreIntent = new Intent(mContext, MallDetailsActivity.class);
                // The "tag" extra carries the simple class name of the hosting context, the same
                // as in every other launch in this class.
                moreIntent.putExtra("url", model.getCitynews().getGourl().getUrl());
                moreIntent.putExtra("title", model.getCitynews().getGourl().getHeadName());
                moreIntent.putExtra("tag", mContext.getClass().getSimpleName());
                mContext.startActivity(moreIntent);
                break;
            case R.id.ll_gif_first:
                toDetails(0);
                break;
            case R.id.ll_gif_second:
                toDetails(1);
                break;
            case R.id.ll_gif_third:
                toDetails(2);
                break;
            case R.id.ll_gif_fourth:
                toDetails(3);
                break;
            case R.id.iv_ad:
                Intent intent = new Intent(mContext, MallDetailsActivity.class);
                // The ad opens the link and title taken from the model's ad entry.
                intent.putExtra("url", model.getAd().getGourl().getUrl());
                intent.putExtra("title", model.getAd().getGourl().getHeadName());
                intent.putExtra("tag", mContext.getClass().getSimpleName());
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("tag", "onResume:");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("tag", "onPause:");
    }

    @Override
    protected void lazyLoad() {
        // isLoad makes startLoadData run only once while it stays true, however many times
        // lazyLoad is called.
        if (!isLoad) {
            isLoad = true;
            startLoadData();
        }
    }

    private void startLoadData() {
        ((MainActivity) mContext).startLoad();

        LinearLayout.LayoutParams testParams = (LinearLayout.LayoutParams) mSlideShowView.getLayoutParams();
        // Example: a 1920 by 1080 screen gives 284.83 × 1920 / 1080 ≈ 506.4, which rounds to a 506
        // px banner.
        testParams.height = (int) Math.round(284.83 * SXUtils.getScreenHeight() / SXUtils.getScreenWidth());
        mSlideShowView.setLayoutParams(testParams);

        // Without a model nothing is built, so list and the adapter stay null.
        if (model != null) {
            list = new ArrayList<>();
            Log.e("tag", new Gson().toJson(model));
            if (position.equals("0")) {
                mSlideShowView.isAutoPlay(true);
                mSlideShowView.setBannerStyle(1);
                mSlideShowView.setIndicatorGravity(7);
                mSlideShowView.setViewPagerIsScroll(true);
                mSlideShowView.setImageLoader(new MyGlideImageLoader(getActivity()));

                // The listener reads the slide field at click time, so after a refresh it indexes
                // the replaced slides.
                slide = model.getSlide();
                mSlideShowView.update(slide);

                // The banner position passed in shadows the field of the same name inside this
                // listener.
                mSlideShowView.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Intent intent = new Intent(mContext, MallDetailsActivity.class);
                        intent.putExtra("url", slide.get(position).getGourl().getUrl());
                        intent.putExtra("title", slide.get(position).getGourl().getHeadName());
                        intent.putExtra("tag", mContext.getClass().getSimpleName());
                        mContext.startActivity(intent);
                    }
                });
                mSlideShowView.start();
                cityview.setSlideList(model.getCitynews().getList());
                Glide.with(this).load(model.getCitynews().getPic()).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) headerView.findViewById(R.id.iv_citynews));
                Glide.with(this).load(model.getAd().getPic()).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_ad);
                // Adds one label per version string. This happens only here, so refreshes never
                // add more labels.
                for (int i = 0; i < model.getVersion().size(); i++) {
                    creatVersionText(model.getVersion().get(i));
                }
                for (ZhuanTiModel model : model.getZhuanti()) {
                    creatData(this.model, 0);
                }
                creatData(this.model, 1);
                creatData(this.model.ituijian, 3);
                linearLayoutManager = new FastScrollLinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(linearLayoutManager);

                // RecyclerAdapter gets this list's own recycled-view pool.
                RecyclerView.RecycledViewPool recycledViewPool = mRecyclerView.getRecycledViewPool();

                RecyclerAdapter mAdapter = new RecyclerAdapter(getActivity(), list, recycledViewPool);
                // The wrapper puts headerView at adapter position 0, so each row in list sits one
                // position later in the RecyclerView.
                mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mAdapter);

                mHeaderAndFooterWrapper.addHeaderView(headerView);
                Log.e("classid", "classid" + classid);
                Log.e("classid", "arg" + arg);
                mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
                // isFirst true makes the callback add the extra title row before the product rows.
                loadHomePage("https://api.mall.example/chanpin/json/" + classid + "/product_" + classid + ".json", true, position);
                initIcon();
            }
            ((MainActivity) mContext).stopLoad();
        }
    }

    public void creatVersionText(String title) {
        // Builds one cell with an icon and a label. A width of 0 with weight 1 makes N such cells
        // split the version row evenly.
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // The icon is a square of Px2Dip.dip2px(mContext, 10) on each side, with a right margin
        // from dip2px(mContext, 5) before the text.
        params.width = Px2Dip.dip2px(mContext, 10);
        params.height = Px2Dip.dip2px(mContext, 10);
        params.rightMargin = Px2Dip.dip2px(mContext, 5);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.sex_checked);
        imageView.setLayoutParams(params);

        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setText(title);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.titlerightcolor));
        textView.setLayoutParams(textParams);

        layout.addView(imageView);
        layout.addView(textView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(layoutParams);
        ll_version.addView(layout);
    }

    private void toDetails(int position) {
        Intent intent = new Intent(mContext, MallDetailsActivity.class);
        // "&city=" and the city code held by the Applications instance are added to the icon's
        // link. The activity starts through the fragment, unlike the other launches, which go
        // through mContext.
        intent.putExtra("url", (model.getIcon().get(position)).getGourl().getUrl() + "&city=" + applications.cityCode);
        intent.putExtra("title", (model.getIcon().get(position)).getGourl().getHeadName());
        intent.putExtra("tag", mContext.getClass().getSimpleName());
        startActivity(intent);
    }


    private void creatGif(String url, ImageView imageView) {
        // Null or empty URLs leave the view as it is; otherwise Glide decodes the URL as an
        // animated GIF.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.icon_defealut).error(R.drawable.icon_defealut).into(imageView);
        }
    }

    public void creatData(SXBaseModel typeModel, int type) {
        // Wraps typeModel in a HomeModel with only the field that matches its runtime class set,
        // and appends it to list. Any other class still gets a row with none of those fields set.
        HomeModel model = new HomeModel();
        if (typeModel instanceof MoreTypeModel) {
            model.moreTypeModel = (MoreTypeModel) typeModel;
        } else if (typeModel instanceof LikeModel) {
            model.likeModel = (LikeModel) typeModel;
        } else if (typeModel instanceof HotmailModel) {
            model.hotmailModel = (HotmailModel) typeModel;
        } else if (typeModel instanceof ITuijianModel) {
            model.ituijianBean = (ITuijianModel) typeModel;
            // ITuijianModel rows are always marked as titled, whatever type the caller passes.
            model.likeTitle = true;
        }
        model.type = type;
        list.add(model);
    }

    /**
     * The position parameter shadows the field of the same name. The full URL passed in is what
     * loadHomeLike receives, and a new Retrofit instance is built on every call.
     */
    private void loadHomePage(String url, final boolean isFirst, final String position) {
        NetworkUtils.toShowNetwork(getActivity());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        Call<LikeModel> call = requestServer.loadHomeLike(url);
        call.enqueue(new retrofit2.Callback<LikeModel>() {
            @Override
            public void onResponse(Call<LikeModel> call, Response<LikeModel> response) {
                LikeModel msgModel = response.body();
                Log.e("tag", "response:" + new Gson().toJson(msgModel));
                if (msgModel != null) {
                    if (position.equals("0")) {
                        // Later pages add a single type-2 row. The first page adds a type-4 row
                        // followed by a type-2 row with likeTitle set.
                        if (!isFirst) {
                            creatData(msgModel, 2);
                        } else {
                            // 首次加载时额外添加一个带标题的列表项
                            creatData(msgModel, 4);
                            HomeModel model = new HomeModel();
                            model.likeModel = msgModel;
                            model.type = 2;
                            model.likeTitle = true;
                            list.add(model);
                        }
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        // Products go to plistBeen instead of list, and the adapter is notified
                        // either way.
                        plistBeen.addAll(msgModel.getPlist());
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    // The page counters change only when a body was parsed. A failure or an empty
                    // body keeps the old values, so onLoadMore computes the same page again.
                    totalPage = msgModel.getTotalpage();
                    currentPage = msgModel.getCurpage();
                    Log.e("more", "totalPage:" + msgModel.getTotalpage());
                    Log.e("more", "currentPage:" + msgModel.getCurpage());
                    Log.e("more", "currentPage:" + currentPage);
                }
                ((MainActivity) mContext).stopLoad();
            }

            @Override
            public void onFailure(Call<LikeModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                ((MainActivity) mContext).stopLoad();
            }
        });
    }

    // 重新获取首页数据，供下次刷新使用
    private void loadHomePage() {
        // Only the model field is updated; list and the adapter are not touched. A null body or a
        // failure keeps the previous model.
        NetworkUtils.toShowNetwork(getActivity());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        Call<MoreTypeModel> call = requestServer.loadHomePage("https://api.mall.example/" + Constants.HTML_MALL_HOME_PAGE);
        call.enqueue(new retrofit2.Callback<MoreTypeModel>() {
            @Override
            public void onResponse(Call<MoreTypeModel> call, Response<MoreTypeModel> response) {
                MoreTypeModel msgModel = response.body();
                Log.e("home", "response:" + new Gson().toJson(msgModel));
                if (msgModel != null) {
                    model = msgModel;
                }
            }

            @Override
            public void onFailure(Call<MoreTypeModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });
    }

    /**
     * Public entry point that lets the host activity re-measure the refresh container.
     */
    public void requestLayout() {
        refreshLayout.requestLayout();
    }

    /**
     * Jumps to adapter position 0, which is the header, without animation.
     */
    public void smoothScrollToPosition() {
        mRecyclerView.scrollToPosition(0);
    }
}
