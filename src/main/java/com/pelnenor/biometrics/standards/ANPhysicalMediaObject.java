/*
 * Describes a physical recording medium as a mutable value with public fields: media type,
 * recording speed and its units, equalization, track count, a speaker track list and a comment.
 * The static block binds the native type query through JNA, then registers the class with
 * ANPhysicalMediaObjectData in NTypeMap, handing it a callback that forwards to typeOfHandle.
 * nativeTypeOf runs the same query and wraps the handle it returns as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANPhysicalMediaObjectData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANPhysicalMediaObject {

	public String mediaTypeDescription;
	public double recordingSpeed;
	public String recordingSpeedUnits;
	public String equalizationDescription;
	public short trackCount;
	public NArray speakerTrackList;
	public String comment;

	static {
		Native.register(ANPhysicalMediaObject.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hTemplate) {
				return typeOfHandle(hTemplate);
			}
		}, ANPhysicalMediaObject.class, ANPhysicalMediaObjectData.class);
	}

	public ANPhysicalMediaObject() {
		// The strings and the track list start null and the numbers start at zero; nothing here
		// keeps trackCount in step with speakerTrackList.
		this(null, 0.0, null, null, (short) 0, null, null);
	}

	static int typeOfHandle(HNObjectByReference hTemplate) {
		return ANPhysicalMediaObjectTypeOf(hTemplate);
	}

	private static native int ANPhysicalMediaObjectTypeOf(HNObjectByReference hTemplate);

	public static NType nativeTypeOf(){
		HNObjectByReference hType = new HNObjectByReference();
		int resultCode = ANPhysicalMediaObjectTypeOf(hType);
		NResult.check(resultCode);
		HNObject type = hType.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// ownership of the handle has passed to the returned object
			type = null;
			return result;
		} finally {
			// type is still non-null here only if fromHandle threw, so in that case the handle is
			// passed to unref rather than left held; after success it is null.
			NObject.unref(type);
		}
	}

	public ANPhysicalMediaObject(String mediaTypeDescription, double recordingSpeed, String recordingSpeedUnits,
			String equalizationDescription, short trackCount, NArray speakerTrackList, String comment) {
		this.mediaTypeDescription = mediaTypeDescription;
		this.recordingSpeed = recordingSpeed;
		this.recordingSpeedUnits = recordingSpeedUnits;
		this.equalizationDescription = equalizationDescription;
		this.trackCount = trackCount;
		this.speakerTrackList = speakerTrackList;
		this.comment = comment;
	}
}
