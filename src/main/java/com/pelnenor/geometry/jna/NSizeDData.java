/*
 * Converts an NSizeD to and from a 16-byte native block of two doubles, width at offset 0 and
 * height at offset 8.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.geometry.NSizeD;
import com.pelnenor.jna.NStructure;

public final class NSizeDData extends NStructure<NSizeD> {

	public NSizeDData() {
		super(16);
	}

	@Override
	protected NSizeD doGetObject() {
		return new NSizeD(getDouble(0), getDouble(8));
	}

	@Override
	protected void doSetObject(NSizeD object) {
		setDouble(0, object.width);
		setDouble(8, object.height);
	}

}
