/*
 * Shows the first-use tips as a swipeable set of three images, with one dot view per image in a
 * row below. When the adapter reports a click through itemOnClick, the activity stores "1" under
 * the help-tip cache key and opens the main screen. BootCoverActivity and AdvertWebActivity read
 * that same key, so once it is stored they skip this screen.
 */
package com.midenex.mall.controller.common;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXActivityStackManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.midenex.mall.R;
import com.midenex.mall.adapter.common.UseHelpTipAdapter;
import com.midenex.mall.controller.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class UseHelpTipActivity extends SXBaseActivity implements UseHelpTipAdapter.UseHelpTipClickListener {

    private ViewPager viewPager; // 用于切换滚动图片的ViewPager
    private LinearLayout dotLayout; // 点点的容器，即LinearLayout
    private int[] imageAdress; // 图片资源ID
    private UseHelpTipAdapter adapter;
    private List<View> dotViewsList;
    private int current = 0;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_use_help_tip);
        SXActivityStackManager.getSharedInstance().pushActivity(this);
        pushActivityToStack(this);
        viewPager = (ViewPager) findViewById(R.id.view_vp_use_help_tip);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
    }

    @Override
    protected void setupApplicationSkin() {
    }

    @Override
    protected void initApplicationData() {
        // The number of dots below comes from this array's length, so adding an image here also
        // adds a dot.
        imageAdress = new int[]{R.drawable.help1, R.drawable.help2, R.drawable.help3};
        dotViewsList = new ArrayList<>();
        adapter = new UseHelpTipAdapter(this, this, imageAdress);
        viewPager.setAdapter(adapter);
        // Clearing first keeps exactly one dot per image if this method runs again.
        dotLayout.removeAllViews();
        for (int i = 0; i < imageAdress.length; i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Margins are in pixels, so two neighboring dots sit 8 px apart (4 + 4).
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotViewsList.add(iv);
            dotLayout.addView(iv, params);
        }
    }

    @Override
    protected void initApplicationListenner() {
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }

    @Override
    public void itemOnClick() {
        // Stored before leaving so that the next launch parses 1, which is above 0, and goes past
        // the tips.
        BaseDataCacheManager.getSharedInstance().addString("COM_YBZC_MALLKEY_USE_HELP_TIP", "1");
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
        // The transition is set after finish, so this screen slides out to the right while the
        // main screen slides in from the left.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            current = position;

            for (int i = 0; i < dotViewsList.size(); i++) {
            }
        }
    }

}
