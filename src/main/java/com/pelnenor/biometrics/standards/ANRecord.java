/*
 * Base wrapper for native record objects. The static block binds the natives and registers a
 * type-of callback with NTypeMap, along with a factory that wraps a bare handle in an ANRecord,
 * and passes ANRecordType and three record classes with it. getRecordType asks the library for
 * this record's type through the object's own handle and wraps the handle it gets back.
 * nativeTypeOf does the same for the class's native type.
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
 * Base of the ANSI/NIST record wrappers.
 */
public class ANRecord extends NObject {

	static {
		Native.register(ANRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANRecordTypeOf(phType);
			}
		}, ANRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory builds the wrapper with claimHandle false.
				return new ANRecord(handle, false);
			}
		}, ANRecordType.class, ANASCIIRecord.class, ANBinaryRecord.class, ANASCIIBinaryRecord.class);
	}

	private static native int ANRecordTypeOf(HNObjectByReference phType);

	private static native int ANRecordGetRecordType(HNObject hRecord, HNObjectByReference phValue);

	public final ANRecordType getRecordType() {
		HNObjectByReference phValue = new HNObjectByReference();
		// getHandle ties the call to this wrapper's native object. The status code is checked
		// before the output handle is read.
		NResult.check(ANRecordGetRecordType(getHandle(), phValue));
		HNObject hValue = phValue.getValue();
		try {
			ANRecordType value = NObject.fromHandle(hValue, true, true, ANRecordType.class);
			// Clearing hValue after a successful wrap means the finally block gives the raw handle
			// to unref only when fromHandle threw.
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Package-private, so only code in this package, such as the factory above, can build a
	 * wrapper directly.
	 */
	ANRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANRecordTypeOf(hType));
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
