/*
 * Wraps a native record type: loading the class binds its native function and registers the class
 * in the type map with a factory, and nativeTypeOf asks the native library for the type handle and
 * wraps it as an NType.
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

public final class ANType7Record extends ANBinaryRecord {

	public static final int FIELD_UDF = 999;

	static {
		// JNA direct mapping binds ANType7RecordTypeOf here, during class initialization, so the
		// binding exists before any native call.
		Native.register(ANType7Record.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return ANType7RecordTypeOf(handle);
			}
		}, ANType7Record.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANType7Record(handle, false);
			}
		});
	}

	private ANType7Record(HNObject handle, boolean byRef) {
		super(handle, byRef);
	}

	private static native int ANType7RecordTypeOf(HNObjectByReference out);

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(ANType7RecordTypeOf(handle));
		HNObject hValue = handle.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership passed to the wrapper; nothing left to release
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

}
