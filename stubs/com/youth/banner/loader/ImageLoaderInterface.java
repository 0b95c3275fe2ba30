/*
 * Stand-in for Banner's image loader interface (com.youth.banner), which no registry serves: the
 * banner makes each page's view with createImageView and fills it with displayImage, given the
 * list item itself.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
