/*
 * Draws a pill-shaped on/off switch and leaves the choice to flip it to a listener. A click calls
 * toggleToOn or toggleToOff according to the current state. Only a later setOpened call changes
 * what is drawn, so a listener that never calls setOpened leaves the switch as it was.
 */
package com.example.administrator.sxutils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: a tap doesn't flip it; it asks its listener, which calls setOpened.
 */
public class SXSwitchView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SXSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    if (opened) listener.toggleToOff(SXSwitchView.this);
                    else listener.toggleToOn(SXSwitchView.this);
                }
            }
        });
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(opened ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
        // A corner radius of half the height makes both ends round: a 60 by 30 view gets radius
        // 15.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's radius is half the height less 2 px, and its centre sits h/2 in from the
        // right edge when on and from the left edge when off: x = 45 or 15 for a 60 by 30 view.
        canvas.drawCircle(opened ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, mPaint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}
