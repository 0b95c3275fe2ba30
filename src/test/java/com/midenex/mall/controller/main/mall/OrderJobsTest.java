/*
 * Checks the order and payment screens, most of them WebView pages that talk to the app through
 * the MJavaScriptInterface bridge. Tests that need a buyer call buyer, which starts the backend,
 * signs a mobile number in and adds an address. It then places an order through the backend's
 * submit endpoint and returns the token, order id, address id and first item id. Each test builds
 * a screen from an Intent and calls bridge methods as the page's script would. It then checks the
 * next started activity, the last URL or script the page got, toasts, dialogs, broadcasts, result
 * codes or the backend's order counts. pickFirstAddress is the shared step for choosing an address
 * wherever a page asks for one.
 */
package com.midenex.mall.controller.main.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.midenex.mall.Phone;
import com.midenex.mall.R;
import com.midenex.mall.alipay.pay.AliPay;
import com.midenex.mall.controller.account.LoginActivity;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.personal.PersonPaySuccessActivity;
import com.midenex.mall.controller.main.personal.PersonalAddressManagerActivity;
import com.midenex.mall.controller.main.personal.PersonalOrderActivity;
import com.midenex.mall.interfaces.MJavaScriptInterface;

import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.MallServer;


/** Order confirmation, cart, payment, orders, reviews, gifts and campaign sign-ups. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends PhoneTest {

    /** A signed-in buyer with an address and an order the checkout page placed. */
    private static String[] buyer(String mobile) throws Exception {
        Phone.start();
        String token = Phone.signIn(mobile);
        // The address is added before the order because the submit request needs an address id,
        // read back here from the first entry of the buyer's address list.
        Phone.server().addAddress("add", token, "张三", "文三路100号", "阳光小区", "3栋201", mobile, "120.1561,30.2751", "1").execute();
        String address = Phone.server().getAddress(token).execute().body().addrlist.get(0).infoid;
        // Two order lines: item 201 twice at 12.8 and item 301 once at 45. The answer's OrderID,
        // and the itemId of its first item, are what later tests pay for and review.
        JsonObject order = Phone.post("appinc/dingdan_tijiao.html", "token", token, "addressId", address,
                "shopList", "[{\"infoId\":201,\"nowNum\":2,\"nowPrice\":12.8},{\"infoId\":301,\"nowNum\":1,\"nowPrice\":45}]");
        // Slots are fixed: 0 token, 1 order id, 2 address id, 3 first item id; callers index the
        // array by these positions.
        return new String[]{token, order.get("OrderID").getAsString(), address,
                order.getAsJsonArray("items").get(0).getAsJsonObject().get("itemId").getAsString()};
    }

    /**
     * Runs the activity through create, start and resume with the given Intent; the type parameter
     * returns the concrete activity without a cast at the call site.
     */
    private static <T extends Activity> T screen(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Expects the bridge call just made to have started the address manager from 'from'. It waits
     * for the list, clicks row 0 and goes back, so the chosen address reaches 'from' as an
     * activity result.
     */
    private static void pickFirstAddress(Activity from, WebView page) throws Exception {
        final PersonalAddressManagerActivity picker = Phone.started(from, PersonalAddressManagerActivity.class);
        final ListView rows = picker.findViewById(R.id.mlistview);
        // Waiting for a non-empty adapter keeps performItemClick from clicking a row that is not
        // there yet.
        Phone.waitFor(() -> rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        Phone.back(picker, from);
    }

    @Test
    public void confirmOrderHandsThePageTheOrderAndTheChosenAddress() throws Exception {
        buyer("13800002001");
        // The json extra holds two objects, an empty shop list and a receiver name; it is what the
        // page receives once loaded.
        MallPayMentActivity confirm = screen(MallPayMentActivity.class,
                new Intent().putExtra("title", "订单详情").putExtra("json", "[{\"shopList\":[]},{\"name\":\"张三\"}]"));
        WebView page = Phone.page(confirm);
        Phone.loaded(page);
        // After loading, the page gets the order as a getData call with the json passed in as a
        // quoted string.
        assertTrue(Phone.lastCall(page).startsWith("javascript:getData('[{"));
        Phone.bridge(page).toAddress();
        pickFirstAddress(confirm, page);
        // The picked address comes back as a changeAdress call; its text includes the community
        // field of the address buyer added.
        assertTrue(Phone.lastCall(page), Phone.lastCall(page).startsWith("javascript:changeAdress(") && Phone.lastCall(page).contains("阳光小区"));
    }

    @Test
    public void cartPicksAnAddressAndReloadsAfterLogin() throws Exception {
        buyer("13800002101");
        MallPayMentActivity confirm = screen(MallPayMentActivity.class, new Intent().putExtra("title", "订单详情"));
        // The confirm page's cart link starts MallShoppingCartActivity, whose page loads the cart
        // address directly rather than through script.
        Phone.bridge(Phone.page(confirm)).toShopCart();
        MallShoppingCartActivity cart = Phone.started(confirm, MallShoppingCartActivity.class);
        WebView page = Phone.page(cart);
        assertEquals("https://api.mall.example/appinc/gouwuche.html", Phone.lastCall(page));
        Phone.bridge(page).toAddress();
        pickFirstAddress(cart, page);
        // In the cart, the chosen address goes to getappaddress instead of changeAdress.
        assertTrue(Phone.lastCall(page).startsWith("javascript:getappaddress("));
        Phone.bridge(page).toLogin();
        LoginActivity login = Phone.started(cart, LoginActivity.class);
        // The login result is fed back by hand with request code 291 and a 'login' extra; the cart
        // answers by reloading its page exactly once.
        shadowOf(cart).receiveResult(login.getIntent(), 291, new Intent().putExtra("login", "login"));
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // A key other than back must leave the cart open.
        cart.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(cart.isFinishing());
    }

    @Test
    public void webOrderPaymentUnpaidWithoutAlipay() throws Exception {
        String[] b = buyer("13800002201");
        PersonalOrderActivity orders = screen(PersonalOrderActivity.class, new Intent().putExtra("index", "1").putExtra("title", "待付款"));
        // toAliPay takes JSON holding the payment endpoint, the order id from buyer and a return
        // page; in this test the payment ends in the '支付失败' toast.
        Phone.bridge(Phone.page(orders)).toAliPay("{\"url\":\"appinc/alipay_app.html\",\"orderId\":\"" + b[1]
                + "\",\"backUrl\":\"https://api.mall.example/appinc/pay_ok.html\"}");
        // The failure arrives through background work, so each round sleeps real time and then
        // idles the main looper; after at most 100 rounds the assertion below decides.
        for (int i = 0; i < 100 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(30);
            Phone.idle(200);
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The order stays unpaid: the buyer's awaiting-payment count is exactly the one order
        // buyer placed.
        Phone.waitFor(() -> Phone.server().getOrderNumber(b[0]).execute().body().getDaifukuan() == 1);
    }

    @Test
    public void paidOrderOpensTheSuccessPage() throws Exception {
        String[] b = buyer("13800002301");
        PersonalOrderActivity orders = screen(PersonalOrderActivity.class, new Intent().putExtra("index", "1").putExtra("title", "待付款"));
        // The Alipay app's part: it answers that the order is paid.
        AliPay pay = new AliPay(orders, b[1]);
        // The private url and mHandler fields are set and read through reflection, so the test can
        // post the answer itself.
        Field url = AliPay.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(pay, "https://api.mall.example/appinc/pay_ok.html");
        Field handler = AliPay.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        Map<String, String> paid = new HashMap<>();
        // Together these three entries form the paid answer this test expects AliPay's handler to
        // accept; memo is left empty.
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}");
        paid.put("memo", "");
        ((Handler) handler.get(pay)).obtainMessage(1, paid).sendToTarget();
        // On that answer AliPay starts PersonPaySuccessActivity, which loads the url set above.
        PersonPaySuccessActivity done = Phone.started(orders, PersonPaySuccessActivity.class);
        assertEquals("https://api.mall.example/appinc/pay_ok.html", Phone.lastCall(Phone.page(done)));
        // Success also broadcasts the cart pay-success action, and the backend then counts the
        // order as awaiting shipment.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "NOTIFICATION_MALL_CART_PAY_SUCCESS".equals(i.getAction())));
        Phone.waitFor(() -> Phone.server().getOrderNumber(b[0]).execute().body().getDaifahuo() == 1);
    }

    @Test
    public void nativePayScreenRefusesAnUnknownOrderAndAsksBeforeLeaving() throws Exception {
        buyer("13800002401");
        MallPayMentActivity confirm = screen(MallPayMentActivity.class, new Intent().putExtra("title", "订单详情"));
        // An order id the backend does not know; paying it gives the '订单不存在或已支付' toast.
        Phone.bridge(Phone.page(confirm)).toPayMent("999999");
        MallOrderActivity pay = Phone.started(confirm, MallOrderActivity.class);
        pay.findViewById(R.id.bt_pay).performClick();
        Phone.waitFor(() -> "订单不存在或已支付".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving the pay screen asks first. Confirming with the dialog's right button finishes
        // the screen and broadcasts the pay-fail action.
        pay.findViewById(R.id.ibt_top_nav_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(pay.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "NOTIFICATION_MALL_CART_PAY_FAIL".equals(i.getAction())));
        // backHomePage on the confirm page starts MainActivity.
        Phone.bridge(Phone.page(confirm)).backHomePage();
        assertTrue(Phone.next(confirm) instanceof MainActivity);
    }

    @Test
    public void ordersByStatusAndAnOrdersDetailPage() throws Exception {
        buyer("13800002501");
        PersonalOrderActivity orders = screen(PersonalOrderActivity.class, new Intent().putExtra("index", "3").putExtra("title", "待收货"));
        // The index extra becomes the Order parameter of the loaded url: index 3 loads the
        // awaiting-receipt list.
        assertEquals("https://api.mall.example/appinc/my_dingdan.html?Order=3", Phone.lastCall(Phone.page(orders)));
        // Order details open on the url handed over; their page also takes an address through
        // changeAdress.
        Phone.bridge(Phone.page(orders)).toOrderDetails("https://api.mall.example/appinc/dingdan_info.html?id=1");
        MallOrderDetailsActivity details = Phone.started(orders, MallOrderDetailsActivity.class);
        WebView page = Phone.page(details);
        assertEquals("https://api.mall.example/appinc/dingdan_info.html?id=1", Phone.lastCall(page));
        Phone.bridge(page).toAddress();
        pickFirstAddress(details, page);
        assertTrue(Phone.lastCall(page).startsWith("javascript:changeAdress("));
    }

    @Test
    public void reviewNeedsFiveCharactersAndReturnsToTheOrderPage() throws Exception {
        String[] b = buyer("13800002601");
        // The sync endpoint marks the order paid, and the receipt call marks it received; the
        // order then belongs to the awaiting-review list that index 4 opens.
        Phone.post("ali_tongbu.html", "orderID", b[1], "resultStatus", "9000", "memo", "", "result", "");
        Phone.post("appinc/dingdan_shouhuo.html", "token", b[0], "OrderID", b[1]);
        PersonalOrderActivity orders = screen(PersonalOrderActivity.class, new Intent().putExtra("index", "4").putExtra("title", "待评价"));
        // toMallAssess passes the product picture, product id 201 and the item id from buyer;
        // these say which order item the review is for.
        Phone.bridge(Phone.page(orders)).toMallAssess("{\"urlHead\":\"https://api.mall.example/images/pic1.png\",\"proid\":\"201\",\"item_id\":\"" + b[3] + "\"}");
        MallAssessActivity review = Phone.started(orders, MallAssessActivity.class);
        // An empty text and then a two-character text are refused with different toasts.
        review.findViewById(R.id.bt_top_nav_right).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.et_question)).setText("很好");
        review.findViewById(R.id.bt_top_nav_right).performClick();
        assertEquals("评论不能少于五个字", ShadowToast.getTextOfLatestToast());

        // Position -1 is taken as the add-photo slot and opens a choice sheet; item 1 of the list
        // inside the dialog's content starts the album.
        review.onItemClick(null, -1);
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0)).performItemClick(null, 1, 1);
        // Intents started earlier without a component are skipped until the album one.
        Intent album = shadowOf(review).getNextStartedActivity();
        while (album.getComponent() == null) album = shadowOf(review).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(Phone.photo("apple.jpg"));
        // The photo is handed back as the album would return it, and the static adapter then holds
        // one image.
        shadowOf(review).receiveResult(album, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        assertEquals(1, MallAssessActivity.adapter.getImages().size());
        ((EditText) review.findViewById(R.id.et_question)).setText("苹果很新鲜，很甜");
        // With enough text and a photo, submit finishes the review screen; going back gives the
        // orders page a backChangeDay call whose back field is "2".
        review.findViewById(R.id.bt_top_nav_right).performClick();
        Phone.waitFor(review::isFinishing);
        Phone.back(review, orders);
        assertTrue(Phone.lastCall(Phone.page(orders)), Phone.lastCall(Phone.page(orders)).startsWith("javascript:backChangeDay({\"back\":\"2\""));
    }

    @Test
    public void giftRecommendationNeedsLoginAndAName() throws Exception {
        Phone.start();
        Intent tips = new Intent().putExtra("tips", "推荐好物，审核通过有礼");
        MallPresentActivity gift = screen(MallPresentActivity.class, tips);
        // With nobody signed in, submit is refused before the name is checked and opens
        // LoginActivity.
        gift.findViewById(R.id.tv_submit).performClick();
        assertEquals("对不起,请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.next(gift) instanceof LoginActivity);

        Phone.signIn("13800002701");
        gift = screen(MallPresentActivity.class, tips);
        gift.findViewById(R.id.tv_submit).performClick();
        // Signed in, an empty product name is the next thing refused.
        assertEquals("对不起,商品名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) gift.findViewById(R.id.edit_name)).setText("五常大米");
        ((EditText) gift.findViewById(R.id.edit_desc)).setText("香软可口，适合全家");
        // While the server has not answered, the form stays covered by the loading sign.
        MallServer.hold();
        gift.findViewById(R.id.tv_submit).performClick();
        // A short idle runs the click's main-thread work while the held server has not answered,
        // so the loading dialog is still up.
        Phone.idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Once the server is released the answer comes through and the success toast replaces the
        // wait.
        MallServer.release();
        Phone.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void campaignSignUpHandsTheSignBack() throws Exception {
        Phone.start();
        MallDetailsActivity campaign = screen(MallDetailsActivity.class, new Intent()
                .putExtra("url", "https://api.mall.example/appinc/huodong.html?id=1").putExtra("title", "新品上市"));
        // toCampaign's JSON names the sign-up page, its header text and the sigin flag; it starts
        // MallSignActivity.
        Phone.bridge(Phone.page(campaign)).toCampaign("{\"url\":\"https://api.mall.example/appinc/baoming.html\",\"headName\":\"报名\",\"sigin\":\"1\"}");
        MallSignActivity sign = Phone.started(campaign, MallSignActivity.class);
        MJavaScriptInterface signPage = Phone.bridge(Phone.page(sign));
        // The sign page hands the chosen day to the app before leaving.
        signPage.toSign("{\"day\":\"2026-12-20\"}");
        // A volume key must not close the sign screen.
        sign.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(sign.isFinishing());
        signPage.backlastpage();
        // Idling lets the main-thread work queued by backlastpage run before the result code is
        // read.
        Phone.idle(0);
        // Result 101 is what the campaign screen turns into a backChangeDay script once the sign
        // screen is left.
        assertEquals(101, shadowOf(sign).getResultCode());
        Phone.back(sign, campaign);
        assertTrue(Phone.lastCall(Phone.page(campaign)), Phone.lastCall(Phone.page(campaign)).contains("backChangeDay("));
    }
}
