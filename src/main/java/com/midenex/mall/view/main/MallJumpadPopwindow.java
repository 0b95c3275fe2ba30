/*
 * Shows a full-screen promotional popup whose icon opens a details page. The constructor inflates
 * the layout, stretches its content area to the screen size and wires two clicks. Tapping the icon
 * starts MallDetailsActivity with the target taken from the JumpadModel and then dismisses the
 * popup; tapping the cancel image only dismisses it. The caller shows the popup and can reach the
 * icon through getView.
 */
package com.midenex.mall.view.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.administrator.sxutils.utils.SXUtils;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.model.home.JumpadModel;

/**
 * 类描述：商城跳转弹出框
 */
public class MallJumpadPopwindow extends PopupWindow {

    private ImageView iv_icon, iv_cancle;

    public MallJumpadPopwindow(final Context mContext, final JumpadModel jumpadModel) {

        View mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_mall_jumpad, null);
        this.setContentView(mView);

        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置动画
        this.setAnimationStyle(R.anim.pop_anim);

        RelativeLayout rl_content = (RelativeLayout) mView.findViewById(R.id.rl_content);
        // The cast requires rl_content's parent in the layout to be a LinearLayout; the screen
        // width and height then replace the XML size, so the content covers the whole display.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_content.getLayoutParams();
        layoutParams.width = SXUtils.getScreenWidth();
        layoutParams.height = SXUtils.getScreenHeight();
        rl_content.setLayoutParams(layoutParams);

        iv_icon = (ImageView) mView.findViewById(R.id.iv_icon);
        iv_cancle = (ImageView) mView.findViewById(R.id.iv_cancle);

        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent moreIntent = new Intent(mContext, MallDetailsActivity.class);
                // The model's gourl is read only when the icon is tapped, so it must be non-null
                // by then; its url and head name become extras for the details page.
                moreIntent.putExtra("url", jumpadModel.getGourl().getUrl());
                moreIntent.putExtra("title", jumpadModel.getGourl().getHeadName());
                // tag carries the simple class name of the context that built this popup.
                moreIntent.putExtra("tag", mContext.getClass().getSimpleName());
                mContext.startActivity(moreIntent);
                dismiss();
            }
        });

        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    /**
     * Returns the clickable icon image that the constructor found in the inflated layout.
     */
    public ImageView getView() {

        return iv_icon;
    }
}
