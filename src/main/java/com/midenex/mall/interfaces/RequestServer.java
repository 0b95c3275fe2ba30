/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, which a Retrofit instance
 * turns into a working implementation. Each method returns a Call that has not run yet, so the
 * caller must enqueue or execute it, and a Call runs only once. Fixed paths are resolved against
 * the instance's base URL, while @Url methods take the whole target from the caller. Form POSTs
 * send their @Field values as the request body, and multipart methods send each part in the given
 * list. Responses are converted to the declared model types, except the ResponseBody methods,
 * which hand back the raw body.
 */
package com.midenex.mall.interfaces;

import com.midenex.mall.model.AddressMsgModel;
import com.midenex.mall.model.AdvertModel;
import com.midenex.mall.model.AssortmentModel;
import com.midenex.mall.model.HotKeyModel;
import com.midenex.mall.model.IpModel;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.model.UpdateAppModel;
import com.midenex.mall.model.UserInfoModel;
import com.midenex.mall.model.home.LikeModel;
import com.midenex.mall.model.home.MoreTypeModel;
import com.midenex.mall.model.mall.MallModel;
import com.midenex.mall.model.mall.MallSlideShowModel;
import com.midenex.mall.model.mall.OrderNumberModel;
import com.midenex.mall.model.message.MessageItemModel;
import com.midenex.mall.model.message.MessageModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface RequestServer {

    /*程序启动检查程序版本*/
    @GET("appdown/version.json")
    Call<UpdateAppModel> checkVersion();

    /*第一次进入程序，加载启动页*/
    @GET("html/json/iad.json")
    Call<AdvertModel> loadVert();

    /*加载首页*/
    @GET
    Call<MoreTypeModel> loadHomePage(@Url String url);

    /*获取热搜关键字*/
    @GET("html/json/hottags.json")
    Call<HotKeyModel> getHotData();

    /*首页猜你喜欢*/
    @GET
    Call<LikeModel> loadHomeLike(@Url String url);

    /*分类页面*/
    @GET
    Call<AssortmentModel> loadAssortment(@Url String url);

    /*上传头像*/
    @Multipart
    @POST("userface.html")
    Call<MsgModel> UploadAvatar(@Part List<MultipartBody.Part> file);

    /*上传图片*/
    @Multipart
    @POST("apprating.html")
    Call<MsgModel> UploadImages(@Part List<MultipartBody.Part> file);

    /*上传商品图片*/
    @Multipart
    @POST("cpzijian")
    Call<MsgModel> UpUserPresent(@Part List<MultipartBody.Part> file);

    /*发送登录验证码*/
    @FormUrlEncoded
    @POST("Ajaxs.html")
    Call<MsgModel> getMsgCode(@Field("action") String action, @Field("modelId") String modelId, @Field("mobile") String mobile);

    /*验证登录*/
    @FormUrlEncoded
    @POST("appUserlogin")
    Call<MsgModel> toLogin(@Field("Mobile") String mobile, @Field("MobileCode") String MobileCode, @Field("GroupID") String GroupID, @Field("usersystem") String usersystem, @Field("usermid") String usermid, @Field("Registrationid") String Registrationid);

    /*微信登录*/
    @FormUrlEncoded
    @POST("appUserlogin")
    Call<MsgModel> toLogin(@Field("weixinstr") String weixinstr, @Field("GroupID") String GroupID, @Field("usersystem") String usersystem, @Field("usermid") String usermid, @Field("Registrationid") String Registrationid);

    /*注册*/
    @FormUrlEncoded
    @POST("appRegResult.html")
    Call<MsgModel> toRegister(@Field("MobileCode") String MobileCode, @Field("Mobile") String Mobile, @Field("PassWord") String PassWord, @Field("usersystem") String usersystem, @Field("usermid") String usermid, @Field("Registrationid") String Registrationid, @Field("GroupID") String GroupID);

    /*重置密码*/
    @FormUrlEncoded
    @POST("getpassword.html")
    Call<MsgModel> toResetPassWord(@Field("Mobile") String Mobile, @Field("MobileCode") String MobileCode, @Field("PassWord") String PassWord);

    /*提交疑问*/
    @FormUrlEncoded
    @POST("appform.html")
    Call<MsgModel> sendQuestion(@Field("token") String token, @Field("id") String InfoID, @Field("ks_content") String ks_content, @Field("KS_version") String KS_version, @Field("ks_tag") String ks_tag, @Field("Action") String Action);

    /*是否收藏*/
    @FormUrlEncoded
    @POST("favoritetf.html")
    Call<MsgModel> isCollector(@Field("token") String token, @Field("InfoID") String InfoID);

    /*获取用户的所有收货地址*/
    @FormUrlEncoded
    @POST("useraddress.html")
    Call<AddressMsgModel> getAddress(@Field("token") String token);

    /*获取用户通知*/
    @FormUrlEncoded
    @POST("user_msg")
    Call<MessageModel> getUserNotification(@Field("token") String token);

    /*获取系统消息*/
    @FormUrlEncoded
    @POST("user_msg")
    Call<MessageModel> getUserNotification(@Field("token") String token, @Field("m") String m);

    /*修改用户信息*/
    @FormUrlEncoded
    @POST("getuserinfo.html")
    Call<MsgModel> modifyUserInfo(@Field("token") String token, @Field("act") String act, @Field("RealName") String RealName, @Field("Sex") String Sex, @Field("birthday") String birthday);

    /*增加用户收货地址*/
    @FormUrlEncoded
    @POST("useraddress.html")
    Call<MsgModel> addAddress(@Field("act") String act, @Field("token") String token, @Field("ContactMan") String ContactMan, @Field("Province") String Province, @Field("Address") String Address, @Field("doorno") String doorno, @Field("Mobile") String Mobile, @Field("MapMark") String MapMark, @Field("moren") String moren);

    /*修改用户收货地址*/
    @FormUrlEncoded
    @POST("useraddress.html")
    Call<MsgModel> modifyAddress(@Field("act") String act, @Field("token") String token, @Field("id") String id, @Field("ContactMan") String ContactMan, @Field("Province") String Province, @Field("Address") String Address, @Field("doorno") String doorno, @Field("Mobile") String Mobile, @Field("MapMark") String MapMark, @Field("moren") String moren);

    /**
     * Posts to the same useraddress.html endpoint as the full edit above but sends only act,
     * moren, token and id, so no contact or address fields reach the server. Java overloading lets
     * both methods share the name modifyAddress.
     */
    @FormUrlEncoded
    @POST("useraddress.html")
    Call<MsgModel> modifyAddress(@Field("act") String act, @Field("moren") String moren, @Field("token") String token, @Field("id") String id);

    /*删除用户收货地址*/
    @FormUrlEncoded
    @POST("useraddress.html")
    Call<MsgModel> deleteAddress(@Field("act") String act, @Field("token") String token, @Field("id") String id);

    /*添加收藏*/
    @FormUrlEncoded
    @POST("favorite.html")
    Call<MsgModel> toCollector(@Field("token") String token, @Field("InfoID") String id, @Field("Channelid") String Channelid, @Field("act") String act);

    /*取消收藏*/
    @FormUrlEncoded
    @POST("favorite.html")
    Call<MsgModel> cancleCollector(@Field("token") String token, @Field("id") String id, @Field("act") String act);

    /*退出登录*/
    @FormUrlEncoded
    @POST("loginout.html")
    Call<UserInfoModel> toLoginOut(@Field("token") String token);

    /*获取用户信息*/
    @FormUrlEncoded
    @POST("getuserinfo.html")
    Call<UserInfoModel> getUserInfo(@Field("token") String token);

    /*获取商品详情*/
    @GET
    Call<MallSlideShowModel> getMallDetail(@Url String url);

    /*获取商品规格*/
    @GET
    Call<MallModel> getMallFormat(@Url String url);

    /*获取商品购物车数量*/
    @FormUrlEncoded
    @POST("appinc/CartNum.aspx")
    Call<MsgModel> getCartNumber(@Field("act") String act, @Field("token") String token);

    /*获取各个类型的账单数*/
    @FormUrlEncoded
    @POST("getordernum.html")
    Call<OrderNumberModel> getOrderNumber(@Field("token") String token);

    /*获取消息列表*/
    @GET
    Call<MessageItemModel> getMessages(@Url String url);

    /*获取订单详情*/
    @GET
    Call<MsgModel> getOrderInfo(@Url String url);

    /*获取支付订单*/
    @FormUrlEncoded
    @POST
    Call<MsgModel> getPayment(@Url String url, @Field("OrderID") String OrderID);

    /*获取支付订单*/
    @FormUrlEncoded
    @POST("payinc/alipay.aspx")
    Call<MsgModel> getPayment(@Field("OrderID") String OrderID);

    /*上传支付结果*/
    @FormUrlEncoded
    @POST("ali_tongbu.html")
    Call<ResponseBody> uploadPayResult(@Field("memo") String memo, @Field("orderID") String orderId, @Field("result") String result, @Field("resultStatus") String resultStatus);

    /*检查用户登录状态*/
    @FormUrlEncoded
    @POST("logincheck.html")
    Call<MsgModel> getLoginStatus(@Field("token") String token);

    /*获取配送时间*/
    @FormUrlEncoded
    @POST("songdasj.html")
    Call<MsgModel> getSendTime(@Field("token") String token, @Field("mapmark") String mapmark);

    /**
     * 下载apk
     *
     * @param url 路径
     * @return call
     */
    @GET
    Call<ResponseBody> downApk(@Url String url);

    /**
     * 获取ip地址
     */
    @FormUrlEncoded
    @POST("location/ip")
    Call<IpModel> getIp(@Field("ip") String ip, @Field("ak") String serial_ak, @Field("coor") String mcode);
}
