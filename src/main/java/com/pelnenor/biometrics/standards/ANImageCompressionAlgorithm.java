/*
 * Maps image compression algorithm codes to Java constants and links them to the native biometrics
 * library. Loading the enum binds its native method and gives NTypeMap a callback that fetches the
 * native type handle. get turns a stored code into a constant, getValue does the reverse, and
 * nativeTypeOf wraps the native type in an NType.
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

public enum ANImageCompressionAlgorithm implements NEnum {

	UNSPECIFIED(-1),
	NONE(0),
	WSQ_20(1),
	JPEG_B(2),
	JPEG_L(3),
	JP2(4),
	JP2_L(5),
	PNG(6),
	/**
	 * The codes are not contiguous, so ordinal() and getValue() differ: VENDOR has ordinal 8 but
	 * code 255, and UNSPECIFIED has code -1.
	 */
	VENDOR(255);

	static {
		// This binding must happen before any call to ANImageCompressionAlgorithmTypeOf, including
		// the one made through the callback registered just below.
		Native.register(ANImageCompressionAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return queryNativeTypeOf(typePtr);
			}
		}, ANImageCompressionAlgorithm.class);
	}

	static int queryNativeTypeOf(HNObjectByReference typePtr) {
		return ANImageCompressionAlgorithmTypeOf(typePtr);
	}

	private static final Map<Integer, ANImageCompressionAlgorithm> lookup = NTypes.getEnumMap(ANImageCompressionAlgorithm.class);

	private int value;

	private ANImageCompressionAlgorithm(int value) {
		this.value = value;
	}

	public static ANImageCompressionAlgorithm get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(ANImageCompressionAlgorithmTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// the handle is now owned by the returned object
			type = null;
			return result;
		} finally {
			// If fromHandle throws, type still holds the handle and it is unreferenced here. On
			// success, type was cleared, so the handle now owned by the result is left alone.
			NObject.unref(type);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Gets type of native ANImageCompressionAlgorithm.
	 *
	 * @param pType A pointer that upon successful completion will store a handle to the retrieved type.
	 * @return result code of the operation.
	 */
	private static native int ANImageCompressionAlgorithmTypeOf(HNObjectByReference pType);
}
