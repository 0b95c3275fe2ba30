/*
 * Wraps a themed Dialog around the progress layout and leaves the two button reactions and the
 * dismiss reaction to a subclass. A caller builds it, may lock it with setOnKeyListener, shows it,
 * then feeds setProgress and setProgressText as the download moves.
 */
package com.midenex.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midenex.mall.R;

/**
 * Description :   下载进度Dialog: the download's progress and state, with a button to keep
 * downloading in the background (left) and one to install (right).
 */
public abstract class VersionProgressDialog {

    private TextView tv_progress;
    private ProgressBar pb_progress;

    /**
     * Public so callers can reach the dialog directly, for example to dismiss it.
     */
    public Dialog mDialog;

    public VersionProgressDialog(Context context) {
        mDialog = new Dialog(context, R.style.versionDialog);
        mDialog.setContentView(R.layout.view_mall_progress);
        tv_progress = (TextView) mDialog.findViewById(R.id.tv_progress);
        pb_progress = (ProgressBar) mDialog.findViewById(R.id.pb_progress);
        mDialog.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The left callback runs before dismiss, and that dismiss then fires setdismiss,
                // so a left tap triggers both callbacks in this order.
                setleftClickListener();
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The right button leaves the dialog open; closing it is up to the subclass.
                setRightClickListener();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether it came from the left button or from elsewhere.
                setdismiss();
            }
        });
    }

    public void showDialog() {
        // Taps outside the dialog won't close it, even when setOnKeyListener is not called.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void setProgressText(String text) {
        tv_progress.setText(text);
    }

    public void setProgress(int progress) {
        pb_progress.setProgress(progress);
    }

    /**
     * BACK does nothing, and the dialog can't be cancelled.
     */
    public void setOnKeyListener() {
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes BACK events with no repeat count, so they never reach
                // the dialog's default handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        mDialog.setCancelable(false);
    }

    public abstract void setRightClickListener();

    public abstract void setleftClickListener();

    public abstract void setdismiss();
}
