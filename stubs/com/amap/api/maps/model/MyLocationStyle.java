/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the served 3D map is a native renderer that
 * never draws, moves its camera or calls a listener here, so this plain stand-in keeps the camera,
 * the markers and a Web Mercator projection, and calls the app's listeners.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }
}
