/*
 * Maps the recording-awareness codes -1 to 2 onto Java constants and makes the enum known to the
 * native library's type map. The static block binds this class's native function through JNA. It
 * then registers a callback that lets the type map ask for the native type on demand. get turns a
 * raw int back into a constant through the lookup map, and nativeTypeOf fetches the native type
 * handle and wraps it as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum ANRecordingAwareness implements NEnum {

	UNSPECIFIED(-1),
	UNKNOWN(0),
	AWARE(1),
	UNAWARE(2),
	;

	/**
	 * Keyed by each constant's value, so get(2) resolves to UNAWARE.
	 */
	private static final Map<Integer, ANRecordingAwareness> lookup = NTypes.getEnumMap(ANRecordingAwareness.class);

	static {
		// The binding must happen before ANRecordingAwarenessTypeOf is called, including through
		// the callback below.
		Native.register(ANRecordingAwareness.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return ANRecordingAwarenessTypeOf(typeRef);
			}
		}, ANRecordingAwareness.class);
	}

	private int value;

	private ANRecordingAwareness(int value) {
		this.value = value;
	}

	public static ANRecordingAwareness get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int ANRecordingAwarenessTypeOf(HNObjectByReference hType);

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		// A failing result code is rejected here, before the handle is read.
		NResult.check(ANRecordingAwarenessTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership of the handle has passed to the returned object
			hValue = null;
			return type;
		} finally {
			// hValue is non-null only when fromHandle threw, so a successful call never releases
			// the handle the NType now holds.
			NObject.unref(hValue);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

}
