/*
 * Bridges JavaScript running in a WebView to native screens, so page scripts can open activities,
 * query login state and the app version, start an Alipay payment, reload after a failure and call
 * a hotline. Most bridge methods build an Intent from their string or JSON argument and start it
 * from the host activity mContext. Some start it with a request code whose result returns to the
 * host's onActivityResult. Several methods cast mContext to a specific activity, some only after
 * checking its simple class name, so each call assumes the host activity is the one the page
 * expects. onReload reads the fallback URLs that setFailUrl stores in stringMap, and myDialog
 * keeps the hotline dialog to a single instance.
 */
package com.midenex.mall.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXActivityStackManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.midenex.mall.R;
import com.midenex.mall.alipay.pay.AliPay;
import com.midenex.mall.controller.account.LoginActivity;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.assortment.AssortmentActivity;
import com.midenex.mall.controller.main.mall.MallAssessActivity;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.controller.main.mall.MallOrderActivity;
import com.midenex.mall.controller.main.mall.MallOrderDetailsActivity;
import com.midenex.mall.controller.main.mall.MallPayMentActivity;
import com.midenex.mall.controller.main.mall.MallPresentActivity;
import com.midenex.mall.controller.main.mall.MallShoppingCartActivity;
import com.midenex.mall.controller.main.mall.MallSignActivity;
import com.midenex.mall.controller.main.mall.ViewpagerActivity;
import com.midenex.mall.controller.main.personal.PersonalAddressManagerActivity;
import com.midenex.mall.model.AliPayModel;
import com.midenex.mall.model.LoginModel;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.model.PageModel;
import com.midenex.mall.model.WebViewModel;
import com.midenex.mall.utils.WebViewUtils;
import com.midenex.mall.view.MyDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描    述:JS交互接口
 */
public class MJavaScriptInterface {

    /**
     * Host activity used to start every intent, and cast to concrete activity types by several
     * bridge methods.
     */
    public Activity mContext;
    public WebView mWebview;
    public WebViewUtils webViewUtils;
    /**
     * Request code for the address picker opened by toAddress; the result is delivered to the host
     * activity.
     */
    public static final int REQUEST_ADDRESS = 0x0111;
    /**
     * Fallback URLs keyed by the host's fully qualified class name, filled by setFailUrl and read
     * by onReload.
     */
    public Map<String,String> stringMap;
    public String locaData= "";
    /**
     * Hotline dialog, kept while shown so that showTellPhone builds only one.
     */
    public MyDialog myDialog;




    public MJavaScriptInterface(Activity context, WebViewUtils webViewUtils, WebView web){
        this.mContext = context;
        this.mWebview = web;
        this.webViewUtils = webViewUtils;
        stringMap = new HashMap<>();

    }

    @JavascriptInterface
    public void toShopCart(){
        Intent intent = new Intent(mContext, MallShoppingCartActivity.class);
        // Started with REQUEST_SHOPCART so that the host activity is notified when the cart screen
        // returns.
        mContext.startActivityForResult(intent,SXConstants.REQUEST_SHOPCART);
    }

    /**
     * 本地支付
     * @param json
     */
    @JavascriptInterface
    public void toAliPay(String json){
        Log.e("local","json:"+json);
        // The JSON is mapped onto AliPayModel, whose url, orderId and backUrl drive the payment
        // request in getOrderInfos.
        getOrderInfos(new Gson().fromJson(json,AliPayModel.class));
    }

    /**
     * 返回首页
     */
    @JavascriptInterface
    public void backHomePage(){
        mContext.startActivity(new Intent(mContext, MainActivity.class));
        SXActivityStackManager.getSharedInstance().popTopActivitys(MainActivity.class);
    }

    @JavascriptInterface
    public String isLogin(){
        // Always returns a LoginModel as JSON. With a cached token, err is 0 and token holds it.
        // Otherwise err is 1 and token holds the MAC address with its colons removed, for example
        // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
        String token = "";
        LoginModel loginModel = new LoginModel();
        if(BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE")){
            loginModel.err =0;
            loginModel.token = BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE");
            token = new Gson().toJson(loginModel);
        }else{
            loginModel.err =1;
            loginModel.token = SXUtils.getMacAddress(mContext).replace(":","");
            token = new Gson().toJson(loginModel);
        }
        return token;
    }

    @JavascriptInterface
    public String getAppVersion(){
            // The numeric version code is returned as a string for the page script.
            return ""+SXUtils.getAppVersionCode();
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void toLogin(){
        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        loginIntent.putExtra("key","details");
        // Started with REQUEST_LOGIN, marked with key "details", so the host activity receives the
        // login result.
        mContext.startActivityForResult(loginIntent,SXConstants.REQUEST_LOGIN);
    }

    @JavascriptInterface
    public void getLocalData(String json){
        Log.e("local","json:"+json);
        // Null or empty JSON opens nothing; TextUtils.isEmpty covers both.
        if(!TextUtils.isEmpty(json)){
            Intent intent = new Intent(mContext, MallPayMentActivity.class);
            intent.putExtra("title","订单详情");
            intent.putExtra("json",json);
            mContext.startActivity(intent);
        }
    }

    /**
     * 显示赠品
     */
    @JavascriptInterface
    public void toMallPresent(String tips){
        Intent intent = new Intent(mContext, MallPresentActivity.class);
        intent.putExtra("tips",tips);
        mContext.startActivity(intent);
    }


    /**
     * 选择地址
     */
    @JavascriptInterface
    public void toAddress(){
        Intent intent = new Intent(mContext, PersonalAddressManagerActivity.class);
        intent.putExtra("action","adress");
        mContext.startActivityForResult(intent,REQUEST_ADDRESS);
    }

    /**
     * 参加活动或者报名
     */
    @JavascriptInterface
    public void toCampaign(String json){
        JSONObject object = null;
        try {
            object = new JSONObject(json);
            // The presence of a "sigin" key chooses the sign-up page, opened for a result with
            // REQUEST_SIGN; otherwise the details page opens. Both pages need "url" and
            // "headName", and if either is missing the JSONException is caught, so nothing opens
            // and the log below is skipped.
            if(!object.has("sigin")){
                Intent intent = new Intent(mContext, MallDetailsActivity.class);
                intent.putExtra("url",object.getString("url"));
                intent.putExtra("title",object.getString("headName"));
                intent.putExtra("tag",mContext.getClass().getSimpleName());
                mContext.startActivity(intent);
            }else{
                Intent intent = new Intent(mContext, MallSignActivity.class);
                intent.putExtra("url",object.getString("url"));
                intent.putExtra("title",object.getString("headName"));
                intent.putExtra("tag",mContext.getClass().getSimpleName());
                mContext.startActivityForResult(intent,SXConstants.REQUEST_SIGN);
            }
            Log.e("tag","campaign:"+json);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 仅在报名页面生效
     */
    @JavascriptInterface
    public void toSign(String json){
        // Forwarded only when the host is a MallSignActivity; on any other page the call does
        // nothing.
        if(mContext.getClass().getSimpleName().equals("MallSignActivity")){
            ((MallSignActivity)mContext).toSign(json);
        }
    }

    /**
     * 详情页
     */
    @JavascriptInterface
    public void toDetailsPage(String json){
        Log.e("tag","page:"+json);
        PageModel pageModel = new Gson().fromJson(json,PageModel.class);
        // The JSON link is built from curclassid and infoid, and Math.random() adds a different v
        // parameter to each request, for example ?v=0.42, so repeated visits do not reuse a cached
        // copy.
        pageModel.topurl = "https://api.mall.example/chanpin/"+pageModel.curclassid+"/json/"+pageModel.infoid+".json?v="+Math.random();
        Intent intent = new Intent(mContext, ViewpagerActivity.class);
        intent.putExtra("page",pageModel);
        mContext.startActivity(intent);

    }

    /**
     * 设置分享数据
     */
    @JavascriptInterface
    public void getShareData(String json){
        // A ViewpagerActivity host gets the share data directly, and every other host is cast to
        // MallDetailsActivity.
        if (mContext.getClass().getSimpleName().equals("ViewpagerActivity")){
            ((ViewpagerActivity) mContext).setShareData(json);
        }else{
            ((MallDetailsActivity) mContext).setShareData(json);
        }
    }

    /**
     * 显示底部购买栏
     */
    @JavascriptInterface
    public void isShowBuyBar(){
        ((ViewpagerActivity) mContext).isShowBar();
    }

    /**
     * 订单详情
     */
    @JavascriptInterface
    public void toOrderDetails(String url){
        Intent intent = new Intent(mContext, MallOrderDetailsActivity.class);
        intent.putExtra("url",url);
        mContext.startActivity(intent);
    }

    /**
     * 点击商品页面底部返回顶部
     */
    @JavascriptInterface
    public void backTop(){
        ((ViewpagerActivity) mContext).backTop();
    }

    /**
     * 关闭当前页面,报名页面回传报名结果
     */
    @JavascriptInterface
    public void backlastpage(){
        // On the sign-up page, the sign value is returned with result code 101; setResult must run
        // before finish for the caller to receive it.
        if(mContext.getClass().getSimpleName().equals("MallSignActivity")){
            Intent intent = new Intent();
            intent.putExtra("sign",((MallSignActivity)mContext).getSign());
            ((MallSignActivity)mContext).setResult(101,intent);
        }

        // Every host is closed, whatever its type.
        mContext.finish();
    }

    /**
     * 商品分类
     */
    @JavascriptInterface
    public void toAssortment(String json){
        Log.e("tag","json:"+json);
        Gson gson = new Gson();
        // The JSON is parsed into a WebViewModel and handed to the category screen as the "model"
        // extra.
        WebViewModel webViewModel = gson.fromJson(json,WebViewModel.class);
        Intent intent = new Intent(mContext, AssortmentActivity.class);
        intent.putExtra("model",webViewModel);
        mContext.startActivity(intent);
    }

    /**
     * 支付完成导航至返回页
     * @param json
     */
    @JavascriptInterface
    public void payMentBack(String json){
        Log.e("tag", "json:" + json);
        try {
            JSONObject object = new JSONObject(json);
            String index = object.getString("index");
            // Compares the requested index with the stack count minus one. With 5 activities, size
            // is 4: index "2" gives 4 > 2, so removeOfIndex("2") runs, while index "4" falls
            // through to popping back to MainActivity. A missing "index" key throws and is caught,
            // leaving the stack unchanged.
            int size = SXActivityStackManager.getSharedInstance().getBackStackEntryCount() - 1;
            if(size > SXStringUtils.toInt(index)){
                SXActivityStackManager.getSharedInstance().removeOfIndex(index);
            }else{
                SXActivityStackManager.getSharedInstance().popTopActivitys(MainActivity.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入订单页面
     */
    @JavascriptInterface
    public void toPayMent(String json){
        Intent intent = new Intent(mContext,MallOrderActivity.class);
        // The raw argument string is passed on unchanged as the order id.
        intent.putExtra("orderId",json);
        mContext.startActivity(intent);
    }

    /**
     * 更新购物车的数量
     */
    @JavascriptInterface
    public void toGetCartNumber(){
        // Only the action is broadcast, and no count travels in the intent; receivers registered
        // for this action decide what to refresh.
        Intent intent = new Intent("NOTIFICATION_MALL_CART_NUMBER");
        mContext.sendBroadcast(intent);
    }

    /**
     * 跳转至评论页面
     * @param json
     */
    @JavascriptInterface
    public void toMallAssess(String json){
        Intent intent = new Intent(mContext,MallAssessActivity.class);
        WebViewModel webViewModel = new Gson().fromJson(json,WebViewModel.class);
        intent.putExtra("model",webViewModel);
        // Opened with REQUEST_ASSESS so that the host activity learns when the review screen
        // closes.
        mContext.startActivityForResult(intent,SXConstants.REQUEST_ASSESS);

    }

    /**
     * 重新加载页面
     */
    @JavascriptInterface
    public void onReload(){
        // Bridge methods run on a WebView background thread, but WebView calls must run on the
        // main thread, so the reload is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no connection the current page is simply reloaded. With a connection, the
                // fallback URL stored for the host's full class name is loaded, and a MainActivity
                // host first resets its title bar.
                if(!NetworkUtils.isConnectInternet(mContext)){
                    mWebview.reload();
                }else{
                    if(mContext.getClass().getSimpleName().equals("MainActivity")){
                        ((MainActivity) mContext).setTitleBar();
                    }
                    mWebview.loadUrl(stringMap.get(mContext.getClass().getName()));
                }

            }
        });
    }

    /**
     * 拨打电话,无sim卡判断
     */
    @JavascriptInterface
    public void toTellPhone(String phone){
        // Without a SIM card, only a one-button notice appears; otherwise the hotline dialog is
        // shown.
        if(!SXUtils.hasSimer(mContext)){
            MyDialog dialog = new MyDialog(mContext) {
                @Override
                public void setleftClickListener() {
                    dismissDialog();
                }

                @Override
                public void setRightClickListener() {

                }

                @Override
                public void setdismiss() {

                }
            };
            dialog.setContent("没有安装sim卡,请安装后重试");
            dialog.setLeftButton("确定");
            dialog.setRightIsShow(false);
            dialog.showDialog();
        }else{
            showTellPhone();
        }
    }

    /**
     * The key must equal the host's getClass().getName(), because that is the lookup onReload
     * performs.
     */
    public void setFailUrl(String name,String url){
        stringMap.put(name,url);
    }

    /**
     * 显示拨打电话弹框
     */

    private void showTellPhone(){
        // A dialog is built only when none is held. Cancel and dismiss both clear myDialog so that
        // a later call can build it again.
        if(myDialog ==null){
            myDialog = new MyDialog(mContext) {
                @Override
                public void setRightClickListener() {
                    // ACTION_CALL dials the hotline string resource directly rather than opening
                    // the dialer, and needs the CALL_PHONE permission.
                    Intent tellIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+mContext.getResources().getString(R.string.app_hotline)));
                    mContext.startActivity(tellIntent);
                }

                @Override
                public void setleftClickListener() {
                    dismissDialog();
                    myDialog = null;
                }

                @Override
                public void setdismiss() {
                    myDialog = null;
                }
            };
            myDialog.setContent(mContext.getResources().getString(R.string.app_hotline));
            myDialog.setLeftButton("取消");
            myDialog.setRightIsShow(true);
            myDialog.setRightButton("呼叫");
            myDialog.setRightButtonColor(mContext.getResources().getColor(R.color.blue));
            myDialog.showDialog();

        }
    }

    public void getOrderInfos(AliPayModel model){
        // The host must be an SXBaseActivity, because the loader is started and stopped through
        // that cast.
        NetworkUtils.toShowNetwork(mContext);
        ((SXBaseActivity)mContext).startLoad();
        //创建网络请求接口
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // The payment request uses the model's own url and orderId, and the reply is decoded into
        // a MsgModel.
        Call<MsgModel> call = requestServer.getPayment(model.url, model.orderId);
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                ((SXBaseActivity)mContext).stopLoad();
                Log.e("tag","response.body():"+new Gson().toJson(msgModel));
                if(msgModel!=null){
                    // err 0 means the server returned payment data in msgModel.data, which AliPay
                    // uses with backUrl to start the payment for this orderId; any other err is
                    // shown as a toast.
                    if(msgModel.err == 0){
                        AliPay aliPay = new AliPay(mContext,model.orderId);
                        aliPay.pay(msgModel.data,model.backUrl);

                    }else{
                        NameToast.show(mContext, msgModel.msg);
                    }
                    Log.e("tag","msgModel:"+msgModel.msg);
                }
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                // A transport failure is only logged and the loader stopped, and no payment
                // starts.
                Log.e("tag","throwable:"+throwable.toString());
                ((SXBaseActivity)mContext).stopLoad();
            }
        });
    }
}
