/*
 * Converts an NRectD to and from a 32-byte native block of four doubles at offsets 0, 8, 16 and
 * 24.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.geometry.NRectD;
import com.pelnenor.jna.NStructure;

public final class NRectDData extends NStructure<NRectD> {

	public NRectDData() {
		super(32);
	}

	@Override
	protected NRectD doGetObject() {
		NRectD r = NRectD.createFromCoordinates(getDouble(0), getDouble(8), getDouble(16), getDouble(24));
		return r;
	}

	@Override
	protected void doSetObject(NRectD object) {
		setDouble(0, object.left);
		setDouble(8, object.top);
		// Offsets 16 and 24 receive the values computed by width() and height(), not stored
		// fields.
		setDouble(16, object.width());
		setDouble(24, object.height());
	}

}
