/*
 * Reports finger-down and finger-up to an optional listener while leaving the WebView's own touch
 * handling in place.
 */
package com.midenex.mall.view;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that tells a listener when a finger touches it and lifts.
 */
public class MyWebView extends WebView {

    private OnTouchScreenListener onTouchScreenListener;

    public MyWebView(Context context) {
        super(context);
    }

    public void setOnTouchScreenListener(OnTouchScreenListener listener) {
        onTouchScreenListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchScreenListener != null) {
            // Only DOWN and UP are reported; a gesture that ends in CANCEL sends no release.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                onTouchScreenListener.onTouchScreen();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                onTouchScreenListener.onReleaseScreen();
            }
        }
        // The event is always passed on, so scrolling, taps and links keep working whether or not
        // a listener is set.
        return super.onTouchEvent(event);
    }

    public interface OnTouchScreenListener {
        void onTouchScreen();

        void onReleaseScreen();
    }
}
