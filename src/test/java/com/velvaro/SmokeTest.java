package com.velvaro;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appName() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Velvaro", c.getString(R.string.app_name));
        javax.crypto.Cipher.getInstance("DESede/ECB/PKCS7Padding");
    }
}
