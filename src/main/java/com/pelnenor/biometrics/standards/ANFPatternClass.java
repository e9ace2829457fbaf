/*
 * Holds a fingerprint pattern class and an optional vendor string as plain public fields. The
 * static initializer registers the class with NTypeMap as a structure paired with
 * ANFPatternClassData, and resolves its native type through ANFPatternClassTypeOf.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPatternClassData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFPatternClass {

	public BDIFFPatternClass value;
	public String vendorValue;

	static {
		Native.register(ANFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference result) {
				return ANFPatternClassTypeOf(result);
			}
		}, ANFPatternClass.class, ANFPatternClassData.class);
	}

	/**
	 * fromHandle takes ownership of the handle, so the finally block's unref acts only if wrapping
	 * failed.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(ANFPatternClassTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Defaults to UNKNOWN with no vendor string; vendorValue stays null.
	 */
	public ANFPatternClass() {
		this(BDIFFPatternClass.UNKNOWN, null);
	}

	public ANFPatternClass(BDIFFPatternClass val, String vendVal) {
		this.value = val;
		this.vendorValue = vendVal;
	}

	private static native int ANFPatternClassTypeOf(HNObjectByReference phValue);

}
