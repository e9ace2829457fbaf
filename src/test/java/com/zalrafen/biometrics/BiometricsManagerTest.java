/*
 * Tests BiometricsManager against a fake service bound through Robolectric. A main-looper Handler
 * stands in for the service and answers requests through its Messenger, and each test idles the
 * main looper so that binding and replies are delivered. The tests check that a request queued
 * before the connection still initializes, and that records from a read survive a later delete
 * reply.
 */
package com.zalrafen.biometrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.zalrafen.database.FingerprintRecord;
import com.zalrafen.database.ImageIndex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The biometrics service bound by the manager: a Messenger that answers the initialization request
 * with a fingerprint scanner, a read with one stored fingerprint, and a delete with success.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricsManagerTest {

    /**
     * Holds the version passed to the initialization callback, so the lambda can write it.
     */
    private final String[] initialized = new String[1];
    private BiometricsManager manager;

    @Before
    public void bindService() {
        Handler service = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message request) {
                // The reply keeps the request's what code, with arg1 set to 1 and FLAG set to 2 in
                // its data.
                Message reply = Message.obtain(null, request.what, 1, 0);
                Bundle data = new Bundle();
                data.putInt("FLAG", 2);
                if (request.what == 1) {
                    data.putString("VERSION_NAME", "2.1");
                    data.putBoolean("FINGERPRINT_SCANNER", true);
                } else if (request.what == 402) {
                    // The reply echoes the requested ID and puts one image at BIO_INDEX 3, so the
                    // manager files the record at index 3.
                    data.putInt("ID", request.getData().getInt("ID"));
                    data.putInt("BIO_INDEX", 3);
                    data.putByteArray("IMAGE_DATA", new byte[]{1, 2, 3});
                } else if (request.what != 405) {
                    return;
                }
                reply.setData(data);
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    // Rethrown so that a failed reply fails the test instead of being lost.
                    throw new AssertionError(e);
                }
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        // Makes bindService to this component connect to the Handler's Messenger binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zalrafen.service", "com.zalrafen.service.SERVICE"),
                new Messenger(service).getBinder());
        manager = new BiometricsManager(app);
    }

    @Test
    public void requestMadeBeforeTheServiceConnectsStillInitializes() {
        // Both calls come before the looper idles, so before the service connection is delivered;
        // the initialization must still reach the service.
        manager.initializeBiometrics((result, version, message) -> initialized[0] = version);
        manager.closeFingerprintReader();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2.1", initialized[0]);
        assertTrue(manager.hasFingerprintScanner());
    }

    @Test
    public void readRecordsStayAfterALaterReply() {
        manager.initializeBiometrics((result, version, message) -> initialized[0] = version);
        shadowOf(Looper.getMainLooper()).idle();
        FingerprintRecord[][] read = new FingerprintRecord[1][];
        manager.read(7, (status, fingerprints, face, irises) -> read[0] = fingerprints);
        shadowOf(Looper.getMainLooper()).idle();
        // The delete reply arrives after the read's, and must not clear the records already
        // returned.
        manager.delete(8, status -> { });
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(read[0][3]);
        // The GUID joins the requested ID 7 and BIO_INDEX 3 as "7-FP3".
        assertEquals("7-FP3", read[0][3].getGUID());
        assertEquals(3, read[0][3].getImage(ImageIndex.ONE).length);
    }
}
