/*
 * Converts an NPoint to and from an 8-byte native block of two four-byte ints, x at offset 0 and y
 * at offset 4.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.geometry.NPoint;
import com.pelnenor.jna.NStructure;

public final class NPointData extends NStructure<NPoint> {

	public NPointData() {
		super(8);
	}

	@Override
	protected NPoint doGetObject() {
		return new NPoint(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(NPoint object) {
		setInt(0, object.x);
		setInt(4, object.y);
	}

}
