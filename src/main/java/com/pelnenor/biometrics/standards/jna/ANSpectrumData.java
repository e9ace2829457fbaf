/*
 * Copies an ANSpectrum to and from a 4-byte native structure of two shorts.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANSpectrum;
import com.pelnenor.jna.NStructure;

/**
 * Two 16-bit bounds: lower at offset 0, upper at 2.
 */
public final class ANSpectrumData extends NStructure<ANSpectrum> {

	public ANSpectrumData() {
		super(2 + 2);
	}

	@Override
	protected ANSpectrum doGetObject() {
		// The shorts are signed, so a stored value of 0x8000 or more reads back as a negative
		// bound.
		return new ANSpectrum(getShort(0), getShort(2));
	}

	@Override
	protected void doSetObject(ANSpectrum value) {
		setShort(0, value.lowerBound);
		setShort(2, value.upperBound);
	}

}
