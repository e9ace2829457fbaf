package ValdaTor.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The readers' firmware data: the checksum that WriteChecksum stores is the one a read accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class FwDataTest {

    private static final byte[] SN = "TEST0123456789AB".getBytes();

    /** A reader whose firmware data area is the given memory, every byte set to fill. */
    private static ISensor reader(int fill) {
        byte[] area = new byte[32768];
        Arrays.fill(area, (byte) fill);
        return new Fdu06ISensor() {
            @Override
            public long WriteFWData(int offset, byte[] data, int size, boolean write) {
                if (write) System.arraycopy(data, 0, area, offset, size);
                else System.arraycopy(area, offset, data, 0, size);
                return 0;
            }

            @Override
            public long WriteFWData(byte[] data, int size, boolean write) {
                return WriteFWData(0, data, size, write);
            }
        };
    }

    @Test
    public void checksumWrittenByWriteChecksumIsTheOneReadAccepts() {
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
        assertEquals(fw07.crc16(block, block.length - DataConversion.shortLength), stored[0]);
    }
}
