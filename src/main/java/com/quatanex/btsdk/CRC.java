package com.quatanex.btsdk;

import java.util.zip.CRC32;

/**
 * The data checksum of the scanner's packets: CRC-32, as an unsigned value.
 */
class CRC {
    protected static long ComputeCRC(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return crc.getValue();
    }
}
