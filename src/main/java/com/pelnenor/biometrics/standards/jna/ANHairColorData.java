/*
 * Packs an ANHairColor into 8 bytes for native code, with value as an int at offset 0 and
 * baldValue at offset 4, and maps both back through BDIFHairColor.get.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANHairColor;
import com.pelnenor.biometrics.standards.BDIFHairColor;
import com.pelnenor.jna.NStructure;

public final class ANHairColorData extends NStructure<ANHairColor> {

	public ANHairColorData() {
		super(8);
	}

	@Override
	protected void doSetObject(ANHairColor object) {
		// Both fields are checked before any write, so a null leaves the block unchanged.
		if (object.value == null) {
			throw new NullPointerException("value");
		}
		if (object.baldValue == null) {
			throw new NullPointerException("baldValue");
		}
		setInt(0, object.value.getValue());
		setInt(4, object.baldValue.getValue());
	}

	@Override
	protected ANHairColor doGetObject() {
		return new ANHairColor(
				BDIFHairColor.get(getInt(0)),
				BDIFHairColor.get(getInt(4))
		);
	}
}
