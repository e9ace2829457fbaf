/*
 * Wraps a native image-capture library behind a Java API that tracks one USB scanner at a time and
 * returns int status codes, 0 meaning success. USB host events set the fd and model that Init,
 * GetImage, capture and connection checks depend on, and Init and IsDeviceConnected may block up
 * to ten seconds until such an event interrupts them. Capture state lives in the static
 * isCaptureRunning flag, claimed under the class lock by StartCapture or AutoCapture and cleared
 * by StopCapture, Uninit, AutoCapture's return or the native completion callback. Native preview
 * and completion events are forwarded to the client callback. Init must succeed before GetImage,
 * capture or MatchImage return anything but an error code.
 */
package com.rentevan.marvisauth;

import android.content.Context;

import com.rentevan.marvisauth.enums.DeviceDetection;
import com.rentevan.marvisauth.enums.DeviceModel;
import com.rentevan.marvisauth.enums.ImageFormat;
import com.rentevan.marvisauth.enums.LogLevel;

import java.util.ArrayList;
import java.util.List;

public class MarvisAuth implements MUsbHost.UsbHostCallback, MarvisAuthNative.Callback {

    private MUsbHost mUsbHost;
    /**
     * File descriptor from the USB host; 0 means no device, and GetImage, StartCapture,
     * StopCapture and AutoCapture refuse to run while it is 0.
     */
    private int fd = 0;
    private DeviceModel deviceModel = null;
    /**
     * Null until OnUsbDevices runs and again after the last entry is removed, which makes
     * GetConnectedDevices return -2027.
     */
    private List<DeviceList> connectedDeviceList = null;
    private boolean isDeviceInit = false;
    /**
     * Static, so every instance shares the cached details of the last successful Init.
     */
    private static DeviceInfo info;
    /**
     * Static and volatile: one capture flag across all instances, read without the lock by
     * callbacks and polling loops.
     */
    private static volatile boolean isCaptureRunning;
    /**
     * Threads currently parked in Init or IsDeviceConnected, kept so OnUsbDeviceConnected can
     * interrupt them.
     */
    private Thread initThread, isConnectThread;

    /**
     * Static, so the callback passed to the most recently constructed instance receives events for
     * all of them.
     */
    private static MarvisAuth_Callback marvis_auth_callback;


    public MarvisAuth(Context context, MarvisAuth_Callback callback) {
        marvis_auth_callback = callback;
        // Registering with the native side routes its preview and completion events to this
        // instance's callbacks.
        MarvisAuthNative.RegisterCallback(this);
        mUsbHost = new MUsbHost(context, this);
        mUsbHost.RegisteredUsbHost();
    }

    public void SetLogProperties(String filepath, LogLevel logLevel) {
        // A null or empty path leaves logging as it was and reports nothing.
        if (filepath != null && filepath.length() != 0) {
            MarvisAuthNative.EnableLogs(logLevel.getValue(), filepath);
        }
    }

    public int GetSupportedDevices(List<String> devices) {
        try {
            DeviceList[] Devices = null;
            // Single-element array used as an out parameter so the native call can return the
            // count.
            int count[] = {0};

            // First call only queries the number of supported devices
            int ret = MarvisAuthNative.GetSupportedDeviceList(Devices, count);
            if (ret != 0)
                return ret;

            // No supported devices: returns the 0 status without touching the caller's list.
            if (count[0] == 0)
                return ret;

            // Second call fills an array sized from the first call's count.
            Devices = new DeviceList[count[0]];
            ret = MarvisAuthNative.GetSupportedDeviceList(Devices, count);
            if (ret == 0) {
                for (int i = 0; i < count[0]; i++) {
                    devices.add(Devices[i].Model);
                }
            }
            return ret;
        } catch (Exception ex) {
            return -2062;
        }
    }

    public int GetConnectedDevices(List<String> devices) {
        if (connectedDeviceList == null)
            return -2027;

        // Appends to the caller's list without clearing it first.
        for (DeviceList Device : connectedDeviceList) {
            devices.add(Device.Model);
        }

        return 0;
    }

    /**
     * Synchronized on the instance so two Init calls cannot both run Uninit and the wait at once.
     */
    public synchronized int Init(DeviceModel _deviceModel, DeviceInfo scannerInfo) {
        if (_deviceModel == null)
            return -2027;

        try {

            // Fast path: already initialized for the same model, so cached details are copied and
            // 0 is returned without a native call.
            if (isDeviceInit && info != null) {
                if (deviceModel == _deviceModel) {
                    if (scannerInfo != null) {
                        scannerInfo.Model = info.Model;
                        scannerInfo.Make = info.Make;
                        scannerInfo.SerialNo = info.SerialNo;
                        scannerInfo.Width = info.Width;
                        scannerInfo.Height = info.Height;
                        scannerInfo.DPI = info.DPI;
                    }

                    return 0;
                }
            }

            // A differing or absent model forces Uninit and a wait for a USB attach event; the
            // later native init uses the model the USB host reported, not the argument.
            if (deviceModel == null || deviceModel != _deviceModel) {
                Uninit();

                // Wait up to 10 seconds for the USB host to report the device
                try {
                    initThread = Thread.currentThread();

                    // wait needs the monitor of the object it waits on; OnUsbDeviceConnected ends
                    // the wait early by interrupting this thread, which lands in the empty catch.
                    synchronized (initThread) {
                        initThread.wait(1000 * 10);
                    }
                } catch (InterruptedException e) {

                } finally {
                    initThread = null;
                }

                // Still no device after the wait or interrupt, so -2025 is returned.
                if (deviceModel == null)
                    return -2025;
            }

            // A fresh DeviceInfo is created per attempt, so a failed init leaves the static cache
            // holding whatever the native call wrote.
            info = new DeviceInfo();
            int ret = MarvisAuthNative.InitDevice(fd, deviceModel.getDeviceName(), info);
            if (ret == 0) {
                if (scannerInfo != null) {
                    scannerInfo.Model = info.Model;
                    scannerInfo.Make = info.Make;
                    scannerInfo.SerialNo = info.SerialNo;
                    scannerInfo.Width = info.Width;
                    scannerInfo.Height = info.Height;
                    scannerInfo.DPI = info.DPI;
                }
                isDeviceInit = true;
            } else {
                // On failure the model is looked up again by its own name and initialization is
                // marked false.
                deviceModel = DeviceModel.valueFor(deviceModel.getDeviceName());
                isDeviceInit = false;
            }

            return ret;

        } catch (Exception ex) {
            return -2062;
        }
    }

    public int Uninit() {
        try {
            // A running capture is stopped before the native uninit.
            if (isCaptureRunning) {
                StopCapture();
            }

            // Clears info and flags whatever the native result, but keeps fd and deviceModel so a
            // later Init of the same model skips the ten-second wait.
            int ret = MarvisAuthNative.Uninit();
            info = null;
            isDeviceInit = false;
            isCaptureRunning = false;
            return ret;
        } catch (Exception ex) {
            return -2062;
        }
    }

    public int GetImage(byte[] image, int[] iSize, int noOfRetries, ImageFormat format) {
        if (deviceModel == null)
            return -2027;

        if (!isDeviceInit || fd == 0)
            return -2025;

        if (image == null || iSize == null) {
            return -2026;
        }

        // Image buffer plus 1078-byte BMP header
        int[] Size = new int[1];
        // Example: a 640 by 480 sensor gives 307200 + 1078 = 308278 bytes.
        Size[0] = info.Width * info.Height + 1078;
        byte[] imgBuff = new byte[Size[0]];
        // The native call may rewrite Size[0], and only that many bytes are copied to the caller's
        // buffer.
        int ret = MarvisAuthNative.GetImage(imgBuff, Size, format.getValue(), noOfRetries);
        if (ret == 0) {
            iSize[0] = Size[0];
            System.arraycopy(imgBuff, 0, image, 0, Size[0]);
        }
        return ret;
    }

    public boolean IsDeviceConnected(DeviceModel deviceModel) {
        if (deviceModel == null)
            return false;

        // When the argument matches the stored model the check goes straight to native.
        if (this.deviceModel == deviceModel) {
            return MarvisAuthNative.IsDeviceConnected(fd, deviceModel.getDeviceName()) == 0;
        } else if (this.deviceModel == null) {
            // Wait up to 10 seconds for the USB host to report the device
            try {
                isConnectThread = Thread.currentThread();

                synchronized (isConnectThread) {
                    isConnectThread.wait(1000 * 10);
                }
            } catch (InterruptedException e) {

            } finally {
                isConnectThread = null;
            }

            // Only reached when no model was stored; still none after the wait means false.
            if (this.deviceModel == null)
                return false;
        }

        // Reached when a model is stored but differs from the argument, or once the wait produced
        // one; uses the argument's name with the current fd.
        return MarvisAuthNative.IsDeviceConnected(fd, deviceModel.getDeviceName()) == 0;
    }

    public String GetErrorMessage(int iError) {
        // The two codes produced by this class are described here; all others come from the native
        // library.
        if (iError == -2062)
            return "Unhandled exceptions";
        else if (iError == -2061)
            return "Capture not running";
        else
            return MarvisAuthNative.GetErrDescription(iError);
    }

    public int StartCapture(int quality, int timeout) {
        // Class lock makes checking and claiming the flag one step, so only one StartCapture or
        // AutoCapture across all instances can claim it.
        synchronized (MarvisAuth.class) {
            if (isCaptureRunning) {
                return -2023;
            }
            isCaptureRunning = true;
        }

        // Each early exit below releases the flag it just claimed, or later captures would fail
        // with -2023.
        if (deviceModel == null) {
            isCaptureRunning = false;
            return -2027;
        }

        if (!isDeviceInit || fd == 0) {
            isCaptureRunning = false;
            return -2025;
        }
        int TO = 10, I = timeout;
        if (timeout > 40) {
            TO = timeout - 30;
        } else {
            if (timeout < 30)
                I = 30;
            TO = 10;
        }
        // Capture continues natively; on success the flag stays set until CompleteCallback,
        // StopCapture or Uninit clears it.
        int ret = MarvisAuthNative.StartCapture(quality, TO, I, 3);
        if (ret != 0) {
            isCaptureRunning = false;
        }
        return ret;
    }

    public int StopCapture() {
        if (deviceModel == null)
            return -2027;

        if (!isDeviceInit || fd == 0)
            return -2025;

        // Returns -2061 when no capture is flagged as running.
        if (!isCaptureRunning)
            return -2061;

        int ret = MarvisAuthNative.StopCapture();
        // Flag is cleared even when the native stop reports an error.
        isCaptureRunning = false;
        return ret;
    }

    public int MatchImage(byte[] imgBuff1, byte[] imgBuff2, int[] score) {
        // Only the init flag is checked; matching does not need fd or a model.
        if (!isDeviceInit) {
            return -2025;
        }
        if (imgBuff1 == null || imgBuff2 == null) {
            return -2026;
        }

        // Strip the 1078-byte BMP header from both images
        byte[] image1 = new byte[320 * 240 * 4];
        System.arraycopy(imgBuff1, 1078, image1, 0, imgBuff1.length - 1078);
        byte[] image2 = new byte[320 * 240 * 4];
        System.arraycopy(imgBuff2, 1078, image2, 0, imgBuff2.length - 1078);

        int iResult[] = {0};
        int ret = MarvisAuthNative.MatchImage(image1, image2, iResult);
        if (ret == 0) {
            // score is written only on success.
            score[0] = iResult[0];
        }
        return ret;
    }

    public String GetSDKVersion() {
        return MarvisAuthNative.GetVersion();
    }

    public boolean IsCaptureRunning() {
        return isCaptureRunning;
    }

    public void Dispose() {
        // Resets the tracked device and unregisters from the USB host.
        fd = 0;
        deviceModel = null;
        info = null;
        isDeviceInit = false;
        if (mUsbHost != null)
            mUsbHost.UnRegisteredUsbHost();
    }

    @Override
    public void OnUsbDevices(String UsbName) {
        // Replaces the whole list with this single device, so earlier entries are dropped.
        connectedDeviceList = new ArrayList<DeviceList>();
        DeviceList deviceList = new DeviceList();
        deviceList.Model = UsbName;
        connectedDeviceList.add(deviceList);

        if (marvis_auth_callback != null) {
            marvis_auth_callback.OnDeviceDetection(deviceList.Model, DeviceDetection.CONNECTED);
        }
    }

    @Override
    public void OnUsbDeviceConnected(boolean attached, int fd, DeviceModel deviceModel) {
        // Only an attach event stores fd and model; any event still wakes waiting threads.
        if (attached) {
            this.fd = fd;
            this.deviceModel = deviceModel;
        }
        // Wake any thread waiting in Init or IsDeviceConnected
        try {
            // Interrupting makes the pending wait in Init or IsDeviceConnected throw
            // InterruptedException and return early.
            if (initThread != null && initThread.isAlive()) {
                synchronized (initThread) {
                    initThread.interrupt();
                }
            }

            if (isConnectThread != null && isConnectThread.isAlive()) {
                synchronized (isConnectThread) {
                    isConnectThread.interrupt();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void OnUsbDeviceDisconnected(DeviceModel deviceModel) {
        // fd and model are cleared after Uninit; the list becomes null once its last entry is
        // removed.
        Uninit();

        this.fd = 0;
        this.deviceModel = null;
        DeviceList deviceList = new DeviceList();
        // deviceModel must be non-null here, since its name is read to find the list entry.
        deviceList.Model = deviceModel.getDeviceName();

        if (connectedDeviceList != null) {
            // Removes only the first entry whose model name matches.
            for (int i = 0; i < connectedDeviceList.size(); i++) {
                if (connectedDeviceList.get(i).Model.equals(deviceList.Model)) {
                    connectedDeviceList.remove(i);
                    break;
                }
            }

            if (connectedDeviceList.size() == 0)
                connectedDeviceList = null;
        }
        // Polls every 50 ms until no capture is flagged as running, so DISCONNECTED is reported
        // only after capture has ended.
        while (isCaptureRunning) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (marvis_auth_callback != null) {
            marvis_auth_callback.OnDeviceDetection(deviceList.Model, DeviceDetection.DISCONNECTED);
        }
    }

    public int AutoCapture(int quality, int[] imageStride, IrisAnatomy IrisA) {

        // Same class-wide claim as StartCapture, so the two capture modes exclude each other.
        synchronized (MarvisAuth.class) {
            if (isCaptureRunning) {
                return -2023;
            }
            isCaptureRunning = true;
        }

        if (deviceModel == null) {
            isCaptureRunning = false;
            return -2027;
        }

        if (!isDeviceInit || fd == 0) {
            isCaptureRunning = false;
            return -2025;
        }
        // Each early exit below releases the flag claimed above.
        if (imageStride == null || IrisA == null) {
            isCaptureRunning = false;
            return -2026;
        }
        int timeout = 55;
        int level = 85;
        int Iris = 3;

        // Blocks until the native auto capture returns; imageStride and IrisA are handed to it.
        int ret = MarvisAuthNative.AutoCapture(quality, timeout, level, Iris, imageStride, IrisA);
        // Cleared whatever the result, since this capture ends when the call returns.
        isCaptureRunning = false;
        return ret;
    }

    @Override
    public void CompleteCallback(int result, int quality, byte[] img, IrisAnatomy IrisA) {

        // Cleared before forwarding so the client may start a new capture from inside OnComplete.
        isCaptureRunning = false;

        if (marvis_auth_callback != null) {
            marvis_auth_callback.OnComplete(result, quality, img, IrisA);
        }
    }

    @Override
    public void PreviewCallback(int result, int quality, byte[] img, IrisAnatomy IrisA) {

        // Preview frames are forwarded without touching the capture flag.
        if (marvis_auth_callback != null) {
            marvis_auth_callback.OnPreview(result, quality, img, IrisA);
        }
    }
}
