/*
 * Maps an ANFPositionDescriptor to an 8-byte structure: the finger position int at offset 0 and
 * the ANFMajorCase portion int at offset 4, accessed through the NStructure getters and setters
 * with no native calls.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFMajorCase;
import com.pelnenor.biometrics.standards.ANFPositionDescriptor;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

public final class ANFPositionDescriptorData extends NStructure<ANFPositionDescriptor> {

	public ANFPositionDescriptorData() {
		super(8); /* sizeof(ANFPositionDescriptor); */
	}

	@Override
	protected ANFPositionDescriptor doGetObject() {
		BDIFFPPosition position = BDIFFPPosition.get(getInt(0));
		ANFMajorCase portion = ANFMajorCase.get(getInt(4));
		return new ANFPositionDescriptor(position, portion);
	}

	@Override
	protected void doSetObject(ANFPositionDescriptor element) {
		BDIFFPPosition position = element.position;
		ANFMajorCase portion = element.portion;
		// Both fields are checked before writing, so a rejected value leaves the structure
		// untouched.
		if (position == null) {
			throw new NullPointerException("position");
		}
		if (portion == null) {
			throw new NullPointerException("portion");
		}
		setInt(0, position.getValue());
		setInt(4, portion.getValue());
	}

}
