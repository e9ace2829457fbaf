/*
 * Tests how Packet frames a request and how DataPacket reads it back from a DataBuffer. Packets
 * built with known command, session and data are checked byte by byte and then parsed, and a
 * changed byte or an unexpected sequence number gives null. A last test runs a scanner on a second
 * thread through Robolectric's shadow socket streams and watches SmufsBTDevice.initialize fail and
 * close the socket.
 */
package com.quatanex.btsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Bluetooth scanner's packets: a request framed by Packet is read back by DataPacket only with
 * its own sequence number and an intact CRC; SmufsBTDevice connects to a scanner over them.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketFramingTest {

    /**
     * Copies a whole packet into a fresh 1024-byte buffer so getPacket can parse it as if
     * received.
     */
    private static DataBuffer bufferWith(byte[] packet) {
        DataBuffer buffer = new DataBuffer(1024);
        buffer.put(packet, packet.length);
        return buffer;
    }

    @Test
    public void packetWithDataRoundTripsAndCarriesItsLengthsLittleEndian() {
        byte[] data = {0x31, 0x00, 0x7f, (byte) 0x90};
        byte[] packet = Packet.CreatePacket((byte) -3, 0x01020304, data);
        // The test takes PacketNumber - 1 as the sequence number the CreatePacket call just used,
        // since getPacket only accepts a packet carrying the number it is given.
        byte seq = (byte) (Packet.PacketNumber - 1);

        // 16-byte header, 4 data bytes and 4 more bytes give 24; header byte 4 holds that total,
        // byte 8 the data length 4, and bytes 12 to 15 the session ID 0x01020304, low byte first.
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
        // Null data yields a header-only packet with a total length of 16 and null data when read
        // back.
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
        // Flipping a single bit at offset 21 must make the packet fail its check.
        corrupted[21] ^= 1;
        assertNull(DataPacket.getPacket(bufferWith(corrupted), seq));
        assertNull(DataPacket.getPacket(bufferWith(packet), (byte) (seq + 1)));
    }

    @Test
    public void crcIsTheStandardCrc32() {
        // 0xCBF43926 is the well-known CRC-32 check value for the ASCII digits 1 to 9.
        assertEquals(0xCBF43926L, CRC.ComputeCRC("123456789".getBytes()));
    }

    /** A response carrying the sequence number of the request it answers. */
    private static void respond(OutputStream out, int command, byte seq, byte[] data) throws Exception {
        byte[] packet = Packet.CreatePacket((byte) command, 1, data);
        // Byte 1 carries the sequence number; it is overwritten with the request's, because
        // CreatePacket would stamp its own counter value.
        packet[1] = seq;
        out.write(packet);
        out.flush();
    }

    /** The scanner's side: opens a session and answers that it is alive, but never sends its properties. */
    private static void serveScanner(BluetoothSocket socket) {
        try {
            // The shadow socket's output sink holds what the app writes, and the input feeder
            // supplies what the app reads.
            DataInputStream in = new DataInputStream(shadowOf(socket).getOutputStreamSink());
            OutputStream out = shadowOf(socket).getInputStreamFeeder();
            while (true) {
                // the app writes without flushing, so a blocking read would wake up a second late
                while (in.available() < 16) {
                    if (!socket.isConnected()) {
                        return;
                    }
                    Thread.sleep(5);
                }
                byte[] header = new byte[16];
                in.readFully(header);
                // Header byte 4 is the packet's total length, so the data and trailer are read and
                // discarded, keeping the stream aligned on the next header.
                in.readFully(new byte[(header[4] & 0xFF) - 16]);
                byte seq = header[1];
                // Command 8 and command 16 get answers; any other request, including the
                // properties request, gets none, so the app's wait fails.
                if (header[0] == 8) {
                    respond(out, 80, seq, new byte[] {1, 0, 0, 0});
                } else if (header[0] == 16) {
                    respond(out, -3, seq, new byte[] {-112});
                }
            }
        } catch (Exception e) {
            // the app closed the connection
        }
    }

    @Test
    public void connectingToAScannerThatSendsNoPropertiesFailsAndClosesTheSocket() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scanner = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scanner).setName("SMUFS-1");
        shadowOf(adapter).setBondedDevices(Collections.singleton(scanner));
        // The private static _instance and its _btSocket are read by reflection, since the test
        // has no other way to see the socket the app opens.
        Field instance = SmufsBTDevice.class.getDeclaredField("_instance");
        Field socket = SmufsBTDevice.class.getDeclaredField("_btSocket");
        instance.setAccessible(true);
        socket.setAccessible(true);
        AtomicReference<BluetoothSocket> opened = new AtomicReference<>();
        Thread device = new Thread(() -> {
            try {
                Object connecting;
                // serve only once the app has connected, or the scanner would see a closed socket and leave
                while ((connecting = instance.get(null)) == null || socket.get(connecting) == null
                        || !((BluetoothSocket) socket.get(connecting)).isConnected()) {
                    Thread.sleep(10);
                }
                opened.set((BluetoothSocket) socket.get(connecting));
                serveScanner(opened.get());
            } catch (InterruptedException | IllegalAccessException e) {
                // no connection
            }
        });
        device.start();

        // With no properties answer, initialize must return null, report COMMUNICATION_ERROR and
        // leave the socket disconnected.
        assertNull(SmufsBTDevice.initialize("SMUFS-1", "secret1", null));
        assertEquals(SmufsBTDevice.Connection_Errors.COMMUNICATION_ERROR, SmufsBTDevice.getConnectionError());
        assertFalse(opened.get().isConnected());
    }
}
