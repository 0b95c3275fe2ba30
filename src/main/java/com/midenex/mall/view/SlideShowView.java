/*
 * Shows an auto-advancing image carousel. setSlideList copies SlideModel entries, then initUI
 * inflates the layout, builds one ImageView and one indicator dot per slide and attaches a
 * ViewPager adapter. A single-thread scheduler bumps currentItem every four seconds after a
 * one-second delay and sends an empty message to a Handler, which moves the pager on the thread
 * that built the view. Page changes write currentItem back and recolor the dots, and a tap on a
 * page opens MallDetailsActivity with that slide's link. The scheduler stops on detach and on each
 * new list, and restarts on reattach when slides exist.
 */
package com.midenex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.model.home.SlideModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {
    /**
     * 装LImageView数组
     */
    private List<ImageView> imageViewsList;
    /**
     * 装点的ImageView数组
     */
    private List<View> dotViewsList;
    /**
     * 自定义ViewPager
     */
    private MyHorizontalViewpager viewPager;
    /**
     * ViewPager 标题
     */
    private TextView title;
    /**
     * WebView
     */
    private WebView webview;
    /**
     * 当前显示的页码
     */
    private int currentItem = 0;
    /**
     * 定时任务
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 是否自动开启轮播
     */
    private static final boolean isAutoPlay = true;
    private static final int TIME_INTERVAL = 5;
    /**
     * 显示图片的个数
     */
    private static final int IMAGE_COUNT = 5;
    /**
     * The view's own copy of the slides, filled entry by entry in setSlideList, so later changes
     * to the caller's list do not reach it. Pages, dots and click targets all use the same index
     * into it.
     */
    private List<SlideModel> slideList;
    private Context mContext;
    /**
     * Process-wide ImageLoader singleton, configured by initImageLoader on every constructor call.
     */
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration config;
    private DisplayImageOptions options;

    /**
     * 切换当前显示的图片
     */
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that created the view; the scheduler thread never
        // touches the pager itself. ViewPager clamps an index past the last page, so a currentItem
        // beyond the end leaves the pager on its last page.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The lists start empty, so nothing is shown until setSlideList
     * is called.
     */
    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initImageLoader(context);
        initData();
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        // Each start creates a new executor, since a shut-down one cannot be reused;
        // onAttachedToWindow relies on the old one reporting isShutdown.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first advance comes 1 s after the start, then one every 4 s.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            // shutdown lets a tick that is already running finish, but cancels all later periodic
            // ticks.
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Playback stops while the view is off the window and starts again when it comes back.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when an executor existed and was shut down. So an attach before any
        // setSlideList starts nothing, and an attach while it is still playing does not start a
        // second scheduler.
        if (scheduledExecutorService != null && scheduledExecutorService.isShutdown() && slideList.size() > 0) {
            startPlay();
        }
    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
        slideList = new ArrayList<>();
    }

    /**
     * 按轮播图数据源初始化界面
     *
     * @param context
     */
    private void initUI(Context context) {
        // An empty list returns before removeAllViews, so the previously built pages stay in the
        // layout while playback remains stopped.
        if (slideList == null || slideList.size() == 0)
            return;

        stopPlay();
        // A new list replaces the layout built for the last one.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.view_slideshow, this, true);

        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_content);

        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        title = (TextView) findViewById(R.id.title);
        dotLayout.removeAllViews();
        // 热点个数与图片特殊相等
        LinearLayout.LayoutParams params;
        // Each slide adds one page and one dot, so both lists match slideList by index, which
        // onPageSelected and the click handler depend on. The picture address is kept in the
        // view's tag until the adapter loads it.
        for (int i = 0; i < slideList.size(); i++) {
            ImageView view = new ImageView(context);
            view.setTag(slideList.get(i).getPic());
            view.setScaleType(ImageView.ScaleType.FIT_XY);

            imageViewsList.add(view);

            ImageView dotView = new ImageView(context);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            params.leftMargin = 4;
            params.rightMargin = 4;

            // Dots get no drawable here; they are colored only when onPageSelected fires.
            dotViewsList.add(dotView);
            dotLayout.addView(dotView, params);
        }

        viewPager = (MyHorizontalViewpager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        // The listener is set after the adapter, so the initial page 0 does not pass through
        // onPageSelected.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        // Playback resumes from the existing currentItem, which setSlideList does not reset.
        startPlay();
    }

    /**
     * 销毁ImageView资源，回收内存
     */
    private void destoryBitmaps() {
        // Clears the callback on the drawable of each of the first IMAGE_COUNT pages, so those
        // drawables no longer reference their views.
        for (int i = 0; i < IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // 解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 自动开启轮播任务
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // Only the counter moves on the scheduler thread; the actual page change happens
                // when the Handler runs, and onPageSelected then writes the real position back.
                currentItem = (currentItem + 1);
                handler.obtainMessage().sendToTarget();
            }

        }

    }

    /**
     * ViewPager的监听器： 设置点切换及滑动切换
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Shadows the class constant of the same name. Here it records whether a settling phase
         * followed the latest drag: it is true after SCROLL_STATE_SETTLING and false after
         * SCROLL_STATE_DRAGGING.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // Idle at the last page posts a return to page 0 four seconds later. Idle at page
                // 0 with no settling since the last drag, such as pulling past the first page and
                // letting go, jumps to the last page instead.
                case ViewPager.SCROLL_STATE_IDLE:
                    // 当滑动到最后一张图片跳转到第一张图片
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        // With three slides, the ticks move through pages 0, 1 and 2. Further
                        // ticks raise currentItem to 3 and 4, which clamp to page 2, until this
                        // jump reaches page 0 and onPageSelected resets currentItem to 0.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(0);
                            }
                        }, 4000);
                    } else if (viewPager.getCurrentItem() == 0) {
                        if (!isAutoPlay) {
                            // 在第一张时跳到最后一张
                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                        }
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    isAutoPlay = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Keeps the scheduler's counter in step with swipes, so auto-play continues from the
            // page the user left.
            currentItem = pos;
            // Exactly one dot is red, the one at the selected index, and all others are gray.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos)
                            .setBackgroundResource(R.drawable.dot_red);
                } else {
                    dotViewsList.get(i)
                            .setBackgroundResource(R.drawable.dot_gray);
                }
            }
        }
    }

    /**
     * 填充ViewPager的数据适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per slide; the ImageViews are created once in initUI and reused, never
            // recreated by the adapter.
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so view identity is the page key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        /**
         * Removes the page's view but keeps it in imageViewsList, so instantiateItem can add the
         * same instance back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(final View container, final int position) {
            ImageView imageView = imageViewsList.get(position);
            // The tag is turned into a string by concatenation, so a null picture becomes the text
            // "null". Loading, empty and failed states show the banner placeholder from the
            // display options.
            imageLoader.displayImage("" + imageView.getTag(), imageView);
            ((ViewPager) container).addView(imageViewsList.get(position));

            // Reads slideList at click time with the captured position. It passes that slide's
            // target URL and heading, plus the host context's simple class name, to
            // MallDetailsActivity.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到链接页

                    Intent intent = new Intent(mContext, MallDetailsActivity.class);
                    intent.putExtra("url", slideList.get(position).getGourl().getUrl());
                    intent.putExtra("title", slideList.get(position).getGourl().getHeadName());
                    intent.putExtra("tag", mContext.getClass().getSimpleName());
                    mContext.startActivity(intent);
                }
            });
            return imageViewsList.get(position);
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Stops playback, empties all three lists and copies the new slides before rebuilding. A null
     * list throws at the loop, and an empty one leaves playback stopped.
     */
    public void setSlideList(List<SlideModel> slideList) {
        stopPlay();
        this.imageViewsList.clear();
        this.slideList.clear();
        this.dotViewsList.clear();

        for (SlideModel slide : slideList) {
            this.slideList.add(slide);
        }

        initUI(mContext);
    }

    /**
     * The display options are built first because they also become the loader's defaults.
     */
    public void initImageLoader(Context context) {
        // 显示图片的配置
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.banner)
                .showImageOnFail(R.drawable.banner)
                .showImageOnLoading(R.drawable.banner)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();

        // Uses three loader threads and a weak-reference memory cache that keeps one size per
        // image, with LIFO order so the newest requests load first. The disk cache is capped at 50
        // × 1024 × 1024 = 52,428,800 bytes, though these display options keep images off disk.
        config = new ImageLoaderConfiguration
                .Builder(context)
                .threadPriority(3)
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();

        // The singleton is process-wide, so this configuration is shared with every other user of
        // ImageLoader in the app.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}
