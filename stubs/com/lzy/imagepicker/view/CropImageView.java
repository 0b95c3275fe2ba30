/*
 * Stand-in for ImagePicker's crop view (com.lzy.imagepicker), which no registry serves: the app
 * uses only its crop shapes.
 */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
