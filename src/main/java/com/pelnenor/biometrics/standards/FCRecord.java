/*
 * Java wrapper for the native face image record object. The static block binds FCRecordTypeOf and
 * registers two things with NTypeMap: that type callback, and a factory that wraps a native handle
 * as an FCRecord with claimHandle false. nativeTypeOf returns the type as an NType.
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
 * Face image record.
 */
public final class FCRecord extends NObject {

	static {
		Native.register(FCRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return FCRecordTypeOf(phType);
			}
		}, FCRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new FCRecord(handle, false);
			}
		});
	}

	private static native int FCRecordTypeOf(HNObjectByReference phType);

	/**
	 * Package-private, so code outside this package cannot call it; the factory in the static
	 * block passes claimHandle false.
	 */
	FCRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(FCRecordTypeOf(hType));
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
