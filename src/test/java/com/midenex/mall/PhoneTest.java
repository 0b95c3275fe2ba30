package com.midenex.mall;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.MallServer;

/**
 * A test on the phone. When it ends, answers still on their way from the backend land in its own
 * screens, not in the next test's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {

    @After
    public void settle() throws Exception {
        for (int i = 0; i < 300 && MallServer.busy(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        try {
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException screenGone) {
            // The test has finished with the screen the answer was for.
        }
    }
}
