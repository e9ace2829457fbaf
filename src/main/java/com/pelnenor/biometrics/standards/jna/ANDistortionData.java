/*
 * Converts an ANDistortion to and from its native structure. doGetObject turns each int back into
 * an enum constant with get, and doSetObject stores each constant's getValue at the same offset.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANDistortion;
import com.pelnenor.biometrics.standards.ANDistortionCode;
import com.pelnenor.biometrics.standards.ANDistortionMeasurementCode;
import com.pelnenor.biometrics.standards.ANDistortionSeverityCode;
import com.pelnenor.jna.NStructure;

/**
 * Three 4-byte codes: distortion, measurement and severity.
 */
public final class ANDistortionData extends NStructure<ANDistortion> {

	public ANDistortionData() {
		super(4 + 4 + 4);
	}

	@Override
	protected ANDistortion doGetObject() {
		return new ANDistortion(ANDistortionCode.get(getInt(0)), ANDistortionMeasurementCode.get(getInt(4)), ANDistortionSeverityCode.get(getInt(8)));
	}

	@Override
	protected void doSetObject(ANDistortion value) {
		// Every field of value must be non-null, since getValue is called on each.
		setInt(0, value.code.getValue());
		setInt(4, value.measurementCode.getValue());
		setInt(8, value.severityCode.getValue());
	}

}
