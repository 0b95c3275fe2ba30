/*
 * Stand-in for ImagePicker's image loader interface (com.lzy.imagepicker), which no registry
 * serves; the app's loaders implement it.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
