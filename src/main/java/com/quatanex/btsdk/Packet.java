package com.quatanex.btsdk;

/**
 * One packet of the scanner's Bluetooth protocol. All numbers are little-endian: byte 0 command,
 * byte 1 sequence number, bytes 4-7 total length, 8-11 data length, 12-15 session id; with data,
 * bytes 16-19 hold the CRC of the data and the data follows from byte 20.
 */
class Packet {
    /** Sequence number of the next packet created; a response carries the number of its request. */
    protected static byte PacketNumber = 0;

    protected byte command;
    protected byte SeqNo;
    protected int SessionID;
    protected int totalLength;
    protected int realDataLen;
    protected long dataCRC;
    protected byte[] data;

    protected static synchronized byte[] CreatePacket(byte command, int sessionID, byte[] data) {
        int dataLen = (data == null) ? 0 : data.length;
        int totalLength = (dataLen > 0) ? 20 + dataLen : 16;
        byte[] packet = new byte[totalLength];
        packet[0] = command;
        packet[1] = PacketNumber++;
        putInt(packet, 4, totalLength);
        putInt(packet, 8, dataLen);
        putInt(packet, 12, sessionID);
        if (dataLen > 0) {
            putInt(packet, 16, (int) CRC.ComputeCRC(data));
            System.arraycopy(data, 0, packet, 20, dataLen);
        }
        return packet;
    }

    private static void putInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
        buffer[offset + 2] = (byte) (value >> 16);
        buffer[offset + 3] = (byte) (value >> 24);
    }
}
