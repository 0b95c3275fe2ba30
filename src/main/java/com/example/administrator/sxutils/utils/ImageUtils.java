package com.example.administrator.sxutils.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片
 */
public class ImageUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * Reads a picture from a URL (http, https or file); null when it can't be had. Blocks.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        try {
            InputStream in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("ImageUtils", e.toString());
            return null;
        }
    }

    /**
     * Writes the picture at srcPath, scaled down to at most 1280 pixels a side, as a JPEG of this
     * quality to targetPath, and returns targetPath.
     */
    public static String compressImage(String srcPath, String targetPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        File target = new File(targetPath);
        target.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (Exception e) {
            Log.e("ImageUtils", e.toString());
        }
        return targetPath;
    }
}
