/*
 * Maps an ANFPQualityMetric to a 12-byte structure: the position int at 0, the score byte at 4, a
 * padding byte at 5, and the vendor and product id shorts at 6 and 8.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFPQualityMetric;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

public final class ANFPQualityMetricData extends NStructure<ANFPQualityMetric> {

	public ANFPQualityMetricData() {
		super(12); /* sizeof(ANFPQualityMetric); */
	}

	@Override
	protected ANFPQualityMetric doGetObject() {
		BDIFFPPosition position = BDIFFPPosition.get(getInt(0));
		byte score = getByte(4);
		short algorithmVendorId = getShort(6);
		short algorithmProductId = getShort(8);
		return new ANFPQualityMetric(position, score, algorithmVendorId, algorithmProductId);
	}

	@Override
	protected void doSetObject(ANFPQualityMetric element) {
		BDIFFPPosition position = element.position;
		byte score = element.score;
		if (position == null) {
			throw new NullPointerException("position");
		}
		// Negative scores other than -1 and -2 are rejected; -3 throws, while -1 is stored as is.
		if (score < 0 && score != -1 && score != -2) {
			throw new IllegalArgumentException("score is less than zero");
		}
		setInt(0, position.getValue());
		setByte(4, score);
		// Zeroing byte 5 fills the gap that puts the vendor id short on a 2-byte boundary.
		setByte(5, (byte)0); /* Alignment */
		setShort(6, element.algorithmVendorId);
		setShort(8, element.algorithmProductId);
	}

}
