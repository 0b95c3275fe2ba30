/*
 * Custom view that draws one filled circle in the login colour, sized by a progress value.
 */
package com.midenex.mall.view.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.midenex.mall.R;

/**
 * The pull-down header's first step: a dot that grows with the pull, full size at progress 1.
 */
public class MyPullToRefreshView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCurrentProgress;

    public MyPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(context.getResources().getColor(R.color.login));
    }

    public void setCurrentProgress(float currentProgress) {
        // Clamps to 0..1, so 1.4 becomes 1 and -0.2 becomes 0; it doesn't redraw by itself, so the
        // new size shows at the next draw.
        mCurrentProgress = Math.min(1f, Math.max(0f, currentProgress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side times progress; a 200x100 view at progress 0.5 gets radius 25.
        float radius = Math.min(getWidth(), getHeight()) / 2f * mCurrentProgress;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
