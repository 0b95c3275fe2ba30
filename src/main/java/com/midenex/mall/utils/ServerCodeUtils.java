/*
 * Turns a server status code into a toast. For 404 it also clears the cached login token and opens
 * LoginActivity; 500 only shows a busy message; any other code shows nothing.
 */
package com.midenex.mall.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.utils.NameToast;
import com.midenex.mall.controller.account.LoginActivity;

//func:Message用户信息展示工具类
public class ServerCodeUtils {
    public static ServerCodeUtils codeUtils;

    public static void getServerCode(Activity mContext, int msgcode) {
        String message = "";
        switch (msgcode) {
            case 404:
                message = "登录过期";
                // The token is removed from the cache under this key before the login screen is
                // started.
                BaseDataCacheManager.getSharedInstance().removeObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE");
                Intent intent = new Intent(mContext,LoginActivity.class);
                mContext.startActivity(intent);
                break;
            case 500:
                message = "系统繁忙";
                break;
        }

        // Codes other than 404 and 500 leave message empty, so no toast appears.
        if (!TextUtils.isEmpty(message)) {
            NameToast.show(mContext, message);
        }
    }

}
