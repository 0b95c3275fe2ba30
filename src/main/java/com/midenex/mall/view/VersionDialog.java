/*
 * Wraps an update-prompt Dialog whose subclass supplies three callbacks: one for the confirm text,
 * one for the close icon and one run on every dismissal. Callers construct it, fill in version,
 * size and content lines, then call showDialog, which attaches the listeners and shows the window.
 * Confirm closes the dialog only while isCancle is true, so a subclass can keep it open.
 */
package com.midenex.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenex.mall.R;

/**
 * Description :   升级提示Dialog
 */
public abstract class VersionDialog {

    private TextView tv_ok;
    private ImageView iv_cancle;
    private TextView tv_version;
    private LinearLayout ll_content;
    private TextView tv_size;

    public Dialog mDialog;
    private Context mContext;

    /**
     * 控制dialog是否取消的标志
     */
    private boolean isCancle = true;


    /**
     * Views are looked up once here, so the layout must provide all five ids.
     */
    public VersionDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.versionDialog);
        mDialog.setCancelable(true);
        mDialog.setContentView(R.layout.view_mall_version);

        iv_cancle = (ImageView) mDialog.findViewById(R.id.iv_cancle);
        tv_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
        tv_version = (TextView) mDialog.findViewById(R.id.tv_version);
        tv_size = (TextView) mDialog.findViewById(R.id.tv_size);
        ll_content = (LinearLayout) mDialog.findViewById(R.id.ll_content);
    }

    public void showDialog() {
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Outside taps are turned off on every show, so setDismissOnOutside only takes effect when
        // called after showDialog.
        mDialog.setCanceledOnTouchOutside(false);

        // 为取消按钮添加事件,返回原界面
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setleftClickListener();
                // cancel also dismisses the dialog, so setdismiss runs after setleftClickListener.
                mDialog.cancel();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setRightClickListener();
                // The callback runs first, so a subclass can call setIsCancle(false) inside it to
                // keep the dialog open on this tap.
                if (isCancle) {
                    mDialog.cancel();
                }
            }
        });
        mDialog.show();
        // Set after show; it fires on every close, including cancel from both buttons and
        // dismissDialog.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setdismiss();
            }
        });
    }

    public void setDismissOnOutside() {
        mDialog.setCanceledOnTouchOutside(true);
    }

    public Dialog isCancleShow(boolean isShow) {

        if (isShow) {
            iv_cancle.setVisibility(View.VISIBLE);
        } else {
            iv_cancle.setVisibility(View.GONE);
        }
        return mDialog;
    }

    /**
     * 设置控制dialog是否取消的标志
     */
    public void setIsCancle(boolean flag) {
        isCancle = flag;

    }

    public void setSize(String size) {
        // Null or empty values are ignored, leaving the layout's own text in place.
        if (!TextUtils.isEmpty(size)) {
            tv_size.setText(size);
        }
    }

    public void setVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            tv_version.setText(version);
        }
    }

    /**
     * Each call appends one more 12 sp line, and nothing removes earlier lines.
     */
    public void addContent(String content) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(mContext.getResources().getColor(R.color.versioncolor));
        textView.setTextSize(12);
        textView.setText(content);
        ll_content.addView(textView);
    }

    public void dismissDialog() {
        mDialog.dismiss();

    }

    public void cancle(boolean bool) {
        mDialog.setCancelable(bool);

    }

    /**
     * Consumes the first back key event (repeat count 0) and makes the dialog non-cancelable. A
     * later cancle(true) restores cancel, but back presses are still consumed.
     */
    public void setOnKeyListener() {

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        mDialog.setCancelable(false);
    }

    public abstract void setRightClickListener();

    public abstract void setleftClickListener();

    public abstract void setdismiss();
}
