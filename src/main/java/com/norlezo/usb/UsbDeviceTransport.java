/*
 * Moves command, reply and data frames between an Android USB host and a device over one bulk IN
 * endpoint, one bulk OUT endpoint and vendor control transfers. The constructor binds a reusable
 * write request and read request to the endpoints, then asks the device for its USB speed and
 * sizes the packet buffers from the answer. Commands go out through sendCommandPacket, which reads
 * the reply into the shared responseBuffer. getPayload, getPayloadLength, readPayload and readData
 * interpret that buffer, so they must follow a command call. Data frames carry a six-byte header
 * before the payload.
 */
package com.norlezo.usb;

import android.annotation.SuppressLint;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;
import android.os.SystemClock;

import com.norlezo.DeviceDelegate;
import com.norlezo.IBioMiniDevice;
import com.norlezo.protocol.PacketCodec;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

/** Host-side USB device driver using USB Host API. */
public final class UsbDeviceTransport implements DeviceLink {
    /**
     * Vendor request codes for control transfers: uploadFirmware uses ENABLE, CONFIG and DATA, and
     * readBytes and readByte use STATUS and READ.
     */
    private static final int ENABLE_REQUEST = 0x00C9;
    private static final int CONFIG_REQUEST = 0x00D6;
    private static final int DATA_REQUEST   = 0x00D7;
    private static final int READ_REQUEST   = 0x00DF;
    private static final int STATUS_REQUEST = 0x00DE;

    private static final int CODE_C2 = 0xC2;
    private static final int CODE_EF = 0xEF;
    private static final int CODE_E2 = 0xE2;

    public static final int protocolMagic = 0xAE;
    public static final int maxBlockSize = 512;
    public static final int bufferCapacity = 512;
    public static final int timeoutRetries = 5;
    public static final int controlIndexA = 1;
    public static final int controlIndexB = 1;

    static final int modeOne = 2;
    static final int modeTwo = 3;

    static final int modeThree = 5;
    static final int modeFour = 6;

    static final int flagOne = 0x01;
    static final int flagTwo = 0x02;
    static final int flagThree = 0x03;
    static final int flagFour = 0x04;

    static final int stageOne = 2;
    static final int stageTwo = 3;
    static final int stageFour = 6;
    static final int stageThree = 5;

    public static final int blockSize = 512;
    public static int maxPayloadLength = 512;
    public static int minPayloadLength = 64;
    /**
     * Starts at 64 and is raised to 512 by the constructor's speed probe unless the device reports
     * full speed. txBuffer, rxBuffer, responseBuffer and every frame split depend on it.
     */
    public int maxPacketSize = PacketCodec.PacketSize.USB_PACKET_64.size;
    private String TAG = "BioMiniSDK";
    private int timeoutMillis;
    private DeviceDelegate delegate;
    private UsbDeviceConnection connection;
    private UsbRequest[] requestPool;
    private int requestCount; // the number of USB Request objects in the pool
    private boolean busy;
    private int offset; // where received data is copied into the caller's buffer
    private int bufferCount; // the number of buffers in the pool
    private ByteBuffer[] buffers;
    private int totalCapacity;
    private final boolean connected;
    private byte[] scratch;
    private UsbRequest readRequest; // bulk receiving USB Request
    private UsbRequest writeRequest; // bulk sending USB Request
    public byte[] txBuffer;
    private byte[] rxBuffer;
    public byte[] payloadBuffer;
    public byte[] responseBuffer;
    public int maxRecordSize;

    public UsbDeviceTransport(UsbDeviceConnection deviceConnection, UsbEndpoint endpointIn, UsbEndpoint endpointOut) {
        busy = false;
        connected = true;
        offset = 0;
        delegate = null;
        bufferCount = 10;
        // Each pool buffer holds 0x4000 = 16384 bytes, so 10 buffers give 163840 bytes.
        totalCapacity = bufferCount * 0x4000;
        timeoutMillis = 140;
        scratch = new byte[0x8000];
        connection = null;
        inEndpoint = null;
        outEndpoint = null;

        requestPool = new UsbRequest[10];
        requestCount = 0;
        writeRequest = new UsbRequest();
        readRequest = new UsbRequest();
        buffers = new ByteBuffer[bufferCount];

        inEndpoint = endpointIn;
        outEndpoint = endpointOut;
        this.connection = deviceConnection;

        for (int i = 0; i < requestCount; i++) {
            requestPool[i].close();
        }

        requestCount = 0;


        // Pool requests are created here but not bound to an endpoint; allocateRequests replaces
        // and binds them before they can be queued.
        for (int i = 0; i < bufferCount; i++) {
            buffers[i] = ByteBuffer.allocate(0x4000);
            requestPool[i] = new UsbRequest();
        }

        // bulkWrite queues on writeRequest (OUT) and bulkRead on readRequest (IN), so both must be
        // bound before the speed probe below.
        try {
            writeRequest.initialize(connection, outEndpoint);
            readRequest.initialize(connection, inEndpoint);
        } catch (Exception e) {
            Objects.toString(e.getCause());
            e.getMessage();
        }

        // Ask the device for its USB speed to pick the packet size.
        PacketCodec.PacketSize type = PacketCodec.PacketSize.USB_PACKET_64;
        // The probe uses the same header as sendCommandPacket: byte 0 is 2, byte 1 is the packet
        // type, byte 2 is the request, and the rest is zero.
        byte[] packet = new byte[type.size];
        byte[] buffer = new byte[type.size];
        Arrays.fill(packet, 0, type.size, (byte)0);
        packet[0] = 2;
        packet[1] = (byte)PacketCodec.PacketType.PAC_GET.code;
        packet[2] = (byte)PacketCodec.VendorRequest.VAT_USB_TYPE.code;
        if(this.bulkWrite(packet, type.size)) {
            // The reply counts only if its type (top bit masked off with 127) and request echo the
            // probe and status byte 5 is OK. Byte 6 then holds the speed code: full speed gives 64
            // and any other code gives 512. If any check fails, maxPacketSize stays 64.
            if (this.bulkRead(buffer, type.size) &&
                    packet[1] == (buffer[1] & 127) &&
                    packet[2] == buffer[2] &&
                    buffer[5] == IBioMiniDevice.ErrorCode.OK.value()) {
                maxPacketSize = ((int) buffer[6] == PacketCodec.UsbSpeed.UVT_USB_FULLSPEED.code) ?
                64 : 512;
            }
        }

        // The payload buffer drops the 6-byte header. maxRecordSize is 16383 frames of payload:
        // (512-6)*16383 = 8289798 bytes at 512, or 58*16383 = 950214 at 64.
        this.txBuffer = new byte[this.maxPacketSize];
        this.rxBuffer = new byte[this.maxPacketSize];
        this.responseBuffer = new byte[this.maxPacketSize];
        this.payloadBuffer = new byte[this.maxPacketSize - 6];
        this.maxRecordSize = ((this.maxPacketSize - 6) * 16383);
    }

    /**
     * Cancels only the first requestCount pooled requests, the ones allocateRequests has bound.
     */
    private void cancelRequests() {
        for (int i = 0; i < requestCount; i++) {
            requestPool[i].cancel();
        }
    }

    @Override
    public synchronized boolean readFromEndpoint(byte[] out, byte data)
    {
        // Queues one 64-byte read on pool slot 0, blocks in requestWait and copies what arrived
        // into out starting at offset. Slot 0 must have been bound by allocateRequests first.
        busy = true;
        System.currentTimeMillis();

        for (int i = 0; i <= 0; i += 1) {
            requestPool[0].setClientData(this);
            buffers[0].position(0);
            if (!requestPool[0].queue(buffers[0], 64)) {
                busy = false;
                return false;
            }
        }

        for (int i = 0; i <= 0; i += 1) {
            if (null == connection) {
                break;
            }

            try {
                connection.requestWait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // After completion the buffer position equals the number of bytes received, so it is read
        // and then rewound before copying that many bytes.
        int position = buffers[0].position();
        buffers[0].position(0);

        buffers[0].get(scratch, 0, position);
        System.arraycopy(scratch, 0, out, offset, position);

        Arrays.fill(out, 64, 64, data);

        busy = false;


        return true;
    }

    @Override
    public boolean readBytes(int index, int count, byte[] byteOut) {
        byte[] result = new byte[2];
        boolean ok = false;

        for (int i = 0; i < count; i++) {
            byte[] frame = new byte[64];
            frame[0] = (byte)(index + i);
            boolean received;

            if (controlOut(STATUS_REQUEST, frame, 0x1) && controlIn(READ_REQUEST, frame, 0x40)) {
                result[0] = frame[0];
                received = true;
            } else {
                received = false;
            }

            // The 10 ms pause follows every attempt, so a read of n bytes takes at least n*10 ms.
            SystemClock.sleep(10L);
            if(!received){
                return false;
            }

            byteOut[i] = result[0];
            ok = true;
        }

        return ok;
    }


    @Override
    public synchronized int sendCommandPacket(int controlValue, int index, int flag, byte[] data) {
        Arrays.fill(txBuffer, 0, this.maxPacketSize, (byte)0);
        txBuffer[0] = 2;
        txBuffer[1] = (byte)controlValue;
        txBuffer[2] = (byte)index;
        PacketCodec.writeValue(txBuffer, 3, flag);
        if (data != null) {
            // Data longer than the frame is cut: with 64-byte packets, a 100-byte array sends only
            // its first 58 bytes.
            System.arraycopy(data, 0, txBuffer, 6, Math.min(data.length, txBuffer.length - 6));
        }

        if (bulkWrite(txBuffer, this.maxPacketSize)) {
            return getResultCode(controlValue, index);
        } else {
            return -1;
        }
    }

    @Override
    public boolean controlOut(int request, byte[] buffer, int length)
    {
        // Request type 0 is host to device, with value and index 0. Any result other than -1
        // counts as success, even a short transfer.
        return connection.controlTransfer(0,
                request, 0, 0, buffer, length, timeoutMillis) != -1;
    }

    @Override
    public boolean controlIn(int request, byte[] buffer, int length)
    {
        // Request type 128 sets the device-to-host direction bit. Unlike controlOut, this succeeds
        // only when exactly length bytes arrive.
        return connection.controlTransfer(128,
                request, 0, 0, buffer, length, timeoutMillis) == length;
    }

    @Override
    public byte[] getPayload() {
        // Returns the same array on every call, so the next getPayload overwrites what a caller
        // kept.
        System.arraycopy(responseBuffer, 6, payloadBuffer, 0, payloadBuffer.length);
        return payloadBuffer;
    }

    @Override
    public int getPayloadLength() {
        // The length is read at offset 6 of the last reply; a negative value becomes 0 and
        // anything above maxRecordSize is capped.
        int dataLength =  PacketCodec.readValue(responseBuffer, 6);
        dataLength = (dataLength < 0) ? 0 : dataLength;
        if (dataLength > maxRecordSize)
            return maxRecordSize;
        else
            return dataLength;
    }

    @Override
    public byte[] getResponse() {
        return responseBuffer;
    }

    @Override
    public int sendCommand(int controlValue, int index, int flag) {
        return sendCommandPacket(controlValue, index, flag, null);
    }

    @Override
    public int sendCommandWord(int controlValue, int index, int valueOne,
        int valueTwo)
    {
        // Packs valueOne as the high byte and valueTwo as the low byte: 0x12 and 0x34 give 0x1234,
        // and bits above 8 are dropped (0x1FF counts as 0xFF).
        return sendCommandPacket(controlValue, index,
            (valueOne & 0xFF) << 8 | (valueTwo & 0xFF), null);
    }

    @Override
    public int sendCommandWithData(int controlValue, int index, int valueOne,
        int valueTwo, byte[] data)
    {
        return sendCommandPacket(controlValue, index,
            (valueOne & 0xFF) << 8 | (valueTwo & 0xFF), data);
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public boolean writeData(byte[] inBuffer, int length)
    {
        // Splits inBuffer into frames of maxPacketSize-6 bytes. Example with 64-byte packets and
        // length 130: frames carry 58 bytes (sequence 0), 58 bytes (sequence 1) and 14 bytes
        // (sequence 0x4002). Sequence then reaches 0x4003, which ends the loop.
        int maxPayload = maxPacketSize - 6;
        boolean ok = false;
        if (maxPayload <= 0)
            return false;

        if (length <= 0)
            return false;

        int offset = 0;
        int sequence = 0;
        int frameLength = maxPayload;

        do {
            txBuffer[0] = 4;
            txBuffer[1] = (byte) PacketCodec.PacketType.PAC_DATA_OUT.code;
            txBuffer[2] = 0x00;

            // The last frame carries the 0x4000 flag.
            if (offset + maxPayload >= length) {
                sequence |= 0x4000;
                frameLength = length - offset;
                ok = true;
            }

            PacketCodec.writeValue(txBuffer, 3, sequence);

            System.arraycopy(inBuffer, offset, txBuffer, 6, frameLength);
            // A failed write stops the loop with offset short of length, so the result is false
            // even if the last-frame flag was set.
            if (!bulkWrite(txBuffer, maxPacketSize))
                break;

            sequence += 1;
            offset += frameLength;
        } while (sequence < 0x4000);

        // If 0x4000 frames go out without reaching the end, sequence hits 0x4000 with ok still
        // false.
        return ok && (length == offset);
    }

    /**
     * Sets where readFromEndpoint places received bytes in the caller's buffer.
     */
    private void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int getStatus(PacketCodec.PacketType type,
        PacketCodec.VendorRequest request, PacketCodec.UsbSpeed usbSpeed)
    {
        // The speed code travels in the frame's value field at offset 3.
        return sendCommandPacket(type.code, request.code, usbSpeed.code, null);
    }

    @Override
    public int getStatusWithData(PacketCodec.PacketType type,
        PacketCodec.VendorRequest request, PacketCodec.UsbSpeed usbSpeed, byte[] data)
    {
        return sendCommandPacket(type.code, request.code, usbSpeed.code, data);
    }

    @Override
    public int getResult(PacketCodec.PacketType type,
        PacketCodec.VendorRequest request, PacketCodec.UsbSpeed usbSpeed)
    {
        // Sends nothing; it reads one reply and checks only type and request, so valueCode plays
        // no part.
        int typeCode = type.code;
        int requestCode = request.code;
        int valueCode = usbSpeed.code;
        return getResultCode(typeCode, requestCode);
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public synchronized boolean readPayload(byte[] out)
    {
        // Needs responseBuffer to hold a reply whose value at offset 6 is the record length. Each
        // frame copies min(58, remaining) bytes at 64-byte packets: a 100-byte record takes 58
        // then 42, and remaining ends at -16. Succeeds only if a frame carried bit 0x40000000 at
        // offset 3 and all bytes were counted.
        int recordLength = PacketCodec.readValue(responseBuffer, 6);
        int maxPayload = maxPacketSize - 6;
        if (out.length < recordLength || maxPayload <= 0) {
            return false;
        }
        if (recordLength <= 0) {
            return false;
        }

        int offset = 0;
        boolean done = false;
        do {
            bulkRead(rxBuffer, maxPacketSize);
            System.arraycopy(rxBuffer, 6, out, offset, Math.min(maxPayload, recordLength));
            done = (PacketCodec.readValue(rxBuffer, 3) & 0x40000000) != 0;
            recordLength -= maxPayload;
            offset += maxPayload;
        } while (rxBuffer[5] == 0 && !done && recordLength > 0);

        return done && recordLength <= 0;
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public synchronized byte[] readData()
    {
        // Works like readPayload but allocates exactly the announced length, rejecting 0, negative
        // lengths and lengths above maxRecordSize. Returns null instead of false.
        int recordLength = PacketCodec.readValue(responseBuffer, 6);
        int maxPayload = maxPacketSize - 6;
        if (maxPayload <= 0) {
            return null;
        }
        if(recordLength <=  0 || recordLength > maxRecordSize){
            return null;
        }
        byte[] out = new byte[recordLength];

        int offset = 0;
        boolean done = false;
        do {
            bulkRead(rxBuffer, maxPacketSize);
            System.arraycopy(rxBuffer, 6, out, offset, Math.min(maxPayload, recordLength));
            done = (PacketCodec.readValue(rxBuffer, 3) & 0x40000000) != 0;
            recordLength -= maxPayload;
            offset += maxPayload;
        } while (rxBuffer[5] == 0 && !done && recordLength > 0);

        if(done && (recordLength <= 0)) {
            return out;
        }
        return null;
    }

    @Override
    public int sendFrame(PacketCodec.PacketType type,
        PacketCodec.VendorRequest request, int valueOne, int valueTwo, byte[] data)
    {
        return sendCommandPacket(type.code, request.code,
            (valueOne & 0xFF) << 8 | (valueTwo & 0xFF), data);
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public boolean bulkRead(byte[] out, int length)
    {
        // requestWait blocks until a queued request on the connection completes. True means the
        // request was queued and completed, not that length bytes arrived.
        readRequest.setClientData(this);
        if (!readRequest.queue(ByteBuffer.wrap(out), length))
            return false;
        connection.requestWait();
        return true;
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public boolean bulkWrite(byte[] buffer, int length)
    {
        writeRequest.setClientData(this);
        if (!writeRequest.queue(ByteBuffer.wrap(buffer), length))
            return false;
        connection.requestWait();
        return true;
    }

    @Override
    public boolean allocateRequests(int length, boolean force)
    {
        int maxLength = length;
        int numRequests, i;

        // Requests cover 16384 bytes each, rounded up: 40000 needs (40000+16383)/16384 = 3.
        maxLength = ((maxLength + 0x3FFF) / 0x4000);
        numRequests = maxLength;

        // With force false and the same count, the bound requests are kept as they are.
        if (!force && requestCount == numRequests) {
            return true;
        }

        for (i = 0; i < requestCount; i++) {
            requestPool[i].close();
        }

        if (numRequests > requestPool.length)
            return false;

        for (i = 0; i < numRequests; ++i) {
            requestPool[i] = new UsbRequest();
            if (!requestPool[i].initialize(connection, inEndpoint))
                return false;
            // requestCount advances only after each successful initialize, so it counts the
            // requests that are really bound.
            requestCount = (i + 1);
        }

        return true;
    }

    /**
     * A single-byte variant of readBytes that also pauses 10 ms after the attempt.
     */
    private boolean readByte(int index, byte[] out) {
        byte[] frame = new byte[64];
        boolean ok = false;
        frame[0] = (byte)index;
        if (!controlOut(STATUS_REQUEST, frame, 0x1) && controlIn(READ_REQUEST, frame, 0x40)) {
            out[0] = frame[0];
            ok = true;
        }
        SystemClock.sleep(10L);
        return ok;
    }

    /**
     * Set by the constructor: IN serves readRequest and the pool, OUT serves writeRequest.
     */
    private UsbEndpoint inEndpoint = null;
    private UsbEndpoint outEndpoint = null;



    @Override
    public void ensureCapacity(int length) {
        // Only grows. For example, 200000 bytes needs 13 buffers, which is more than 10, so
        // capacity becomes 13*16384 = 212992; 100000 needs 7 and changes nothing. The new requests
        // are unbound, and requestCount is reset to 0 until allocateRequests runs.
        int needed = (length + 0x3FFF) / 0x4000;
        if (needed > bufferCount) {
            bufferCount = needed;
            totalCapacity = bufferCount * 0x4000;

            int i;
            for (i = 0; i < requestCount; ++i) {
                requestPool[i].close();
            }

            requestCount = 0;

            // Growing the pool closes only the pooled requests; the device connection stays open.
            requestPool = new UsbRequest[bufferCount];
            buffers = new ByteBuffer[bufferCount];

            i = 0;

            while (i < bufferCount) {
                buffers[i] = ByteBuffer.allocate(0x4000);
                requestPool[i] = new UsbRequest();
                ++i;
            }

        }
    }
    /**
     * Fixed answer: this transport never reports pending data.
     */
    @Override
    public boolean hasPendingData()
    {
        return false;
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public synchronized int getResultCode(int expectedType, int expectedCmd)
    {
        // Reads one frame into responseBuffer, which is what the payload readers later parse. The
        // status is returned as a signed byte, so device codes of 0x80 and above come back
        // negative.
        if (bulkRead(responseBuffer, maxPacketSize)) {
            byte[] response = responseBuffer;
            int type = response[1] & 127;
            if (expectedType == type && expectedCmd == response[2]) {
                return response[5];
            }
        }
        return -1;
    }

    /**
     * Nothing to reset; the method has no body.
     */
    @Override
    public void reset()
    {
    }

    @Override
    public boolean uploadFirmware(int addr, int length, byte[] data) {
        byte[] pkt = new byte[64];
        int rc;

        pkt[0] = 0x01;

        rc = connection.controlTransfer(0, ENABLE_REQUEST, 0, 0, pkt, 1, 0);
        if(rc != -1) {
            pkt[0] = (byte)0xAE;
            pkt[1] = (byte)((addr>>8) & 0xFF);
            pkt[2] = (byte)((addr) & 0xFF);
            // Only the low 8 bits of length reach the device: 300 is sent as 0x2C.
            pkt[3] = (byte)(length & 0xFF);
            rc = connection.controlTransfer(0, CONFIG_REQUEST, 0, 0, pkt, 4, 0);
            if (rc != -1) {
                rc = connection.controlTransfer(128, DATA_REQUEST, 0, 0, data, length, 0);
                if(rc != -1) {
                    pkt[0] = 0x00;
                    rc = connection.controlTransfer(0, ENABLE_REQUEST, 0, 0, pkt, 1, 0);
                }
            }
        }

        return rc != -1;
    }

    @Override
    public boolean isCancelled()
    {
        return false;
    }

    @Override
    public boolean isEnumerated()
    {
        return false;
    }

    @Override
    public void close2()
    {
        // Closes the pooled requests, both bulk requests and the connection. Bulk and control
        // methods dereference connection afterwards, so none may be called after close2.
        int i;
        for (i = 0; i < requestCount; ++i)
            requestPool[i].close();
        readRequest.close();
        writeRequest.close();
        connection.close();
        connection = null;
        requestCount = 0;
    }

    @Override
    public boolean isStreaming()
    {
        return false;
    }

    @Override
    public String getSerialNumber()
    {
        // Always null, since no serial number is read.
        return null;
    }

    @Override
    public int getFirmwareVersion() { return 0; }
}
