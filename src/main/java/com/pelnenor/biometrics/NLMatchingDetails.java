/*
 * Wraps a native matching-details object and adds only type registration to what NXMatchingDetails
 * provides. The static initializer binds the native method and registers two things with NTypeMap:
 * a callback that reports the native type, and a factory that wraps an existing handle. Because
 * the constructor is private, the shown code creates instances only through that factory.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NLMatchingDetails extends NXMatchingDetails {

	static {
		Native.register(NLMatchingDetails.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
	
			@Override
			public int typeOf(HNObjectByReference phObjectType) {
				return NLMatchingDetails.typeOfReference(phObjectType);
			}
		}, NLMatchingDetails.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NLMatchingDetails(handle, false);
			}
		});
	}

	private static native int NLMatchingDetailsTypeOf(HNObjectByReference phObjectType);

	/**
	 * On success, ownership of the handle passes to the returned NType, so the finally block
	 * passes null; if wrapping fails, the handle is released.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NLMatchingDetailsTypeOf(reference));
		HNObject handle = reference.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the NType, nothing left to release
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	static int typeOfReference(HNObjectByReference reference) {
		return NLMatchingDetailsTypeOf(reference);
	}

	/**
	 * The registered factory passes incRef false, so the wrapper takes over the reference it is
	 * given.
	 */
	private NLMatchingDetails(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

}
