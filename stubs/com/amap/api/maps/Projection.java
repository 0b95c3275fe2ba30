/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the served 3D map is a native renderer that
 * never draws, moves its camera or calls a listener here, so this plain stand-in keeps the camera,
 * the markers and a Web Mercator projection, and calls the app's listeners.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Web Mercator: at zoom z the world is 256 * 2^z pixels wide; the camera target is the centre of
 * the view.
 */
public class Projection {
    private final View view;
    private final CameraPosition camera;

    Projection(View view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        return new Point((int) Math.round(view.getWidth() / 2.0 + (x(latLng) - x(camera.target)) * size),
                (int) Math.round(view.getHeight() / 2.0 + (y(latLng) - y(camera.target)) * size));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double x = x(camera.target) + (point.x - view.getWidth() / 2.0) / size;
        double y = y(camera.target) + (point.y - view.getHeight() / 2.0) / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
