/*
 * Enum of container format codes, each constant holding its int value. get maps an int back to a
 * constant through lookup, and getValue returns the int. The static block binds the native type
 * function and registers the enum with NTypeMap. nativeTypeOf wraps that function's handle as an
 * NType.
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

public enum ANContainerCode implements NEnum {

	/**
	 * Values run from 0 to 13 with no gaps, each constant one more than the one before.
	 */
	RAW(0),
	REFERENCE(1),
	OTHER(2),
	WAV(3),
	MOBILE_VIDEO_3GP_3G2(4),
	AIFF(5),
	MP3(6),
	NIST_SPHERE(7),
	QUICK_TIME(8),
	VIDEO_FOR_WINDOWS(9),
	VORBIS(10),
	WIN_MEDIA_TYPE1(11),
	WIN_MEDIA_TYPE2(12),
	MPEG4(13);

	/**
	 * Built during class initialization after all constants exist, because Java creates enum
	 * constants before other static fields.
	 */
	private static final Map<Integer, ANContainerCode> lookup = NTypes.getEnumMap(ANContainerCode.class);

	static {
		Native.register(ANContainerCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeCodeOf(value);
			}
		}, ANContainerCode.class);
	}

	private int value;

	private ANContainerCode(int value) {
		this.value = value;
	}

	static int typeCodeOf(HNObjectByReference value) {
		return ANContainerCodeTypeOf(value);
	}

	private static native int ANContainerCodeTypeOf(HNObjectByReference result);

	public static ANContainerCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(ANContainerCodeTypeOf(result));
		HNObject handle = result.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
