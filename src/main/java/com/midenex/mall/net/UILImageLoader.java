/*
 * Adapts the image picker's ImageLoader interface to Universal-Image-Loader's shared instance.
 */
package com.midenex.mall.net;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * The image picker's pictures, drawn with Universal-Image-Loader (initialised by the screen).
 */
public class UILImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage("file://" + path, imageView, new ImageSize(width, height));
    }
}
