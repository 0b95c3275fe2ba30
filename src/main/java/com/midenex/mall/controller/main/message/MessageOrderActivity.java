/*
 * Titled screen built on the fragment_message layout, with a pull-to-refresh RecyclerView.
 * initApplicationView wires the refresh header, footer and listener, and initApplicationData sets
 * the title. Refresh posts handler message 0 to a handler method with an empty body, and loadData
 * is empty and never called, so no adapter or data is set on the list here.
 */
package com.midenex.mall.controller.main.message;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.NameToast;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.midenex.mall.R;
import com.midenex.mall.view.pulltorefresh.PullToFootRefresh;
import com.midenex.mall.view.pulltorefresh.PullToHeaderRefresh;

/**
 * 通讯窗口
 */
public class MessageOrderActivity extends SXBaseActivity {


    /**
     * 内容列表
     */
    private RecyclerView mRecyclerView;

    /**
     * 刷新布局
     */
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Nothing in this class changes these, so they stay 0 and 1 for the screen's whole life.
     */
    private int totalPage = 0;
    private int currentPage = 1;

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationView() {
        // The same layout that MessageFragment inflates. It supplies the recycleview and
        // refreshLayout ids that are looked up below.
        setContentView(R.layout.fragment_message);
        super.initApplicationView();
        pushActivityToStack(this);


        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        PullToHeaderRefresh headerRefresh = new PullToHeaderRefresh(mContext);
        PullToFootRefresh footRefresh = new PullToFootRefresh(mContext);
        refreshLayout.setHeaderView(headerRefresh);
        refreshLayout.setBottomView(footRefresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mHandler.sendEmptyMessage(0);
                // Load-more is re-enabled on each refresh, after onLoadMore has turned it off.
                refreshLayout.setEnableLoadmore(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (currentPage == totalPage) {
                    NameToast.show(mContext, "没有更多!");

                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.finishLoadmore();
                } else {
                    // With the fixed values, page is 0 - 1 = -1, so every load-more shows the
                    // toast, disables load-more and closes the footer.
                    int page = totalPage - currentPage;
                    if (page <= 0) {
                        NameToast.show(mContext, "没有更多！");
                        refreshLayout.setEnableLoadmore(false);
                    }
                    refreshLayout.finishLoadmore();
                }
            }
        });
        // A zero change duration removes the cross-fade on rows that are rebound.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
    }


    @Override
    protected void initApplicationData() {
        setTitle("优惠通知");
    }


    @Override
    protected void initApplicationListenner() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }

    private void loadData() {

    }
}
