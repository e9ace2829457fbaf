package com.quatanex.btsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Bluetooth scanner's packets: a request framed by Packet is read back by DataPacket only with
 * its own sequence number and an intact CRC.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketFramingTest {

    private static DataBuffer bufferWith(byte[] packet) {
        DataBuffer buffer = new DataBuffer(1024);
        buffer.put(packet, packet.length);
        return buffer;
    }

    @Test
    public void packetWithDataRoundTripsAndCarriesItsLengthsLittleEndian() {
        byte[] data = {0x31, 0x00, 0x7f, (byte) 0x90};
        byte[] packet = Packet.CreatePacket((byte) -3, 0x01020304, data);
        byte seq = (byte) (Packet.PacketNumber - 1);

        assertEquals(24, packet.length);
        assertEquals(24, packet[4]);
        assertEquals(4, packet[8]);
        assertEquals(0x04, packet[12]);
        assertEquals(0x01, packet[15]);

        Packet read = DataPacket.getPacket(bufferWith(packet), seq);
        assertEquals(-3, read.command);
        assertEquals(0x01020304, read.SessionID);
        assertEquals(CRC.ComputeCRC(data), read.dataCRC);
        assertArrayEquals(data, read.data);
    }

    @Test
    public void packetWithoutDataIsHeaderOnly() {
        byte[] packet = Packet.CreatePacket((byte) 84, 0, null);
        Packet read = DataPacket.getPacket(bufferWith(packet), (byte) (Packet.PacketNumber - 1));
        assertEquals(16, read.totalLength);
        assertNull(read.data);
    }

    @Test
    public void corruptedDataOrAnotherSequenceNumberIsRejected() {
        byte[] packet = Packet.CreatePacket((byte) -3, 7, new byte[] {1, 2, 3});
        byte seq = (byte) (Packet.PacketNumber - 1);
        byte[] corrupted = packet.clone();
        corrupted[21] ^= 1;
        assertNull(DataPacket.getPacket(bufferWith(corrupted), seq));
        assertNull(DataPacket.getPacket(bufferWith(packet), (byte) (seq + 1)));
    }

    @Test
    public void crcIsTheStandardCrc32() {
        assertEquals(0xCBF43926L, CRC.ComputeCRC("123456789".getBytes()));
    }
}
