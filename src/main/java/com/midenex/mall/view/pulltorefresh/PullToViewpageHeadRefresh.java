/*
 * Supplies a tkrefreshlayout header that prompts a pull down to return to the top. onPullingDown
 * picks the prompt from the fraction and rotates an arrow in step with the pull. onPullReleasing
 * only logs, and onFinish reports the end animation at once.
 */
package com.midenex.mall.view.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.sxutils.utils.Log;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.midenex.mall.R;

/**
 * 类描述：下拉刷新--头部--ViewPage的
 */
public class PullToViewpageHeadRefresh extends FrameLayout implements IHeaderView {

    private View rootView;

    private String pullDownStr;
    private String releaseRefreshStr;

    private TextView refreshTextView;
    private ImageView refreshArrow;

    private Context mContext;

    public PullToViewpageHeadRefresh(Context context) {

        super(context);
        mContext = context;

        pullDownStr = "下拉返回顶部";
        releaseRefreshStr = "释放返回顶部";

        init();
    }

    /**
     * Also re-run on attach, replacing rootView and the arrow and text references with a fresh
     * inflation.
     */
    public void init() {

        rootView = View.inflate(mContext, R.layout.view_pullrefresh_viewpage_head, null);
        refreshArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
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
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {

        // A fraction of exactly 1 already shows the release prompt; the footers instead keep the
        // old text at -1.
        if (fraction < 1f) {

            refreshTextView.setText(pullDownStr);
        } else {

            refreshTextView.setText(releaseRefreshStr);
        }

        refreshArrow.setVisibility(View.VISIBLE);
        Log.e("tag", "rotation:" + fraction);
        // Rotation has no clamp here: a ratio of 0.5 turns the arrow 90 degrees, and a ratio of
        // 1.2 turns it 216.
        refreshArrow.setRotation(180 * (fraction * headHeight / maxHeadHeight));
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

        if (fraction > 1f) {

            Log.e("tag", "fraction:" + fraction);
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onFinish(final OnAnimEndListener listener) {

        // The listener is called right away because this header runs no finishing animation, so
        // the refresh layout does not wait.
        listener.onAnimEnd();
    }

    @Override
    public void reset() {

    }
}
