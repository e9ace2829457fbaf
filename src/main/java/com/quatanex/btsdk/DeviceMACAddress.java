/*
 * Formats six bytes as lowercase colon-separated hex: {0x00,0x1A,0x2B,0x3C,0x4D,0x5E} becomes
 * "00:1a:2b:3c:4d:5e". A null array gives "unknown", and only the first six bytes are read.
 */
package com.quatanex.btsdk;

class DeviceMACAddress {
    String MAC_Address;

    protected DeviceMACAddress(byte mac_bytes[]) {
        StringBuilder stringBuilderAddr = new StringBuilder();
        if (mac_bytes == null) {
            MAC_Address = "unknown";
            return;
        }
        for (int index = 0; index < 6; ++index) {
            if (index == 5) {// last item
                stringBuilderAddr.append(String.format("%02x", mac_bytes[index] & 0xff));
            } else {
                stringBuilderAddr.append(String.format("%02x:", mac_bytes[index] & 0xff));
            }
        }
        MAC_Address = stringBuilderAddr.toString();
    }

    @Override
    public String toString() {
        return String.format("MAC Address: %s", MAC_Address);

    }
}
