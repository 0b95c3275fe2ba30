/*
 * HorizontalScrollView that builds every adapter view at once into one horizontal LinearLayout.
 */
package com.midenex.mall.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.midenex.mall.adapter.main.ViewpagerScrollViewAdapter;

/**
 * A sideways strip of product cells, one per item of its adapter.
 */
public class VIewpagerHorizontalScrollView extends HorizontalScrollView {

    public VIewpagerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDatas(ViewpagerScrollViewAdapter adapter) {
        // A HorizontalScrollView takes only one child, so the old container goes before a new one
        // is added.
        removeAllViews();
        LinearLayout container = new LinearLayout(getContext());
        addView(container);
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convert view is passed, so every call builds fresh views.
            container.addView(adapter.getView(i, null, container));
        }
    }
}
