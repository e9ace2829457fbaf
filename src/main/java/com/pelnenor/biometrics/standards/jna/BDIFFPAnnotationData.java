/*
 * Converts a BDIFFPAnnotation to and from an 8-byte native structure, mapping each int to its enum
 * with get and back with getValue.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFPAnnotation;
import com.pelnenor.biometrics.standards.BDIFFPAnnotationCode;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

/**
 * Two 4-byte codes: the finger position at offset 0 and the annotation code at 4.
 */
public final class BDIFFPAnnotationData extends NStructure<BDIFFPAnnotation> {

	public BDIFFPAnnotationData() {
		super(4 + 4);
	}

	@Override
	protected BDIFFPAnnotation doGetObject() {
		return new BDIFFPAnnotation(BDIFFPPosition.get(getInt(0)), BDIFFPAnnotationCode.get(getInt(4)));
	}

	@Override
	protected void doSetObject(BDIFFPAnnotation value) {
		// Both position and code must be non-null, as getValue is called on each.
		setInt(0, value.position.getValue());
		setInt(4, value.code.getValue());
	}

}
