/*
 * Lists the fingerprint minutia kinds with their native integer codes, and converts codes back to
 * constants through a static lookup map. UNSPECIFIED uses -1 and the others run from 0 to 3. Class
 * loading binds the native type function and registers the enum with NTypeMap, which calls
 * queryNativeType to identify the native type.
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

public enum BDIFFPMinutiaType implements NEnum {
	
    /**
     * The only negative code: get(-1) yields this constant, while get(0) gives UNKNOWN.
     */
    UNSPECIFIED(-1),
    UNKNOWN(0),
    END(1),
    BIFURCATION(2),
    OTHER(3);
	
    private static final Map<Integer, BDIFFPMinutiaType> lookup = NTypes.getEnumMap(BDIFFPMinutiaType.class);

    private int value;

    private BDIFFPMinutiaType(int value) {
        this.value = value;
    }

	/**
	 * Example: get(2) returns BIFURCATION.
	 */
	public static BDIFFPMinutiaType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static {
		Native.register(BDIFFPMinutiaType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference obj) {
				return queryNativeType(obj);
			}
		}, BDIFFPMinutiaType.class);
	}

	private static native int BdifFPMinutiaTypeTypeOf(HNObjectByReference ptr);

	static int queryNativeType(HNObjectByReference ptr) {
		return BdifFPMinutiaTypeTypeOf(ptr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(BDIFFPMinutiaType.
				BdifFPMinutiaTypeTypeOf(ptr));
		HNObject hValue = ptr.getValue();
		try {
			// Reached only after the status check; if wrapping throws, the finally block unrefs
			// the handle.
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership of the handle passes to the returned object
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
