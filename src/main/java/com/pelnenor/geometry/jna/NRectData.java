/*
 * Converts an NRect to and from a 16-byte native block of four ints at offsets 0, 4, 8 and 12.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.geometry.NRect;
import com.pelnenor.jna.NStructure;

public final class NRectData extends NStructure<NRect> {

	public NRectData() {
		super(16);
	}

	@Override
	protected NRect doGetObject() {
		NRect r = NRect.createFromCoordinates(getInt(0), getInt(4), getInt(8), getInt(12));
		return r;
	}

	@Override
	protected void doSetObject(NRect object) {
		setInt(0, object.left);
		setInt(4, object.top);
		// Offsets 8 and 12 receive the values computed by width() and height(), not stored fields.
		setInt(8, object.width());
		setInt(12, object.height());
	}

}
