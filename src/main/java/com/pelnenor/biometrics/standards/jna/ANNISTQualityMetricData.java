/*
 * Packs an ANNISTQualityMetric into 8 bytes: the position as an int at offset 0 and the score as
 * one byte at offset 4, read back the same way.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANNISTQualityMetric;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

public final class ANNISTQualityMetricData extends NStructure<ANNISTQualityMetric> {

	public ANNISTQualityMetricData() {
		super(8);
	}

	@Override
	protected void doSetObject(ANNISTQualityMetric object) {
		if (object.position == null) {
			throw new NullPointerException("position");
		}
		// Negative scores are rejected except -1 and -2: a score of -3 throws, while -2 and 0 are
		// stored.
		if (object.score < 0 && object.score != -1 && object.score != -2) {
			throw new IllegalArgumentException("score is less than zero");
		}
		setInt(0, object.position.getValue());
		setByte(4, object.score);
	}

	@Override
	protected ANNISTQualityMetric doGetObject() {
		return new ANNISTQualityMetric(
				BDIFFPPosition.get(getInt(0)),
				getByte(4)
		);
	}
}
