/*
 * Wraps a native record handle as an ANRecord subclass and registers it with NTypeMap so native
 * handles can be turned into instances. The static block binds the native type query with JNA and
 * then passes NTypeMap a type callback, a factory that builds instances from handles, and two
 * further classes. nativeTypeOf returns the native type description as an NType.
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

public class ANBinaryRecord extends ANRecord {

	/**
	 * The constructor is package-private, so instances come only from code in this package, such
	 * as the factory registered below.
	 */
	ANBinaryRecord(HNObject handle, boolean disposable) {
		super(handle, disposable);
	}

	static int typeOfReference(HNObjectByReference hValue) {
		return ANBinaryRecordTypeOf(hValue);
	}

	/**
	 * Checks the native status, then wraps the returned handle, and releases it only if the
	 * wrapping step throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANBinaryRecordTypeOf(hType));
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

	private static native int ANBinaryRecordTypeOf(HNObjectByReference phType);

	static {
		Native.register(ANBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Besides the type callback and the factory, this registration also names
		// ANImageBinaryRecord and ANType7Record.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hValue) {
				return typeOfReference(hValue);
			}
		}, ANBinaryRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Each handle the factory receives is wrapped with the disposable flag set to
				// false.
				return new ANBinaryRecord(handle, false);
			}
		}, ANImageBinaryRecord.class, ANType7Record.class);
	}
}
