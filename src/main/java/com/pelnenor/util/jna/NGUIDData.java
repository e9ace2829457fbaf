/*
 * Converts between a java.util.UUID and a 16-byte native GUID; doGetObject builds the UUID from
 * the fields and doSetObject splits it back the same way.
 */
package com.pelnenor.util.jna;

import com.pelnenor.jna.NStructure;

import java.util.UUID;

/**
 * A native GUID: a 32-bit, two 16-bit and eight 8-bit fields, 16 bytes in all.
 */
public final class NGUIDData extends NStructure<UUID> {

	public NGUIDData() {
		super(16);
	}

	@Override
	protected UUID doGetObject() {
		long most = ((getInt(0) & 0xFFFFFFFFL) << 32) | ((getShort(4) & 0xFFFFL) << 16) | (getShort(6) & 0xFFFFL);
		long least = 0;
		// Bytes 8-15 are added most significant first, so bytes 01 to 08 give 0x0102030405060708.
		for (int i = 8; i < 16; i++) {
			least = (least << 8) | (getByte(i) & 0xFFL);
		}
		return new UUID(most, least);
	}

	@Override
	protected void doSetObject(UUID object) {
		long most = object.getMostSignificantBits();
		long least = object.getLeastSignificantBits();
		setInt(0, (int) (most >>> 32));
		setShort(4, (short) (most >>> 16));
		setShort(6, (short) most);
		// Writes from byte 15 back to byte 8, lowest byte first, which mirrors the read order.
		for (int i = 15; i >= 8; i--) {
			setByte(i, (byte) least);
			least >>>= 8;
		}
	}

}
