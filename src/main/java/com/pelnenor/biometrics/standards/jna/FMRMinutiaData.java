/*
 * Copies a fingerprint minutia into and out of a 12-byte block without native calls. Short x at 0
 * and y at 2, the int type code at 4, the angle byte at 8, the quality byte at 9, and 2 trailing
 * padding bytes.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFPMinutiaType;
import com.pelnenor.biometrics.standards.FMRMinutia;
import com.pelnenor.jna.NStructure;

public final class FMRMinutiaData extends NStructure<FMRMinutia> {

	public FMRMinutiaData() {
		super(2 + 2 + 4 + 1 + 1 + 2);
	}

	@Override
	protected FMRMinutia doGetObject() {
		int o = 0;
		short x = getShort(o);
		o += 2;
		short y = getShort(o);
		o += 2;
		// The stored int is mapped to the enum by BDIFFPMinutiaType.get.
		BDIFFPMinutiaType type = BDIFFPMinutiaType.get(getInt(o));
		byte angle = getByte(o += 4);
		byte quality = getByte(o += 1);
		return new FMRMinutia(x, y, type, angle, quality);
	}

	@Override
	protected void doSetObject(FMRMinutia value) {
		short x = value.x;
		if (x < 0) {
			throw new IllegalArgumentException("x is less than zero");
		}
		short y = value.y;
		if (y < 0) {
			throw new IllegalArgumentException("y is less than zero");
		}
		BDIFFPMinutiaType type = value.type;
		if (type == null) {
			throw new NullPointerException("type");
		}
		byte quality = value.quality;
		// Because quality is a signed byte, this check limits it to 0..127. The angle byte is
		// written as is.
		if (quality < 0) {
			throw new IllegalArgumentException("quality is less than zero");
		}

		int o = 0;
		setShort(o, x);
		setShort(o += 2, y);
		setInt(o += 2, type.getValue());
		setByte(o += 4, value.angle);
		setByte(o += 1, value.quality);
	}

}
