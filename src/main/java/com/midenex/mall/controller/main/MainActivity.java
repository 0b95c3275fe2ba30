package com.midenex.mall.controller.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXActivityStackManager;
import com.example.administrator.sxutils.controller.SXBaseFragmentActivity;
import com.example.administrator.sxutils.listener.ScreenListener;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.Px2Dip;
import com.example.administrator.sxutils.utils.SXSoftKeyBoardManager;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.midenex.mall.R;
import com.midenex.mall.controller.account.LoginActivity;
import com.midenex.mall.controller.common.BootCoverActivity;
import com.midenex.mall.controller.main.assortment.AssortmentTestFragment;
import com.midenex.mall.controller.main.homepage.HomePageFragment;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.controller.main.message.MessageFragment;
import com.midenex.mall.controller.main.personal.PersonalFragment;
import com.midenex.mall.controller.main.personal.PersonalOrderActivity;
import com.midenex.mall.controller.main.search.SearchFragment;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.message.MessageModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends SXBaseFragmentActivity {

    //是否退出应用程序
    private static boolean isExit = false;
    private static boolean isdouble = false;
    private final int MSG_EXIT_APPLICATION = 16;
    private final int MSG_DOUBLE = 17;
    //上下文
    private Context mContext = this;

    private RadioButton radio_homepage;
    private RadioButton radio_assortment;
    private RadioButton radio_shopping;
    private RadioButton radio_message;
    private RadioButton radio_personal;
    private TextView tv_message;

    private final int MSG_WHAT_MESSAGE_UPDATE_ERROR = 5000;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerHandleMessage(msg);
        }
    };
    private RadioGroup radioGroup;//单选的组件
    private int index;
    private String token;
    private final int MSG_LOGIN_OUT = 20;
    private final int MSG_RELOAD = 21;
    private final int MSG_MALL_CART_NUMBER = 22;
    private final int MSG_JPUSH_ORDER = 23;
    private final int MSG_JPUSH_ASSOR = 24;
    private int saveIndex = 1;
    private String title = "信息加载中...";
    private HomePageFragment homePageFragment;//首页
    private AssortmentTestFragment assortmentFragment;//分类
    private SearchFragment searchFragment;//搜索
    private MessageFragment messageFragment;//消息
    private PersonalFragment personalFragment;//个人
    private Fragment mContent;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ScreenListener screenListener;
    private boolean isDisconnected = false;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_main);
        super.initApplicationView();
        StatusBarUtil.setColor(this,getResources().getColor(R.color.login),0);
        radioGroup = (RadioGroup) findViewById(R.id.radio_tab);
        radio_homepage = (RadioButton) findViewById(R.id.radio_homepage);
        radio_assortment = (RadioButton) findViewById(R.id.radio_assortment);
        radio_shopping = (RadioButton) findViewById(R.id.radio_shopping);
        radio_message = (RadioButton) findViewById(R.id.radio_message);
        radio_personal = (RadioButton) findViewById(R.id.radio_personal);
        tv_message = (TextView) findViewById(R.id.tv_message);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void setupApplicationSkin() {
        radio_homepage.setOnClickListener(this);
        radio_assortment.setOnClickListener(this);
        radio_shopping.setOnClickListener(this);
        radio_message.setOnClickListener(this);
        radio_personal.setOnClickListener(this);
    }

    @Override
    protected void initApplicationData() {
        showFragment(1);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(
                ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(Px2Dip.dip2px(mContext,90))).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).memoryCache(new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        imageLoader.init(config);
        token = BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE");
        checkUserStatus();
    }

    @Override
    protected void initApplicationListenner() {
        SXUtils.registerInnerReceiver(mContext, outReceiver, "NOTIFICATION_LOGOUT_SUCCESS");
        SXUtils.registerInnerReceiver(mContext, reLoadReceiver, "NOTIFICATION_LOGIN_RELOAD");
        SXUtils.registerInnerReceiver(mContext, cartReceiver, "NOTIFICATION_MALL_CART_NUMBER");
        SXUtils.registerInnerReceiver(mContext, orderReceiver, "NOTIFICATION_JPUSH_ORDER");
        SXUtils.registerInnerReceiver(mContext, assorReceiver, "NOTIFICATION_JPUSH_ASSORTMENT");
        screenListener = new ScreenListener(this);
        screenListener.begin(new ScreenListener.ScreenStateListener()
        {//返回屏幕状态

            @Override
            public void onUserPresent() {
                Log.e("screen","onUserPresent");
            }
            @Override
            public void onScreenOn()
            {
                Log.e("screen","onScreenOn");
                if (isScreen == 0){
                    startActivity(new Intent(mContext, BootCoverActivity.class));
                    popToTheActivity(BootCoverActivity.class);
                    SXActivityStackManager.getSharedInstance().popTopActivitys(MainActivity.class);
                    isScreen = 1;
                }
            }

            @Override
            public void onScreenOff() {
                Log.e("screen","onScreenOff");
                isScreen = 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_homepage://首页
                showFragment(1);
                break;
            case R.id.radio_assortment://分类
                showFragment(2);
                break;
            case R.id.radio_shopping://搜索
                showFragment(3);
                break;
            case R.id.radio_message://消息
                if (BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE")) {
                    if (!TextUtils.isEmpty(token) && messageFragment != null && !token.equals(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"))) {
                        messageFragment.reload();
                    }
                    showFragment(4);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("message","toLogin");
                    startActivityForResult(intent, SXConstants.REQUEST_LOGIN);
                }
                break;
            case R.id.radio_personal://个人
                if (BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE")) {
                    showFragment(5);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("show","toLogin");
                    startActivityForResult(intent, SXConstants.REQUEST_LOGIN);
                }
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver outReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessage(MSG_LOGIN_OUT);
        }
    };

    private BroadcastReceiver reLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessage(MSG_RELOAD);
        }
    };

    private BroadcastReceiver cartReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessage(MSG_MALL_CART_NUMBER);
        }
    };

    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessage(MSG_JPUSH_ORDER);
        }
    };

    private String url = "";
    private String headname = "";

    private BroadcastReceiver assorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            url = intent.getStringExtra("url");
            headname = intent.getStringExtra("title");
            mHandler.sendEmptyMessage(MSG_JPUSH_ASSOR);
        }
    };

    @Override
    public void OnFailNet() {
        switch (saveIndex){
            case 1:
                homePageFragment.onFailNet();
                break;
            case 2:
                if (assortmentFragment != null) {
                    assortmentFragment.onFailNet();
                }
                break;
        }
    }

    @Override
    public void onSuccessNet() {
        switch (saveIndex){
            case 1:
                homePageFragment.onSuccessNet();
                break;
            case 2:
                if (assortmentFragment != null) {
                    assortmentFragment.onSuccessNet();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(outReceiver);
        mContext.unregisterReceiver(reLoadReceiver);
        mContext.unregisterReceiver(cartReceiver);
        mContext.unregisterReceiver(orderReceiver);
        mContext.unregisterReceiver(assorReceiver);
        screenListener.unregisterListener();
        SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(this);
        if (homePageFragment != null) {
            homePageFragment.onDestory();
        }
        if (assortmentFragment != null) {
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        Intent intent1;
        switch (msg.what) {
            case MSG_EXIT_APPLICATION:
                isExit = false;
                break;
            case MSG_DOUBLE:
                isdouble = false;
                break;
            case MSG_LOGIN_OUT:
                showFragment(1);
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                break;
            case MSG_RELOAD:
                if (personalFragment != null) {
                    personalFragment.onReload();
                }
                break;
            case MSG_JPUSH_ORDER:
                intent1 = new Intent(mContext, PersonalOrderActivity.class);
                intent1.putExtra("index", "0");
                intent1.putExtra("title","我的订单");
                startActivity(intent1);
                break;
            case MSG_JPUSH_ASSOR:
                intent1 = new Intent(mContext,MallDetailsActivity.class);
                intent1.putExtra("url",url);
                intent1.putExtra("title",headname);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 再次点击后退键退出软件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            exit();
            flag = true;
        }

        return flag;
    }

    public void exit() {
        if (!isExit) {
            isExit = true;
            NameToast.show(mContext,
                    "再按一次后退键退出程序");
            mHandler.sendEmptyMessageDelayed(MSG_EXIT_APPLICATION, 2000);
        } else {
            finish();
        }
    }

    private int isScreen = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SXConstants.REQUEST_LOGIN) {
            if (data != null) {
                if (data.hasExtra("show")){
                    checkUserStatus();
                    ((RadioButton) radioGroup.getChildAt(4)).setChecked(true);
                    showFragment(5);
                }else if (data.hasExtra("message")){
                    if (messageFragment != null) {
                        messageFragment.reload();
                    }
                    ((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
                    showFragment(4);
                }else if (data.hasExtra("login")){
                    showFragment(index);
                    if (personalFragment != null) {
                        personalFragment.onReload();
                    }
                }else {
                    showFragment(saveIndex);
                    ((RadioButton) radioGroup.getChildAt(saveIndex - 1)).setChecked(true);
                }
            }else {
                showFragment(saveIndex);
                ((RadioButton) radioGroup.getChildAt(saveIndex - 1)).setChecked(true);
            }
        }
    }

    //消息提示数
    public void checkUserStatus() {
        NetworkUtils.toShowNetwork(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.shop.example/").addConverterFactory(GsonConverterFactory.create()).build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        Call<MessageModel> call = requestServer.getUserNotification(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"));
        call.enqueue(new Callback<MessageModel>() {
            @Override
            public void onResponse(Call<MessageModel> call, Response<MessageModel> response) {
                MessageModel msgModel = response.body();
                Log.e("tag","response:"+new Gson().toJson(msgModel));
                if (msgModel != null && msgModel.err == 0){
                    if (!msgModel.num.equals("0")) {
                        tv_message.setText(msgModel.num);
                        tv_message.setVisibility(View.VISIBLE);
                    }else {
                        tv_message.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageModel> call, Throwable throwable) {
                Log.e("tag","throwable:"+ throwable.toString());
            }
        });
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        ((RadioButton) radioGroup.getChildAt(index - 1)).setChecked(true);
        this.saveIndex = index;
        StatusBarUtil.setColor(this,getResources().getColor(R.color.login),0);
        switch (index) {
            case 1://首页
                if (!BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE")) {
                    tv_message.setVisibility(View.GONE);
                }
                if (homePageFragment != null) {
                    transaction.show(homePageFragment);
                    if (!NetworkUtils.isConnectInternet(mContext)){
                        homePageFragment.onFailNet();
                    }else {
                        if (!homePageFragment.getVisible()){
                            homePageFragment.onSuccessNet();
                        }
                    }
                    homePageFragment.backTop();
                } else {
                    homePageFragment = new HomePageFragment();
                    transaction.add(R.id.fl_content, homePageFragment);
                    if (!isdouble) {
                        isdouble = true;
                        mHandler.sendEmptyMessageDelayed(MSG_DOUBLE, 2000);
                    }
                }
                mContent = homePageFragment;
                this.index = 1;
                break;
            case 2://分类
                if (assortmentFragment != null) {
                    transaction.show(assortmentFragment);
                    if (!NetworkUtils.isConnectInternet(mContext)){
                        assortmentFragment.onFailNet();
                    }else {
                        if (!assortmentFragment.getVisible()){
                            assortmentFragment.onSuccessNet();
                        }
                    }
                } else {
                    assortmentFragment = new AssortmentTestFragment();
                    transaction.add(R.id.fl_content, assortmentFragment);
                }
                assortmentFragment.setTitleBar(title);
                mContent = assortmentFragment;
                this.index = 2;
                break;
            case 3://搜索
                if (searchFragment != null) {
                    transaction.show(searchFragment);
                    searchFragment.onReload();
                } else {
                    searchFragment = new SearchFragment();
                    transaction.add(R.id.fl_content, searchFragment);
                }
                mContent = searchFragment;
                this.index = 3;
                break;
            case 4://消息
                if (messageFragment != null) {
                    transaction.show(messageFragment);
                } else {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.fl_content, messageFragment);
                }
                mContent = messageFragment;
                this.index = 4;
                break;
            case 5://个人
                if (personalFragment != null) {
                    transaction.show(personalFragment);
                } else {
                    personalFragment = new PersonalFragment();
                    transaction.add(R.id.fl_content, personalFragment);
                }
                mContent = personalFragment;
                this.index = 5;
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    //隐藏当前的fragment
    public void hideFragments(FragmentTransaction transaction) {
        if (homePageFragment != null) {//首页
            transaction.hide(homePageFragment);
        }
        if (assortmentFragment != null) {//分类
            transaction.hide(assortmentFragment);
        }
        if (searchFragment != null) {
            transaction.hide(searchFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
    }

    public void setTitleBar() {
        if (homePageFragment != null) {
            homePageFragment.checkVersion();
        }
    }

    public void setAssortTitle(String title){
        this.title = title;
        if (assortmentFragment != null) {
            assortmentFragment.setTitle(title);
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public void setBadge(String num){
        tv_message.setText(num);
    }
}
