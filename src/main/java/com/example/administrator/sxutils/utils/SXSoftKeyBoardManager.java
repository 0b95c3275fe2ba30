/*
 * Hides or shows the soft keyboard through InputMethodManager, using one shared instance that is
 * created on first use. The Activity overload finds the focused view and passes it to the View
 * overload. Showing first requests focus on the view, then asks for the keyboard after a delay.
 */
package com.example.administrator.sxutils.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class SXSoftKeyBoardManager {

    private static SXSoftKeyBoardManager instance;

    /**
     * synchronized so that two threads can't each create an instance.
     */
    public static synchronized SXSoftKeyBoardManager getSharedInstance() {
        if (instance == null) {
            instance = new SXSoftKeyBoardManager();
        }
        return instance;
    }

    public void hideInputMethodManager(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            hideInputMethodManager(view);
        }
    }

    public void hideInputMethodManager(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showInputMethodManager(final View view) {
        view.requestFocus();
        // showSoftInput acts only on the view that holds input focus, so the request waits 200 ms
        // after requestFocus before asking.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }
}
