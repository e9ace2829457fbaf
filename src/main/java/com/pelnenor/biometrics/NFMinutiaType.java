package com.pelnenor.biometrics;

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
 * Enum, that describes type of minutia.
 */
public enum NFMinutiaType implements NEnum {
	/**
	 * Minutia type is not specified.
	 */
	UNKNOWN(0),
	/**
	 * Also known as Ridge Ending.
	 */
	END(1),
	/**
	 * Ridge split point. Values must stay equal to the native ones because get looks them up by
	 * number.
	 */
	BIFURCATION(2),
	OTHER(3);
	
	/**
	 * Built from getValue after the constants exist, before the static block registers the enum.
	 */
	private static final Map<Integer, NFMinutiaType> lookup = NTypes.getEnumMap(NFMinutiaType.class);
	
	private int value;

	private NFMinutiaType(int value) {
		this.value = value;
	}
	
	/**
	 * Maps a native integer, 0 to 3, back to its constant.
	 */
	public static NFMinutiaType get(int value) {
		return NTypes.getEnum(value, lookup);
	}
	
	static {
		// Binds the native methods and registers this enum with NTypeMap when the class is first
		// loaded.
		Native.register(NFMinutiaType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return queryNativeTypeOf(typeRef);
			}
		}, NFMinutiaType.class);
	}
	
	static int queryNativeTypeOf(HNObjectByReference typeRef) {
		int result = NFMinutiaTypeTypeOf(typeRef);
		return result;
	}
	
	private static native int NFMinutiaTypeTypeOf(HNObjectByReference type);
		
	/**
	 * Returns NType instance which represents native NFMinutiaType
	 * enum.
	 * @return NType which represents native NFMinutiaType enum.
	 */
    public static NType nativeTypeOf() {
        HNObjectByReference typeRef = new HNObjectByReference();
        NResult.check(NFMinutiaTypeTypeOf(typeRef));
        HNObject handle = typeRef.getValue();
        try {
            NType type = NObject.fromHandle(handle, true, true, NType.class);
            // ownership of the handle has passed to the returned object
            handle = null;
            return type;
        } finally {
        	// Runs with a null handle after a successful wrap, so it releases the reference only
        	// on failure.
        	NObject.unref(handle);
        }
    }
	
	@Override
	public int getValue() {
		return value;
	}
}
