/*
 * Copies an ANSourceContextRepresentation to and from an 8-byte native structure without
 * converting the two ints.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANSourceContextRepresentation;
import com.pelnenor.jna.NStructure;

/**
 * Two 4-byte ints: the reference number and the segment position.
 */
public final class ANSourceContextRepresentationData extends NStructure<ANSourceContextRepresentation> {

	public ANSourceContextRepresentationData() {
		super(4 + 4);
	}

	@Override
	protected ANSourceContextRepresentation doGetObject() {
		// getInt(0) is the reference number and getInt(4) the segment position, matching
		// doSetObject.
		return new ANSourceContextRepresentation(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(ANSourceContextRepresentation value) {
		setInt(0, value.referenceNumber);
		setInt(4, value.segmentPosition);
	}

}
