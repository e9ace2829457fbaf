/*
 * Lists face image encodings with explicit native codes and registers the enum's native type with
 * NTypeMap. get(int) resolves a code through the lookup map, and getValue returns the code stored
 * in each constant.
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

public enum FCRImageDataType implements NEnum {

	/**
	 * Codes run from 0x00 to 0x06 in order, while UNKNOWN is 0xFF (255). It is not -1 as in the
	 * ordinal-based enums of this package.
	 */
	JPEG(0x00), JPEG_2000(0x01), JPEG_2000_LOSSLESS(0x02), PNG(0x03), PGM(0x04), PPM(0x05), OTHER(0x06), UNKNOWN(0xFF);

	static {
		Native.register(FCRImageDataType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return typeOfReference(ref);
			}
		}, FCRImageDataType.class);
	}

	private static final Map<Integer, FCRImageDataType> lookup = NTypes.getEnumMap(FCRImageDataType.class);

	public static FCRImageDataType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static int typeOfReference(HNObjectByReference ref) {
		return FcrImageDataTypeTypeOf(ref);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		// A failed status stops the method before any handle is wrapped.
		NResult.check(FcrImageDataTypeTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * This field holds the code set by the constructor; getValue returns it unchanged.
	 */
	private int value;

	private FCRImageDataType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int FcrImageDataTypeTypeOf(HNObjectByReference ref);
}
