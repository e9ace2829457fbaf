/*
 * Copies a face feature point into and out of a 20-byte block without native calls. The block
 * holds an int type code, a byte code, a zero byte, 2 padding bytes, and x, y and z as ints at
 * offsets 8, 12 and 16.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFaceFeaturePoint;
import com.pelnenor.biometrics.standards.BDIFFaceFeaturePointType;
import com.pelnenor.jna.NStructure;

public final class BDIFFaceFeaturePointData extends NStructure<BDIFFaceFeaturePoint> {

	public BDIFFaceFeaturePointData() {
		super(4 + 1 + 1 + 2 + 4 + 4 + 4);
	}

	@Override
	protected BDIFFaceFeaturePoint doGetObject() {
		int o = 0;
		BDIFFaceFeaturePointType type = BDIFFaceFeaturePointType.get(getInt(o));
		byte code = getByte(o += 4);
		// Skips the code byte, the zero byte and 2 padding bytes, landing on x at offset 8.
		o += 1 + 1 + 2;
		int x = getInt(o);
		o += 4;
		int y = getInt(o);
		o += 4;
		int z = getInt(o);
		return new BDIFFaceFeaturePoint(type, code, x, y, z);
	}

	@Override
	protected void doSetObject(BDIFFaceFeaturePoint value) {
		BDIFFaceFeaturePointType type = value.type;
		if (type == null) {
			throw new NullPointerException("type");
		}
		// x and y must be non-negative; z is written without a range check.
		if (value.x < 0) {
			throw new IllegalArgumentException("x is less than zero");
		}
		if (value.y < 0) {
			throw new IllegalArgumentException("y is less than zero");
		}

		int o = 0;
		setInt(o, type.getValue());
		setByte(o += 4, value.code);
		// Offset 5 is set to zero, then o += 3 moves to offset 8 for x, matching the read layout.
		setByte(o += 1, (byte) 0);
		setInt(o += 3, value.x);
		setInt(o += 4, value.y);
		setInt(o += 4, value.z);
	}

}
