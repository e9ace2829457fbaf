/*
 * Holds two int indexes as a plain mutable value, mapped to a native structure of the same shape
 * for type registration and formatting. toString copies the fields into an NIndexPairData, asks
 * native code to format it, and frees the returned native string and disposes the structure
 * whether or not the conversion succeeds.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.jna.NIndexPairData;
import com.sun.jna.Native;

public final class NIndexPair {

	/**
	 * Public and mutable; toString reads both fields through setObject at call time.
	 */
	public int index1;
	public int index2;

	public NIndexPair() {
		this(0, 0);
	}

	public NIndexPair(int index1, int index2) {
		this.index1 = index1;
		this.index2 = index2;
	}

	static int typeOfNative(HNObjectByReference type) {
		return NIndexPairTypeOf(type);
	}

	private static native int NIndexPairTypeOf(HNObjectByReference type);

	/**
	 * Wraps the native type handle as NType, unreffing it if wrapping throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		int result = NIndexPairTypeOf(type);
		NResult.check(result);
		HNObject handle = type.getValue();
		NType value;
		try {
			value = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return value;
	}

	private static native int NIndexPairToStringN(NIndexPairData pair, HNString format, HNStringByReference pValue);

	public final String toString(String format) {
		// try-with-resources closes the native format string on every exit path.
		try (NStringWrapper formatWrapper = new NStringWrapper(format)) {
			NIndexPairData thisStruct = new NIndexPairData();
			try {
				// Copies the current index1 and index2 into the structure passed to native code.
				thisStruct.setObject(this);
				HNStringByReference pValue = new HNStringByReference();
				int __result = NIndexPairToStringN(thisStruct, formatWrapper.getHandle(), pValue);
				NResult.check(__result);
				HNString value = pValue.getValue();
				String returnValue;
				try {
					returnValue = NTypes.toString(value);
				} catch (Throwable e) {
					// The native string is freed on both paths: here before rethrowing, and after
					// a successful conversion below.
					NTypes.free(value);
					throw e;
				}
				NTypes.free(value);
				return returnValue;
			} finally {
				thisStruct.dispose();
			}
		}
	}

	@Override
	public final String toString() {
		// Passes a null format to the native formatter.
		return toString(null);
	}
	static {
		Native.register(NIndexPair.class, NCore.NATIVE_LIBRARY);
		// Registered as a structure, pairing this class with NIndexPairData.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOfNative(type);
			}
		}, NIndexPair.class, NIndexPairData.class);
	}

}
