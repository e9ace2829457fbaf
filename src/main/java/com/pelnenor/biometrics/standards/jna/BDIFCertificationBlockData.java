/*
 * Stores a BDIFCertificationBlock as two shorts in 4 bytes: the certification authority id at
 * offset 0 and the scheme id at offset 2.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFCertificationBlock;
import com.pelnenor.jna.NStructure;

public final class BDIFCertificationBlockData extends NStructure<BDIFCertificationBlock> {

	public BDIFCertificationBlockData() {
		super(4);
	}

	@Override
	protected BDIFCertificationBlock doGetObject() {
		return new BDIFCertificationBlock(getShort(0), getShort(2));
	}

	@Override
	protected void doSetObject(BDIFCertificationBlock value) {
		// Only the authority id is range-checked; the scheme id is written as given.
		if (value.certificationAuthorityId < 0) {
			throw new IllegalArgumentException("certificationAuthorityId is less than zero");
		}
		setShort(0, value.certificationAuthorityId);
		setShort(2, value.certificationSchemeId);
	}
}
