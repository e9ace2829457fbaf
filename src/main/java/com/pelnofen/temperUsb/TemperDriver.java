/*
 * Drives a USB thermometer through one of two transports: Android's UsbManager bulk endpoints, or
 * the native TemperDriverJni functions when nativeMode is set. Each device request begins by
 * writing a 12-byte command frame and then reads a fixed-size reply into a new array. connect()
 * binds and checks the device, then loads calibration data, the firmware version and the offsets.
 * measureTemperature() depends on all of these: it feeds data blocks together with the calibration
 * block to the native calculation and reduces ten rounds of readings to one value. The connected
 * flag, the endpoints and the connection are shared by UsbPermissionReceiver, the request methods
 * and disconnect(), so connect() must succeed before any reading.
 */
package com.pelnofen.temperUsb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;

public class TemperDriver {
    /**
     * Evaluates to 16384 bytes, the smaller of the two values; bulkRead() splits replies into
     * chunks of this size.
     */
    private static final int BLOCK_SIZE = Math.min(36864, 16384);
    /**
     * verifyDeviceInfo() accepts a device only when its reported codes match one entry of this
     * array.
     */
    private static final DeviceSpec[] SUPPORTED_DEVICES = {new DeviceSpec(10479, 4145, 1569)};
    private PendingIntent permissionIntent;
    /**
     * Last reply from readDataBlock(); a null here makes measureTemperature() return early.
     */
    private byte[] sampleData;
    /**
     * bindDevice() fills each endpoint only while it is null, so once set they are kept across
     * later binds.
     */
    private UsbEndpoint outEndpoint = null;
    private UsbEndpoint inEndpoint = null;
    private UsbDevice device = null;
    private UsbDeviceConnection connection = null;
    private Context context = null;
    /**
     * Last value returned by measureTemperature(); it is returned unchanged when a measurement is
     * cut short.
     */
    private float temperature = 0.0f;
    private float rawTemperature = 0.0f;
    /**
     * Replaced by verifyDeviceInfo() on each call with a freshly read copy.
     */
    private com.microsoft.clarity.i5.TemperDeviceInfo deviceInfo = null;
    /**
     * Reply of readInfoBlock(), passed with every data block to temperCalculation(); it stays null
     * until connect() reads it.
     */
    private byte[] calibrationData = null;
    /**
     * Decides which offsets connect() loads (above 21) and whether measureTemperature() runs the
     * distance correction (23 or above).
     */
    private int firmwareVersion = 0;
    public final String version = "AraJar_1.0.3";
    /**
     * Selects the native transport over the UsbManager one; only setNativeMode() changes it.
     */
    private boolean nativeMode = false;
    /**
     * When true, measureTemperature() snaps its result onto the fixed steps of correctionTable.
     */
    private boolean compensationEnabled = true;
    /**
     * Most recent round of readings in degrees, indexed by position in the native result, so that
     * result must hold at most 64 values.
     */
    private float[] samples = new float[64];
    private float averageTemperature = 0.0f;
    private boolean ready = false;
    private int threshold = 50;
    /**
     * Added to the averaged reading to form adjustedTemperature; it comes from readAmbientOffset()
     * on firmware above 21, otherwise from getCompensation().
     */
    private float compensation = 0.0f;
    /**
     * Added to the average to form correctedTemperature; readNoiseOffset() sets it only on
     * firmware above 21, otherwise it keeps its last value.
     */
    private float adjustment = 0.0f;
    /**
     * Row is the reading's index in the native result and column is the round of
     * measureTemperature(); rows the native result does not reach keep earlier values, zero at
     * first.
     */
    private float[][] sampleMatrix = (float[][]) Array.newInstance(float.class, 64, 10);
    private float peakTemperature = 0.0f;
    private float topAverage = 0.0f;
    /**
     * Set by readLevelDistance(); measureTemperature() sets it to 50 when the firmware is below
     * 23.
     */
    private float levelDistance = -1.0f;
    private float adjustedTemperature = -1.0f;
    private float correctedTemperature = -1.0f;
    /**
     * Band edges for the final step of measureTemperature(): entries 0..1 bound an upward shift of
     * 0.5, entries 8..9 a downward one, and consecutive pairs select a correctionTable value.
     */
    private float[] thresholdTable = {33.5f, 35.3f, 35.6f, 35.8f, 36.0f, 36.5f, 37.0f, 37.3f, 38.0f, 42.0f};
    private float[] correctionTable = {36.0f, 36.1f, 36.2f, 36.3f, 36.6f, 36.7f};
    private boolean connected = false;
    private UsbManager usbManager = null;
    /**
     * permissionReceiver binds the device once access is granted; the filter registered for
     * attachReceiver also covers attach and detach broadcasts.
     */
    private final BroadcastReceiver permissionReceiver = new UsbPermissionReceiver(this);
    private final BroadcastReceiver attachReceiver = new AttachReceiver(this);

    /**
     * Holds the vendor code, product code and revision that verifyDeviceInfo() matches against the
     * device's own report.
     */
    private static final class DeviceSpec {
        private int vendorCode;
        private int productCode;
        private int revision;

        // The arguments are ignored; the supported device values are fixed.
        public DeviceSpec(int vendorCode, int productCode, int i) {
            this(null, null, null, 10479, 4145, 1569);
        }

        /**
         * The three strings are not stored; only the three codes are kept for matching.
         */
        private DeviceSpec(String name, String vendor, String architecture, int vendorCode, int productCode, int revision) {
            this.vendorCode = vendorCode;
            this.productCode = productCode;
            this.revision = revision;
        }
    }

    /**
     * nativeMode is still false here, so both steps run; they use the argument because the context
     * field is assigned only afterwards.
     */
    public TemperDriver(Context context) {
        if (!this.nativeMode) {
            registerReceivers(context);
            scanDevices(context);
        }
        this.context = context;
    }

    /**
     * Takes the first IN and the first OUT endpoint of interface 0 and opens the device; returns 0
     * on success, -1 without an interface, and -2 when either direction is missing. usbManager
     * must already be set by registerReceivers() or scanDevices().
     */
    final int bindDevice(UsbDevice device) {
        UsbInterface usbInterface = device.getInterface(0);
        if (usbInterface == null) {
            return -1;
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            // 128 and 0 are the values of UsbConstants.USB_DIR_IN and USB_DIR_OUT.
            if (this.inEndpoint == null && endpoint.getDirection() == 128) {
                this.inEndpoint = endpoint;
            }
            if (this.outEndpoint == null && endpoint.getDirection() == 0) {
                this.outEndpoint = endpoint;
            }
        }
        if (this.inEndpoint == null || this.outEndpoint == null) {
            String.valueOf(this.inEndpoint);
            String.valueOf(this.outEndpoint);
            return -2;
        }
        this.connection = this.usbManager.openDevice(device);
        // Device and connection are stored together; releaseResources() clears both.
        this.device = device;
        this.connected = true;
        return 0;
    }

    /**
     * Sends the whole buffer in one bulk transfer with a 1000 ms timeout and returns the
     * transfer's byte count or its negative result.
     */
    private int bulkWrite(byte[] buffer, int timeout) throws IOException {
        return this.connection.bulkTransfer(this.outEndpoint, buffer, buffer.length, 1000);
    }

    /**
     * Sends the fixed 12-byte frame, reads a 12-byte reply, then writes data and returns that
     * reply; only sendCalibrationCommand() calls it. It returns null when not connected, when the
     * first native write fails (which also clears connected), or when a UsbManager transfer
     * throws.
     */
    private byte[] exchangeData(byte[] data) {
        if (!this.connected) {
            return null;
        }
        byte[] response = new byte[12];
        byte[] infoCmd = {-1, -86, 1, 0, 12, -89, 0, 64, 0, 0, 0, -22};
        if (this.nativeMode) {
            if (libUsbWrite(infoCmd, 12, 1000) < 0) {
                this.connected = false;
                return null;
            }
            libUsbRead(response, 12, 1000);
            if (response[0] == 255 && response[1] == 170 && response[2] == 129) {
                String.format("%d.%d,%d,%d\n\r", Byte.valueOf(response[6]), Byte.valueOf(response[7]), Byte.valueOf(response[8]), Byte.valueOf(response[9]));
            }
            libUsbWrite(data, data.length, 1000);
            return response;
        }
        try {
            bulkWrite(infoCmd, 1000);
            bulkRead(response, 1000);
        } catch (IOException e) {
            return null;
        }
        if (response[0] == 255 && response[1] == 170 && response[2] == 129) {
            String.format("%d.%d,%d,%d\n\r", Byte.valueOf(response[6]), Byte.valueOf(response[7]), Byte.valueOf(response[8]), Byte.valueOf(response[9]));
        }
        try {
            bulkWrite(data, 1000);
            return response;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Closes the connection only while connected, then clears the device and connection under the
     * instance lock; the endpoints are left as they are, so a later bindDevice() keeps using them.
     */
    final void releaseResources(Context context) {
        synchronized (this) {
            if (this.device != null) {
                UsbDeviceConnection usbConnection = this.connection;
                if (usbConnection != null) {
                    if (this.connected) {
                        usbConnection.close();
                        this.connected = false;
                    }
                    this.connection = null;
                }
                this.device = null;
            }
        }
        // Context.unregisterReceiver throws for a receiver that is not registered, so such a
        // receiver is skipped.
        BroadcastReceiver broadcastReceiver = this.attachReceiver;
        if (broadcastReceiver != null) {
            try {
                context.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
        BroadcastReceiver broadcastReceiver2 = this.permissionReceiver;
        if (broadcastReceiver2 != null) {
            try {
                context.unregisterReceiver(broadcastReceiver2);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * attachReceiver also receives the permission action, so one permission broadcast reaches both
     * receivers. The system fills the device and the answer into the permission intent: it must be
     * mutable, and Android 14 allows that only for an intent bound to this package. Android 12 and
     * later ask for the mutability flag, and Android 14 for the receivers' export flag.
     */
    private void registerReceivers(Context context) {
        // The result is discarded, so registration goes ahead even on hardware without USB host
        // support.
        context.getPackageManager().hasSystemFeature("android.hardware.usb.host");
        this.usbManager = (UsbManager) context.getSystemService("usb");
        int mutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        this.permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.pelnofen.temperUsb.USB_PERMISSION").setPackage(context.getPackageName()), mutable);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelnofen.temperUsb.USB_PERMISSION");
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.attachReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.attachReceiver, intentFilter);
        }
        // Built again with the same request code, action, package and flags, so the system hands
        // back a matching PendingIntent, and requestPermission() uses the one stored last.
        this.permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.pelnofen.temperUsb.USB_PERMISSION").setPackage(context.getPackageName()), mutable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.permissionReceiver, new IntentFilter("com.pelnofen.temperUsb.USB_PERMISSION"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.permissionReceiver, new IntentFilter("com.pelnofen.temperUsb.USB_PERMISSION"));
        }
    }

    /**
     * Walks every attached device. A device that is already permitted and has matching ids is
     * bound; every other device gets a permission request through permissionIntent, which
     * registerReceivers() must have set first. Returns the last bindDevice() result, or -1 when
     * nothing was bound.
     */
    final int scanDevices(Context context) {
        int i = -1;
        this.usbManager = (UsbManager) context.getSystemService("usb");
        for (UsbDevice usbDevice : this.usbManager.getDeviceList().values()) {
            usbDevice.getProductId();
            usbDevice.getVendorId();
            // A granted permission alone does not bind the device: its product and vendor ids must
            // also equal these values.
            if (this.usbManager.hasPermission(usbDevice) && usbDevice.getProductId() == 4145 && usbDevice.getVendorId() == 10477) {
                i = bindDevice(usbDevice);
            } else {
                this.usbManager.requestPermission(usbDevice, this.permissionIntent);
            }
        }
        return i;
    }

    // Reads the buffer in chunks of BLOCK_SIZE; returns the total read or the failing transfer result.
    private int bulkRead(byte[] buffer, int timeout) throws IOException {
        int total = 0;
        int read;
        byte[] block = new byte[BLOCK_SIZE];
        int i = 0;
        while (true) {
            // The block count rounds up: 132 bytes with BLOCK_SIZE 16384 gives (132 + 16383) /
            // 16384 = 1 block.
            if (i >= (buffer.length + BLOCK_SIZE - 1) / BLOCK_SIZE) {
                return total;
            }
            // The last block takes the remainder, 132 % 16384 = 132 here; an exact multiple of
            // BLOCK_SIZE keeps full blocks because the test is strictly greater.
            int length = BLOCK_SIZE * (i + 1) > buffer.length ? buffer.length % BLOCK_SIZE : BLOCK_SIZE;
            read = this.connection.bulkTransfer(this.inEndpoint, block, length, timeout);
            // A zero or negative result ends the loop and is returned instead of the total; bytes
            // already copied stay in buffer.
            if (read <= 0) {
                break;
            }
            // Copies length bytes rather than read bytes, so after a short transfer the rest of
            // that slice holds whatever block held before (zeros on the first pass).
            System.arraycopy(block, 0, buffer, BLOCK_SIZE * i, length);
            total += read;
            i++;
        }
        return read;
    }

    /**
     * Requests a 256-byte block, which connect() keeps as calibrationData. Returns null when not
     * connected, when the native write fails (also clearing connected), or when a UsbManager
     * transfer throws; otherwise the reply is returned even if the read was short.
     */
    private byte[] readInfoBlock() {
        if (!this.connected) {
            return null;
        }
        byte[] response = new byte[256];
        byte[] infoCmd = {-1, -86, 1, 0, 12, 1, 0, 0, 0, 0, 0, 12};
        if (this.nativeMode) {
            if (libUsbWrite(infoCmd, 12, 1000) < 0) {
                this.connected = false;
                return null;
            }
            libUsbRead(response, response.length, 1000);
        } else {
            try {
                bulkWrite(infoCmd, 1000);
                bulkRead(response, 1000);
            } catch (IOException e) {
                return null;
            }
        }
        if (response[0] == 255 && response[1] == 170 && response[2] == 129) {
            String.format("%d.%d,%d,%d\n\r", Byte.valueOf(response[6]), Byte.valueOf(response[7]), Byte.valueOf(response[8]), Byte.valueOf(response[9]));
        }
        return response;
    }

    /**
     * Uses the same request pattern with a 132-byte reply. Unlike readInfoBlock(), it also returns
     * null when bulkRead() reports a negative result, which ends measureTemperature().
     */
    private byte[] readDataBlock() {
        if (!this.connected) {
            return null;
        }
        byte[] response = new byte[132];
        byte[] infoCmd = {-1, -86, 1, 0, 12, 2, 0, 0, 0, 0, 0, 15};
        if (this.nativeMode) {
            if (libUsbWrite(infoCmd, 12, 1000) < 0) {
                this.connected = false;
                return null;
            }
            libUsbRead(response, response.length, 1000);
        } else {
            try {
                bulkWrite(infoCmd, 1000);
                if (bulkRead(response, 1000) < 0) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
        }
        if (response[0] == 255 && response[1] == 170 && response[2] == 129) {
            String.format("%d.%d,%d,%d\n\r", Byte.valueOf(response[6]), Byte.valueOf(response[7]), Byte.valueOf(response[8]), Byte.valueOf(response[9]));
        }
        return response;
    }

    /**
     * Its 64-byte reply is parsed by readDeviceInfo() and reused by sendCalibrationCommand() as
     * the frame it sends.
     */
    private byte[] readSensorBlock() {
        if (!this.connected) {
            return null;
        }
        byte[] response = new byte[64];
        byte[] infoCmd = {-1, -86, 1, 0, 12, -90, 0, 0, 0, 0, 0, -85};
        if (this.nativeMode) {
            if (libUsbWrite(infoCmd, 12, 1000) < 0) {
                this.connected = false;
                return null;
            }
            libUsbRead(response, response.length, 1000);
        } else {
            try {
                bulkWrite(infoCmd, 1000);
                bulkRead(response, 1000);
            } catch (IOException e) {
                return null;
            }
        }
        if (response[0] == 255 && response[1] == 170 && response[2] == 129) {
            String.format("%d.%d,%d,%d\n\r", Byte.valueOf(response[6]), Byte.valueOf(response[7]), Byte.valueOf(response[8]), Byte.valueOf(response[9]));
        }
        return response;
    }

    /**
     * Its 16-byte reply carries both offsets. On any failure an all-zero array is returned instead
     * of null, so both offset readers then yield 0.
     */
    private byte[] readStatusBlock() {
        byte[] response = new byte[16];
        if (!this.connected) {
            return response;
        }
        byte[] infoCmd = {-1, -86, 1, 0, 12, 7, 0, 16, 0, 0, 0, 26};
        if (this.nativeMode) {
            if (libUsbWrite(infoCmd, 12, 1000) < 0) {
                this.connected = false;
                return response;
            }
            libUsbRead(response, response.length, 1000);
        } else {
            try {
                bulkWrite(infoCmd, 1000);
                bulkRead(response, 1000);
            } catch (IOException e) {
                return response;
            }
        }
        if (response[0] == 255 && response[1] == 170 && response[2] == 129) {
            String.format("%d.%d,%d,%d\n\r", Byte.valueOf(response[6]), Byte.valueOf(response[7]), Byte.valueOf(response[8]), Byte.valueOf(response[9]));
        }
        return response;
    }

    /**
     * Each call sends its own status request, so connect() reads the status block twice.
     */
    private float readNoiseOffset() {
        byte[] bData = readStatusBlock();
        // Bytes 2 and 3 form a big-endian value in hundredths: 0x01 0x2C gives 300 / 100 = 3.0.
        return (((bData[2] & 255) << 8) | (bData[3] & 255)) / 100.0f;
    }

    private float readAmbientOffset() {
        byte[] bData = readStatusBlock();
        // Bytes 0 and 1 use the same big-endian hundredths form.
        return (((bData[0] & 255) << 8) | (bData[1] & 255)) / 100.0f;
    }

    /**
     * Overwrites the first six bytes of a fresh sensor block with the three two-byte pairs and
     * sends all 64 bytes through exchangeData(). connect() calls it only after verifyDeviceInfo()
     * fails, then checks once more. A null sensor block makes the first copy throw
     * NullPointerException.
     */
    private byte[] sendCalibrationCommand() {
        byte[] baseCmd = {40, -17};
        byte[] readCmd = {16, 49};
        byte[] oprCmd = {6, 33};
        byte[] infoData = readSensorBlock();
        System.arraycopy(baseCmd, 0, infoData, 0, baseCmd.length);
        System.arraycopy(readCmd, 0, infoData, baseCmd.length, readCmd.length);
        System.arraycopy(oprCmd, 0, infoData, baseCmd.length + readCmd.length, oprCmd.length);
        exchangeData(infoData);
        return infoData;
    }

    /**
     * Divides the device info's getCompensation() value by 100, so 150 gives 1.5. Returns 0 when
     * not connected and -1 when readDeviceInfo() yields null; both values go straight into
     * compensation.
     */
    private float getCompensation() {
        if (!this.connected) {
            return 0.0f;
        }
        com.microsoft.clarity.i5.TemperDeviceInfo info = readDeviceInfo();
        if (info == null) {
            Log.i("AraTemperDriver", "getDeviceDescription Fail.");
            return -1.0f;
        }
        int compenParam = info.getCompensation();
        Log.i("AraTemperDriver", "get compenParam:" + compenParam);
        return compenParam / 100.0f;
    }

    /**
     * In UsbManager mode this releases the connection and unregisters both receivers; in native
     * mode it closes through the library. Either way the driver ends up not connected and not
     * ready, so connect() must run again.
     */
    public void disconnect() {
        if (!this.nativeMode) {
            releaseResources(this.context);
        } else {
            usbClose();
        }
        this.connected = false;
        this.ready = false;
    }

    /**
     * ready only counts while connected, so a failed native write that clears connected also makes
     * this false.
     */
    public boolean isReady() {
        if (!this.connected) {
            return false;
        }
        return this.ready;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Returns -1 when not connected or when the request fails.
     */
    public int readFirmwareVersion() {
        if (!this.connected) {
            return -1;
        }
        byte[] initInfo = new byte[12];
        byte[] infoCmd = {-1, -86, 1, 0, 12, 50, 0, 0, 0, 0, 0, 63};
        if (this.nativeMode) {
            if (libUsbWrite(infoCmd, 12, 1000) < 0) {
                this.connected = false;
                return -1;
            }
            libUsbRead(initInfo, 12, 1000);
        } else {
            try {
                bulkWrite(infoCmd, 1000);
                if (bulkRead(initInfo, 1000) < 0) {
                    return -1;
                }
            } catch (IOException e) {
                return -1;
            }
        }
        // Little-endian, with byte 7 low and byte 8 high: 0x17 0x00 gives 23, which is logged as
        // 2.3.
        int verInt = ((initInfo[8] & 255) << 8) | (initInfo[7] & 255);
        Log.i("AraTemperDriver", "Fw Ver:" + String.format("%d.%d", Integer.valueOf(verInt / 10), Integer.valueOf(verInt % 10)));
        return verInt;
    }

    /**
     * True only if getVendorCode(), getProductCode() and getRevision() equal the vendorCode,
     * productCode and revision of some SUPPORTED_DEVICES entry.
     */
    private boolean verifyDeviceInfo() {
        int i;
        // Requires a connection: readDeviceInfo() returns null otherwise, and the calls below
        // would throw NullPointerException.
        this.deviceInfo = readDeviceInfo();
        this.deviceInfo.getVendorCode();
        this.deviceInfo.getProductCode();
        this.deviceInfo.getRevision();
        DeviceSpec[] deviceSpecArr = SUPPORTED_DEVICES;
        int length = deviceSpecArr.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                i = -1;
                break;
            }
            DeviceSpec deviceSpec = deviceSpecArr[i2];
            if (this.deviceInfo.getVendorCode() == deviceSpec.vendorCode && this.deviceInfo.getProductCode() == deviceSpec.productCode && this.deviceInfo.getRevision() == deviceSpec.revision) {
                i = 0;
                break;
            }
            i2++;
        }
        return i == 0;
    }

    // XOR of frame bytes 2..9; offset and length are not used.
    private static byte computeChecksum(byte[] frame, int offset, int length) {
        byte sum = 0;
        for (int i = 2; i < 10; i++) {
            sum = (byte) (sum ^ frame[i]);
        }
        return sum;
    }

    // Averages the six highest of all collected samples and records the highest one.
    private float computeAverage() {
        this.topAverage = 0.0f;
        float[] allSamples = new float[640];
        int idx = 0;
        // Flattens sampleMatrix row by row into 640 values, 64 readings by 10 rounds; cells not
        // written in this measurement still count.
        for (int i = 0; i < 64; i++) {
            for (int j = 0; j < 10; j++) {
                allSamples[idx] = this.sampleMatrix[i][j];
                idx++;
            }
        }
        // Bubble sort in descending order: each pass moves the smallest remaining value to the
        // end.
        for (int i2 = 0; i2 < 639; i2++) {
            for (int j2 = 0; j2 < 639 - i2; j2++) {
                if (allSamples[j2] < allSamples[j2 + 1]) {
                    float temp = allSamples[j2];
                    allSamples[j2] = allSamples[j2 + 1];
                    allSamples[j2 + 1] = temp;
                }
            }
        }
        // Example: top values 37.2, 37.1, 37.0, 36.9, 36.8 and 36.7 give 221.7 / 6 = 36.95.
        for (int i3 = 0; i3 < 6; i3++) {
            this.topAverage += allSamples[i3];
        }
        this.topAverage /= 6.0f;
        // After the sort, index 0 holds the highest value.
        this.peakTemperature = allSamples[0];
        return this.topAverage;
    }

    /**
     * Slices the 64-byte sensor block. Bytes 6, 10 and 14 start three 4-byte strings, bytes 0, 2,
     * 4 and 18 start big-endian 16-bit codes, and bytes 20..23 form a big-endian 32-bit value. A
     * null sensor block makes the first copy throw.
     */
    private com.microsoft.clarity.i5.TemperDeviceInfo readDeviceInfo() {
        if (!this.connected) {
            return null;
        }
        byte[] infoData = readSensorBlock();
        byte[] buffer = new byte[64];
        // Each field is copied into the zeroed buffer first, so the strings end in NUL characters
        // that trim() removes.
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(infoData, 6, buffer, 0, 4);
        String deviceName = new String(buffer).trim();
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(infoData, 10, buffer, 0, 4);
        String vendor = new String(buffer).trim();
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(infoData, 14, buffer, 0, 4);
        String architecture = new String(buffer).trim();
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(infoData, 0, buffer, 0, 2);
        // The mask keeps only bits 8..15, so a negative high byte spreads no sign bits: 0x81 0x02
        // gives 0x8102 = 33026.
        int versionRaw = (65280 & (buffer[0] << 8)) | (buffer[1] & 255);
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(infoData, 2, buffer, 0, 2);
        int vendorCode = (65280 & (buffer[0] << 8)) | (buffer[1] & 255);
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(infoData, 4, buffer, 0, 2);
        int productCode = (65280 & (buffer[0] << 8)) | (buffer[1] & 255);
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(infoData, 18, buffer, 0, 2);
        int hardwareRevision = (65280 & (buffer[0] << 8)) | (buffer[1] & 255);
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(infoData, 20, buffer, 0, 4);
        // Each byte is masked to its own position: 0x00 0x00 0x01 0x2C gives 300.
        return new com.microsoft.clarity.i5.TemperDeviceInfo(deviceName, vendor, architecture, versionRaw, vendorCode, productCode, hardwareRevision, (255 & buffer[3]) | ((buffer[0] << 24) & (-16777216)) | ((buffer[1] << 16) & 16711680) | ((buffer[2] << 8) & 65280));
    }

    /**
     * Returns 0 once a device is bound and its info verified. It returns -1 when no device is
     * reached (none bound in UsbManager mode, or native detect or open fails) or when native
     * verification fails twice, and -2 when UsbManager verification fails twice.
     */
    public int connect() {
        if (!this.nativeMode) {
            if (this.connected) {
                // One retry only: the calibration command is sent and the info is read again, and
                // a second mismatch leaves the driver not ready.
                if (!verifyDeviceInfo()) {
                    sendCalibrationCommand();
                    if (!verifyDeviceInfo()) {
                        this.ready = false;
                        return -2;
                    }
                }
                this.ready = true;
                this.calibrationData = readInfoBlock();
                this.firmwareVersion = readFirmwareVersion();
                // Firmware above 21 reports both offsets in the status block; older firmware falls
                // through to getCompensation() below, and adjustment keeps its value.
                if (this.firmwareVersion > 21) {
                    this.compensation = readAmbientOffset();
                    this.adjustment = readNoiseOffset();
                    return 0;
                }
            } else {
                // Only devices that are already permitted get bound; the others receive permission
                // requests and this call returns -1, so connect() has to be called again once
                // access is granted.
                scanDevices(this.context);
                if (!this.connected) {
                    return -1;
                }
                if (!verifyDeviceInfo()) {
                    sendCalibrationCommand();
                    if (!verifyDeviceInfo()) {
                        this.ready = false;
                        return -2;
                    }
                }
                this.ready = true;
                this.calibrationData = readInfoBlock();
                this.firmwareVersion = readFirmwareVersion();
                if (this.firmwareVersion > 21) {
                    this.compensation = readAmbientOffset();
                    this.adjustment = readNoiseOffset();
                    return 0;
                }
            }
            // Reached for firmware 21 or lower, including -1 from a failed version read.
            this.compensation = getCompensation();
            return 0;
        }
        // Open is tried only after detect succeeds, and the outcome replaces connected directly.
        this.connected = usbDetect() == 0 && usbOpen() == 0;
        if (this.connected) {
            if (verifyDeviceInfo()) {
                this.ready = true;
                this.calibrationData = readInfoBlock();
                this.firmwareVersion = readFirmwareVersion();
                if (this.firmwareVersion > 21) {
                    this.compensation = readAmbientOffset();
                    this.adjustment = readNoiseOffset();
                } else {
                    this.compensation = getCompensation();
                }
            } else {
                // Native mode retries once in the same way, but a second mismatch returns -1
                // rather than -2.
                sendCalibrationCommand();
                if (!verifyDeviceInfo()) {
                    this.ready = false;
                    return -1;
                }
                this.ready = true;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Blocks until 10 calculations succeed, pausing 70 ms per pass, so a call takes at least about
     * 700 ms. Failed calculations repeat with no limit. A data block that can't be read (the
     * device is not connected or is unplugged) or an interrupt ends the wait and returns the last
     * temperature.
     */
    public float measureTemperature() {
        float correctionFactor;
        // Counts successful rounds and selects the sampleMatrix column to write, from 0 to 9.
        int period = 0;
        do {
            this.sampleData = readDataBlock();
            if (this.sampleData == null) {
                return this.temperature;
            }
            // calibrationData must already be loaded by connect(); the native code reports its
            // outcome as one of two status strings, compared literally here.
            String result = temperCalculation(this.calibrationData, this.sampleData);
            if (result.equals("Calulate_Temper Finish!")) {
                int[] rawData = getTemperData();
                // Holds -999 while rounds run and is replaced by peakTemperature once ten rounds
                // are done.
                this.rawTemperature = -999.0f;
                for (int idx = 0; idx < rawData.length; idx++) {
                    // Values arrive in hundredths of a degree: 3654 becomes 36.54.
                    float temp = rawData[idx] / 100.0f;
                    this.samples[idx] = temp;
                    this.sampleMatrix[idx][period] = temp;
                }
                period++;
            } else if (result.equals("Calulate_Temper Fail!")) {
            }
            try {
                Thread.sleep(70L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag that catching InterruptedException cleared, so
                // callers can still see it.
                Thread.currentThread().interrupt();
                return this.temperature;
            }
        } while (period < 10);
        this.averageTemperature = computeAverage();
        this.rawTemperature = this.peakTemperature;
        // Example: an average of 36.2 with compensation 0.5 gives 36.7. This sum, not
        // correctedTemperature, becomes the returned result.
        this.adjustedTemperature = this.compensation + this.averageTemperature;
        this.correctedTemperature = this.averageTemperature + this.adjustment;
        if (this.firmwareVersion >= 23) {
            this.levelDistance = readLevelDistance();
            float distance = this.levelDistance;
            float finalTemp = this.correctedTemperature;
            // A second division by 10 after the one in readLevelDistance(): a raw 3000 becomes
            // 300.0 there and 30.0 here.
            float distCm = distance / 10.0f;
            // Piecewise linear correction by measuring distance; -9999 and -8888 mark out-of-range distances.
            if (0.0f <= distCm && distCm <= 20.0f) {
                // Example: distCm 10 gives 0.0125 × 10 + 0.18 = 0.305.
                correctionFactor = (0.0125f * distCm) + 0.18f;
            } else if (20.0f < distCm && distCm <= 30.0f) {
                // distCm 30 falls in this band at its upper edge: 0.026 × 30 − 0.09 = 0.69.
                correctionFactor = (0.025999999f * distCm) - 0.089999974f;
            } else if (30.0f < distCm && distCm <= 40.0f) {
                correctionFactor = (0.030000001f * distCm) - 0.21000004f;
            } else if (40.0f < distCm && distCm <= 50.0f) {
                correctionFactor = (0.012f * distCm) + 0.51f;
            } else if (50.0f < distCm && distCm <= 60.0f) {
                correctionFactor = (0.008000004f * distCm) + 0.7099998f;
            } else if (60.0f < distCm && distCm <= 70.0f) {
                correctionFactor = (0.027999997f * distCm) - 0.5599998f;
            } else if (70.0f < distCm && distCm <= 80.0f) {
                correctionFactor = (0.014999998f * distCm) + 0.35000014f;
            } else if (80.0f < distCm && distCm <= 90.0f) {
                correctionFactor = (0.016000008f * distCm) + 0.26999927f;
            } else if (90.0f < distCm && distCm <= 100.0f) {
                correctionFactor = (0.012f * distCm) + 0.63f;
            } else if (100.0f < distCm && distCm < 8180.0f) {
                correctionFactor = -9999.0f;
            } else {
                correctionFactor = -8888.0f;
            }
            if (correctionFactor == -9999.0f || correctionFactor == -8888.0f) {
                // An out-of-range distance leaves correctedTemperature at 65535 instead of a
                // corrected value.
                this.correctedTemperature = 65535.0f;
            } else {
                this.correctedTemperature = finalTemp + correctionFactor;
            }
        } else {
            this.levelDistance = 50.0f;
        }
        this.temperature = this.adjustedTemperature;
        if (this.compensationEnabled) {
            // Example: 34.0 is raised to 34.5 here and then falls in the first band below, giving
            // 36.0; 38.5 is lowered to 38.0 and matches no band.
            if (this.temperature >= 33.0f && this.temperature <= this.thresholdTable[1]) {
                this.temperature += 0.5f;
            } else if (this.temperature > this.thresholdTable[8] && this.temperature < this.thresholdTable[9]) {
                this.temperature -= 0.5f;
            }
            // After the shift, values in [36.0, 36.5), values from 37.3 up, and values at or below
            // 33.5 match no band and keep their value.
            if (this.temperature > this.thresholdTable[0] && this.temperature < this.thresholdTable[1]) {
                this.temperature = this.correctionTable[0];
            } else if (this.temperature >= this.thresholdTable[1] && this.temperature < this.thresholdTable[2]) {
                this.temperature = this.correctionTable[1];
            } else if (this.temperature >= this.thresholdTable[2] && this.temperature < this.thresholdTable[3]) {
                this.temperature = this.correctionTable[2];
            } else if (this.temperature >= this.thresholdTable[3] && this.temperature < this.thresholdTable[4]) {
                this.temperature = this.correctionTable[3];
            } else if (this.temperature >= this.thresholdTable[5] && this.temperature < this.thresholdTable[6]) {
                this.temperature = this.correctionTable[4];
            } else if (this.temperature >= this.thresholdTable[6] && this.temperature < this.thresholdTable[7]) {
                this.temperature = this.correctionTable[5];
            }
        }
        return this.temperature;
    }

    /**
     * Returns the distance in tenths of the raw value. It returns -1 when not connected or when
     * the native write fails, -2 if the write throws, and -3 if the read throws.
     */
    public float readLevelDistance() {
        if (!this.connected) {
            return -1.0f;
        }
        byte[] initInfo = new byte[12];
        byte[] infoCmd = {-1, -86, 1, 0, 12, -94, 0, 0, 0, 0, 0, -81};
        // Replaces the preset last byte with the XOR of bytes 2..9.
        infoCmd[infoCmd.length - 1] = computeChecksum(infoCmd, 2, 8);
        if (this.nativeMode) {
            if (libUsbWrite(infoCmd, 12, 1000) < 0) {
                this.connected = false;
                return -1.0f;
            }
            libUsbRead(initInfo, 12, 1000);
        } else {
            try {
                bulkWrite(infoCmd, 1000);
                try {
                    bulkRead(initInfo, 1000);
                } catch (IOException e) {
                    return -3.0f;
                }
            } catch (IOException e) {
                return -2.0f;
            }
        }
        if (initInfo[0] == 255 && initInfo[1] == 170 && initInfo[2] == 129) {
            String.format("%d.%d,%d,%d\n\r", Byte.valueOf(initInfo[6]), Byte.valueOf(initInfo[7]), Byte.valueOf(initInfo[8]), Byte.valueOf(initInfo[9]));
        }
        // Little-endian, byte 7 low and byte 8 high: 0x2C 0x01 gives 300, stored as 30.0.
        this.levelDistance = (((initInfo[8] & 255) << 8) | (initInfo[7] & 255)) / 10.0f;
        Log.i("AraTemperDriver", "getLvDistance:" + this.levelDistance + ",L:" + ((int) initInfo[7]) + ",H:" + ((int) initInfo[8]));
        return this.levelDistance;
    }

    /**
     * Disconnects the current transport first, which unregisters the receivers in UsbManager mode.
     * When switching to UsbManager mode it re-registers and rescans, then reconnects. Returns the
     * new mode rather than the connect() result, so the outcome shows only through isReady().
     */
    public boolean setNativeMode(boolean state) {
        disconnect();
        this.nativeMode = state;
        if (!this.nativeMode) {
            registerReceivers(this.context);
            scanDevices(this.context);
        }
        connect();
        return this.nativeMode;
    }

    /**
     * Holds the readings of the last successful temperCalculation() in hundredths of a degree;
     * measureTemperature() indexes samples with them, so more than 64 would overflow it.
     */
    private native int[] getTemperData();

    /**
     * Returns the status text that measureTemperature() compares against.
     */
    private native String temperCalculation(byte[] calibrationData, byte[] sampleData);

    private native int usbClose();

    private native int usbDetect();

    private native int usbOpen();

    /**
     * Every caller here ignores the return value and uses only the filled buffer.
     */
    public native byte[] libUsbRead(byte[] buffer, int length, int timeout);

    /**
     * A negative result on a request's first write makes the caller clear connected.
     */
    public native int libUsbWrite(byte[] buffer, int length, int timeout);

    static {
        // Loaded when the class is initialised, before any instance exists; native mode,
        // getTemperData() and temperCalculation() depend on it.
        System.loadLibrary("TemperDriverJni");
    }
}
