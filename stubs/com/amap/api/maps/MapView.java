/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the served 3D map is a native renderer that
 * never draws, moves its camera or calls a listener here, so this plain stand-in keeps the camera,
 * the markers and a Web Mercator projection, and calls the app's listeners.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;

/**
 * Tells the map it has loaded after its first layout; dragging it moves the camera (the listener
 * hears onCameraChange while dragging and onCameraChangeFinish when the finger lifts).
 */
public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private boolean loaded;
    private float lastX;
    private float lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.loaded();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                CameraPosition camera = map.getCameraPosition();
                Point centre = new Point((int) (getWidth() / 2 - (event.getX() - lastX)),
                        (int) (getHeight() / 2 - (event.getY() - lastY)));
                map.cameraMoving(new CameraPosition(map.getProjection().fromScreenLocation(centre),
                        camera.zoom, camera.tilt, camera.bearing));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                map.cameraMoved();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
