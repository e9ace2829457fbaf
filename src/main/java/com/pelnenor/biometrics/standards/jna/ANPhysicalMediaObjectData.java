/*
 * Moves an ANPhysicalMediaObject between Java and a native block of four string handles, a double
 * recording speed, a short track count and an NArray handle for the speaker track list. Setting
 * opens four string wrappers in nesting order and passes their handles, the scalars and the list
 * handle to the native create function, which fills this structure. Getting reads every field back
 * at offsets derived from the pointer size. Disposal is delegated to native code.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANPhysicalMediaObject;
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

public final class ANPhysicalMediaObjectData extends NStructure<ANPhysicalMediaObject> {

	static {
		Native.register(ANPhysicalMediaObjectData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANPhysicalMediaObjectData() {
		// The (8 - POINTER_SIZE) terms keep the double and the block end on 8-byte boundaries.
		// With 8-byte pointers: 8 + 0 + 8 + 8 + 8 + 2 + 6 + 8 + 8 + 0 = 56. With 4-byte pointers:
		// 4 + 4 + 8 + 4 + 4 + 2 + 2 + 4 + 4 + 4 = 40.
		super(Native.POINTER_SIZE + (8 - Native.POINTER_SIZE) + 8 + Native.POINTER_SIZE + Native.POINTER_SIZE + 2 + (Native.POINTER_SIZE - 2) + Native.POINTER_SIZE + Native.POINTER_SIZE + (8 - Native.POINTER_SIZE));
	}

	@Override
	protected ANPhysicalMediaObject doGetObject() {
		// The offsets resolve to 0, 8, 16, 24, 32, 40 and 48 with 8-byte pointers, and to 0, 8,
		// 16, 20, 24, 28 and 32 with 4-byte pointers. The double always sits at 8. The list handle
		// is wrapped as an NArray.
		return new ANPhysicalMediaObject(NTypes.toString(new HNString(getPointer(0))), getDouble(Native.POINTER_SIZE + 8 - Native.POINTER_SIZE), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + (8 - Native.POINTER_SIZE) + 8))), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + (8 - Native.POINTER_SIZE) + 8 + Native.POINTER_SIZE))), getShort(Native.POINTER_SIZE + (8 - Native.POINTER_SIZE) + 8 + Native.POINTER_SIZE + Native.POINTER_SIZE), NObject.fromHandle(new HNObject(getPointer(Native.POINTER_SIZE + (8 - Native.POINTER_SIZE) + 8 + Native.POINTER_SIZE + Native.POINTER_SIZE + 2 + (Native.POINTER_SIZE - 2))), false, false, NArray.class), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + (8 - Native.POINTER_SIZE) + 8 + Native.POINTER_SIZE + Native.POINTER_SIZE + 2 + (Native.POINTER_SIZE - 2) + Native.POINTER_SIZE))));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected void doSetObject(ANPhysicalMediaObject object) {
		try (NStringWrapper mediaTypeDescription = new NStringWrapper(object.mediaTypeDescription)) {
			try (NStringWrapper recordingSpeedUnits = new NStringWrapper(object.recordingSpeedUnits)) {
				try (NStringWrapper equalizationDescription = new NStringWrapper(object.equalizationDescription)) {
					try (NStringWrapper comment = new NStringWrapper(object.comment)) {
						// recordingSpeed and trackCount go by value, while the speaker track list
						// goes as an object handle rather than a wrapped string.
						NResult.check(ANPhysicalMediaObjectCreateN(mediaTypeDescription.getHandle(), object.recordingSpeed, recordingSpeedUnits.getHandle(), equalizationDescription.getHandle(), object.trackCount, NObject.toHandle(object.speakerTrackList), comment.getHandle(), this));
					}
				}
			}
		}
	}

	public static void dispose(Pointer nativeHandle) {
		NResult.check(ANPhysicalMediaObjectDispose(nativeHandle));
	}

	private static native int ANPhysicalMediaObjectDispose(Pointer nativeHandle);

	private static native int ANPhysicalMediaObjectCreateN(HNString mediaTypeDescription, double recordingSpeed, HNString recordingSpeedUnits, HNString equalizationDescription, short trackCount, HNObject speakerTrackList, HNString comment, ANPhysicalMediaObjectData data);
}
