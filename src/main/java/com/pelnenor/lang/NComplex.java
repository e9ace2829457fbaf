/*
 * Holds a complex number as two public doubles and formats it through the native library. toString
 * copies the fields into a native structure and has NComplexToStringN build a native string
 * handle, which it converts to a Java string and then frees. The static block binds the native
 * methods and maps this class to its structure type.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.jna.NComplexData;
import com.sun.jna.Native;

public final class NComplex {

	public double real;
	public double imaginary;

	public NComplex() {
		this(0, 0);
	}

	public NComplex(double real, double imaginary) {
		this.real = real;
		this.imaginary = imaginary;
	}

	public final String toString(String format) {
		try (NStringWrapper nFormat = new NStringWrapper(format)) {
			NComplexData complexData = new NComplexData();
			try {
				complexData.setObject(this);
				HNStringByReference pResult = new HNStringByReference();
				NResult.check(NComplexToStringN(complexData, nFormat.getHandle(), pResult));
				HNString hResult = pResult.getValue();
				try {
					return NTypes.toString(hResult);
				} finally {
					// Freed in finally so the native string is released whether or not conversion
					// succeeds.
					NTypes.free(hResult);
				}
			} finally {
				// The structure is disposed on every path, including when NResult.check throws for
				// a failed native call.
				complexData.dispose();
			}
		}
	}

	@Override
	public final String toString() {
		return toString(null);
	}

	private static native int NComplexTypeOf(HNObjectByReference hType);

	private static native int NComplexToStringN(NComplexData complex, HNString pFormat, HNStringByReference result);

	static int complexTypeOf(HNObjectByReference hType) {
		return NComplexTypeOf(hType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NComplexTypeOf(hType));
		HNObject hValue = hType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership of the handle passed to the returned object
			hValue = null;
		} finally {
			// On success hValue is already null here, so the handle is unreffed only when
			// fromHandle threw.
			NObject.unref(hValue);
		}
		return type;
	}

	static {
		Native.register(NComplex.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return complexTypeOf(hType);
			}
		}, NComplex.class, NComplexData.class);
	}

}
