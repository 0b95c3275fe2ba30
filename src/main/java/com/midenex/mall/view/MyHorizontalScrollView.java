/*
 * Adds nothing of its own: it is the parent strip under another name, filled through the inherited
 * initDatas.
 */
package com.midenex.mall.view;

import android.content.Context;
import android.util.AttributeSet;

import com.midenex.mall.view.main.VIewpagerHorizontalScrollView;

/**
 * The 专题 row's strip of product cells.
 */
public class MyHorizontalScrollView extends VIewpagerHorizontalScrollView {

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
