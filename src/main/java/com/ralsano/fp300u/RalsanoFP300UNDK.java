/*
 * Connects an Android USB fingerprint reader to native capture functions. The constructor
 * registers a receiver for a USB-permission broadcast and gives the native library the app's lib
 * directory. connectDevice asks for permission when needed, opens the device and passes its file
 * descriptor to the native driver, and captureImage then runs a native capture into the caller's
 * buffer.
 */
package com.ralsano.fp300u;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.ConditionVariable;

import com.pelnenor.devices.fscanners.ralsano.RalsanoException;
import com.pelnenor.lang.NCore;

public class RalsanoFP300UNDK {
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    private static final String TAG = "RalsanoScannerApi";
    private static String NOT_CONNECTED = "Device not connected";
    private static String CAPTURE_IMAGE_FAILED = "Capture image failed";
    private static final boolean DEBUG = false;

    private Context mContext = null;
    private ConditionVariable mSig;
    private UsbManager mDevManager;
    private PendingIntent mPermissionIntent = null;
    private UsbDeviceConnection mConnection;
    /**
     * Result code of the last native driver connect; a nonzero value makes captureImage refuse,
     * and disconnect resets it to 0.
     */
    private int mConnectrtn = 0;
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                }
            }
            // Wake up connectReader, which waits for the permission answer
            mSig.open();
        }
    };


    public RalsanoFP300UNDK(Context context, int flags) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        mContext = context.getApplicationContext();
        mSig = new ConditionVariable();
        mDevManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        // flags goes straight to PendingIntent.getBroadcast, so the caller chooses the mutability
        // flag that newer Android versions require.
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
                ACTION_USB_PERMISSION), flags);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        mContext.registerReceiver(mUsbReceiver, filter);
        SetFPLibraryPath("/data/data/" + NCore.getContext().getPackageName() + "/lib/");
    }

    private void connectReader(UsbManager manager, UsbDevice device) throws RalsanoException {
        if (!manager.hasPermission(device)) {
            // Closing the signal first makes block wait for the answer to this request instead of
            // returning at once from an earlier open.
            mSig.close();
            manager.requestPermission(device, mPermissionIntent);
            // block has no timeout, so this thread waits until the receiver runs and must not be
            // the thread that delivers the broadcast.
            mSig.block();
        }
        // Checked again because the receiver opens the signal whether permission was granted or
        // denied.
        if (!manager.hasPermission(device)) {
            throw new RalsanoException("No permission");
        }
        mConnection = manager.openDevice(device);
        if (mConnection == null) {
            throw new RalsanoException(NOT_CONNECTED);
        }
        if ((mConnection != null)
                && ((mConnectrtn = FP_ConnectCaptureDriver(mConnection.getFileDescriptor())) != 0)) {
            closeConnection();
            throw new RalsanoException(mConnectrtn);
        }
    }

    private void closeConnection() {
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
    }

    /**
     * Finds if ralsano FP reader is present
     *
     * @param vendorId  device vendor id
     * @param productId device product id
     */
    public static boolean isRalsanoDevice(int vendorId, int productId) {
        // Both accepted readers share vendor ID 0x0BCA and differ only in product ID.
        if (productId == 0x8360 && vendorId == 0x0BCA) {
            return true;
        } else if (productId == 0x8160 && vendorId == 0x0BCA) {
            return true;
        } else {
            return false;
        }
    }


    // Specific functions of Android NDK library
    public native int FP_ConnectCaptureDriver(int fileDescriptor);

    public native void FP_DisconnectCaptureDriver();

    public native void InitialSDK();

    public native int FP_Capture();

    public native void FP_GetImageBuffer(byte[] imageBuffer);

    public native void SetFPLibraryPath(String library_path);
    
    // End of Android NDK library specific functions

    public boolean captureImage(byte[] buffer) throws RalsanoException {
        if (mConnectrtn != 0)
            throw new RalsanoException(NOT_CONNECTED);
        int rtn = 0;
        rtn = FP_Capture();
        // The buffer is filled even when the capture fails; the return value only reports whether
        // FP_Capture returned 0.
        FP_GetImageBuffer(buffer);
        return rtn == 0;
    }

    public void close() {
        // Does not call FP_DisconnectCaptureDriver, so disconnect is the path that releases the
        // native driver.
        mContext.unregisterReceiver(mUsbReceiver);
        closeConnection();
    }

    public void connectDevice(UsbDevice device) throws RalsanoException {
        connectReader(mDevManager, device);
    }

    public void disconnect() {
        mConnectrtn = 0;
        // The native driver is released before the USB connection whose descriptor it was given is
        // closed.
        FP_DisconnectCaptureDriver();
        closeConnection();
    }

    public void initialize() {
        InitialSDK();
    }

}
