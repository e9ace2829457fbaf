/*
 * Converts an NPointF to and from an 8-byte native block of two four-byte floats, x at offset 0
 * and y at offset 4.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.geometry.NPointF;
import com.pelnenor.jna.NStructure;

public class NPointFData extends NStructure<NPointF> {

	public NPointFData() {
		super(8);
	}

	@Override
	protected NPointF doGetObject() {
		return new NPointF(getFloat(0), getFloat(4));
	}

	@Override
	protected void doSetObject(NPointF object) {
		setFloat(0, object.x);
		setFloat(4, object.y);
	}

}
