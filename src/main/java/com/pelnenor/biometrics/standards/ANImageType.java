/*
 * Maps the codes for what an image depicts to Java constants and links them to the native library.
 * The static block binds the native type query and registers the enum with NTypeMap through a
 * callback. The lookup map then serves get, and nativeTypeOf wraps the native type handle in an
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

public enum ANImageType implements NEnum {

	UNSPECIFIED(-1),
	FACE(0),
	SCAR(1),
	MARK(2),
	TATTOO(3),
	FRONTAL_C(4),
	REAR_C(5),
	HEAD(6),
	FRONTAL_N(7),
	REAR_N(8),
	TORSO_BACK(9),
	TORSO_FRONT(10),
	CONDITION(11),
	MISSING(12),
	CHEST(13),
	FEET(14),
	EXTRA_ORAL(15),
	INTRA_ORAL(16),
	LIP(17),
	HANDS_PALM(18),
	HANDS_BACK(19),
	GENITALS(20),
	BUTTOCK(21),
	RIGHT_LEG(22),
	LEFT_LEG(23),
	RIGHT_ARM(24),
	LEFT_ARM(25),
	/**
	 * UNSPECIFIED takes ordinal 0 with code -1, so every constant except OTHER has a code one less
	 * than its ordinal: for example, FACE has ordinal 1 and code 0. OTHER breaks the pattern with
	 * ordinal 26 and code 255.
	 */
	OTHER(255);

	static {
		Native.register(ANImageType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return queryNativeTypeOf(typePtr);
			}
		}, ANImageType.class);
	}

	static int queryNativeTypeOf(HNObjectByReference typePtr) {
		return ANImageTypeTypeOf(typePtr);
	}

	/**
	 * Static fields initialise in textual order, so this map is built after every constant exists
	 * and after the static block has run.
	 */
	private static final Map<Integer, ANImageType> lookup = NTypes.getEnumMap(ANImageType.class);

	private int value;

	private ANImageType(int value) {
		this.value = value;
	}

	public static ANImageType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		// The result code is checked before the handle is read, so a failed native query never
		// reaches fromHandle.
		NResult.check(ANImageTypeTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// the handle is now owned by the returned object
			type = null;
			return result;
		} finally {
			// This releases the handle only when fromHandle failed, because a successful call set
			// type to null after the result took ownership.
			NObject.unref(type);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Gets type of native ANImageType.
	 *
	 * @param pType A pointer that upon successful completion will store a handle to the retrieved type.
	 * @return result code of the operation.
	 */
	private static native int ANImageTypeTypeOf(HNObjectByReference pType);
}
