/*
 * Java wrapper for a native record type of the biometrics library. Loading the class binds its
 * native type-of function to NBiometrics.NATIVE_LIBRARY and registers the class with NTypeMap,
 * along with a factory that wraps a handle. nativeTypeOf resolves the native type as an NType.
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
 * ANSI/NIST type-99 record.
 */
public final class ANType99Record extends ANASCIIBinaryRecord {

	static {
		// Touching NBiometrics.NATIVE_LIBRARY runs that class's initializer, which loads the
		// library first.
		Native.register(ANType99Record.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANType99RecordTypeOf(phType);
			}
		}, ANType99Record.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANType99Record(handle, false);
			}
		});
	}

	private static native int ANType99RecordTypeOf(HNObjectByReference phType);

	private ANType99Record(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANType99RecordTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Clearing the local after fromHandle succeeds makes the finally unref null, not the
			// handle the returned NType keeps; on an exception the handle itself is unref'd.
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
