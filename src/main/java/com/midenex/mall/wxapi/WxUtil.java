/*
 * Static helpers for sharing: a presence check for one app package, and bitmap-to-bytes
 * conversion.
 */
package com.midenex.mall.wxapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信工具
 */
public class WxUtil {

    public static boolean isWeChatAppInstalled(Context context) {
        try {
            // The lookup succeeds only if that package is installed; otherwise
            // NameNotFoundException makes the method return false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The picture as PNG bytes, for a share's thumbnail.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress, so the bytes are already written, but the bitmap can't
        // be drawn again afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
