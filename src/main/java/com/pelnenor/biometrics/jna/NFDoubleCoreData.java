/*
 * Reads and writes a double core as a 4-byte native structure holding x and y as shorts at offsets
 * 0 and 2; writing refuses negative coordinates.
 */
package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFDoubleCore;
import com.pelnenor.jna.NStructure;

public final class NFDoubleCoreData extends NStructure<NFDoubleCore> {

	public NFDoubleCoreData() {
		super(4);
	}

	@Override
	protected NFDoubleCore doGetObject() {
		return new NFDoubleCore(getShort(0), getShort(2));
	}

	@Override
	protected void doSetObject(NFDoubleCore doubleCore) {
		if (doubleCore.x < 0)
			throw new IllegalArgumentException("x is less than zero");
		if (doubleCore.y < 0)
			throw new IllegalArgumentException("y is less than zero");
		setShort(0, doubleCore.x);
		setShort(2, doubleCore.y);
	}
}
