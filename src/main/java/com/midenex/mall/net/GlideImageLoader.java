/*
 * Adapts the image picker's ImageLoader interface to Glide for files on the device.
 */
package com.midenex.mall.net;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.midenex.mall.R;

import java.io.File;

/**
 * The image picker's pictures, drawn with Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path names a local file, so it is wrapped as a file Uri; width and height go unused,
        // and the default avatar shows while loading and on failure.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(imageView);
    }
}
