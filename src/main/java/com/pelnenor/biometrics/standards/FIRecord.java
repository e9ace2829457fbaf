/*
 * Wraps the native finger image record object as an NObject subclass. Loading the class binds
 * FIRecordTypeOf to the biometrics library and registers with NTypeMap the type callback plus a
 * FromHandle factory. nativeTypeOf fetches the type the same way for callers.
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
 * Finger image record.
 */
public final class FIRecord extends NObject {

	static {
		Native.register(FIRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return FIRecordTypeOf(phType);
			}
		}, FIRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles that come through this factory are wrapped with claimHandle false; the
				// handle itself goes unchanged to the NObject constructor.
				return new FIRecord(handle, false);
			}
		});
	}

	private static native int FIRecordTypeOf(HNObjectByReference phType);

	FIRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(FIRecordTypeOf(hType));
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
