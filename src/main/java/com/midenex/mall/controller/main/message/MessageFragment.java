/*
 * Message tab: a two-column grid of recommended products whose first row is a header view that
 * holds the user's notification list. loadData builds both lists and adapters, and then
 * getUserNotification and loadHomeLike fill them asynchronously. Pull-to-refresh (handler message
 * 0) and reload() repeat both fetches and ask MainActivity to check the user status. Load-more
 * requests further product pages from the totalPage and currentPage that loadHomeLike's callback
 * stores. mContext is cast to MainActivity in several places, so the fragment has to be hosted by
 * it.
 */
package com.midenex.mall.controller.main.message;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.midenex.mall.R;
import com.midenex.mall.adapter.main.LikeAdapter;
import com.midenex.mall.adapter.message.MessageAdapter;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.home.LikeModel;
import com.midenex.mall.model.mall.MallSlideListModel;
import com.midenex.mall.model.message.MessageModel;
import com.midenex.mall.model.message.MsglistModel;
import com.midenex.mall.utils.ServerCodeUtils;
import com.midenex.mall.view.MessageLinearlayoutManager;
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

/**
 * 通知fragment
 */
public class MessageFragment extends SXBaseFragment {
    private String arg = "asda";

    /**
     * 通知列表
     */
    private RecyclerView messageHeaderView;

    /**
     * 通知正式列表
     */
    private List<MsglistModel> messageList;
    /**
     * 通知fra头部
     */
    private View headerView;
    /**
     * 点赞列表
     */
    private List<MallSlideListModel> plistBeen;
    /**
     * 内容列表
     */
    private RecyclerView mRecyclerView;
    private String position = "0";
    /**
     * Category id spliced into the product URLs twice. For example, the first page is
     * .../json/1714/product_1714.json and a later page n is .../json/1714/product_1714_n.json.
     */
    private String classid = "1714";
    private LinearLayout ll_content;
    private View view_bg;

    /**
     * 刷新布局
     */
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Overwritten from each product response's totalpage and curpage. Until the first response
     * arrives they are 0 and 1.
     */
    private int totalPage = 0;
    private int currentPage = 1;


    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    protected void initApplicationView() {
        super.initApplicationView();


        // Inflated apart from rootView and added as the grid's header at loadData, so its child
        // views are looked up on headerView and not on rootView.
        headerView = View.inflate(mContext, R.layout.fragment_message_header, null);

        messageHeaderView = (RecyclerView) headerView.findViewById(R.id.messageheader);
        ll_content = (LinearLayout) headerView.findViewById(R.id.ll_content);
        view_bg = headerView.findViewById(R.id.view_bg);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);

        PullToHeaderRefresh headerRefresh = new PullToHeaderRefresh(mContext);
        PullToFootRefresh footRefresh = new PullToFootRefresh(mContext);
        refreshLayout.setHeaderView(headerRefresh);
        refreshLayout.setBottomView(footRefresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mHandler.sendEmptyMessage(0);
                // Load-more is turned back on because onLoadMore disables it once the pages run
                // out.
                refreshLayout.setEnableLoadmore(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (currentPage == totalPage) {
                    NameToast.show(mContext, "没有更多!");
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.finishLoadmore();
                } else {
                    // page is totalPage minus currentPage. For example, totalPage 3 and
                    // currentPage 1 give page 2, so product_1714_2.json is requested with isFirst
                    // false and its items are appended.
                    int page = totalPage - currentPage;
                    if (page > 0) {
                        loadHomeLike("http://api.mall.example/chanpin/json/" + classid + "/product_" + classid + "_" + page + ".json", false, position);

                    } else {
                        NameToast.show(mContext, "没有更多！");
                        refreshLayout.setEnableLoadmore(false);
                    }
                    // The footer closes right away and does not wait for the page. The appended
                    // items show up when loadHomeLike's callback notifies the wrapper.
                    refreshLayout.finishLoadmore();
                }
            }
        });
        mRecyclerView.getItemAnimator().setChangeDuration(0);
    }

    @Override
    protected void setupApplicationSkin() {
        // The tab screen hides the base class's top-left button.
        ibt_top_left.setVisibility(View.GONE);
    }

    @Override
    protected void initApplicationData() {
		setTitle("消息");
        loadData();
    }

    @Override
    protected void initApplicationListenner() {
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                refreshLayout.finishRefreshing();
                getUserNotification();
                // isFirst true makes the callback clear the grid before it adds the first page, so
                // a refresh replaces the items and does not duplicate them.
                loadHomeLike("http://api.mall.example/chanpin/json/" + classid + "/product_" + classid + ".json", true, position);
                ((MainActivity) mContext).checkUserStatus();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * 重新加载数据
     */
    public void reload() {
        getUserNotification();
        loadHomeLike("http://api.mall.example/chanpin/json/" + classid + "/product_" + classid + ".json", true, position);
        ((MainActivity) mContext).checkUserStatus();
    }



    /**
     * 加载初始数据
     */
    private void loadData() {
        // startLoad here and stopLoad at the end both run synchronously, so the indicator is
        // stopped before either enqueued request answers.
        NetworkUtils.toShowNetwork(getActivity());
        ((MainActivity) mContext).startLoad();
        // Retrofit posts Android callbacks to the main thread, so this callback can only run after
        // loadData returns, by which time messageList below exists.
        getUserNotification();
        plistBeen = new ArrayList<>();
        messageList = new ArrayList<>();
        MessageLinearlayoutManager linearLayoutManager = new MessageLinearlayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageHeaderView.setLayoutManager(linearLayoutManager);
        MessageAdapter messageAdapter = new MessageAdapter(getActivity(), messageList);
        messageHeaderView.setAdapter(messageAdapter);
        // Products are laid out two per row. The wrapper's header (headerView) is item 0 of this
        // grid.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(manager);
        LikeAdapter likeAdapter = new LikeAdapter(mContext, plistBeen);
        HeaderAndFooterWrapper mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(likeAdapter);
        mHeaderAndFooterWrapper.addHeaderView(headerView);
        // mRecyclerView's adapter is the wrapper, so notifyDataSetChanged in loadHomeLike goes
        // through it with headerView at position 0.
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        loadHomeLike("http://api.mall.example/chanpin/json/" + classid + "/product_" + classid + ".json", true, position);
        ((MainActivity) mContext).stopLoad();

    }

    /**
     * Holds only the most recent notifications call, since each getUserNotification overwrites it.
     * onDestroy cancels just that one.
     */
    private Call<MessageModel> notificationCall;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A notifications request still on its way is dropped with the screen.
        if (notificationCall != null) {
            notificationCall.cancel();
        }
    }

    /**
     * 加载用户通知
     */
    private void getUserNotification() {
        NetworkUtils.toShowNetwork(getActivity());

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.mall.example/"
        ).
                addConverterFactory(GsonConverterFactory.create()).build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // The request gets the cached login token and the fixed argument "1".
        notificationCall = requestServer.getUserNotification(BaseDataCacheManager.getSharedInstance()
                        .getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"),
                "1");
        notificationCall.enqueue(new Callback<MessageModel>() {
            @Override
            public void onResponse(Call<MessageModel> call, Response<MessageModel> response) {
                MessageModel msgModel = response.body();
                Log.e("tag", "response:" + new Gson().toJson(msgModel));
                // A null body does nothing: no toast, no list change and no badge update.
                if (msgModel != null) {
                    if (msgModel.err == 0) {

                        // A non-empty list replaces the header's rows, hides ll_content and turns
                        // view_bg white. A null or empty list clears the rows, shows ll_content
                        // and uses bgcolor.
                        if (msgModel.getMsglist() != null && msgModel.getMsglist().size() > 0) {
                            //首先队列要清空
                            if (messageList.size() > 0) {
                                messageList.clear();
                            }
                            messageList.addAll(msgModel.getMsglist());
                            messageHeaderView.getAdapter().notifyDataSetChanged();
                            ll_content.setVisibility(View.GONE);
                            view_bg.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            messageList.clear();
                            messageHeaderView.getAdapter().notifyDataSetChanged();
                            ll_content.setVisibility(View.VISIBLE);
                            view_bg.setBackgroundColor(getResources().getColor(R.color.bgcolor));
                            Log.e("tag", "llosdada");

                        }
                        // The badge is set only when totalnum is not "0". A "0" leaves whatever
                        // badge MainActivity showed before.
                        if (!msgModel.totalnum.equals("0")) {
                            ((MainActivity) mContext).setBadge(msgModel.totalnum);
                        }

                    } else {
                        // A non-zero err goes to ServerCodeUtils with the fragment's activity, and
                        // the server's msg is shown as a toast. The list stays unchanged.
                        ServerCodeUtils.getServerCode(getActivity(), msgModel.err);
                        NameToast.show(mContext, msgModel.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageModel> call, Throwable throwable) {
                // A failure is only logged. The header list and badge keep their previous state.
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });

    }

    /**
     * 加载推荐商品列表
     */
    private void loadHomeLike(String url, final boolean isFirst, String position) {
        NetworkUtils.toShowNetwork(getActivity());

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.mall.example/"
        ).
                addConverterFactory(GsonConverterFactory.create()).build();
        retrofit2.Call<LikeModel> call;
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // url is the complete product JSON address built by the caller and is passed to the
        // request unchanged.
        call = requestServer.loadHomeLike(url);
        call.enqueue(new Callback<LikeModel>() {
            @Override
            public void onResponse(Call<LikeModel> call, Response<LikeModel> response) {
                LikeModel msgModel = response.body();
                Log.e("tag", "response:" + new Gson().toJson(msgModel));
                if (msgModel != null) {
                    if (isFirst && plistBeen.size() > 0) {
                        plistBeen.clear();
                    }
                    plistBeen.addAll(msgModel.getPlist());
                    // The adapter notified here is the header wrapper, so the header row is
                    // rebound along with the products.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    // Paging state follows every successful body, including first-page loads, and
                    // onLoadMore bases its next page number on it.
                    totalPage = msgModel.getTotalpage();
                    currentPage = msgModel.getCurpage();

                }
            }

            @Override
            public void onFailure(Call<LikeModel> call, Throwable throwable) {
                // On failure the items, totalPage and currentPage all stay as they were.
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });

    }


}
