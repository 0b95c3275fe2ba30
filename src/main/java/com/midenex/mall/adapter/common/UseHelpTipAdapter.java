/*
 * Pages through a set of drawable resources in a ViewPager, one stretched ImageView per page.
 * instantiateItem builds the page, adds it to the container and returns the view itself as the
 * page's key. destroyItem removes that view, which is also why isViewFromObject compares by
 * identity.
 */
package com.midenex.mall.adapter.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The first-run help pages, one picture each; a tap on a page tells the listener.
 */
public class UseHelpTipAdapter extends PagerAdapter {

    private final Context mContext;
    private final UseHelpTipClickListener mListener;
    private final int[] mImages;

    public UseHelpTipAdapter(Context context, UseHelpTipClickListener listener, int[] images) {
        mContext = context;
        mListener = listener;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(mContext);
        // FIT_XY stretches each picture to fill the page without keeping its aspect ratio.
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        page.setImageResource(mImages[position]);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every page makes the same call and passes no position; the listener isn't
                // null-checked, so the constructor must be given one.
                mListener.itemOnClick();
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface UseHelpTipClickListener {
        void itemOnClick();
    }
}
