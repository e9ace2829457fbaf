/*
 * Holds an int index and two strings in public mutable fields and ties the class to a native
 * structure type. The static block binds the native type query with JNA and registers the class
 * with NTypeMap as a structure paired with ANCharsetData. nativeTypeOf checks the native status
 * and returns the type handle wrapped as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANCharsetData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANCharset {

	/**
	 * The index defaults to 0, and name and version default to null.
	 */
	public int index;
	public String name;
	public String version;

	public ANCharset() {
		this(0, null, null);
	}

	/**
	 * Stores the arguments unchanged, without range or null checks.
	 */
	public ANCharset(int index, String name, String version) {
		this.index = index;
		this.name = name;
		this.version = version;
	}

	static int typeOfReference(HNObjectByReference hValue) {
		return ANCharsetTypeOf(hValue);
	}

	/**
	 * The returned NType owns the handle, and the finally block releases it only if wrapping
	 * throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANCharsetTypeOf(hType));
		HNObject valueType_ = hType.getValue();
		try {
			NType type = NObject.fromHandle(valueType_, true, true, NType.class);
			// ownership of the handle passed to the returned object
			valueType_ = null;
			return type;
		} finally {
			NObject.unref(valueType_);
		}
	}

	private static native int ANCharsetTypeOf(HNObjectByReference phType);

	static {
		Native.register(ANCharset.class, NBiometrics.NATIVE_LIBRARY);
		// Pairs this class with its jna data class under the type callback.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hValue) {
				return typeOfReference(hValue);
			}
		}, ANCharset.class, ANCharsetData.class);
	}
}
