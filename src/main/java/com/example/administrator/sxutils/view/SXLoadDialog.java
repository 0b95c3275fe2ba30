/*
 * Wraps a ProgressDialog that can't be cancelled: showDialog sets the message and shows it, isShow
 * reports whether it is on screen, and dismissDialog hides it.
 */
package com.example.administrator.sxutils.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框: a spinner with a message that the user can't cancel.
 */
public class SXLoadDialog {

    private final ProgressDialog mDialog;

    public SXLoadDialog(Context context) {
        mDialog = new ProgressDialog(context);
        // Neither the back button nor a touch outside can close it, so every showDialog needs a
        // matching dismissDialog.
        mDialog.setCancelable(false);
    }

    public void showDialog(String message) {
        mDialog.setMessage(message);
        mDialog.show();
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
