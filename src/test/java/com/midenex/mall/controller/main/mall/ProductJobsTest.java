/*
 * Opens ViewpagerActivity product screens the way a product card does and checks what they show
 * and what their buttons do. open holds the backend while the activity is set up, so the screen
 * draws before its data arrives. It then releases the backend, answers permissions and waits until
 * the front fragment shows a name and the activity has its model. card builds the PageModel extra
 * from a class id and a product id. setUp starts the backend before each test. The tests then read
 * views and click the favourite star, the buy sheet and the phone icon. They check toasts,
 * drawables, started activities and dialogs.
 */
package com.midenex.mall.controller.main.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenex.mall.Applications;
import com.midenex.mall.Phone;
import com.midenex.mall.R;
import com.midenex.mall.controller.account.LoginActivity;
import com.midenex.mall.controller.main.personal.PersonalAddressManagerActivity;
import com.midenex.mall.model.PageModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.view.flowlayout.TagFlowLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** The product screen, favourites, choosing and buying, calling the seller. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest extends PhoneTest {

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    /** Opens a product as its card does, with the location answered. */
    private static ViewpagerActivity open(String classId, int id) throws Exception {
        // On a phone the screen draws before its data arrives over the network.
        MallServer.hold();
        ViewpagerActivity product = Robolectric.buildActivity(ViewpagerActivity.class, card(classId, id)).setup().get();
        // A short idle runs setup's main-thread work while no answer has come; only then is the
        // server released.
        Phone.idle(20);
        MallServer.release();
        // The screen's permission request is answered with a grant.
        Phone.answerPermissions(product, true);
        final ViewpagerSideShowFragment front = Phone.fragment(product, ViewpagerSideShowFragment.class);
        // The screen counts as loaded only once both the name text is non-empty and getMallModel
        // is set.
        Phone.waitFor(() -> ((TextView) front.getView().findViewById(R.id.tv_name)).getText().length() > 0
                && product.getMallModel() != null);
        return product;
    }

    private static Intent card(String classId, int id) {
        PageModel page = new PageModel();
        // For classId 1714 and id 101, the top path ends in chanpin/1714/json/101.json and the
        // bottom page in itemshow/101.html, both with v=0.5.
        page.topurl = "https://api.store.example/chanpin/" + classId + "/json/" + id + ".json?v=0.5";
        page.bottomurl = "https://api.store.example/chanpin/itemshow/" + id + ".html?v=0.5";
        // infoid is the product id as text, e.g. "101".
        page.infoid = "" + id;
        return new Intent().putExtra("page", page);
    }

    private static String text(View root, int id) {
        // Any id whose view is not a TextView throws ClassCastException here.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void productShowsPricesPromisesRelatedReviewsAndDeliveryTime() throws Exception {
        ((Applications) RuntimeEnvironment.getApplication()).startLocation();
        Phone.fixLocation(30.2741, 120.1551);
        ViewpagerActivity rice = open("1714", 101);
        View front = Phone.fragment(rice, ViewpagerSideShowFragment.class).getView();
        assertEquals("有机大米", text(front, R.id.tv_name));
        assertEquals("正品保障", text(front, R.id.tv_service_first));
        // A product that promises nothing shows as well.
        assertEquals("纯牛奶", text(Phone.fragment(open("1301", 301), ViewpagerSideShowFragment.class).getView(), R.id.tv_name));
        // A product left before its data comes goes quietly.
        MallServer.hold();
        // Built while the server is held and torn down through pause, stop and destroy before any
        // answer.
        Robolectric.buildActivity(ViewpagerActivity.class, card("1714", 102)).setup().pause().stop().destroy();
        MallServer.release();
        // Waiting until the server is idle and then idling lets any late answer land; the rice
        // screen's views checked next must be intact after it.
        Phone.waitFor(() -> !MallServer.busy());
        Phone.idle(100);
        assertEquals(View.VISIBLE, front.findViewById(R.id.ll_comment).getVisibility());
        // The related-products row holds two entries for this product.
        assertEquals(2, ((LinearLayout) ((android.view.ViewGroup) front.findViewById(R.id.horizontalScrollView)).getChildAt(0)).getChildCount());
        // The delivery time is filled in later than the rest, so the test waits for its '预计'
        // prefix.
        Phone.waitFor(() -> text(rice.getWindow().getDecorView(), R.id.tv_send_time).startsWith("预计"));
        // More reviews opens MallCommentActivity on the review page for this product's id.
        front.findViewById(R.id.ll_more).performClick();
        assertEquals("https://api.mall.example/appinc/pinglun.html?id=101",
                ((MallCommentActivity) Phone.next(rice)).getIntent().getStringExtra("url"));

        View coffee = Phone.fragment(open("1714", 102), ViewpagerSideShowFragment.class).getView();
        // Product 102 shows a price of 49.00 and a visible campaign tag.
        assertTrue(text(coffee, R.id.tv_price).contains("49.00"));
        assertEquals(View.VISIBLE, coffee.findViewById(R.id.tv_campaign).getVisibility());
    }

    @Test
    public void favouriteOnAndOffAndLoginWhenLoggedOut() throws Exception {
        ViewpagerActivity guest = open("1201", 201);
        guest.findViewById(R.id.iv_collect).performClick();
        // Logged out, the star is refused with '登录过期' and LoginActivity opens.
        Phone.waitFor(() -> "登录过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Phone.next(guest) instanceof LoginActivity);

        Phone.signIn("13800001701");
        ViewpagerActivity product = open("1201", 201);
        final ImageView star = product.findViewById(R.id.iv_collect);
        star.performClick();
        // The star is checked by the drawable resource it was created from; a second click turns
        // it back to empty.
        Phone.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_full);
        star.performClick();
        Phone.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_empty);
    }

    @Test
    public void chooseSpecAndQuantityThenBuy() throws Exception {
        String token = Phone.signIn("13800001801");
        ViewpagerActivity apples = open("1201", 201);
        apples.findViewById(R.id.bt_buy).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // OK with no size chosen is refused with the '请选择果径' toast.
        sheet.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择果径", ShadowToast.getTextOfLatestToast());
        ((TagFlowLayout) sheet.findViewById(R.id.mSizeFlowlayout)).getChildAt(1).performClick();
        ((TagFlowLayout) sheet.findViewById(R.id.mColorFlowlayout)).getChildAt(0).performClick();
        ((EditText) sheet.findViewById(R.id.edit_number)).setText("5");
        // With colour 0 and size 1 chosen, a quantity of 5 is more than their stock and is
        // refused.
        sheet.findViewById(R.id.tv_ok).performClick();
        assertEquals("购买数量大于库存！", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.edit_number)).setText("2");
        sheet.findViewById(R.id.tv_ok).performClick();
        // Quantity 2 passes, but with no address the buyer is sent to the address manager.
        Phone.waitFor(() -> "暂无地址,请添加新地址".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Phone.next(apples) instanceof PersonalAddressManagerActivity);

        Phone.server().addAddress("add", token, "张三", "文三路100号", "阳光小区", "3栋201", "13800001801",
                "120.1561,30.2751", "1").execute();
        // With an address added, buy goes straight to MallPayMentActivity.
        apples.findViewById(R.id.bt_buy).performClick();
        MallPayMentActivity order = Phone.started(apples, MallPayMentActivity.class);
        String json = order.getIntent().getStringExtra("json");
        // nowGuige joins the colour label and the size label with '/': colour 0 '大果' and size 1
        // '5斤' give '大果/5斤'.
        assertTrue(json, json.contains("\"nowNum\":2") && json.contains("\"nowGuige\":\"大果/5斤\""));

        // A grid with a gap: 礼盒 comes only in 5斤, so a rebuilt row can be shorter than the one
        // the choice was made in.
        ViewpagerActivity apples2 = open("1201", 202);
        apples2.findViewById(R.id.bt_buy).performClick();
        View gap = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TagFlowLayout packs = gap.findViewById(R.id.mColorFlowlayout), weights = gap.findViewById(R.id.mSizeFlowlayout);
        packs.getChildAt(1).performClick();
        weights.getChildAt(0).performClick();
        // Pack 1 then weight 0 is '散装 3斤' at 16.8; tv_select shows the pack label before the
        // weight label.
        assertEquals("散装 3斤 ￥16.8", text(gap, R.id.tv_select) + " " + text(gap, R.id.tv_price));
        // Picking the second weight rebuilds the pack row for that weight, so index 1 there may no
        // longer be the tag first clicked.
        weights.getChildAt(1).performClick();
        // The picture is the chosen tag's own: 散装/5斤, second in the rebuilt row.
        packs.getChildAt(1).performClick();
        // The icon's address is read back from ImageLoader's pending load for that view.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) gap.findViewById(R.id.iv_icon))
                .startsWith("https://api.mall.example/images/pic3.png"));
        // Pack 0 of the rebuilt row is '礼盒', so the choice becomes '礼盒 5斤' at 39.8, and the order
        // json carries '礼盒/5斤'.
        packs.getChildAt(0).performClick();
        assertEquals("礼盒 5斤 ￥39.8", text(gap, R.id.tv_select) + " " + text(gap, R.id.tv_price));
        gap.findViewById(R.id.tv_ok).performClick();
        json = Phone.started(apples2, MallPayMentActivity.class).getIntent().getStringExtra("json");
        assertTrue(json, json.contains("\"nowGuige\":\"礼盒/5斤\""));

        // Back on the product again and again, a payment's answer steps its page back once.
        WebView bottom = Phone.fragment(apples2, ViewpagerFragment.class).getView().findViewById(R.id.webview);
        // Three pages are pushed onto the bottom WebView's history so it has somewhere to go back
        // to.
        for (String step : new String[] {"itemshow/202.html", "dingdan_tijiao.html", "dingdan_info.html"}) {
            shadowOf(bottom).pushEntryToHistory("https://api.mall.example/appinc/" + step);
        }
        // Two pause and resume rounds come before the broadcast.
        for (int i = 0; i < 2; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(apples2);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(apples2);
        }
        apples2.sendBroadcast(new Intent("NOTIFICATION_MALL_CART_PAY_FAIL"));
        // Idling delivers the broadcast; a goBack count of 1 after two returns shows a single
        // response to it.
        Phone.idle(0);
        assertEquals(1, shadowOf(bottom).getGoBackInvocations());
    }

    @Test
    public void callTheSellerOnlyWithASim() throws Exception {
        ViewpagerActivity product = open("1714", 103);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // With no SIM, tapping the phone icon and granting the permission shows the no-SIM message
        // in the dialog instead of a number.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        product.findViewById(R.id.iv_phone).performClick();
        Phone.answerPermissions(product, true);
        Dialog noSim = ShadowDialog.getLatestDialog();
        assertEquals("没有安装sim卡,请安装后重试", text(noSim.getWindow().getDecorView(), R.id.tv_content));

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        product.findViewById(R.id.iv_phone).performClick();
        Phone.answerPermissions(product, true);
        // With a ready SIM, the dialog shows the seller's number.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("4001234567", text(call.getWindow().getDecorView(), R.id.tv_content));
        // Confirming with the right button starts the call.
        call.findViewById(R.id.tv_right).performClick();
        // Earlier started intents are skipped until the ACTION_CALL one; its data is a tel URI
        // built from the number the dialog showed.
        Intent dial = shadowOf(product).getNextStartedActivity();
        while (dial != null && !Intent.ACTION_CALL.equals(dial.getAction())) dial = shadowOf(product).getNextStartedActivity();
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
