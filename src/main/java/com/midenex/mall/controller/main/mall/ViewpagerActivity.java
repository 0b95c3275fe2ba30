/*
 * Shows a product detail screen as two vertically paged views: a top page built from the page
 * model's top URL and a bottom page from its bottom URL. Under them is a bar for calling the
 * seller, toggling a collection star and buying. Start-up requests fill shared fields (product
 * data, sku list, collection state, delivery time) through asynchronous callbacks. The buy, share
 * and call actions read those fields and stop with a toast when one has not arrived. Buying runs
 * from the format picker through setSelect to getAddress, which serializes the order and address
 * for the payment screen, and payment broadcasts come back through the handler.
 */
package com.midenex.mall.controller.main.mall;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseFragmentActivity;
import com.example.administrator.sxutils.dao.SXBaseModel;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.interfaces.MJavaScriptInterface;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.adapter.ViewpagerFragmentAdapter;
import com.midenex.mall.controller.account.LoginActivity;
import com.midenex.mall.controller.main.personal.PersonalAddressManagerActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.AddressModel;
import com.midenex.mall.model.AddressMsgModel;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.model.PageModel;
import com.midenex.mall.model.ShareModel;
import com.midenex.mall.model.mall.MallDetailModel;
import com.midenex.mall.model.mall.MallModel;
import com.midenex.mall.model.mall.MallSlideShowModel;
import com.midenex.mall.model.mall.OrderAddressModel;
import com.midenex.mall.model.mall.OrderModel;
import com.midenex.mall.utils.ServerCodeUtils;
import com.midenex.mall.view.MyDialog;
import com.midenex.mall.view.MyViewPager;
import com.midenex.mall.view.ShareMallPopwindow;
import com.midenex.mall.view.ViewPagerScroller;
import com.midenex.mall.view.main.MallFormatPopwindow;

import java.util.ArrayList;
import java.util.List;

import me.kaelaela.verticalviewpager.transforms.DefaultTransformer;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Relies on SXBaseFragmentActivity for mContext, mHandler, the top bar buttons, the loading
 * indicator and the permission callbacks, and fills in its init hooks for views, data and
 * listeners.
 */
public class ViewpagerActivity extends SXBaseFragmentActivity {

    /**
     * Anchor view for both the share popup and the format popup, which are both shown at its
     * bottom edge.
     */
    private LinearLayout ll_content;
    /**
     * Read from the launching intent's "page" extra. Its topurl, bottomurl, telNum and infoid feed
     * the fragments, the phone number and most requests.
     */
    private PageModel pageModel;
    /**
     * Null until setShareData parses share JSON. The share button checks for this before opening
     * the popup, and shareToQQ and shareToQZone call getters on it directly.
     */
    private ShareModel shareModel;
    /**
     * Set only while the share popup is open and cleared in its dismiss listener. onActivityResult
     * forwards results to Tencent only while it is non-null and has a listener.
     */
    private ShareMallPopwindow mPopupWindow;
    /**
     * Two Tencent instances made with different app IDs. Both are handed to the share popup, while
     * shareToQQ and shareToQZone both call mTencent.
     */
    private Tencent mTencent;
    private Tencent mQQTencent;
    /**
     * A new listener replaces these on every share call and is kept in a field while the posted
     * share runs.
     */
    private BaseUiListener baseQQListener;
    private BaseUiListener baseQZoneListener;
    private MyViewPager viewPager;
    private ViewpagerSideShowFragment showFragment;
    private ViewpagerFragment slideFragment;
    /**
     * Bottom page. Its history decides whether back actions step back inside it or close the
     * activity.
     */
    private ViewpagerFragment fragment;
    private LinearLayout ll_bottom;
    private ImageView iv_phone;
    private RelativeLayout rl_collect;
    private ImageView iv_collect;
    /**
     * Starts as the page model's telNum and is overwritten by the seller phone when getMallSlide
     * gets a body. The call flow reads it only after the call permission is granted.
     */
    private String phone;
    /**
     * Collection record id from toCollector or isCollector. cancleCollector sends it, so it stays
     * 0 until one of those succeeds.
     */
    private int mallId = 0;
    /**
     * Chooses add or cancel when the star is tapped. It changes only in request callbacks, so a
     * second tap before a response arrives sends the same request again.
     */
    private boolean isCollect = false;
    /**
     * Product data from getMallSlide. getAddress will not build an order while it is null and
     * takes title, unit and infoid from it.
     */
    private MallSlideShowModel slideShowModel;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Sku list from getMallFormat. It is null until that succeeds, and showFormat then shows an
     * error toast instead of the picker.
     */
    private MallModel mallModel;
    /**
     * Starts as an empty model so an order can still be built when the address list has no entry
     * marked as default.
     */
    private AddressModel addressModel = new AddressModel();
    private TextView tv_send_time;
    private MallFormatPopwindow mallFormatPopwindow;
    private ImageView iv_icon;
    /**
     * Chosen sku with its number. Null means nothing is chosen yet, which makes the buy button
     * open the picker instead of ordering.
     */
    private MallDetailModel mallDetailModel = null;
    private TextView bt_buy;
    /**
     * Reused for every order built here. getAddress replaces its shop list each time before
     * serializing it.
     */
    private OrderModel orderModel = new OrderModel();

    /**
     * These message codes are distinct from 0, which handlerHandleMessage uses to open the format
     * picker.
     */
    private static final int MSG_PAY_SUCCESS = 0x20;
    /**
     * The receivers only post a message, so the payment outcome is handled in handlerHandleMessage
     * like any other message.
     */
    private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
        }
    };

    private static final int MSG_PAY_FAIL = 0x19;
    private BroadcastReceiver payFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessage(MSG_PAY_FAIL);
        }
    };

    /**
     * Inflates the layout, wires the two-page pager, creates the Tencent clients and configures
     * the shared image loader. The page model is read before any fragment is built because every
     * fragment URL and the first phone number come from it.
     */
    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_viewpager);
        super.initApplicationView();

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        bt_buy = (TextView) findViewById(R.id.bt_buy);

        // The "page" extra is required, since pageModel is dereferenced in the lines right below.
        pageModel = (PageModel) getIntent().getSerializableExtra("page");
        viewPager = (MyViewPager) findViewById(R.id.page);
        showFragment = ViewpagerSideShowFragment.newInstance(pageModel.topurl, 0);
        slideFragment = ViewpagerFragment.newInstance(pageModel.topurl, 0);
        fragment = ViewpagerFragment.newInstance(pageModel.bottomurl, 1);

        // The adapter order fixes the indices: showFragment is item 0 and fragment is item 1.
        // setPage, backTop and the back handling all rely on this order.
        viewPager.setAdapter(new ViewpagerFragmentAdapter.Holder(getSupportFragmentManager())
                .add(showFragment).add(fragment).set());
        //设置滑动动画
        viewPager.setPageTransformer(false,new DefaultTransformer());
        //初始化滑动速度
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(mContext);
        //设置滑动速度
        viewPagerScroller.setScrollDuration(2000);
        // Installs the custom scroller on this pager, so page switches from setPage and backTop
        // animate over the duration set above.
        viewPagerScroller.initViewPagerScroll(viewPager);

        mTencent = Tencent.createInstance("YOUR_WECHAT_APP_ID",
                getApplicationContext());
        mQQTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        // Fallback number until getMallSlide supplies the seller phone.
        phone = pageModel.telNum;

        imageLoader = ImageLoader.getInstance();
        // Empty or failing image URLs show the time placeholder. These options are handed to the
        // format popup, while getSendTime loads its icon without them.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.time)
                .showImageOnFail(R.drawable.time)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();//构建完成
        // ImageLoaderConfiguration 是针对图片缓存的全局配置，主要是做缓存的,缓存到内存中还是SD卡中,也可以设置缓存的大小和缓存的图片数目 。
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())//缓存用弱引用
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();//开始构建
        // Configures the ImageLoader singleton that getSendTime uses and that is handed to the
        // format popup.
        imageLoader.init(config);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
    }

    @Override
    protected void setupApplicationSkin() {
        // The top-right button becomes the share button handled in onClick.
        ibt_top_right.setImageResource(R.drawable.share);
        ibt_top_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initApplicationData() {
        setTitle("商品详情");
        // Collection state is asked for only when a login token is cached, so a guest keeps the
        // empty star and isCollect false.
        if (BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE")) {
            isCollector();
        }
        // The request codes used in this class are PERMISSION_ACCESS_FINE_LOCATION,
        // PERMISSION_READ_ACCESS_PHONE_STATE and PERMISSION_CALL_PHONE. REQUEST_LOGIN and
        // REQUEST_ADDRESS are activity results. Each is handled in the matching switch below.
        requestPermission(SXConstants.PERMISSION_ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION);
        // Product data and sku formats load in parallel and their callbacks may finish in either
        // order. The buy and call flows check for each result before using it.
        getMallSlide();
        // Unlike getMallSlide, getMallFormat shows no loading indicator.
        getMallFormat();
    }

    @Override
    protected void initApplicationListenner() {
        // Registered once here and unregistered in onDestroy, so they also fire while another
        // activity is in front.
        SXUtils.registerInnerReceiver(mContext, paySuccessReceiver, "NOTIFICATION_MALL_CART_PAY_SUCCESS");
        SXUtils.registerInnerReceiver(mContext, payFailReceiver, "NOTIFICATION_MALL_CART_PAY_FAIL");
        // All five buttons share onClick, which switches on the view id.
        ibt_top_left.setOnClickListener(this);
        ibt_top_right.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        bt_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow steps back inside the bottom page while it has history and closes the
            // screen otherwise. Unlike the back key, it leaves the bottom bar's visibility as it
            // is.
            case R.id.ibt_top_nav_left:
                if (fragment.canGoBack()) {
                    fragment.goBack();
                } else {
                    finish();
                }
                break;

            case R.id.ibt_top_nav_right:
                // Gson serializes a null shareModel as the text "null", so this comparison tests
                // that no share data has been parsed yet.
                Log.e("tag", "share:" + new Gson().toJson(shareModel).trim());
                if (new Gson().toJson(shareModel).trim().equals("null")) {
                    NameToast.show(mContext, "信息正在加载，请稍等...");
                    break;
                }
                ((Applications)Applications.getSharedInstance()).wxCode = 2;
                showPopwindow();
                break;

            case R.id.iv_phone:

                // Calling takes several steps: READ_PHONE_STATE here, then CALL_PHONE in
                // requestPermissionSuccess if a SIM is present, then a confirm dialog.
                requestPermission(SXConstants.PERMISSION_READ_ACCESS_PHONE_STATE,
                        Manifest.permission.READ_PHONE_STATE);
                break;

            case R.id.iv_collect:
                // This branch only picks which request to send. The request callbacks flip
                // isCollect and the star icon.
                if (isCollect) {
                    cancleCollector();
                } else {
                    toCollector();
                }
                break;

            // If no spec has been chosen yet, the format picker opens. Once a spec is chosen, a
            // logged-in user goes to address lookup and a guest goes to login. Login reports back
            // with REQUEST_LOGIN.
            case R.id.bt_buy:
                // A null selection means the picker has not been confirmed yet. setSelect fills
                // mallDetailModel and then repeats this branching itself.
                if (mallDetailModel == null) {
                    showFormat();
                } else {
                    if (BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE")) {
                        getAddress();
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("key", "details");
                        startActivityForResult(intent, SXConstants.REQUEST_LOGIN);
                    }
                }

                // Runs in every branch, so the pager returns to the top page even while the picker
                // or login opens.
                setPage(0);
                break;
        }
    }

    /**
     * Only a denied location permission gets extra handling here. The other denials end after the
     * base class handles them.
     */
    @Override
    public void requestPermissionFail(int requestCode) {
        super.requestPermissionFail(requestCode);
        switch (requestCode) {
            case SXConstants.PERMISSION_ACCESS_FINE_LOCATION:
                // The delivery-time row shows this fixed text, and getSendTime is not called.
                tv_send_time.setText("无法获取位置信息");
                break;
        }
    }

    /**
     * Each grant continues the flow that asked for it: location leads to the delivery-time
     * request, phone state to the SIM check, and the call permission to the confirm dialog.
     */
    @Override
    public void requestPermissionSuccess(int requestCode) {
        super.requestPermissionSuccess(requestCode);
        switch (requestCode) {
            case SXConstants.PERMISSION_ACCESS_FINE_LOCATION:
                ((Applications)Applications.getSharedInstance()).startLocation();
                // The coordinates are read from the application right after startLocation, so the
                // request sends whatever longitude and latitude it holds at that moment.
                getSendTime();
                break;
            // 拨打电话
            case SXConstants.PERMISSION_READ_ACCESS_PHONE_STATE:
                Log.e("tag", "phone:" + phone);

                // Without a SIM the call permission is not asked for. A notice with one button
                // that only dismisses is shown instead.
                if (SXUtils.hasSimer(this)) {
                    requestPermission(SXConstants.PERMISSION_CALL_PHONE,
                            Manifest.permission.CALL_PHONE);
                } else {
                    MyDialog myDialog = new MyDialog(mContext) {
                        @Override
                        public void setRightClickListener() {

                        }

                        @Override
                        public void setleftClickListener() {
                            dismissDialog();
                        }

                        @Override
                        public void setdismiss() {

                        }
                    };
                    myDialog.setContent("没有安装sim卡,请安装后重试");
                    myDialog.setLeftButton("确定");
                    myDialog.setRightIsShow(false);
                    myDialog.showDialog();
                }

                break;

            case SXConstants.PERMISSION_CALL_PHONE:
                // Empty when neither telNum nor the seller phone has arrived.
                if (TextUtils.isEmpty(phone)) {
                    NameToast.show(mContext, "信息加载中...");
                    break;
                }
                MyDialog myDialog = new MyDialog(mContext) {
                    @Override
                    public void setRightClickListener() {
                        // ACTION_CALL places the call at once without opening the dialer. That
                        // needs the CALL_PHONE permission granted under PERMISSION_CALL_PHONE.
                        Intent intent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + phone));
                        ViewpagerActivity.this.mContext.startActivity(intent);
                    }

                    @Override
                    public void setleftClickListener() {
                        dismissDialog();
                        mDialog.cancel();
                    }

                    @Override
                    public void setdismiss() {

                    }
                };
                // The dialog shows the number itself, and its right button starts the call.
                myDialog.setContent(phone);
                myDialog.setLeftButton("取消");
                myDialog.setRightIsShow(true);
                myDialog.setRightButton("呼叫");
                myDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.blue));
                myDialog.showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Message 0 opens the format picker. Payment success and failure are handled alike: both call
     * popToTheActivity for this class and then step the bottom page back once when it has history.
     */
    @Override
    protected void handlerHandleMessage(Message msg) {
        super.handlerHandleMessage(msg);
        switch (msg.what) {
            case 0:
                showFormat();
                break;

            case MSG_PAY_FAIL:
                popToTheActivity(ViewpagerActivity.class);
                if (fragment.canGoBack()) {
                    fragment.goBack();
                }
                break;

            case MSG_PAY_SUCCESS:
                popToTheActivity(ViewpagerActivity.class);
                if (fragment.canGoBack()) {
                    fragment.goBack();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the two registrations in initApplicationListenner. Both receivers are removed
        // after the base class's onDestroy has run.
        mContext.unregisterReceiver(paySuccessReceiver);
        mContext.unregisterReceiver(payFailReceiver);
    }

    /**
     * Handles only the back key. While the bottom page has history, it steps back, shows the
     * bottom bar again that isShowBar may have hidden, and returns true to consume the key.
     * Otherwise it finishes and returns false. Other keys return false without reaching the base
     * implementation.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        boolean onBack = false;
        if (key == KeyEvent.KEYCODE_BACK) {
            if (fragment.canGoBack()) { // 表示按返回键时的操作
                fragment.goBack();   // 后退
                ll_bottom.setVisibility(View.VISIBLE);
                onBack = true;
            } else {
                onBack = false;
                finish();
            }
        }

        return onBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results reach Tencent only while the share popup is still open and has a listener.
        // After it is dismissed the field is null and nothing is forwarded.
        if (mPopupWindow != null && mPopupWindow.getListener() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mPopupWindow.getListener());
        }

        // This is the login result from REQUEST_LOGIN. It only counts when the "login" extra is present,
        // and then it repeats the buy-button branching.
        if (requestCode == SXConstants.REQUEST_LOGIN && data != null) {
            // Without the "login" extra the result is ignored and the user stays on this page.
            if (data.hasExtra("login")) {
                if (mallDetailModel == null) {
                    showFormat();
                } else {
                    // If the token is still missing after login, the login screen opens again with
                    // the same request code.
                    if (BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE")) {
                        getAddress();
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("key", "details");
                        startActivityForResult(intent, SXConstants.REQUEST_LOGIN);
                    }
                }
            }
        }
    }

    /***
     * 分享的PopWindow
     */
    private void showPopwindow() {
        // 设置显示的菜单
        mPopupWindow = new ShareMallPopwindow(this, shareModel, mTencent, mQQTencent, mHandler);
        // A new popup is built on every share tap with the current shareModel, both Tencent
        // instances and the activity handler.
        mPopupWindow.setFocusable(true);
        SXUtils.showAtLocation(this, mPopupWindow, ll_content, Gravity.BOTTOM);
        // Dims the window to half alpha. The dismiss listener restores full alpha and clears the
        // field.
        backgroundAlpha(0.5f);// 设置屏幕透明度


        // 监听窗口的焦点事件，点击窗口外面则取消显示
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                {
                    mPopupWindow = null;// 关闭
                    backgroundAlpha(1f);
                }
            }
        });
    }

    /**
     * onComplete casts the response to JSONObject and passes it to doComplete, which is empty, so
     * a successful share has no effect here. Errors and cancels are only logged.
     */
    private class BaseUiListener implements IUiListener {

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {
            Log.e("onError:",
                    "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.e("onCancel", "cancle");

        }
    }

    /**
     * Builds a fresh format popup on each call. A previous selection is passed in so the picker
     * opens on it, and the window stays dimmed until the popup is dismissed.
     */
    public void showFormat() {
        if (mallModel == null) {
            NameToast.show(mContext, "商品规格获取失败!");
        } else {
            mallFormatPopwindow = new MallFormatPopwindow(mContext, mallModel, imageLoader, options);
            if (mallDetailModel != null) {
                mallFormatPopwindow.setInitMallModel(mallDetailModel);
            }
            mallFormatPopwindow.setBackgroundDrawable(new BitmapDrawable());
            mallFormatPopwindow.setFocusable(false);
            SXUtils.showAtLocation(this, mallFormatPopwindow, ll_content, Gravity.BOTTOM);
            backgroundAlpha(0.5f);// 设置屏幕透明度


            // 监听窗口的焦点事件，点击窗口外面则取消显示
            mallFormatPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    {
                        mallFormatPopwindow = null;// 关闭
                        backgroundAlpha(1f);
                    }
                }
            });
        }
    }

    /**
     * Copies the share fields into a bundle and posts the Tencent call to the handler. shareModel
     * must already be set, because each getter is called on it before the post.
     */
    public void shareToQQ() {
        baseQQListener = new BaseUiListener();
        final Bundle bundle = new Bundle();
        bundle.putString("targetUrl", shareModel.getShareurl());
        bundle.putString("title", shareModel.getSharetitle());
        bundle.putString("imageUrl", shareModel.getSharepic());
        bundle.putString("summary", shareModel.getSharedescript());
        bundle.putString("appName", getResources().getString(R.string.app_name));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(ViewpagerActivity.this, bundle, baseQQListener);
                }
            }
        });
    }

    /**
     * Works like shareToQQ, but it sets a request type, passes the image as a one-item list under
     * imageUrl, and calls shareToQzone.
     */
    public void shareToQZone() {
        baseQZoneListener = new BaseUiListener();
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 6);
        bundle.putString("targetUrl", shareModel.getShareurl());
        bundle.putString("title", shareModel.getSharetitle());
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(shareModel.getSharepic());
        bundle.putStringArrayList("imageUrl", imageUrls);
        bundle.putString("summary", shareModel.getSharedescript());
        bundle.putString("appName", getResources().getString(R.string.app_name));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(ViewpagerActivity.this, bundle, baseQZoneListener);
                }
            }
        });

    }

    /**
     * The bar is shown again only by the back key in onKeyDown, when the bottom page steps back.
     */
    public void isShowBar() {
        ll_bottom.setVisibility(View.GONE);
    }

    /**
     * Posts to the handler, so the change runs as a later message. Page 1 scrolls the bottom page
     * to its top and any other value scrolls the top page. For example, setPage(0) resets
     * showFragment and then shows item 0.
     */
    public void setPage(final int page) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (page == 1) {
                    fragment.backTop();
                } else {
                    showFragment.backTop();
                }
                viewPager.setCurrentItem(page);
            }
        });
    }

    /**
     * Adds this product to the collection using the cached token and the page model's infoid.
     * Success (err 0) stores the returned id for a later cancel and fills the star. Any other code
     * goes to ServerCodeUtils and a toast.
     */
    public void toCollector() {
        NetworkUtils.toShowNetwork(this);
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestServer jsonService = retrofit.create(RequestServer.class);
        Call<MsgModel> call = jsonService.toCollector(
                BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"),
                pageModel.infoid, "5", "add");
        // Retrofit delivers these callbacks on the Android main thread, so they update views
        // directly.
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                if (msgModel != null) {

                    Log.e("tag", "msgModel:" + new Gson().toJson(msgModel));
                    if (msgModel.err == 0) {
                        NameToast.show(mContext, msgModel.msg);
                        isCollect = true;
                        mallId = msgModel.id;
                        iv_collect.setImageResource(R.drawable.star_full);
                    } else {
                        isCollect = false;
                        ServerCodeUtils.getServerCode(ViewpagerActivity.this, msgModel.err);
                        NameToast.show(mContext, msgModel.msg);
                    }
                }
                // stopLoad runs for every response. A null body leaves isCollect and the star
                // unchanged.
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                // A failed request leaves the product shown as not collected.
                isCollect = false;
                stopLoad();
            }
        });
    }

    /**
     * Removes the collection record by mallId. Success empties the star. An error code or a failed
     * request keeps isCollect true, so the next tap tries to cancel again.
     */
    public void cancleCollector() {
        NetworkUtils.toShowNetwork(this);
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestServer jsonService = retrofit.create(RequestServer.class);
        Call<MsgModel> call = jsonService.cancleCollector(
                BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"),
                mallId + "", "dell");
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                if (msgModel != null) {

                    Log.e("tag", "msgModel:" + new Gson().toJson(msgModel));
                    if (msgModel.err == 0) {
                        NameToast.show(mContext, msgModel.msg);
                        iv_collect.setImageResource(R.drawable.star_empty);
                        isCollect = false;
                    } else {
                        isCollect = true;
                        ServerCodeUtils.getServerCode(ViewpagerActivity.this, msgModel.err);
                        NameToast.show(mContext, msgModel.msg);
                    }
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                isCollect = true;
                stopLoad();
            }
        });
    }

    /**
     * Asks whether this product is already collected. Add and cancel treat err 0 as success, but
     * this call treats err 200 as collected and stores the record id. Any other code clears
     * isCollect, and a failed request leaves the state as it was.
     */
    public void isCollector() {
        NetworkUtils.toShowNetwork(this);
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestServer jsonService = retrofit.create(RequestServer.class);
        Call<MsgModel> call = jsonService.isCollector(
                BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"),
                pageModel.infoid);
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                if (msgModel != null) {

                    Log.e("tag", "msgModel:" + new Gson().toJson(msgModel));
                    if (msgModel.err == 200) {
                        mallId = msgModel.id;
                        isCollect = true;
                        iv_collect.setImageResource(R.drawable.star_full);
                    } else {
                        isCollect = false;
                        ServerCodeUtils.getServerCode(ViewpagerActivity.this, msgModel.err);
                    }
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });
    }

    /**
     * Sends the location as one string with longitude first, so 116.4 and 39.9 become
     * "116.4,39.9". On err 0 the message text becomes the delivery time and the ico URL is loaded
     * into the icon next to it.
     */
    public void getSendTime() {
        NetworkUtils.toShowNetwork(this);
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer jsonService = retrofit.create(RequestServer.class);
        Call<MsgModel> call = jsonService.getSendTime(
                BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"),
                ((Applications)Applications.getSharedInstance()).longitude + "," + ((Applications)Applications.getSharedInstance()).latitude);
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                if (msgModel != null) {

                    Log.e("tag", "msgModel:" + new Gson().toJson(msgModel));
                    if (msgModel.err == 0) {
                        tv_send_time.setText(msgModel.msg);
                        imageLoader.displayImage(msgModel.ico, iv_icon);
                    } else {
                        ServerCodeUtils.getServerCode(ViewpagerActivity.this, msgModel.err);
                        NameToast.show(mContext, msgModel.msg);
                    }
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });
    }

    /**
     * Unlike setPage(0), this resets the bottom page's scroll rather than the top page's before
     * showing item 0.
     */
    public void backTop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.backTop();
                viewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * Stores the parsed share data. The share button will not open its popup until this has
     * produced a non-null model.
     */
    public void setShareData(String json) {
        Log.e("tag", "json:" + json);
        shareModel = new Gson().fromJson(json, ShareModel.class);


    }

    /**
     * Loads the product data from the page model's top URL. The body is stored even when it is
     * null, and a non-null body replaces the phone number.
     */
    public void getMallSlide() {
        NetworkUtils.toShowNetwork(this);
        ((ViewpagerActivity)mContext).startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestServer jsonService = retrofit.create(RequestServer.class);
        Call<MallSlideShowModel> call = jsonService.getMallDetail(
                pageModel.topurl);
        call.enqueue(new Callback<MallSlideShowModel>() {
            @Override
            public void onResponse(Call<MallSlideShowModel> call, Response<MallSlideShowModel> response) {
                MallSlideShowModel msgModel = response.body();
                Log.e("slide", new Gson().toJson(msgModel));
                slideShowModel = msgModel;
                if (slideShowModel != null) {
                    phone = slideShowModel.getSj_phone();
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MallSlideShowModel> call, Throwable throwable) {
                android.util.Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });
    }

    public void getMallFormat() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestServer jsonService = retrofit.create(RequestServer.class);
        Call<MallModel> call = jsonService.getMallFormat("https://api.mall.example/showsku/" + pageModel.infoid);
        Log.e("tag", "pagemodel:" + pageModel.infoid);
        call.enqueue(new Callback<MallModel>() {
            @Override
            public void onResponse(Call<MallModel> call, Response<MallModel> response) {
                MallModel msgModel = response.body();
                Log.e("tag", "msg:" + new Gson().toJson(msgModel));
                if (msgModel != null) {
                    mallModel = msgModel;
                    if (mallModel.sku.get(0).getSpecs().size() < 1) {
                        showFragment.setFormatIsShow(false);
                    }

                    // setComment receives the whole sku model whether or not the format row was
                    // hidden.
                    showFragment.setComment(mallModel);
                }
            }

            @Override
            public void onFailure(Call<MallModel> call, Throwable throwable) {
                android.util.Log.e("tag", "throwable:" + throwable.toString());
            }
        });
    }

    /**
     * Builds the order for the chosen sku and opens MallPayMentActivity. Error code 1 means the
     * user has no address and sends them to the address manager with REQUEST_ADDRESS.
     */
    private void getAddress() {
        // No order is built before the product's own data has come.
        if (slideShowModel == null) {
            NameToast.show(mContext, "信息正在加载，请稍等...");
            return;
        }
        // Fetches the address list with the cached token. The result leads to building the order,
        // opening the address manager, or showing the server message.
        NetworkUtils.toShowNetwork(this);
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer jsonService = retrofit.create(RequestServer.class);
        Call<AddressMsgModel> call = jsonService.getAddress(
                BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"));
        call.enqueue(new Callback<AddressMsgModel>() {
            @Override
            public void onResponse(Call<AddressMsgModel> call, Response<AddressMsgModel> response) {
                AddressMsgModel msgModel = response.body();
                if (msgModel != null) {
                    if (msgModel.err == 0) {
                        // err 0 with an empty list does nothing beyond stopping the loader.
                        if (msgModel.addrlist != null && msgModel.addrlist.size() > 0) {
                            // The last entry marked moren 1 wins. With none marked, addressModel
                            // keeps its earlier value, which is either the empty model or a
                            // default from a previous order.
                            for (AddressModel addressModelItem : msgModel.addrlist) {
                                if (addressModelItem.moren == 1) {
                                    addressModel = addressModelItem;
                                }
                            }

                            // The payment screen is started without a request code, so nothing
                            // comes back to this activity from it.
                            Intent intent = new Intent(mContext, MallPayMentActivity.class);
                            intent.putExtra("title", "订单详情");
                            OrderAddressModel orderAddressModel = new OrderAddressModel();
                            orderAddressModel.setAddress(addressModel.Address);
                            orderAddressModel.setInfoId(SXStringUtils.toInt(addressModel.infoid));
                            orderAddressModel.setName(addressModel.ContactMan);
                            orderAddressModel.setPhone(addressModel.Mobile);
                            orderAddressModel.setProvince(addressModel.Province);

                            ArrayList<OrderModel.ShopListBean> shopListBeen = new ArrayList<>();
                            OrderModel.ShopListBean listBean = new OrderModel.ShopListBean();
                            // A limit-buy price from the top page takes precedence over the sku
                            // price. The text form adds the unit, so price 9.9 and unit kg give
                            // "9.9/kg".
                            if (showFragment.getLimitPrice().getIslimitbuy() == 1) {
                                listBean.setNowPriceStr(showFragment.getLimitPrice().getLimitbuyprice() + "/" + slideShowModel.getUnit());
                                listBean.setNowPrice(SXStringUtils.toFloat(showFragment.getLimitPrice().getLimitbuyprice()));
                            } else {
                                listBean.setNowPriceStr(mallDetailModel.getPrice() + "/" + slideShowModel.getUnit());
                                listBean.setNowPrice(mallDetailModel.getPrice());
                            }
                            listBean.setNowTitle(slideShowModel.getTitle());
                            listBean.setInfoId(slideShowModel.getInfoid());
                            // The image comes from the first sku even when another sku was chosen.
                            listBean.setNowImg(mallModel.sku.get(0).getThumb_url());
                            listBean.setGuigeId(mallDetailModel.getSku_id() + "");

                            listBean.setNowNum(SXStringUtils.toInt(mallDetailModel.number));
                            // isNull 0 marks a chosen spec model: two specs "red" and "XL" give
                            // "red/XL", and one spec gives "red". isNull 1, which setSelect sets
                            // when the picker returned no model, leaves the spec text empty.
                            if (mallDetailModel.isNull == 0) {
                                listBean.setNowGuige(mallDetailModel.getSpecs().size() > 1 ?
                                        mallDetailModel.getSpecs().get(0).getSpec_value()
                                                + "/" + mallDetailModel.getSpecs().get(1).getSpec_value() :
                                        mallDetailModel.getSpecs().get(0).getSpec_value());

                            } else {
                                listBean.setNowGuige("");
                            }

                            shopListBeen.add(listBean);
                            orderModel.setShopList(shopListBeen);
                            // The receiver gets a JSON array that holds the order first and the
                            // address second.
                            List<SXBaseModel> list = new ArrayList<>();
                            list.add(orderModel);
                            list.add(orderAddressModel);
                            intent.putExtra("json", new Gson().toJson(list));
                            mContext.startActivity(intent);
                        }
                    } else if (msgModel.err == 1) {
                        Intent intent = new Intent(ViewpagerActivity.this.mContext, PersonalAddressManagerActivity.class);
                        intent.putExtra("action", "adress");
                        ViewpagerActivity.this.startActivityForResult(intent, MJavaScriptInterface.REQUEST_ADDRESS);
                        NameToast.show(ViewpagerActivity.this.mContext, "暂无地址,请添加新地址");
                    } else {
                        NameToast.show(ViewpagerActivity.this.mContext, msgModel.msg);
                        ServerCodeUtils.getServerCode(ViewpagerActivity.this, msgModel.err);
                    }
                }
                // stopLoad runs after every response branch, including a null body.
                stopLoad();
            }

            @Override
            public void onFailure(Call<AddressMsgModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });
    }

    /**
     * Takes the picker's result. A null model uses the first sku with isNull 1 and shows only the
     * quantity, for example "已选择数量：2" for number 2, which needs mallModel loaded. With a model,
     * two spec values are joined without a separator before the quantity, so "red", "XL" and 2
     * give "已选择：redXL/2", while one spec gives "已选择：red/2".
     */
    public void setSelect(MallDetailModel model, String number) {
        if (model==null) {
            mallDetailModel = mallModel.sku.get(0);
            mallDetailModel.number = number;
            mallDetailModel.isNull = 1;
            showFragment.setFormat("已选择数量："+number);
        } else {
            if (model.getSpecs().size()>1) {
                showFragment.setFormat("已选择：" + model.getSpecs().get(0).getSpec_value()
                        + model.getSpecs().get(1).getSpec_value() + "/" + number);
            } else {
                showFragment.setFormat("已选择：" + model.getSpecs().get(0).getSpec_value() + "/" + number);
            }
            mallDetailModel = model;
            mallDetailModel.number = number;
        }

        // After the selection is stored, this repeats the buy-button flow: address lookup when
        // logged in, otherwise login with REQUEST_LOGIN.
        if (mallDetailModel == null) {
            showFormat();
        } else {
            if (BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE")) {
                getAddress();
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("key", "details");
                startActivityForResult(intent, SXConstants.REQUEST_LOGIN);
            }
        }
    }

    /**
     * Returns null until getMallFormat has stored a response body.
     */
    public MallModel getMallModel() {
        return mallModel;
    }
}
