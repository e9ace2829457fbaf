/*
 * Each firmware-data class is run against reader(), an in-memory device whose control transfers
 * copy into or out of one byte array, so a write followed by a read passes through both the
 * encoder and the parser over the same bytes. The fill byte sets what the area holds before any
 * write, so a test can read a non-blank block (0x01, 0x5A, 0xAA) or start from zeros. Every test
 * builds its own readers, so no area is shared between tests. The last test instead attaches a U10
 * device to Robolectric's USB manager and drives a real Fdu07ISensor.
 */
package ValdaTor.Driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.lang.reflect.Array;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The readers' firmware data: the checksum that WriteChecksum stores is the one a read accepts, the
 * fields and grid that the writers store are the ones a read parses, and the packed blend curve
 * comes back with its ninth bit. A reader built with the app's context selects and opens the
 * attached device.
 */
@RunWith(RobolectricTestRunner.class)
public class FwDataTest {

    /**
     * Serial number handed to every firmware-data constructor; the ASCII literal gives 16 bytes.
     */
    private static final byte[] SN = "TEST0123456789AB".getBytes();

    /** A reader whose firmware data area, from USB address 0x2000, is memory with every byte set to fill. */
    private static ISensor reader(int fill) {
        // 32768 bytes span USB addresses 0x2000 to 0x9FFF; the anonymous interface captures the
        // array, so it outlives this call and is what later reads see.
        byte[] area = new byte[32768];
        Arrays.fill(area, (byte) fill);
        SGUsbInterface usb = new SGUsbInterface() {
            @Override
            public long fduUSBControlMessage(int type, int request, int value, int index, byte[] data, int length) {
                // 0x40 is the USB vendor host-to-device request type, so it is taken as a write
                // and copied into the area; any other type is served as a read. The index argument
                // carries the address, and subtracting 0x2000 maps address 0x2000 to offset 0.
                // Every transfer returns 0, whatever its length.
                if (type == 0x40) System.arraycopy(data, 0, area, index - 0x2000, length);
                else System.arraycopy(area, index - 0x2000, data, 0, length);
                return 0;
            }
        };
        // Only getSGUsbInterface is overridden, so the firmware-data classes reach the memory area
        // through this sensor object; the same kind of object is passed to the Fdu06, 07, 08, 08a,
        // 09a and 10a classes.
        return new Fdu06ISensor() {
            @Override
            public SGUsbInterface getSGUsbInterface() {
                return usb;
            }
        };
    }

    @Test
    public void checksumWrittenByWriteChecksumIsTheOneReadAccepts() {
        // Fill 0x5A makes the block non-blank, so the checksum is taken over real content.
        Fdu06FwData fw06 = new Fdu06FwData(reader(0x5A), SN, Fdu06FwData.FW_DATA_VERSION_LATEST);
        assertTrue(fw06.WriteChecksum());
        boolean[] crcOk = {false};
        assertTrue(fw06.Read(crcOk, false));
        assertTrue(crcOk[0]);

        Fdu07FwData fw07 = new Fdu07FwData(reader(0x5A), SN);
        assertTrue(fw07.WriteChecksum());
        byte[] block = fw07.GetFwDataInternalBuffer();
        short[] stored = new short[1];
        assertTrue(fw07.ReadChecksum((short) 3, stored));
        // The recomputed CRC covers the block minus its last shortLength bytes, so the checksum
        // sits at the end of the block and is left out of its own computation.
        assertEquals(fw07.crc16(block, block.length - DataConversion.shortLength), stored[0]);
    }

    @Test
    public void fieldsWrittenAreTheOnesReadParses() {
        // A zero-filled area, so every field read back comes from the writers.
        Fdu06FwData fw06 = new Fdu06FwData(reader(0), SN, Fdu06FwData.FW_DATA_VERSION_LATEST);
        assertTrue(fw06.WriteVersion((short) 0x1000) && fw06.WriteSize(5044) && fw06.WriteExposureTime(600));
        int[] width = new int[1];
        // The && chain stops at the first false, so any failing step fails this one assertTrue.
        // The four-array Read is given only a width array and must skip the nulls it gets for the
        // other outputs; the full Read then parses the whole block into GetFwData().
        assertTrue(fw06.Write(1, 2, 300, 400) && fw06.Read(null, null, width, null) && fw06.Read(new boolean[1], false));
        assertEquals(300, width[0]);
        assertEquals(400, fw06.GetFwData().window.height);
        byte[] block = fw06.GetFwDataInternalBuffer();
        // The size is stored little-endian at bytes 2 and 3: 5044 is 0x13B4, so block[2] is 0xB4
        // and block[3] is 0x13, and 0xB4 | 0x13 << 8 gives 5044 again.
        assertEquals(5044, block[2] & 0xFF | block[3] << 8);
        assertEquals(0x1000, fw06.GetFwData().version);
        assertEquals(600, fw06.GetFwData().exposure_time);
    }

    @Test
    public void crossPointsReadBackAsWritten() {
        // Reading a block of 0x01 bytes yields a grid that is not all zeros to copy.
        Fdu06FwData src = new Fdu06FwData(reader(0x01), SN, Fdu06FwData.FW_DATA_VERSION_LATEST);
        assertTrue(src.Read(new boolean[1], false));
        Fdu06FwData dst = new Fdu06FwData(reader(0), SN, Fdu06FwData.FW_DATA_VERSION_LATEST);
        // The grid is written, read back into the same array, then written again, so any mismatch
        // between the grid's encoding and its parsing changes the bytes compared below.
        assertTrue(dst.Write(src.GetFwData().cross_points) && dst.Read(dst.GetFwData().cross_points));
        assertTrue(dst.Write(dst.GetFwData().cross_points) && dst.Read(new boolean[1], false));
        // The grid starts after the 10-byte header, exposure time and window, at byte 22.
        assertArrayEquals(Arrays.copyOfRange(src.GetFwDataInternalBuffer(), 22, 5044),
                Arrays.copyOfRange(dst.GetFwDataInternalBuffer(), 22, 5044));

        // Version 0x0100 stores a 16x14 grid: a zero one over 0x01 bytes expands and shrinks back to zero.
        Fdu06FwData old = new Fdu06FwData(reader(0x01), SN, 0x0100);
        // The version is both given to the constructor and written to the block, so Read parses
        // the block with the old 16x14 layout.
        assertTrue(old.WriteVersion((short) 0x0100) && old.Write(old.GetFwData().cross_points));
        assertTrue(old.Read(new boolean[1], false) && old.Write(old.GetFwData().cross_points) && old.Read(new boolean[1], false));
        // 6 * 16 * 14 = 1344 bytes, six per grid point, so the compared range runs from byte 22 up
        // to byte 1366.
        assertArrayEquals(new byte[6 * 16 * 14], Arrays.copyOfRange(old.GetFwDataInternalBuffer(), 22, 22 + 6 * 16 * 14));
    }

    @Test
    public void fdu07FieldsWrittenAreTheOnesReadParses() {
        Fdu07FwData fw07 = new Fdu07FwData(reader(0), SN);
        // 110 rows of 126 bytes, matching the background_image rows checked below.
        byte[] image = new byte[110 * 126];
        // (byte) i repeats 0 to 255, so neighbouring rows differ: row 0 starts with 0 and row 1
        // with 126, and a swapped or shifted row would fail.
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        short[] offsets = new short[16];
        offsets[15] = 300;
        Fdu07FwData.SHARPNESS sharpness = new Fdu07FwData.SHARPNESS();
        sharpness.max = 30;
        Fdu07FwData.LOWER_PART_ENHANCEMENT lpe = new Fdu07FwData.LOWER_PART_ENHANCEMENT();
        lpe.pos = 200;
        // All writers run before a single Read, so each field must survive the writes that follow
        // it.
        assertTrue(fw07.Write(image) && fw07.WriteVersion((short) 3) && fw07.Write(1, 2, 300, 400) && fw07.Write(offsets)
                && fw07.Write(sharpness) && fw07.Write(lpe) && fw07.WriteExposureTime((short) 600) && fw07.Read(new boolean[1]));
        // Row i is bytes i * 126 to i * 126 + 125 of the flat image; row 1, for example, is bytes
        // 126 to 251.
        for (int i = 0; i < 110; i++)
            assertArrayEquals(Arrays.copyOfRange(image, i * 126, i * 126 + 126), fw07.GetFwData().background_image[i]);
        assertEquals(3, fw07.GetFwData().version);
        assertEquals(600, fw07.GetFwData().exposure_time);
        assertEquals(400, fw07.GetFwData().window.height);
        assertEquals(300, fw07.GetFwData().offset_values[15]);
        assertEquals(30, fw07.GetFwData().sharpness.max);
        assertEquals(200, fw07.GetFwData().lower_part_enhancement.pos);

        // The grid read from a block of 0x01 bytes is stored as it was read: bytes 46 to 5068.
        Fdu07FwData src = new Fdu07FwData(reader(0x01), SN);
        // fw07 still holds the fields written above; writing src's grid over them and reading
        // again checks the grid alone.
        assertTrue(src.Read(new boolean[1]) && fw07.Write(src.GetFwData().cross_points) && fw07.Read(new boolean[1]));
        assertArrayEquals(Arrays.copyOfRange(src.GetFwDataInternalBuffer(), 46, 5068),
                Arrays.copyOfRange(fw07.GetFwDataInternalBuffer(), 46, 5068));
        boolean[] crcOk = {false};
        // The checksum is written last, after every other write, so it covers the final block and
        // Read reports it as matching.
        assertTrue(fw07.WriteChecksum() && fw07.Read(crcOk) && crcOk[0]);
    }

    /** Entry i is bit 7 - i % 8 of the high-bit byte above the low byte; every byte here is fill. */
    private static void assertCurve(Object curve, int fill) {
        // With fill 0xAA, binary 10101010, entry 0 takes bit 7 (1) and gives 0x1AA = 426, while
        // entry 1 takes bit 6 (0) and gives 0xAA = 170; with 0xFF every entry is 0x1FF = 511.
        // Array.getInt reads any int, short, char or byte array, so the curve's element type does
        // not matter here.
        for (int i = 0; i < 256; i++)
            assertEquals("entry " + i, (fill >> (7 - i % 8) & 1) << 8 | fill, Array.getInt(curve, i));
    }

    @Test
    public void blendCurveKeepsItsNinthBit() {
        // These four classes are built with an application context as well as the reader and
        // serial number.
        Context context = RuntimeEnvironment.getApplication();
        Fdu08FwData fw08 = new Fdu08FwData(reader(0xAA), SN, context);
        assertTrue(fw08.Read(new boolean[1]));
        assertCurve(fw08.GetFwData().blend_curve, 0xAA);

        Fdu08aFwData fw08a = new Fdu08aFwData(reader(0xAA), SN, context);
        assertTrue(fw08a.Read(new boolean[1]));
        assertCurve(fw08a.GetFwData().blend_curve, 0xAA);

        Fdu10aFwData fw10a = new Fdu10aFwData(reader(0xAA), SN, context);
        assertTrue(fw10a.Read(new boolean[1]));
        assertCurve(fw10a.GetFwData().blend_curve, 0xAA);

        // The area holds no compressed data, so the compressible device reads it as all 0xFF.
        Fdu09aFwData fw09a = new Fdu09aFwData(reader(0xAA), SN, context);
        // The 0xAA fill still comes out as 0xFF entries, so this class's read does not take the
        // area's bytes as they stand.
        assertTrue(fw09a.Read(new boolean[1]));
        assertCurve(fw09a.GetFwData().blend_curve, 0xFF);
    }

    @Test
    public void readerBuiltWithTheContextSelectsAndOpensTheAttachedDevice() {
        Context context = RuntimeEnvironment.getApplication();
        // One vendor-specific interface (class 255) with no endpoints, placed in the device's
        // single configuration.
        UsbInterface usbInterface = new UsbInterface(0, 0, "reader", 255, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[0]);
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0, 0);
        configuration.setInterfaces(new UsbInterface[] {usbInterface});
        // Vendor 0x1162 with the U10 product id is the device selectDevice(SG_DEV_U10) is expected
        // to find.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/005", 0x1162, ISensor.VALDATOR_U10_PID, 0, 0, 0, "maker",
                "U10", "1.0", new UsbConfiguration[] {configuration}, "SN", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        // The true argument grants the app permission for the device in Robolectric's USB manager,
        // so opening it is not refused.
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);

        // This sensor is built from the context rather than from reader(), so it goes through the
        // shadow USB manager.
        Fdu07ISensor sensor = new Fdu07ISensor(context);
        // Selection, opening and a first command (the LED) run in this order on the same device,
        // each expected to succeed.
        assertEquals(0, sensor.selectDevice(ISensor.SG_DEV_U10));
        assertEquals(SGFDxErrorCode.SGFDX_ERROR_NONE, sensor.getSGUsbInterface().fduUSBInitialize());
        assertEquals(0, sensor.setLedOn(true));
    }
}
