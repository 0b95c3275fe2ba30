/*
 * Shows a share popup whose grid lists the ways in a ShareModel and, on a tap, sends the model's
 * URL, title, description and picture to WeChat chat, WeChat Moments, QQ friends or QZone. The
 * grid adapter and the click handler read the same shareWays list, so a cell's position picks the
 * platform code at that index, or the position itself when the list is null. selectShare turns
 * that code into a request. WeChat requests are built on a new thread and sent through the
 * application object. QQ and QZone calls are posted to the caller's Handler with a BaseUiListener
 * that logs errors and cancellations. The popup dismisses itself after every tap, before that
 * threaded or posted work has to finish.
 */
package com.midenex.mall.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.sxutils.utils.ImageUtils;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.adapter.ShareAppAdapter;
import com.midenex.mall.model.ShareModel;
import com.midenex.mall.wxapi.WxUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareMallPopwindow extends PopupWindow {

    /**
     * Activity used for inflation, the WeChat install check, toasts and string resources, and
     * passed as the host to the QQ share calls.
     */
    private Activity context;
    private static final int THUMB_SIZE = 150;
    /**
     * Listener of the latest QQ friend share: it is null until selectShare handles code "2", and
     * each such share replaces it. QZone shares use a local listener that is never stored here.
     */
    public BaseUiListener baseQQListener;
    /**
     * Built from shareModel.shareWays, so the grid order matches the list that the click handler
     * indexes into.
     */
    public ShareAppAdapter adapter;

    /**
     * Builds the whole popup at once, but the constructor never shows it; callers still show it
     * themselves, for example with showAtLocation.
     */
    public ShareMallPopwindow(final Activity context, final ShareModel shareModel, final Tencent mTencent, final Tencent mQQTencent, final Handler mHandler) {

        this.context = context;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mView = mLayoutInflater.inflate(R.layout.view_share_app, null);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.anim.pop_anim);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        GridView mgridview = (GridView) mView.findViewById(R.id.mgridview);
        TextView tv_cancle = (TextView) mView.findViewById(R.id.tv_cancle);
        adapter = new ShareAppAdapter(context, shareModel.shareWays);
        mgridview.setAdapter(adapter);

        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ((Applications) Applications.getSharedInstance()).wxCode = 0;
                // Every tap first resets the application-wide wxCode to 0, whatever the platform.
                // Each case maps a cell to a platform code. With shareWays present the code is the
                // entry at that index, so for shareWays ["2","0"] the first cell shares to QQ
                // friends. With no list, the position itself is used, "0" to "3". Positions above
                // 3 match no case and only close the popup.
                switch (position) {
                    case 0:
                        if(shareModel.shareWays != null){
                            selectShare(shareModel,shareModel.shareWays.get(0), mQQTencent, mHandler);

                        }else {
                            selectShare(shareModel, "0", mQQTencent, mHandler);
                        }
                        break;
                    case 1:
                        if (shareModel.shareWays != null) {
                            selectShare(shareModel,shareModel.shareWays.get(1), mQQTencent, mHandler);

                        } else {
                            selectShare(shareModel, "1", mQQTencent, mHandler);
                        }

                        break;
                    case 2:
                        if (shareModel.shareWays != null) {
                            selectShare(shareModel,shareModel.shareWays.get(2), mQQTencent, mHandler);

                        } else {
                            selectShare(shareModel, "2", mQQTencent, mHandler);
                        }

                        break;
                    case 3:
                        if (shareModel.shareWays != null) {
                            selectShare(shareModel,shareModel.shareWays.get(3), mQQTencent, mHandler);

                        } else {
                            selectShare(shareModel, "3", mQQTencent, mHandler);
                        }
                        break;
                }
                // Dismissal comes right after selectShare returns, so the WeChat thread and the
                // posted QQ runnables run after the popup is gone; they use the Activity, not the
                // popup's views.
                ShareMallPopwindow.this.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sharing and without resetting wxCode.
                ShareMallPopwindow.this.dismiss();
            }
        });
    }

    /**
     * Gives each WeChat request a transaction id made of the type followed by the current
     * millisecond count, so "webpage" at 12345 ms gives "webpage12345". A null type yields the
     * digits alone, and two requests in the same millisecond get the same id.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Lets the host Activity reach the QQ friend listener; it returns null if no QQ friend share
     * has started on this popup.
     */
    public BaseUiListener getListener() {
        return baseQQListener;
    }


    /**
     * Callback for the QQ SDK. Success goes to doComplete, which does nothing here, while errors
     * and cancellations are only logged.
     */
    public class BaseUiListener implements IUiListener {

        /**
         * Private, so listeners are created only from within this popup class.
         */
        private BaseUiListener() {
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onComplete(Object response) {
            // The response is taken to be a JSONObject and cast before it is handed to doComplete.
            doComplete((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {

            // Logs the SDK error code, message and detail under the tag "onError:"; nothing is
            // shown to the user.
            Log.e("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);

        }

        @Override
        public void onCancel() {
            Log.e("onCancel", "cancle");
        }
    }

    /**
     * Dispatches on the platform code: "0" is WeChat chat, "1" WeChat Moments, "2" QQ friends and
     * "3" QZone, and any other code does nothing. All four send the same ShareModel fields. WeChat
     * gets the picture as thumbnail bytes, while QQ gets it as an image URL.
     */
    public void selectShare(final ShareModel shareModel, String sharePlatform, final Tencent mQQTencent, final Handler mHandler) {

        switch (sharePlatform) {
            case "0":  //微信好友
                // Checks for the installed WeChat app before building anything, so no thread
                // starts when it is missing; the user only sees a toast.
                if (WxUtil.isWeChatAppInstalled(context)) {
                    // The picture is loaded and scaled on a fresh thread, keeping the load off the
                    // calling thread, and the request is then sent from that thread too.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = shareModel.getShareurl();
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = shareModel.getSharetitle();
                            msg.description = shareModel.getSharedescript();
                            Bitmap bmp = ImageUtils.GetLocalOrNetBitmap(shareModel.getSharepic());
                            // The thumbnail is always 120x120, whatever the source aspect ratio,
                            // and THUMB_SIZE is not used. A picture that cannot be loaded is
                            // shared without a thumbnail.
                            if (bmp != null) {
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                                bmp.recycle();
                                msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true);
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            // WXSceneSession sends to a chat; case "1" differs from this branch
                            // only in using WXSceneTimeline.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            ((Applications) Applications.getSharedInstance()).sendReq(req);

                        }
                    }).start();

                } else {
                    NameToast.show(context, "未安装微信!");

                }
                break;
            case "1": //微信朋友圈

                if (WxUtil.isWeChatAppInstalled(context)) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WXWebpageObject wxbpage = new WXWebpageObject();
                            wxbpage.webpageUrl = shareModel.getShareurl();
                            WXMediaMessage message = new WXMediaMessage(wxbpage);
                            message.title = shareModel.getSharetitle();
                            message.description = shareModel.getSharedescript();
                            Bitmap bmp1 = ImageUtils.GetLocalOrNetBitmap(shareModel.getSharepic());
                            if (bmp1 != null) {
                                Bitmap thumbBmp1 = Bitmap.createScaledBitmap(bmp1, 120, 120, true);
                                bmp1.recycle();
                                message.thumbData = WxUtil.bmpToByteArray(thumbBmp1, true);
                            }

                            SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                            req1.message = message;
                            req1.transaction = buildTransaction("webpage");
                            req1.scene = SendMessageToWX.Req.WXSceneTimeline;
                            ((Applications) Applications.getSharedInstance()).sendReq(req1);
                        }
                    }).start();
                } else {

                    NameToast.show(context, "未安装微信!");
                }
                break;

            case "2": //qq好友
                // A new listener replaces the stored one on each QQ friend share, so getListener
                // returns the one for the latest share.
                baseQQListener = new BaseUiListener();

                // Final so that the posted runnable can read it. Here imageUrl is a single string,
                // unlike the list used for QZone.
                final Bundle bundle = new Bundle();
                bundle.putString("targetUrl", shareModel.getShareurl());
                bundle.putString("title", shareModel.getSharetitle());
                bundle.putString("imageUrl", shareModel.getSharepic());
                bundle.putString("summary", shareModel.getSharedescript());
                bundle.putString("appName", context.getResources().getString(R.string.app_name));

                // Posted to mHandler rather than called directly, so the share runs on that
                // Handler's thread after this method and the popup dismissal have returned. A null
                // mQQTencent silently skips the share.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mQQTencent) {
                            mQQTencent.shareToQQ(context, bundle, baseQQListener);
                        }
                    }
                });
                break;
            case "3": //qq空间
                final BaseUiListener baseQZoneListener = new BaseUiListener();

                final Bundle qzbundle = new Bundle();
                qzbundle.putInt("req_type", 6);//分享类型
                qzbundle.putString("targetUrl", shareModel.getShareurl());//跳转URL
                qzbundle.putString("title", shareModel.getSharetitle());//标题
                // The QZone bundle takes imageUrl as a list of strings, so the single picture is
                // wrapped in a one-element list.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(shareModel.getSharepic());
                qzbundle.putStringArrayList("imageUrl", imageUrls);//图片网址
                qzbundle.putString("summary", shareModel.getSharedescript());//描述
                qzbundle.putString("appName", context.getResources().getString(R.string.app_name));

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mQQTencent) {
                            mQQTencent.shareToQzone(context, qzbundle, baseQZoneListener);
                        }
                    }
                });

                break;
        }

    }


}
