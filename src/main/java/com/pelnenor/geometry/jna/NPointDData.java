/*
 * Converts an NPointD to and from a 16-byte native block that holds two eight-byte doubles, x at
 * offset 0 and y at offset 8.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.geometry.NPointD;
import com.pelnenor.jna.NStructure;

public final class NPointDData extends NStructure<NPointD> {

	public NPointDData() {
		super(16);
	}

	@Override
	protected NPointD doGetObject() {
		return new NPointD(getDouble(0), getDouble(8));
	}

	@Override
	protected void doSetObject(NPointD object) {
		setDouble(0, object.x);
		setDouble(8, object.y);
	}

}
