/*
 * Callback for scroll changes of an ObservableScrollView, with new and old offsets.
 */
package com.midenex.mall.interfaces;

import com.midenex.mall.view.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
