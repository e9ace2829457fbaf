/*
 * Reads and writes an ANOcclusion in an 8-byte native structure. Each int becomes its enum through
 * get and goes back through getValue, at matching offsets in both directions.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANOcclusion;
import com.pelnenor.biometrics.standards.ANOcclusionOpacity;
import com.pelnenor.biometrics.standards.ANOcclusionType;
import com.pelnenor.jna.NStructure;

/**
 * Two 4-byte codes: the opacity at offset 0 and the occlusion type at 4.
 */
public final class ANOcclusionData extends NStructure<ANOcclusion> {

	public ANOcclusionData() {
		super(4 + 4);
	}

	@Override
	protected ANOcclusion doGetObject() {
		return new ANOcclusion(ANOcclusionOpacity.get(getInt(0)), ANOcclusionType.get(getInt(4)));
	}

	@Override
	protected void doSetObject(ANOcclusion value) {
		// A null opacity or type in value throws NullPointerException here.
		setInt(0, value.opacity.getValue());
		setInt(4, value.type.getValue());
	}

}
