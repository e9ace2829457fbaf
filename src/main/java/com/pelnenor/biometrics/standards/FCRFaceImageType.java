/*
 * Lists face image types with explicit native codes instead of ordinals, and registers the enum's
 * native type with NTypeMap. The codes are kept in a field, so reordering the constants does not
 * change what getValue returns.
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

public enum FCRFaceImageType implements NEnum {

	/**
	 * Each 3D variant is its 2D counterpart with bit 0x80 set: BASIC_3D is 0x00 | 0x80 = 0x80, and
	 * TOKEN_FRONTAL_3D is 0x02 | 0x80 = 0x82. MRTD and GENERAL stand apart at 0x30 and 0x31.
	 */
	BASIC(0x00), FULL_FRONTAL(0x01), TOKEN_FRONTAL(0x02), OTHER(0x03), POST_PROCESSED_FRONTAL(0x04), BASIC_3D(0x80),
	FULL_FRONTAL_3D(0x81), TOKEN_FRONTAL_3D(0x82), MRTD(0x30), GENERAL(0x31);

	static {
		Native.register(FCRFaceImageType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return typeOfReference(ref);
			}
		}, FCRFaceImageType.class);
	}

	/**
	 * All constants, and so every value field, are set before this map is built.
	 */
	private static final Map<Integer, FCRFaceImageType> lookup = NTypes.getEnumMap(FCRFaceImageType.class);

	public static FCRFaceImageType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static int typeOfReference(HNObjectByReference ref) {
		return FcrFaceImageTypeTypeOf(ref);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		// The status is checked first, so a failed native call never reaches fromHandle.
		NResult.check(FcrFaceImageTypeTypeOf(refType));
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
	 * This field holds the native code given in each constant's declaration.
	 */
	private int value;

	private FCRFaceImageType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int FcrFaceImageTypeTypeOf(HNObjectByReference ref);
}
