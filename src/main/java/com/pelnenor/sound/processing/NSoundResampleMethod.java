/*
 * Lists the resampling methods that are passed to the native resample call as integer codes 0 to
 * 3, and maps each constant to its code and back. The static block binds the native type-of
 * function and registers it with NTypeMap as an enum type. get turns a native code back into a
 * constant through the lookup map. nativeTypeOf wraps the native type handle as an NType and
 * releases the handle if wrapping fails.
 */
package com.pelnenor.sound.processing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.processing.NMediaProc;
import com.sun.jna.Native;

import java.util.Map;

public enum NSoundResampleMethod implements NEnum {

	DEFAULT(0), FASTEST(1), MEDIUM_QUALITY(2), BEST_QUALITY(3);

	private int value;

	/**
	 * Built after the constants exist, since enum constants are initialized first in textual
	 * order; get depends on this map.
	 */
	private static final Map<Integer, NSoundResampleMethod> lookup = NTypes.getEnumMap(NSoundResampleMethod.class);

	static {
		Native.register(NSoundResampleMethod.class, NMediaProc.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOfNative(type);
			}
		}, NSoundResampleMethod.class);
	}

	static int typeOfNative(HNObjectByReference type) {
		return NSoundResampleMethodTypeOf(type);
	}

	public static NSoundResampleMethod get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NSoundResampleMethodTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private NSoundResampleMethod(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NSoundResampleMethodTypeOf(HNObjectByReference type);

}
