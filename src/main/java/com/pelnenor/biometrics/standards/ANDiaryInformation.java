/*
 * Holds one diary entry as public fields: a segment identifier, a native NArray of track channels,
 * start and end times and a comment. nativeTypeOf obtains the library's type object for the
 * structure, and the static block binds the native query and registers the class with
 * ANDiaryInformationData so the type map can pair these fields with a native layout.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANDiaryInformationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANDiaryInformation {

	public int segmentIdentifier;
	/**
	 * Kept as a native NArray rather than a Java collection; the default constructor leaves it
	 * null.
	 */
	public NArray trackChannelList;
	/**
	 * Both times are longs set to 0 by the default constructor, and nothing here checks that the
	 * start precedes the end.
	 */
	public long relativeStartTime;
	public long relativeEndTime;
	public String comment;

	public ANDiaryInformation() {
		this(0, null, 0, 0, null);
	}

	public ANDiaryInformation(int segmentIdentifier, NArray trackChannelList, long relativeStartTime, long relativeEndTime, String comment) {
		super();
		this.segmentIdentifier = segmentIdentifier;
		this.trackChannelList = trackChannelList;
		this.relativeStartTime = relativeStartTime;
		this.relativeEndTime = relativeEndTime;
		this.comment = comment;
	}

	static int typeOfReference(HNObjectByReference hNATypePtr) {
		return ANDiaryInformationTypeOf(hNATypePtr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(ANDiaryInformationTypeOf(reference));
		HNObject hNType = reference.getValue();
		NType type;
		try {
			type = NObject.fromHandle(hNType, true, true, NType.class);
		} catch (Throwable e) {
			// On a failed wrap the fetched handle is unreferenced before the throwable propagates.
			NObject.unref(hNType);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	private static native int ANDiaryInformationTypeOf(HNObjectByReference hNATypePtr);

	static {
		Native.register(ANDiaryInformation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hNATypePtr) {
				return typeOfReference(hNATypePtr);
			}
		}, ANDiaryInformation.class, ANDiaryInformationData.class);
	}
}
