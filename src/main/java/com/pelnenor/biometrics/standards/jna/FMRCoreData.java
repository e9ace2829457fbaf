/*
 * Copies a fingerprint core (x, y and an angle) into and out of an 8-byte block: x at 0, y at 2
 * and the int angle at 4. No native calls are involved.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.FMRCore;
import com.pelnenor.jna.NStructure;

public final class FMRCoreData extends NStructure<FMRCore> {

	public FMRCoreData() {
		super(2 + 2 + 4);
	}

	@Override
	protected FMRCore doGetObject() {
		int o = 0;
		short x = getShort(o);
		o += 2;
		short y = getShort(o);
		o += 2;
		int angle = getInt(o);
		return new FMRCore(x, y, angle);
	}

	@Override
	protected void doSetObject(FMRCore value) {
		short x = value.x;
		// The coordinates must lie in 0..32767; the angle is not range-checked.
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
		setInt(o += 2, value.angle);
	}

}
