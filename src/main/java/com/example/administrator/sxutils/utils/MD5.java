package com.example.administrator.sxutils.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class MD5 {

    private static final Pattern SPECIAL = Pattern.compile("[^\\p{L}\\p{N}\\s]");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The text without special characters: letters, digits and spaces stay.
     */
    public static String stringFilter(String str) {
        return SPECIAL.matcher(str).replaceAll("");
    }

    /**
     * A mainland mobile number: 11 digits, starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
