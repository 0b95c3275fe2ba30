/*
 * Path helpers over java.io.File: existence and directory checks, recursive deletion and a
 * byte-count formatter. delete goes through the children first, so each directory is already empty
 * when its own delete runs. DataClearManger relies on delete and FormetFileSize.
 */
package com.example.administrator.sxutils.utils;

import java.io.File;

/**
 * 文件
 */
public class FileUtil {

    /**
     * Takes a path or a file:// URL.
     */
    public static boolean isExists(String path) {
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return new File(path).exists();
    }

    public static boolean isDir(String path) {
        return new File(path).isDirectory();
    }

    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    /**
     * Returns only the result for the top file; a child that fails to delete is ignored, and it
     * then leaves its parent directory non-empty, so the parent's delete fails too.
     */
    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * The size in B (1), KB (2), MB (3) or GB (4), with two decimals.
     */
    public static String FormetFileSize(long size, int sizeType) {
        // Divides by 1024^(sizeType-1): 1536 bytes with sizeType 2 gives "1.50"; Locale.US keeps
        // the decimal separator a dot.
        return String.format(java.util.Locale.US, "%.2f", size / Math.pow(1024, sizeType - 1));
    }
}
