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

import java.util.EnumSet;
import java.util.Map;

/**
 * Enum representing minutiae truncation algorithms.
 */
public enum NFMinutiaTruncationAlgorithm implements NEnum {
	/**
	 * Truncate minutiae points to match the limit by peeling away the convex hull.
	 */
	CONVEX_HULL(0),
	/**
	 * Truncate minutiae by taking the remaining minutiae that are closest to the image center of mass.
	 */
	CENTER_OF_MASS(1),
	/**
	 * Truncate minutiae by selecting the remaining minutiae that are of highest quality first and among them closest to the
	 * image center of mass.
	 */
	QUALITY_AND_CENTER_OF_MASS(2);
	
	/**
	 * Keyed by getValue, so the map covers 0, 1 and 2.
	 */
	private static final Map<Integer, NFMinutiaTruncationAlgorithm> lookup = NTypes.getEnumMap(NFMinutiaTruncationAlgorithm.class);
	
	private int value;

	private NFMinutiaTruncationAlgorithm(int value) {
		this.value = value;
	}
	
	/**
	 * Maps a native integer back to its constant through the lookup map.
	 */
	public static NFMinutiaTruncationAlgorithm get(int value) {
		return NTypes.getEnum(value, lookup);
	}
	
	static {
		// Binds the native methods and registers this enum with NTypeMap when the class is first
		// loaded.
		Native.register(NFMinutiaTruncationAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return queryNativeTypeOf(typeRef);
			}
		}, NFMinutiaTruncationAlgorithm.class);
	}
	
	static int queryNativeTypeOf(HNObjectByReference typeRef) {
		int result = NFMinutiaTruncationAlgorithmTypeOf(typeRef);
		return result;
	}
	
	private static native int NFMinutiaTruncationAlgorithmTypeOf(HNObjectByReference type);
	
	/**
	 * Decodes an integer into a set through NTypes.getEnumSet. The values here run 0, 1, 2 rather
	 * than being separate bits.
	 */
	public static EnumSet<NFMinutiaTruncationAlgorithm> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NFMinutiaTruncationAlgorithm.class);
	}
	
	/**
	 * Returns NType instance which represents native NFMinutiaTruncationAlgorithm
	 * enum.
	 * @return NType which represents native NFMinutiaTruncationAlgorithm enum.
	 */
    public static NType nativeTypeOf() {
        HNObjectByReference typeRef = new HNObjectByReference();
        NResult.check(NFMinutiaTruncationAlgorithmTypeOf(typeRef));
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
