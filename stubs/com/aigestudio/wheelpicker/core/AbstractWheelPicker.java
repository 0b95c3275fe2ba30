/*
 * Stand-in for WheelPicker's listener types (com.aigestudio.wheelpicker), which no registry serves.
 * Scroll states: 0 idle, 1 dragging, 2 scrolling.
 */
package com.aigestudio.wheelpicker.core;

public abstract class AbstractWheelPicker {

    public interface OnWheelChangeListener {
        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelSelected(int index, String data) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }
}
