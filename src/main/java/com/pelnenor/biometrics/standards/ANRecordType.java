/*
 * Wraps native record-type objects. The static block binds the natives and registers a type-of
 * callback and a factory with NTypeMap. Because the constructor is private, that factory is the
 * only code in this class that builds a wrapper. getType99 and nativeTypeOf each fetch a handle
 * from the library, check the status code, and turn the handle into an object through
 * NObject.fromHandle.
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

/**
 * Type of an ANSI/NIST record; records of one type share one instance.
 */
public final class ANRecordType extends NObject {

	static {
		Native.register(ANRecordType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANRecordTypeTypeOf(phType);
			}
		}, ANRecordType.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Called with claimHandle false.
				return new ANRecordType(handle, false);
			}
		});
	}

	private static native int ANRecordTypeTypeOf(HNObjectByReference phType);

	private static native int ANRecordTypeGetType99(HNObjectByReference phValue);

	public static ANRecordType getType99() {
		HNObjectByReference phValue = new HNObjectByReference();
		// Takes no record handle, so the result comes from the library as a whole rather than from
		// a particular record.
		NResult.check(ANRecordTypeGetType99(phValue));
		HNObject hValue = phValue.getValue();
		try {
			ANRecordType value = NObject.fromHandle(hValue, true, true, ANRecordType.class);
			// hValue is cleared once the wrapper exists. After that the finally block passes null
			// instead of the handle, so the handle is given to unref only when fromHandle failed.
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private ANRecordType(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANRecordTypeTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
