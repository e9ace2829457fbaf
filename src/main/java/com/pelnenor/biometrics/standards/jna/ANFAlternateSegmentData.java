/*
 * Maps an ANFAlternateSegment to a 4-byte structure holding only the finger position int at offset
 * 0, read and written directly without native calls.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFAlternateSegment;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

public final class ANFAlternateSegmentData extends NStructure<ANFAlternateSegment> {

	public ANFAlternateSegmentData() {
		super(4);
	}

	@Override
	protected ANFAlternateSegment doGetObject() {
		BDIFFPPosition position = BDIFFPPosition.get(getInt(0));
		return new ANFAlternateSegment(position);
	}

	@Override
	protected void doSetObject(ANFAlternateSegment element) {
		BDIFFPPosition position = element.position;
		// A null position is rejected because its int value is what gets stored.
		if (position == null) {
			throw new NullPointerException("position");
		}
		setInt(0, position.getValue());
	}

}
