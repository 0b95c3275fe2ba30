/*
 * Tests the main shell, kept through an ActivityController so its lifecycle can be driven. Logged
 * out, the Me and Messages tabs start the login screen with "show" or "message" extras. Logged in,
 * the shell shows an unread badge and handles logout, push and screen broadcasts and the back-key
 * exit. Two tests hold the backend's answers with MallServer.hold and let them go with release.
 * One checks that answers reaching a destroyed shell do no harm, and the other that home data
 * arriving after a tab switch and a switch back still fills the home tab.
 */
package com.midenex.mall.controller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midenex.mall.Constants;
import com.midenex.mall.Phone;
import com.midenex.mall.R;
import com.midenex.mall.controller.account.LoginActivity;
import com.midenex.mall.controller.common.BootCoverActivity;
import com.midenex.mall.controller.main.homepage.HomePageFragment;
import com.midenex.mall.controller.main.personal.PersonalOrderActivity;

import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;


/** The five tabs, login for Messages and Me, the unread badge, exit, broadcasts, screen off. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends PhoneTest {

    @Test
    public void tabsBadgeBroadcastsAndExit() throws Exception {
        Phone.start();
        // The controller is kept so that the shell can be destroyed, or paused and resumed, later.
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        main.findViewById(R.id.radio_personal).performClick();
        LoginActivity login = Phone.next(main);
        assertTrue(login.getIntent().hasExtra("show"));
        main.findViewById(R.id.radio_message).performClick();
        assertTrue(((LoginActivity) Phone.next(main)).getIntent().hasExtra("message"));
        // Destroys the logged-out shell, so that only the new shell built after signIn gets
        // broadcasts.
        shell.destroy();

        Phone.signIn("13800000401");
        shell = Robolectric.buildActivity(MainActivity.class).setup();
        main = shell.get();
        final TextView badge = main.findViewById(R.id.tv_message);
        // Phone.fragment waits until the home fragment has a view, because the title lives in that
        // view.
        final TextView title = Phone.fragment(main, HomePageFragment.class).getView().findViewById(R.id.tv_top_nav_title);
        // The user looks at the home tab until it has loaded.
        Phone.waitFor(() -> badge.getVisibility() == View.VISIBLE && "同城购物".equals(title.getText().toString()));
        // Once the home tab has loaded, the badge reads "1" for this signed-in user.
        assertEquals("1", badge.getText().toString());
        main.findViewById(R.id.radio_assortment).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.radio_assortment)).isChecked());
        // A logout broadcast moves the shell from the category tab back to the home tab.
        main.sendBroadcast(new Intent(Constants.NOTIFICATION_LOGOUT_SUCCESS));
        Phone.idle(0);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_homepage)).isChecked());
        // Coming back to the shell again and again, a push still opens the orders once.
        shell.pause().resume().pause().resume();
        // This push broadcast, after two pause and resume cycles, must start the order list
        // exactly once. The loop below checks that any later intent has no component.
        main.sendBroadcast(new Intent("NOTIFICATION_JPUSH_ORDER"));
        Phone.idle(0);
        assertTrue(Phone.next(main) instanceof PersonalOrderActivity);
        for (Intent again; (again = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(again.getComponent());
        }

        // Turning the screen off and on again sends the user back through the boot cover.
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Phone.idle(0);
        assertTrue(Phone.next(main) instanceof BootCoverActivity);

        // The first back press only shows the toast. After 2100 ms another press does not finish
        // the shell, while a press straight after that one does. So the exit window is shorter
        // than 2100 ms.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        Phone.idle(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsAnswersLandingAfterTheScreenClosedAreDropped() throws Exception {
        Phone.start();
        Phone.signIn("13800000401");
        // An older version is installed, so the update check's answer offers the newer one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 12;
        // Holds the backend's answers until release, so that all three tabs' requests are still
        // open when the shell is destroyed.
        MallServer.hold();
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        // The home tab is asking already; the category and message tabs ask too.
        main.findViewById(R.id.radio_assortment).performClick();
        main.findViewById(R.id.radio_message).performClick();
        Phone.idle(0);
        // The user leaves before the answers come.
        shell.pause().stop().destroy();
        // Releases the held answers and waits for the backend to finish. The idle below then runs
        // them against the destroyed shell, and the test passes if nothing throws.
        MallServer.release();
        for (int i = 0; i < 300 && MallServer.busy(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        Phone.idle(1000);
    }

    @Test
    public void homeTabTappedAgainBeforeItsDataLandsShowsItWhenItLands() throws Exception {
        Phone.start();
        // Holds the home tab's answer, so that the tab switch and the switch back both happen
        // before any data arrives.
        MallServer.hold();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_assortment).performClick();
        main.findViewById(R.id.radio_homepage).performClick();
        MallServer.release();
        final TextView title = Phone.fragment(main, HomePageFragment.class).getView().findViewById(R.id.tv_top_nav_title);
        // The title appears once the held answer lands, even though the tab was tapped again while
        // it was pending.
        Phone.waitFor(() -> "同城购物".equals(title.getText().toString()));
    }
}
