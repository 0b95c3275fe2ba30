/*
 * Shows text as a short toast.
 */
package com.example.administrator.sxutils.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示: shows a short toast.
 */
public class NameToast {

    public static void show(Context context, String text) {
        // The application context keeps the toast from holding an activity that may finish while
        // the toast is on screen.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
