/*
 * Copies an ANPoseAngles to and from its 24-byte native structure.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANPoseAngles;
import com.pelnenor.jna.NStructure;

/**
 * Six 4-byte ints: yaw, pitch and roll, then their uncertainties.
 */
public final class ANPoseAnglesData extends NStructure<ANPoseAngles> {

	public ANPoseAnglesData() {
		super(6 * 4);
	}

	@Override
	protected ANPoseAngles doGetObject() {
		// Arguments follow offset order 0 to 20, the same order doSetObject writes. The
		// ANPoseAngles constructor must therefore take yaw, pitch and roll, then the three
		// uncertainties.
		return new ANPoseAngles(getInt(0), getInt(4), getInt(8), getInt(12), getInt(16), getInt(20));
	}

	@Override
	protected void doSetObject(ANPoseAngles value) {
		setInt(0, value.yaw);
		setInt(4, value.pitch);
		setInt(8, value.roll);
		setInt(12, value.yawUncertainty);
		setInt(16, value.pitchUncertainty);
		setInt(20, value.rollUncertainty);
	}

}
