package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NBiometricQualityBlock;
import com.pelnenor.jna.NStructure;

public final class NBiometricQualityBlockData extends NStructure<NBiometricQualityBlock> {

	public NBiometricQualityBlockData() {
		// A byte score at offset 0, then two shorts at 2 and 4 (aligned), 6 bytes in all.
		super(6);
	}

	@Override
	protected NBiometricQualityBlock doGetObject() {
		return new NBiometricQualityBlock(getByte(0), getShort(2), getShort(4));
	}

	@Override
	protected void doSetObject(NBiometricQualityBlock object) {
		setByte(0, object.qualityScore);
		setShort(2, object.qualityAlgorithmVendorId);
		setShort(4, object.qualityAlgorithmId);
	}

}
