/*
 * Shows the native summary of a product: a square image banner, title, price, service promises,
 * related items and the latest review, in a scroll view that moves to the next page when pulled up
 * past its end. initApplicationData sets up the banner and calls getMallSlide, which fetches the
 * detail by the argument URL and fills the views from the callback, keeping the model in
 * slideShowModel. The hosting ViewpagerActivity owns the loading indicator and share data, pushes
 * the chosen spec and review in through setFormat and setComment, and reads the model back through
 * getLimitPrice.
 */
package com.midenex.mall.controller.main.mall;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXUtils;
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
import com.midenex.mall.adapter.main.ViewpagerScrollViewAdapter;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.ShareModel;
import com.midenex.mall.model.mall.MallAssesModel;
import com.midenex.mall.model.mall.MallModel;
import com.midenex.mall.model.mall.MallSlideShowModel;
import com.midenex.mall.net.MyGlideImageLoader;
import com.midenex.mall.view.main.VIewpagerHorizontalScrollView;
import com.midenex.mall.view.pulltorefresh.PullToViewpageFootRefresh;
import com.youth.banner.Banner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ViewpagerSideShowFragment extends SXBaseFragment {

    private TwinklingRefreshLayout refreshLayout;
    private Banner slideshow;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_format;
    private TextView tv_price;
    private RelativeLayout rl_format;
    /**
     * Null until the first response with a body; setFormat and getLimitPrice can run before then.
     */
    private MallSlideShowModel slideShowModel;
    private TextView tv_service_first;
    private TextView tv_service_second;
    private TextView tv_service_third;
    private TextView tv_service_fourth;
    private ScrollView scrollView;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LinearLayout ll_comment;
    private ImageView iv_avatar;
    private TextView tv_comment;
    private TextView tv_user;
    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_spec;
    private LinearLayout ll_more;
    /**
     * Set only by setComment when the review count is positive; the ll_more click reads its
     * more-reviews URL.
     */
    private MallModel comment;
    private VIewpagerHorizontalScrollView horizontalScrollView;
    private TextView tv_campaign;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_slide, container, false);

        return view;
    }

    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        slideshow = (Banner) rootView.findViewById(R.id.slideshow);//广告
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
        tv_format = (TextView) rootView.findViewById(R.id.tv_format);
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        tv_service_first = (TextView) rootView.findViewById(R.id.tv_service_first);
        tv_service_second = (TextView) rootView.findViewById(R.id.tv_service_second);
        tv_service_third = (TextView) rootView.findViewById(R.id.tv_service_third);
        tv_service_fourth = (TextView) rootView.findViewById(R.id.tv_service_fourth);
        rl_format = (RelativeLayout) rootView.findViewById(R.id.rl_format);

        ll_comment = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        ll_more = (LinearLayout) rootView.findViewById(R.id.ll_more);
        iv_avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        tv_comment = (TextView) rootView.findViewById(R.id.tv_comment);
        tv_user = (TextView) rootView.findViewById(R.id.tv_user);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        tv_spec = (TextView) rootView.findViewById(R.id.tv_spec);
        tv_campaign = (TextView) rootView.findViewById(R.id.tv_campaign);

        horizontalScrollView = (VIewpagerHorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-down is off; only the bottom view is used, as a gesture to move to the next page.
        refreshLayout.setEnableRefresh(false);
        PullToViewpageFootRefresh footRefresh = new PullToViewpageFootRefresh(mContext);
        refreshLayout.setBottomView(footRefresh);

        imageLoader = ImageLoader.getInstance();
        // Empty URIs and failed loads both show the same placeholder drawable, and images are
        // stretched to the exact size of their view.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.time)
                .showImageOnFail(R.drawable.time).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // Three loader threads run two steps below normal priority, with weak-reference memory
        // caching, a 50 MB disk cache with MD5 file names, and LIFO order so the most recently
        // requested image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) //  50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader.init(config);
    }

    @Override
    protected void setupApplicationSkin() {
        // Copies the layout width into the height to make the banner square; initApplicationData
        // also sets the height, from the screen width.
        ViewGroup.LayoutParams layoutParams = slideshow.getLayoutParams();
        layoutParams.height = layoutParams.width;
        slideshow.setLayoutParams(layoutParams);
    }

    @Override
    protected void initApplicationData() {
        ViewGroup.LayoutParams layoutParams = slideshow.getLayoutParams();
        // The height equals the full screen width, so a 1080 px wide screen gives a 1080 px high
        // banner.
        layoutParams.height = SXUtils.getScreenWidth();
        slideshow.setLayoutParams(layoutParams);
        slideshow.isAutoPlay(true);

        slideshow.setBannerStyle(1);
//设置指示器位置（当banner模式中有指示器时）
        slideshow.setIndicatorGravity(7);
//设置是否允许手动滑动轮播图
        slideshow.setViewPagerIsScroll(true);
        // Banner images go through MyGlideImageLoader, not the ImageLoader configured above, which
        // serves the avatar and related items.
        slideshow.setImageLoader(new MyGlideImageLoader(getActivity()));
        getMallSlide();
    }

    @Override
    protected void initApplicationListenner() {
        rl_format.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Posting to the handler runs finishLoadmore and the page switch after this
                // listener callback has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadmore();
                        ((ViewpagerActivity)getActivity()).setPage(1);
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_format:
                ((ViewpagerActivity) getActivity()).showFormat();
                break;
            case R.id.ll_more:
                Intent orderIntent = new Intent(mContext, MallCommentActivity.class);
                // The more-reviews URL comes from the model kept by setComment; the title extra is
                // the fixed heading for the review list.
                orderIntent.putExtra("url", comment.pinglun.morepinglun);
                orderIntent.putExtra("title", "商品评价");
                startActivity(orderIntent);
                break;

        }

    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what) {

        }
    }

    /**
     * Holds the latest detail request so onDestroy can cancel it; each getMallSlide call replaces
     * it.
     */
    private Call<MallSlideShowModel> detailCall;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A detail request still on its way is dropped with the screen.
        if (detailCall != null) {
            detailCall.cancel();
        }
    }

    public static ViewpagerSideShowFragment newInstance(String url, int position) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("position", position + "");
        ViewpagerSideShowFragment model = new ViewpagerSideShowFragment();
        model.setArguments(bundle);
        return model;
    }

    public void getMallSlide() {
        NetworkUtils.toShowNetwork(getActivity());
        ((ViewpagerActivity) mContext).startLoad();

        // A new Retrofit client is built on each call, with Gson turning the JSON body into
        // MallSlideShowModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.shop.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        Log.e("tag", "url:" + getArguments().getString("url"));
        detailCall = requestServer.getMallDetail(getArguments().getString("url"));
        detailCall.enqueue(new Callback<MallSlideShowModel>() {
            @Override
            public void onResponse(Call<MallSlideShowModel> call, Response<MallSlideShowModel> response) {
                // Retrofit gives a null body for an unsuccessful status, so such responses take
                // the toast branch.
                MallSlideShowModel msgModel = response.body();
                Log.e("slide", new Gson().toJson(msgModel));
                if (msgModel != null) {
                    slideShowModel = msgModel;
                    slideshow.update(msgModel.getPiclist());
                    tv_name.setText(msgModel.getTitle());
                    tv_desc.setText(msgModel.getS_title());
                    // When getIslimitbuy() is 1, the next line overwrites this with the limit
                    // price and the normal price moves to tv_campaign, struck through: price 99
                    // with limit price 79 shows ￥79 beside a crossed-out ￥99. For any other value,
                    // tv_campaign keeps its layout visibility.
                    tv_price.setText("￥" + msgModel.getPrice());
                    if (msgModel.getIslimitbuy() == 1) {
                        tv_price.setText("￥" + msgModel.getLimitbuyprice());
                        tv_campaign.setText("￥" + msgModel.getPrice());
                        tv_campaign.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_campaign.setVisibility(View.VISIBLE);
                    }
                    ((TextView) rootView.findViewById(R.id.tv_unit)).setText(" / " + msgModel.getUnit());

                    // Share data reaches the activity as a JSON string of ShareModel, using the
                    // product title as the share title.
                    ShareModel shareModel = new ShareModel();
                    shareModel.setSharedescript(msgModel.getSharedescript());
                    shareModel.setSharepic(msgModel.getSharepic());
                    shareModel.setSharetitle(msgModel.getTitle());
                    shareModel.setShareurl(msgModel.getShareurl());
                    ((ViewpagerActivity) getActivity()).setShareData(new Gson().toJson(shareModel));

                    // Rows 2 to 4 are shown only when present, and entries after the fourth are
                    // not shown.
                    if (msgModel.getService_promise().size() > 0) {
                        // An empty list leaves all four rows as the layout has them.
                        tv_service_first.setText(msgModel.getService_promise().get(0).getDesc());
                    }
                    if (msgModel.getService_promise().size() > 1) {
                        rootView.findViewById(R.id.ll_service_second).setVisibility(View.VISIBLE);
                        tv_service_second.setText(msgModel.getService_promise().get(1).getDesc());
                    }
                    if (msgModel.getService_promise().size() > 2) {
                        rootView.findViewById(R.id.ll_service_third).setVisibility(View.VISIBLE);
                        tv_service_third.setText(msgModel.getService_promise().get(2).getDesc());
                    }
                    if (msgModel.getService_promise().size() > 3) {
                        rootView.findViewById(R.id.ll_service_fourth).setVisibility(View.VISIBLE);
                        tv_service_fourth.setText(msgModel.getService_promise().get(3).getDesc());
                    }

                    // slideShowModel was just set to msgModel; the related-items strip is built
                    // only when there is at least one item.
                    if (slideShowModel.getXiangguan().size() > 0) {
                        ViewpagerScrollViewAdapter adapter = new ViewpagerScrollViewAdapter(mContext,
                                slideShowModel.getXiangguan(), imageLoader, options);
                        horizontalScrollView.initDatas(adapter);
                    }
                    // The scroll view is made visible only here, so a failed or empty response
                    // never reveals it.
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    NameToast.show(mContext, "数据加载异常!");
                }
                ((ViewpagerActivity) mContext).stopLoad();
            }

            @Override
            public void onFailure(Call<MallSlideShowModel> call, Throwable throwable) {
                // Failures are only logged; stopLoad still clears the indicator started in
                // getMallSlide, and the views keep their current content.
                android.util.Log.e("tag", "throwable:" + throwable.toString());
                ((ViewpagerActivity) mContext).stopLoad();
            }
        });
    }

    public void backTop() {
        // Scrolls the summary back to its top, the native counterpart of the page script call in
        // ViewpagerFragment.
        scrollView.scrollTo(0, 0);
    }

    public void setFormat(String format) {
        // Appends the unit to the chosen spec: before any response it uses 件, so "Red " becomes
        // "Red 件"; afterwards it uses the product's unit.
        String s = slideShowModel == null ? "件" : slideShowModel.getUnit();
        tv_format.setText(format + s);
    }

    public void setFormatIsShow(boolean isShow) {
    }

    /**
     * Returns the whole detail model, which is null before the first response with a body.
     */
    public MallSlideShowModel getLimitPrice() {
        return slideShowModel;
    }

    public void setComment(MallModel comment) {
        Log.e("comment", new Gson().toJson(comment.pinglun));
        // Nothing is shown for zero reviews, and the argument is only kept then; the fields shown
        // below come from the activity's getMallModel().pinglun, not from the argument.
        if (comment.pinglun.plnum > 0) {
            this.comment = comment;
            MallAssesModel mallModel = ((ViewpagerActivity) getActivity()).getMallModel().pinglun;
            ll_comment.setVisibility(View.VISIBLE);
            // The avatar uses the shared options, so an empty or failing URL shows the
            // placeholder.
            imageLoader.displayImage(mallModel.userface, iv_avatar, options);
            // A review count of 12 shows as 评论(12).
            tv_comment.setText("评论(" + mallModel.plnum + ")");
            tv_user.setText(mallModel.username);
            tv_content.setText(mallModel.plcontent);
            tv_time.setText(mallModel.pltime);
            tv_spec.setText(mallModel.plguige);
        }
    }

}
