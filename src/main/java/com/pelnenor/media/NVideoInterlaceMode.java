package com.pelnenor.media;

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

/** Video interlace modes. */
public enum NVideoInterlaceMode implements NEnum {
	/** The interlace mode is unknown. */
	UNKNOWN(0),
	/** Interlaced video. */
	INTERLACED(1),
	/** Progressive video. */
	PROGRESSIVE(2);

	static {
		// Binds the native methods before the type-of callback registered next can call
		// NVideoInterlaceModeTypeOf.
		Native.register(NVideoInterlaceMode.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference value) {
				return nativeTypeCode(value);
			}
		}, NVideoInterlaceMode.class);
	}

	static int nativeTypeCode(HNObjectByReference value) {
		return NVideoInterlaceModeTypeOf(value);
	}

	/**
	 * Enum constants are created before static initializers run, so this map is built from all
	 * three constants.
	 */
	private static final Map<Integer, NVideoInterlaceMode> lookup = NTypes
			.getEnumMap(NVideoInterlaceMode.class);

	/**
	 * Gets enumeration corresponding to <code>value</code>.
	 * @param value Integer corresponding to enumeration.
	 * @return Enumeration corresponding to <code>value</code>.
	 */
	public static NVideoInterlaceMode get(int value) {
		// Looks up the constant by its native int value.
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Type code of the object represented by handle.
	 * @return Type of the represented object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NVideoInterlaceModeTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private int value;

	private NVideoInterlaceMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Validity is decided by the native library, not by the Java constants.
	 */
	public boolean isValid() {
		return NVideoInterlaceModeIsValid(value);
	}

	private static native int NVideoInterlaceModeTypeOf(HNObjectByReference value);

	private static native boolean NVideoInterlaceModeIsValid(int value);
}
