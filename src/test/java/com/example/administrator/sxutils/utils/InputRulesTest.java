package com.example.administrator.sxutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.midenex.mall.Constants;

import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The base library's rules that the screens' checks rest on. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest extends PhoneTest {

    @Test
    public void numbersFromTextAreZeroWhenMissingOrMalformed() {
        assertEquals(0, SXStringUtils.toInt(null));
        assertEquals(0, SXStringUtils.toInt(""));
        assertEquals(0, SXStringUtils.toInt("1714a"));
        assertEquals(1714, SXStringUtils.toInt(" 1714 "));
        assertEquals(0L, SXStringUtils.toLong("abc"));
        assertEquals(13800000000L, SXStringUtils.toLong("13800000000"));
        assertEquals(0f, SXStringUtils.toFloat(""), 0f);
        assertEquals(9.9f, SXStringUtils.toFloat("9.9"), 0f);
        assertNull(SXStringUtils.toString(null));
        assertEquals("12", SXStringUtils.toString(12L));
    }

    @Test
    public void phoneNumbersAndFilteredText() {
        assertTrue(MD5.isPhoneNumber("13800000000"));
        assertFalse(MD5.isPhoneNumber("1380000000"));
        assertFalse(MD5.isPhoneNumber("23800000000"));
        assertFalse(MD5.isPhoneNumber(""));
        assertEquals("abc123", MD5.stringFilter("abc!@#123"));
        assertEquals("很好用 谢谢", MD5.stringFilter("很好用， 谢谢！"));
    }

    @Test
    public void localAvatarIsFoundByItsFileUrl() throws Exception {
        File avatar = new File(Uri.parse(Constants.KEY_USE_AVATAR_LOCAL).getPath());
        avatar.delete();
        assertFalse(FileUtil.isExists(Constants.KEY_USE_AVATAR_LOCAL));
        avatar.getParentFile().mkdirs();
        avatar.createNewFile();
        assertTrue(FileUtil.isExists(Constants.KEY_USE_AVATAR_LOCAL));
    }
}
