/*
 * Enum of codec codes, each constant storing its int. get maps an int back to a constant through
 * the lookup map from NTypes.getEnumMap, and getValue returns the int. The static block binds the
 * native type function and registers the enum with NTypeMap. nativeTypeOf wraps that function's
 * handle as an NType.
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

public enum ANCodecCode implements NEnum {

	/**
	 * Values run from 0 to 7 with no gaps. ANCodec's default constructor uses OTHER, value 2.
	 */
	LINEAR_PCM(0),
	CODEC_TYPE_REFERENCE(1),
	OTHER(2),
	FLOATING_POINT_LINEAR_PCM(3),
	U_LAW_WITH_FORWARD_ORDER_DIGITAL_SAMPLES(4),
	U_LAW_WITH_REVERSE_ORDER_DIGITAL_SAMPLES(5),
	A_LAW_WITH_FORWARD_ORDER_DIGITAL_SAMPLES(6),
	A_LAW_WITH_REVERSE_ORDER_DIGITAL_SAMPLES(7);

	private static final Map<Integer, ANCodecCode> lookup = NTypes.getEnumMap(ANCodecCode.class);

	static {
		Native.register(ANCodecCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeCodeOf(value);
			}
		}, ANCodecCode.class);
	}

	private int value;

	private ANCodecCode(int value) {
		this.value = value;
	}

	static int typeCodeOf(HNObjectByReference value) {
		return ANCodecCodeTypeOf(value);
	}

	private static native int ANCodecCodeTypeOf(HNObjectByReference result);

	public static ANCodecCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(ANCodecCodeTypeOf(result));
		HNObject handle = result.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// Nulling handle after wrapping keeps the finally block from releasing a handle the
			// NType now holds.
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
