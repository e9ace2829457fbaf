package com.jalvarel.fingerprint.NXTSensor;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Talks to the fingerprint sensor over USB: it finds the device, asks for permission, claims
 * interface 0 and exchanges fixed-size little-endian packets on its bulk endpoints. Every command
 * method needs an open connection, because mConnection and the endpoints stay null until the
 * permission broadcast leads to a successful connectToSensor. Each reply is read straight after
 * its request on the shared bulk-in endpoint, and the command methods are not synchronized, so
 * overlapping exchanges from two threads could pair a request with the wrong reply.
 */
public final class NXTSensorManager {
    /**
     * Timeout in milliseconds for each USB transfer; data chunks in startCapture get twice this.
     */
    public static final int REQUEST_TIMEOUT = 1000;
    /**
     * In startCapture(int, ...) this is the floor for a positive finger wait: a request of 1 to
     * 999 ms is raised to 1000.
     */
    public static final int FINGER_AWAIT_DEFAULT_TIMEOUT = 1000;
    /**
     * Milliseconds slept between finger-presence polls; a positive wait is counted in steps of
     * this size.
     */
    public static final int FINGER_PRESENT_POLL_RATE = 500;
    private static final String TAG = "NXTSensorManager";
    /**
     * Prebuilt 8-byte requests with no payload, sent as they are. The last four bytes hold the
     * length 8 in little-endian order, as in the packets built with ByteBuffer below. These are
     * shared static arrays and must not be modified.
     */
    private static final byte[] SCALED_TOUCH_INFO_MSG = new byte[8];
    private static final byte[] SENSOR_RESET_MSG = new byte[8];
    static {
        SCALED_TOUCH_INFO_MSG[0] = (byte) 0x80;
        SCALED_TOUCH_INFO_MSG[1] = (byte) 0x38;
        SCALED_TOUCH_INFO_MSG[2] = (byte) 0x01;
        SCALED_TOUCH_INFO_MSG[3] = (byte) 0x00;
        SCALED_TOUCH_INFO_MSG[4] = (byte) 0x08;
        SCALED_TOUCH_INFO_MSG[5] = (byte) 0x00;
        SCALED_TOUCH_INFO_MSG[6] = (byte) 0x00;
        SCALED_TOUCH_INFO_MSG[7] = (byte) 0x00;

        SENSOR_RESET_MSG[0] = (byte) 0x80;
        SENSOR_RESET_MSG[1] = (byte) 0x0a;
        SENSOR_RESET_MSG[2] = (byte) 0x02;
        SENSOR_RESET_MSG[3] = (byte) 0x00;
        SENSOR_RESET_MSG[4] = (byte) 0x08;
        SENSOR_RESET_MSG[5] = (byte) 0x00;
        SENSOR_RESET_MSG[6] = (byte) 0x00;
        SENSOR_RESET_MSG[7] = (byte) 0x00;
    }

    // Handles the result of the USB permission request
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        // Only this class's own permission action is handled. The lock is the receiver instance,
        // so it orders onReceive calls only and does not exclude the manager's synchronized
        // methods.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action))
                synchronized(this){
                    // The device extra is only checked for null; connectToSensor works on mSensor,
                    // which connect() set before requesting permission.
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        // If permission is granted but the extra carries no device, no callback
                        // fires and mConnected stays as it was.
                        if(device != null){
                            mConnected = connectToSensor();
                            if( mConnCallback != null ) mConnCallback.onConnectionStatusChanged(mConnected);
                        }

                    } else {
                        // On denial mConnected is not touched; only the callback is told false.
                        Toast.makeText(mContext, "Device access permisison denied", Toast.LENGTH_SHORT).show();
                        if( mConnCallback != null ) mConnCallback.onConnectionStatusChanged(false);
                    }
                }
        }
    };
    private static final String ACTION_USB_PERMISSION = "com.jalvarel.fingerprint.USB_PERMISSION";
    private Context mContext;
    private UsbManager mUsbManager;
    private UsbDevice mSensor;
    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mBulkInEndpoint;
    private UsbEndpoint mBulkOutEndpoint;
    private boolean mConnected;
    /**
     * Moves only between 0 and 1, so the receiver is never registered or unregistered twice;
     * Context throws when asked to unregister a receiver that is not registered.
     */
    private byte mReceiversCount;
    private PendingIntent mPermissionIntent;
    private SensorConnectionCallback mConnCallback;

    public interface SensorConnectionCallback {
        void onConnectionStatusChanged(boolean connected);
    }

    /**
     * The callback is taken from the context only when the context implements
     * SensorConnectionCallback; otherwise connection results are not reported through a callback.
     */
    public NXTSensorManager(Context mContext) {
        this.mContext = mContext;
        this.mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if( this.mContext instanceof  SensorConnectionCallback){
            mConnCallback = (SensorConnectionCallback) mContext;
        }else{
            mConnCallback = null;
        }
    }

    /**
     *
     * Authenticate a challenge sent by the Host.
     *
     * @param challenge 8 byte large challenge code
     * @return A calculated response
     * @throws NXTException
     */
    private NXTResponseAuth authenticateSensor(byte[] challenge) throws NXTException {
        /*
         * CHALLENGE MSG:
         *  uint8_t COMMAND;
         *  uint8_t SEQ_CNT;
         *  uint8_t CHECKSUM;
         *  uint8_t PAD0;
         *  uint32_t LENGTH;
         *  uint8_t challenge[8];
         * RESPONSE MSG:
         * uint8_t COMMAND;
         * uint8_t SEQ_CNT;
         * uint8_t CHECKSUM;
         * uint8_t PAD0;
         * uint32_t LENGTH;
         * uint64_t response;
         * uint32_t SEC_code;
         */
        // Packet 1
        if( challenge == null || challenge.length != 8 ) throw new NXTException("AUTH_SENSOR: incorrect challenge parameter size");
        // 16 bytes: the 8-byte header plus the 8-byte challenge. The length field carries the full
        // packet size, header included.
        ByteBuffer packet = ByteBuffer.allocate(16);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x17);
        packet.put((byte) 0x0e);
        packet.put((byte) 0x00);
        packet.putInt(16);
        packet.put(challenge);

        int numberOfBytes;
        byte[] msg;
        byte[] recMsg;

        // array() returns the whole backing array, so the size sent is fixed by allocate, not by
        // how many bytes were put.
        msg = packet.array();
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending AUTH_SENSOR command");
        }

        // Packet 2
        recMsg = new byte[20];
        // Any count that is not negative is accepted, so bytes the device did not deliver stay
        // zero.
        Arrays.fill(recMsg, (byte) 0);
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to AUTH_SENSOR command");
        }
        // Byte 1 identifies the reply type in every exchange of this class; each command accepts
        // only its own value.
        if (recMsg[1] != 0x26) {
            throw new NXTResponseException("SENSOR_AUTH response expected, instead got " + Integer.toHexString(((int)recMsg[1] & 0xff)));
        }
        return new NXTResponseAuth(recMsg);
    }

    /**
     *
     * Send a user code (or a password) for user authentication.
     * @param mode user mode : supervisor, enroll, verify, match on chip
     * @param authCode A slot index if the user mode is match on chip | 8 byte large authentication code
     * @return A calculated response
     * @throws NXTException
     */
    private NXTResponseGeneralAck authenticateUser(NXTSensorConstants.UserMode mode, byte[] authCode) throws NXTException {
        /*
        * uint8_t COMMAND;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t userMode;
        * uint8_t user_id[8];
        *
        * uint8_t ERRORS;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t SENSOR_STATUS;
        * uint8_t PAD[7];
        * */
        if( authCode == null || authCode.length != 8 ) throw new NXTException("AUTH_USER: incorrect authCode parameter size");
        // 20 bytes are written: header 8, mode 1, three pad bytes, code 8. The mode goes on the
        // wire as its enum ordinal, so the constant order of NXTSensorConstants.UserMode is part
        // of the protocol.
        ByteBuffer packet = ByteBuffer.allocate(20);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x19);
        packet.put((byte) 0x0d);
        packet.put((byte) 0x00);
        packet.putInt(16);
        // userMode   byte[1]
        packet.put( (byte)mode.ordinal() );
        // PAD0   byte[1]
        packet.put((byte) 0x00);
        // PAD1   byte[1]
        packet.put((byte) 0x00);
        // PAD2   byte[1]
        packet.put((byte) 0x00);
        // authCode   byte[8]
        packet.put(authCode);

        byte[] msg = packet.array();
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending AUTH_USER command");
        }

        byte[] recMsg = new byte[16];
        Arrays.fill(recMsg, (byte) 0);
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to AUTH_USER command");
        }
        if (recMsg[1] != 0x20) {
            throw new NXTResponseException("SENSOR_STATUS response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }
        return new NXTResponseGeneralAck(recMsg);
    }

    /**
     * Uses interface 0 only. Returns true once the device is opened and the interface claimed; it
     * does not check that both bulk endpoints were found.
     */
    private boolean connectToSensor(){
        mInterface = mSensor.getInterface(0);
        if (mInterface != null) {
            //
            // Look for BULK type endpoints ,pair of bulk in and out endpoints
            //
            int numberOfEndpoints = mInterface.getEndpointCount();
            for (int i = 0; i < numberOfEndpoints; i++) {
                UsbEndpoint endpoint = mInterface.getEndpoint(i);
                // If the interface lists several bulk endpoints in one direction, the last one
                // wins.
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        mBulkInEndpoint = endpoint;
                    } else {
                        mBulkOutEndpoint = endpoint;
                    }
                }
            }

            // openDevice returns null on failure; nothing has been claimed at that point.
            mConnection = mUsbManager.openDevice(mSensor);
            if (mConnection == null) {
                return false;
            }

            // force = true lets Android detach a kernel driver that holds the interface.
            final boolean claimed = mConnection.claimInterface(mInterface, true);
            if (!claimed) {
                Toast.makeText(mContext, "Failed to establish FP Sensor connection", Toast.LENGTH_SHORT).show();
                mConnection.close();
                mConnection = null;
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Returns the first device with vendor id 0x298d and product id 0x1010 or 0x2020, or null. The
     * map's iteration order is not defined, so with several matching sensors attached the choice
     * is arbitrary.
     */
    private UsbDevice findFPSensorDevice(){
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        UsbDevice device = null;
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            if( ( device.getProductId() == 0x1010 || device.getProductId() == 0x2020 ) && device.getVendorId() == 0x0000298d ){
                return device;
            }
        }
        return null;
    }

    /**
     * Maps the error byte of a reply to text. The cases are written in hex, but the fallback
     * prints decimal: 0x39 gives "Unknown error code: 57".
     */
    public static String getErrorDescription( int code ) {
        switch(code){
            case  0:
                return "NO ERRORS OCCURED";
            case  0x30:
                return "Unknown command";
            case  0x10:
                return "Error in parameter fields";
            case  0x11:
                return "Data length error";
            case  0x12:
                return "Error in data field";
            case  0x31:
                return "Conditions of use are not satisfied";
            case  0x32:
                return "Communications error";
            case  0x33:
                return "Sensor H/W failure";
            case  0x34:
                return "DCA internal error";
            case  0x35:
                return "MCU internal error";
            case  0x36:
                return "MCU/FLASH internal error";
            case  0x37:
                return "User authentication error";
            case  0x38:
                return "Device is not calibrated or has failed";
            default:
                return "Unknown error code: " + code;
        }
    }

    /**
     * Status values as returned by getSensorStatus; startCapture relies on 0 (IDLE), 3 (CAPTURE
     * READY) and 6 (FP DATA READY).
     */
    public static String getSensorStatusDescription( byte code ){
        switch (code){
            case 0:
                return "IDLE";
            case 3:
                return "CAPTURE READY";
            case 4:
                return "BUSY";
            case 6:
                return "FP DATA READY";
            case 7:
                return "AWAITING DATA";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Communication diagnostic, diagType 3. The two caller bytes follow diagType unchanged and the
     * last payload byte is always zero; the reply is 16 bytes of type 0x29.
     */
    private NXTResponseDiagnostic runCommunicationDiagnostic(byte pad0 /* Pad count*/, byte pad1 ) throws NXTException {
        /*
        * uint8_t COMMAND;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t diagType; // 0x03
        * uint8_t patternType;
        * uint8_t PAD0;
        * uint8_t PAD1;
        * */
        // Packet 1
        ByteBuffer packet = ByteBuffer.allocate(12);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x07);
        packet.put((byte) 0x05);
        packet.put((byte) 0x00);
        packet.putInt(12);
        // diagType   byte[1] - 0x03
        packet.put((byte) 0x03);
        // patternType   byte[0x01] -
        packet.put(pad0);
        // PAD0   byte[1]
        packet.put(pad1);
        // PAD1   byte[1]
        packet.put((byte) 0x00);

        byte[] msg = packet.array();
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending DIAGNOSTIC command");
        }

        // Packet 2
        byte[] recMsg = new byte[16];
        Arrays.fill(recMsg, (byte) 0);
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to DIAGNOSTIC command");
        }
        if (recMsg[1] != 0x29) {
            throw new NXTResponseException("DIAGNOSTIC response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }
        return new NXTResponseDiagnostic(recMsg);
    }

    /**
     * Dead-pixel diagnostic, diagType 2. The payload order is rowCount1, the south flag as 0 or 1,
     * then rowCount2. The result is read only after a fixed 7-second wait, since the read itself
     * times out after REQUEST_TIMEOUT.
     */
    private NXTResponseDiagnostic runDeadPixelDiagnostic(byte rowCount1 /* Pad count*/, boolean isSouth, byte rowCount2 ) throws NXTException {
        /*
        * uint8_t COMMAND;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t diagType; // 0x02
        * uint8_t patternType;
        * uint8_t southEdge;
        * uint8_t PAD1;
        * */
        // Packet 1
        ByteBuffer packet = ByteBuffer.allocate(12);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x07);
        packet.put((byte) 0x04);
        packet.put((byte) 0x00);
        packet.putInt(12);
        // diagType   byte[1] - 0x02
        packet.put((byte) 0x02);
        // patternType   byte[0x01] -
        packet.put(rowCount1);
        // southEdge   byte[1]
        packet.put((byte) (isSouth ? 1 : 0 ) );
        // PAD1   byte[1]
        packet.put(rowCount2);

        byte[] msg = packet.array();
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending DEAD PIXEL DIAGNOSTIC command");
        }
        // Blocks the calling thread for 7 s. If interrupted, the wait ends early and the read
        // still runs.
        try {
            TimeUnit.SECONDS.sleep(7);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Packet 2 (Result)
        byte[] recMsg = new byte[16];
        Arrays.fill(recMsg, (byte) 0);
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to DEAD PIXEL DIAGNOSTIC command");
        }
        if (recMsg[1] != 0x29) {
            throw new NXTResponseException("DIAGNOSTIC response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }
        return new NXTResponseDiagnostic(recMsg);
    }

    /**
     * Returns without waiting for the result, which arrives later through the permission broadcast
     * and the callback. When no sensor is attached, the callback is told false at once. Calling
     * registerReceiver again here has no effect after the first time.
     */
    public synchronized void connect(){
        registerReceiver();
        mSensor = findFPSensorDevice();
        if (mSensor != null) {
            // The answer comes to mUsbReceiver via mPermissionIntent, which registerReceiver must
            // have created first.
            mUsbManager.requestPermission(mSensor, mPermissionIntent);
        } else {
            if( mConnCallback != null ) mConnCallback.onConnectionStatusChanged(false);
        }
    }

    /**
     * GET_APP_CRC
     * Request a CRC-32 of the firmware code. DCA+ to Host.
     *
     * @return returns a special class encapsulating the response.
     * @throws NXTException
     */
    public NXTResponseCRCInfo getAppCRC() throws NXTException {
        /*
        * uint8_t COMMAND;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * */
        // Packet 1
        ByteBuffer packet = ByteBuffer.allocate(8);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x35);
        packet.put((byte) 0x08);
        packet.put((byte) 0x00);
        packet.putInt(8);
        byte[] msg = packet.array();
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending GET_APP_CRC command");
        }
        // Packet 2
        byte[] recMsg = new byte[20];
        Arrays.fill(recMsg, (byte) 0);
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to GET_APP_CRC command");
        }
        if (recMsg[1] != 0x36) {
            throw new NXTResponseException("CRC_INFO response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }
        return new NXTResponseCRCInfo(recMsg);
    }

    /**
     * GET_ATTRIBUTES:
     * The Host sends a request to get the device attributes.
     * The Host must send a request to the device and wait for the data in the response.
     * DCA+ to Host
     *
     * @return returns a special class encapsulating the response.
     * @throws NXTException
     */
    public NXTResponseDeviceInfo getAttributes() throws NXTException {
        /*
         * uint8_t COMMAND;
         * uint8_t SEQ_CNT;
         * uint8_t CHECKSUM;
         * uint8_t PAD0;
         * uint32_t LENGSTH;
         * */
        // Packet 1
        ByteBuffer packet = ByteBuffer.allocate(8);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x13);
        packet.put((byte) 0x03);
        packet.put((byte) 0x00);
        packet.putInt(8);
        byte[] msg = packet.array();
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending GET_ATTRIBUTES command");
        }
        // Packet 2
        byte[] recMsg = new byte[92];
        Arrays.fill(recMsg, (byte)0);
        // A shorter reply leaves the tail of the 92-byte buffer zero.
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to GET_ATTRIBUTES command");
        }
        if (recMsg[1] != 0x23) {
            throw new NXTResponseException("DEVICE_INFO response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }
        return new NXTResponseDeviceInfo(recMsg);
    }

    /**
     * Describes every interface and endpoint of the found sensor. Returns an empty string before
     * connect() finds a sensor or after terminateConnection.
     */
    public String getDeviceUSBInfo(){
        StringBuilder sb = new StringBuilder();
        if( mSensor != null ){
            int interfaceCount = mSensor.getInterfaceCount();
            sb.append("NEXT Biometrics sensor\nInterface count: " + interfaceCount);
            for( int i = 0; i<interfaceCount; i++ ){
                UsbInterface inface = mSensor.getInterface(i);
                int endpointCount = inface.getEndpointCount();
                sb.append("\n\n\tINTERFACE #" + i);
                for( int j = 0; j < endpointCount; j++){
                    UsbEndpoint ep = inface.getEndpoint(j);
                    sb.append("\n\t\tENDPOINT #" + j);
                    switch (ep.getType()){
                        case UsbConstants.USB_ENDPOINT_XFER_BULK:
                            sb.append("\n\t\t\tTYPE = BULK");
                            break;
                        case UsbConstants.USB_ENDPOINT_XFER_CONTROL:
                            sb.append("\n\t\t\tTYPE = CONTROL");
                            break;
                        case UsbConstants.USB_ENDPOINT_XFER_INT:
                            sb.append("\n\t\t\tTYPE = INTERRUPT");
                            break;
                        default:
                            sb.append("\n\t\t\tTYPE = UNKNOWN");
                            break;
                    }

                    switch (ep.getDirection()){
                        case UsbConstants.USB_DIR_IN:
                            sb.append("\n\t\t\tDIR = INBOUND");
                            break;
                        case UsbConstants.USB_DIR_OUT:
                            sb.append("\n\t\t\tDIR = OUTBOUND");
                            break;
                            default:
                            sb.append("\n\t\t\tDIR = UNKNOWN");
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * GET_SCALED_TOUCH_INFO
     * The Host requests the data from the thermal scaled tach sensor
     * @return returns a special class encapsulating the response.
     * @throws NXTException
     */
    public NXTResponseTouchInfo getScaledTouchInfo() throws NXTException {
         /*
         * uint8_t COMMAND;
         * uint8_t SEQ_CNT;
         * uint8_t CHECKSUM;
         * uint8_t PAD0;
         * uint32_t LENGTH;
         * */
        // Packet 1
        int numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, SCALED_TOUCH_INFO_MSG, SCALED_TOUCH_INFO_MSG.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending TOUCH_INFO command");
        }
        // Packet 2
        byte[] recMsg = new byte[32];
        Arrays.fill(recMsg, (byte) 0);
        // Also runs on every poll of isFingerPresent, so each poll costs one request and one
        // 32-byte read.
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to GET_SCALED_TOUCH_INFO command");
        }
        if (recMsg[1] != 0x37) {
            throw new NXTResponseException("TOUCH_INFO response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }
        return new NXTResponseTouchInfo(recMsg);
    }

    /**
     * GET_STATUS:
     * Request sensor status
     *
     * Direct command
     * @return returns the status code
     * @throws NXTException
     */
    public byte getSensorStatus() throws NXTException {
        // Goes over the control endpoint, not the bulk pair, and startCapture calls it between
        // bulk exchanges. In USB terms, request type 0xc1 means device-to-host, vendor request,
        // interface recipient. A read of zero bytes leaves byte 0 at 0, which reads as IDLE.
        int numberOfBytes;
        /*
         *
         * SENSOR_STATUS:
         *  uint8_t SENSOR_STATUS;
         *  uint8_t PAD[7];
         *
         */
        byte[] recState = new byte[8];
        Arrays.fill(recState, (byte)0);
        numberOfBytes = mConnection.controlTransfer( 0xc1, 0x02, 0x0000, 0x0000, recState, recState.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending GET_STATUS command");

        }
        return recState[0];
    }

    /**
     * Reads the current stretch mode; the reply is 16 bytes of type 0x2a.
     */
    public NXTResponseStretchMode getStretchMode() throws NXTException {
        /*
         * uint8_t COMMAND;
         * uint8_t SEQ_CNT;
         * uint8_t CHECKSUM;
         * uint8_t PAD0;
         * uint32_t LENGTH;
         * */
        // Packet 1
        ByteBuffer packet = ByteBuffer.allocate(8);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x08);
        packet.put((byte) 0x0c);
        packet.put((byte) 0x00);
        packet.putInt(8);
        byte[] msg = packet.array();
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending GET_STRETCH_MODE command");
        }
        // Packet 2
        byte[] recMsg = new byte[16];
        Arrays.fill(recMsg, (byte) 0);
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to GET_STRETCH_MODE command");
        }
        if (recMsg[1] != 0x2a) {
            throw new NXTResponseException("STRETCH_MODE response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }
        return new NXTResponseStretchMode(recMsg);
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * True when the scaled touch delta is at least 40. Each call sends one TOUCH_INFO request and
     * throws if it fails.
     */
    public boolean isFingerPresent() throws NXTException {
        boolean result = false;
        NXTResponseTouchInfo touchInfo = getScaledTouchInfo();
        if( touchInfo.scaledTouchDelta >= 40 ){
            result = true;
        }
        return result;
    }

    /**
     * Register PendingIntent and IntentFilter to establish a connection to the device through a USB connection
     * provided a physical USB connection with the device ( Host <-> Device )
     */
    public synchronized void registerReceiver(){
        // Only the first call registers. The PendingIntent is created once and reused by every
        // later connect().
        if( mReceiversCount == 0 ){
            mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            mContext.registerReceiver(mUsbReceiver, filter);
            Log.i(TAG, "Registered USB permission receiver");
            mReceiversCount ++;
        }
    }

    /**
     * Send a challenge code to sensor and receive a corresponding response.
     * FW verifies it.
     * If valid, SET_MODE and SET_USER commands has now been already enabled.
     * @param challenge - random 8 byte generated challenge
     * @return
     * @throws NXTException
     */
    public NXTResponseGeneralAck sendChallenge(byte[] challenge) throws NXTException {
        /*
        * SEND_CHALLENGE:
        * Sent by the Host to the DCA+.
        * uint8_t COMMAND;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t challenge[8];
        *
        * GENERAL_ACK:
        * Information sent from the device to the Host.
        * uint8_t ERRORS;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t SENSOR_STATUS;
        * uint8_t PAD[7];
        */
        if( challenge == null || challenge.length != 8 ) throw new NXTException("SEND_CHALLENGE: incorrect challenge parameter size");
        // 8-byte header plus the 8-byte challenge. A null or wrong-sized challenge is rejected
        // before anything is sent.
        ByteBuffer packet = ByteBuffer.allocate(16);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x16);
        packet.put((byte) 0x09);
        packet.put((byte) 0x00);
        packet.putInt(16);
        packet.put(challenge);

        byte[] msg = packet.array();
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending SEND_CHALLENGE command");
        }

        byte[] recMsg = new byte[16];
        Arrays.fill(recMsg, (byte) 0);
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to SEND_CHALLENGE command");
        }
        if (recMsg[1] != 0x20) { // 0x20 <=> GENERAL ACK
            throw new NXTResponseException("SENSOR_STATUS response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }
        return new NXTResponseGeneralAck(recMsg);
    }

    /**
     * Always sends angleImageType 1 and expects a general ack of type 0x20.
     */
    public NXTResponseGeneralAck setPlainImage() throws NXTException {
        /*
        * SET_PLAIN_IMAGE:
        * uint8_t COMMAND;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t angleImageType;
        * uint8_t PAD[3];
        *
        * GENERAL ACK:
        * Information sent from the device to the Host.
        *
        * uint8_t ERRORS;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t SENSOR_STATUS;
        * uint8_t PAD[7];
        * */
        ByteBuffer packet = ByteBuffer.allocate(12);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x27);
        packet.put((byte) 0x0a);
        packet.put((byte) 0x00);
        packet.putInt(12);
        // angleImageType   byte[1]
        packet.put((byte) 0x01); // 0x00 - NORMAL IMAGE, 0x01 - PLAIN IMAGE
        // PAD0   byte[1]
        packet.put((byte) 0x00);
        // PAD1   byte[1]
        packet.put((byte) 0x00);
        // PAD2   byte[1]
        packet.put((byte) 0x00);

        byte[] msg = packet.array();
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending SET_PLAIN_IMAGE command");
        }

        byte[] recMsg = new byte[16];
        Arrays.fill(recMsg, (byte) 0);
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to SET_PLAIN_IMAGE command");
        }
        if (recMsg[1] != 0x20) {
            throw new NXTResponseException("SENSOR_STATUS response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }
        return new NXTResponseGeneralAck(recMsg);
    }

    /**
     * The mode goes on the wire as its enum ordinal, so the order of SensorStretchMode constants
     * must match the value list in the inline comment below.
     */
    public NXTResponseGeneralAck setStretchMode(NXTSensorConstants.SensorStretchMode stretchMode) throws NXTException {
        /*
        * SET_STRETCH_MODE:
        * Direction: Host to DCA.
        * uint8_t COMMAND;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t stretchMode;
        * uint8_t PAD[3];
        *
        * GENERAL ACK:
        * Information sent from the device to the Host.
        * Direction: DCA to Host.
        * uint8_t ERRORS;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t SENSOR_STATUS;
        * uint8_t PAD[7];
        *
        * */
        // Packet 1
        ByteBuffer packet = ByteBuffer.allocate(12);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x04);
        packet.put((byte) 0x0b);
        packet.put((byte) 0x00);
        packet.putInt(12);
        // stretchMode  byte[1]
        packet.put((byte)stretchMode.ordinal()); // 0 - 90, 1 - 105, 2 - 120, 3 - 136, 4 - 153, 5 - 171, 6 - 190
        // PAD0   byte[1]
        packet.put((byte) 0x00);
        // PAD1   byte[1]
        packet.put((byte) 0x00);
        // PAD2   byte[1]
        packet.put((byte) 0x00);

        byte[] msg = packet.array();
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending SET_STRETCH_MODE command");
        }
        // Packet 2
        byte[] recMsg = new byte[16];
        Arrays.fill(recMsg, (byte) 0);
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to SET_STRETCH_MODE command");
        }
        if (recMsg[1] != 0x20) {
            throw new NXTResponseException("SENSOR_STATUS response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }

        return new NXTResponseGeneralAck(recMsg);
    }

    /**
     *
     * @param enable - flag to turn the LED on or off
     * @return
     * @throws NXTException
     */
    public NXTResponseGeneralAck showLEDState(boolean enable) throws NXTException {
        /*
        * SHOW_LED_STATE:
        * uint8_t COMMAND;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGTH;
        * uint8_t ledFlag; //1 for on, 0 for off
        * uint8_t On LedSensor.h
        * uint8_t PAD[2];
        * uint8_t SEC_CODE;
        *
        * GENERAL ACK:
        * uint8_t ERRORS;
        * uint8_t SEQ_CNT;
        * uint8_t CHECKSUM;
        * uint8_t PAD0;
        * uint32_t LENGSTH;
        * uint8_t SENSOR_STATUS;
        * uint8_t PAD[7];
        * */
        // Packet 1
        ByteBuffer packet = ByteBuffer.allocate(12);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x0d);
        packet.put((byte) 0x07);
        packet.put((byte) 0x00);
        // Payload is the on/off flag, the fixed 6, then two zero bytes.
        packet.putInt(12);
        // ledFlag  byte[1]
        packet.put((byte)(enable ? 1 : 0)); // 1 for on, 0 for off
        // On  byte[1]
        packet.put((byte)6 ); // Fixed value
        // PAD0   byte[1]
        packet.put((byte) 0x00);
        // SEC_CODE   byte[1]
        packet.put((byte) 0x00);

        byte[] msg = packet.array();
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending SHOW_LED_STATE command");
        }
        // Packet 2
        byte[] recMsg = new byte[32];
        Arrays.fill(recMsg, (byte) 0);
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTResponseException("No response to SHOW_LED_STATE command");
        }
        if (recMsg[1] != 0x20) {
            throw new NXTResponseException("SENSOR_STATUS response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }

        return new NXTResponseGeneralAck(recMsg);
    }

    /**
     * No reply is read for this request.
     */
    public void softResetSensor() throws NXTException {
        int numberOfBytes;
        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, SENSOR_RESET_MSG, SENSOR_RESET_MSG.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("Failed sending SOFT_RESET command");
        }
    }


    /**
     *
     * Start image capture process, the method will wait until the capture process completes and the image data is received
     *
     * @param readoutType - direction of the image capture: bottom-top or top-bottom
     * @return - full image
     * @throws NXTException
     */
    public NXTResponseFingerPrint startCapture( NXTSensorConstants.SensorReadoutType readoutType) throws NXTException {
        /*
         * START_CAPTURE:
         * The Host sends a command to start a capture. This command will not cause an asynchronous capture.
         * In case of a MOC operation, all necessary data will be sent and a CAPTURE_RESPONSE will be provided.
         * The Host can send a CANCEL to stop capture early after the start command.
         * This is a single complete fingerprint capture from start to end.
         * Throughout the operation, the Host will receive unsolicited errors and sensor status responses if they occur.
         * Direction: Host to DCA.
         * uint8_t COMMAND;
         * uint8_t SEQ_CNT;
         * uint8_t CHECKSUM;
         * uint8_t PAD0;
         * uint32_t LENGTH;
         * uint8_t captureType; // 4 -Capture without MOC
         * uint8_t captureParams1[16];
         * uint8_t PAD0;
         * uint8_t PAD1;
         * uint8_t PAD2;
         * uint32_t SEC_CODE;
         * */
        if( !mConnected ) throw new NXTException("Sensor is not connected");
        // The exchange starts only from status 0 (IDLE). Any other state is refused before
        // anything is sent.
        byte sensorStatus = getSensorStatus();
        if( sensorStatus != 0) throw new NXTException("Sensor is not idle; Status code=" + sensorStatus);
        int numberOfBytes;

        // 32 bytes: 8 header, 1 capture type, 16 params, 3 pad, 4 SEC_CODE. Only captureParams[0]
        // is set; every other field is zero.
        ByteBuffer packet = ByteBuffer.allocate(32);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0x80);
        packet.put((byte) 0x12);
        packet.put((byte) 0x06);
        packet.put((byte) 0x00);
        packet.putInt(32);
        // uint8_t captureType; // 4 -Capture without MOC
        packet.put((byte) 0x04);
        // uint8_t captureParams1[16];
        // [direction; LfdDriverType; repetitionCount; lfdOffRepCount; lfdWarnRepCount; sendDebugInfoInTail; 10 bytes for future use]
        byte[] captureParams = new byte[16];
        // The readout direction is the enum ordinal, so SensorReadoutType must keep 0 for
        // top-to-bottom and 1 for bottom-to-top.
        Arrays.fill(captureParams, (byte)0);
        captureParams[0] = (byte) readoutType.ordinal(); // 1 - bottom-->top readout, 0 -top-->bottom readout
        packet.put(captureParams);
        // PAD0..PAD2  byte[3]
        packet.put(new byte[]{0,0,0});

        // SEC_CODE   byte[4]
        packet.putInt(0);
        byte[] msg = packet.array();

        numberOfBytes = mConnection.bulkTransfer(mBulkOutEndpoint, msg, msg.length, REQUEST_TIMEOUT);
        if (numberOfBytes < 0) {
            throw new NXTException("FP_CAPTURE: Failed sending START_CAPTURE command");
        }


        byte[] recMsg;
        // DATA OPERATIONS: GENERAL ACK followed by SENSOR DATA
        /*
        State transition:
        After DCA responded to the Host with ERRORS=0 and DeviceStatus =CAPTURE READY it will capture its internal image and set the DeviceStatus to FP_DATA_READY.
        After Host responded to the DCA Status change with GET DATA= 0x1 the DCA will transmit its internal image and set the DeviceStatus to IDLE.
        The DCA will process a CANCEL command independent of the currently set DeviceStatus.
        */
        // GENERAL ACK
        recMsg = new byte[32];
        numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, recMsg, recMsg.length, REQUEST_TIMEOUT);
        if(numberOfBytes < 0) {
            throw new NXTResponseException("FP_CAPTURE: No response to START_CAPTURE command");
        }
        if (recMsg[1] != 0x20) {
            throw new NXTResponseException("FP_CAPTURE: SENSOR_STATUS response expected, instead got " + Integer.toHexString(recMsg[1] & 0xff));
        }
        NXTResponseGeneralAck response = new NXTResponseGeneralAck(recMsg);
        // Both checks must pass before any image data is fetched: errors must be 0 and the status
        // must be 3 (CAPTURE READY).
        if( response.errors != 0 ) throw new NXTException("FP_CAPTURE: SENSOR_STATUS error:\n" + NXTSensorManager.getErrorDescription(response.errors));
        if( response.sensorStatus != 3 ) throw new NXTException("FP_CAPTURE: CAPTURE_READY status expected, got:" + response.sensorStatus);
        // Each data read takes at most 4096 bytes; this buffer is reused for every chunk.
        byte sensorData[] = new byte[4096];
        // Fixed 46080-byte image buffer. Chunk payloads are appended in order. More data than that
        // throws BufferOverflowException; less leaves the tail zero, because array() returns the
        // whole buffer.
        ByteBuffer capturedImage = ByteBuffer.allocate(46080);

        while (true){
            // Before every chunk the status must be 6 (FP DATA READY). Any other value aborts the
            // capture and drops what was received.
            sensorStatus = getSensorStatus();
            if( sensorStatus != 6 ) throw new NXTException("FP_CAPTURE: Not ready to receive data, status=" + sensorStatus);
            // Clears the previous chunk so a short read cannot leave its bytes in this one.
            Arrays.fill(sensorData, (byte) 0);
            // Data chunks get twice the normal timeout, 2000 ms.
            numberOfBytes = mConnection.bulkTransfer(mBulkInEndpoint, sensorData, sensorData.length, REQUEST_TIMEOUT * 2);
            if(numberOfBytes < 0){
                throw new NXTResponseException("FP_CAPTURE: Received no FP data");
            }
            if (sensorData[1] != 0x21) {
                throw new NXTResponseException("FP_CAPTURE: SENSOR_DATA response expected, instead got " + Integer.toHexString(sensorData[1] & 0xff));
            }
            NXTResponseSensorData fingerData = new NXTResponseSensorData(sensorData);
            capturedImage.put(fingerData.data);
            // The chunk with moreData 0 ends the loop, and its scan direction goes into the
            // result.
            if( fingerData.moreData == 0 ) return new NXTResponseFingerPrint( capturedImage.array(), fingerData.getScanDir() );
        }
    }

    /**
     * Close USB connection between Host and Device
     */
    public void terminateConnection(){
        // Unregisters first, so a permission broadcast arriving during teardown can no longer
        // reopen the device.
        unregReceiver();
        // Teardown runs only while mConnected is true. After it, connect() must run again before
        // any command.
        if( mSensor != null && mConnection != null && mConnected ){
            mConnection.releaseInterface(mInterface);
            mConnection.close();
            mConnected = false;
            mSensor = null;
            mConnection = null;
            mBulkInEndpoint = null;
            mBulkOutEndpoint = null;
            Log.i(TAG, "FP Sensor connection terminated, interface released");
        }
    }

    /**
     * Unregister PendingIntent and IntentFilter, to close a certain connection to the device
     */
    public synchronized void unregReceiver(){
        // Matches the single registration made by registerReceiver; a second call does nothing.
        if( mReceiversCount >= 1 ){
            mContext.unregisterReceiver(mUsbReceiver);
            Log.i(TAG, "unregistered USB permission receiver");
            mReceiversCount --;
        }
    }

    /**
     * Waits for a finger before capturing. timeExpected 0 captures at once, a negative value polls
     * without limit, and a positive one is raised to at least 1000 ms and polled every 500 ms.
     * Example: with 1200 ms, sleeps end at 500, 1000 and 1500 ms. A finger seen by the check at
     * 1000 ms still leads to capture; otherwise the loop ends once passTime reaches 1500, the
     * sensor is soft-reset and a timeout is thrown.
     */
    public NXTResponseFingerPrint startCapture( int timeExpected, NXTSensorConstants.SensorReadoutType type ) throws NXTException {
        if( !mConnected ) throw new NXTException("Sensor is not connected");
        // Checked here as well, so a busy sensor fails before any finger polling;
        // startCapture(type) checks for idle again just before sending.
        byte sensorStatus = getSensorStatus();
        if( sensorStatus != 0) throw new NXTException("Sensor is not idle; Status code=" + sensorStatus);

        if( timeExpected == 0 ){
            return startCapture(type);
        }else{

            // Positive waits below 1000 ms become 1000; negative values are left as they are.
            if( timeExpected < FINGER_AWAIT_DEFAULT_TIMEOUT && timeExpected > 0 ) timeExpected = FINGER_AWAIT_DEFAULT_TIMEOUT;

            int passTime = 0;

            // A negative timeout waits for the finger indefinitely
            if( timeExpected < 0 ){
                // Only a finger, an exception from getScaledTouchInfo, or an interrupt ends this loop.
                while( !isFingerPresent() ){
                    try {
                        TimeUnit.MILLISECONDS.sleep(FINGER_PRESENT_POLL_RATE);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new NXTException("Finger await interrupted");
                    }
                }
            }else if( timeExpected > 0 ){

                while( !isFingerPresent()  &&  passTime < timeExpected){
                    try {
                        TimeUnit.MILLISECONDS.sleep( FINGER_PRESENT_POLL_RATE );
                        // Only a completed sleep advances passTime. Time spent in each touch
                        // request is not counted, and an interrupted sleep adds nothing.
                        passTime += FINGER_PRESENT_POLL_RATE;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if( timeExpected > 0 && passTime >= timeExpected ){
                // The reset runs before the timeout is reported; if the reset itself throws, its
                // exception replaces the timeout.
                softResetSensor();
                throw new NXTException("Finger await timeout");
            }

            return startCapture(type);
        }
    }

}
