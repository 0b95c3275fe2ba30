/*
 * Converts dp to pixels using the display density.
 */
package com.example.administrator.sxutils.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class Px2Dip {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest value: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
