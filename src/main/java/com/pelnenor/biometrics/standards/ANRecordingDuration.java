/*
 * Carries three counts that describe a recording's duration: time, compressed bytes and total
 * digital samples. The static block binds this class's native function through JNA. It also
 * registers the class with the native type map, paired with ANRecordingDurationData as its
 * structure counterpart. nativeTypeOf fetches the native type handle, checks the result code and
 * wraps the handle as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANRecordingDurationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANRecordingDuration {

	static {
		Native.register(ANRecordingDuration.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return ANRecordingDurationTypeOf(typeRef);
			}
		}, ANRecordingDuration.class, ANRecordingDurationData.class);
	}

	/**
	 * The fields are public and unvalidated, so any long, including negatives, can be stored.
	 */
	public long recordingTime;
	public long compressedBytes;
	public long totalDigitalSamples;

	/**
	 * Every count starts at zero.
	 */
	public ANRecordingDuration() {
		this(0, 0, 0);
	}

	public ANRecordingDuration(long recordingTime, long compressedBytes, long totalDigitalSamples) {
		this.recordingTime = recordingTime;
		this.compressedBytes = compressedBytes;
		this.totalDigitalSamples = totalDigitalSamples;
	}

	private static native int ANRecordingDurationTypeOf(HNObjectByReference hType);

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		// A failing result code is rejected here, before the handle is read.
		NResult.check(ANRecordingDurationTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership of the handle has passed to the returned object
			hValue = null;
			return type;
		} finally {
			// The original handle reaches unref only if fromHandle threw; after success it
			// receives null.
			NObject.unref(hValue);
		}
	}

}
