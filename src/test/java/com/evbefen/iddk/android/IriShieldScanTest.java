/*
 * Attaches devices to Robolectric's shadow USB manager one at a time and calls scanDevices on the
 * SDK singleton after each: first a device whose ids are not the camera's, then one with vendor
 * 0x1F63 and product 0xF001. The same names list is passed to both scans.
 */
package com.evbefen.iddk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * The iris SDK lists only the attached USB devices that are its cameras, by vendor and product
 * id, and reports "no device" when there are none.
 */
@RunWith(RobolectricTestRunner.class)
public class IriShieldScanTest {

    /**
     * A device with no configurations, built from a path name and the vendor and product ids under
     * test.
     */
    private static UsbDevice usbDevice(String name, int vendorId, int productId) {
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "maker", "product", "1.0",
                new UsbConfiguration[0], "SN", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    @Test
    public void scanListsOnlyIrisCameras() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowUsbManager usb = shadowOf(context.getSystemService(UsbManager.class));
        // The true argument grants the app permission for the device, so a refusal cannot be why
        // it is left out.
        usb.addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/002", 0x046D, 0x0825), true);
        Iddk2000Apis apis = Iddk2000Apis.getInstance(context);

        ArrayList<String> names = new ArrayList<>();
        // 2 is the result with no matching device, and the non-camera device adds no name.
        assertEquals(2, apis.scanDevices(names).getValue());
        assertTrue(names.isEmpty());

        usb.addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/003", 0x1F63, 0xF001), true);
        // After this scan the list holds one name, so the non-camera device is still left out.
        assertEquals(0, apis.scanDevices(names).getValue());
        assertEquals(1, names.size());
        // The name is also the failure message, so a wrong prefix shows what was listed.
        assertTrue(names.get(0), names.get(0).startsWith("IriShield M2120 #"));
    }
}
