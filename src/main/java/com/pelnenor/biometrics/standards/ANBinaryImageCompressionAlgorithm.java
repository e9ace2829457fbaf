/*
 * Defines three compression-algorithm constants whose int codes are not contiguous and connects
 * the enum to its native type. getValue returns a constant's code, and get maps a code back
 * through the lookup map prepared at class load. The static block binds the native type query with
 * JNA and then registers the enum with NTypeMap. nativeTypeOf checks the native status and returns
 * the type handle wrapped as an NType.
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

public enum ANBinaryImageCompressionAlgorithm implements NEnum {
	/**
	 * Codes are 0, 1 and then 0xFF (255), so codes 2 through 254 match no constant.
	 */
	NONE(0),
	FACSIMILE(1),
	VENDOR(0xFF);

	private static final Map<Integer, ANBinaryImageCompressionAlgorithm> lookup = NTypes.getEnumMap(ANBinaryImageCompressionAlgorithm.class);

	private int value;

	ANBinaryImageCompressionAlgorithm(int value) {
		this.value = value;
	}

	/**
	 * Called through the NTypeMap callback, and it passes the native status back unchecked.
	 */
	static int typeOfReference(HNObjectByReference hValue) {
		return ANBinaryImageCompressionAlgorithmTypeOf(hValue);
	}

	/**
	 * Looks the code up in the map, so get(1) yields FACSIMILE and get(0xFF) yields VENDOR; the
	 * result for any other code comes from NTypes.getEnum.
	 */
	public static ANBinaryImageCompressionAlgorithm get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * The status goes through NResult.check before the handle is read and wrapped.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANBinaryImageCompressionAlgorithmTypeOf(hType));
		HNObject valueType_ = hType.getValue();
		try {
			NType type = NObject.fromHandle(valueType_, true, true, NType.class);
			// ownership of the handle passed to the returned object
			valueType_ = null;
			return type;
		} finally {
			// Releases the handle only when fromHandle failed before ownership moved to the NType.
			NObject.unref(valueType_);
		}
	}

	private static native int ANBinaryImageCompressionAlgorithmTypeOf(HNObjectByReference phType);

	@Override
	public int getValue() {
		return value;
	}

	static {
		// Runs before the NTypeMap registration so the callback finds the native method already
		// bound.
		Native.register(ANBinaryImageCompressionAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hValue) {
				return typeOfReference(hValue);
			}
		}, ANBinaryImageCompressionAlgorithm.class);
	}
}
