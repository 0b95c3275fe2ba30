/*
 * Covers the start of the app. The boot cover asks for permissions, waits for a location fix and a
 * second of app time, then starts the guide on the first run and the main screen after that.
 * Finishing the guide caches "1" under COM_YBZC_MALLKEY_USE_HELP_TIP. The advert test sets that
 * key first, so the advert screen goes straight on to the main screen. The advert counts its
 * "time" extra in seconds from when its page has fully loaded, and a touch before then stops it
 * from going on.
 */
package com.midenex.mall.controller.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.midenex.mall.Applications;
import com.midenex.mall.Phone;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;

import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The boot cover, the launch advert and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends PhoneTest {

    @Test
    public void bootCoverAsksEachPermissionAndShowsTheGuideOnFirstRun() throws Exception {
        Phone.start();
        BootCoverActivity boot = Robolectric.buildActivity(BootCoverActivity.class).setup().get();
        Phone.answerPermissions(boot, true);
        Applications app = (Applications) RuntimeEnvironment.getApplication();
        // Feeds GPS fixes until the app's latitude is no longer 0. The value is then checked to
        // within 0.01 of 30.2741.
        Phone.fixLocation(30.2741, 120.1551);
        assertEquals(30.27, app.latitude, 0.01);
        // After a second of app time, the cover has started its next screen.
        Phone.idle(1000);
        UseHelpTipActivity guide = Phone.next(boot);
        // Each permission is asked once and granted: no denial toast, and the guide starts once.
        assertNull(shadowOf(boot).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());

        ViewPager pages = guide.findViewById(R.id.view_vp_use_help_tip);
        // The guide has three pages. Clicking the last child while on page index 2 ends it.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        assertEquals("1", BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_USE_HELP_TIP"));
        assertTrue(Phone.next(guide) instanceof MainActivity);

        // The guide key is now cached, so a second boot goes to the main screen even though every
        // permission is denied.
        boot = Robolectric.buildActivity(BootCoverActivity.class).setup().get();
        Phone.answerPermissions(boot, false);
        Phone.idle(1000);
        assertTrue(Phone.next(boot) instanceof MainActivity);
    }

    @Test
    public void launchAdvertGoesOnAfterItsPageLoadsUnlessTouched() throws Exception {
        Phone.start();
        BaseDataCacheManager.getSharedInstance().addString("COM_YBZC_MALLKEY_USE_HELP_TIP", "1");
        // Sets time to 3, so the main screen is due 3000 ms after the page finishes loading.
        Intent advert = new Intent().putExtra("url", "https://api.mall.example/appinc/ad.html").putExtra("time", 3);
        AdvertWebActivity screen = Robolectric.buildActivity(AdvertWebActivity.class, advert).setup().get();
        WebView page = (WebView) ((LinearLayout) screen.findViewById(R.id.content)).getChildAt(0);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // A redirect loads the page in full a second time; the main screen still starts once.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // At 2900 ms nothing has started yet. At 3100 ms in total, the main screen has started and
        // the advert is finishing.
        Phone.idle(2900);
        assertNull(shadowOf(screen).getNextStartedActivity());
        Phone.idle(200);
        assertTrue(Phone.next(screen) instanceof MainActivity);
        assertTrue(screen.isFinishing());
        Phone.idle(3000);
        // Any later intents carry no component, so the second full load did not start the main
        // screen again.
        for (Intent again; (again = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertNull(again.getComponent());
        }

        // Clears the earlier run's started activities, so the touched run's check sees only its
        // own starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen = Robolectric.buildActivity(AdvertWebActivity.class, advert).setup().get();
        page = (WebView) ((LinearLayout) screen.findViewById(R.id.content)).getChildAt(0);
        // A touch on the page before it has loaded means that, 3100 ms after the load, no screen
        // is started and the advert is still finishing.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        Phone.idle(3100);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
