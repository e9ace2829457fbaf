/*
 * Encodes whether a recording has an unspecified, multiple or single speaker as native codes 0, 1
 * and 2, and registers the enum with NTypeMap when first loaded. get resolves a code through a map
 * built from the enum class. nativeTypeOf wraps the native type descriptor in an NType that takes
 * over the handle.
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

public enum ANSpeakerPluralityCode implements NEnum {

	/**
	 * Each constant carries a fixed code instead of using ordinal(), so MULTIPLE stays 1 and
	 * SINGLE stays 2 even if the constants are reordered.
	 */
	UNSPECIFIED(0x00),
	MULTIPLE(0x01),
	SINGLE(0x02);

	static {
		Native.register(ANSpeakerPluralityCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference instance) {
				return readNativeType(instance);
			}
		}, ANSpeakerPluralityCode.class);
	}

	private ANSpeakerPluralityCode(int value) {
		this.value = value;
	}

	private int value;
	private static final Map<Integer, ANSpeakerPluralityCode> lookup = NTypes.<ANSpeakerPluralityCode> getEnumMap(ANSpeakerPluralityCode.class);

	public static ANSpeakerPluralityCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANSpeakerPluralityCodeTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	static int readNativeType(HNObjectByReference instance) {
		// Returns the raw status unchecked, for the type-map callback.
		return ANSpeakerPluralityCodeTypeOf(instance);
	}

	private static native int ANSpeakerPluralityCodeTypeOf(HNObjectByReference type);
}
