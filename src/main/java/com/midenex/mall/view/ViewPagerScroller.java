/*
 * Scroller that ignores the duration it is asked for and uses its own, installed into a ViewPager
 * by reflection.
 */
package com.midenex.mall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Makes a ViewPager turn its pages at a fixed speed.
 */
public class ViewPagerScroller extends Scroller {

    /**
     * Milliseconds per page turn, read at each startScroll, so a change takes effect on the next
     * turn.
     */
    private int mScrollDuration = 250;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is dropped, so swipes and setCurrentItem both take
        // mScrollDuration.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, this);
        } catch (Exception e) {
            // If the private field can't be set, the error is logged and the pager keeps its own
            // scroller.
            com.example.administrator.sxutils.utils.Log.e("ViewPagerScroller", e.toString());
        }
    }
}
