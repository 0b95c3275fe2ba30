/*
 * Shows the signed-in user's personal page. It fills the name, phone and avatar from the cached
 * login user, and fetches how many orders are in each state so it can show those counts as badges
 * on four radio buttons. Taps on rows and buttons open other activities, a hotline dialog, or a
 * share popup that sends a download link through the QQ or WeChat SDKs. initApplicationView
 * assigns every view, the image loader and the badges, so it must run before initApplicationData
 * and initApplicationListenner, which use those fields. The hotline dialog and the share popup are
 * each held in a field that is set back to null when they close.
 */
package com.midenex.mall.controller.main.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.example.administrator.sxutils.utils.FileUtil;
import com.example.administrator.sxutils.utils.ImageUtils;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.beldenex.library.HeaderWaveHelper;
import com.beldenex.library.HeaderWaveView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.adapter.ShareAppAdapter;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.controller.main.user.UserQuestionActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.interfaces.ScrollViewListener;
import com.midenex.mall.model.UserModel;
import com.midenex.mall.model.mall.OrderNumberModel;
import com.midenex.mall.view.MyDialog;
import com.midenex.mall.view.ObservableScrollView;
import com.midenex.mall.view.RoundImageView;
import com.midenex.mall.wxapi.WxUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as the click listener for every view registered in initApplicationListenner and as the
 * scroll listener of mScrollView. Clicks are dispatched on the view id, and scroll events are
 * ignored.
 */
public class PersonalFragment extends SXBaseFragment implements ScrollViewListener {
    /**
     * Drives the header wave animation. It is started in onResume and cancelled in onPause, so it
     * runs only while the fragment is resumed.
     */
    private HeaderWaveHelper mHeaderWaveHelper;
    private RadioButton radio_pay, radio_send, radio_over, radio_assess;
    private RadioGroup radio_tab;
    private RelativeLayout rl_person, rl_about_our, rl_question, rl_phone_service, rl_address;
    private RelativeLayout rl_after_sale, rl_help_center, rl_collect;
    private LinearLayout ll_order, ll_content;
    private RoundImageView iv_avatar;
    private TextView tv_name, tv_phone;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private FrameLayout fl_wave;
    private ObservableScrollView mScrollView;
    private MyDialog myDialog;
    private int REQUEST_AVATAR = 0x10;
    private String path;
    /**
     * The cached login user, or null when the cache holds none. In that case the name and phone
     * views are left unchanged.
     */
    private UserModel userModel;

    /**
     * Non-null only while the share popup built by showPopwindow is on screen. Its dismiss
     * listener clears it.
     */
    private shareAppPopwinow mPopupWindow;
    /**
     * Created once in initApplicationView. Both share methods check it for null before using it.
     */
    private Tencent mTencent;
    /**
     * Each share call creates a new listener and stores it here, replacing the one from the
     * previous call.
     */
    private BaseUiListener baseQQListener;
    private BaseUiListener baseQZoneListener;

    private String url = "";
    /**
     * One badge per order-state radio button. Only the success path of getOrderNumber sets their
     * counts.
     */
    private QBadgeView qb_pay, qb_send, qb_over, qb_ass;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's layout_* attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_personal, null);
    }

    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        radio_pay = (RadioButton) rootView.findViewById(R.id.radio_pay);
        radio_send = (RadioButton) rootView.findViewById(R.id.radio_send);
        radio_over = (RadioButton) rootView.findViewById(R.id.radio_over);
        radio_assess = (RadioButton) rootView.findViewById(R.id.radio_assess);

        rl_person = (RelativeLayout) rootView.findViewById(R.id.rl_person);
        rl_about_our = (RelativeLayout) rootView.findViewById(R.id.rl_about_our);
        rl_question = (RelativeLayout) rootView.findViewById(R.id.rl_question);
        rl_phone_service = (RelativeLayout) rootView.findViewById(R.id.rl_phone_service);
        rl_after_sale = (RelativeLayout) rootView.findViewById(R.id.rl_after_sale);
        rl_help_center = (RelativeLayout) rootView.findViewById(R.id.rl_help_center);
        rl_collect = (RelativeLayout) rootView.findViewById(R.id.rl_collect);
        rl_address = (RelativeLayout) rootView.findViewById(R.id.rl_address);
        ll_order = (LinearLayout) rootView.findViewById(R.id.ll_order);
        ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);


        radio_tab = (RadioGroup) rootView.findViewById(R.id.radio_tab);

        iv_avatar = (RoundImageView) rootView.findViewById(R.id.iv_avatar);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_phone = (TextView) rootView.findViewById(R.id.tv_phone);

        fl_wave = (FrameLayout) rootView.findViewById(R.id.fl_wave);
        HeaderWaveView waveView = (HeaderWaveView) rootView.findViewById(R.id.header_wave_view);
        mScrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);
        mHeaderWaveHelper = new HeaderWaveHelper(waveView, Color.parseColor("#80FC7A8C"), Color.parseColor("#d02839"), fl_wave);
        imageLoader = ImageLoader.getInstance();
        // A missing URI and a failed load both show the default avatar. Loaded images are also
        // cached on disc and stretched to the target view.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnFail(R.drawable.avatar_default)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // Three loader threads run below normal priority. The memory cache is weak and keeps one
        // size per image. Disk files get MD5-based names, and the disk cache is capped at 50 *
        // 1024 * 1024 = 52,428,800 bytes. LIFO order loads the most recently requested image
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader is a process-wide singleton. In Universal Image Loader, a second init keeps
        // the configuration from the first one, so recreating this fragment does not reconfigure
        // the shared loader.
        imageLoader.init(config);

        // qq分享
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());

        // Each badge is bound to its radio button and anchored at the top-end corner. The offset
        // is 10 horizontally and 0 vertically, and the true flag makes the library read those
        // values as dp.
        qb_pay = new QBadgeView(getContext());
        qb_pay.bindTarget(radio_pay);
        qb_pay.setBadgeGravity(Gravity.END | Gravity.TOP);
        qb_pay.setGravityOffset(10, 0, true);

        qb_ass = new QBadgeView(getContext());
        qb_ass.bindTarget(radio_assess);
        qb_ass.setBadgeGravity(Gravity.END | Gravity.TOP);
        qb_ass.setGravityOffset(10, 0, true);

        qb_over = new QBadgeView(getContext());
        qb_over.bindTarget(radio_over);
        qb_over.setBadgeGravity(Gravity.END | Gravity.TOP);
        qb_over.setGravityOffset(10, 0, true);

        qb_send = new QBadgeView(getContext());
        qb_send.bindTarget(radio_send);
        qb_send.setBadgeGravity(Gravity.END | Gravity.TOP);
        qb_send.setGravityOffset(10, 0, true);
    }

    @Override
    protected void setupApplicationSkin() {
        // Only the right navigation button is shown, as a settings icon. onClick handles it under
        // the ibt_top_nav_right id.
        ibt_top_left.setVisibility(View.GONE);
        ibt_top_right.setVisibility(View.VISIBLE);
        ibt_top_right.setImageResource(R.drawable.setting);
    }

    @Override
    protected void initApplicationData() {
        setTitle("我的");
        // Returns null when no user is cached under this key. The rest of the page then falls back
        // to defaults.
        userModel = BaseDataCacheManager.getSharedInstance().getCachedObject("COM_YBZC_MALLKEY_LOGIN_USER", UserModel.class);
        String avatar = "";
        if (userModel != null) {
            // A local avatar file at the path in Constants.KEY_USE_AVATAR_LOCAL takes precedence
            // over the server's UserFace URL. The same constant is then passed to the loader as
            // the image URI.
            if (FileUtil.isExists(Constants.KEY_USE_AVATAR_LOCAL)) {
                avatar = Constants.KEY_USE_AVATAR_LOCAL;
            } else {
                avatar = userModel.UserFace;
            }
            // RealName fills the name line and UserName fills the phone line.
            tv_name.setText(userModel.RealName);
            tv_phone.setText(userModel.UserName);
        }
        Log.e("tag", "avatar=" + avatar);
        // Runs even without a cached user. The avatar string is then still empty, and the loader
        // shows the image set by showImageForEmptyUri.
        imageLoader.displayImage(avatar, iv_avatar, options);
        // Badge counts are refetched on every data initialization, including the one triggered by
        // onReload.
        getOrderNumber();

    }


    @Override
    protected void initApplicationListenner() {
        // All of these route to the single onClick below, which switches on the view id.
        ibt_top_right.setOnClickListener(this);
        rl_person.setOnClickListener(this);
        rl_question.setOnClickListener(this);
        rl_about_our.setOnClickListener(this);
        rl_phone_service.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        rl_after_sale.setOnClickListener(this);
        rl_help_center.setOnClickListener(this);
        mScrollView.setScrollViewListener(this);
        radio_pay.setOnClickListener(this);
        radio_assess.setOnClickListener(this);
        radio_over.setOnClickListener(this);
        radio_send.setOnClickListener(this);
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        int what = msg.what;
    }

    @Override
    public void onClick(View v) {
        // Each case either starts an activity, passes the order tab through toStart, or opens a
        // dialog.
        switch (v.getId()) {
            case R.id.ibt_top_nav_right:
                Intent PersonalIntent = new Intent(mContext, PersonalSettingActivity.class);
                startActivity(PersonalIntent);
                break;
            case R.id.rl_address:
                Intent addressIntent = new Intent(mContext, PersonalAddressManagerActivity.class);
                startActivity(addressIntent);
                break;
            case R.id.rl_collect://我的收藏
                Intent collectIntent = new Intent(mContext, PersonalCollectActivity.class);
                startActivity(collectIntent);
                break;
            case R.id.rl_person:
                Intent personalIntent = new Intent(mContext, PersonalInfoActivity.class);
                startActivity(personalIntent);
                break;
            case R.id.ll_order: // 我的订单
                Intent orderIntent = new Intent(mContext, PersonalOrderActivity.class);
                // The order screen receives its tab index as a string. "0" is used for the full
                // order list, and the four radio buttons pass "1" to "4" through toStart.
                orderIntent.putExtra("index", "0");
                orderIntent.putExtra("title", "我的订单");
                startActivity(orderIntent);
                break;
            case R.id.radio_pay:
                // The title for each tab comes from the same string resource as the radio button's
                // label, so the order screen heading matches the button tapped.
                toStart("1", getResources().getString(R.string.ra_pay));
                break;
            case R.id.radio_send:
                toStart("2", getResources().getString(R.string.ra_send));
                break;
            case R.id.radio_over:
                toStart("3", getResources().getString(R.string.ra_over));
                break;
            case R.id.radio_assess:
                toStart("4", getResources().getString(R.string.ra_assess));
                break;
            case R.id.rl_after_sale:// 售后服务
                // Web rows open PersonalWebActivity with a title and a fixed article URL. The
                // about row below opens MallDetailsActivity with the same two extras instead.
                Intent afterIntent = new Intent(mContext, PersonalWebActivity.class);
                afterIntent.putExtra("title", "售后服务");
                afterIntent.putExtra("url", "https://api.mall.example/Article/article_1738.html");
                startActivity(afterIntent);
                break;
            case R.id.rl_phone_service: // 客服电话
                // Casts mContext to MainActivity, so this fragment must be hosted by MainActivity.
                // Without a SIM card, a one-button notice is shown instead of the hotline dialog.
                if (!SXUtils.hasSimer((MainActivity) mContext)) {
                    // The right button is hidden on this notice, so its handler does nothing. The
                    // left button only closes the dialog.
                    MyDialog dialog = new MyDialog(mContext) {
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
                    dialog.setContent("没有安装sim卡,请安装后重试");
                    dialog.setLeftButton("确定");
                    dialog.setRightIsShow(false);
                    dialog.showDialog();
                } else {
                    showTellPhone();
                }

                break;
            case R.id.rl_help_center:
                Intent helpIntent = new Intent(mContext, PersonalWebActivity.class);
                helpIntent.putExtra("title", "帮助中心");
                helpIntent.putExtra("url", "https://api.mall.example/Article/article_1739.html");
                startActivity(helpIntent);
                break;
            case R.id.rl_question: // 用户反馈
                Intent questionIntent = new Intent(mContext, UserQuestionActivity.class);
                startActivity(questionIntent);
                break;
            case R.id.rl_about_our: //关于我们
                Intent ourIntent = new Intent(mContext, MallDetailsActivity.class);
                ourIntent.putExtra("title", "关于我们");
                ourIntent.putExtra("url", "https://api.mall.example/Article/article_1740.html");
                startActivity(ourIntent);
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the wave animation when the fragment leaves the foreground. onResume restarts it.
        mHeaderWaveHelper.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHeaderWaveHelper.start();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    /**
     * Builds a fresh Retrofit client on each call and sends the cached login token to
     * getOrderNumber. The request is enqueued asynchronously, and on Android, Retrofit delivers
     * the callbacks on the main thread, so the badges can be updated directly.
     */
    private void getOrderNumber() {
        NetworkUtils.toShowNetwork(getActivity());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        Call<OrderNumberModel> call = requestServer.getOrderNumber(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"));
        call.enqueue(new Callback<OrderNumberModel>() {
            @Override
            public void onResponse(Call<OrderNumberModel> call, Response<OrderNumberModel> response) {
                // The body is null for unsuccessful HTTP responses. That case, like a non-zero
                // err, leaves the badges at their previous values.
                OrderNumberModel msgModel = response.body();
                Log.e("tag", "response:" + new Gson().toJson(msgModel));
                if (msgModel != null && msgModel.err == 0) {
                    // Mapping: getDaifukuan goes to the pay badge, getDaifahuo to send,
                    // getDaishouhuo to over, and getDaipingjia to assess.
                    qb_pay.setBadgeNumber(msgModel.getDaifukuan());
                    qb_send.setBadgeNumber(msgModel.getDaifahuo());
                    qb_over.setBadgeNumber(msgModel.getDaishouhuo());
                    qb_ass.setBadgeNumber(msgModel.getDaipingjia());
                }
            }

            @Override
            public void onFailure(Call<OrderNumberModel> call, Throwable throwable) {
                // A failed request is only logged, and the badges keep whatever counts they last
                // showed.
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });
    }

    /**
     * Creates a new popup on each call and shows it at the bottom of ll_content. The host activity
     * is dimmed to 0.5 alpha while it is open. The dismiss listener restores full alpha and clears
     * mPopupWindow, so the two always change together.
     */
    private void showPopwindow() {
        mPopupWindow = new shareAppPopwinow();
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(ll_content, Gravity.BOTTOM, 0, 0);
        ((MainActivity) mContext).backgroundAlpha(0.5f);//0.0-1.0
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow = null;
                ((MainActivity) mContext).backgroundAlpha(1f);
            }
        });
    }

    /**
     * An inner class, because it calls the fragment's getActivity and share methods. The fragment
     * must therefore be attached when the popup is constructed. The whole popup is built in the
     * constructor.
     */
    class shareAppPopwinow extends PopupWindow {
        public ShareAppAdapter adapter;

        public shareAppPopwinow() {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView = inflater.inflate(R.layout.view_share_app, null);
            // 设置弹出窗体的View
            setContentView(mView);
            // 设置弹出窗体的宽
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体动画效果
            setAnimationStyle(R.anim.pop_anim);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置弹出窗体的背景
            setBackgroundDrawable(dw);

            GridView mgridview = (GridView) mView.findViewById(R.id.mgridview);
            TextView tv_cancle = (TextView) mView.findViewById(R.id.tv_cancle);
            // The grid shows four items in adapter order. onItemClick maps their positions 0 to 3
            // to the four share targets.
            adapter = new ShareAppAdapter(getActivity(), java.util.Arrays.asList("2", "0", "3", "1"));
            mgridview.setAdapter(adapter);

            mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 shares to QQ, 1 to a WeChat chat, 2 to QZone and 3 to the WeChat
                    // timeline.
                    switch (position) {
                        case 0:
                            shareToQQ();
                            break;
                        case 1: // 微信好友
                            // Runs on a background thread because the thumbnail is fetched from an
                            // https URL, and Android does not allow network access on the main
                            // thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    WXWebpageObject webpage = new WXWebpageObject();
                                    webpage.webpageUrl = "https://api.mall.example/appinc/down_load.html";

                                    WXMediaMessage msg = new WXMediaMessage(webpage);
                                    msg.title = "一步之城购物APP";
                                    msg.description = "同城购物 急速送达";

                                    Bitmap bmp = ImageUtils.GetLocalOrNetBitmap("https://api.mall.example/images/logo108.png");
                                    // The chat thumbnail is scaled to 120x120, while the timeline
                                    // one below uses 150x150. The full-size bitmap is recycled as
                                    // soon as the scaled copy exists.
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                                    bmp.recycle();
                                    msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true);

                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    // Tags the request with "webpage" plus the current millis. For
                                    // example, a millis value of 12345 gives "webpage12345".
                                    req.transaction = buildTransaction("webpage");
                                    req.message = msg;
                                    // WXSceneSession sends the link to a chat, while case 3 uses
                                    // WXSceneTimeline to post it to the timeline.
                                    req.scene = SendMessageToWX.Req.WXSceneSession;
                                    ((Applications) Applications.getSharedInstance()).sendReq(req);
                                }
                            }).start();
                            break;
                        case 2:
                            shareToQZone();
                            break;
                        case 3: // 微信朋友圈
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    WXWebpageObject wxbpage = new WXWebpageObject();
                                    wxbpage.webpageUrl = "https://api.mall.example/appinc/down_load.html";

                                    WXMediaMessage message = new WXMediaMessage(wxbpage);
                                    message.title = "一步之城购物APP";
                                    message.description = "同城购物 急速送达";
                                    Bitmap bmp = ImageUtils.GetLocalOrNetBitmap("https://api.mall.example/images/logo108.png");
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                                    bmp.recycle();
                                    message.thumbData = WxUtil.bmpToByteArray(thumbBmp, true);

                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.message = message;
                                    req.transaction = buildTransaction("webpage");
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                    ((Applications) Applications.getSharedInstance()).sendReq(req);
                                }
                            }).start();
                            break;
                    }

                    // Closes the popup right after a share is started. The background threads and
                    // posted runnables keep running after it closes.
                    dismiss();
                }
            });

            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the popup. The dismiss listener still runs and restores
                    // the background alpha.
                    dismiss();
                }
            });
        }


        private static final int THUMB_SIZE = 150;

        /**
         * With a null type the result is just the millis, and otherwise the type is prefixed. Two
         * calls in the same millisecond with the same type produce the same string.
         */
        private String buildTransaction(final String type) {
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }
    }


    /**
     * Sends the download link, title, logo URL, summary and app name to QQ. The SDK call is posted
     * to mHandler, so it runs on that handler's looper rather than on the caller's thread, such as
     * the grid click.
     */
    public void shareToQQ() {
        baseQQListener = new BaseUiListener();
        final Bundle bundle = new Bundle();
        bundle.putString("targetUrl", "https://api.mall.example/appinc/down_load.html");
        bundle.putString("title", "一步之城购物APP");
        bundle.putString("imageUrl", "https://api.mall.example/images/logo.png");
        bundle.putString("summary", "同城购物 急速送达");
        bundle.putString("appName", getResources().getString(R.string.app_name));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(getActivity(), bundle, baseQQListener);
                }
            }
        });
    }

    /**
     * Unlike shareToQQ, the image is passed as a list of URLs under "imageUrl". The bundle also
     * carries a req_type entry.
     */
    public void shareToQZone() {
        // QQ空间分享
        baseQZoneListener = new BaseUiListener();
        final Bundle params = new Bundle();
        params.putInt("req_type", 6);
        params.putString("targetUrl", "https://api.mall.example/appinc/down_load.html");//这条分享消息被好友点击后的跳转URL。
        params.putString("title", "一步之城购物APP");//分享的标题。
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("https://api.mall.example/images/logo.png");
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("summary", "同城购物 急速送达");
        params.putString("appName", getResources().getString(R.string.app_name));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(getActivity(), params, baseQZoneListener);
                }
            }
        });
    }


    /**
     * Assumes the SDK hands back a JSONObject on completion and forwards it to doComplete, which
     * does nothing here. Errors are logged with their code, message and detail, and cancels are
     * only logged.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Log.e("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.e("onCancel", "cancle");
        }
    }

    private void showTellPhone() {
        // Only one hotline dialog exists at a time. Closing it sets the field to null so the next
        // tap builds a new one.
        if (myDialog == null) {
            myDialog = new MyDialog(mContext) {
                @Override
                public void setRightClickListener() {
                    // ACTION_CALL dials the hotline from the string resource directly instead of
                    // opening the dialer, and Android requires the CALL_PHONE permission for it.
                    Intent tellIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + PersonalFragment.this.getResources().getString(R.string.app_hotline)));
                    PersonalFragment.this.startActivity(tellIntent);
                }

                @Override
                public void setleftClickListener() {
                    dismissDialog();
                    // Clearing the field after the left button closes the dialog lets the next tap
                    // build a new one.
                    myDialog = null;
                }

                @Override
                public void setdismiss() {
                    // Also clears the field when the dialog reports its own dismissal.
                    myDialog = null;
                }
            };
            // The dialog body shows the same hotline string that the call button dials.
            myDialog.setContent(getResources().getString(R.string.app_hotline));
            myDialog.setLeftButton("取消");
            myDialog.setRightIsShow(true);
            myDialog.setRightButton("呼叫");
            myDialog.setRightButtonColor(getResources().getColor(R.color.blue));
            myDialog.showDialog();
        }
    }

    /**
     * Opens the order screen at the given tab index with the given heading. It is shared by the
     * four radio buttons.
     */
    public void toStart(String index, String title) {
        Intent intent = new Intent(mContext, PersonalOrderActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("title", title);
        startActivity(intent);
    }


    /**
     * Clears the shared loader's memory and disk caches, so every cached image is dropped, not
     * just the avatar. It then reruns initApplicationData, which reloads the cached user,
     * redisplays the avatar from its source and refetches the order badges.
     */
    public void onReload() {
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        initApplicationData();
        Log.e("tag", "刷新了");
    }

}
