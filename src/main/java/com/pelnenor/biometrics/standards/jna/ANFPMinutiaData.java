/*
 * Maps an ANFPMinutia to a 16-byte structure: x and y ints at 0 and 4, the theta short at 8, the
 * quality byte at 10, one padding byte at 11, and the minutia type int at 12.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFPMinutia;
import com.pelnenor.biometrics.standards.BDIFFPMinutiaType;
import com.pelnenor.jna.NStructure;

public final class ANFPMinutiaData extends NStructure<ANFPMinutia> {

	public ANFPMinutiaData() {
		super(16); /* sizeof(ANFPMinutia); */
	}

	@Override
	protected ANFPMinutia doGetObject() {
		int x = getInt(0);
		int y = getInt(4);
		short theta = getShort(8);
		byte quality = getByte(10);
		BDIFFPMinutiaType type = BDIFFPMinutiaType.get(getInt(12));
		return new ANFPMinutia(x, y, theta, quality, type);
	}

	@Override
	protected void doSetObject(ANFPMinutia element) {
		int x = element.x;
		int y = element.y;
		short theta = element.theta;
		byte quality = element.quality;
		BDIFFPMinutiaType type = element.type;
		if (x < 0) {
			throw new IllegalArgumentException("x is less than zero");
		}
		if (y < 0) {
			throw new IllegalArgumentException("y is less than zero");
		}
		if (theta < 0) {
			throw new IllegalArgumentException("theta is less than zero");
		}
		// -1 is the only negative quality accepted; for example -2 throws, while 0 and -1 pass.
		if (quality < 0 && quality != -1) {
			throw new IllegalArgumentException("quality is less than zero");
		}
		if (type == null) {
			throw new NullPointerException("type");
		}
		setInt(0, x);
		setInt(4, y);
		setShort(8, theta);
		setByte(10, quality);
		// Byte 11 is zeroed so the type int starts on a 4-byte boundary with no stale data before
		// it.
		setByte(11, (byte)0); /* Alignment */
		setInt(12, type.getValue());
	}

}
