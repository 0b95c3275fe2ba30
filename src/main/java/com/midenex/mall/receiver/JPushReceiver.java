/*
 * Relays an opened JPush notification as one of two in-app broadcasts. It parses the push's extra
 * JSON with Gson into a JpushModel and picks the action by whether that model carries a url.
 */
package com.midenex.mall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.midenex.mall.Constants;
import com.midenex.mall.model.JpushModel;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送: an opened push shows its page when it carries a url, and the user's orders otherwise.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JpushModel push = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), JpushModel.class);
        Intent show;
        // A model that failed to parse and one with an empty url both fall to the order broadcast,
        // which carries no extras.
        if (push != null && !TextUtils.isEmpty(push.url)) {
            show = new Intent(Constants.NOTIFICATION_JPUSH_ASSORTMENT);
            show.putExtra("url", push.url);
            show.putExtra("title", push.headname);
        } else {
            show = new Intent(Constants.NOTIFICATION_JPUSH_ORDER);
        }
        context.sendBroadcast(show);
    }
}
