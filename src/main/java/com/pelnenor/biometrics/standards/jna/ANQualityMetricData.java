/*
 * Stores an ANQualityMetric as a signed score byte, a padding byte, a 16-bit vendor id and a
 * 16-bit product id, all in Java.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANQualityMetric;
import com.pelnenor.jna.NStructure;

public final class ANQualityMetricData extends NStructure<ANQualityMetric> {

	public ANQualityMetricData() {
		super(1 + 1 + 2 + 2);
	}

	@Override
	protected ANQualityMetric doGetObject() {
		return new ANQualityMetric(getByte(0), getShort(2), getShort(4));
	}

	@Override
	protected void doSetObject(ANQualityMetric object) {
		byte score = object.score;
		// Negative scores are refused except -1 and -2, which are stored unchanged.
		if (score < 0 && score != -1 &&
				score != -2) throw new IllegalArgumentException("score is less than zero");
		setByte(0, score);
		// The padding byte is written explicitly so the block has no leftover content.
		setByte(1, (byte) 0);
		setShort(2, object.algorithmVendorId);
		setShort(4, object.algorithmProductId);
	}
}
