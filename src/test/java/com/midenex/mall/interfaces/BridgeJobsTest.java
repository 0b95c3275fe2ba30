/*
 * Drives the JavaScript bridge object that two web screens attach to their WebView. The tests call
 * its methods straight from Java, as page script would, and check what each call changes: views,
 * started activities and their extras, broadcasts, popups and dialogs. Each test calls
 * Phone.start() first, builds the screen with Robolectric, and only then takes the bridge from the
 * screen's WebView through Phone.bridge.
 */
package com.midenex.mall.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.midenex.mall.Phone;
import com.midenex.mall.R;
import com.midenex.mall.controller.account.LoginActivity;
import com.midenex.mall.controller.main.assortment.AssortmentActivity;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.controller.main.mall.ViewpagerActivity;
import com.midenex.mall.controller.main.mall.ViewpagerFragment;
import com.midenex.mall.controller.main.personal.PersonalAddressManagerActivity;
import com.midenex.mall.model.PageModel;

import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MallServer;

/** What the pages ask of the app through the bridge on the product screen and a content page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest extends PhoneTest {

    @Test
    public void productPageBridge() throws Exception {
        Phone.start();
        PageModel product = new PageModel();
        product.topurl = "https://api.store.example/chanpin/1714/json/101.json?v=0.1";
        product.bottomurl = "https://api.store.example/chanpin/itemshow/101.html?v=0.1";
        product.infoid = "101";
        // Every backend answer is held until release(), so the screen is set up and idles with its
        // requests unanswered; release() comes before the WebView is looked up.
        MallServer.hold();
        ViewpagerActivity screen = Robolectric.buildActivity(ViewpagerActivity.class, new Intent().putExtra("page", product)).setup().get();
        Phone.idle(20);
        MallServer.release();
        WebView page = Phone.fragment(screen, ViewpagerFragment.class).getView().findViewById(R.id.webview);
        MJavaScriptInterface bridge = Phone.bridge(page);

        // No login is done in this test, and the bridge answers err 1 with a token field; only the
        // prefix is compared, which leaves the token's value unchecked.
        assertTrue(bridge.isLogin().startsWith("{\"err\":1,\"token\":\""));
        assertEquals("13", bridge.getAppVersion());
        bridge.isShowBuyBar();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom).getVisibility());
        bridge.getShareData("{\"sharetitle\":\"有机大米\",\"shareurl\":\"https://api.mall.example/appinc/share.html?id=101\"}");
        // The share data goes in before the top-right click, and the click is checked only by a
        // popup window being shown.
        screen.findViewById(R.id.ibt_top_nav_right).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        bridge.backTop();
        // backTop's effect is checked after idling, when the ViewPager is back on index 0.
        Phone.idle(0);
        assertEquals(0, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.page)).getCurrentItem());

        bridge.toDetailsPage("{\"infoid\":\"203\",\"curclassid\":\"1202\",\"bottomurl\":\"https://api.store.example/chanpin/itemshow/203.html\"}");
        PageModel next = (PageModel) Phone.started(screen, ViewpagerActivity.class).getIntent().getSerializableExtra("page");
        assertTrue(next.topurl.startsWith("https://api.mall.example/chanpin/1202/json/203.json?v="));
        bridge.toAssortment("{\"title\":\"水果\",\"classId\":\"1202\",\"topClassId\":\"12\"}");
        assertEquals("1202", ((com.midenex.mall.model.WebViewModel) Phone.started(screen, AssortmentActivity.class)
                .getIntent().getSerializableExtra("model")).classId);
        bridge.toLogin();
        // A login asked for from this screen carries the key "details" in the LoginActivity
        // intent.
        assertEquals("details", Phone.started(screen, LoginActivity.class).getIntent().getStringExtra("key"));
        bridge.toAddress();
        assertTrue(Phone.started(screen, PersonalAddressManagerActivity.class).getIntent().hasExtra("action"));
        // anyMatch is used because the list holds every broadcast the application has sent so far
        // in the test, not only this one.
        bridge.toGetCartNumber();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "NOTIFICATION_MALL_CART_NUMBER".equals(i.getAction())));
    }

    @Test
    public void contentPageReloadsAndCallsTheHotline() throws Exception {
        Phone.start();
        MallDetailsActivity screen = Robolectric.buildActivity(MallDetailsActivity.class, new Intent()
                .putExtra("url", "https://api.mall.example/appinc/huodong.html?id=2").putExtra("title", "限时特惠")).setup().get();
        WebView page = Phone.page(screen);
        MJavaScriptInterface bridge = Phone.bridge(page);
        // The page is moved elsewhere first, so the check shows that onReload, with a network,
        // loads the url extra from the intent rather than the page's current address.
        page.loadUrl("https://api.mall.example/appinc/other.html");
        bridge.onReload();
        Phone.idle(0);
        assertEquals("https://api.mall.example/appinc/huodong.html?id=2", Phone.lastCall(page));
        // The connected network info is kept here and put back at the end; with no active network,
        // onReload calls the WebView's own reload once instead of loading an address.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        bridge.onReload();
        Phone.idle(0);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        shadowOf(network).setActiveNetworkInfo(connected);

        // The argument does not show up: with "ignored" passed, the dialog's tv_content holds the
        // hotline number 4001234567.
        bridge.toTellPhone("ignored");
        assertEquals("4001234567", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }
}
