/*
 * Maps fingerprint segmentation outcomes to native codes 0 to 3 and back, using a lookup map from
 * NTypes.getEnumMap for get. The constants' own comments tie each status to flat or rolled
 * impressions. At class load the native type function is bound and the enum is registered with
 * NTypeMap. nativeTypeOf wraps the native type handle as an NType whose ownership passes to the
 * caller.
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

public enum BDIFFPSegmentationStatus implements NEnum {
	
    /**  <br> default for all flats, rolls unknown  */
    UNKNOWN(0), 
    /**  <br> successful segmentation for rolls  */    
    SUCCESSFUL(1), 
    /**  <br> for flats only  */
    MULTI_FINGER_IMPRESSION(2), 
    /**  <br> for rolls only  */    
    FAILED(3); 
	
    /**
     * Declared after the constants, so every constant exists when the map is built.
     */
    private static final Map<Integer, BDIFFPSegmentationStatus> lookup = NTypes.getEnumMap(BDIFFPSegmentationStatus.class);

    private int value;

    private BDIFFPSegmentationStatus(int value) {
        this.value = value;
    }

	public static BDIFFPSegmentationStatus get(int value) {
		// Example: get(2) returns MULTI_FINGER_IMPRESSION.
		return NTypes.getEnum(value, lookup);
	}

	static {
		Native.register(BDIFFPSegmentationStatus.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference obj) {
				return queryNativeType(obj);
			}
		}, BDIFFPSegmentationStatus.class);
	}

	private static native int BdifFPSegmentationStatusTypeOf(HNObjectByReference ptr);

	static int queryNativeType(HNObjectByReference ptr) {
		return BdifFPSegmentationStatusTypeOf(ptr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(BDIFFPSegmentationStatus.
				BdifFPSegmentationStatusTypeOf(ptr));
		HNObject hValue = ptr.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership of the handle passes to the returned object
			hValue = null;
			return type;
		} finally {
			// Receives a live handle only when fromHandle threw, which keeps the native reference
			// from leaking.
			NObject.unref(hValue);
		}
	}

	@Override
	public int getValue() {
		// Returns the native code, for example 3 for FAILED.
		return value;
	}
}
