/*
 * Converts an ANDiaryInformation value to and from a native structure of segment identifier,
 * track-channel list handle, start and end times as 64-bit longs, and a comment string handle.
 * Writing goes through the native create call, reading walks the same offsets and wraps the list
 * handle as an NArray, and disposal is delegated to the native dispose routine.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANDiaryInformation;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANDiaryInformationData extends NStructure<ANDiaryInformation> {

	public ANDiaryInformationData() {
		// On a 64-bit JVM this is 8+8+16+8+0 = 40 bytes; on a 32-bit one it is 4+4+16+4+4 = 32,
		// the trailing term keeping the size a multiple of 8.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE + 2 * (Long.SIZE / Byte.SIZE) + Native.POINTER_SIZE + (8 - Native.POINTER_SIZE));
	}

	static {
		Native.register(ANDiaryInformationData.class, NBiometrics.NATIVE_LIBRARY);
	}

	private static native int ANDiaryInformationCreateN(int segmentIdentifier, HNObject phTrackChannelList, long relativeStartTime, long relativeEndTime, HNString comment, ANDiaryInformationData di);

	private static native int ANDiaryInformationDispose(Pointer ptr);

	public static void dispose(Pointer ptr) {
		int result = ANDiaryInformationDispose(ptr);
		NResult.check(result);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANDiaryInformation doGetObject() {
		int offset = 0;
		int segmentIdentifier = getInt(offset);
		offset += Native.POINTER_SIZE;
		HNObject trackChannelList = new HNObject(getPointer(offset));
		offset += Native.POINTER_SIZE;
		long relativeStartTime = getLong(offset);
		// Long.SIZE / Byte.SIZE is 8, the byte width of each time value.
		offset += Long.SIZE / Byte.SIZE;
		long relativeEndTime = getLong(offset);
		offset += Long.SIZE / Byte.SIZE;
		HNString phComment = new HNString(getPointer(offset));
		return new ANDiaryInformation(segmentIdentifier, NObject.fromHandle(trackChannelList, false, false, NArray.class),
				relativeStartTime, relativeEndTime, NTypes.toString(phComment));
	}

	@Override
	protected void doSetObject(ANDiaryInformation dni) {
		try (NStringWrapper phComment = new NStringWrapper(dni.comment)) {
			int result = ANDiaryInformationCreateN(dni.segmentIdentifier, NObject.toHandle(dni.trackChannelList), dni.relativeStartTime,
					dni.relativeEndTime, phComment.getHandle(), this);
			NResult.check(result);
		}
	}

}
