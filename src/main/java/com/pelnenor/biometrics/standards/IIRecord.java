/*
 * Iris image record object from the native library, exposed as an NObject. Class initialisation
 * binds IIRecordTypeOf, then registers with NTypeMap a type callback and a factory turning a
 * handle into an IIRecord. nativeTypeOf asks the same native function for the type.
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
 * Iris image record.
 */
public final class IIRecord extends NObject {

	static {
		Native.register(IIRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return IIRecordTypeOf(phType);
			}
		}, IIRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new IIRecord(handle, false);
			}
		});
	}

	private static native int IIRecordTypeOf(HNObjectByReference phType);

	IIRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(IIRecordTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			// Clearing hValue after a successful wrap leaves the finally block nothing to release.
			// If fromHandle throws, the handle still in hValue is unreferenced there.
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
