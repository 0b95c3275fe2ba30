/*
 * Collects the app's string constants in one place: the server base address, relative request
 * paths, complete page addresses, share parameter names, third-party ids, broadcast action names
 * and cache keys. Only REQUEST_MALL is built from URL in this class. The other relative paths
 * carry no host, and the complete addresses do not depend on URL. Applications reads
 * KEY_LOGIN_USER, KEY_ALIPAY_APPID, KEY_WX_LOGIN_APPID and the login-reload and logout broadcast
 * names.
 */
package com.midenex.mall;

import android.os.Environment;

import com.example.administrator.sxutils.SXConstants;

public class Constants extends SXConstants {

    /**
     * It ends with '/', so relative paths without a leading slash are joined to it directly. For
     * example, REQUEST_MALL becomes URL followed by html/json/app_menu.json.
     */
    public static final String URL = "https://api.shop.example/";
    public static final String KEY_URL = "COM_YBZC_MALL";

    /**
     * Semicolon-separated lists in which every entry, the last one included, ends with ';'.
     */
    public static final String KEY_SEARCH = "购物服务;餐饮服务;生活服务;医疗保健服务;科教文化服务;机场相关;火车站;公交车站;道路附属设施;商务住宅;";
    public static final String KEY_SEARCH_EXTRA = "汽车服务;汽车销售;摩托车服务;体育休闲服务;住宿服务;风景名胜;政府机构及社会团体;交通设施服务;道路附属设施;金融保险服务;公司企业;地名地址信息;公共设施;通行设施;";

    public static final String REQUEST_MALL = URL + "html/json/app_menu.json";
    /**
     * Math.random() runs once, when the class is initialized. Every use within one process
     * therefore gets the same query value, and a new value appears only on the next launch.
     */
    public static final String HTML_MALL_HOME_PAGE = "html/json/idata.json?v=" + Math.random();
    /**
     * These are complete addresses that do not include URL. Changing URL does not move them.
     */
    public static final String HTML_MALL_ASSORTMENT = "https://api.shop.example/appinc/fenlei.html";
    public static final String REQUEST_MALL_ASSORTMENT_JSON = "html/json/app_menu.json";
    public static final String HTML_MALL_SEARCH = "https://api.shop.example/appinc/sousuo_erji.html";
    /**
     * Html页面
     */
    public static final String HTML_MALL_SHOP_CART = "https://api.shop.example/appinc/gouwuche.html";
    public static final String HTML_MALL_ORDER_PAGE = "https://api.shop.example/appinc/my_dingdan.html";
    public static final String HTML_MALL_ORDER_INFO = "https://api.shop.example/appinc/dingdan_info.html";
    public static final String HTML_MALL_COLLECT_PAGE = "https://api.shop.example/appinc/my_shoucang.html";
    public static final String HTML_PERSONAL_ABOUT_OUR = "https://api.shop.example/Article/article_1740.html";
    public static final String HTML_PERSONAL_HELP_CENTER = "https://api.shop.example/Article/article_1739.html";
    public static final String HTML_PERSONAL_AFTER_SALE = "https://api.shop.example/Article/article_1738.html";

    public static final String HTML_SHARE_APP = "https://api.shop.example/appinc/down_load.html";
    public static final String HTML_SHARE_APP_PIC = "https://api.shop.example/images/logo108.png";
    /**
     * Html参数
     */
    public static final String PARAM_APP_SOURCE = "appsource";
    /**
     * Parameter names only. The values are supplied by whoever builds the share request.
     */
    public static final String PARAM_TARGET_URL = "url";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_SUMMARY = "summary";
    public static final String PARAM_IMAGE_URL = "imageurl";
    public static final String PARAM_APPNAME = "appname";
    /**
     * 微信
     */
    public static final String KEY_WX_LOGIN_APPID = "YOUR_WX_APP_ID";
    public static final String KEY_WX_APPID = "YOUR_WX_APP_ID";
    // QQ
    public static final String KEY_QQ_APPID = "YOUR_QQ_APP_ID";

    //支付宝
    public static final String KEY_ALIPAY_APPID = "YOUR_ALIPAY_APP_ID";
    public static final String KEY_USE_PUSH_SETTING = "YOUR_ALIPAY_APP_ID";
    public static final String KEY_USE_PUSH_REGISTERID = "KEY_USE_PUSH_REGISTERID";

    /**
     * 广播
     */
    public static final String NOTIFICATION_LOGIN = "NOTIFICATION_LOGIN";
    /**
     * Each action string is the same as its constant's name. refreshLoginMember sends
     * NOTIFICATION_LOGIN_RELOAD and logoutApp sends NOTIFICATION_LOGOUT_SUCCESS.
     */
    public static final String NOTIFICATION_LOGIN_RELOAD = "NOTIFICATION_LOGIN_RELOAD";
    public static final String NOTIFICATION_MALL_CART_NUMBER = "NOTIFICATION_MALL_CART_NUMBER";
    public static final String NOTIFICATION_MALL_CART_PAY_SUCCESS = "NOTIFICATION_MALL_CART_PAY_SUCCESS";
    public static final String NOTIFICATION_MALL_CART_PAY_FAIL = "NOTIFICATION_MALL_CART_PAY_FAIL";
    public static final String NOTIFICATION_JPUSH_ASSORTMENT = "NOTIFICATION_JPUSH_ASSORTMENT";
    public static final String NOTIFICATION_JPUSH_ORDER = "NOTIFICATION_JPUSH_ORDER";
    public static final String NOTIFICATION_LOGOUT_SUCCESS = "NOTIFICATION_LOGOUT_SUCCESS";
    public static final String NOTIFICATION_CONNECT_STATE_CHANGE = "NOTIFICATION_CONNECT_STATE_CHANGE";
    public static final String NOTIFICATION_CONNECT_SUCCESS = "NOTIFICATION_CONNECT_SUCCESS";
    public static final String NOTIFICATION_CONNECT_FAILURE = "NOTIFICATION_CONNECT_FAILURE";
    public static final String NOTIFICATION_STOP_SCAN = "NOTIFICATION_STOP_SCAN";
    /*** 缓存*/
    public static final String KEY_LOGIN_USER = "COM_YBZC_MALLKEY_LOGIN_USER";
    public static final String KEY_LOGIN_USER_NAME = "COM_YBZC_MALLKEY_LOGIN_USER_NAME";
    public static final String KEY_LOGIN_USER_PASSWORD = "COM_YBZC_MALLKEY_LOGIN_USER_PASSWORD";
    public static final String KEY_LOGIN_USER_TOKEN_CODE = "COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE";
    public static final String KEY_USE_AVATAR_LOCAL = "file:///" + Environment.getExternalStorageDirectory() + "/mall/faces.jpg";
    public static final String KEY_USE_HELP_TIP = "COM_YBZC_MALLKEY_USE_HELP_TIP";

    /**
     * Api
     */
    public static final String REQUEST_APP_UPDATE_VERSION = "appdown/version.json";
    public static final String REQUEST_MALL_PAYMENT = "payinc/alipay.aspx";
    public static final String REQUEST_SEND_QUESTION = "appform.html";
    public static final String REQUEST_USER_LOGIN_NEW = "appUserlogin";
    public static final String REQUEST_USER_REGISTER = "appRegResult.html";
    public static final String REQUEST_USER_LOGINOUT = "loginout.html";
    public static final String REQUEST_USER_LOGIN = "applogin.html";
    public static final String REQUEST_USER_FINDPASSWORD = "getpassword.html";
    public static final String REQUEST_USER_CODE = "Ajaxs.html";
    public static final String REQUEST_USER_UPLOAD_AVATAR = "https://api.shop.example/userface.html";
    public static final String REQUEST_GET_USER_NOTIFICATION = "user_msg";
    public static final String REQUEST_GET_USER_INFO = "getuserinfo.html";
    public static final String REQUEST_MALL_COLLECTOR = "favorite.html";
    public static final String REQUEST_MALL_IS_COLLECTOR = "favoritetf.html";
    public static final String REQUEST_MALL_ORDER_NUM = "getordernum.html";
    public static final String REQUEST_SEND_TIME = "songdasj.html";
    /**
     * Unlike the login keys above, these two keys have no KEY_URL prefix.
     */
    public static final String SX_VERSION_SAVE_CHECK_TIME = "SX_VERSION_SAVE_CHECK_TIME";
    public static final String SX_HOME_JUMPAD_CHECK_TIME = "SX_HOME_JUMPAD_CHECK_TIME";
    public static final String REQUEST_HOTTAG = "html/json/hottags.json";
    public static final String REQUEST_SHARE_APP = "html/json/shareapp.json";
    public static final String REQUEST_GET_IP = "https://api.shop.example/getip/";
    public static final String REQUEST_MALL_CART_NUMBER = "appinc/CartNum.aspx";
    public static final String REQUEST_MALL_PAY_RESULTCODE = "ali_tongbu.html";

    /**
     * Extra names that are grouped under the nested class's name.
     */
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }

    /**
     * A key whose value is the same as its name.
     */
    public static final String EDIT_TIPS = "EDIT_TIPS";

}
