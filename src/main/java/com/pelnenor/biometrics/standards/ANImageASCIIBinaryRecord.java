/*
 * Adds to ANASCIIBinaryRecord only a native type query and a handle factory. Its static block
 * binds that query and passes NTypeMap.add the query, a factory that wraps handles with
 * claimHandle false, and ANType20Record.class.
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
 * Base of the ANSI/NIST ASCII/binary records that hold an image.
 */
public class ANImageASCIIBinaryRecord extends ANASCIIBinaryRecord {

	static {
		Native.register(ANImageASCIIBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANImageASCIIBinaryRecordTypeOf(phType);
			}
		}, ANImageASCIIBinaryRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANImageASCIIBinaryRecord(handle, false);
			}
		}, ANType20Record.class);
	}

	private static native int ANImageASCIIBinaryRecordTypeOf(HNObjectByReference phType);

	/**
	 * Package-private, so only code in this package wraps a handle directly; claimHandle goes
	 * unchanged to the superclass.
	 */
	ANImageASCIIBinaryRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANImageASCIIBinaryRecordTypeOf(hType));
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
