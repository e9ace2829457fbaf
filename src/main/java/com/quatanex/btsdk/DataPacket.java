/*
 * Takes one response packet out of a DataBuffer. getPacket peeks the fixed 16-byte header and
 * checks the sequence number and the command byte. It then waits until the whole packet is
 * buffered, consumes it, and builds a Packet whose data, when present, is checked against
 * CRC.ComputeCRC. A null result means one of three things: more bytes are needed, the buffer was
 * emptied, or the packet was consumed and rejected.
 */
package com.quatanex.btsdk;

class DataPacket {
    /**
     * Accepts only the nine listed command codes. The Byte argument is unboxed for each
     * comparison, so null throws NullPointerException.
     */
    protected static boolean IsValidResponse(Byte cmd) {
        if ((cmd == 84) ||
                (cmd == -3) ||
                (cmd == 49) ||
                (cmd == 50) ||
                (cmd == 51) ||
                (cmd == 52) ||
                (cmd == 53) ||
                (cmd == 48) ||
                (cmd == 80))
            return true;
        else
            return false;
    }

    /**
     * Masking with 0xFF and casting back to byte returns the same byte value.
     */
    private static byte PACKET_CMD(byte type) {
        return (byte) (type & 0xFF);
    }

    protected static com.quatanex.btsdk.Packet getPacket(com.quatanex.btsdk.DataBuffer dataBuffer, byte sequenceNumber) {
        com.quatanex.btsdk.Packet smufsPacket;

        // the packet header is 16 bytes long
        if (!dataBuffer.hasData() ||
                (dataBuffer.getPosition() < 16)) {
            return null;
        }
        // Little-endian header: byte 0 is the command, byte 1 the sequence number, 4-7 the total
        // packet length, 8-11 the data length and 12-15 the session ID. Bytes 2-3 are not read.
        byte[] peekData = dataBuffer.peek(16);
        byte commandByte = PACKET_CMD(peekData[0]);
        Byte commandByteObj = Byte.valueOf(commandByte);
        byte seqNo = peekData[1];

        // For example, bytes 4..7 of 0x24, 0x00, 0x00, 0x00 give a totalLength of 36.
        int totalLength = (((peekData[7] & 0xFF) << 24) +
                ((peekData[6] & 0xFF) << 16) +
                ((peekData[5] & 0xFF) << 8) +
                ((peekData[4] & 0xFF)));

        int realDataLen = (((peekData[11] & 0xFF) << 24) +
                ((peekData[10] & 0xFF) << 16) +
                ((peekData[9] & 0xFF) << 8) +
                ((peekData[8] & 0xFF)));

        int sessionID = (((peekData[15] & 0xFF) << 24) +
                ((peekData[14] & 0xFF) << 16) +
                ((peekData[13] & 0xFF) << 8) +
                ((peekData[12] & 0xFF)));


        // A wrong sequence number or an unknown command empties the whole buffer, not just this
        // header, before returning null.
        if (seqNo != sequenceNumber) {
            smufsPacket = null;
            dataBuffer.reset();
            return smufsPacket;
        }
        if (!IsValidResponse(commandByteObj)) {
            smufsPacket = null;
            dataBuffer.reset();
            return smufsPacket;
        }
        // Nothing is consumed on this branch. When the total exceeds the buffered bytes, a later
        // call with more data sees the same header again. A total under 16 also returns null and
        // leaves the bytes in place.
        if (totalLength < 16 ||
                totalLength > dataBuffer.getPosition()) {
            smufsPacket = null;
            return smufsPacket;
        } else {
            // From here on, the packet's bytes are removed from the buffer, so every later null
            // return drops this packet.
            byte[] fullPacket = dataBuffer.get(totalLength);
            smufsPacket = new com.quatanex.btsdk.Packet();
            smufsPacket.command = commandByte;
            smufsPacket.SeqNo = seqNo;
            smufsPacket.totalLength = totalLength;
            smufsPacket.realDataLen = realDataLen;
            smufsPacket.SessionID = sessionID;


            if (smufsPacket.realDataLen > 0) {

                // the 4-byte data CRC follows the header, then the data itself
                if (smufsPacket.realDataLen > totalLength - 20) {
                    SmufsLog.d("getPacket", ":: data length exceeds packet length, realDataLen= " + smufsPacket.realDataLen);
                    return null;
                }

                // The & 0xffffffffL widens the sum to long and keeps its low 32 bits unsigned,
                // giving a value from 0 to 4294967295.
                smufsPacket.dataCRC = ((((fullPacket[19] & 0xff) << 24) +
                        ((fullPacket[18] & 0xFF) << 16) +
                        ((fullPacket[17] & 0xFF) << 8) +
                        ((fullPacket[16] & 0xFF))) & 0xffffffffL);
                if (smufsPacket.dataCRC < 0) {
                    SmufsLog.d("getPacket", "::stupid java made crc - number = " + smufsPacket.dataCRC);
                }

                smufsPacket.data = new byte[smufsPacket.realDataLen];
                System.arraycopy(fullPacket, 20, smufsPacket.data, 0, smufsPacket.realDataLen);

                // On a mismatch the method returns null after the packet's bytes have already been
                // consumed.
                if (smufsPacket.dataCRC != CRC.ComputeCRC(smufsPacket.data)) {
                    SmufsLog.d("getPacket", ":: crc does not matched, crc from device= " + smufsPacket.dataCRC);
                    smufsPacket = null;
                }
            } else {
                smufsPacket.dataCRC = 0;
                smufsPacket.data = null;
            }
            return smufsPacket;
        }
    }
}
