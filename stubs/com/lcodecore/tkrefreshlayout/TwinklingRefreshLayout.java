/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry serves.
 * It hosts one content view (declared in XML) between a header and a footer frame. Pulling down
 * when the content is at its top shows the header (header.onPullingDown with fraction = pulled
 * height / head height); releasing past the head height starts a refresh (header.startAnim, then
 * listener.onRefresh). Pulling up at the bottom does the same with the footer, with negative
 * fractions, and starts a load-more; with auto load-more, scrolling the content to its end starts
 * one too. finishRefreshing() collapses the header once the header calls onAnimEnd();
 * finishLoadmore() finishes the footer and collapses it.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TwinklingRefreshLayout extends LinearLayout {

    private final FrameLayout headerFrame;
    private final FrameLayout bottomFrame;
    private final float headHeight;
    private final float maxHeadHeight;
    private final float bottomHeight;
    private final float maxBottomHeight;
    private final int touchSlop;
    private View content;
    private IHeaderView header;
    private IBottomView bottom;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int pulling; // 1 down, -1 up, 0 none

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // These heights are fixed in this stub; the library can also take them from its XML
        // attributes, which the stub does not read.
        headHeight = 60 * density;
        maxHeadHeight = 120 * density;
        bottomHeight = 50 * density;
        maxBottomHeight = 100 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerFrame = new FrameLayout(context);
        bottomFrame = new FrameLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(headerFrame, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(bottomFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        content.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (autoLoadMore && !content.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    public void setHeaderView(IHeaderView header) {
        this.header = header;
        headerFrame.removeAllViews();
        headerFrame.addView(header.getView());
    }

    public void setBottomView(IBottomView bottom) {
        this.bottom = bottom;
        bottomFrame.removeAllViews();
        bottomFrame.addView(bottom.getView());
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
        headerFrame.setVisibility(enableRefresh ? VISIBLE : GONE);
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
        bottomFrame.setVisibility(enableLoadmore ? VISIBLE : GONE);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        if (autoLoadMore) {
            setEnableLoadmore(true);
        }
    }

    /** Over-scroll bounce is drawing only. */
    public void setEnableOverScroll(boolean enableOverScroll) {
    }

    /**
     * Ignored here; in the library this decides whether the footer shows during an over-scroll
     * bounce.
     */
    public void setOverScrollBottomShow(boolean show) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        header.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                // The header snaps shut here, whereas the library animates it back.
                setFrameHeight(headerFrame, 0);
                header.reset();
            }
        });
    }

    public void finishLoadmore() {
        if (!loading) {
            return;
        }
        loading = false;
        bottom.onFinish();
        // The footer also snaps shut at once here instead of animating back as in the library.
        setFrameHeight(bottomFrame, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && header != null && !content.canScrollVertically(-1)) {
                pulling = 1;
            } else if (dy < -touchSlop && enableLoadmore && bottom != null && !content.canScrollVertically(1)) {
                pulling = -1;
            }
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0) {
            return super.onTouchEvent(ev);
        }
        float offset = Math.abs(ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling > 0) {
                    setFrameHeight(headerFrame, Math.min(offset, maxHeadHeight));
                    header.onPullingDown(offset / headHeight, maxHeadHeight, headHeight);
                } else {
                    setFrameHeight(bottomFrame, Math.min(offset, maxBottomHeight));
                    bottom.onPullingUp(-offset / bottomHeight, maxBottomHeight, bottomHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling > 0) {
                    header.onPullReleasing(offset / headHeight, maxHeadHeight, headHeight);
                    if (offset >= headHeight) {
                        startRefresh();
                    } else {
                        setFrameHeight(headerFrame, 0);
                    }
                } else {
                    bottom.onPullReleasing(offset / bottomHeight, maxBottomHeight, bottomHeight);
                    if (offset >= bottomHeight) {
                        startLoadMore();
                    } else {
                        setFrameHeight(bottomFrame, 0);
                    }
                }
                pulling = 0;
                break;
        }
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        setFrameHeight(headerFrame, headHeight);
        header.startAnim(maxHeadHeight, headHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (loading || !enableLoadmore || bottom == null) {
            return;
        }
        loading = true;
        setFrameHeight(bottomFrame, bottomHeight);
        bottom.startAnim(maxBottomHeight, bottomHeight);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    private void setFrameHeight(View frame, float height) {
        frame.getLayoutParams().height = (int) height;
        frame.requestLayout();
    }
}
