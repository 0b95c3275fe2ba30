/*
 * Parses trimmed text into numbers, returning 0 whenever parsing throws.
 */
package com.example.administrator.sxutils.utils;

/**
 * 字符串转换: null, empty or malformed text gives 0.
 */
public class SXStringUtils {

    public static int toInt(String str) {
        try {
            // Catching Exception also covers the NullPointerException that trim throws on null: "
            // 42 " gives 42, while "4.2" gives 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(String str) {
        try {
            // Float parsing accepts "4.2", and forms such as "1e3" give 1000.0.
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String toString(Object object) {
        // Unlike String.valueOf, this keeps null as null instead of turning it into "null".
        return object == null ? null : String.valueOf(object);
    }
}
