/*
 * Drives the login, password reset, logout and register screens against the backend replacement,
 * typing into fields and clicking views as a user would. Each screen's SMS code is read back with
 * MallServer.lastCode, whose second argument follows the screen: "103" for phone login, "102" for
 * reset and "101" for register. The tests tell logged-in from logged-out by the TOKEN and
 * KEY_LOGIN_USER entries in the shared cache, by Applications.loginUser and by the broadcasts
 * sent. Answers still in flight when a test ends are settled by PhoneTest.
 */
package com.midenex.mall.controller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.Phone;
import com.midenex.mall.R;
import com.midenex.mall.controller.common.WebActivity;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.personal.PersonalAddressManagerActivity;
import com.midenex.mall.controller.main.personal.PersonalSettingActivity;
import com.midenex.mall.model.UserModel;
import com.midenex.mall.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Log in by SMS code or WeChat, reset the password, log out, register; and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends PhoneTest {

    /**
     * Phone.signIn stores the token under this same key. Whether it is present is how these tests
     * check login and logout.
     */
    static final String TOKEN = "COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE";
    BaseDataCacheManager cache;

    @Before
    public void setUp() throws Exception {
        // Lets late answers from an earlier test land before this test's screens exist.
        Phone.start();
        cache = BaseDataCacheManager.getSharedInstance();
    }

    /**
     * Sets the text directly, with no key events, so only what the screen reads at click time
     * matters.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Polls until this text is the latest toast, because such toasts come only after a backend
     * answer. Checks on input the screen refuses before any request read the toast at once
     * instead.
     */
    private static void toast(final String text) throws Exception {
        Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneLoginFromTheMessagesTabComesBackToIt() throws Exception {
        // No one is logged in here, so tapping the Messages tab starts the login screen rather
        // than switching tabs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_message).performClick();
        LoginActivity login = Phone.next(main);
        login.findViewById(R.id.tv_protocol).performClick();
        WebActivity protocol = Phone.next(login);
        assertEquals("《用户协议》", protocol.getIntent().getStringExtra("title"));
        // A link off the page's own site opens in the browser, away from the page's bridge.
        WebView page = (WebView) ((LinearLayout) protocol.findViewById(R.id.content)).getChildAt(0);
        // Hands the page a link on another site: the app must start an ACTION_VIEW intent and keep
        // the protocol URL as the page's last load.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example/a.html");
        assertEquals(Intent.ACTION_VIEW, shadowOf(protocol).getNextStartedActivity().getAction());
        assertEquals(protocol.getIntent().getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        login.findViewById(R.id.tv_login).performClick();
        PhoneLoginActivity phone = Phone.next(login);
        type(phone, R.id.et_loginname, "13800000501");
        // Once the code is sent, the button shows a countdown whose text starts with "重新发送(".
        // After 60000 ms of app time, its label is back to "获取验证码".
        phone.findViewById(R.id.tv_code).performClick();
        toast("验证码发送成功");
        TextView code = phone.findViewById(R.id.tv_code);
        assertTrue(code.getText().toString().startsWith("重新发送("));
        Phone.idle(60000);
        assertEquals("获取验证码", code.getText().toString());
        type(phone, R.id.edit_code, MallServer.lastCode("13800000501", "103"));
        phone.findViewById(R.id.tv_login).performClick();
        // Login finishes only after the backend answers, so this waits instead of checking at
        // once.
        Phone.waitFor(phone::isFinishing);
        // Passes each finished screen's result up the chain, phone login to login, then login to
        // main, so that main handles the return.
        Phone.back(phone, login);
        Phone.back(login, main);

        assertTrue(cache.hasObject(TOKEN));
        assertEquals("13800000501", cache.getCachedObject(Constants.KEY_LOGIN_USER, UserModel.class).Mobile);
        assertEquals("13800000501", ((Applications) RuntimeEnvironment.getApplication()).loginUser.Mobile);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constants.NOTIFICATION_LOGIN_RELOAD.equals(i.getAction())));
        // After the login comes back, main is still on the Messages tab it was opened from.
        assertTrue(((RadioButton) main.findViewById(R.id.radio_message)).isChecked());
    }

    @Test
    public void phoneLoginRefusesAMissingOrWrongCode() throws Exception {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // The mobile field is empty, so the screen refuses before any request and the toast is
        // there at once.
        phone.findViewById(R.id.tv_code).performClick();
        assertEquals("对不起，手机号不能为空!", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_loginname, "13800000502");
        phone.findViewById(R.id.tv_login).performClick();
        assertEquals("对不起，验证码不能为空!", ShadowToast.getTextOfLatestToast());
        phone.findViewById(R.id.tv_code).performClick();
        toast("验证码发送成功");
        // Chooses a code that cannot be the real one: 111111 if the backend sent 000000, and
        // 000000 otherwise.
        type(phone, R.id.edit_code, "000000".equals(MallServer.lastCode("13800000502", "103")) ? "111111" : "000000");
        phone.findViewById(R.id.tv_login).performClick();
        toast("验证码错误或已过期");
        // A refused code caches no token and leaves the screen open for another try.
        assertFalse(cache.hasObject(TOKEN));
        assertFalse(phone.isFinishing());
    }

    @Test
    public void weChatLoginWhenWeChatAnswersAndAWordWhenItIsMissing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("show", "toLogin")).setup().get();
        login.findViewById(R.id.ll_weixin).performClick();
        // No package named com.tencent.mm is installed, so tapping WeChat only shows this toast.
        assertEquals("未安装微信!", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installs a package under that name, so the second tap goes on to the WeChat request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        login.findViewById(R.id.ll_weixin).performClick();
        assertEquals(1, ((Applications) RuntimeEnvironment.getApplication()).wxCode);
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = 0;
        answer.code = "wechat-code-601";
        answer.state = "wechat_sdk_demo_test";
        // The answer comes through WXEntryActivity, not the login screen. With errCode 0, the
        // login screen then finishes with result code 291 and a "show" extra, and a user is
        // cached.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        Phone.waitFor(login::isFinishing);
        assertEquals(291, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().hasExtra("show"));
        assertTrue(cache.hasObject(Constants.KEY_LOGIN_USER));
    }

    @Test
    public void resetPasswordThenLoggedOut() throws Exception {
        // Starts logged in, and keeps the token so that it can be cached again after the reset.
        String token = Phone.signIn("13800000701");
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // This ten-digit number is refused before any request. The eleven-digit one below is
        // accepted.
        type(reset, R.id.et_loginname, "1380000070");
        reset.findViewById(R.id.tv_send_msg).performClick();
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_loginname, "13800000701");
        reset.findViewById(R.id.tv_send_msg).performClick();
        toast("验证码发送成功");
        type(reset, R.id.et_password, "newpass1");
        type(reset, R.id.et_code, MallServer.lastCode("13800000701", "102"));
        reset.findViewById(R.id.bt_ok).performClick();
        toast("密码重置,请重新登录");
        // A successful reset logs the user out: it finishes the screen, clears loginUser and sends
        // NOTIFICATION_LOGOUT_SUCCESS.
        assertTrue(reset.isFinishing());
        assertNull(((Applications) RuntimeEnvironment.getApplication()).loginUser);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constants.NOTIFICATION_LOGOUT_SUCCESS.equals(i.getAction())));
        // The server revoked the old token: the next call with it sends the user to log in.
        cache.addString(TOKEN, token);
        // The address screen asks with the old token as it opens. The answer brings the "登录过期"
        // toast, removes the token and starts the login screen.
        PersonalAddressManagerActivity addresses = Robolectric.buildActivity(PersonalAddressManagerActivity.class).setup().get();
        toast("登录过期");
        assertFalse(cache.hasObject(TOKEN));
        assertTrue(Phone.next(addresses) instanceof LoginActivity);
    }

    @Test
    public void logoutFromSettingsGoesHome() throws Exception {
        // Signs in before main is built, so main starts in the logged-in state.
        Phone.signIn("13800000801");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_personal).performClick();
        // Settings is built on its own, so main learns of the logout only through a broadcast.
        // Phone.idle(0) delivers it, and main then switches to the home tab.
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        settings.findViewById(R.id.bt_loginout).performClick();
        toast("退出成功");
        Phone.idle(0);
        assertFalse(cache.hasObject(TOKEN));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_homepage)).isChecked());
    }

    @Test
    public void registerANewAccount() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_loginname, "13800000901");
        register.findViewById(R.id.tv_send_msg).performClick();
        toast("验证码发送成功");
        // A five-character password is refused before any request with the six-character minimum
        // toast.
        type(register, R.id.et_password, "12345");
        String code = MallServer.lastCode("13800000901", "101");
        type(register, R.id.et_code, code);
        register.findViewById(R.id.bt_regist).performClick();
        assertEquals("对不起，密码长度不能小于6位!", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password, "secret99");
        // A refused code leaves the screen open and caches nothing.
        type(register, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        register.findViewById(R.id.bt_regist).performClick();
        toast("验证码错误或已过期");
        assertFalse(register.isFinishing());
        assertFalse(cache.hasObject(TOKEN));
        // With the real code and a valid password, registration caches the token and finishes the
        // screen with result code 10.
        type(register, R.id.et_code, code);
        register.findViewById(R.id.bt_regist).performClick();
        Phone.waitFor(register::isFinishing);
        assertTrue(cache.hasObject(TOKEN));
        assertEquals(10, shadowOf(register).getResultCode());
    }
}
