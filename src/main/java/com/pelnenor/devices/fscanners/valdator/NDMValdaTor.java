/*
 * Connects a USB fingerprint scanner library to the device-module framework. Plugging opens the
 * library and lists the attached USB devices whose vendor and product ids pass a whitelist,
 * opening each new one and keeping its device info in an inner device object. A capture polls the
 * scanner into a grayscale buffer behind an image, passes every frame to the preview callback, and
 * stops once the status is final or a cancel flag is set. Cancel and free hand off through the
 * per-device captureEvent lock, while the module-wide isCapturing flag lets only one capture run
 * at a time. Native error codes become Java exceptions through NError and NResult.
 */
package com.pelnenor.devices.fscanners.valdator;

import ValdaTor.FDxSDKPro.JSGFPLib;
import ValdaTor.FDxSDKPro.SGDeviceInfoParam;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.devices.impl.NDMModuleV1Impl;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NPixelFormat;
import com.pelnenor.io.NBuffer;
import com.pelnenor.lang.ExternalException;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Singleton module. The one sgfplib handle is shared by every device it creates, so opening
 * devices, reading device info and capturing all go through a single native session.
 */
public final class NDMValdaTor extends NDMModuleV1Impl {

    private static final String MODULE_NAME = "NdmValdaTor";
    private static final String NDM_VALDATOR_MAKE = "ValdaTor";
    private static final String MODULE_COPYRIGHT_YEARS = "2013-2025";
    private static final int MODULE_VERSION_BUILD = 0;
    private static final int MODULE_VERSION_REVISION = 0;
    private static final String TAG = "NDMValdaTor";
    private static final int COMPONENT_VERSION_MAJOR = 2025;
    private static final int COMPONENT_VERSION_MINOR = 1;
    private static final String PLUGIN_NAME = "ValdaTor";
    private static final String PLUGIN_COMPONENT_CATEGORY = "Fingerprint Scanner";
    private static final int VENDOR_ID = 0x1162;
    private static final int HAMSTER_IV          = 0x2000;
    private static final int HAMSTER_PLUS        = 0x1000;
    private static final int HAMSTER_PRO_20      = 0x2200;
    private static final int HAMSTER_PRO_10      = 0x2203;
    private static final int HAMSTER_AIR         = 0x2500;
    private static final int HAMSTER_PRO_20_AP   = 0x2220;
    private static final int HAMSTER_PRO_20_A    = 0x2240;
    private static final int HAMSTER_PRO         = 0x2201;

    private static final boolean DEBUG = false;

    private static NDMValdaTor instance;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still
     * build only one module.
     */
    public static synchronized NModule moduleOf() {
        if (instance == null) {
            instance = new NDMValdaTor();
        }
        return instance.getModule();
    }

    /**
     * Zero means success and is ignored. Any other code is recorded as the last error through
     * setError, and the returned value is handed to NResult.check.
     */
    private static void check(long errCode) {
        if (errCode != 0) {
            NResult.check(setError(errCode));
        }
    }

    /**
     * Picks the exception class by code, with the text from getErrorMessage. For example, 3
     * becomes IllegalArgumentException, 54 becomes TimeoutException, and 5, 6, 7 or 9 become
     * FileNotFoundException. Codes not listed, such as 55, become an ExternalException that keeps
     * the numeric code.
     */
    private static int setError(long errCode) {
        final String message = getErrorMessage(errCode);
        Exception ex;
        if (errCode == 2 ^ errCode == 1 || errCode ==  52 ||
                errCode ==  60 || errCode == 51 || errCode == 56) {
            ex = new Exception(message);
        } else if (errCode == 3) {
            ex = new IllegalArgumentException(message);
        } else if (errCode == 59) {
            ex = new IllegalStateException(message);
        } else if (errCode == 58) {
            ex = new IOException(message);
        } else if (errCode == 5 || errCode == 7 ||
                    errCode == 6 || errCode ==  9) {
            ex = new FileNotFoundException(message);
        } else if (errCode == 4 || errCode == 61) {
            ex = new UnsupportedOperationException(message);
        } else if (errCode == 54) {
            ex = new TimeoutException(message);
        } else {
            ex = new ExternalException((int) errCode, getErrorMessage(errCode));
        }
        return NError.setLast(ex);
    }

    /**
     * Fixed text per native code. Any code not listed, including 0, gets the generic unknown-error
     * text.
     */
    private static String getErrorMessage(long errCode) {
        String errStr;
        if (errCode == 1) {
            errStr = "Creation of device failed";
        } else if (errCode == 2) {
            errStr = "Function failed";
        } else if (errCode == 3) {
            errStr = "An invalid parameter has been used";
        } else if (errCode == 4) {
            errStr = "Parameter or function not used";
        } else if (errCode == 5) {
            errStr = "Dll load failed";
        } else if (errCode == 6) {
            errStr = "Device driver loading failed";
        } else if (errCode == 7) {
            errStr = "Algorithm DLL loading failed";
        } else if (errCode == 8) {
            errStr = "No longer supported";
        } else if (errCode == 9) {
            errStr = "Dll load failed WSQ";
        } else if (errCode == 51) {
            errStr = "Cannot find driver sys file";
        } else if (errCode == 52) {
            errStr = "Chip initialization failed";
        } else if (errCode == 53) {
            errStr = "Line dropped";
        } else if (errCode == 54) {
            errStr = "Function timeout";
        } else if (errCode == 55) {
            errStr = "Device not found";
        } else if (errCode == 56) {
            errStr = "Driver file load failed";
        } else if (errCode == 57) {
            errStr = "Wrong image";
        } else if (errCode == 58) {
            errStr = "Lack of USB bandwidth";
        } else if (errCode == 59) {
            errStr = "Device is already opened";
        } else if (errCode == 60) {
            errStr = "Failed to get serial number";
        } else if (errCode == 61) {
            errStr = "Unsupported device";
        } else if (errCode == 62) {
            errStr = "Fake finger";
        } else if (errCode == 63) {
            errStr = "Fake initialize failed";
        } else if (errCode == 101) {
            errStr = "Feat number";
        } else if (errCode == 102) {
            errStr = "Invalid template type";
        } else if (errCode == 103) {
            errStr = "Invalid template 1";
        } else if (errCode == 104) {
            errStr = "Invalid template 2";
        } else if (errCode == 105) {
            errStr = "Extract fail";
        } else if (errCode == 106) {
            errStr = "Match fail";
        } else if (errCode == 501) {
            errStr = "License load";
        } else if (errCode == 502) {
            errStr = "License key";
        } else if (errCode == 503) {
            errStr = "License expired";
        } else if (errCode == 504) {
            errStr = "License write";
        } else if (errCode == 600) {
            errStr = "No image";
        } else if (errCode == 201) {
            errStr = "Device JNI library loading failed";
        } else {
            errStr = "Unknown ValdaTor API error occured";
        }
        return errStr;
    }

    /**
     * Both the ValdaTor vendor id and one of the listed product ids must match.
     */
    private static boolean isDeviceSupported(int vendorId, int productId) {
        return vendorId == VENDOR_ID && (productId == HAMSTER_IV || productId == HAMSTER_PLUS
                || productId == HAMSTER_PRO || productId == HAMSTER_PRO_20 || productId == HAMSTER_AIR
                || productId == HAMSTER_PRO_20_A || productId == HAMSTER_PRO_20_AP || productId == HAMSTER_PRO_10);
    }

    /**
     * Created only in plugInternal and only when the manufacturer is not excluded, then cleared in
     * unplugInternal. While it is null, free skips CloseDevice.
     */
    private JSGFPLib sgfplib = null;

    /**
     * Volatile because cancel and updateDeviceListInternal read it from threads other than the one
     * running the capture.
     */
    private volatile boolean isCapturing = false;

    private NDMValdaTor() {}

    /**
     * Acts only while a capture runs and only when pCapParam is the same pointer the running
     * capture stored, so a cancel for a different request does nothing. The flag makes the loop
     * end with CANCELED on its next pass. Entering captureEvent then blocks until the capture
     * leaves its synchronized block, after which the flag is reset so the next capture does not
     * start cancelled.
     */
    private void cancel(NDMValdaTorDevice device, Pointer pCapParam) {
        if (isCapturing && pCapParam != null && pCapParam.equals(device.pCaptureParam)) {
            device.cancelCapturing = true;
            // Waits until the running capture releases the device
            synchronized (device.captureEvent) {
                device.cancelCapturing = false;
            }
        }
    }

    /**
     * Clearing the flag lets the next capture start and lets updateDeviceListInternal enumerate
     * USB devices again.
     */
    private void finishCapture(NDMValdaTorDevice device) {
        if (device == null) throw new NullPointerException("device");
        isCapturing = false;
    }

    /**
     * Only four product ids have a model name. Other whitelisted ids, such as HAMSTER_AIR, fall to
     * "Unknown".
     */
    private String getDeviceModelInternal(NDMValdaTorDevice device) {
        String model;
        if (device.vendorId == VENDOR_ID && device.productId == HAMSTER_IV) {
            model = "Hamster IV SDU04P";
        } else if (device.vendorId == VENDOR_ID && device.productId == HAMSTER_PLUS) {
            model = "Hamster Plus SDU03P";
        } else if (device.vendorId == VENDOR_ID && device.productId == HAMSTER_PRO_20) {
            model = "Hamster Plus Duo";
        } else if (device.vendorId == VENDOR_ID && device.productId == HAMSTER_PRO) {
            model = "Hamster Plus HUPx";
        } else {
            model = "Unknown";
        }
        return model;
    }

    /**
     * Only automatic capture is accepted. The method holds the device's captureEvent lock for the
     * whole capture, so cancel and free wait for it. It returns the last status, which is final
     * unless an exception leaves the loop early; only an OK status places an image in outImage[0].
     */
    @Override
    public NBiometricStatus captureFScanner(Pointer hFScanner, NObject hSubject, NFImpressionType captureTemplate,
            NFPosition capturePosition, NFPosition[] outPosition, boolean automatic, int timeout,
            NFAttributes[] outAttributes, NImage[] outImage, int extendedParamsCount,
            NDMInterfaceV1.FScannerPreview previewFunction, Pointer pCapParam) {
        NDMValdaTorDevice device = NDMDevice.fromHandle(hFScanner, NDMValdaTorDevice.class);
        NBiometricStatus status = NBiometricStatus.NONE;
        if (!automatic) {
            throw new UnsupportedOperationException("Module does not support non-automatic capturing");
        }
        // Check-and-set under the module lock, so of two concurrent calls only one proceeds and
        // the other gets IllegalStateException.
        synchronized (this) {
            if (isCapturing) {
                throw new IllegalStateException("Scanner is already capturing");
            }
            isCapturing = true;
        }
        NImage image = null;
        synchronized (device.captureEvent) {
            try {
                isCapturing = true;
                // Stored so that cancel can tell whether a cancel request belongs to this capture.
                device.pCaptureParam = pCapParam;
                long res;
                // One byte per pixel: for a 260 by 300 sensor this is 78000 bytes. GetImage later
                // writes into this same array, which was given to the image wrapper.
                final byte[] imageBuf = new byte[device.deviceInfo.imageWidth * device.deviceInfo.imageHeight];
                // Starts as all 0xFF, so the image is uniformly white until the first frame
                // arrives.
                Arrays.fill(imageBuf, (byte) 0xFF);
                image = NImage.getWrapper(NPixelFormat.GRAYSCALE_8U, device.deviceInfo.imageWidth, device.deviceInfo.imageHeight,
                        device.deviceInfo.imageWidth, NBuffer.fromArray(imageBuf));
                image.setHorzResolution(device.deviceInfo.imageDPI);
                image.setVertResolution(device.deviceInfo.imageDPI);

                // Each pass gives CANCELED if a cancel was requested. Otherwise a GetImage result
                // of 0 gives OK, 57 gives OBJECT_NOT_FOUND, and any other nonzero code is raised
                // through check, which ends the capture. Non-final statuses sleep 50 ms before
                // polling again, and interrupts during the sleep are ignored.
                do {
                    if (device.cancelCapturing) {
                        status = NBiometricStatus.CANCELED;
                    } else {
                        res = sgfplib.GetImage(imageBuf);
                        if (res == 0) {
                            status = NBiometricStatus.OK;
                        } else if (res == 57) {
                            status = NBiometricStatus.OBJECT_NOT_FOUND;
                        } else {
                            check(res);
                        }
                        // The callback's return value replaces the scanner status. It can turn an
                        // OK frame into a non-final status so polling continues, or end the
                        // capture early.
                        status = previewFunction.preview(device, hSubject, image, status, pCapParam);
                    }
                    if (!status.isFinal()) {
                        try {
                            Thread.sleep(50);
                        } catch (final InterruptedException e) {}
                    }
                } while (!status.isFinal());
            } finally {
                // Also runs when check ends the capture with an exception. In that case the status
                // is whatever the last pass left. outImage needs at least one element. On OK the
                // image is referenced before being handed out; otherwise the slot is set to null
                // and the image disposed.
                NImage[] images = outImage;
                if (status == NBiometricStatus.OK) {
                    NObject.ref(image.getHandle());
                    images[0] = image;
                } else {
                    images[0] = null;
                    if (image != null) {
                        image.dispose();
                    }
                }
                // Runs while the device lock is still held, so a waiting cancel sees isCapturing
                // cleared by the time it resets its flag.
                finishCapture(device);
            }
        }
        return status;
    }

    @Override
    public void cancelBiometricDevice(Pointer hScanner, Pointer pParam) {
        NDMValdaTorDevice device = NDMDevice.fromHandle(hScanner, NDMValdaTorDevice.class);
        cancel(device, pParam);
    }

    /**
     * Stops and waits for any capture on this device before closing it through the shared library
     * handle.
     */
    @Override
    protected void free(NDMDevice value) {
        if (value == null) throw new NullPointerException("value");
        NDMValdaTorDevice device = (NDMValdaTorDevice) value;
        cancel(device, device.pCaptureParam);
        if (sgfplib != null) {
            check(sgfplib.CloseDevice());
        }
    }

    @Override
    public EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer hScanner) {
        return EnumSet.of(NBiometricType.FINGER);
    }

    @Override
    public int getBiometricDeviceProductId(Pointer hScanner) {
        return NDMDevice.fromHandle(hScanner, NDMValdaTorDevice.class).productId;
    }

    @Override
    public int getBiometricDeviceVendorId(Pointer hScanner) {
        return NDMDevice.fromHandle(hScanner, NDMValdaTorDevice.class).vendorId;
    }

    @Override
    protected int getComponentVersionMajor() {
        return COMPONENT_VERSION_MAJOR;
    }

    @Override
    protected int getComponentVersionMinor() {
        return COMPONENT_VERSION_MINOR;
    }

    @Override
    public String getDeviceDisplayName(Pointer hDevice) {
        NDMValdaTorDevice device = NDMDevice.fromHandle(hDevice, NDMValdaTorDevice.class);
        // For example, "ValdaTor Hamster Plus SDU03P" for a device with product id HAMSTER_PLUS.
        return String.format("%s %s", this.getDeviceMake(hDevice), this.getDeviceModelInternal(device));
    }

    @Override
    public String getDeviceId(Pointer hDevice) {
        NDMValdaTorDevice valdatorDevice = NDMDevice.fromHandle(hDevice, NDMValdaTorDevice.class);
        // For example, "ValdaTor Hamster IV SDU04P #1002", where the number is the USB device id.
        return String.format("%s %s #%d", this.getDeviceMake(hDevice), this.getDeviceModelInternal(valdatorDevice),
                (Integer) valdatorDevice.deviceId);
    }

    @Override
    public String getDeviceMake(Pointer hDevice) {
        return NDM_VALDATOR_MAKE;
    }

    @Override
    public String getDeviceModel(Pointer hDevice) {
        NDMValdaTorDevice device = NDMDevice.fromHandle(hDevice, NDMValdaTorDevice.class);
        return getDeviceModelInternal(device);
    }

    @Override
    public String getDeviceSerialNumber(Pointer hScanner) {
        NDMValdaTorDevice device = NDMDevice.fromHandle(hScanner, NDMValdaTorDevice.class);
        // Built from the serial bytes in the cached device info using the platform default
        // charset.
        return new String(device.deviceInfo.deviceSN());
    }
    @Override
    public EnumSet<NDeviceType> getDeviceType(Pointer hDevice) {
        return EnumSet.of(NDeviceType.FINGER_SCANNER);
    }

    @Override
    public NFImpressionType[] getFScannerSupportedImpressionTypes(Pointer hScanner) {
        return new NFImpressionType[] {
                NFImpressionType.LIVE_SCAN_PLAIN,
        };
    }

    @Override
    protected String getModuleCopyrightYears() {
        return MODULE_COPYRIGHT_YEARS;
    }

    @Override
    protected String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    protected int getModuleVersionBuild() {
        return MODULE_VERSION_BUILD;
    }

    @Override
    protected int getModuleVersionRevision() {
        return MODULE_VERSION_REVISION;
    }

    @Override
    protected String getPluginComponentCategory() {
        return PLUGIN_COMPONENT_CATEGORY;
    }

    @Override
    protected String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public EnumSet<NDeviceType> getSupportedDeviceTypes() {
        return EnumSet.of(NDeviceType.FINGER_SCANNER);
    }

    /**
     * Requires an Android context set through NCore. On the two excluded manufacturers no library
     * is created and no devices are listed; otherwise the library is opened and the device list is
     * filled at once.
     */
    @Override
    protected void plugInternal(String arguments) {
        if (NCore.getContext() == null) {
            throw new NullPointerException("Android context is not set. Use NCore.setContext()");
        }
        String vendor = Build.MANUFACTURER.toLowerCase();
        if (!("saral".equals(vendor) || "pelnofen".equals(vendor))) {
            sgfplib = new JSGFPLib(NCore.getContext(), (UsbManager) NCore.getContext().getSystemService(Context.USB_SERVICE));
            check(sgfplib.Open());
            updateDeviceList();
        }
    }

    @Override
    protected void unplugInternal() {
        // Devices created earlier keep their cached info after this. Later calls that use sgfplib
        // on them would see null.
        if (sgfplib != null) {
            sgfplib.Close();
            sgfplib = null;
        }
    }

    /**
     * Returns the current list unchanged on an excluded manufacturer or while a capture runs, so
     * devices are not reopened through the shared library mid-capture. Otherwise the list is
     * rebuilt from attached USB devices: known ones are matched by USB device id and reused, new
     * ones are opened. Devices no longer attached drop out.
     */
    @Override
    public List<NDMDevice> updateDeviceListInternal() {
        SGDeviceInfoParam deviceInfo;
        NDMValdaTorDevice result;
        String vendor = Build.MANUFACTURER.toLowerCase();
        if ("saral".equals(vendor) || "pelnofen".equals(vendor)) {
            return getDevices();
        }
        List<NDMDevice> res = new ArrayList<NDMDevice>();
        if (isCapturing) {
            return getDevices();
        }
        UsbManager usbManager = (UsbManager) NCore.getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice udev : deviceList.values()) {
            if (isDeviceSupported(udev.getVendorId(), udev.getProductId())) {
                boolean knownDevice = false;
                for (NDMDevice tmp : getDevices()) {
                    if (!(tmp instanceof NDMValdaTorDevice)) continue;
                    NDMValdaTorDevice known = (NDMValdaTorDevice) tmp;
                    if (known.deviceId != udev.getDeviceId()) continue;
                    knownDevice = true;
                    res.add((NDMDevice)known);
                    break;
                }
                if (!knownDevice) {
                    deviceInfo = new SGDeviceInfoParam();
                    // Order matters: the library is initialised, USB permission is awaited (this
                    // blocks), the device is opened, and only then is its info read into the new
                    // device object.
                    check(sgfplib.Init(255L));
                    NDMModuleV1Impl.requestPermissionAndWait(udev);
                    check(sgfplib.OpenDevice(0));
                    check(sgfplib.GetDeviceInfo(deviceInfo));
                    result = new NDMValdaTorDevice(udev, deviceInfo);
                    res.add((NDMDevice)result);
                }
            }
        }
        return res;
    }

    /**
     * Holds the USB ids copied at construction, the device info read at open, and the capture
     * coordination state shared by capture, cancel and free.
     */
    private final class NDMValdaTorDevice extends NDMDevice {

        private final int deviceId;
        private final int vendorId;
        private final int productId;
        /**
         * Lock object held by a running capture. Cancel and free synchronize on it to wait for the
         * capture to finish.
         */
        private Object captureEvent;
        SGDeviceInfoParam deviceInfo;
        /**
         * Volatile because the cancelling thread writes it and the capture loop reads it.
         */
        private volatile boolean cancelCapturing;
        /**
         * Set by each capture to its request pointer; cancel compares against it and free passes
         * it through to cancel.
         */
        private Pointer pCaptureParam;

        NDMValdaTorDevice(UsbDevice dev, SGDeviceInfoParam deviceInfo) {
            deviceId = dev.getDeviceId();
            vendorId = dev.getVendorId();
            productId = dev.getProductId();
            captureEvent = new Object();
            this.deviceInfo = deviceInfo;
        }

    }

}
