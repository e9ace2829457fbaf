/*
 * Holds one diary segment's identifier, track list, relative and absolute timing, and comments in
 * public fields. The static block binds the native type function and registers the class with
 * NTypeMap as a structure paired with ANContentDiaryInformationData. nativeTypeOf converts the
 * native type handle to an NType, releasing the handle only if the conversion throws.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANContentDiaryInformationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.util.Date;

public final class ANContentDiaryInformation {

	public int segmentIdentifier;
	/**
	 * An NArray that is null by default; this class neither creates it nor looks at its contents.
	 */
	public NArray trackChannelList;
	/**
	 * Relative times are longs with no unit fixed here. They default to 0, and the constructor
	 * stores start and end as given, in whatever order the caller passes them.
	 */
	public long relativeStartTime;
	public long relativeEndTime;
	public String comment;
	/**
	 * All six Date fields start null under the default constructor. They hold the caller's own
	 * references, so a later change to a passed Date shows up here.
	 */
	public Date taggedDate;
	public Date taggedStartTime;
	public Date taggedEndTime;
	public Date originalRecordingDate;
	public Date segmentRecordingStartTime;
	public Date segmentRecordingEndTime;
	public String timeSourceDescription;
	public String timingComment;

	static {
		Native.register(ANContentDiaryInformation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeCodeOf(value);
			}
		}, ANContentDiaryInformation.class, ANContentDiaryInformationData.class);
	}

	public ANContentDiaryInformation() {
		// Zero for the int and the longs, null for the NArray, the strings and every Date.
		this(0, null, 0, 0, null, null, null, null, null, null, null, null, null);
	}

	static int typeCodeOf(HNObjectByReference value) {
		return ANContentDiaryInformationTypeOf(value);
	}

	private static native int ANContentDiaryInformationTypeOf(HNObjectByReference result);

	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(ANContentDiaryInformationTypeOf(result));
		HNObject handle = result.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public ANContentDiaryInformation(
			int segmentIdentifier,
			NArray trackChannelList,
			long relativeStartTime,
			long relativeEndTime,
			String comment,
			Date taggedDate,
			Date taggedStartTime,
			Date taggedEndTime,
			Date originalRecordingDate,
			Date segmentRecordingStartTime,
			Date segmentRecordingEndTime,
			String timeSourceDescription,
			String timingComment) {
		super();
		this.segmentIdentifier = segmentIdentifier;
		this.trackChannelList = trackChannelList;
		this.relativeStartTime = relativeStartTime;
		this.relativeEndTime = relativeEndTime;
		this.comment = comment;
		this.taggedDate = taggedDate;
		this.taggedStartTime = taggedStartTime;
		this.taggedEndTime = taggedEndTime;
		this.originalRecordingDate = originalRecordingDate;
		this.segmentRecordingStartTime = segmentRecordingStartTime;
		this.segmentRecordingEndTime = segmentRecordingEndTime;
		this.timeSourceDescription = timeSourceDescription;
		this.timingComment = timingComment;
	}

}
