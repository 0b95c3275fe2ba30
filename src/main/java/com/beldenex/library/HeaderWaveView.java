/*
 * Draws two filled sine waves over the lower part of the view, each as a closed path that starts
 * and ends on the bottom edge. setWaveColor and setWaveShiftRatio store their values and
 * invalidate the view. onDraw paints the behind wave a quarter wavelength ahead of the front one,
 * so the two stay offset while the shift is animated.
 */
package com.beldenex.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves, one behind the other, across the bottom of the view; HeaderWaveHelper sets their
 * colours and moves them.
 */
public class HeaderWaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int behindColor;
    private int frontColor;
    /**
     * Fraction of a wavelength the waves are moved; a change by a whole number gives the same
     * picture, since sin repeats every 2π.
     */
    private float waveShiftRatio;

    public HeaderWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int behindColor, int frontColor) {
        this.behindColor = behindColor;
        this.frontColor = frontColor;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The behind wave is drawn first so the front wave covers it; the extra 0.25 is a quarter
        // wavelength.
        drawWave(canvas, behindColor, waveShiftRatio + 0.25f);
        drawWave(canvas, frontColor, waveShiftRatio);
    }

    private void drawWave(Canvas canvas, int color, float shift) {
        int w = getWidth();
        int h = getHeight();
        // The mean line sits at 80% of the height and the swing is 6%: for h = 100 the crest is at
        // y 74 and the trough at y 86.
        float level = h * 0.8f;
        float amplitude = h * 0.06f;
        mPath.reset();
        // Starting and ending at the bottom corners makes the closed path fill everything below
        // the curve.
        mPath.moveTo(0, h);
        // One sample every 4 px, with one full wavelength across the width; when w isn't a
        // multiple of 4 the last sample falls short, and lineTo(w, h) covers the gap.
        for (int x = 0; x <= w; x += 4) {
            mPath.lineTo(x, (float) (level + amplitude * Math.sin(2 * Math.PI * ((double) x / w + shift))));
        }
        mPath.lineTo(w, h);
        mPath.close();
        mPaint.setColor(color);
        canvas.drawPath(mPath, mPaint);
    }
}
