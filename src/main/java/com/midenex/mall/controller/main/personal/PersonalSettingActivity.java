/*
 * Settings screen that shows the cache size, the app version and a push-notification switch, and
 * offers clearing the cache, checking for updates and logging out. initApplicationView binds the
 * views, initApplicationData fills them and applies the stored push choice to JPush, and
 * initApplicationListenner wires the clicks that onClick routes by view id. The push choice is
 * kept as a SwitchModel under Constants.KEY_USE_PUSH_SETTING in the shared BaseDataCacheManager,
 * and the next visit to the screen reads it back. Logout and version check each build a Retrofit
 * client, call startLoad first and stopLoad in both callbacks. A newer server version opens a
 * dialog whose right button passes the download URL to DownApkService.
 */
package com.midenex.mall.controller.main.personal;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.DataClearManger;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.example.administrator.sxutils.utils.SXUtils;
import com.example.administrator.sxutils.view.SXSwitchView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.SwitchModel;
import com.midenex.mall.model.UpdateAppModel;
import com.midenex.mall.model.UserInfoModel;
import com.midenex.mall.service.DownApkService;
import com.midenex.mall.view.MyDialog;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 设置界面
 */
public class PersonalSettingActivity extends SXBaseActivity {

    /**
     * Rows for the clear-cache and version actions; their clicks reach onClick.
     */
    private RelativeLayout rl_clear, rl_version;
    /**
     * tv_number holds the formatted cache size and is refreshed after clearing; tv_version holds
     * the installed version name.
     */
    private TextView tv_number, tv_version;
    private TextView bt_loginout;
    /**
     * Created on the first clear request and reused after that, so its text and buttons are set
     * only once.
     */
    private MyDialog myDialog;
    /**
     * Push toggle whose state mirrors the cached SwitchModel.
     */
    private SXSwitchView view_switch;

    //------------------UI初始化，界面跳转，启动服务(必写)-----------------------

    @Override
    protected void initApplicationView() {
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_personal_setting);
        super.initApplicationView();
        pushActivityToStack(this);

        rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
        rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_version = (TextView) findViewById(R.id.tv_version);
        view_switch = (SXSwitchView) findViewById(R.id.view_switch);
        bt_loginout = (TextView) findViewById(R.id.bt_loginout);

        // Tints the status bar with the login colour; the third argument passes an alpha of 0.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
    }

    /**
     * skin
     */
    @Override
    protected void setupApplicationSkin() {

    }

    /**
     * 初始化3个元素
     */
    @Override
    protected void initApplicationData() {
        setTitle("设置");
        try {
            // getTotalCacheSize can throw; if it does, the label keeps its layout text.
            tv_number.setText(DataClearManger.getTotalCacheSize(mContext, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_version.setText(SXUtils.getAppVersionName());
        // With no cached setting, the switch keeps its layout default and JPush is not touched.
        if (BaseDataCacheManager.getSharedInstance().hasObject(Constants.KEY_USE_PUSH_SETTING)) {
            SwitchModel model = BaseDataCacheManager.getSharedInstance().getCachedObject(Constants.KEY_USE_PUSH_SETTING, SwitchModel.class);
            // isOpen 0 means off and any other value means on, so each visit calls stopPush or
            // resumePush to keep JPush in step with the stored choice.
            if (model.isOpen == 0) {
                view_switch.setOpened(false);
                JPushInterface.stopPush(mContext);
            } else {
                view_switch.setOpened(true);
                JPushInterface.resumePush(mContext);
            }
        }
    }

    /**
     * 监听器
     */
    @Override
    protected void initApplicationListenner() {
        rl_clear.setOnClickListener(this);
        bt_loginout.setOnClickListener(this);
        rl_version.setOnClickListener(this);

        view_switch.setOnStateChangedListener(new SXSwitchView.OnStateChangedListener() {
            // Read once, when the listener is created; both toggle callbacks change and save this
            // same instance.
            SwitchModel model = BaseDataCacheManager.getSharedInstance().getCachedObject(Constants.KEY_USE_PUSH_SETTING, SwitchModel.class);

            @Override
            public void toggleToOn(View view) {
                view_switch.setOpened(true);
                // Message 39321 is sent at once and 39320 after 1000 ms; handlerHandleMessage here
                // only passes them to the superclass.
                mHandler.sendEmptyMessage(39321);
                // The flag is set before addObject, so the saved copy holds the new state that
                // initApplicationData reads on the next visit.
                model.isOpen = 1;
                BaseDataCacheManager.getSharedInstance().addObject(Constants.KEY_USE_PUSH_SETTING, model);
                mHandler.sendEmptyMessageDelayed(39320, 1000);
            }

            @Override
            public void toggleToOff(View view) {
                view_switch.setOpened(false);
                mHandler.sendEmptyMessage(39321);
                model.isOpen = 0;
                BaseDataCacheManager.getSharedInstance().addObject(Constants.KEY_USE_PUSH_SETTING, model);
                mHandler.sendEmptyMessageDelayed(39320, 1000);
            }
        });
    }

    /**
     * click事件处理
     */
    @Override
    public void onClick(View v) {
        // Only the three ids registered in initApplicationListenner do anything; any other id hits
        // default and is ignored.
        switch (v.getId()) {
            case R.id.rl_clear:
                showTips();
                break;
            case R.id.rl_version:
                checkVersion();
                break;
            case R.id.bt_loginout:
                toLoginOut();
                break;
            default:
                break;
        }
    }

    /**
     * 接收，并处理handler消息
     */
    @Override
    protected void handlerHandleMessage(Message msg) {
        super.handlerHandleMessage(msg);
    }

    //------------------------方法---------------------------

    /**
     * 清除
     */
    private void showTips() {
        // The dialog is built once; later taps only show it again.
        if (null == myDialog) {
            myDialog = new MyDialog(mContext) {
                @Override
                public void setleftClickListener() {
                    dismissDialog();
                }

                @Override
                public void setRightClickListener() {
                    // The toast appears before clearAllCache runs; the size is then computed again
                    // so the label shows what is left.
                    NameToast.show(mContext, "清除成功");
                    DataClearManger.clearAllCache(mContext);
                    try {
                        tv_number.setText(DataClearManger.getTotalCacheSize(mContext, 3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void setdismiss() {

                }
            };
            myDialog.setContent("是否清除缓存?");
            myDialog.setLeftButton("取消");
            myDialog.setRightIsShow(true);
            myDialog.setRightButton("确定");
        }
        myDialog.showDialog();
    }

    /**
     * 退出登录
     */
    public void toLoginOut() {
        NetworkUtils.toShowNetwork(this);
        // Every path through the callbacks reaches stopLoad, so the indicator clears on success,
        // on a server error and on a network failure.
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // The cached login token tells the server which session to end.
        Call<UserInfoModel> call = requestServer.toLoginOut(BaseDataCacheManager.
                getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"));
        call.enqueue(new retrofit2.Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                // Retrofit gives a null body for a non-2xx response; that case only logs the HTTP
                // message.
                UserInfoModel msgModel = response.body();
                stopLoad();
                if (msgModel != null) {
                    // err 0 means success: the token and the saved password leave the cache only
                    // after the server confirms, then the app returns to MainActivity and
                    // logoutApp runs.
                    if (msgModel.err == 0) {
                        BaseDataCacheManager.getSharedInstance().removeObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE");
                        BaseDataCacheManager.getSharedInstance().removeObject("COM_YBZC_MALLKEY_LOGIN_USER_PASSWORD");
                        NameToast.show(mContext, "退出成功");

                        popToTheActivity(MainActivity.class);
                        ((Applications) Applications.getSharedInstance()).logoutApp();
                    } else {
                        // A non-zero err shows the server's msg and keeps the local login data.
                        NameToast.show(mContext, msgModel.msg);
                    }

                } else Log.e("tag", "response" + response.message());

            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable throwable) {
                // A network failure changes nothing in the cache and only dismisses the loading
                // indicator.
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });
    }

    /**
     * 版本检测
     */
    private void checkVersion() {
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // The request takes no parameters; the server's reply alone decides whether an update is
        // offered.
        Call<UpdateAppModel> call = requestServer.checkVersion();
        call.enqueue(new retrofit2.Callback<UpdateAppModel>() {
            @Override
            public void onResponse(Call<UpdateAppModel> call, Response<UpdateAppModel> response) {
                UpdateAppModel updateAppModel = response.body();
                stopLoad();
                Log.e("tag", "updateAppModel:" + new Gson().toJson(updateAppModel));
                // A null body ends here with no dialog and no "no update" toast.
                if (updateAppModel != null) {
                    newVersionNotify(updateAppModel);
                }
            }

            @Override
            public void onFailure(Call<UpdateAppModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });
    }

    /**
     * 最新版本提醒
     *
     * @param appModel
     */
    public void newVersionNotify(final UpdateAppModel appModel) {
        // The server's version string, converted by SXStringUtils.toInt, is compared with the
        // installed version code: server "12" against code 11 opens the dialog, while "11" against
        // 11 shows the no-update toast.
        if (SXStringUtils.toInt(appModel.version) > SXUtils.getAppVersionCode()) {
            String message = appModel.content;
            // A new dialog on each check, separate from the clear-cache dialog held in the field.
            MyDialog myDialog = new MyDialog(this) {
                @Override
                public void setleftClickListener() {
                    dismissDialog();
                    // Declining stores "0" as the last check time, while the no-update branch
                    // stores the current time.
                    BaseDataCacheManager.getSharedInstance().addString("SX_VERSION_LAST_CHECK_TIME", "0");
                }

                @Override
                public void setRightClickListener() {
                    downLoadApk(appModel.downurl);
                }

                @Override
                public void setdismiss() {
                }
            };
            myDialog.setContent(message);
            myDialog.setLeftButton("暂不更新");
            myDialog.setRightButton("立刻更新");
            myDialog.setOnKeyListener();
            // mustupload 0 shows the decline button; any other value hides it, leaving only the
            // update button.
            if (appModel.mustupload == 0) {
                myDialog.setLeftIsShow(true);
            } else {
                myDialog.setLeftIsShow(false);
            }
            myDialog.showDialog();
        } else {
            NameToast.show(mContext, "暂无更新");
            // Stores System.currentTimeMillis() as a string under SX_VERSION_LAST_CHECK_TIME.
            BaseDataCacheManager.getSharedInstance().addString("SX_VERSION_LAST_CHECK_TIME", System.currentTimeMillis() + "");
        }
    }

    /**
     * 下载更新包
     *
     * @param url
     */
    protected void downLoadApk(String url) {
        // The URL goes to DownApkService as the "url" extra, and the service does the download.
        Intent intent = new Intent(mContext, DownApkService.class);
        intent.putExtra("url", url);
        startService(intent);
    }

}
