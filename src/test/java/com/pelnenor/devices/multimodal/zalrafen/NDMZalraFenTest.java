/*
 * Drives NDMZalraFen through its private constructor and internal methods under Robolectric. The
 * unplug case blocks the module's handler thread with a task, marks the SDK initialized by
 * reflection and unplugs. Once the blocker is released, the API thread must end, exactly one
 * service connection must be unbound and the device list must be empty. The cancel case starts a
 * fingerprint capture on its own thread fifty times and cancels it from a third thread once the
 * scanner reports capturing. Both threads must finish within five seconds in every round.
 */
package com.pelnenor.devices.multimodal.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.images.NImage;
import com.pelnenor.lang.NCore;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Unplugging the module releases the SDK on its own thread, also when that thread is still busy
 * with an earlier request as the module is unplugged; the device list is empty afterwards. A
 * cancel returns once the capture it cancels has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class NDMZalraFenTest {

    /**
     * Reads a private field of the module by reflection, so the names passed must match the fields
     * NDMZalraFen declares.
     */
    private static Object field(NDMZalraFen module, String name) throws Exception {
        Field f = NDMZalraFen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(module);
    }

    @Test
    public void unplugReleasesTheSdkQueuedBehindABusyThread() throws Exception {
        // NCore is given a started Activity as its context before the module is built.
        NCore.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        Constructor<NDMZalraFen> constructor = NDMZalraFen.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        NDMZalraFen module = constructor.newInstance();
        // Plugging comes first; the handler read from mThread below is used right after.
        module.plugInternal(null);

        // busy opens once the blocker runs on the handler's thread; done keeps the blocker running
        // until it is released.
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        ((Handler) field(module, "mThread")).post(() -> {
            busy.countDown();
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        busy.await();   // the SDK is bound by now, as it is once initialized
        // Sets mApiInitialized directly, matching the bound SDK noted above.
        Field initialized = NDMZalraFen.class.getDeclaredField("mApiInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(module, true);
        // Kept so that after the unplug the test can check that this thread has ended.
        HandlerThread apiThread = (HandlerThread) field(module, "apiThread");

        module.unplugInternal();
        // Released only after unplugInternal returns, so the release runs from the queue behind
        // the blocker.
        done.countDown();
        // Waits at most ten seconds for the API thread to end.
        apiThread.join(10000);

        assertFalse(apiThread.isAlive());
        // Exactly one unbound connection: the SDK service was unbound once.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertTrue(module.updateDeviceListInternal().isEmpty());   // released: no device, no crash
    }

    @Test
    public void cancelReturnsOnceTheCaptureEnds() throws Exception {
        NCore.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        Constructor<NDMZalraFen> constructor = NDMZalraFen.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        NDMZalraFen module = constructor.newInstance();
        module.plugInternal(null);
        NDMZalraFenFScannerDevice scanner = new NDMZalraFenFScannerDevice("XF");
        // The preview callback returns 0 for every frame.
        NDMInterfaceV1.FScannerPreview preview = new NDMInterfaceV1.FScannerPreview(
                (device, attributes, images, count, status, options) -> 0);
        // The same Pointer goes to the capture and to the cancel.
        Pointer pData = new Pointer(1);
        // Fifty rounds, since a cancel that races the end of the capture may hang in only some of
        // them.
        for (int i = 0; i < 50; i++) {
            Thread capture = new Thread(() -> module.captureFScanner(scanner.getHandle(), new NPropertyBag(),
                    NFImpressionType.LIVE_SCAN_PLAIN, NFPosition.RIGHT_THUMB, null, true, 0, null,
                    new NImage[1], 1, preview, pData));
            capture.start();
            // Polls until the scanner reports capturing, or until the capture thread has already
            // ended, so the cancel usually meets a running capture.
            while (!scanner.isCapturing() && capture.isAlive()) {
                Thread.sleep(1);
            }
            Thread cancel = new Thread(() -> module.cancelBiometricDevice(scanner.getHandle(), pData));
            cancel.start();
            // Both joins are bounded, so a hang fails this round with its index instead of
            // stalling the run.
            cancel.join(5000);
            capture.join(5000);
            assertFalse("cancel " + i + " hangs", cancel.isAlive() || capture.isAlive());
        }
    }
}
