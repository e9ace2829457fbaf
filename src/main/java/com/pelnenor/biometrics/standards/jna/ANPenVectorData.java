/*
 * Packs an ANPenVector into six bytes in Java alone, with no native calls: unsigned 16-bit x at 0,
 * unsigned 16-bit y at 2, and an unsigned 8-bit pressure at 4.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANPenVector;
import com.pelnenor.jna.NStructure;

public final class ANPenVectorData extends NStructure<ANPenVector> {

	public ANPenVectorData() {
		super(2 + 2 + 1 + 1);
	}

	@Override
	protected ANPenVector doGetObject() {
		// The masks undo sign extension, so a stored 0xFFFF reads back as 65535 rather than -1,
		// and a pressure byte stays in 0..255.
		return new ANPenVector(getShort(0) & 0xFFFF, getShort(2) & 0xFFFF, (short) (getByte(4) & (short)0xFF));
	}

	@Override
	protected void doSetObject(ANPenVector object) {
		int x = object.x;
		if (x < 0 || x > 65535) throw new IllegalArgumentException("x is out of range");
		int y = object.y;
		if (y < 0 || y > 65535) throw new IllegalArgumentException("y is out of range");
		short pressure = object.pressure;
		if (pressure < 0 || pressure > 255) throw new IllegalArgumentException("pressure is out of range");
		setShort(0, (short) x);
		setShort(2, (short) object.y);
		setShort(4, (short) (byte) object.pressure);
	}
}
