/*
 * Wraps the native dental image view enumeration as forty Java constants numbered 1 to 40, with no
 * constant for 0. Conversion between Java and native runs through getValue in one direction and
 * the lookup map in the other, and nativeTypeOf returns the library's type object for the
 * enumeration. The static block binds the native type query to the library and registers the enum
 * with the type map when the class loads.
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

/**
 * Native image view codes. Values start at 1, so ordinal() never equals the native value.
 * Always convert with getValue and get.
 */
public enum ANDentalImageCode implements NEnum {

	EXTRA_ORAL_FRONTAL_NATURAL_STATE(1),
	EXTRA_ORAL_FRONTAL_WITH_INCISIONS_PRESENT(2),
	EXTRA_ORAL_FRONTAL_LIPS_RETRACTED(3),
	EXTRA_ORAL_OBLIQUE_LEFT(4),
	EXTRA_ORAL_OBLIQUE_RIGHT(5),
	EXTRA_ORAL_PROFILE_LEFT(6),
	EXTRA_ORAL_PROFILE_RIGHT(7),
	INTRA_ORAL_FRONTAL_JAWS_OPEN_UPPER_TEETH(8),
	INTRA_ORAL_FRONTAL_JAWS_OPEN_LOWER_TEETH(9),
	INTRA_ORAL_FRONTAL_JAWS_OPEN_BOTH_TEETH(10),
	INTRA_ORAL_FACIAL_UPPER_RIGHT_TEETH(11),
	INTRA_ORAL_FACIAL_UPPER_LEFT_TEETH(12),
	INTRA_ORAL_FACIAL_LOWER_RIGHT_TEETH(13),
	INTRA_ORAL_FACIAL_LOWER_LEFT_TEETH(14),
	INTRA_ORAL_FACIAL_BOTH_RIGHT_TEETH(15),
	INTRA_ORAL_FACIAL_BOTH_LEFT_TEETH(16),
	INTRA_ORAL_LINGUAL_UPPER_RIGHT_TEETH(17),
	INTRA_ORAL_LINGUAL_UPPER_LEFT_TEETH(18),
	INTRA_ORAL_LINGUAL_LOWER_RIGHT_TEETH(19),
	INTRA_ORAL_LINGUAL_LOWER_LEFT_TEETH(20),
	INTRA_ORAL_LINGUAL_BOTH_RIGHT_TEETH(21),
	INTRA_ORAL_LINGUAL_BOTH_LEFT_TEETH(22),
	INTRA_ORAL_LINGUAL_UPPER_FRONT_TEETH(23),
	INTRA_ORAL_LINGUAL_LOWER_FRONT_TEETH(24),
	INTRA_ORAL_OCCLUSAL_FULL_UPPER_TEETH(25),
	INTRA_ORAL_OCCLUSAL_FULL_LOWER_TEETH(26),
	INTRA_ORAL_OCCLUSAL_UPPER_RIGHT_TEETH(27),
	INTRA_ORAL_OCCLUSAL_UPPER_LEFT_TEETH(28),
	INTRA_ORAL_OCCLUSAL_LOWER_RIGHT_TEETH(29),
	INTRA_ORAL_OCCLUSAL_LOWER_LEFT_TEETH(30),
	INTRA_ORAL_OCCLUSAL_UPPER_FRONT_TEETH(31),
	INTRA_ORAL_OCCLUSAL_LOWER_FRONT_TEETH(32),
	INTRA_ORAL_PALATE(33),
	INTRA_ORAL_TONGUE_UPPER_SURFACE(34),
	INTRA_ORAL_TONGUE_LOWER_AREA(35),
	INTRA_ORAL_CHEEK_RIGHT_INTERIOR(36),
	INTRA_ORAL_CHEEK_LEFT_INTERIOR(37),
	INTRA_ORAL_PHARYNX(38),
	INTRA_ORAL_LIPS_INSIDE_UPPER(39),
	INTRA_ORAL_LIPS_INSIDE_LOWER(40);

	/**
	 * Keyed by native value, so lookups do not depend on ordinal(). It is built after all constants are
	 * constructed.
	 */
	private static final Map<Integer, ANDentalImageCode> lookup = NTypes.getEnumMap(ANDentalImageCode.class);
	private int value;

	private ANDentalImageCode(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference hNATypePtr) {
		return ANDentalImageCodeTypeOf(hNATypePtr);
	}

	/**
	 * Worked example: get(40) goes through the lookup map to INTRA_ORAL_LIPS_INSIDE_LOWER, whose
	 * ordinal is 39, whereas values()[40] would be out of range.
	 */
	public static ANDentalImageCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Asks the native library for its type handle through the out-parameter, checks the status,
	 * then wraps the handle as an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(ANDentalImageCodeTypeOf(reference));
		HNObject hNType = reference.getValue();
		NType value;
		try {
			value = NObject.fromHandle(hNType, true, true, NType.class);
		} catch (Throwable e) {
			// Releases the native reference when wrapping throws, so a failed wrap does not strand
			// the handle, and rethrows the same throwable.
			NObject.unref(hNType);
			throw e;
		}
		NObject.unref(null);
		return value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANDentalImageCodeTypeOf(HNObjectByReference hNATypePtr);

	static {
		// Enum static initializers run in textual order after the constants, so the constants and
		// lookup map already exist when the native method is bound and the enum is registered.
		Native.register(ANDentalImageCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hNATypePtr) {
				return typeOfReference(hNATypePtr);
			}
		}, ANDentalImageCode.class);
	}
}
