/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the served 3D map is a native renderer that
 * never draws, moves its camera or calls a listener here, so this plain stand-in keeps the camera,
 * the markers and a Web Mercator projection, and calls the app's listeners.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public class Marker {
    /** Pinning to a point of the screen and showing are drawing only. */
    public void setPositionByPixels(int x, int y) {
    }

    public void setVisible(boolean visible) {
    }

    public void setAnimation(Animation animation) {
    }

    public boolean startAnimation() {
        return true;
    }
}
