package com.midenex.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A product card's picture; the adapters size it.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
