/*
 * Supplies the footer view for the tkrefreshlayout load-more gesture. The layout reports drag
 * progress through onPullingUp and progress after release through onPullReleasing, and it ends
 * with onFinish. The prompt text switches on the pull fraction, a loading image appears once a
 * release passes fraction 1, and onFinish hides that image again.
 */
package com.midenex.mall.view.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.sxutils.utils.Log;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.midenex.mall.R;

/**
 * 类描述:下拉上拉加载布局--尾部
 */
public class PullToFootRefresh extends FrameLayout implements IBottomView {

    private View rootView;

    private String pullDownStr;
    private String releaseRefreshStr;
    private String refreshingStr;

    private TextView refreshTextView;
    private ImageView refreshLoadView;

    private Context mContext;

    public PullToFootRefresh(Context context) {

        super(context);
        mContext = context;

        pullDownStr = "上拉加载更多";
        releaseRefreshStr = "释放加载更多";
        refreshingStr = "没有更多!";

        init();
    }

    /**
     * Called from both the constructor and onAttachedToWindow; each call inflates a fresh tree and
     * replaces rootView and both child references, so getView returns the newest tree.
     */
    public void init() {

        rootView = View.inflate(mContext, R.layout.view_pullrefresh_foot, null);
        refreshLoadView = (ImageView) rootView.findViewById(R.id.iv_loading);
        refreshTextView = (TextView) rootView.findViewById(R.id.tv);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        init();
    }

    @Override
    public View getView() {

        return rootView;
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {

        // Text follows the fraction: above -1, such as -0.5, it shows the pull prompt; below -1,
        // such as -1.2, it shows the release prompt; at exactly -1 the last text stays.
        if (fraction > -1) {

            refreshTextView.setText(pullDownStr);
        }

        if (fraction < -1) {

            refreshTextView.setText(releaseRefreshStr);
        }

        Log.e("tag", "rotation:" + fraction);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

        Log.e("tag", "fraction:" + fraction);

        // The GONE check means the image is made visible once, even though this callback repeats
        // while the release continues.
        if (fraction > 1) {

            if (refreshLoadView.getVisibility() == View.GONE) {

                refreshLoadView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFinish() {

        refreshLoadView.setVisibility(View.GONE);
    }

    @Override
    public void reset() {

    }
}
