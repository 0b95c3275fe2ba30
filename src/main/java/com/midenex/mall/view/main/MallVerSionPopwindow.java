/*
 * Builds a version-notice popup from a fixed layout that spans the screen width, wraps its height
 * to the content and uses the shared pop animation. It adds no click handling, so the caller shows
 * and dismisses it.
 */
package com.midenex.mall.view.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.midenex.mall.R;

/**
 * 类描述:商城版本提示
 */
public class MallVerSionPopwindow extends PopupWindow {

    private ImageView iv_icon, iv_cancle;

    public MallVerSionPopwindow(final Context mContext) {

        View mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_mall_version, null);
        this.setContentView(mView);

        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置动画
        this.setAnimationStyle(R.anim.pop_anim);
    }
}
