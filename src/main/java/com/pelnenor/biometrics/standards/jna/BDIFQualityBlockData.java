package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFQualityBlock;
import com.pelnenor.jna.NStructure;

/**
 * The score byte, a padding byte, then the 16-bit vendor and algorithm ids.
 */
public final class BDIFQualityBlockData extends NStructure<BDIFQualityBlock> {

	public BDIFQualityBlockData() {
		super(1 + 1 + 2 + 2);
	}

	@Override
	protected BDIFQualityBlock doGetObject() {
		return new BDIFQualityBlock(getByte(0), getShort(2), getShort(4));
	}

	@Override
	protected void doSetObject(BDIFQualityBlock value) {
		setByte(0, value.qualityScore);
		setByte(1, (byte) 0);
		setShort(2, value.qualityAlgorithmVendorId);
		setShort(4, value.qualityAlgorithmId);
	}

}
