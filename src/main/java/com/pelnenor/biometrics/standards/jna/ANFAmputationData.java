/*
 * Maps an ANFAmputation to an 8-byte structure: the finger position int at offset 0 and the
 * amputation type int at offset 4, accessed directly without native calls.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFAmputation;
import com.pelnenor.biometrics.standards.ANFAmputationType;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

public final class ANFAmputationData extends NStructure<ANFAmputation> {

	public ANFAmputationData() {
		super(8); /* sizeof(ANFAmputation); */
	}

	@Override
	protected ANFAmputation doGetObject() {
		BDIFFPPosition position = BDIFFPPosition.get(getInt(0));
		ANFAmputationType type = ANFAmputationType.get(getInt(4));
		return new ANFAmputation(position, type);
	}

	@Override
	protected void doSetObject(ANFAmputation element) {
		BDIFFPPosition position = element.position;
		ANFAmputationType type = element.type;
		// Both enums are checked before anything is written, so a null type leaves the structure
		// unchanged.
		if (position == null) {
			throw new NullPointerException("position");
		}
		if (type == null) {
			throw new NullPointerException("type");
		}
		setInt(0, position.getValue());
		setInt(4, type.getValue());
	}

}
