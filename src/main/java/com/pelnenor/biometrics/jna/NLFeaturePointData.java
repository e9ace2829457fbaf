/*
 * Reads and writes a feature point as an 8-byte native structure: shorts for code, x and y at
 * offsets 0, 2 and 4, and a confidence byte at 6, with byte 7 unused.
 */
package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NLFeaturePoint;
import com.pelnenor.jna.NStructure;

public final class NLFeaturePointData extends NStructure<NLFeaturePoint> {

	public NLFeaturePointData() {
		super(8);
	}

	@Override
	protected NLFeaturePoint doGetObject() {
		short code = getShort(0);
		short x = getShort(2);
		short y = getShort(4);
		byte confidence = getByte(6);
		return new NLFeaturePoint(code, x, y, confidence);
	}

	@Override
	protected void doSetObject(NLFeaturePoint featurePoint) {
		if (featurePoint.x < 0)
			throw new IllegalArgumentException("x is less than zero");
		if (featurePoint.y < 0)
			throw new IllegalArgumentException("y is less than zero");
		// Confidence may be 0..127 or one of the two negative values -1 and -2; any other negative
		// value is refused, while code is not checked at all.
		if (featurePoint.confidence < 0 && featurePoint.confidence != -2 && featurePoint.confidence != -1)
			throw new IllegalArgumentException("confidence is less than zero");
		setShort(0, featurePoint.code);
		setShort(2, featurePoint.x);
		setShort(4, featurePoint.y);
		setByte(6, featurePoint.confidence);
	}
}
