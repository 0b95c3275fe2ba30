/*
 * Supplies a tkrefreshlayout footer that prompts a pull-up to view details and rotates an arrow
 * with the pull. onPullingUp sets the prompt and a clamped rotation. onPullReleasing rotates the
 * arrow back as the pull winds down and shows it again if it was hidden. startAnim, onFinish and
 * reset do nothing.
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
 * 类描述：下拉上拉加载--尾部--ViewPage的
 */
public class PullToViewpageFootRefresh extends FrameLayout implements IBottomView {

    private View rootView;

    private String pullDownStr;
    private String releaseRefreshStr;

    private TextView refreshTextView;
    private ImageView refreshArrow;

    private Context mContext;

    public PullToViewpageFootRefresh(Context context) {

        super(context);
        mContext = context;

        pullDownStr = "上拉查看详情";
        releaseRefreshStr = "释放查看详情";

        init();
    }

    /**
     * Re-run on attach, so rootView and the arrow and text references always point to the newest
     * inflation.
     */
    public void init() {

        rootView = View.inflate(mContext, R.layout.view_pullrefresh_viewpage_foot, null);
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
    public void startAnim(float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {

        // At a fraction of exactly -1 neither branch runs, and the previous text stays.
        if (fraction > -1) {

            refreshTextView.setText(pullDownStr);
        }

        if (fraction < -1) {

            refreshTextView.setText(releaseRefreshStr);
        }

        Log.e("tag", "rotation:" + fraction);
        // Rotation is 180 times fraction·headHeight/maxHeadHeight with a floor of -180: a ratio of
        // -0.25 turns the arrow -45 degrees, while -1.5 would give -270 and is clamped to -180.
        refreshArrow.setRotation((fraction * headHeight / maxHeadHeight) * 180 > -180 ? (fraction * headHeight / maxHeadHeight) * 180 : -180);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

        // Below fraction 1 the rotation has no clamp, and an arrow that is GONE is made visible
        // again.
        if (fraction < 1) {

            refreshTextView.setText(pullDownStr);
            refreshArrow.setRotation((fraction * headHeight / maxHeadHeight) * 180);

            if (refreshArrow.getVisibility() == View.GONE) {

                refreshArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void reset() {

    }
}
