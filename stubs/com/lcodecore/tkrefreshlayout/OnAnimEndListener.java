/*
 * Stand-in for TwinklingRefreshLayout's animation callback (com.lcodecore.tkrefreshlayout), which no
 * registry serves: the header calls it when its finish animation is over.
 */
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
