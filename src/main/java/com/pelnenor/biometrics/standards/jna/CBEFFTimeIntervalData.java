/*
 * Converts a CBEFFTimeInterval to and from a 16-byte native structure, translating each Java date
 * through NTypes.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.CBEFFTimeInterval;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NTypes;

/**
 * Two 64-bit native dates: from at offset 0, to at 8.
 */
public final class CBEFFTimeIntervalData extends NStructure<CBEFFTimeInterval> {

	public CBEFFTimeIntervalData() {
		super(8 + 8);
	}

	@Override
	protected CBEFFTimeInterval doGetObject() {
		// Reading and writing pass the same false flag to NTypes, so a value written and read back
		// goes through matching conversions.
		return new CBEFFTimeInterval(NTypes.toDate(getLong(0), false), NTypes.toDate(getLong(8), false));
	}

	@Override
	protected void doSetObject(CBEFFTimeInterval value) {
		setLong(0, NTypes.toNativeDate(value.getFrom(), false));
		setLong(8, NTypes.toNativeDate(value.getTo(), false));
	}

}
