/*
 * Copies an ANTimeIndex to and from a 16-byte native structure of two longs.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANTimeIndex;
import com.pelnenor.jna.NStructure;

/**
 * Two 64-bit time values: start at offset 0, end at 8.
 */
public final class ANTimeIndexData extends NStructure<ANTimeIndex> {

	public ANTimeIndexData() {
		super(8 + 8);
	}

	@Override
	protected ANTimeIndex doGetObject() {
		// The longs pass through unchanged, with no date conversion, unlike CBEFFTimeIntervalData.
		return new ANTimeIndex(getLong(0), getLong(8));
	}

	@Override
	protected void doSetObject(ANTimeIndex value) {
		setLong(0, value.timeIndexStart);
		setLong(8, value.timeIndexEnd);
	}

}
