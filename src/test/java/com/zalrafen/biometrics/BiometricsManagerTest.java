package com.zalrafen.biometrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The biometrics service bound by the manager: a Messenger that answers the initialization request
 * with a fingerprint scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricsManagerTest {

    private final String[] initialized = new String[1];
    private BiometricsManager manager;

    @Before
    public void bindService() {
        Handler service = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message request) {
                Message reply = Message.obtain(null, request.what, 1, 0);
                Bundle data = new Bundle();
                data.putInt("FLAG", 2);
                if (request.what == 1) {
                    data.putString("VERSION_NAME", "2.1");
                    data.putBoolean("FINGERPRINT_SCANNER", true);
                } else {
                    return;
                }
                reply.setData(data);
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zalrafen.service", "com.zalrafen.service.SERVICE"),
                new Messenger(service).getBinder());
        manager = new BiometricsManager(app);
    }

    @Test
    public void requestMadeBeforeTheServiceConnectsStillInitializes() {
        manager.initializeBiometrics((result, version, message) -> initialized[0] = version);
        manager.closeFingerprintReader();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2.1", initialized[0]);
        assertTrue(manager.hasFingerprintScanner());
    }
}
