/*
 * Copies a fingerprint delta into and out of a 16-byte block without native calls. Short x and y
 * sit at offsets 0 and 2, and the three int angles at 4, 8 and 12.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.FMRDelta;
import com.pelnenor.jna.NStructure;

public final class FMRDeltaData extends NStructure<FMRDelta> {

	public FMRDeltaData() {
		super(2 + 2 + 4 + 4 + 4);
	}

	@Override
	protected FMRDelta doGetObject() {
		int o = 0;
		short x = getShort(o);
		o += 2;
		short y = getShort(o);
		o += 2;
		int angle1 = getInt(o);
		o += 4;
		int angle2 = getInt(o);
		o += 4;
		int angle3 = getInt(o);
		return new FMRDelta(x, y, angle1, angle2, angle3);
	}

	@Override
	protected void doSetObject(FMRDelta value) {
		short x = value.x;
		// Only x and y are validated: each must be non-negative, so 0..32767. The three angles
		// pass through unchanged.
		if (x < 0) {
			throw new IllegalArgumentException("x is less than zero");
		}
		short y = value.y;
		if (y < 0) {
			throw new IllegalArgumentException("y is less than zero");
		}

		int o = 0;
		setShort(o, x);
		setShort(o += 2, y);
		setInt(o += 2, value.angle1);
		setInt(o += 4, value.angle2);
		setInt(o += 4, value.angle3);
	}

}
