/*
 * Copies the three 64-bit counts of an ANRecordingDuration into a 24-byte block at offsets 0, 8
 * and 16, and reads them back in the same order.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANRecordingDuration;
import com.pelnenor.jna.NStructure;

public final class ANRecordingDurationData extends NStructure<ANRecordingDuration> {

	public ANRecordingDurationData() {
		super(8 + 8 + 8);
	}

	@Override
	protected ANRecordingDuration doGetObject() {
		return new ANRecordingDuration(getLong(0), getLong(8), getLong(16));
	}

	@Override
	protected void doSetObject(ANRecordingDuration object) {
		setLong(0, object.recordingTime);
		setLong(8, object.compressedBytes);
		setLong(16, object.totalDigitalSamples);
	}
}
