/*
 * Shows the messages of one category, which arrives as a serialized MsglistModel under the intent
 * extra "model". initApplicationView must run before initApplicationData, because it reads that
 * model into bean, and initApplicationData then sets the title and calls loadData. loadData builds
 * the list and its adapter before the first getMessage fetch, and each later fetch refills that
 * same list in place. Pull-to-refresh posts handler message 0, which fetches again, while
 * load-more never fetches here. All three ways out (the top-left button, the back key and
 * onBackPressed) set result code 50 with the extra "message" before finishing.
 */
package com.midenex.mall.controller.main.message;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.midenex.mall.R;
import com.midenex.mall.adapter.message.MessageOrderAdapter;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.message.MessageItemModel;
import com.midenex.mall.model.message.MsglistModel;
import com.midenex.mall.view.pulltorefresh.PullToFootRefresh;
import com.midenex.mall.view.pulltorefresh.PullToHeaderRefresh;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 通讯窗口
 */
public class MessageActivity extends SXBaseActivity {


    /**
     * 内容列表
     */
    private RecyclerView mRecyclerView;

    /**
     * 通知正式列表
     */
    private List<MessageItemModel.MsglistBean> msglistBeanList;


    /**
     * 刷新布局
     */
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Only onLoadMore reads these, and nothing in this class changes them, so they stay 0 and 1.
     * With those values currentPage == totalPage is false and page is 1 - 0... more exactly 0 - 1
     * = -1, so each load-more shows the toast and disables load-more.
     */
    private int totalPage = 0;
    private int currentPage = 1;
    /**
     * Category model from the intent: its title names the screen, its showtype goes to the adapter
     * and its listurl forms the request path in getMessage.
     */
    private MsglistModel bean;

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_message);
        super.initApplicationView();
        pushActivityToStack(this);


        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        // Must be read here, because initApplicationData uses bean right away for the title and
        // then for the request.
        bean = (MsglistModel) getIntent().getSerializableExtra("model");
        PullToHeaderRefresh headerRefresh = new PullToHeaderRefresh(mContext);
        PullToFootRefresh footRefresh = new PullToFootRefresh(mContext);
        refreshLayout.setHeaderView(headerRefresh);
        refreshLayout.setBottomView(footRefresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh goes through the handler, whose case 0 calls getMessage. Load-more is
                // switched back on because onLoadMore may have turned it off.
                mHandler.sendEmptyMessage(0);
                refreshLayout.setEnableLoadmore(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // This branch and the else branch both close the footer at once, since no page is
                // fetched in this class.
                if (currentPage == totalPage) {
                    NameToast.show(mContext, "没有更多!");

                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.finishLoadmore();
                } else {
                    int page = totalPage - currentPage;
                    if (page <= 0) {
                        NameToast.show(mContext, "没有更多！");
                        refreshLayout.setEnableLoadmore(false);
                    }
                    refreshLayout.finishLoadmore();
                }
            }
        });
        // A zero change duration drops the cross-fade that notifyDataSetChanged would otherwise
        // animate on rows that are rebound.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
    }


    @Override
    protected void initApplicationData() {
		setTitle(bean.getTitle());
        loadData();
    }


    @Override
    protected void initApplicationListenner() {

        // Clicks come to onClick, which acts only when the view's id is R.id.ibt_top_nav_left.
        ibt_top_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_top_nav_left:

                Intent intent2 = new Intent();
                intent2.putExtra("message", "message");

                // Result code 50 and the "message" extra are the same in all three exit paths, so
                // the caller gets the same result however the screen is left.
                setResult(50, intent2);

                finish();


                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent2 = new Intent();
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            intent2.putExtra("message", "message");

            setResult(50, intent2);
            // Only the back key sets the result and finishes; other keys go on as usual.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Intent intent2 = new Intent();
        intent2.putExtra("message", "message");

        // The result has to be set before super.onBackPressed finishes the activity, because the
        // result delivered is the one set at that moment.
        setResult(50, intent2);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what) {
            case 0:

                // The refresh animation stops at once. New rows appear later, when getMessage's
                // callback notifies the adapter.
                refreshLayout.finishRefreshing();
                getMessage();

                break;
        }
    }

    /**
     * 加载初始数据
     */
    private void loadData() {


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps this exact list instance. getMessage clears and refills it instead of
        // replacing it, so the adapter keeps seeing the data.
        msglistBeanList = new ArrayList<>();

        MessageOrderAdapter messageAdapter = new MessageOrderAdapter(this, msglistBeanList,bean.getShowtype());
        mRecyclerView.setAdapter(messageAdapter);
      
        getMessage();
        
        

    }

    private void getMessage() {
        NetworkUtils.toShowNetwork(this);
        // Paired with stopLoad, which both callbacks call, so the indicator ends on success, on
        // server error and on failure.
        startLoad();

        // A new Retrofit instance with a Gson converter is built on every call. The typed
        // RequestServer proxy is created from it.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.mall.example/"
        ).
                addConverterFactory(GsonConverterFactory.create()).build();
        retrofit2.Call<MessageItemModel> call;
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // The cached login token is appended straight onto listurl with no separator added, so
        // listurl has to end exactly where the token belongs.
        call = requestServer.getMessages(bean.getListurl()+
                BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"));
        call.enqueue(new retrofit2.Callback<MessageItemModel>() {
            @Override
            public void onResponse(retrofit2.Call<MessageItemModel> call, retrofit2.Response<MessageItemModel> response) {
                MessageItemModel msgModel = response.body();
                Log.e("tag", "response:" + new Gson().toJson(msgModel));
                // A null body or a non-zero err leaves the list as it was.
                if (msgModel != null && msgModel.err == 0) {

                    // A null or empty message list keeps the old rows, so a refresh that returns
                    // nothing does not blank the screen. The adapter is still notified below.
                    if (msgModel.getMsglist() != null && msgModel.getMsglist().size() > 0) {
                        //首先队列要清空
                        if (msglistBeanList.size() > 0) {
                            msglistBeanList.clear();
                        }
                        msglistBeanList.addAll(msgModel.getMsglist());

                    }
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
                stopLoad();
            }

            @Override
            public void onFailure(retrofit2.Call<MessageItemModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });

    }
}
