/*
 * Maps criteria category codes (unknown, individual, common, or -1 for unspecified) to Java
 * constants and ties the enum to its native type. Class loading binds the native methods to the
 * biometrics library and registers a NTypeMap callback that asks native code for the type handle.
 * get resolves a code through a map built from the constants, and nativeTypeOf wraps the handle
 * returned by the same native call in an NType.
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

public enum EBDIFPADCriteriaCategory implements NEnum {

	/**
	 * UNSPECIFIED uses code -1, so a constant's code is one less than its ordinal.
	 */
	UNSPECIFIED(-1), UNKNOWN(0), INDIVIDUAL(1), COMMON(2),;

	static {
		Native.register(EBDIFPADCriteriaCategory.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppValue) {
				return EBDIFPADCriteriaCategory.typeOfReference(ppValue);
			}
		}, EBDIFPADCriteriaCategory.class);
	}

	private static native int EBdifPADCriteriaCategoryTypeOf(HNObjectByReference phType);

	static int typeOfReference(HNObjectByReference ppValue) {
		return EBdifPADCriteriaCategoryTypeOf(ppValue);
	}

	public static EBDIFPADCriteriaCategory get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns {@link NType} for this type.
	 *
	 * @return {@link NType} for this type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		// The result code is checked before the handle in ppType is read.
		NResult.check(EBdifPADCriteriaCategoryTypeOf(ppType));
		HNObject pType = ppType.getValue();
		NType value;
		try {
			value = NObject.fromHandle(pType, true, true, NType.class);
		} catch (Throwable e) {
			// If conversion to NType throws, the handle is released here before rethrowing.
			NObject.unref(pType);
			throw e;
		}
		NObject.unref(null);
		return value;
	}

	private int value;

	private EBDIFPADCriteriaCategory(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static final Map<Integer, EBDIFPADCriteriaCategory> lookup = NTypes.getEnumMap(EBDIFPADCriteriaCategory.class);
}
