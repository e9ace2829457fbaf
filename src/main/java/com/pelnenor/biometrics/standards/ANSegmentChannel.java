/*
 * Describes the recording channel for a set of voice segments. It holds the segment id list,
 * capture device, microphone type, acquisition source, a transducer distance and several free-text
 * descriptions, all in public fields that the constructor fills without checks. The static block
 * registers this class and ANSegmentChannelData with NTypeMap through a type-of callback.
 * nativeTypeOf returns the native type wrapped as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSegmentChannelData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Channel of the voice segments listed in segmentIdentifierList.
 */
public final class ANSegmentChannel {

	static {
		Native.register(ANSegmentChannel.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANSegmentChannelTypeOf(phType);
			}
		}, ANSegmentChannel.class, ANSegmentChannelData.class);
	}

	private static native int ANSegmentChannelTypeOf(HNObjectByReference phType);

	/**
	 * Holds the very NArray passed in, not a copy, so later changes to that array show through
	 * this field.
	 */
	public NArray segmentIdentifierList;
	public ANAudioCaptureDevice audioCaptureDevice;
	public ANMicrophoneType microphoneType;
	public String captureEnvironmentDescription;
	/**
	 * A plain int, so only whole numbers can be stored.
	 */
	public int transducerDistance;
	public ANAcquisitionSourceType acquisitionSourceType;
	public String voiceModificationDescription;
	public String comment;

	/**
	 * Eight parameters in field order. The three String ones can be swapped with no compile error,
	 * so check the order at call sites.
	 */
	public ANSegmentChannel(NArray segmentIdentifierList, ANAudioCaptureDevice audioCaptureDevice, ANMicrophoneType microphoneType, String captureEnvironmentDescription, int transducerDistance, ANAcquisitionSourceType acquisitionSourceType, String voiceModificationDescription, String comment) {
		this.segmentIdentifierList = segmentIdentifierList;
		this.audioCaptureDevice = audioCaptureDevice;
		this.microphoneType = microphoneType;
		this.captureEnvironmentDescription = captureEnvironmentDescription;
		this.transducerDistance = transducerDistance;
		this.acquisitionSourceType = acquisitionSourceType;
		this.voiceModificationDescription = voiceModificationDescription;
		this.comment = comment;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANSegmentChannelTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			// Clearing hValue after wrapping leaves the finally block to unref the raw handle only
			// when fromHandle threw.
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
