/*
 * Helpers for login state plus a test request. isLogin checks the app-wide login user. The two
 * toLogin overloads open LoginActivity and close the current screen. test sends one form POST
 * through Volley and logs the reply.
 */
package com.midenex.mall.utils;

import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.controller.SXBaseFragmentActivity;
import com.example.administrator.sxutils.utils.Log;
import com.midenex.mall.Applications;
import com.midenex.mall.controller.account.LoginActivity;
import com.midenex.mall.net.MyStringQuest;

import java.util.HashMap;
import java.util.Map;

/**
 * 测试工具类
 */
public class HttpTestUtils {

    private SXBaseActivity mContext = null;
    /**
     * The activity kept here serves only as the Volley and request context in test; isLogin does
     * not use it.
     */
    public HttpTestUtils(SXBaseActivity context) {
        this.mContext = context;
    }

    /**
     * True only when the shared Applications instance has a non-null loginUser whose userid is
     * above 0; a null user, or an id of 0 or below, counts as logged out.
     */
    public boolean isLogin() {
        boolean isLogin = false;
        Applications app = (Applications) Applications.getSharedInstance();
        if (app.loginUser != null) {
            if (app.loginUser.userid > 0) {
                isLogin = true;
            }
        }

        return isLogin;
    }

    /**
     * Same steps as the SXBaseActivity overload below; overridePendingTransition called after
     * finish sets the slide animation for leaving this screen.
     */
    public static void toLogin(SXBaseFragmentActivity mContext){
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
        mContext.finish();
        mContext.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void toLogin(SXBaseActivity mContext){
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
        mContext.finish();
        mContext.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void test() {
        // Each call builds a new request queue rather than reusing one.
        RequestQueue mQueue = Volley.newRequestQueue(mContext);
        String url = "https://api.shop.example/payinc/alipay.aspx";
        MyStringQuest stringRequest = new MyStringQuest(mContext, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Only a success listener is supplied; the response body is just logged.
                        Log.e("tag", s);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("OrderID", "KS201705101130594145925");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

}
