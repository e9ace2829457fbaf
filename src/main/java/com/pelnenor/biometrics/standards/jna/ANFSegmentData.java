/*
 * Maps an ANFSegment to a 20-byte structure: the finger position int at 0, then left, right, top
 * and bottom ints at 4, 8, 12 and 16.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFSegment;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

public final class ANFSegmentData extends NStructure<ANFSegment> {

	public ANFSegmentData() {
		super(20); /* sizeof(ANFSegment); */
	}

	@Override
	protected ANFSegment doGetObject() {
		BDIFFPPosition position = BDIFFPPosition.get(getInt(0));
		int left = getInt(4);
		int right = getInt(8);
		int top = getInt(12);
		int bottom = getInt(16);
		return new ANFSegment(position, left, right, top, bottom);
	}

	@Override
	protected void doSetObject(ANFSegment element) {
		// Only a null position is rejected; the four bounds are written as given.
		if (element.position == null) {
			throw new NullPointerException("position");
		}
		setInt(0, element.position.getValue());
		setInt(4, element.left);
		setInt(8, element.right);
		setInt(12, element.top);
		setInt(16, element.bottom);
	}

}
