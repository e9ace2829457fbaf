/*
 * Converts an NSize to and from an 8-byte native block of two four-byte ints, width at offset 0
 * and height at offset 4.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.geometry.NSize;
import com.pelnenor.jna.NStructure;

public final class NSizeData extends NStructure<NSize> {

	public NSizeData() {
		super(8);
	}

	@Override
	protected NSize doGetObject() {
		return new NSize(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(NSize object) {
		setInt(0, object.width);
		setInt(4, object.height);
	}

}
