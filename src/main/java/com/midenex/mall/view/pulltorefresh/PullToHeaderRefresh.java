/*
 * Supplies the tkrefreshlayout header with a two-stage animation. While the user pulls,
 * onPullingDown feeds a progress ratio to the MyPullToRefreshView and swaps the prompt text. Once
 * a release passes fraction 1, the header hides that view and shows PullToSecondHeaderRefresh,
 * whose background frame animation startAnim runs. onFinish waits 500 ms, swaps the views back,
 * stops the animation and only then tells the listener that the end animation is over.
 */
package com.midenex.mall.view.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.sxutils.utils.Log;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.midenex.mall.R;

/**
 * 类描述：下拉上拉加载布局--头部
 */
public class PullToHeaderRefresh extends FrameLayout implements IHeaderView {

    private View rootView;
    private AnimationDrawable secondAnimation;
    private MyPullToRefreshView refreshLayout;
    private PullToSecondHeaderRefresh refreshLayout_sec;

    private String pullDownStr;
    private String releaseRefreshStr;
    private String refreshingStr;

    private TextView refreshTextView;
    private ImageView refreshArrow;

    private Context mContext;

    public PullToHeaderRefresh(Context context) {

        super(context);
        mContext = context;

        // init runs before the prompt strings are assigned, which works because nothing in init
        // reads them.
        init();

        pullDownStr = "下拉刷新...";
        releaseRefreshStr = "松开刷新...";
        refreshingStr = "更新中....";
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

    /**
     * Also runs on attach, replacing rootView, both progress views and secondAnimation with a
     * fresh inflation. secondAnimation is the AnimationDrawable set as refreshLayout_sec's
     * background, so startAnim and onFinish act on the current tree.
     */
    public void init() {

        rootView = View.inflate(mContext, R.layout.view_pullrefresh_header, null);
        refreshLayout = (MyPullToRefreshView) rootView.findViewById(R.id.refreshLayout);
        refreshArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
        refreshTextView = (TextView) rootView.findViewById(R.id.tv);

        refreshLayout_sec = (PullToSecondHeaderRefresh) rootView.findViewById(R.id.refreshLayout_sec);
        refreshLayout_sec.setBackgroundResource(R.drawable.second_step_animation);
        secondAnimation = (AnimationDrawable) refreshLayout_sec.getBackground();
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {

        Log.e("tag", "ration:" + (fraction * headHeight / maxHeadHeight));

        if (fraction < 1f) {

            refreshTextView.setText(pullDownStr);
        } else {

            refreshTextView.setText(releaseRefreshStr);
        }

        // Progress is the fraction scaled by headHeight over maxHeadHeight: fraction 0.5,
        // headHeight 100 and maxHeadHeight 200 give 0.25.
        refreshLayout.setCurrentProgress((fraction * headHeight / maxHeadHeight));
        refreshLayout.invalidate();
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

        Log.e("tag", "fraction:" + fraction);

        // The GONE check makes the view swap happen once per release, although this callback
        // repeats; the refreshing text is set on every call past 1.
        if (fraction > 1f) {

            if (refreshLayout_sec.getVisibility() == View.GONE) {

                refreshLayout_sec.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }

            refreshTextView.setText(refreshingStr);
        }
    }


    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {

        secondAnimation.start();
    }

    /**
     * Created with the Looper of the thread that builds this view; its callback handles no
     * messages, so the handler serves only the delayed post in onFinish.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    public void onFinish(final OnAnimEndListener listener) {

        // The listener fires after the 500 ms delay, once the progress view is restored and the
        // frame animation has stopped.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                refreshLayout_sec.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                secondAnimation.stop();
                listener.onAnimEnd();
            }
        }, 500);
    }

    @Override
    public void reset() {
    }
}
