/*
 * Maps the processed-level codes to enum constants and ties the enum to its native type. Loading
 * the class binds its native method through JNA and registers a callback that NTypeMap can call to
 * obtain the native type. get turns a raw int back into a constant through a map built from the
 * constants, and nativeTypeOf wraps the native type handle as an NType.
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

public enum CBEFFProcessedLevel implements NEnum {

	NO_INFORMATION_GIVEN(0),
	RAW(1),
	INTERMEDIATE(2),
	/**
	 * The codes are not contiguous: 3, 5, 6 and 7 have no constant, so the lookup map holds no
	 * entry for them.
	 */
	PROCESSED(4),
	SCORE(8),
	DECISION(9),
	BIOGRAPHIC(10);

	private int value;

	static {
		Native.register(CBEFFProcessedLevel.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return queryNativeType(pType);
			}

		}, CBEFFProcessedLevel.class);
	}

	CBEFFProcessedLevel(int value) {
		this.value = value;
	}

	static int queryNativeType(HNObjectByReference pType) {
		return CbeffProcessedLevelTypeOf(pType);
	}

	private static native int CbeffProcessedLevelTypeOf(HNObjectByReference pType);

	/**
	 * Static fields initialize in textual order after the enum constants, so the map is filled
	 * from all seven constants before get can run.
	 */
	private static final Map<Integer, CBEFFProcessedLevel> lookup = NTypes.getEnumMap(CBEFFProcessedLevel.class);

	public static CBEFFProcessedLevel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(CbeffProcessedLevelTypeOf(pType));
		HNObject hType = pType.getValue();
		NType type;
		try {
			// If wrapping throws, the handle is released before rethrowing, so the native
			// reference is not kept.
			type = NObject.fromHandle(hType, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hType);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	@Override
	public int getValue() {
		return value;
	}

}
