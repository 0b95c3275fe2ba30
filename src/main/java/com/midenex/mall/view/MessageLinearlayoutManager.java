package com.midenex.mall.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The message channels sit in the header of the recommendations grid: the grid scrolls, this
 * list doesn't.
 */
public class MessageLinearlayoutManager extends LinearLayoutManager {

    public MessageLinearlayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
