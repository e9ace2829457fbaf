/*
 * Maps native FMR grade codes 0x00 to 0x06 to Java constants: NO_INDICATION_GIVEN for 0 and one
 * constant for each grade from 1 to 6. Loading the class binds the native type query and registers
 * the enum with the type map. get turns a native int back into a constant through the lookup map,
 * and nativeTypeOf wraps the native type handle as an NType.
 */
package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

public enum SCardFMRGrade implements NEnum {

	NO_INDICATION_GIVEN(0x00),
	FMR_GRADE_1(0x01),
	FMR_GRADE_2(0x02),
	FMR_GRADE_3(0x03),
	FMR_GRADE_4(0x04),
	FMR_GRADE_5(0x05),
	FMR_GRADE_6(0x06);

	/**
	 * Keyed by each constant's value, so get(3) finds FMR_GRADE_3.
	 */
	private static final Map<Integer, SCardFMRGrade> LOOKUP = NTypes.getEnumMap(SCardFMRGrade.class);

	private final int value;

	static {
		Native.register(SCardFMRGrade.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return resolveTypeOf(type);
			}
		}, SCardFMRGrade.class);
	}

	SCardFMRGrade(int value) {
		this.value = value;
	}

	static int resolveTypeOf(HNObjectByReference type) {
		return SCardFmrGradeTypeOf(type);
	}

	public static SCardFMRGrade get(int value) {
		return NTypes.getEnum(value, LOOKUP);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	/**
	 * Gets the native type of SCardFMRGrade.
	 *
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(SCardFmrGradeTypeOf(hType));
		HNObject handle = hType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			// The handle is released only on this failure path, then the original error is
			// rethrown unchanged.
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int SCardFmrGradeTypeOf(HNObjectByReference phType);

}
