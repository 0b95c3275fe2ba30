/*
 * Stand-in for the vertical pager's page transformer (me.kaelaela.verticalviewpager), which no
 * registry serves: it turns a ViewPager's horizontal slide into a vertical one.
 */
package me.kaelaela.verticalviewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setAlpha(position > -1 && position < 1 ? 1 - Math.abs(position) : 0);
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(position * view.getHeight());
    }
}
