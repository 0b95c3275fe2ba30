/*
 * Sets up the app-wide singleton that starts the services and holds state shared across screens.
 * launchApplication runs first and does this in order: it installs the crash handler, runs the
 * base startup, restores any cached user, starts xUtils, registers with WeChat, builds the AMap
 * location client, starts JPush and seeds a default switch entry. startLocation and both sendReq
 * overloads use objects created there, so they must not run before it. The location listener
 * copies each good fix into the public fields. refreshLoginMember and logoutApp keep loginUser in
 * step with the cache and announce each change by broadcast.
 */
package com.midenex.mall;

import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.administrator.sxutils.SXBaseApplication;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.utils.CrashHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.midenex.mall.model.SwitchModel;
import com.midenex.mall.model.UserModel;

import org.xutils.x;

public class Applications extends SXBaseApplication {

    /**
     * Stays null while no user is cached. It is set in launchApplication or refreshLoginMember and
     * cleared by logoutApp.
     */
    public UserModel loginUser;

    //获取当前经纬度
    public double latitude = 0.0;
    /**
     * Holds 0.0 until the first fix with error code 0 arrives. A failed fix leaves the last good
     * value in place.
     */
    public double longitude = 0.0;
    public int radius = 100;
    /**
     * These stay empty strings until a good fix arrives. address takes the fix's POI name.
     */
    public String cityCode = "";
    public String city = "";
    public String address = "";
    //高德地图定位
    public AMapLocationClient mLocationClient = null;
    /**
     * Built in launchApplication but only attached to the client when startLocation runs.
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * A null location is ignored, and a nonzero error code is only logged. Either way the fields
     * keep their earlier values.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {


                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    cityCode = amapLocation.getCityCode();
                    city = amapLocation.getCity();
                    address = amapLocation.getPoiName();

                    Log.e("gaode", "latitude:" + latitude);
                    Log.e("gaode", "longitude:" + longitude);
                    Log.e("gaode", "111" + amapLocation);

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("gaode", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());

                }
            }
        }
    };

    public DisplayImageOptions options;
    public ImageLoader imageLoader;

    /**
     * Starts at 1 and changes only through setWxCode.
     */
    public int wxCode = 1;

    /**
     * The crash handler is set up before everything else, so it is already in place while the rest
     * of startup runs.
     */
    public void launchApplication() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());


        super.launchApplication();

        // Checking hasObject first skips the read when nothing is stored, which leaves loginUser
        // null.
        if (BaseDataCacheManager.getSharedInstance().hasObject(Constants.KEY_LOGIN_USER)) {
            loginUser = BaseDataCacheManager.getSharedInstance().getCachedObject(Constants.KEY_LOGIN_USER, UserModel.class);
        }


        x.Ext.init(this);

        // iwxapi is created only here, and sendReq depends on it. The same app id is used to
        // create and to register it.
        iwxapi = WXAPIFactory.createWXAPI(this, Constants.KEY_WX_LOGIN_APPID, true);
        // 将该app注册到微信
        iwxapi.registerApp(Constants.KEY_WX_LOGIN_APPID);

        //高德地图定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Each startLocation call gets a single fix, with a 10000 ms HTTP timeout. The location
        // cache is turned off, so no cached position is returned.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setWifiActiveScan(false);//设置WiFi不可以主动扫描
        mLocationOption.setHttpTimeOut(10000);
        mLocationOption.setLocationCacheEnable(false);

        //jpush推送
        JPushInterface.setDebugMode(true);
        // Debug mode is set before init so that it covers JPush startup.
        JPushInterface.init(this);
        Log.e("jpush", "id:" + JPushInterface.getRegistrationID(getApplicationContext()));

        // This writes a SwitchModel with isOpen = 1 only when the key is absent. A value stored on
        // an earlier launch is kept.
        if (!BaseDataCacheManager.getSharedInstance().hasObject(Constants.KEY_ALIPAY_APPID)){
            SwitchModel switchModel = new SwitchModel();
            switchModel.isOpen = 1;
            BaseDataCacheManager.getSharedInstance().addObject(Constants.KEY_ALIPAY_APPID, switchModel);
        }

    }

    public void loginApp() {
        // This reloads the user from the cache and broadcasts the reload.
        refreshLoginMember();

        if (loginUser != null && loginUser.userid > 0) {
        }
    }

    public void refreshLoginMember() {
        loginUser = BaseDataCacheManager.getSharedInstance().getCachedObject(Constants.KEY_LOGIN_USER, UserModel.class);

        Intent intent = new Intent(Constants.NOTIFICATION_LOGIN_RELOAD);
        // With this flag the broadcast does not start apps that are in the stopped state.
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        Applications.this.sendBroadcast(intent);
    }

    /**
     * Memory and cache are cleared before the broadcast, so receivers already see the logged-out
     * state.
     */
    public void logoutApp() {
        loginUser = null;
        BaseDataCacheManager.getSharedInstance().removeObject(Constants.KEY_LOGIN_USER);
        sendBroadcast(new Intent(Constants.NOTIFICATION_LOGOUT_SUCCESS));
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // The option is reapplied on every call. mLocationClient is null until launchApplication
        // has run.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    //微信相关
    public IWXAPI iwxapi;

    /**
     * Both overloads pass straight to iwxapi, which launchApplication must already have created.
     */
    public void sendReq(SendMessageToWX.Req req) {
        iwxapi.sendReq(req);
    }

    public void sendReq(SendAuth.Req req) {
        iwxapi.sendReq(req);
    }

    public int getWxCode() {
        return wxCode;
    }

    public void setWxCode(int wxCode) {
        this.wxCode = wxCode;
    }
}
