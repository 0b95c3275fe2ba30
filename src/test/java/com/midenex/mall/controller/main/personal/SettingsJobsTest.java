/*
 * Checks app-wide features reached from settings and from outside the screens. It covers the
 * WeChat share callback's toasts and the update check, both as offered on the home tab and as
 * asked for from settings. It also covers the cache size shown and cleared, the push switch stored
 * in the cache, and opened push notifications routing either to a web page or to the orders.
 * Screens and fragments no other test starts are checked by their titles or by the page their web
 * view loads. Helpers set the installed version code and find a shown dialog by a view's text.
 */
package com.midenex.mall.controller.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.Phone;
import com.midenex.mall.PhoneTest;
import com.midenex.mall.R;
import com.midenex.mall.controller.common.MapViewActivity;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.TestActivity;
import com.midenex.mall.controller.main.TestFragment;
import com.midenex.mall.controller.main.assortment.AssortmentFragment;
import com.midenex.mall.controller.main.homepage.MoreActivity;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.controller.main.mall.MallOrderPaySuccessActivity;
import com.midenex.mall.controller.main.message.MessageOrderActivity;
import com.midenex.mall.controller.main.shopping.ShoppingFragment;
import com.midenex.mall.controller.main.user.UserAboutOurActivity;
import com.midenex.mall.model.SwitchModel;
import com.midenex.mall.service.DownApkService;
import com.midenex.mall.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Share, update, cache and push switch, push, and the screens nothing starts. */
public class SettingsJobsTest extends PhoneTest {

    /**
     * Writes the version code into Robolectric's package info for this app, so the app's later
     * version checks read this value.
     */
    private static void installedVersion(int code) {
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        app.versionCode = code;
    }

    /**
     * Reads the title bar text that these screens share.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_top_nav_title)).getText().toString();
    }

    @Test
    public void weChatsAnswerToAShareIsShown() throws Exception {
        Phone.start();
        ((Applications) RuntimeEnvironment.getApplication()).wxCode = 0;
        // The entry screen turns error code 0 into the success toast. It turns -2, the SDK's
        // user-cancel code, into the cancelled toast.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(shared);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = -2;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(cancelled);
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateOfferedWhenNewerAndNotWhenCurrent() throws Exception {
        Phone.start();
        // Code 12 gets the offer and code 13 gets the no-update toast, so the tests rely on the
        // latest version being above 12 and not above 13.
        installedVersion(12);
        // The home tab offers it by itself, with its size, and once storage is allowed downloads it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Permissions are answered once for what the main screen asks at start, and again after
        // the download button asks.
        Phone.answerPermissions(main, true);
        // The offer dialog is told apart from any other shown dialog by its size text of 2.0MB.
        Phone.waitFor(() -> offer(R.id.tv_size, "2.0MB") != null);
        offer(R.id.tv_size, "2.0MB").findViewById(R.id.tv_ok).performClick();
        Phone.answerPermissions(main, true);
        Phone.waitFor(() -> offer(R.id.tv_progress, "下载完成,点击立即安装!") != null);

        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_version).performClick();
        Phone.waitFor(() -> offer(R.id.tv_right, "立刻更新") != null);
        offer(R.id.tv_right, "立刻更新").findViewById(R.id.tv_right).performClick();
        Intent download = shadowOf(settings).getNextStartedService();
        // Other services started earlier are skipped until the download service's intent appears;
        // its url extra is the package address checked next.
        while (!DownApkService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(settings).getNextStartedService();
        }
        assertEquals("https://api.mall.example/appdown/ybzc.apk", download.getStringExtra("url"));

        installedVersion(13);
        settings.findViewById(R.id.rl_version).performClick();
        Phone.waitFor(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog shown whose view shows this text, if any. */
    private static Dialog offer(int id, String text) {
        // Only dialogs still shown are searched. A dialog without a view of that id is skipped. A
        // null result means nothing matches yet, which the waits above keep retrying on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView view = d.findViewById(id);
            if (view != null && text.equals(view.getText().toString())) return d;
        }
        return null;
    }

    @Test
    public void clearTheCacheAndSwitchPushOff() throws Exception {
        Phone.start();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 300 × 1024 = 307,200 bytes, and dividing by 1,048,576 gives 0.293, shown as 0.29MB.
            // The label therefore counts binary megabytes.
            out.write(new byte[300 * 1024]);
        }
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_number);
        assertEquals("0.29MB", size.getText().toString());
        settings.findViewById(R.id.rl_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // The label reads 0.00MB right after the dialog is confirmed, with no wait in between.
        assertEquals("0.00MB", size.getText().toString());

        // Each tap flips the stored setting, first to 0 and then back to 1, so the switch starts
        // on.
        settings.findViewById(R.id.view_switch).performClick();
        assertEquals(0, BaseDataCacheManager.getSharedInstance().getCachedObject(Constants.KEY_USE_PUSH_SETTING, SwitchModel.class).isOpen);
        settings.findViewById(R.id.view_switch).performClick();
        assertEquals(1, BaseDataCacheManager.getSharedInstance().getCachedObject(Constants.KEY_USE_PUSH_SETTING, SwitchModel.class).isOpen);
    }

    @Test
    public void anOpenedPushShowsItsPageOrTheOrders() throws Exception {
        Phone.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent uses the opened-notification action and this package as its category. An
        // extra with a url opens that page, titled by headname.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.midenex.mall")
                .putExtra("cn.jpush.android.EXTRA", "{\"headname\":\"年货节\",\"url\":\"https://api.mall.example/appinc/huodong.html?id=9\"}");
        main.sendBroadcast(push);
        Phone.idle(0);
        MallDetailsActivity page = Phone.started(main, MallDetailsActivity.class);
        assertEquals("年货节", page.getIntent().getStringExtra("title"));
        // putExtra replaces the whole JSON string, so the second broadcast carries no url, and its
        // order type opens the orders screen instead.
        main.sendBroadcast(push.putExtra("cn.jpush.android.EXTRA", "{\"mytype\":\"order\",\"myvalue\":\"1\"}"));
        Phone.idle(0);
        assertEquals("我的订单", Phone.started(main, PersonalOrderActivity.class).getIntent().getStringExtra("title"));
    }

    @Test
    public void screensNothingStartsOpenAndWork() throws Exception {
        Phone.start();
        assertEquals("关于我们", title(Robolectric.buildActivity(UserAboutOurActivity.class).setup().get()));
        assertEquals("优惠通知", title(Robolectric.buildActivity(MessageOrderActivity.class).setup().get()));
        assertEquals("百度地图", title(Robolectric.buildActivity(MapViewActivity.class).setup().get()));
        assertEquals("同城购物 极速送达", title(Robolectric.buildActivity(MoreActivity.class).setup().get()));
        assertEquals("心电图", title(Robolectric.buildActivity(TestActivity.class).setup().get()));
        MallOrderPaySuccessActivity paid = Robolectric.buildActivity(MallOrderPaySuccessActivity.class).setup().get();
        assertEquals("在线支付", title(paid));
        paid.findViewById(R.id.bt_order).performClick();
        assertEquals("我的订单", Phone.started(paid, PersonalOrderActivity.class).getIntent().getStringExtra("title"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both fragments are added straight into the main screen's content frame. The cart's
        // content view must hold a web view as its first child.
        ShoppingFragment cart = new ShoppingFragment();
        AssortmentFragment web = new AssortmentFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, cart).commitNow();
        assertTrue(((ViewGroup) cart.getView().findViewById(R.id.content)).getChildAt(0) instanceof WebView);
        // TestFragment joins the same transaction to show it attaches. The category fragment's web
        // view must have loaded the category page.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, web).add(R.id.fl_content, new TestFragment()).commitNow();
        assertEquals("https://api.shop.example/appinc/fenlei.html",
                Phone.lastCall((WebView) ((ViewGroup) web.getView().findViewById(R.id.content)).getChildAt(0)));
    }
}
