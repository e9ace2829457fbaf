/*
 * Exposes the native ASCII record type to Java. Loading the class binds its native function and
 * registers the following with NTypeMap: a type query, this class, a factory that wraps native
 * handles in new records, and ANType1Record, ANType2Record and ANType9Record. nativeTypeOf fetches
 * the type object through the same native function the registered query calls.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class ANASCIIRecord extends ANRecord {

	// ==========================================================
	// Public static final fields
	// ==========================================================
	public static final int MAX_FIELD_NUMBER = 999999999;

	// ==========================================================
	// Public static initializers
	// ==========================================================
	static {
		Native.register(ANASCIIRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return queryNativeType(type);
			}
		}, ANASCIIRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANASCIIRecord(handle, false);
			}
		}, ANType1Record.class, ANType2Record.class, ANType9Record.class);
	}

	// ==========================================================
	// Default access block constructors
	// ==========================================================
	ANASCIIRecord(HNObject handle, boolean suppressDispose) {
		super(handle, suppressDispose);
	}

	// ==========================================================
	// Package private static methods
	// ==========================================================
	static int queryNativeType(HNObjectByReference type) {
		// Returns the raw native status code unchecked, unlike nativeTypeOf.
		return ANAsciiRecordTypeOf(type);
	}

	// ==========================================================
	// Public static methods
	// ==========================================================
	public static NType nativeTypeOf() {
		// The native call fills this reference with a type handle, and the status is checked
		// before the handle is read.
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANAsciiRecordTypeOf(type));
		HNObject typeRef = type.getValue();
		try {
			// If wrapping throws, typeRef still holds the handle and the finally block releases
			// it. On success it is cleared first, so finally passes null to unref and the handle
			// stays with the returned NType.
			NType result = NObject.fromHandle(typeRef, true, true, NType.class);
			// ownership of the handle passed to the returned object
			typeRef = null;
			return result;
		} finally {
			NObject.unref(typeRef);
		}
	}

	// ==========================================================
	// Private static native methods
	// ==========================================================
	private static native int ANAsciiRecordTypeOf(HNObjectByReference reference);
}
