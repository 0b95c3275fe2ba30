/*
 * Drives a HeaderWaveView: the constructor colours it and builds an animator that repeats forever
 * on its waveShiftRatio property, start() runs that animator and cancel() stops it.
 */
package com.beldenex.library;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Colours a HeaderWaveView and keeps its waves moving between start() and cancel().
 */
public class HeaderWaveHelper {

    private final ObjectAnimator mAnimator;

    public HeaderWaveHelper(HeaderWaveView waveView, int behindColor, int frontColor, View container) {
        waveView.setWaveColor(behindColor, frontColor);
        // The animator reaches setWaveShiftRatio by the property name, so renaming that setter
        // stops the motion; going from 0 to 1 shifts the waves by one full wavelength.
        mAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing keeps the speed even across each 2000 ms cycle, and the jump from 1 back
        // to 0 can't be seen because a shift of 1 draws the same sine as 0.
        mAnimator.setDuration(2000);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    public void start() {
        mAnimator.start();
    }

    public void cancel() {
        mAnimator.cancel();
    }
}
