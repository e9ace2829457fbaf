/*
 * Extends ANBinaryRecord with only a native type query and a handle factory. Its static block
 * binds that query and passes NTypeMap.add the query, a factory that wraps handles with
 * claimHandle false, and ANFImageBinaryRecord.class.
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
 * Base of the ANSI/NIST binary records that hold an image.
 */
public class ANImageBinaryRecord extends ANBinaryRecord {

	static {
		Native.register(ANImageBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANImageBinaryRecordTypeOf(phType);
			}
		}, ANImageBinaryRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANImageBinaryRecord(handle, false);
			}
		}, ANFImageBinaryRecord.class);
	}

	private static native int ANImageBinaryRecordTypeOf(HNObjectByReference phType);

	/**
	 * Package-private: code outside this package cannot call it, and claimHandle is forwarded as
	 * is.
	 */
	ANImageBinaryRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANImageBinaryRecordTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			// Once wrapped, hValue is cleared so the finally block gives the handle to unref only
			// when fromHandle threw.
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
