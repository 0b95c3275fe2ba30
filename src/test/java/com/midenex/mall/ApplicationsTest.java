/*
 * Checks how the Application class handles the cache across startup. On a fresh start there is no
 * login user, and the switch cached under KEY_ALIPAY_APPID is already open. A second onCreate, run
 * after a user and a closed switch are cached, restores that user into loginUser and leaves the
 * cached switch as it was.
 */
package com.midenex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.midenex.mall.model.SwitchModel;
import com.midenex.mall.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application the manifest names starts the app's services and restores the login. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest extends PhoneTest {

    @Test
    public void freshInstallHasNoUserAndPushOnWhileCachedStateIsKept() {
        Applications app = (Applications) RuntimeEnvironment.getApplication();
        BaseDataCacheManager cache = BaseDataCacheManager.getSharedInstance();
        assertNull(app.loginUser);
        // The test has cached nothing yet, so this open switch was written while the Application
        // started.
        assertEquals(1, cache.getCachedObject(Constants.KEY_ALIPAY_APPID, SwitchModel.class).isOpen);

        UserModel user = new UserModel();
        user.userid = 42;
        user.Mobile = "13800000000";
        cache.addObject(Constants.KEY_LOGIN_USER, user);
        // A new SwitchModel reads isOpen 0, which makes it a closed switch for the check after
        // onCreate.
        SwitchModel off = new SwitchModel();
        cache.addObject(Constants.KEY_ALIPAY_APPID, off);
        // Runs startup again on the cache filled above. The cached user must be read into
        // loginUser, and the closed switch must not be reset to open.
        app.onCreate();
        assertEquals(0, cache.getCachedObject(Constants.KEY_ALIPAY_APPID, SwitchModel.class).isOpen);
        assertEquals(42, app.loginUser.userid);
        assertEquals("13800000000", app.loginUser.Mobile);
    }
}
