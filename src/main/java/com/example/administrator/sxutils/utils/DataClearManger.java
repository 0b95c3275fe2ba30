/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external cache folder as well. getTotalCacheSize adds up both with the recursive getFolderSize
 * and formats the sum through FileUtil.FormetFileSize. clearAllCache deletes each child through
 * FileUtil.delete and keeps the folders themselves.
 */
package com.example.administrator.sxutils.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存清理: the app's internal and external cache folders.
 */
public class DataClearManger {

    /**
     * Indexed by sizeType - 1, so sizeType 1 to 4 picks B to GB, in step with the divisor
     * FormetFileSize uses; any other value throws ArrayIndexOutOfBoundsException here.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String getTotalCacheSize(Context context, int sizeType) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        // Example: 3,145,728 bytes with sizeType 3 is 3145728 / 1024² = 3.00, giving "3.00MB".
        return FileUtil.FormetFileSize(size, sizeType) + UNITS[sizeType - 1];
    }

    public static void clearAllCache(Context context) {
        clearFolder(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            clearFolder(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        // listFiles gives null for a plain file or when listing fails, and then the file's own
        // length is counted; the length of a directory entry itself is never added.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void clearFolder(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.delete(child);
            }
        }
    }
}
