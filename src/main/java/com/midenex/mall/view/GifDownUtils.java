package com.midenex.mall.view;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;

/**
 * Shows an animated icon. Glide downloads and decodes the GIF off the main thread; an empty URL
 * leaves the view as it is.
 */
public class GifDownUtils {

    private final Context mContext;

    public GifDownUtils(Context context) {
        mContext = context;
    }

    public void setUrl(GifImageView gifView, String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(mContext).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifView);
    }
}
