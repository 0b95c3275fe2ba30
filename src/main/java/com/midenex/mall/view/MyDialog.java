/*
 * Wraps a styled Dialog built from one layout with a title, four content lines, left and right
 * buttons and a close icon. The constructor sets the content view and finds each view once, so the
 * setters, most of which return the underlying Dialog, can run before showDialog. showDialog sizes
 * the window, wires the clicks to the three abstract callbacks that subclasses implement, and
 * shows the dialog. Calls that set the same Dialog property take effect in call order, so
 * showDialog resets outside-touch cancelling set before it.
 */
package com.midenex.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenex.mall.R;

public abstract class MyDialog {
    private Context mContext;
    /**
     * Public, so callers can also work on the Dialog directly.
     */
    public Dialog mDialog;

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_content1;
    private TextView tv_content2;
    private TextView tv_content3;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * setLeftIsShow and setRightIsShow both show or hide this view along with their button.
     */
    private TextView view;
    private ImageView iv_cancle;
    /**
     * Controls only whether a right-button click cancels the dialog; the left button and the close
     * icon always cancel.
     */
    private boolean isCancle = true;
    public MyDialog(Context context) {
        this.mContext = context;
        this.mDialog = new Dialog(mContext, R.style.myDialog);
        mDialog.setCancelable(true);
        mDialog.setContentView(R.layout.view_my_dialog);

        tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
        tv_content = (TextView) mDialog.findViewById(R.id.tv_content);
        tv_content1 = (TextView) mDialog.findViewById(R.id.tv_content1);
        tv_content2 = (TextView) mDialog.findViewById(R.id.tv_content2);
        tv_content3 = (TextView) mDialog.findViewById(R.id.tv_content3);
        tv_right = (TextView) mDialog.findViewById(R.id.tv_right);
        tv_left = (TextView) mDialog.findViewById(R.id.tv_left);
        view = (TextView) mDialog.findViewById(R.id.view);
        iv_cancle = (ImageView) mDialog.findViewById(R.id.iv_cancle);
    }

    public void showDialog() {
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高用
        // Integer arithmetic on the default display width; for example, a width of 1080 gives 1080
        // * 9 / 10 = 972.
        lp.width = (int) (m.getDefaultDisplay().getWidth() * 9 / 10); // 宽度为屏幕的9/10
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // This undoes an earlier setDismissOnOutside call, so that method must come after
        // showDialog to take effect.
        mDialog.setCanceledOnTouchOutside(false);
        View.OnClickListener left = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before cancel, while the dialog is still showing.
                setleftClickListener();
                mDialog.cancel();
            }
        };
        tv_left.setOnClickListener(left);

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRightClickListener();
                // With setIsCancle(false) the dialog stays open after setRightClickListener
                // returns.
                if (isCancle)  mDialog.cancel();
            }
        });

        // The close icon, when shown, closes the dialog as the left button does.
        iv_cancle.setOnClickListener(left);

        mDialog.show();
        // cancel also dismisses, so setdismiss runs after every way of closing, including both
        // buttons and the close icon.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setdismiss();
            }
        });
    }
    /**
     * 可否在外部取消对话框
     */
    public void setDismissOnOutside(){
        // Works only if called after showDialog, which sets this back to false.
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 是否打开右上角关闭图标
     */
    public Dialog isCancleShow(boolean isShow){
        // A hidden icon cannot be clicked; a visible one acts like the left button.
        if (isShow) {
            iv_cancle.setVisibility(View.VISIBLE);
        }else {
            iv_cancle.setVisibility(View.GONE);
        }

        return  mDialog;
    }

    /**
     * 点击按钮后是否关闭对话框
     */
    public void setIsCancle(boolean isCancle){
        this.isCancle = isCancle;
    }

    /**
     * 设置确定按钮Text内容
     */
    public Dialog setRightButton(String hitn) {
        tv_right.setText(hitn);
        return mDialog;
    }

    /**
     * 显示或隐藏确定按钮
     */
    public void setRightIsShow(boolean color){
        // Hiding the right button also hides the shared view even if the left button is still
        // visible; whichever of the two methods runs last decides that view.
        if (color){
            tv_right.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }else {
            tv_right.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 设置确定按钮text颜色
     */
    public Dialog setRightButtonTextColor(int color) {
        tv_right.setTextColor(color);
        return mDialog;
    }
    /**
     * 显示或隐藏取消按钮
     */
    public void setLeftIsShow(boolean color){
        if (color){
            tv_left.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }else {
            tv_left.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }
    /**
     * 设置确定按钮text颜色
     */
    public Dialog setRightButtonColor(int color) {
        // Same effect as setRightButtonTextColor: it changes the right button's text colour, not
        // its background.
        tv_right.setTextColor(color);
        return mDialog;
    }

    /**
     * 设置取消按钮 Text内容
     */
    public Dialog setLeftButton(String hitn) {
        tv_left.setText(hitn);
        return mDialog;
    }
    /**
     * 设置取消按钮text颜色
     */
    public Dialog setLeftButtonColor(int color) {
        tv_left.setTextColor(color);
        return mDialog;
    }

    /**
     * 设置内容
     */
    public Dialog setContent(String hitn) {
        tv_content.setText(hitn);
        return mDialog;
    }

    public Dialog setContentColor(int color) {
        tv_content.setTextColor(color);
        return mDialog;
    }

    public Dialog setContentTextSize(int size) {
        tv_content.setTextSize(size);
        return mDialog;
    }

    /**
     * 设置Content内容位置
     */
    public Dialog setContentGravity(int gravitys) {
        // Replaces tv_content's layout params with new WRAP_CONTENT params that carry only this
        // rule, so any rules or margins from the layout are dropped.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(gravitys);
        tv_content.setLayoutParams(layoutParams);
        return mDialog;
    }
    public Dialog setContent1Gravity(int gravitys) {

        // Unlike setContentGravity, this adds to the existing params, so repeated calls pile up
        // rules.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_content1.getLayoutParams();
        layoutParams.addRule(gravitys);
        tv_content1.setLayoutParams(layoutParams);
        return mDialog;
    }
    public Dialog setContent2Gravity(int gravitys) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_content2.getLayoutParams();
        layoutParams.addRule(gravitys);
        tv_content2.setLayoutParams(layoutParams);
        return mDialog;
    }

    public Dialog setContent1TextGravity(int gravitys){
        // Sets the gravity of the text inside the view, not the view's position in its parent.
        tv_content1.setGravity(gravitys);
        return mDialog;
    }

    public Dialog setContent2TextGravity(int gravitys){
        tv_content2.setGravity(gravitys);
        return mDialog;
    }

    /**
     * The text is set even when the line is hidden, so it shows if the line is made visible later.
     */
    public Dialog setContent1(String hitn, boolean isShow) {
        if (isShow) {
            tv_content1.setVisibility(View.VISIBLE);
        }else {
            tv_content1.setVisibility(View.GONE);
        }
        tv_content1.setText(hitn);
        return mDialog;
    }

    public Dialog setContent2(String hitn, boolean isShow) {
        if (isShow) {
            tv_content2.setVisibility(View.VISIBLE);
        }else {
            tv_content2.setVisibility(View.GONE);
        }
        tv_content2.setText(hitn);
        return mDialog;
    }

    public Dialog setContent3(String hitn, boolean isShow) {
        if (isShow) {
            tv_content3.setVisibility(View.VISIBLE);
        }else {
            tv_content3.setVisibility(View.GONE);
        }
        tv_content3.setText(hitn);
        return mDialog;
    }
    /**
     * 设置标题及隐藏
     * @param isShow 是否显示标题
     */
    public Dialog setTitle(String hitn, boolean isShow) {
        if (isShow) {
            tv_title.setVisibility(View.VISIBLE);
        }else {
            tv_title.setVisibility(View.GONE);
        }

        // A null or empty title falls back to the default text; visibility is set on its own by
        // isShow.
        if (hitn == null || "".equals(hitn)) {
            tv_title.setText("消息提示");
        }else {
            tv_title.setText(hitn);
        }

        return mDialog;
    }


    /**
     * Called when the left button or close icon is clicked, just before the dialog is cancelled.
     */
    public abstract void setleftClickListener();

    /**
     * Called on a right-button click; the dialog is cancelled afterwards only while isCancle is
     * true.
     */
    public abstract void setRightClickListener();

    /**
     * Called from the dismiss listener set in showDialog whenever the dialog closes, for any
     * reason.
     */
    public abstract void setdismiss();


    /**
     * 消失对话框
     */
    public void dismissDialog(){
        // Closing here also triggers setdismiss once showDialog has attached its listener.
        mDialog.dismiss();
    }

    /**
     * 设置对话框是否可以取消
     */
    public void cancle(boolean iscancle){
        // false only stops the back key from cancelling; the button handlers call cancel directly
        // and still close the dialog.
        mDialog.setCancelable(iscancle);
    }

    /**
     * 使dialog出现时点击返回键不消失
     */
    public void setOnKeyListener(){
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back press (repeat count 0) so it does nothing; repeats of a
                // held key are not consumed, and the cancelable false set below keeps them from
                // closing the dialog.
                if (keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
                    return true;
                }else{
                    return false;
                }
            }
        });
        mDialog.setCancelable(false);
    }


}
