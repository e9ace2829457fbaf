/*
 * Maps an NPoint3F to and from a 12-byte native block of three consecutive floats: x at offset 0,
 * y at 4 and z at 8.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.geometry.NPoint3F;
import com.pelnenor.jna.NStructure;

public final class NPoint3FData extends NStructure<NPoint3F> {

	public NPoint3FData() {
		super(12);
	}

	@Override
	protected NPoint3F doGetObject() {
		return new NPoint3F(getFloat(0), getFloat(4), getFloat(8));
	}

	@Override
	protected void doSetObject(NPoint3F object) {
		setFloat(0, object.x);
		setFloat(4, object.y);
		setFloat(8, object.z);
	}

}
