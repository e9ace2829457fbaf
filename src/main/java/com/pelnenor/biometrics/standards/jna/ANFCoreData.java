/*
 * Maps an ANFCore point to a 4-byte structure of two shorts, x at offset 0 and y at offset 2.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFCore;
import com.pelnenor.jna.NStructure;

public final class ANFCoreData extends NStructure<ANFCore> {

	public ANFCoreData() {
		super(4); /* sizeof(ANFCore); */
	}

	@Override
	protected ANFCore doGetObject() {
		short x = getShort(0);
		short y = getShort(2);
		return new ANFCore(x, y);
	}

	@Override
	protected void doSetObject(ANFCore element) {
		short x = element.x;
		short y = element.y;
		// Negative coordinates are rejected on write only; doGetObject returns whatever is stored.
		if (x < 0) {
			throw new IllegalArgumentException("x is less than zero");
		}
		if (y < 0) {
			throw new IllegalArgumentException("y is less than zero");
		}
		setShort(0, x);
		setShort(2, y);
	}

}
