/*
 * Drives the dummy scanner sample from its configuration screen to a finished capture under
 * Robolectric. The configuration activity's result names the service class and package to bind.
 * The test maps that component to the binder of a created DummyFingerprintService, so that binding
 * reaches this service instance. An ExternalCaptureDevice on a plain host activity then connects,
 * captures and cancels. The main looper is idled after each call so that anything posted by that
 * call runs before the next step. The private Listener only records what arrives, for the final
 * assertions.
 */
package com.pelnenor.ncheck.sdk.samples.dummyscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.util.Range;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceListener;
import com.pelnenor.ncheck.device.CaptureDeviceServiceConstant;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.ExternalCaptureDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The dummy scanner chosen in its configuration screen is bound through ExternalCaptureDevice, and
 * its captured fingerprint reaches the app's listener as a JPEG.
 */
@RunWith(RobolectricTestRunner.class)
public class DummyScannerCaptureTest {

    @Test
    public void configuredDummyScannerDeliversItsCaptureToTheApp() {
        Activity config = Robolectric.buildActivity(DummyScannerConfigActivity.class).setup().get();
        assertEquals("Dummy scanner", ((Toolbar) config.findViewById(R.id.top_app_bar)).getTitle().toString());
        Button use = config.findViewById(R.id.button);
        assertEquals("Use the dummy scanner", use.getText().toString());
        // The click sets the activity's result. The shadow exposes that result intent, whose two
        // extras name the service the device must bind.
        use.performClick();
        Intent result = shadowOf(config).getResultIntent();
        String cls = result.getStringExtra(CaptureDeviceServiceConstant.SERVICE_CLASS_NAME);
        String pkg = result.getStringExtra(CaptureDeviceServiceConstant.SERVICE_PACKAGE_NAME);
        assertEquals(DummyFingerprintService.class.getName(), cls);

        ServiceController<DummyFingerprintService> service = Robolectric.buildService(DummyFingerprintService.class).create();
        // Without this mapping, bindService for the component named in the configuration result
        // would not reach the created service. Here it gets the binder that the service's own
        // onBind returns.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(pkg, cls), service.get().onBind(new Intent()));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExternalCaptureDevice device = new ExternalCaptureDevice(host, cls, pkg);
        Listener listener = new Listener();
        device.setCaptureDeviceListener(listener);
        device.connect();
        shadowOf(Looper.getMainLooper()).idle();
        // Asks for a 256 by 256 fingerprint. The assertions below check only that some JPEG
        // arrived, not its size.
        device.capture(CaptureDataType.FINGERPRINT, new Point(256, 256));
        shadowOf(Looper.getMainLooper()).idle();
        device.cancelCapture(CaptureDataType.FINGERPRINT);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listener.statuses.contains(CaptureDeviceStatus.READY));
        assertEquals(CaptureDataType.FINGERPRINT, listener.type);
        // A JPEG stream begins with the start-of-image marker FF D8. These two bytes identify the
        // format without decoding the image.
        assertTrue(listener.image.length > 2);
        assertEquals((byte) 0xFF, listener.image[0]);
        assertEquals((byte) 0xD8, listener.image[1]);
    }

    /**
     * Keeps only the last capture's type and image plus every status seen. The other callbacks are
     * left empty.
     */
    private static class Listener implements CaptureDeviceListener {
        final List<CaptureDeviceStatus> statuses = new ArrayList<>();
        CaptureDataType type;
        byte[] image;

        @Override
        public void onCaptureDataReceived(CaptureDataType type, byte[] image, String metadata, byte[] data) {
            this.type = type;
            this.image = image;
        }

        @Override
        public void onSensorDataReceived(int index, Range<Double> range, double precison, double threshold, String message, double curValue) {
        }

        @Override
        public void onDeviceInfoReceived(String imageName, List<CaptureDataType> supportedTypes, List<Point> supportedResolution) {
        }

        @Override
        public void onDeviceStatusReceived(CaptureDeviceStatus status) {
            // Statuses are appended rather than overwritten, since READY only has to appear at
            // some point among them.
            statuses.add(status);
        }

        @Override
        public void onDeviceServiceConencted() {
        }

        @Override
        public void onDeviceServiceDisconencted() {
        }
    }
}
