/*
 * Converts an NRectF to and from a 16-byte native block of four floats at offsets 0, 4, 8 and 12.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.geometry.NRectF;
import com.pelnenor.jna.NStructure;

public final class NRectFData extends NStructure<NRectF> {

	public NRectFData() {
		super(16);
	}

	@Override
	protected NRectF doGetObject() {
		NRectF r = NRectF.createFromCoordinates(getFloat(0), getFloat(4), getFloat(8), getFloat(12));
		return r;
	}

	@Override
	protected void doSetObject(NRectF object) {
		setFloat(0, object.left);
		setFloat(4, object.top);
		// Offsets 8 and 12 receive the values computed by width() and height(), not stored fields.
		setFloat(8, object.width());
		setFloat(12, object.height());
	}

}
