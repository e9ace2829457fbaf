/*
 * Maps NRational to and from an 8-byte native structure: reading builds a new NRational, and
 * writing copies both ints into memory.
 */
package com.pelnenor.lang.jna;

import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NRational;

public final class NRationalData extends NStructure<NRational> {

	public NRationalData() {
		// Two ints: numerator at offset 0, denominator at 4.
		super(8);
	}

	@Override
	protected NRational doGetObject() {
		return new NRational(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(NRational object) {
		setInt(0, object.numerator);
		setInt(4, object.denominator);
	}

}
