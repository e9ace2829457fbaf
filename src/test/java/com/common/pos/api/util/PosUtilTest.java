/*
 * Registers the Wiegand receiver, unregisters it and registers again, checks that Robolectric's
 * application has a receiver for the Wiegand action, then unregisters twice.
 */
package com.common.pos.api.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The terminal's Wiegand input broadcast: it can be unregistered and registered again. */
@RunWith(RobolectricTestRunner.class)
public class PosUtilTest {

    @Test
    public void wiegandInputRegistersAgainAfterUnregister() {
        Application app = RuntimeEnvironment.getApplication();
        PosUtil posUtil = new PosUtil(app);
        posUtil.registerInputBroadcast();
        posUtil.unRegisterInputBroadcast();
        posUtil.registerInputBroadcast();
        // Checked after the second register, so an unregister that left the helper unable to
        // register again would fail here.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.android.action.WIEGANDINPUT")));
        posUtil.unRegisterInputBroadcast();
        // A second unregister with nothing registered must not throw, since any exception fails
        // the test.
        posUtil.unRegisterInputBroadcast();
    }
}
