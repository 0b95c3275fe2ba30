/*
 * Linear layout manager whose smooth scrolls use a custom LinearSmoothScroller with a higher
 * speed.
 */
package com.midenex.mall.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A list whose smooth scrolling (back to the top) runs fast.
 */
public class FastScrollLinearLayoutManager extends LinearLayoutManager {

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, 5 per inch of screen against the support library's 25,
                // so scrolls run five times faster; at 480 dpi, 4800 px take about 50 ms.
                return 5f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
