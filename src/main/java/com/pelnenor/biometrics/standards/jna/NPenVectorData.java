/*
 * Copies a pen sample (x, y and pressure) into and out of a 6-byte block without native calls. The
 * stored values are treated as unsigned: two 16-bit coordinates and an 8-bit pressure followed by
 * one padding byte.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.NPenVector;
import com.pelnenor.jna.NStructure;

public final class NPenVectorData extends NStructure<NPenVector> {

	public NPenVectorData() {
		super(2 + 2 + 1 + (2 - 1));
	}

	@Override
	protected NPenVector doGetObject() {
		int o = 0;
		// Masking reads the signed short as unsigned; a stored 0x9C40, which Java sees as -25536,
		// comes back as 40000.
		int x = getShort(o) & 0xFFFF;
		int y = getShort(o += 2) & 0xFFFF;
		int pressure = getByte(o += 2) & 0xFF;
		return new NPenVector(x, y, (short) pressure);
	}

	@Override
	protected void doSetObject(NPenVector value) {
		int x = value.x;
		// Limiting x and y to 0..65535 lets the short cast in the write round-trip through the
		// mask in doGetObject.
		if (x < 0 || x > 0xFFFF) {
			throw new IllegalArgumentException("x is out of range");
		}
		int y = value.y;
		if (y < 0 || y > 0xFFFF) {
			throw new IllegalArgumentException("y is out of range");
		}
		short pressure = value.pressure;
		if (pressure < 0 || pressure > 0xFF) {
			throw new IllegalArgumentException("pressure is out of range");
		}

		int o = 0;
		setShort(o, (short) x);
		setShort(o += 2, (short) y);
		setShort(o += 2, (short) (byte) value.pressure);
	}

}
