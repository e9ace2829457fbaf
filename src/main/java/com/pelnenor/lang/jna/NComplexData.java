/*
 * Maps NComplex to and from a 16-byte native structure: reading builds a new NComplex, and writing
 * copies both parts into memory.
 */
package com.pelnenor.lang.jna;

import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NComplex;

public final class NComplexData extends NStructure<NComplex> {

	public NComplexData() {
		// Two doubles: real at offset 0, imaginary at 8.
		super(16);
	}

	@Override
	protected NComplex doGetObject() {
		return new NComplex(getDouble(0), getDouble(8));
	}

	@Override
	protected void doSetObject(NComplex object) {
		setDouble(0, object.real);
		setDouble(8, object.imaginary);
	}

}
