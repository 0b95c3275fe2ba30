/*
 * ViewFlipper that builds one single-line TextView per headline and cycles them with fade
 * animations.
 */
package com.midenex.mall.view.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.model.home.CityNewsModel;

import java.util.List;

/**
 * 城市新闻: shows the headlines one at a time, turning every three seconds; a tap opens the
 * headline's page. A new list starts it over.
 */
public class CityNewsView extends ViewFlipper {

    public CityNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Milliseconds between headlines.
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setSlideList(List<CityNewsModel.ListBean> list) {
        // Stopping and clearing first makes a second call replace the old headlines instead of
        // adding to them.
        stopFlipping();
        removeAllViews();
        for (final CityNewsModel.ListBean item : list) {
            TextView headline = new TextView(getContext());
            headline.setText(item.getTitle());
            headline.setSingleLine(true);
            headline.setGravity(Gravity.CENTER_VERTICAL);
            headline.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MallDetailsActivity.class);
                    intent.putExtra("url", item.getGourl().getUrl());
                    intent.putExtra("title", item.getGourl().getHeadName());
                    // Each view captures its own item, so a tap opens that headline's link; tag
                    // passes the host context's simple class name along with url and title.
                    intent.putExtra("tag", getContext().getClass().getSimpleName());
                    getContext().startActivity(intent);
                }
            });
            addView(headline);
        }
        // A single headline stays still, and an empty list leaves no view at all.
        if (list.size() > 1) {
            startFlipping();
        }
    }
}
