/*
 * Reads and writes a fingerprint core as an 8-byte native structure: x and y as shorts at offsets
 * 0 and 2, and the angle as an int at 4.
 */
package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFCore;
import com.pelnenor.jna.NStructure;

public final class NFCoreData extends NStructure<NFCore> {

	public NFCoreData() {
		super(8);
	}

	@Override
	protected NFCore doGetObject() {
		short x = getShort(0);
		short y = getShort(2);
		int angle = getInt(4);
		return new NFCore(x, y, angle);
	}

	@Override
	protected void doSetObject(NFCore core) {
		// Both coordinates are checked before any write, so a rejected core leaves memory
		// unchanged.
		if (core.x < 0)
			throw new IllegalArgumentException("x is less than zero");
		if (core.y < 0)
			throw new IllegalArgumentException("y is less than zero");
		setShort(0, core.x);
		setShort(2, core.y);
		setInt(4, core.angle);
	}
}
