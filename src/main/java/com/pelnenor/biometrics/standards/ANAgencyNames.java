/*
 * Holds destination and originating agency names as public strings, and pairs this class with
 * ANAgencyNamesData in NTypeMap when the class loads. Loading also binds the native type function,
 * which both the registered query and nativeTypeOf call.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAgencyNamesData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANAgencyNames {

	// ==========================================================
	// Public static initializers
	// ==========================================================
	static {
		Native.register(ANAgencyNames.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return queryNativeType(type);
			}
		}, ANAgencyNames.class, ANAgencyNamesData.class);
	}

	// ==========================================================
	// Public fields
	// ==========================================================
	public String destinationAgency;
	/**
	 * Either name may be null: the default constructor sets both to null, and the other
	 * constructor stores its arguments without checks.
	 */
	public String originatingAgency;

	// ==========================================================
	// Package private static methods
	// ==========================================================
	static int queryNativeType(HNObjectByReference type) {
		// Returns the native status code unchecked, leaving any handling to the caller.
		return ANAgencyNamesTypeOf(type);
	}

	// ==========================================================
	// Public static methods
	// ==========================================================
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		// The status is checked before the handle in the reference is read.
		NResult.check(ANAgencyNamesTypeOf(type));
		HNObject typeRef = type.getValue();
		try {
			// A throw here leaves typeRef set, so finally releases the handle. On success typeRef
			// is cleared first and the returned NType keeps the handle.
			NType result = NObject.fromHandle(typeRef, true, true, NType.class);
			// ownership of the handle passed to the returned object
			typeRef = null;
			return result;
		} finally {
			NObject.unref(typeRef);
		}
	}

	// ==========================================================
	// Public constructors
	// ==========================================================
	public ANAgencyNames() {
		this(null, null);
	}

	public ANAgencyNames(String destinationAgency, String originatingAgency) {
		// The argument order is destination first, then originating.
		this.destinationAgency = destinationAgency;
		this.originatingAgency = originatingAgency;
	}

	// ==========================================================
	// Private static native methods
	// ==========================================================
	private static native int ANAgencyNamesTypeOf(HNObjectByReference reference);
}
