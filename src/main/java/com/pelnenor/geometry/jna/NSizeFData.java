/*
 * Converts an NSizeF to and from an 8-byte native block of two four-byte floats, width at offset 0
 * and height at offset 4.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.geometry.NSizeF;
import com.pelnenor.jna.NStructure;

public final class NSizeFData extends NStructure<NSizeF> {

	public NSizeFData() {
		super(8);
	}

	@Override
	protected NSizeF doGetObject() {
		return new NSizeF(getFloat(0), getFloat(4));
	}

	@Override
	protected void doSetObject(NSizeF object) {
		setFloat(0, object.width);
		setFloat(4, object.height);
	}

}
