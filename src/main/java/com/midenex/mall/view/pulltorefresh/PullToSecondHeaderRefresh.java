package com.midenex.mall.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-down header's second step; the header plays a frame animation as its background.
 */
public class PullToSecondHeaderRefresh extends View {

    public PullToSecondHeaderRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
