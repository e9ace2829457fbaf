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
 * Enum of conformance test results, with each constant holding the integer code the native side
 * uses. On class load the constants are created, the lookup map is built from them, the native
 * type query is bound to the biometrics library, and the enum is registered with NTypeMap. get
 * maps an integer back to a constant and nativeTypeOf returns the checked native type wrapped as
 * an NType.
 */
public enum BDIFConformanceTestResult implements NEnum {

	/**
	 * The codes run from 0 for OK to 3 for CRITICAL_ERROR and match the ordinals, but callers
	 * should read them through getValue, not ordinal().
	 */
	OK(0),
	ERROR(1),
	WARNING(2),
	CRITICAL_ERROR(3);

	private static final Map<Integer, BDIFConformanceTestResult> lookup = NTypes.getEnumMap(BDIFConformanceTestResult.class);

	private static native int BdifConformanceTestResultTypeOf(HNObjectByReference ppType);

	static int queryNativeType(HNObjectByReference ppType) {
		return BdifConformanceTestResultTypeOf(ppType);
	}

	/**
	 * Resolves through NTypes.getEnum over the map built at class load.
	 */
	public static BDIFConformanceTestResult get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(BdifConformanceTestResultTypeOf(ppType));
		HNObject hType = ppType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The handle now belongs to the returned object; release it only on failure.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	static {
		Native.register(BDIFConformanceTestResult.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return BDIFConformanceTestResult.queryNativeType(ppType);
			}
		}, BDIFConformanceTestResult.class);
	}

	private int value;

	private BDIFConformanceTestResult(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
