package com.example.administrator.sxutils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.controller.SXBaseFragmentActivity;
import com.example.administrator.sxutils.utils.NetworkUtils;

/**
 * 网络变化: tells the activity it is registered on whether the network went or came back.
 */
public class NetworkConnectedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration is the current state, not a change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        boolean connected = NetworkUtils.isConnectInternet(context);
        if (context instanceof SXBaseFragmentActivity) {
            SXBaseFragmentActivity activity = (SXBaseFragmentActivity) context;
            if (connected) activity.onSuccessNet(); else activity.OnFailNet();
        } else if (context instanceof SXBaseActivity) {
            SXBaseActivity activity = (SXBaseActivity) context;
            if (connected) activity.onSuccessNet(); else activity.OnFailNet();
        }
    }
}
