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
 * Enum representing minutiae extraction and matching order.
 */
public enum NFMinutiaOrder implements NEnum {
	/**
	 * Extraction and matching order is not important. Minutiae will be extracted (and matched) in any order.
	 */
	NONE(0x00000000),
	/**
	 * Minutiae will be sorted by X coordinate in ascending order.
	 */
	CARTESIAN_XY_ASCENDING(0x00000005),
	/**
	 * Minutiae will be sorted by X coordinate in descending order.
	 */
	CARTESIAN_XY_DESCENDING(0x00000006),
	/**
	 * Minutiae will be sorted by Y coordinate in ascending order.
	 */
	CARTESIAN_YX_ASCENDING(0x00000009),
	/**
	 * Minutiae will be sorted by Y coordinate in descending order.
	 */
	CARTESIAN_YX_DESCENDING(0x0000000A),
	/**
	 * Minutiae will be sorted by angle in ascending order.
	 */
	ANGLE_ASCENDING(0x0000000D),
	/**
	 * Minutiae will be sorted by angle in descending order.
	 */
	ANGLE_DESCENDING(0x0000000E),
	/**
	 * Minutiae will be sorted by distance from center.
	 */
	POLAR_ASCENDING(0x00000011),
	/**
	 * Minutiae will be sorted by distance from center in inverted order.
	 */
	POLAR_DESCENDING(0x00000012),
	/**
	 * The quality orders set bit 0x01000000, apart from the small values used by the coordinate,
	 * angle and polar orders.
	 */
	QUALITY_ASCENDING(0x01000001),
	QUALITY_DESCENDING(0x01000002),	
	/**
	 * Do not sort minutiae during extraction but sort them before matching.
	 */
	MATCHING(0x80000000);
	
	/**
	 * Static fields initialize in textual order after the constants, so this map is complete
	 * before the static block below runs. As a Java int, MATCHING's 0x80000000 is
	 * Integer.MIN_VALUE, so get must be given that negative number.
	 */
	private static final Map<Integer, NFMinutiaOrder> lookup = NTypes.getEnumMap(NFMinutiaOrder.class);
	
	private int value;

	private NFMinutiaOrder(int value) {
		this.value = value;
	}
	
	/**
	 * Maps a native integer back to its constant through the lookup map built from getValue.
	 */
	public static NFMinutiaOrder get(int value) {
		return NTypes.getEnum(value, lookup);
	}
	
	static {
		// Binds the native methods and registers this enum with NTypeMap when the class is first
		// loaded.
		Native.register(NFMinutiaOrder.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return queryNativeTypeOf(typeRef);
			}
		}, NFMinutiaOrder.class);
	}
	
	static int queryNativeTypeOf(HNObjectByReference typeRef) {
		int result = NFMinutiaOrderTypeOf(typeRef);
		return result;
	}
	
	private static native int NFMinutiaOrderTypeOf(HNObjectByReference type);
	
	/**
	 * Returns NType instance which represents native NFMinutiaOrder
	 * enum.
	 * @return NType which represents native NFMinutiaOrder enum.
	 */
    public static NType nativeTypeOf() {
        HNObjectByReference typeRef = new HNObjectByReference();
        NResult.check(NFMinutiaOrderTypeOf(typeRef));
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
