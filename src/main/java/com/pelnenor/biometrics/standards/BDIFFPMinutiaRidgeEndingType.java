/*
 * Enumerates the two ridge-ending conventions, valley skeleton bifurcation points as 0 and ridge
 * skeleton end points as 1, and converts between them and the integer codes the native library
 * uses. A static map from NTypes.getEnumMap backs get. Class loading binds the native type query
 * and registers the enum with NTypeMap, so native values can be matched to it.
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

public enum BDIFFPMinutiaRidgeEndingType implements NEnum {
	
    VALLEY_SKELETON_BIFURCATION_POINTS(0),
    RIDGE_SKELETON_END_POINTS(1);
	
    /**
     * Declared after the constants, so every constant already exists when the map is built.
     */
    private static final Map<Integer, BDIFFPMinutiaRidgeEndingType> lookup = NTypes.getEnumMap(BDIFFPMinutiaRidgeEndingType.class);

    private int value;

    private BDIFFPMinutiaRidgeEndingType(int value) {
        this.value = value;
    }

	/**
	 * Example: get(1) returns RIDGE_SKELETON_END_POINTS through the lookup map.
	 */
	public static BDIFFPMinutiaRidgeEndingType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static {
		Native.register(BDIFFPMinutiaRidgeEndingType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference obj) {
				return queryNativeType(obj);
			}
		}, BDIFFPMinutiaRidgeEndingType.class);
	}

	private static native int BdifFPMinutiaRidgeEndingTypeTypeOf(HNObjectByReference ptr);

	static int queryNativeType(HNObjectByReference ptr) {
		return BdifFPMinutiaRidgeEndingTypeTypeOf(ptr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(BDIFFPMinutiaRidgeEndingType.
				BdifFPMinutiaRidgeEndingTypeTypeOf(ptr));
		HNObject hValue = ptr.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership of the handle passes to the returned object
			hValue = null;
			return type;
		} finally {
			// Receives a live handle only when fromHandle threw, so the reference is released
			// instead of leaked.
			NObject.unref(hValue);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
