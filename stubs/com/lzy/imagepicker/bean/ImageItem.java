/*
 * Stand-in for ImagePicker's picked image (com.lzy.imagepicker), which no registry serves.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
}
