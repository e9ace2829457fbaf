/*
 * Reads and writes a fingerprint delta as a 16-byte native structure: shorts for x and y at 0 and
 * 2, then three ints for the angles at 4, 8 and 12.
 */
package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFDelta;
import com.pelnenor.jna.NStructure;

public final class NFDeltaData extends NStructure<NFDelta> {

	public NFDeltaData() {
		super(16);
	}

	@Override
	protected NFDelta doGetObject() {
		short x = getShort(0);
		short y = getShort(2);
		int angle1 = getInt(4);
		int angle2 = getInt(8);
		int angle3 = getInt(12);
		return new NFDelta(x, y, angle1, angle2, angle3);
	}

	@Override
	protected void doSetObject(NFDelta delta) {
		// Negative coordinates are rejected before anything is written, so nothing is stored for
		// an invalid delta.
		if (delta.x < 0)
			throw new IllegalArgumentException("x is less than zero");
		if (delta.y < 0)
			throw new IllegalArgumentException("y is less than zero");
		setShort(0, delta.x);
		setShort(2, delta.y);
		setInt(4, delta.angle1);
		setInt(8, delta.angle2);
		setInt(12, delta.angle3);
	}
}
